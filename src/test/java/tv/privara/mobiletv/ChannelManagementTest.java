/*
 * Drives the whole app through Device for channel management; every test starts from
 * loginAndWatch, with the server started from the seed just before it. Settings are made on hub
 * pages reached through openHub and openFromHub, and each is checked twice. server.calls shows
 * that the app sent the matching call: setChannelProperty, setChannelNumber, setContentRating or
 * editMember. The screen shows the effect on the list, on tuning or on PIN prompts. Row counts for
 * openFromHub are relative to where the loupe stands, so going back from Blocking or Favourites to
 * All channels takes -3.
 */
package tv.privara.mobiletv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

import tv.privara.frontstagesdk.widget.TextActor;

/**
 * Channel management: favourites, hiding channels behind the main member's PIN, numbers, an age
 * rating that asks a member's PIN to play, a channel package bought and the main PIN changed.
 */
public class ChannelManagementTest extends AppTest {

    @Test
    public void blockingWithPinHidesChannelFromAllChannels() {
        loginAndWatch();
        openHub();
        device.step(1000);
        openFromHub(4, "Blocking");
        // device.waitFor only returns false, so each wait sits in assertTrue with the screen dump
        // as message.
        assertTrue(device.screen(), device.waitFor("PinPopup", 3000));
        // the Kid's PIN is not the main member's; a touch on the list behind the popup reaches nothing
        enterPin("2222");
        // The wrong PIN keeps the popup open with its error text.
        assertTrue(device.screen(), device.screen().contains("INCORRECT PIN"));
        device.tap(640, 150);
        // The tap lands behind the popup, so no setChannelProperty may be sent.
        assertFalse(server.calls.contains("setChannelProperty"));

        enterPin("1111");
        assertFalse(device.screen(), device.screen().contains("PinPopup"));
        // the first time a hint shows over the list: a tap closes it, the next one blocks the playing channel in the middle
        device.tap(640, 360);
        device.step(500);
        device.tap(640, 360);
        // Once the playing channel is blocked, the video shown is News 24.
        assertTrue(device.screen(), device.waitFor("video: News 24 playing", 3000));
        assertTrue(server.calls.contains("setChannelProperty"));

        device.key("BACK");
        assertTrue(device.screen(), device.waitFor("HubScreen", 3000));
        device.step(1000);
        openFromHub(-3, "All channels");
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
        openFromHub(4, "Favourites");
        waitFor("MARK CHANNELS TO SHOW THEM FIRST IN THE LIST", 3000);
        device.step(1000);
        // OK closes the hint, then down to the third channel
        keys("DPAD_CENTER", "DPAD_DOWN", "DPAD_DOWN");
        waitFor("\"Cartoons\"", 2000);
        device.key("DPAD_CENTER");
        // Lets the change reach the server before server.calls is checked.
        device.step(1000);
        assertTrue(server.calls.contains("setChannelProperty"));
        device.key("BACK");
        waitFor("HubScreen", 3000);
        device.step(1000);
        openFromHub(-3, "All channels");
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
        openFromHub(4, "Numbers");
        waitFor("NumbersListExpandedGroup", 3000);
        // the strip under the playing channel: two to the right is Cartoons, OK swaps their numbers
        keys("DPAD_RIGHT", "DPAD_RIGHT");
        waitFor("\"Cartoons\"", 2000);
        device.key("DPAD_CENTER");
        device.step(1000);
        // The swap is sent as setChannelNumber.
        assertTrue(server.calls.contains("setChannelNumber"));
        device.key("BACK");
        waitFor("HubScreen", 2000);
        device.tap(1200, 64);
        device.step(1000);
        // Key 1 now tunes Cartoons, which took number 1 in the swap.
        device.key("1");
        waitFor("video: Cartoons playing", 5000);
    }

