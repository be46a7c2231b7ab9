/*
 * Lays list items out top to bottom for a vertical AbsList, measuring each item to the list's
 * width less its side margins and to a height chosen from its desired height.
 */
package tv.privara.frontstagesdk.widget.list;

import android.view.View;

import com.badlogic.gdx.k.a.b_2;

public class VerticalList extends AbsList {

    public VerticalList(String name) {
        super(name);
        setOrientation(Orientation.VERTICAL);
    }

    @Override
    protected void measureChild(b_2 actor) {
        int widthToMeasure, heightToMeasure;
        // Example: a list width of 300 with a left margin of 10 and a right margin of 20 gives an
        // exact width of 270.
        widthToMeasure =
                b_2.c.c(getMeasuredWidth() - (actor.getLeftMargin() + actor.getRightMargin()),
                        View.MeasureSpec.EXACTLY);
        int actorHeight = actor.getDesiredHeight();
        if (actorHeight >= 0){//state size measure
            heightToMeasure =
                    b_2.c.c(actor.getDesiredHeight(), View.MeasureSpec.EXACTLY);
        }else if(actorHeight != -1){//for wrap_content state
            // Wrap-content items get View.MeasureSpec.UNSPECIFIED (spec 0), so their height is
            // unbounded.
            heightToMeasure =
                    b_2.c.c(0,
                            0);
        }else {//for match parent
            heightToMeasure =
                    b_2.c.c(getMeasuredHeight(), View.MeasureSpec.EXACTLY);
        }
        actor.measure(widthToMeasure, heightToMeasure);
        actor.layoutingMeasured();
    }
}
