/*
 * Draws a web-loaded image cropped to fill its bounds, optionally over a solid black rectangle.
 * The image is dimmed or restored through a separate highlight alpha, which is multiplied into the
 * parent alpha at draw time. setHighlight and setAlpha either set that alpha at once or start a
 * pooled HighlightFadeTo action. That action writes mHighlightAlpha on each act until it is done,
 * and it returns itself to the pool in finish.
 */
package tv.privara.frontstagesdk.widget;

import com.badlogic.gdx.k.a.a_2;
import com.badlogic.gdx.k.a.b_2;

public class PosterView extends WebImage {
    public static final float DEFAULT_HIDDEN_ALPHA = 0.5f;
    public static final float DEFAULT_SHOWN_ALPHA = 1f;
    public static final float FADE_ANIMATION_DURATION = 0.15f;
    /**
     * Null unless setDrawBackground(true) was called; when set, it is drawn before the image on
     * every frame.
     */
    private RectangleShape mBlackBackground;
    private a_2 mHighlightAction;
    /**
     * Multiplier applied to parentAlpha for the image only; the background uses color.d instead,
     * so dimming leaves the background unchanged.
     */
    private float mHighlightAlpha = DEFAULT_SHOWN_ALPHA;
    
    public PosterView(String id) {
        super(id);
        setScaleType(ImageActor.ScaleType.CENTER_CROP);
    }

    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.a_2 batch, float parentAlpha) {
        if (mBlackBackground != null) {
            // Laid over this view's current bounds on every frame, so moves and resizes need no
            // extra bookkeeping.
            mBlackBackground.setPosition((int)x, (int)y);
            mBlackBackground.setSize(getMeasuredWidth(), getMeasuredHeight());
            mBlackBackground.draw(batch, color.d * parentAlpha);
        }
        super.draw(batch, mHighlightAlpha * parentAlpha);
    }
    
    public void setAlpha(float alpha, boolean animate) {
        if (animate) {
            if (mHighlightAction != null) {
                // Drops any fade still running so that two actions do not write mHighlightAlpha in
                // turn.
                removeAction(mHighlightAction, true);
            }
            action(mHighlightAction = HighlightFadeTo.$(alpha, FADE_ANIMATION_DURATION));
        } else {
            mHighlightAlpha = alpha;
        }
    }
    
    public void setDrawBackground(boolean draw) {
        if (draw) {
            mBlackBackground = new RectangleShape(null);
            mBlackBackground.setColor(new com.badlogic.gdx.graphics.b_2(0f, 0f, 0f, 1f));
        } else {
            mBlackBackground = null;
        }
    }

    public void setHighlight(boolean isOnFocus) {
        // For example, losing focus fades toward 0.5 over 0.15 s, and gaining focus fades back to
        // 1.
        setAlpha(isOnFocus ? DEFAULT_SHOWN_ALPHA : DEFAULT_HIDDEN_ALPHA, true);
    }

    private static class HighlightFadeTo extends com.badlogic.gdx.k.a.c {
        private static final com.badlogic.gdx.k.a.j.a_2<HighlightFadeTo> pool =
                new com.badlogic.gdx.k.a.j.a_2<HighlightFadeTo>(4, 100) {
            @Override
            protected HighlightFadeTo newObject () {
                return new HighlightFadeTo();
            }
        };

        protected float startAlpha, toAlpha = 0f, deltaAlpha = 0f;

        public static HighlightFadeTo $ (float alpha, float duration) {
            HighlightFadeTo action = pool.obtain();
            // Clamps the requested alpha into 0..1, so 1.4 becomes 1 and -0.2 becomes 0.
            action.toAlpha = Math.min(Math.max(alpha, 0f), 1f);
            action.duration = duration;
            action.invDuration = 1f / duration;
            return action;
        }

        public HighlightFadeTo() {
        }

        @Override
        public void act (float delta) {
            // Once done, this snaps to toAlpha exactly; otherwise it interpolates from startAlpha
            // by deltaAlpha. For example, a start of 1 and a target of 0.5 give a delta of -0.5,
            // so an interpolated 0.4 yields 0.8, clamped into 0..1.
            float alpha = createInterpolatedAlpha(delta);
            ((PosterView)target).mHighlightAlpha = done ? toAlpha
                : Math.min(Math.max(startAlpha + deltaAlpha * alpha, 0f), 1f);
        }

        @Override
        public a_2 copy() {
            // Built through $ so the copy comes from the same pool and gets the same target alpha
            // and duration.
            HighlightFadeTo action = $(toAlpha, duration);
            com.badlogic.gdx.k.a.f interpolator = this.interpolator;
            if (interpolator != null) {
                action.setInterpolator(interpolator.a());
            }
            return action;
        }

        @Override
        public void finish () {
            super.finish();
            // Returned to the pool after finishing, so the previous owner must not use this
            // instance again.
            pool.free(this);
        }

        @Override
        public void setTarget (b_2 target) {
            this.target = target;
            startAlpha = target.color.d;
            // Start and delta are fixed when the target is attached, and taken and done are reset,
            // so a reused pooled instance starts a fresh fade.
            deltaAlpha = toAlpha - startAlpha;
            taken = 0f;
            done = false;
        }
    }
}
