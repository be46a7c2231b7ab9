/*
 * Draws a vertical expandable list of hub rows but clips it to a band centred vertically in the
 * list. The band's height is tracked in mHubHeight and mHubY. updateHubHeight recomputes both
 * after every layout and on every expansion animation step and finish. draw reads them each frame:
 * it flushes the batch, applies a scissor for the band, draws the list, and ends the clip only if
 * it actually started.
 */
package tv.privara.frontstagesdk.hubmenu;

import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.h;
import com.badlogic.gdx.k.a.m.b.a_2;
import com.badlogic.gdx.math.Rectangle;

import tv.privara.frontstagesdk.widget.list.VerticalExpandableList;

public class HubList extends VerticalExpandableList {
    public static final float HUB_FIRST_EXPANDING_DELAY = 0.3f;
    /**
     * Multiplier on the active row height when no row is expanded. EXPANDED_VISIBLE_COUNT is the
     * multiplier once a row is fully expanded.
     */
    private static final int COLLAPSED_VISIBLE_COUNT = 6;
    private static final int EXPANDED_VISIBLE_COUNT = 2;

    private boolean mClipped = false;
    /**
     * -1 disables clipping. It is also reset to -1 when the band would be at least as tall as the
     * list.
     */
    private int mHubHeight = -1;
    private int mHubY = -1;

    private Rectangle mHubScissorBounds = new Rectangle();

    public HubList(String name) {
        super(name);
        setFirstExpandingDelay(HUB_FIRST_EXPANDING_DELAY);
        setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimation(float animTime, int flags) {
                updateHubHeight();
            }

            @Override
            public void onAnimationFinished(boolean withTimer) {
                updateHubHeight();
            }
        });
    }

    /**
     * Projects the rectangle through the stage camera and batch transform into mHubScissorBounds.
     * Returns false and does nothing when the size is zero or negative or there is no stage, so
     * draw never calls clipEnd after a clip that never began.
     */
    private boolean hubClipBegin (float x , float y, float width, float height) {
        h stage = getStage();
        if (width > 0 && height > 0 && stage != null) {
            tempRectangle.f(x, y, width, height);
            a_2.a(stage.getCamera(), stage.getSpriteBatch().getTransformMatrix(), tempRectangle, mHubScissorBounds);
            a_2.d(mHubScissorBounds);
            return true;
        }
        return false;
    }

    private void updateHubHeight() {
        b_2 activeView = getActiveActor();
        b_2 expandedView = getLoupeActiveActor();
        b_2 currentView = getCurrentExpandedActor();
        // If either actor is missing, the previous height and offset are kept.
        if (activeView != null && expandedView != null) {
            int activeViewHeight = activeView.getMeasuredHeight();
            int expandedViewHeight = expandedView.getMeasuredHeight();
            float startHubHeight = activeViewHeight * COLLAPSED_VISIBLE_COUNT + expandedViewHeight;
            if (currentView != null) {
                // Interpolate between collapsed and expanded hub height by the loupe expansion progress
                float currentViewHeight = currentView.getMeasuredHeight() + currentView.getBottomMargin() + currentView.getTopMargin();
                // Example: active row 100, expanded row 200, current row 300 with margins, loupe
                // 350. Progress is (350-200)/300 = 0.5, the start height is 800, the end height is
                // 700, and the band is 750 tall.
                float progress = (getLoupeHeight() - expandedViewHeight) / currentViewHeight;
                float endHubHeight = activeViewHeight * EXPANDED_VISIBLE_COUNT + expandedViewHeight + currentViewHeight;
                mHubHeight = Math.round(startHubHeight * (1f - progress) + endHubHeight * progress);
            } else {
                mHubHeight = (int) startHubHeight;
            }

            if (mHubHeight >= getMeasuredHeight()) {
                mHubHeight = -1;
            } else {
                // With a measured height of 1000 and a band of 750, the band starts at
                // (1000-750)/2 = 125.
                mHubY = (int) ((getMeasuredHeight() - mHubHeight) * 0.5f);
            }
        }
    }

    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.a_2 batch, float parentAlpha) {
        if (mHubHeight > 0) {
            // Flushes what is already batched so the new scissor does not affect it.
            batch.flush();
            mClipped = hubClipBegin(0, mHubY, getMeasuredWidth(), mHubHeight);
        }
        super.draw(batch, parentAlpha);
        if (mClipped) {
            mClipped = false;
            clipEnd();
        }
    }

    @Override
    public void onLayout(int width, int height) {
        super.onLayout(width, height);
        updateHubHeight();
    }
}
