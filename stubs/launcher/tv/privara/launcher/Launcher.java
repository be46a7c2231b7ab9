// Stands in for the device the app is started on (its screen, touch and keys): starts the middleware
// replacement with the start data, runs the Activity under Robolectric and takes commands on standard input:
// tap X Y, swipe X1 Y1 X2 Y2, key NAME (KEYCODE_NAME), text ..., wait MS, screen, quit. After each command
// it prints the visible actors (class, bounds from the top left, text), indented by depth.
package tv.privara.launcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import tv.privara.server.Middleware;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) throws Exception {
        Middleware server = new Middleware();
        server.start(18080, new File("stubs/server/seed.json"));
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Device device = new Device();
        device.step(1000);
        System.out.println(device.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+");
            boolean ok = true;
            try {
                switch (w[0]) {
                    case "tap": device.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
                    case "swipe": device.swipe(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4])); break;
                    case "key": ok = device.key(w[1].toUpperCase()); break;
                    case "text": ok = device.text(line.trim().substring(4).trim()); break;
                    case "wait": device.step(Long.parseLong(w[1])); break;
                    case "screen": case "": break;
                    case "quit": return;
                    default: ok = false;
                }
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                ok = false;
            }
            // a person's pace: the next command comes after what this one started has settled
            if (ok && !w[0].matches("wait|screen|")) device.step(300);
            System.out.print(ok ? device.screen() : "? tap X Y | swipe X1 Y1 X2 Y2 | key NAME | text ... (a field must have focus) | wait MS | screen | quit\n");
            System.out.println();
        }
    }
}
