/*
 * Tests the phone-to-TV-box features from the card's CONTINUE ON TV and SHARE tabs, which
 * openCardTab reaches from the video. Pairing is checked through SharedPrefs' last box address.
 * Sending is checked through the frames the stub server's box receives. Sharing is checked through
 * the list's row positions and the device's recorded intents. The continue test presets the
 * address so that OK sends at once, while the other tests go through the popup to the box
 * settings.
 */
package tv.privara.mobiletv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import tv.privara.frontstagesdk.SharedPrefs;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.input.edittext.EditTextActor;

/** The phone with the TV box: pairing, continue on TV, and sharing, from the program card's tabs. */
public class MultiScreenTest extends AppTest {

    /** On the video, once its overlay is gone: the program card (the player's for a movie), then its tab by the header's names on the way. */
    private void openCardTab(String... headers) {
        // The three-second pause lets the channel overlay leave, so the centre tap opens the card
        // instead of landing on the overlay.
        device.step(3000);
        device.tap(640, 360);
        waitFor("ActorPagerHeader", 3000);
        for (String header : headers) {
            // Each header tap waits for the previous tab's slide to end, so the tabs are passed in
            // order on the way to the last one.
            device.step(800);
            assertTrue(device.screen(), device.tapOn(TextActor.class, header));
        }
        device.step(1500);
    }

    @Test
    public void boxFromTheUdpAnswerIsPairedAndKept() {
        loginAndWatch();
        // with no box yet, the tab's popup leads to the TV box settings
        openCardTab("SUBTITLES", "CONTINUE ON TV");
        assertTrue(device.tapOn(TextActor.class, "OK"));
        waitFor("\"STAND-IN BOX  00:11:22:33:44:55\"", 5000);
        device.step(1000);
        assertTrue(device.tapOn(TextActor.class, "STAND-IN BOX  00:11:22:33:44:55"));
        device.step(1000);
        // The first tap brought the box row to the middle, and this second tap pairs it.
        assertTrue(device.tapOn(TextActor.class, "STAND-IN BOX  00:11:22:33:44:55"));
        waitFor("\"TAP TO CONTINUE ON TV\"", 3000);
        assertEquals("127.0.0.1", SharedPrefs.getStbLastAddress(""));
    }

    @Test
    public void addressTypedByHandBecomesTheLastAddress() {
        loginAndWatch();
        // the TV box settings' first row leads to the address field
        openCardTab("SUBTITLES", "CONTINUE ON TV");
        assertTrue(device.tapOn(TextActor.class, "OK"));
        waitFor("\"ENTER ADDRESS\"", 5000);
        device.step(1000);
        assertTrue(device.tapOn(TextActor.class, "ENTER ADDRESS"));
        waitFor("\"192.168.\"", 3000);
        assertTrue(device.tapOn(EditTextActor.class, null));
        // The field comes prefilled with 192.168., deleted one character per DEL so the full
        // address can be typed.
        for (int i = 0; i < "192.168.".length(); i++) device.key("DEL");
        assertTrue(device.text("127.0.0.1"));
        device.key("ENTER");
        waitFor("\"TV BOX 127.0.0.1 IS AVAILABLE\"", 3000);
        assertEquals("127.0.0.1", SharedPrefs.getStbLastAddress(""));
    }

    @Test
    public void continueOnTvSendsTheChannelAndTheMovieToTheBox() {
        // With a last address already stored, OK on the tab sends to the box directly instead of
        // leading to the box settings.
        SharedPrefs.setStbLastAddress("127.0.0.1");  // paired at an earlier start
        loginAndWatch();
        openCardTab("SUBTITLES", "CONTINUE ON TV");
        assertTrue(device.tapOn(TextActor.class, "OK"));
        device.step(1000);
        // Exactly one frame so far: the live channel 1, from position 0.
        assertEquals(Arrays.asList("{\"play\":\"live\",\"id\":1,\"pos\":0}"), server.getStb().getFrames());

        // a free movie from the hub's recommendations, then its player's tab
        watchFreeMovie();
        openCardTab("DESCRIPTION", "CONTINUE ON TV");
        assertTrue(device.screen(), device.tapOn(TextActor.class, "OK"));
        device.step(1000);
        // The second frame is the movie with id 102. Its position isn't fixed because the movie
        // has been playing, so only the prefix is matched.
        assertTrue(server.getStb().getFrames().toString(), server.getStb().getFrames().get(1).startsWith("{\"play\":\"vod\",\"id\":102,\"pos\":"));
    }

    @Test
    public void vkAndFacebookAnswerCancelledAndTheTabAnswersAgain() {
        loginAndWatch();
        openCardTab("SUBTITLES", "CONTINUE ON TV", "SHARE");
        // Index 1 of find's result is taken as the vertical position of the middle row.
        float middle = device.find(TextActor.class, "VK")[1];
        // a cancelled share unblocks the list: a tap on the other row brings it to the middle
        assertTrue(device.tapOn(TextActor.class, "VK"));
        device.step(2000);
        assertTrue(device.tapOn(TextActor.class, "FACEBOOK"));
        device.step(1000);
        assertEquals(middle, device.find(TextActor.class, "FACEBOOK")[1], 1);
        assertTrue(device.tapOn(TextActor.class, "FACEBOOK"));
        device.step(2000);
        assertTrue(device.tapOn(TextActor.class, "VK"));
        device.step(1000);
        assertEquals(middle, device.find(TextActor.class, "VK")[1], 1);
        // Both shares ended with no intent recorded on the device.
        assertTrue(device.intents.toString(), device.intents.isEmpty());
    }
}
