/*
 * Covers video on demand reached from the hub's recommendations, from search and from the Movies
 * item. The tests open assets and their details, play posters and trailers, rent with and without
 * balance, and unsubscribe and resubscribe a series service. They also check episode resume, the
 * next-episode offer, partner streams and the server's tracking records. The helpers chain
 * together: openRecommended taps until ContentAssetScreen shows, play taps the first WebImage, and
 * rent and confirmOnServicePage tap fixed points and enter PIN 1111. Many taps use fixed screen
 * coordinates, so they depend on the layout at that moment.
 */
package tv.privara.mobiletv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import tv.privara.frontstagesdk.hubmenu.HubRecommendationsGroup;
import tv.privara.frontstagesdk.watching.content.refactoring.current.CurrentContent;
import tv.privara.frontstagesdk.widget.PosterView;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.TextButton;
import tv.privara.frontstagesdk.widget.WebImage;
import tv.privara.frontstagesdk.widget.input.edittext.EditTextActor;

/** The VOD jobs: an asset's details, its catalogue from the hub and after a movie, rent, SVOD, series, partner titles, tracking. */
public class VodTest extends AppTest {

    /** From the hub: taps the recommended poster with the text (the row scrolled to it) until its asset opens. */
    private void openRecommended(String word) {
        waitFor("HubRecommendationsGroup", 5000);
        // Up to eight tries of about a second each; each try finds the row and the word again,
        // since the row moves as it scrolls.
        for (int i = 0; i < 8 && !device.screen().contains("ContentAssetScreen"); i++) {
            float[] row = device.find(HubRecommendationsGroup.class, null), box = device.find(TextActor.class, word);
            // With the word found, taps its centre (left plus half the width), capped at x 1270;
            // without it, taps x 1270. The tap is always 100 below the row's top. Example: left
            // 1200, width 200 gives 1300, capped to 1270.
            if (row != null) device.tap(box == null ? 1270 : Math.min(box[0] + box[2] / 2, 1270), row[1] + 100);
            device.step(1000);
        }
        // Fails clearly here if eight tries were not enough.
        waitFor("ContentAssetScreen", 3000);
    }

    /** On the asset's first tab: a tap on the poster plays it (or opens its rent periods). */
    private void play(String title) {
        device.step(1000);
        assertTrue(device.tapOn(WebImage.class, null));
        // A null title skips the wait, for posters that open a rent or subscription screen instead
        // of playing.
        if (title != null) waitFor("video: " + title + " playing", 5000);
    }

    @Test
    public void megogoAndIviTitlesPlayThroughTheirPartners() throws Exception {
        loginAndWatch();
        openHub();
        openRecommended("VALLEY");
        play("Snow Valley");
        // srcAssetFile is the stream URL on the local server that the partner title resolved to.
        assertEquals("http://127.0.0.1:18080/stream/mgg7001.m3u8", device.gl().getCurrentContent().getVodItem().srcAssetFile);
        device.key("BACK");
        device.step(1000);
        // BACK brings up a confirmation whose OK leaves the player for the hub.
        assertTrue(device.tapOn(TextActor.class, "OK"));
        waitFor("HubScreen", 3000);
        openRecommended("DESERT");
        play("Desert Wind");
        assertEquals("http://127.0.0.1:18080/stream/ivi9001.m3u8", device.gl().getCurrentContent().getVodItem().srcAssetFile);
        assertTrue(server.calls.contains("getIviSession"));
        // iviWatched can arrive after playback has started, so it is polled for up to 50 steps of
        // 100 ms.
        for (int i = 0; i < 50 && server.records("iviWatched").length() == 0; i++) device.step(100);
        assertEquals(1, server.records("iviWatched").length());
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
        // TRAILER takes two taps, a second apart, before it opens.
        assertTrue(device.tapOn(TextActor.class, "TRAILER"));
        play("The Long Road");
        assertTrue(device.gl().getCurrentContent().isTrailer());
        assertEquals(90000, device.gl().getCurrentContent().getDuration());
    }

