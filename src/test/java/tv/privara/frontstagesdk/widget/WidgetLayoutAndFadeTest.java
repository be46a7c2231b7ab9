/*
 * Puts a TextTransitionActor on a 400 x 300 h stage, sets an old text, then a new one with the
 * second argument true. The test then advances the stage by parts of FADE_ANIMATION_DURATION and
 * watches both TextActors. At half the duration, the old text is still visible with color.d
 * strictly between 0 and 1. After a further full duration, its color.d and visibility are 0, while
 * the new text ends at color.d 1 and stays visible.
 */
package tv.privara.frontstagesdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.h;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.privara.frontstagesdk.util.BitmapFonts;

/** The fade that ends a text transition. */
@RunWith(RobolectricTestRunner.class)
public class WidgetLayoutAndFadeTest {

    private final h mStage = new h(400, 300, false);

    /** As the app starts: the backend makes the file and app holders valid, then the fonts are loaded. */
    @Before
    public void startBackend() {
        // initializeForView must run before the fonts load.
        com.badlogic.gdx.backends.android.a_2 backend = Robolectric.buildActivity(com.badlogic.gdx.backends.android.a_2.class).setup().get();
        backend.initializeForView(null, null);
        BitmapFonts.getInstance().load(backend.getResources());
    }

    @Test
    public void fadeOutEndsAndItsListenerHidesTheOldText() {
        TextTransitionActor transition = new TextTransitionActor(null);
        transition.setDesiredSize(200, 40);
        mStage.addActor(transition);
        transition.setText("old", false);
        transition.setText("new", true);
        // Both texts are children of the transition at the same time, and text() finds each one by
        // its string.
        TextActor old = text(transition, "old"), fresh = text(transition, "new");

        mStage.act(TransitionActor.FADE_ANIMATION_DURATION / 2);
        assertEquals(1, old.getVisibility());
        assertTrue(old.color.d > 0 && old.color.d < 1);
        assertEquals(1, fresh.getVisibility());

        // This brings the total to one and a half durations, past the end, so the fade's listener
        // has run by the checks below.
        mStage.act(TransitionActor.FADE_ANIMATION_DURATION);
        assertEquals(0, old.color.d, 0);
        assertEquals(0, old.getVisibility());
        assertEquals(1, fresh.color.d, 0);
        assertEquals(1, fresh.getVisibility());
    }

    private static TextActor text(TextTransitionActor transition, String text) {
        for (b_2 actor : transition.getActors()) {
            if (text.equals(((TextActor) actor).getText())) return (TextActor) actor;
        }
        // Fails with the missing text as its message.
        throw new AssertionError(text);
    }
}