    @Test
    public void ageRatingAsksPinToPlayTheKidsIsRefusedTheParentsPlays() {
        loginAndWatch();
        openHub();
        device.step(1000);
        openFromHub(4, "Parental rating");
        assertTrue(device.screen(), device.waitFor("PinPopup", 3000));
        enterPin("1111");
        // OK closes the hint, down to News 24, whose rating 16+ takes a tap to the middle and one to choose
        keys("DPAD_CENTER", "DPAD_DOWN", "DPAD_CENTER");
        assertTrue(device.screen(), device.waitFor("SelectParentalRatingScreen", 3000));
        assertTrue(device.tapOn(TextActor.class, "16+"));
        device.step(1000);
        assertTrue(device.tapOn(TextActor.class, "16+"));
        assertTrue(device.screen(), device.waitFor("ChannelsListScreen", 3000));
        // Choosing the rating returns to the channel list and sends setContentRating.
        assertTrue(server.calls.contains("setContentRating"));

        device.key("BACK");
        assertTrue(device.screen(), device.waitFor("HubScreen", 3000));
        device.tap(1200, 64);
        device.step(1000);
        // Key 2 tunes News 24, which is now rated 16+, so a PIN is asked before it plays.
        device.key("2");
        assertTrue(device.screen(), device.waitFor("ENTER THE PIN TO CONTINUE", 5000));
        enterPin("2222");
        // The other member's PIN is refused for the rating, and the main PIN then plays the
        // channel.
        assertTrue(device.screen(), device.screen().contains("NOT ALLOWED FOR YOUR AGE"));
        enterPin("1111");
        assertTrue(device.screen(), device.waitFor("video: News 24 playing", 5000));
    }

    @Test
    public void sportPackageIsRefusedWithoutMoneyThenBoughtAndItsChannelPlays() throws Exception {
        loginAndWatch();
        device.step(3000);
        // Key 4 tunes a channel of an unbought package, and its offer shows the price.
        device.key("4");
        assertTrue(device.screen(), device.waitFor("\"1 CHANNEL (9 TJS)\"", 5000));
        device.step(1000);
        assertTrue(device.tapOn(TextActor.class, "SUBSCRIBE"));
        assertTrue(device.screen(), device.waitFor("PinPopup", 3000));
        enterPin("1111");
        assertTrue(device.screen(), device.waitFor("NOT ENOUGH MONEY", 3000));

        // The balance is raised on the server alone; the test then waits for SUBSCRIBE to show
        // again before trying once more.
        server.setBalance("5550001", 20);
        assertTrue(device.screen(), device.waitFor("\"SUBSCRIBE\"", 5000));
        device.step(1000);
        assertTrue(device.tapOn(TextActor.class, "SUBSCRIBE"));
        // The second attempt asks for the PIN with this prompt.
        assertTrue(device.screen(), device.waitFor("Enter the PIN to subscribe", 3000));
        enterPin("1111");
        assertTrue(device.screen(), device.waitFor("video: Sport Plus playing", 8000));
    }

    @Test
    public void changedPinOpensBlockingAndTheOldOneNoLonger() {
        loginAndWatch();
        openHub();
        device.step(1000);
        openFromHub(4, "Blocking");
        // the first PIN popup offers to change the default PIN: a tap on the offer, the new PIN twice
        assertTrue(device.screen(), device.waitFor("THE DEFAULT PIN IS 1111", 3000));
        device.step(1000);
        assertTrue(device.tapOn(TextActor.class, "THE DEFAULT PIN IS 1111"));
        device.step(1000);
        enterPin("4321");
        // The first entry leads to the repeat prompt; the change is saved only after the second
        // entry, as the editMember call shows.
        assertTrue(device.screen(), device.screen().contains("Repeat the PIN"));
        enterPin("4321");
        assertTrue(device.screen(), device.waitFor("BLOCKING CHANNELS", 3000));
        assertTrue(server.calls.contains("editMember"));

        // Back closes the hint; the quick channel button (left of the hub's) opens its input over the list and closes
        // it again, and the list shows its same popup back: it asks the PIN as before the offer and the new one opens
        keys("BACK");
        device.tap(1056, 64);
        assertTrue(device.screen(), device.waitFor("QuickChannelInputScreen", 3000));
        device.step(1000);
        device.tap(1056, 64);
        assertTrue(device.screen(), device.waitFor("ENTER THE PIN TO CHANGE BLOCKED CHANNELS", 3000));
        enterPin("4321");
        assertFalse(device.screen(), device.screen().contains("PinPopup"));
        // Entering the new PIN here sends no further editMember, so exactly one is recorded.
        assertEquals(1, Collections.frequency(new ArrayList<>(server.calls), "editMember"));

        // Back closes the list
        keys("BACK");
        assertTrue(device.screen(), device.waitFor("HubScreen", 3000));
        device.step(1000);
        // 0 rows, because the loupe is still on the row from which Blocking was opened before.
        openFromHub(0, "Blocking");
        assertTrue(device.screen(), device.waitFor("PinPopup", 3000));
        enterPin("1111");
        // The old PIN is now refused, and the new one opens the channel list.
        assertTrue(device.screen(), device.screen().contains("INCORRECT PIN"));
        enterPin("4321");
        assertFalse(device.screen(), device.screen().contains("PinPopup"));
        assertTrue(device.screen(), device.screen().contains("ChannelsListScreen"));
    }
}