    @Test
    public void recommendedAssetOpensAndTheServerHearsOfIt() throws Exception {
        loginAndWatch();
        openHub();
        openRecommended("LAUGHS");
        device.step(1000);
        JSONArray events = server.records("recommendationEvents");
        // Opening the asset must be the newest recommendation event; optString gives an empty
        // string when contentId is missing, so the message lists the events instead of throwing.
        JSONObject last = events.getJSONObject(events.length() - 1);
        assertEquals(events.toString(), "101", last.optString("contentId"));
        assertEquals("metadata_watched", last.getString("event"));
    }

    /** On the Rent tab: its periods, where a first tap picks the 48 hours SD row and a second rents it after the PIN. */
    private void rent() {
        play(null);
        waitFor("VodOrderScreen", 3000);
        device.tap(640, 480);
        device.step(1000);
        device.tap(640, 480);
        waitFor("PinPopup", 3000);
        enterPin("1111");
    }

    @Test
    public void rentIsRefusedWithoutMoneyAndPlaysWithIt() throws Exception {
        loginAndWatch();
        openHub();
        openRecommended("ROAD");
        rent();
        waitFor("NOT ENOUGH MONEY", 3000);
        // No commitOrderVod call means the refusal came before any order was committed.
        assertFalse(server.calls.contains("commitOrderVod"));

        // with money: a tap on the message leads back to the asset, whose rent now goes through
        server.setBalance("5550001", 10);
        device.tap(640, 650);
        waitFor("ContentAssetScreen", 3000);
        rent();
        // "0:00:03" shows that the rented movie has played for a few seconds, not just started.
        waitFor("video: The Long Road playing 0:00:03", 8000);
        assertTrue(server.calls.contains("commitOrderVod"));
        device.key("BACK");
        device.step(1000);
        assertTrue(device.tapOn(TextActor.class, "OK"));
        waitFor("HubScreen", 3000);
        openRecommended("ROAD");
        // Once rented, the asset offers WATCH instead of the rent flow.
        waitFor("\"WATCH\"", 3000);
    }

    /** On a service's subscription page: a tap on its hint, then the PIN. */
    private void confirmOnServicePage() {
        device.step(1000);
        device.tap(640, 650);
        waitFor("PinPopup", 3000);
        enterPin("1111");
    }

    @Test
    public void seriesServiceUnsubscribedAndSubscribedAgain() throws Exception {
        loginAndWatch();
        openHub();
        openRecommended("HARBOUR");
        // the tab's hint leads to the service's page, whose hint unsubscribes after the PIN
        assertTrue(device.tapOn(TextActor.class, "UNSUBSCRIBE"));
        device.step(1000);
        device.tap(640, 650);
        waitFor("MOVIES AND SERIES SUBSCRIPTION", 3000);
        confirmOnServicePage();
        waitFor("\"SUBSCRIBE\"", 3000);
        assertTrue(server.calls.contains("removeServiceFromSubscription"));
        device.key("BACK");
        // BACK from the service page must return to the asset, which by now shows SUBSCRIBE.
        waitFor("\"SUBSCRIBE\"", 3000);
        waitFor("ContentAssetScreen", 3000);

        // with money: the Subscribe tab's poster leads to the same page, whose hint subscribes after the PIN
        server.setBalance("5550001", 10);
        // Without a subscription, the poster opens VodSubscriptionScreen rather than a video,
        // hence no title.
        play(null);
        waitFor("VodSubscriptionScreen", 3000);
        confirmOnServicePage();
        waitFor("\"UNSUBSCRIBE\"", 3000);
        assertTrue(server.calls.contains("addServiceToSubscription"));
        device.key("BACK");
        waitFor("\"WATCH\"", 3000);
    }

