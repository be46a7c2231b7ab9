package tv.privara.mobiletv;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.input.edittext.EditTextActor;
import tv.privara.launcher.Device;
import tv.privara.launcher.NewProcessRunner;
import tv.privara.server.Middleware;

/** J37: Settings, Language, Russian: the confirmation and then the hub read in Russian, and the server keeps it. */
@RunWith(NewProcessRunner.class)
public class LanguageTest {
    private final Middleware server = new Middleware();

    @Before
    public void startServer() throws Exception {
        server.start(18080, new File("stubs/server/seed.json"));
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void russianChosenInSettingsShowsHubInRussian() throws Exception {
        Device device = new Device();
        assertTrue(device.waitFor("MainLoginScreen", 3000));
        assertTrue(device.tapOn(EditTextActor.class, null));
        device.text("5550001");
        device.key("ENTER");
        device.step(500);
        device.text("1234");
        device.key("ENTER");
        assertTrue(device.screen(), device.waitFor("video: First playing", 8000));
        device.step(3000);
        device.tap(640, 360);
        assertTrue(device.screen(), device.waitFor("ProgramMethodsScreen", 3000));
        device.tap(1200, 64);
        assertTrue(device.screen(), device.waitFor("HubScreen", 3000));
        // the settings row opens on Info; the language item is the next icon, and a tap on it opens its tab
        device.step(1000);
        assertTrue(device.tapOn(TextActor.class, "SETTINGS"));
        device.step(1000);
        device.tap(704, 340);
        assertTrue(device.screen(), device.waitFor("\"Language\"", 2000));
        device.step(1000);
        device.tap(640, 340);
        assertTrue(device.screen(), device.waitFor("LanguageTab", 3000));
        // the first tap brings the row to the middle, the second asks in Russian
        assertTrue(device.tapOn(TextActor.class, "Русский"));
        device.step(1000);
        assertTrue(device.tapOn(TextActor.class, "Русский"));
        assertTrue(device.screen(), device.waitFor("СМЕНИТЬ ЯЗЫК НА РУССКИЙ?", 2000));
        device.step(1000);
        assertTrue(device.tapOn(TextActor.class, "СМЕНИТЬ"));
        device.step(2000);
        device.key("BACK");
        assertTrue(device.screen(), device.waitFor("HubScreen", 3000));
        assertNotNull(device.screen(), device.find(TextActor.class, "НАСТРОЙКИ"));
        try (InputStream in = new URL("http://127.0.0.1:18080/api?method=getHousehold").openStream()) {
            String household = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(household, household.contains("\"languageCode\":\"ru\""));
        }
    }
}
