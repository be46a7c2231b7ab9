/*
 * Adds a product event to the seed for whatever the first channel plays now, restarts the stub
 * server with that seed, then opens the MPG screen during playback. The checks cover the product's
 * name and price. Tapping its poster must fire exactly one view intent for its link.
 */
package tv.privara.mobiletv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

import tv.privara.frontstagesdk.mpg.MpgButton;
import tv.privara.frontstagesdk.widget.PosterView;
import tv.privara.frontstagesdk.widget.TextActor;

/** Product events: while a program with events plays, the MPG button opens them with the product's description and price, and a product's link starts the browser. */
public class MpgTest extends AppTest {
    @Test
    public void eventsOfThePlayingProgramOpenTheShopLink() throws Exception {
        // the seed's events, moved to what the first channel plays now
        String now;
        try (InputStream in = new URL("http://127.0.0.1:18080/api?method=getCurrentProgramList").openStream()) {
            // The name comes from the first entry of getCurrentProgramList's result, read before
            // the server is restarted.
            now = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("result").getJSONObject(0).getJSONObject("now").getString("name");
        }
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        // Binding the first event to channel 1 and to the live program's name is what makes the
        // MPG button appear right after login.
        seed.getJSONArray("programEvents").getJSONObject(0).put("channelId", 1).put("program", now);
        server.stop();
        // The server restarts on the same port, with the edited seed handed over as a stream
        // instead of the file on disk.
        server.start(18080, new ByteArrayInputStream(seed.toString().getBytes(StandardCharsets.UTF_8)));

        loginAndWatch();
        waitFor("MpgButton", 5000);
        device.step(3000);  // the channel's overlay goes
        assertTrue(device.tapOn(MpgButton.class, null));
        waitFor("MPGScreen", 3000);
        device.step(1000);
        // the active product's description and price show below the strip
        assertNotNull(device.screen(), device.find(TextActor.class, "News 24 mug"));
        // String.format uses the default locale, so the expected decimal separator follows the
        // machine running the test.
        assertNotNull(device.screen(), device.find(TextActor.class, String.format("%.2f €", 12.5)));
        assertTrue(device.screen(), device.tapOn(PosterView.class, null));
        assertEquals(Arrays.asList("android.intent.action.VIEW http://shop.example/news24-mug"), device.intents);
    }
}
