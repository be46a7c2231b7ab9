package tv.privara.frontstagesdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.Gravity;

import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.h;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.privara.frontstagesdk.util.BitmapFonts;

/** Measure and layout of the project's widgets inside a gravity group, and the fade that ends a text transition. */
@RunWith(RobolectricTestRunner.class)
public class WidgetLayoutAndFadeTest {

    private final h mStage = new h(400, 300, false);

    /** As the app starts: the backend makes the file and app holders valid, then the fonts are loaded. */
    @Before
    public void startBackend() {
        com.badlogic.gdx.backends.android.a_2 backend = Robolectric.buildActivity(com.badlogic.gdx.backends.android.a_2.class).setup().get();
        backend.initializeForView(null, null);
        BitmapFonts.getInstance().load(backend.getResources());
    }

    private static ImageActor image(int gravity, int left, int right, int bottom, int top) {
        ImageActor image = new ImageActor(null);
        image.setImageBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        image.setGravity(gravity);
        image.setMargin(left, right, bottom, top);
        return image;
    }

    private static void assertBounds(b_2 actor, float x, float y, float width, float height) {
        assertEquals("x", x, actor.x, 0);
        assertEquals("y", y, actor.y, 0);
        assertEquals("width", width, actor.width, 0);
        assertEquals("height", height, actor.height, 0);
    }

    @Test
    public void imagesAreMeasuredAndPlacedByGravityAndMargins() {
        com.badlogic.gdx.k.a.l.a_2 group = new com.badlogic.gdx.k.a.l.a_2(null);
        group.setDesiredSize(-1, -1);
        group.setLayoutWithGravity(true);
        ImageActor corner = image(Gravity.RIGHT | Gravity.TOP, 3, 7, 0, 11);
        ImageActor band = image(Gravity.CENTER_VERTICAL, 10, 20, 0, 0);
        band.setDesiredSize(-1, -2);
        ImageActor fixed = image(Gravity.CENTER, 0, 0, 4, 0);
        fixed.setDesiredSize(100, 60);
        group.addActor(corner);
        group.addActor(band);
        group.addActor(fixed);
        mStage.addActor(group);

        mStage.act(0);

        assertBounds(group, 0, 0, 400, 300);
        // wrapped to the bitmap's size, in the top right corner inside its margins
        assertBounds(corner, 400 - 40 - 7, 300 - 30 - 11, 40, 30);
        // the width matches the group less the margins, the height wraps the bitmap
        assertBounds(band, 10, (300 - 30) / 2, 370, 30);
        assertBounds(fixed, 150, 120 + 4, 100, 60);
    }

    @Test
    public void fadeOutEndsAndItsListenerHidesTheOldText() {
        TextTransitionActor transition = new TextTransitionActor(null);
        transition.setDesiredSize(200, 40);
        mStage.addActor(transition);
        transition.setText("old", false);
        transition.setText("new", true);
        TextActor old = text(transition, "old"), fresh = text(transition, "new");

        mStage.act(TransitionActor.FADE_ANIMATION_DURATION / 2);
        assertEquals(1, old.getVisibility());
        assertTrue(old.color.d > 0 && old.color.d < 1);
        assertEquals(1, fresh.getVisibility());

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
        throw new AssertionError(text);
    }
}