    @Test
    public void episodeResumesAndTheNextIsOfferedAtItsEnd() throws Exception {
        loginAndWatch();
        openHub();
        openRecommended("HARBOUR");
        assertTrue(device.tapOn(TextActor.class, "EPISODES"));
        device.step(1000);
        // EPISODES also takes two taps, a second apart, before its seasons show.
        assertTrue(device.tapOn(TextActor.class, "EPISODES"));
        waitFor("\"SEASON 1\"", 3000);
        assertTrue(device.tapOn(TextActor.class, "SEASON 1"));
        waitFor("EpisodesScreen", 3000);
        device.step(1000);
        // the household stopped Arrival 15 s before its end: it resumes there, and at its end Storm is offered
        assertTrue(device.tapOn(TextActor.class, "01  ARRIVAL"));
        // "0:24:4" matches any time from 0:24:40 to 0:24:49, near where the household stopped
        // Arrival.
        waitFor("video: Harbour Town playing 0:24:4", 5000);
        assertEquals("Arrival", device.gl().getCurrentContent().getSeries().name);
        // Waits up to 20 s for the offer, then up to 15 s for the next episode to start on its
        // own.
        waitFor("THE NEXT EPISODE STARTS SHORTLY", 20000);
        waitFor("video: Harbour Town playing", 15000);
        CurrentContent episode = device.gl().getCurrentContent();
        assertEquals("Storm", episode.getSeries().name);
        // its position runs, the player's forward button moves it, and stopping keeps it as the bookmark
        device.step(2000);
        device.step(1000);
        // A tap in the middle of the video brings up the player's controls.
        device.tap(640, 360);
        waitFor("ContentPlayerScreen", 3000);
        device.step(500);
        long position = episode.getPosition();
        // After about 3.5 s of play (2000 + 1000 + 500 ms of steps), the position must be at least
        // 1 s.
        assertTrue(String.valueOf(position), position >= 1000);
        // (784, 608) is the forward button, and one press must move the position by at least 60 s.
        device.tap(784, 608);
        device.step(1000);
        assertTrue(episode.getPosition() + " after " + position, episode.getPosition() >= position + 60000);
        assertTrue(device.tapOn(TextButton.class, "Stop"));
        device.step(1000);
        assertTrue(device.tapOn(TextActor.class, "OK"));
        device.step(2000);
        // The bookmark is read straight from the server's API as getBookmarkList for vodId 2002.
        try (InputStream in = new URL("http://127.0.0.1:18080/api?method=getBookmarkList&vodId=2002").openStream()) {
            String marks = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The position must be from 60000 to 99999 ms: two digits 60 to 99, then three digits,
            // then "," or "}". Example: "position":63500, matches, but 59999 or 100000 do not.
            assertTrue(marks, marks.matches(".*\"position\":(6[0-9]|[7-9][0-9])[0-9]{3}[,}].*"));
        }
    }

    @Test
    public void movieEndLeadsToItsCatalogue() {
        loginAndWatch();
        openHub();
        device.step(1000);
        openFromHub(1, "Search");
        waitFor("SearchScreen", 3000);
        assertTrue(device.tapOn(EditTextActor.class, null));
        assertTrue(device.text("walk"));
        device.key("ENTER");
        waitFor("SHORT WALK", 3000);
        device.step(500);
        assertTrue(device.tapOn(PosterView.class, null));
        waitFor("ContentAssetScreen", 3000);
        // a free movie: its poster plays it; the player's forward button brings it near its end, which leads to its catalogue
        play("Short Walk");
        device.step(2000);
        device.tap(640, 360);
        waitFor("ContentPlayerScreen", 3000);
        device.step(500);
        CurrentContent movie = device.gl().getCurrentContent();
        // Presses forward every 300 ms, at most 30 times, until the position passes 280 s.
        for (int i = 0; i < 30 && movie.getPosition() < 280000; i++) {
            device.tap(784, 608);
            device.step(300);
        }
        device.key("BACK");
        // The catalogue may take up to 25 s to show after BACK near the movie's end.
        waitFor("ContentCategoriesScreen", 25000);
        // the movie's category lists its two comedies; the other poster, brought to the middle, opens its asset
        waitFor("\"COMEDY\"", 3000);
        waitFor("\"SHORT WALK\"", 3000);
        device.step(1000);
        device.tap(460, 380);
        waitFor("\"SUMMER LAUGHS\"", 3000);
        device.step(1000);
        device.tap(640, 380);
        waitFor("\"M. ROSSI\"", 3000);
    }

    @Test
    public void moviesItemOpensTheCatalogueByCategory() {
        loginAndWatch();
        openHub();
        device.step(1000);
        openFromHub(2, "Movies");
        waitFor("ContentCategoriesScreen", 3000);
        // the first category shows its dramas; the comedies, opened below it, show theirs
        waitFor("\"THE LONG ROAD\"", 3000);
        device.step(1000);
        assertTrue(device.tapOn(TextActor.class, "COMEDY"));
        waitFor("\"SUMMER LAUGHS\"", 3000);
    }
}
