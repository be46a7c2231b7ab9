/*
 * Exercises the TV guide and program list screens against the stub server, reaching each through
 * the hub's TV GUIDE item. The expected program data is fetched straight from
 * getCurrentProgramList through program, so the checks follow whatever the server serves at run
 * time. Posters are chosen by position around the list's decorator, which marks the middle poster;
 * a tap on a poster beside it centres it, and a second tap opens it. Recording runs through PIN
 * popups and is judged by the server's order calls and its stored pvrOrders count. The reminder
 * and catch-up tests end with a channel playing.
 */
package tv.privara.mobiletv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import tv.privara.frontstagesdk.widget.ChannelLogo;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.input.edittext.EditTextActor;
import tv.privara.frontstagesdk.widget.list.decorator.PosterListDecorator;

/**
 * The program list and a program's card, the TV guide of the playing channel, a reminder and its push,
 * recording a future program from the guide, catch-up of a past program and the media library.
 */
public class ProgramGuideTest extends AppTest {

    /** Hub → TV GUIDE → TV, on the playing channel's page. */
    private void openTvGuide() {
        // Both helpers log in first, so each test starts from the channel that plays after login.
        loginAndWatch();
        openHub();
        device.step(1000);
        openFromHub(3, "TV");
        assertTrue(device.screen(), device.waitFor("ChannelView", 3000));
    }

    /** Hub → TV GUIDE → List, on the playing channel's program now. */
    private void openProgramList() {
        loginAndWatch();
        openHub();
        device.step(1000);
        openFromHub(3, "List");
        assertTrue(device.screen(), device.waitFor("\"LIVE\"", 5000));
    }

    /** The channel's program ("prev", "now" or "next"), as the middleware gives it. */
    private static JSONObject program(long channelId, String which) throws Exception {
        // Each call makes a fresh HTTP request, so repeated calls can see a program list that has
        // moved on in time.
        try (InputStream in = new URL("http://127.0.0.1:18080/api?method=getCurrentProgramList").openStream()) {
            JSONArray list = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("result");
            for (int i = 0; i < list.length(); i++) {
                // The first entry with the channel id wins, and its prev, now or next object is
                // returned whole.
                if (list.getJSONObject(i).getLong("channelId") == channelId) return list.getJSONObject(i).getJSONObject(which);
            }
        }
        // Reaching this point means no entry matched, and naming the channel and the key makes the
        // cause plain.
        throw new AssertionError("no program " + which + " on " + channelId);
    }

    @Test
    public void tvGuideShowsNowProgramOfPlayingChannel() throws Exception {
        openTvGuide();
        // The guide shows names in upper case, and Locale.ROOT keeps the conversion the same
        // whatever the default locale.
        String now = program(1, "now").getString("name").toUpperCase(Locale.ROOT);
        assertTrue(device.screen(), device.waitFor("\"" + now + "\"", 5000));
        assertNotNull(device.screen(), device.find(TextActor.class, now));
        assertNotNull(device.screen(), device.find(ChannelLogo.class, null));
        assertNotNull(device.screen(), device.find(PosterListDecorator.class, null));
    }

    /** Taps the poster right of the middle one (the list's decorator); returns the decorator's bounds. */
    private float[] tapPosterRightOfTheMiddle() {
        float[] poster = device.find(PosterListDecorator.class, null);
        assertNotNull(device.screen(), poster);
        // The bounds are read as x, y, width and height. When posters share the decorator's width,
        // x plus 1.5 widths is the centre of the next poster: x 400 and width 200 give 700. y plus
        // half the height is the vertical centre.
        device.tap(poster[0] + poster[2] * 1.5f, poster[1] + poster[3] / 2);
        return poster;
    }

