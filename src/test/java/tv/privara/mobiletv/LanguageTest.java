/*
 * Switches the app to Russian through Settings and checks the result three ways: the Russian
 * confirmation prompt, the hub's Russian settings label and the household stored on the stub
 * server. The settings tabs are reached by taps at fixed points. The language row uses the usual
 * first tap to centre and second tap to choose.
 */
package tv.privara.mobiletv;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import tv.privara.frontstagesdk.widget.TextActor;

/** Settings, Language, Russian: the confirmation and then the hub read in Russian, and the server keeps it. */
public class LanguageTest extends AppTest {

    @Test
    public void russianChosenInSettingsShowsHubInRussian() throws Exception {
        loginAndWatch();
        openHub();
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
        // The pause gives the language switch time to finish before BACK returns to the hub.
        device.step(2000);
        device.key("BACK");
        assertTrue(device.screen(), device.waitFor("HubScreen", 3000));
        assertNotNull(device.screen(), device.find(TextActor.class, "НАСТРОЙКИ"));
        // Reading getHousehold over HTTP straight from the stub server on port 18080 checks the
        // saved language, which the screen alone can't show.
        try (InputStream in = new URL("http://127.0.0.1:18080/api?method=getHousehold").openStream()) {
            String household = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(household, household.contains("\"languageCode\":\"ru\""));
        }
    }
}
