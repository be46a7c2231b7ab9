/*
 * Builds page transitions. Each method combines three actions over one duration read from
 * close_page_animation_duration: scaleAction, moveToAction and a FadeTo, returned through h.a. The
 * listener is attached to the fade, so it fires when the fade ends.
 */
package tv.privara.frontstagesdk.animations;

import com.badlogic.gdx.k.a.a_2;
import com.badlogic.gdx.k.a.g;
import com.badlogic.gdx.k.a.j.h;
import com.badlogic.gdx.k.a.j.i;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.util.MiscHelper;

public class GLStackAnimations {

    /**
     * Halves the scale and offsets by a quarter of the size, which is half the space freed. For
     * width 1920: (1920 − 960) / 2 = 480 = 1920 / 4. Fades to 0.
     */
    public static a_2 createZoomInAnimation(float width, float height, g listener) {
        final float duration = MiscHelper.getTimeoutInSecs(R.integer.close_page_animation_duration);
        i scaleAction = i.a(0.5f, 0.5f, duration);
        com.badlogic.gdx.k.a.j.g moveToAction = com.badlogic.gdx.k.a.j.g.a(width / 4, height / 4, duration);
        a_2 fadeOutAction = FadeTo.$(0f, duration);
        fadeOutAction.setCompletionListener(listener);
        return h.a(scaleAction, moveToAction, fadeOutAction);
    }

    /**
     * Scales to 1.5 and offsets by minus a quarter. For width 1920: (1920 − 2880) / 2 = −480.
     * Fades to 0.
     */
    public static a_2 createZoomOutHideAnimation(float width, float height, g listener) {
        final float duration = MiscHelper.getTimeoutInSecs(R.integer.close_page_animation_duration);
        i scaleAction = i.a(1.5f, 1.5f, duration);
        com.badlogic.gdx.k.a.j.g moveToAction = com.badlogic.gdx.k.a.j.g.a(-width / 4, -height / 4, duration);
        a_2 fadeOutAction = FadeTo.$(0f, duration);
        fadeOutAction.setCompletionListener(listener);
        return h.a(scaleAction, moveToAction, fadeOutAction);
    }

    /**
     * Returns to scale 1, position 0,0 and full opacity, the opposite of the other two methods.
     */
    public static a_2 zoomOutShowAnimation(float width, float height, g listener) {
        final float duration = MiscHelper.getTimeoutInSecs(R.integer.close_page_animation_duration);
        i scaleAction = i.a(1f, 1f, duration);
        com.badlogic.gdx.k.a.j.g moveToAction = com.badlogic.gdx.k.a.j.g.a(0, 0, duration);
        a_2 fadeOutAction = FadeTo.$(1f, duration);
        fadeOutAction.setCompletionListener(listener);
        return h.a(scaleAction, moveToAction, fadeOutAction);
    }
}
