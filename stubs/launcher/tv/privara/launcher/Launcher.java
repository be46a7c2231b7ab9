// Stands in for the device the app is started on (its screen, touch and keys; a TV box with --stb): starts the
// middleware replacement with the start data, runs the Activity under Robolectric and takes commands on standard
// input: tap X Y, swipe X1 Y1 X2 Y2, key NAME (KEYCODE_NAME), text ..., push KEY=VALUE ..., say WORDS, wait MS,
// screen, restart (the app is closed and opened again, also after it ended itself), quit. After each command it prints
// the activities the app started outside itself (intent: action data) and the visible actors (class, bounds from the
// top left, text), indented by depth; once the app has ended itself, "app finished".
package tv.privara.launcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import tv.privara.server.Middleware;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Launcher {

    public static void main(String[] args) throws Exception {
        System.setProperty("launcher.stb", String.valueOf(java.util.Arrays.asList(args).contains("--stb")));
        Middleware server = new Middleware();
        server.start(18080, new File("stubs/server/seed.json"));
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Device device = new Device(Boolean.getBoolean("launcher.stb"));
        device.step(1000);
        System.out.println(device.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+");
            boolean ok = true;
            if (device.activity.isFinishing() && !w[0].matches("restart|quit")) {
                System.out.println("app finished\n");
                continue;
            }
            try {
                switch (w[0]) {
                    case "restart": device.restart(); break;
                    case "tap": device.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
                    case "swipe": device.swipe(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4])); break;
                    case "key": ok = device.key(w[1].toUpperCase()); break;
                    case "text": ok = device.text(line.trim().substring(4).trim()); break;
                    case "push": ok = w.length > 1; if (ok) device.push(data(line.trim().substring(4).trim())); break;
                    case "say": ok = w.length > 1 && device.say(line.trim().substring(3).trim()); break;
                    case "wait": device.step(Long.parseLong(w[1])); break;
                    case "screen": case "": break;
                    case "quit": return;
                    default: ok = false;
                }
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                ok = false;
            }
            // a person's pace: the next command comes after what this one started has settled
            if (ok && !w[0].matches("wait|screen|restart|")) device.step(300);
            for (String intent : device.intents) System.out.println("intent: " + intent);
            device.intents.clear();
            System.out.print(ok ? device.screen() : "? tap X Y | swipe X1 Y1 X2 Y2 | key NAME | text ... (a field must have focus) | push KEY=VALUE ... "
                    + "| say WORDS (the app listens) | wait MS | screen | restart | quit\n");
            System.out.println();
            if (device.activity.isFinishing()) System.out.println("app finished");
        }
    }

    /** KEY=VALUE pairs; a value runs to the next " KEY=", so that it may hold spaces (a JSON text). */
    private static Map<String, String> data(String pairs) {
        Map<String, String> data = new HashMap<>();
        for (String pair : pairs.split("\\s+(?=[\\w.]+=)")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) data.put(kv[0], kv[1]);
        }
        return data;
    }
}
