/*
 * The device is built with true before login, so the app runs as on a TV box. The SEARCH key and
 * the spoken word "news" must then fill the field and list NEWS 24.
 */
package tv.privara.mobiletv;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

import tv.privara.launcher.Device;

/** Voice search on a TV box: the Search key opens the search, whose field takes the recognizer's words and searches them. */
public class VoiceSearchTest extends AppTest {
    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void spokenNewsListsTheNewsChannel() {
        device = new Device(true);
        loginAndWatch();
        device.key("SEARCH");
        assertTrue(device.screen(), device.say("news"));
        waitFor("\"news\"", 1000);
        waitFor("SearchResultScreen", 4000);
        waitFor("\"NEWS 24\"", 3000);
    }
}
