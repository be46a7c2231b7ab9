package tv.privara.mobiletv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import tv.privara.frontstagesdk.widget.input.edittext.EditTextActor;

/** Channel management: favourites (J19), hiding channels behind the main member's PIN (J20), numbers (J21). */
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

    @Test
    public void favouriteComesFirstInAllChannels() {
        loginAndWatch();
        openHub();
        device.step(1000);
        openFromHub(3, "Favourites");
        waitFor("MARK CHANNELS TO SHOW THEM FIRST IN THE LIST", 3000);
        device.step(1000);
        // OK closes the hint, then down to the third channel
        keys("DPAD_CENTER", "DPAD_DOWN", "DPAD_DOWN");
        waitFor("\"Cartoons\"", 2000);
        device.key("DPAD_CENTER");
        device.step(1000);
        assertTrue(server.calls.contains("setChannelProperty"));
        device.key("BACK");
        waitFor("HubScreen", 3000);
        device.step(1000);
        openFromHub(-2, "All channels");
        waitFor("ChannelsListScreen", 3000);
        device.step(1000);
        // the list opens at the playing channel, and Cartoons is now the one before it
        device.key("DPAD_UP");
        waitFor("\"Cartoons\"", 2000);
    }

    @Test
    public void renumberedChannelIsTunedByItsNewNumber() {
        loginAndWatch();
        openHub();
        device.step(1000);
        openFromHub(3, "Numbers");
        waitFor("NumbersListExpandedGroup", 3000);
        // the strip under the playing channel: two to the right is Cartoons, OK swaps their numbers
        keys("DPAD_RIGHT", "DPAD_RIGHT");
        waitFor("\"Cartoons\"", 2000);
        device.key("DPAD_CENTER");
        device.step(1000);
        assertTrue(server.calls.contains("setChannelNumber"));
        device.key("BACK");
        waitFor("HubScreen", 2000);
        device.tap(1200, 64);
        device.step(1000);
        device.key("1");
        waitFor("video: Cartoons playing", 5000);
    }
}
