/*
 * Walks the hub's settings row into Members and Account, checking both the screens and what the
 * stub server holds. Both tests start from loginAndWatch and openHub, then pause a second before
 * openFromHub so the hub can settle. Members asks for a PIN first. A saved age is then read back
 * after leaving the list and opening it again. Account checks the balance and the identity text,
 * then goes through the costs screens to today's rental.
 */
package tv.privara.mobiletv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import tv.privara.frontstagesdk.widget.TextActor;

/** The household's members and its account with the balance and costs, from the hub's settings row. */
public class HouseholdTest extends AppTest {

    @Test
    public void kidsAgeChangedAfterTheMainPinIsKept() throws Exception {
        loginAndWatch();
        openHub();
        device.step(1000);
        openFromHub(5, "Members");
        // a PIN that no member has is refused, the main member's lists them
        waitFor("PinPopup", 3000);
        // A PIN that matches no member keeps the popup open with a refusal, so the second PIN is
        // typed into the same popup.
        enterPin("9999");
        waitFor("Member not found", 2000);
        enterPin("1111");
        waitFor("\"KID\"", 2000);
        // the first tap on the Kid shows its age and budget, the second opens it; on its Age tab 16+ is chosen and saved
        assertTrue(device.tapOn(TextActor.class, "KID"));
        waitFor("Age: 12+", 2000);
        device.step(1000);
        assertTrue(device.tapOn(TextActor.class, "KID"));
        waitFor("MemberInfoScreen", 3000);
        device.step(1000);
        assertTrue(device.tapOn(TextActor.class, "AGE"));
        device.step(1500);
        assertTrue(device.tapOn(TextActor.class, "16+"));
        device.step(1000);
        // This second tap on 16+ picks it, and only then does the save prompt show.
        assertTrue(device.tapOn(TextActor.class, "16+"));
        waitFor("SAVE CHANGES?>", 2000);
        device.step(1000);
        assertTrue(device.tapOn(TextActor.class, "SAVE CHANGES?>"));
        waitFor("MembersScreen", 3000);
        // The server keeps the level as a plain number in the second member of the first stored
        // household, so 16+ is stored as 16.
        assertEquals(16, server.records("households").getJSONObject(0).getJSONArray("members").getJSONObject(1).getInt("prLevel"));

        // opened again from the hub, the list comes from the middleware
        device.key("BACK");
        waitFor("HubScreen", 3000);
        device.step(1000);
        openFromHub(0, "Members");
        waitFor("PinPopup", 3000);
        enterPin("1111");
        waitFor("\"KID\"", 2000);
        assertTrue(device.tapOn(TextActor.class, "KID"));
        waitFor("Age: 16+", 2000);
    }

    @Test
    public void accountShowsTheBalanceAndTheMonthsOrders() {
        loginAndWatch();
        openHub();
        device.step(1000);
        openFromHub(5, "Account");
        waitFor("\"0 TJS\"", 3000);
        // The device's screen dump is the failure message, so a missing text reports what was on
        // screen at the time.
        assertNotNull(device.screen(), device.find(TextActor.class, "demo\nC-1001\nDU"));
        // the costs offer leads to the months, opened on this one, whose details list the movie rented today
        device.step(1000);
        assertTrue(device.tapOn(TextActor.class, "YOUR SPENDING BY MONTH"));
        waitFor("CostsScreen", 3000);
        waitFor("\"ORDERS OF THE MONTH\"", 3000);
        device.step(1000);
        assertTrue(device.tapOn(TextActor.class, "ORDERS OF THE MONTH"));
        waitFor("\"SUMMER LAUGHS\"", 3000);
        assertNotNull(device.screen(), device.find(TextActor.class, "2.00 TJS"));
    }
}
