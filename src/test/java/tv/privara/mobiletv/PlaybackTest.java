/*
 * Checks playback control on a live channel and on a free movie by reading the player's current
 * content object instead of the screen. Audio is chosen in the card's tabs with a tap to centre,
 * then a tap to choose. The movie's position is sampled before and after a pause, a forward tap
 * and a timeline tap.
 */
package tv.privara.mobiletv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import tv.privara.frontstagesdk.model.TrackType;
import tv.privara.frontstagesdk.watching.content.refactoring.current.CurrentContent;
import tv.privara.frontstagesdk.widget.TextActor;

/** Playback control: the channel card's Audio tab switches the language; a movie's position runs and seeks (forward button, a tap on the timeline). */
public class PlaybackTest extends AppTest {
    @Test
    public void audioTabSwitchesTheLanguageAndAMoviesPositionRunsAndSeeks() {
        loginAndWatch();
        // the first channel's playlist has English (its default) and Russian audio
        device.step(3000);
        device.tap(640, 360);
        waitFor("\"SUBTITLES\"", 3000);
        CurrentContent channel = device.gl().getCurrentContent();
        assertEquals("eng", channel.getSelectedTrack(TrackType.Audio));
        assertTrue(device.tapOn(TextActor.class, "SUBTITLES"));
        waitFor("\"AUDIO\"", 2000);
        device.step(500);
        assertTrue(device.tapOn(TextActor.class, "AUDIO"));
        waitFor("\"RUSSIAN\"", 2000);
        device.step(500);
        // a first tap brings the row to the list's centre, a second chooses it
        assertTrue(device.tapOn(TextActor.class, "RUSSIAN"));
        device.step(1000);
        // Still English after one tap: the centring tap must not switch the track.
        assertEquals("eng", channel.getSelectedTrack(TrackType.Audio));
        assertTrue(device.tapOn(TextActor.class, "RUSSIAN"));
        device.step(1000);
        assertEquals("rus", channel.getSelectedTrack(TrackType.Audio));

        // a free movie from the hub's recommendations: its position follows the clock, the forward button seeks
        watchFreeMovie();
        CurrentContent movie = device.gl().getCurrentContent();
        // The duration is in milliseconds: 80 minutes is 4,800,000.
        assertEquals(80 * 60000, movie.getDuration());
        long position = movie.getPosition();
        device.step(3000);
        // A 3,000 ms pause must bring at least 2,000 ms of progress, leaving 1,000 ms of slack.
        assertTrue(movie.getPosition() + " after " + position, movie.getPosition() >= position + 2000);
        device.tap(640, 360);
        waitFor("TimeLine", 3000);
        device.step(500);
        position = movie.getPosition();
        device.tap(784, 608);
        device.step(1000);
        // The forward button must move the position at least 30,000 ms past where it was just
        // before the tap.
        assertTrue(movie.getPosition() + " after " + position, movie.getPosition() >= position + 30000);
        // a tap on the timeline's middle seeks to the middle of the movie
        device.tap(640, 488);
        device.step(1000);
        // Half of 80 minutes is 2,400,000 ms, and the position must land within 5,000 ms of it.
        assertTrue(movie.getPosition() + " after a tap", Math.abs(movie.getPosition() - 40 * 60000) < 5000);
    }
}
