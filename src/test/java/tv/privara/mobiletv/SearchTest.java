package tv.privara.mobiletv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import tv.privara.frontstagesdk.widget.input.edittext.EditTextActor;

/** J30: Hub, Channels, Search: a movie found by its name; two letters ask for more and send nothing. */
public class SearchTest extends AppTest {

    /** From the hub: the Channels row brought to the middle and opened, then its search icon (left of the list's). */
    private void openSearch() {
        for (int i = 0; i < 4 && !device.screen().contains("\"All channels\""); i++) {
            Matcher m = Pattern.compile("TextActor \\[0,(-?\\d+) \\d+x(\\d+)\\] \"CHANNELS\"").matcher(device.screen());
            int y = 0;
            while (m.find()) {
                int row = Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(2)) / 2;
                if (Math.abs(row - 360) < Math.abs(y - 360)) y = row;
            }
            device.tap(640, y);
            device.step(1000);
        }
        waitFor("\"All channels\"", 2000);
        device.tap(576, 340);
        waitFor("\"Search\"", 2000);
        device.step(1000);
        device.tap(640, 340);
        waitFor("SearchScreen", 3000);
    }

    @Test
    public void movieFoundByNameAndTwoLettersAskForMore() {
        loginAndWatch();
        openHub();
        openSearch();
        // the empty field shows nothing
        assertTrue(device.screen(), device.screen().matches("(?s).*EditTextActor \\[[^]]*\\] \"\"\n.*"));
        assertTrue(device.tapOn(EditTextActor.class, null));
        assertTrue(device.text("ab"));
        device.key("ENTER");
        waitFor("ENTER AT LEAST 3 LETTERS", 2000);
        assertFalse(server.calls.contains("search"));
        device.step(4000);
        assertTrue(device.tapOn(EditTextActor.class, null));
        device.key("DEL");
        device.key("DEL");
        assertTrue(device.text("open"));
        device.key("ENTER");
        waitFor("SearchResultScreen", 3000);
        waitFor("OPEN SKY", 2000);
    }
}
