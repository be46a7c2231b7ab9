/*
 * Both tests reach a settings tab through openSettings, which logs in, opens the hub's fifth row
 * on the named item and waits for HelpScreen. One picks a 30-second display time, then checks that
 * a pushed news notification is still shown 20 seconds later. The other checks the Info tab's
 * texts and that SEND LOG TO SUPPORT posts exactly one log, ending in the household's name, to the
 * server.
 */
package tv.privara.mobiletv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;

import tv.privara.frontstagesdk.widget.TextActor;

/** Settings: the notifications' display time; the Info tab's texts and the log sent to support from it. */
public class SettingsTest extends AppTest {

    /** The hub's settings row (five rows down), opened on the item. */
    private void openSettings(String item) {
        loginAndWatch();
        openHub();
        openFromHub(5, item);
        waitFor("HelpScreen", 3000);
        device.step(1000);
    }

    @Test
    public void thirtySecondsChosenIsShownAndKeepsTheNextNotificationUp() {
        openSettings("Notifications");
        assertTrue(device.tapOn(TextActor.class, "Show notifications for 15 sec"));
        waitFor("\"30 sec\"", 3000);
        device.step(1000);
        // the first tap brings the row to the middle, the second chooses it and closes the list
        assertTrue(device.tapOn(TextActor.class, "30 sec"));
        device.step(1000);
        assertTrue(device.tapOn(TextActor.class, "30 sec"));
        waitFor("Show notifications for 30 sec", 3000);

        pushNews();
        // 20 s is past the old 15 s choice but under the new 30 s, so the notification text stays
        // only if the new setting took effect.
        device.step(20000);
        assertTrue(device.screen(), device.screen().contains("Three channels arrive on Monday"));
    }

    @Test
    public void infoShowsTheServerAndSendLogReachesIt() throws Exception {
        openSettings("Info");
        waitFor("\"VERSION\"", 1000);
        waitFor("\"http://127.0.0.1:18080\"", 1000);
        assertTrue(device.tapOn(TextActor.class, "SEND LOG TO SUPPORT"));
        waitFor("\"MESSAGE SENT\"", 5000);
        JSONArray logs = server.records("receivedLogs");
        assertEquals(1, logs.length());
        assertTrue(logs.toString(), logs.getJSONObject(0).getString("message").endsWith("Household demo"));
    }
}
