package tv.privara.mobiletv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import tv.privara.frontstagesdk.widget.input.edittext.EditTextActor;

/** Hiding channels behind the main member's PIN (J20). */
public class ChannelManagementTest extends AppTest {

    private void enterPin(String pin) {
        assertTrue(device.screen(), device.tapOn(EditTextActor.class, null));
        assertTrue(device.text(pin));
        device.key("ENTER");
        device.step(1000);
    }

    @Test
    public void blockingWithPinHidesChannelFromAllChannels() {
        loginAndWatch();
        openHub();
        device.step(1000);
        openFromHub(3, "Blocking");
        assertTrue(device.screen(), device.waitFor("PinPopup", 3000));
        // the Kid's PIN is not the main member's; a touch on the list behind the popup reaches nothing
        enterPin("2222");
        assertTrue(device.screen(), device.screen().contains("INCORRECT PIN"));
        device.tap(640, 150);
        assertFalse(server.calls.contains("setChannelProperty"));

        enterPin("1111");
        assertFalse(device.screen(), device.screen().contains("PinPopup"));
        // the first time a hint shows over the list: a tap closes it, the next one blocks the playing channel in the middle
        device.tap(640, 360);
        device.step(500);
        device.tap(640, 360);
        assertTrue(device.screen(), device.waitFor("video: News 24 playing", 3000));
        assertTrue(server.calls.contains("setChannelProperty"));

        device.key("BACK");
        assertTrue(device.screen(), device.waitFor("HubScreen", 3000));
        device.step(1000);
        openFromHub(-2, "All channels");
        assertTrue(device.screen(), device.waitFor("ChannelsListScreen", 3000));
        device.step(1000);
        // no row holds channel 1 (the bar's channel button, a TextButton, shows the playing one)
        assertFalse(device.screen(), device.screen().matches("(?s).*TextActor \\[[^]]*\\] \"(1|First)\"\n.*"));
    }
}
