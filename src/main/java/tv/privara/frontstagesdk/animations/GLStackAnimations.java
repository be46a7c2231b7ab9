package tv.privara.frontstagesdk.animations;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.util.MiscHelper;

/**
 * Page transition builders; each runs scale, move and fade in parallel for
 * close_page_animation_duration.
 */
public class GLStackAnimations {

    public static Action createZoomInAnimation(float width, float height, OnActionCompleted listener) {
        final float duration = MiscHelper.getTimeoutInSecs(R.integer.close_page_animation_duration);
        ScaleTo scaleAction = ScaleTo.$(0.5f, 0.5f, duration);
        // Scaling to half about the origin, moving by a quarter keeps the page centred: width 800
        // moves 200.
        MoveTo moveToAction = MoveTo.$(width / 4, height / 4, duration);
        Action fadeOutAction = FadeTo.$(0f, duration);
        // Completion hangs on the fade because all three parts share one duration.
        fadeOutAction.setCompletionListener(listener);
        return Parallel.$(scaleAction, moveToAction, fadeOutAction);
    }

    public static Action createZoomOutHideAnimation(float width, float height, OnActionCompleted listener) {
        final float duration = MiscHelper.getTimeoutInSecs(R.integer.close_page_animation_duration);
        ScaleTo scaleAction = ScaleTo.$(1.5f, 1.5f, duration);
        // At 1.5x the page grows by half; moving back a quarter of the size keeps it centred.
        MoveTo moveToAction = MoveTo.$(-width / 4, -height / 4, duration);
        Action fadeOutAction = FadeTo.$(0f, duration);
        fadeOutAction.setCompletionListener(listener);
        return Parallel.$(scaleAction, moveToAction, fadeOutAction);
    }

    public static Action zoomOutShowAnimation(float width, float height, OnActionCompleted listener) {
        final float duration = MiscHelper.getTimeoutInSecs(R.integer.close_page_animation_duration);
        // Returns the page to full size, origin and opacity, undoing either zoom.
        ScaleTo scaleAction = ScaleTo.$(1f, 1f, duration);
        MoveTo moveToAction = MoveTo.$(0, 0, duration);
        Action fadeOutAction = FadeTo.$(1f, duration);
        fadeOutAction.setCompletionListener(listener);
        return Parallel.$(scaleAction, moveToAction, fadeOutAction);
    }
}
