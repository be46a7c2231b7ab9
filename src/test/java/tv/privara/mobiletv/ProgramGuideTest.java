package tv.privara.mobiletv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import tv.privara.frontstagesdk.widget.ChannelLogo;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.input.edittext.EditTextActor;
import tv.privara.frontstagesdk.widget.list.decorator.PosterListDecorator;

/** The TV guide of the playing channel (J14) and recording a future program from it (J16). */
public class ProgramGuideTest extends AppTest {

    /** Hub → TV GUIDE → TV, on the playing channel's page. */
    private void openTvGuide() {
        loginAndWatch();
        openHub();
        device.step(1000);
        openFromHub(2, "TV");
        assertTrue(device.screen(), device.waitFor("ChannelView", 3000));
    }

    /** The name of the channel's program now, as the middleware gives it. */
    private static String nowProgram(long channelId) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:18080/api?method=getCurrentProgramList").openStream()) {
            JSONArray list = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("result");
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getLong("channelId") == channelId) return list.getJSONObject(i).getJSONObject("now").getString("name");
            }
        }
        throw new AssertionError("no program now on " + channelId);
    }

    @Test
    public void tvGuideShowsNowProgramOfPlayingChannel() throws Exception {
        openTvGuide();
        String now = nowProgram(1).toUpperCase(Locale.ROOT);
        assertTrue(device.screen(), device.waitFor("\"" + now + "\"", 5000));
        assertNotNull(device.screen(), device.find(TextActor.class, now));
        assertNotNull(device.screen(), device.find(ChannelLogo.class, null));
        assertNotNull(device.screen(), device.find(PosterListDecorator.class, null));
    }

    @Test
    public void recordingFutureProgramAsksPinThenBalanceRefusalShows() {
        openTvGuide();
        // the next program's poster, right of the now one: a tap brings it to the middle, a second opens its card
        float[] poster = device.find(PosterListDecorator.class, null);
        assertNotNull(device.screen(), poster);
        device.tap(poster[0] + poster[2] * 1.5f, poster[1] + poster[3] / 2);
        device.step(500);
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
        assertTrue(server.calls.contains("orderPvr"));
        assertFalse(server.calls.contains("commitOrderPvr"));
    }
}
