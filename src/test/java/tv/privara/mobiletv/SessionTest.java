/*
 * Drives the app through a simulated device and a fake server to check session changes: logout
 * removes this device's push registration and the next login re-registers it for the new
 * household; confirming exit from video finishes the activity and kills the process; and the
 * first-run guide holds off playback until skipped.
 */
package tv.privara.mobiletv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import tv.privara.frontstagesdk.widget.TextActor;

/** Log out, exit, the first-run guide. */
public class SessionTest extends AppTest {

    @Test
    public void logoutFromSettingsShowsLoginScreenAndTheNextUsersLoginRegistersTheTokenForThem() throws Exception {
        loginAndWatch();
        openHub();
        device.step(1000);
        openFromHub(5, "Logout");
        waitFor("LOG OUT?", 3000);
        device.key("DPAD_CENTER");
        waitFor("MainLoginScreen", 5000);
        // Polls in 100 ms steps for up to about 5 s until the server has seen logout and this
        // device's token is gone from the push registrations.
        for (int i = 0; i < 50 && (!server.calls.contains("logout") || server.records("pushRegistrations").toString().contains(device.pushToken)); i++) device.step(100);
        assertTrue(server.calls.contains("logout"));
        assertFalse(server.records("pushRegistrations").toString().contains(device.pushToken));
        assertFalse(device.screen(), device.screen().contains("playing"));
        login("5550002", "5678");
        // Waits up to about 8 s for the token to be registered again after the second login.
        for (int i = 0; i < 80 && !server.records("pushRegistrations").toString().contains(device.pushToken); i++) device.step(100);
        assertTrue(server.records("pushRegistrations").toString().contains("\"householdId\":2002"));
    }

    @Test
    public void backOnVideoThenOkExits() {
        loginAndWatch();
        device.step(3000);
        device.key("BACK");
        waitFor("EXIT THE APP?", 2000);
        device.key("DPAD_CENTER");
        device.step(500);
        assertTrue(device.activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void firstRunGuideStaysUntilClosedThenChannelPlays() {
        login("5550001", "1234");
        waitFor("GuideScreen", 8000);
        // Four more seconds prove the guide does not dismiss itself.
        device.step(4000);
        assertTrue(device.screen(), device.screen().contains("GuideScreen"));
        assertFalse(device.screen(), device.screen().contains("video:"));
        assertTrue(device.tapOn(TextActor.class, "SKIP"));
        waitFor("video: First playing", 3000);
    }
}