    @Test
    public void recordingFutureProgramIsRefusedWithoutMoneyThenRecordedAndCancelled() throws Exception {
        openTvGuide();
        // the next program's poster, right of the now one: a tap brings it to the middle, a second opens its card
        float[] poster = tapPosterRightOfTheMiddle();
        device.step(500);
        // This tap hits the centre of the middle slot, where the next program now sits.
        device.tap(poster[0] + poster[2] / 2, poster[1] + poster[3] / 2);
        assertTrue(device.screen(), device.waitFor("ProgramMethodsScreen", 3000));
        assertTrue(device.screen(), device.tapOn(TextActor.class, "RECORD"));
        assertTrue(device.screen(), device.waitFor("RECORD THIS PROGRAMME?", 3000));
        // the message slides in; a tap on it confirms
        device.step(1000);
        assertTrue(device.tapOn(TextActor.class, "RECORD THIS PROGRAMME?"));
        assertTrue(device.screen(), device.waitFor("PinPopup", 3000));
        assertTrue(device.screen(), device.tapOn(EditTextActor.class, null));
        assertTrue(device.text("1111"));
        device.key("ENTER");
        assertTrue(device.screen(), device.waitFor("ERROR 202", 5000));
        // With no money, the order is started but never committed.
        assertTrue(server.calls.contains("orderPvr"));
        assertFalse(server.calls.contains("commitOrderPvr"));
        // with money (another tab and back brings the tab's message again) it records, then a tap on the message cancels it
        server.setBalance("5550001", 10);
        // Counting orders before the retry keeps recordings already in the seed out of the check.
        int orders = server.records("households").getJSONObject(0).getJSONArray("pvrOrders").length();
        assertTrue(device.tapOn(TextActor.class, "DESCRIPTION"));
        device.step(1000);
        assertTrue(device.tapOn(TextActor.class, "RECORD"));
        device.step(1000);
        assertTrue(device.screen(), device.tapOn(TextActor.class, "RECORD THIS PROGRAMME?"));
        enterPin("1111");
        waitFor("CANCEL THE RECORDING?", 5000);
        // One committed order adds one entry, and cancelling removes it again.
        assertEquals(orders + 1, server.records("households").getJSONObject(0).getJSONArray("pvrOrders").length());
        assertTrue(device.tapOn(TextActor.class, "CANCEL THE RECORDING?"));
        waitFor("RECORD THIS PROGRAMME?", 5000);
        assertEquals(orders, server.records("households").getJSONObject(0).getJSONArray("pvrOrders").length());
    }

    @Test
    public void programListOpensNextProgramsCard() {
        openProgramList();
        assertTrue(server.calls.contains("getProgramList"));
        assertNotNull(device.screen(), device.find(TextActor.class, "First"));
        // a swipe on the channel strip, above the program list, moves the strip to another channel
        device.swipe(700, 168, 600, 168);
        assertTrue(device.screen(), device.waitFor("\"News 24\"", 3000));
        device.step(2000);
        // Once the strip settles, down moves from the program now to the next one, whose card then
        // opens.
        device.key("DPAD_DOWN");
        device.step(1000);
        device.key("DPAD_CENTER");
        assertTrue(device.screen(), device.waitFor("ProgramMethodsScreen", 3000));
        assertNotNull(device.screen(), device.find(TextActor.class, "News 24"));
        assertNotNull(device.screen(), device.find(TextActor.class, "REMIND"));
        assertNotNull(device.screen(), device.find(TextActor.class, "RECORD"));
    }

