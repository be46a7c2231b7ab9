/*
 * Lays list items out left to right and measures them for a horizontal AbsList. The background is
 * drawn only across the span from the first to the last positioned actor, at the list's full
 * measured height. Children are measured from their desired sizes against the list's measured
 * size. The list's own size comes from the active item's natural height and the minimum width,
 * each resolved against the parent's measure specs.
 */
package tv.privara.frontstagesdk.widget.list;

import android.view.View;

import com.badlogic.gdx.graphics.g2d.a_2;
import com.badlogic.gdx.k.a.b_2;

import tv.privara.frontstagesdk.widget.RectangleShape;

public class HorizontalList extends AbsList {

    public HorizontalList(String name) {
        super(name);
        setOrientation(Orientation.HORIZONTAL);
    }

    @Override
    protected void drawBackground(a_2 batch, float parentAlphaa) {
        RectangleShape backgroundToDraw = getBackground();
        if (backgroundToDraw.color.d <= 0) return;//do not draw transparent background
        b_2 mostStartActor = getMostStartActor();
        b_2 mostEndActor = getMostEndActor();
        if (mostStartActor == null || mostEndActor == null) return;
        // Example: a first actor at x 10 and a last actor at x 200 with width 50 give a background
        // 240 wide starting at x 10.
        backgroundToDraw.width = mostEndActor.x + mostEndActor.getMeasuredWidth() - mostStartActor.x;
        backgroundToDraw.height = getMeasuredHeight();
        backgroundToDraw.x = mostStartActor.x;
        backgroundToDraw.y = y;
        // The background color's alpha is scaled by the parent alpha, so a half-faded list draws a
        // half-faded background.
        backgroundToDraw.draw(batch, backgroundToDraw.color.d * parentAlphaa);
    }

    @Override
    protected void measureChild(b_2 actor) {
        int widthToMeasure, heightToMeasure;
        int actorHeight = actor.getDesiredHeight();
        if (actorHeight >= 0){//state size measure
            heightToMeasure =
                    b_2.c.c(actor.getDesiredHeight(), View.MeasureSpec.EXACTLY);
        }else if(actorHeight != -1){//for wrap_content state
            // Integer.MIN_VALUE is the bit value of View.MeasureSpec.AT_MOST, so a wrap-content
            // item may use up to the list height less its vertical margins, e.g. 100 - (5 + 5) =
            // 90.
            heightToMeasure =
                    b_2.c.c(getMeasuredHeight() - (actor.getBottomMargin() + actor.getTopMargin()),
                            Integer.MIN_VALUE);
        }else {//for match parent
            heightToMeasure =
                    b_2.c.c(getMeasuredHeight() - (actor.getBottomMargin() + actor.getTopMargin()),
                            View.MeasureSpec.EXACTLY);
        }

        // The same variable is reused here to hold the desired width.
        actorHeight = actor.getDesiredWidth();
        if (actorHeight >= 0){//state size measure
            widthToMeasure =
                    b_2.c.c(actor.getDesiredWidth(), View.MeasureSpec.EXACTLY);
        }else if(actorHeight == -1){//for match parent
            widthToMeasure =
                    b_2.c.c(getMeasuredWidth(), View.MeasureSpec.EXACTLY);
        }else {//for wrap_content state
            // A zero spec is View.MeasureSpec.UNSPECIFIED with size 0, letting the item take its
            // natural width.
            widthToMeasure =
                    b_2.c.c(0, 0);
        }

        actor.measure(widthToMeasure, heightToMeasure);
        actor.layoutingMeasured();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!checkAdapter()) {//skip measure if no data in list
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Only the active item is measured, with unspecified specs, so the list height follows
        // that item's natural height; e.g. an active height of 40 with a minimum of 60 gives 60
        // before it is resolved against the parent spec.
        b_2 activeActor = obtainActor(getActiveIndex());
        activeActor.measure(
                b_2.c.c(0, 0),
                b_2.c.c(0, 0)
        );
        int measuredHeight = Math.max(activeActor.getMeasuredHeight(), getMinimumHeight()),
                measuredWidth = getMinimumWidth();
        setSize(
                b_2.resolveSize(measuredWidth, widthMeasureSpec),
                b_2.resolveSize(measuredHeight, heightMeasureSpec));
    }
}
