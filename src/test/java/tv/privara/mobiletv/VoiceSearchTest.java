package tv.privara.mobiletv;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import tv.privara.launcher.Device;
import tv.privara.launcher.NewProcessRunner;

/** Voice search (J31) on a TV box: the Search key opens the search, whose field takes the recognizer's words and searches them. */
@RunWith(NewProcessRunner.class)
public class VoiceSearchTest {
    @Rule
    public final SeedServer seed = new SeedServer();

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void spokenNewsListsTheNewsChannel() {
        Device device = StartTest.login(new Device(true), "5550001", "1234");
        assertTrue(device.screen(), device.waitFor("video: First playing", 8000));
        device.key("SEARCH");
        assertTrue(device.screen(), device.say("news"));
        assertTrue(device.screen(), device.waitFor("\"news\"", 1000));
        assertTrue(device.screen(), device.waitFor("SearchResultScreen", 4000));
        assertTrue(device.screen(), device.waitFor("\"NEWS 24\"", 3000));
    }
}