    @Test
    public void reminderOnNextProgramPlaysItsChannelWhenPushed() throws Exception {
        openProgramList();
        // Right moves to News 24's programs, and down moves to its next one, the program the
        // reminder is set on.
        keys("DPAD_RIGHT", "DPAD_DOWN");
        device.step(1000);
        device.key("DPAD_CENTER");
        assertTrue(device.screen(), device.waitFor("\"News 24\"", 3000));
        device.step(1000);
        assertTrue(device.tapOn(TextActor.class, "REMIND"));
        device.step(1500);
        assertTrue(device.tapOn(TextActor.class, "This programme"));
        assertTrue(device.screen(), device.waitFor("\"CANCEL REMINDER\"", 2000));
        JSONObject next = program(2, "next");
        // the half hour may have turned since the list loaded: the reminded program then plays now
        if (next.getInt("isFavorite") == 0) next = program(2, "now");
        // isFavorite set to 1 on the server is what the reminder saves.
        assertEquals(next.toString(), 1, next.getInt("isFavorite"));
        // back to the video (the card's hub button, then the hub's), where the middleware's push comes 5 minutes before the start
        device.tap(1200, 64);
        device.step(1000);
        device.tap(1200, 64);
        Map<String, String> data = new HashMap<>();
        data.put("event", "PROGRAM_STARTS");
        // The push is built by hand with the program's id and name from the server and a start
        // time 300,000 ms after now.
        data.put("params", new JSONObject().put("cid", 2).put("pid", next.getLong("id")).put("channelName", "News 24")
                .put("programName", next.getString("name")).put("startTime", System.currentTimeMillis() + 5 * 60000).toString());
        device.push(data);
        assertTrue(device.screen(), device.waitFor("ReminderPopup", 5000));
        device.step(1000);
        device.tap(640, 24);
        // Accepting the reminder tunes to the pushed cid, channel 2.
        assertTrue(device.screen(), device.waitFor("video: News 24 playing", 5000));
    }

    @Test
    public void pastProgramPlaysFromArchive() {
        openProgramList();
        // Up moves from the program now to the one before it, which lies in the past.
        device.key("DPAD_UP");
        device.step(1000);
        device.key("DPAD_CENTER");
        assertTrue(device.screen(), device.waitFor("\"Catch-up\"", 5000));
        // A call to getPvrLink shows the past program is fetched as catch-up.
        assertTrue(server.calls.contains("getPvrLink"));
        assertTrue(device.screen(), device.waitFor("video: First playing", 5000));
    }

    /** The hub's media library, once it shows the seed's recording. */
    private void openMediaLibrary() {
        loginAndWatch();
        openHub();
        device.step(1000);
        openFromHub(2, "Media library");
        // Waiting for DOCUMENTARY makes sure the library has loaded the seed's recording before
        // any tap.
        waitFor("\"DOCUMENTARY\"", 5000);
        device.step(1000);
    }

    @Test
    public void mediaLibraryListsTheRentedMovieAndPlaysTheRecording() {
        openMediaLibrary();
        assertTrue(device.tapOn(TextActor.class, "MOVIES"));
        waitFor("\"SUMMER LAUGHS\"", 3000);
        device.step(1000);
        assertTrue(device.tapOn(TextActor.class, "RECORDINGS"));
        waitFor("\"DOCUMENTARY\"", 3000);
        // the recording in the middle plays from its start, its overlay named as one
        device.step(1000);
        assertTrue(device.tapOn(PosterListDecorator.class, null));
        assertTrue(device.screen(), device.waitFor("\"Recording\"", 5000));
        // A position text starting with 0:00:0 places playback within the first ten seconds.
        assertTrue(device.screen(), device.waitFor("video: First playing 0:00:0", 5000));
    }

    @Test
    public void mediaLibraryTellsTheDayOfARecordingPlannedForTomorrow() throws Exception {
        openMediaLibrary();
        // the planned recording's poster, right of the middle one: a tap brings it to the middle with its text
        tapPosterRightOfTheMiddle();
        waitFor("\"MORNING SHOW\"", 3000);
        Calendar end = Calendar.getInstance();
        // The endTime of the second stored pvrOrders entry gives the expected day and English
        // month name, read in the default time zone that Calendar.getInstance uses.
        end.setTimeInMillis(server.records("households").getJSONObject(0).getJSONArray("pvrOrders").getJSONObject(1).getLong("endTime"));
        waitFor("\"Will be recorded " + end.get(Calendar.DAY_OF_MONTH) + " "
                + end.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH) + "\"", 3000);
    }
}
