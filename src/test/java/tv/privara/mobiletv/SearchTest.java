/*
 * Drives the Search screen from the hub. An empty field shows nothing, and a two-letter query must
 * show the minimum-length hint without reaching the server. A four-letter query then reaches the
 * results.
 */
package tv.privara.mobiletv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import tv.privara.frontstagesdk.widget.input.edittext.EditTextActor;

/** Hub, Channels, Search: a movie found by its name; two letters ask for more and send nothing. */
public class SearchTest extends AppTest {

    @Test
    public void movieFoundByNameAndTwoLettersAskForMore() {
        loginAndWatch();
        openHub();
        openFromHub(1, "Search");
        waitFor("SearchScreen", 3000);
        // the empty field shows nothing
        assertTrue(device.screen(), device.screen().matches("(?s).*EditTextActor \\[[^]]*\\] \"\"\n.*"));
        assertTrue(device.tapOn(EditTextActor.class, null));
        assertTrue(device.text("ab"));
        device.key("ENTER");
        waitFor("ENTER AT LEAST 3 LETTERS", 2000);
        // server.calls holds the API method names the app has called, so a missing "search" entry
        // shows the length check stopped the query on the device.
        assertFalse(server.calls.contains("search"));
        device.step(4000);
        assertTrue(device.tapOn(EditTextActor.class, null));
        // Two DEL presses clear "ab", so the field holds only "open" when ENTER is pressed.
        device.key("DEL");
        device.key("DEL");
        assertTrue(device.text("open"));
        device.key("ENTER");
        waitFor("SearchResultScreen", 3000);
        waitFor("OPEN SKY", 2000);
    }
}
