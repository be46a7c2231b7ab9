/*
 * Sends a news push, follows its notification to the news list and opens today's item. The
 * expected date is today's in dd.MM, so the check holds on any day the test runs.
 */
package tv.privara.mobiletv;

import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import tv.privara.frontstagesdk.widget.TextActor;

/** News: a news push's notification opens the sender's news, whose item opens its text. */
public class NewsTest extends AppTest {
    @Test
    public void newsNotificationOpensTheNewsAndItsItem() {
        loginAndWatch();
        pushNews();
        device.step(1000);
        assertTrue(device.tapOn(TextActor.class, "Three channels arrive on Monday"));
        // the seed's item of today, whose text shows under it while it is the list's middle row
        waitFor("NewsScreen", 3000);
        waitFor("\"New channels arrive next month.\"", 3000);
        waitFor("\"" + new SimpleDateFormat("dd.MM").format(new Date()) + "\"", 1000);
        device.step(1000);
        // The pause lets the list stop before the WELCOME row is tapped.
        assertTrue(device.tapOn(TextActor.class, "WELCOME"));
        waitFor("NewsDescriptionScreen", 3000);
        waitFor("\"WELCOME\"", 1000);
    }
}
