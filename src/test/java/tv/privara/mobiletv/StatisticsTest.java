/*
 * Plays the first channel and swipes up to zap to News 24. It then polls the server's bsaReports
 * for up to 50 steps of 100 ms until a report arrives, and the report's first live entry must
 * carry ch 1.
 */
package tv.privara.mobiletv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Statistics: once the first channel has played (zapping ends it), a BSA report of it reaches the server. */
public class StatisticsTest extends AppTest {
    @Test
    public void reportOfThePlayedChannelReachesTheServer() throws Exception {
        loginAndWatch();
        device.step(3000);
        // The upward swipe zaps away, which ends the first channel's play.
        device.swipe(640, 550, 640, 150);
        waitFor("video: News 24 playing", 5000);
        JSONArray reports = server.records("bsaReports");
        for (int i = 0; i < 50 && reports.length() == 0; i++) {
            device.step(100);
            reports = server.records("bsaReports");
        }
        assertTrue(reports.length() > 0);
        JSONObject live = new JSONObject(reports.getString(0)).getJSONArray("live").getJSONObject(0);
        assertEquals(1, live.getInt("ch"));
    }
}
