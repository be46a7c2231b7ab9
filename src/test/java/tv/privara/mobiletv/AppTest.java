/*
 * Shared base for app tests run with NewProcessRunner. The Middleware server starts on port 18080
 * from the seed file before each test and stops after it. login makes the Device unless a subclass
 * has already set one. The helpers act only through the screen: taps at fixed coordinates, key
 * names, text typed into a tapped EditTextActor, and device.step to let time pass. They confirm
 * progress by text found in device.screen(). Each helper expects the screen the previous one
 * leaves: login from a fresh start, openHub from the video, openFromHub from the hub.
 */
package tv.privara.mobiletv;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.input.edittext.EditTextActor;
import tv.privara.launcher.Device;
import tv.privara.launcher.NewProcessRunner;
import tv.privara.server.Middleware;

/** What the job tests share: the middleware replacement with the start data and the steps a user takes to sign in. */
@RunWith(NewProcessRunner.class)
public abstract class AppTest {
    /**
     * Tests read server.calls to see which middleware calls the app made.
     */
    protected final Middleware server = new Middleware();
    protected Device device;

    @Before
    public void startServer() throws Exception {
        server.start(18080, new File("stubs/server/seed.json"));
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Steps until the screen shows the text, failing with the screen when it does not within ms. */
    protected void waitFor(String text, long ms) {
        // The screen dump is the failure message, so a failed wait shows what was on screen.
        assertTrue(device.screen(), device.waitFor(text, ms));
    }

    /** Starts the app (on a phone unless the test chose a device) with no user stored and signs in on its login screen. */
    protected void login(String user, String password) {
        // A subclass may assign device before calling login to use a different device.
        if (device == null) device = new Device();
        waitFor("MainLoginScreen", 3000);
        assertTrue(device.tapOn(EditTextActor.class, null));
        assertTrue(device.text(user));
        device.key("ENTER");
        // Gives the screen 500 ms to act on the first ENTER before the password is typed.
        device.step(500);
        // An empty password is not typed, but ENTER is still pressed.
        if (!password.isEmpty()) assertTrue(device.text(password));
        device.key("ENTER");
    }

    /** Signs the seed user in, closes the first-run guide (Back), waits for the first channel and brings its video to the front. */
    protected void loginAndWatch() {
        login("5550001", "1234");
        waitFor("GuideScreen", 8000);
        device.key("BACK");
        waitFor("video: First playing", 3000);
        device.tap(1200, 64);
        waitFor("WatchingHost", 1000);
    }

    /** Types the PIN into the PIN popup's field. */
    protected void enterPin(String pin) {
        assertTrue(device.screen(), device.tapOn(EditTextActor.class, null));
        assertTrue(device.text(pin));
        device.key("ENTER");
        device.step(1000);
    }

    /** From the video, once its overlay is gone: a tap opens the program's card, whose hub button (top right) opens the hub. */
    protected void openHub() {
        // Waits three seconds so the overlay is gone before the tap in the middle of the screen.
        device.step(3000);
        device.tap(640, 360);
        waitFor("ProgramMethodsScreen", 3000);
        device.tap(1200, 64);
        waitFor("HubScreen", 3000);
    }

    /** On the hub, moves the loupe by rows (up when negative) and taps the row's item of that label (its icons walked left, then right). */
    protected void openFromHub(int rows, String item) {
        // Math.abs makes a negative count move up by the same number of rows.
        for (int i = 0; i < Math.abs(rows); i++) {
            device.key(rows > 0 ? "DPAD_DOWN" : "DPAD_UP");
            device.step(300);
        }
        device.step(1000);
        // At most 12 presses, five left and then seven right, which ends two places right of the
        // start; the loop stops as soon as the label is on screen.
        for (int i = 0; i < 12 && device.find(TextActor.class, item) == null; i++) {
            device.key(i < 5 ? "DPAD_LEFT" : "DPAD_RIGHT");
            device.step(500);
        }
        assertNotNull(device.screen(), device.find(TextActor.class, item));
        device.tap(640, 340);
    }

    /** Presses the keys one by one, each after the last one's move has settled. */
    protected void keys(String... names) {
        for (String name : names) {
            device.key(name);
            device.step(500);
        }
    }

    /** From a screen with the hub button (top right): the free movie that the hub recommends, played from its card. */
    protected void watchFreeMovie() {
        device.tap(1200, 64);
        // Quotes match the label as the screen dump prints it.
        waitFor("\"OPEN SKY\"", 3000);
        device.step(500);
        // Tapped twice, 800 ms apart, before the card's WATCH shows.
        assertTrue(device.tapOn(TextActor.class, "OPEN SKY"));
        device.step(800);
        assertTrue(device.tapOn(TextActor.class, "OPEN SKY"));
        waitFor("\"WATCH\"", 3000);
        device.tap(106, 472);
        waitFor("video: Open Sky playing", 5000);
    }

    /** Firebase hands the app a news push from the operator and its popup shows. */
    protected void pushNews() {
        // device.push delivers this map, with the news itself as a JSON string under params.
        Map<String, String> data = new HashMap<>();
        data.put("event", "NEWS");
        data.put("params", "{\"header\":\"New channels\",\"message\":\"Three channels arrive on Monday\",\"sender\":\"Operator\"}");
        device.push(data);
        waitFor("Three channels arrive on Monday", 5000);
    }
}
