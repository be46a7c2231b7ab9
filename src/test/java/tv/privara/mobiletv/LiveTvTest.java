/*
 * Covers three ways of changing the live channel: the channel keys, the digit keys and the hub's
 * category pages. Each is judged by the player's status text.
 */
package tv.privara.mobiletv;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.launcher.Device;

/** Zap, tune by number, channels by category. */
public class LiveTvTest extends AppTest {

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void channelKeysZapOnTheTvBox() {
        // This test replaces the device with one built with true, which the test's name ties to
        // the TV box; Robolectric's lazy application setting delays creating the application until
        // it is first used.
        device = new Device(true);
        loginAndWatch();
        device.key("CHANNEL_UP");
        waitFor("video: News 24 playing", 5000);
        device.step(1000);
        device.key("CHANNEL_DOWN");
        waitFor("video: First playing", 5000);
    }

    @Test
    public void digitTunesChannelOrOpensListAtNearest() {
        loginAndWatch();
        device.key("2");
        waitFor("video: News 24 playing", 5000);
        device.step(3000);
        // No channel answers to 9, so the list opens instead, and Sport Plus is expected there as
        // the nearest.
        device.key("9");
        waitFor("ChannelsListScreen", 5000);
        assertNotNull(device.screen(), device.find(TextActor.class, "Sport Plus"));
    }

    @Test
    public void categoryPagePlaysItsChannel() {
        loginAndWatch();
        openHub();
        device.step(1000);
        openFromHub(1, "Categories");
        waitFor("ChannelCategoriesScreen", 3000);
        assertTrue(server.calls.contains("getChannelCategoryList"));
        keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT");
        waitFor("\"KIDS\"", 2000);
        waitFor("\"Cartoons\"", 2000);
        device.key("DPAD_CENTER");
        waitFor("video: Cartoons playing", 5000);
    }
}
