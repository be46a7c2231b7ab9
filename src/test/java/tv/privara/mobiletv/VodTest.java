package tv.privara.mobiletv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import tv.privara.frontstagesdk.hubmenu.HubRecommendationsGroup;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.WebImage;

/** The VOD jobs from the hub's recommendations: an asset's details (J24) and its tracking (J32). */
public class VodTest extends AppTest {

    /** From the hub: taps the recommended poster with the text (the row scrolled to it) until its asset opens. */
    private void openRecommended(String word) {
        waitFor("HubRecommendationsGroup", 5000);
        for (int i = 0; i < 8 && !device.screen().contains("ContentAssetScreen"); i++) {
            float[] row = device.find(HubRecommendationsGroup.class, null), box = device.find(TextActor.class, word);
            if (row != null) device.tap(box == null ? 1270 : Math.min(box[0] + box[2] / 2, 1270), row[1] + 100);
            device.step(1000);
        }
        waitFor("ContentAssetScreen", 3000);
    }

    /** On the asset's Watch tab: a tap on the poster plays it; waits until the title plays. */
    private void play(String title) {
        device.step(1000);
        assertTrue(device.tapOn(WebImage.class, null));
        for (int i = 0; i < 50 && !device.gl().getCurrentContent().isPlaying(); i++) device.step(100);
        assertTrue(device.screen(), device.gl().getCurrentContent().isPlaying());
    }

    @Test
    public void megogoAndIviTitlesPlayThroughTheirPartners() {
        loginAndWatch();
        openHub();
        openRecommended("VALLEY");
        play("SNOW VALLEY");
        assertEquals("http://127.0.0.1:18080/stream/mgg7001.m3u8", device.gl().getCurrentContent().getVodItem().srcAssetFile);
        device.key("BACK");
        device.step(1000);
        assertTrue(device.tapOn(TextActor.class, "OK"));
        waitFor("HubScreen", 3000);
        openRecommended("DESERT");
        play("DESERT WIND");
        assertEquals("http://127.0.0.1:18080/stream/ivi9001.m3u8", device.gl().getCurrentContent().getVodItem().srcAssetFile);
        assertTrue(server.calls.contains("getIviSession"));
    }

    @Test
    public void recommendedMovieShowsItsDetails() {
        loginAndWatch();
        openHub();
        openRecommended("ROAD");
        waitFor("\"A. MARTIN\"", 3000);
        assertNotNull(device.find(TextActor.class, "RENT"));
        assertTrue(device.tapOn(TextActor.class, "TRAILER"));
        device.step(1000);
        assertTrue(device.tapOn(TextActor.class, "TRAILER"));
        play("The Long Road");
        assertTrue(device.gl().getCurrentContent().isTrailer());
    }

    @Test
    public void recommendedAssetOpensAndTheServerHearsOfIt() {
        loginAndWatch();
        openHub();
        openRecommended("LAUGHS");
        device.step(1000);
        assertTrue(server.calls.toString(), server.calls.contains("trackRecommends"));
    }
}
