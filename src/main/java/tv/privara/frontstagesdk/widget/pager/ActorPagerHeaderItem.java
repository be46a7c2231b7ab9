/*
 * Header title item with a plain and a bold text version that show the same text, the bold one
 * colored with the active color. VISIBLE_HEIGHT is computed once, at class initialization, by
 * building a throwaway bold item and measuring it.
 */
package tv.privara.frontstagesdk.widget.pager;

import com.badlogic.gdx.k.a.b_2;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.SizeHelper;
import tv.privara.frontstagesdk.widget.AbstractListHeaderItem;
import tv.privara.frontstagesdk.widget.TextActor;

public class ActorPagerHeaderItem extends AbstractListHeaderItem {

    /**
     * Worked out at class load, so the title font size resource must already resolve then.
     */
    public static final int VISIBLE_HEIGHT = calculateHeight();

    public ActorPagerHeaderItem(String name) {
        super(name);
    }

    private static int calculateHeight() {
        // A bold item is built only for measuring; its measured height becomes VISIBLE_HEIGHT.
        TextActor testActor = (TextActor) new ActorPagerHeaderItem(null).createGroup(true);
        testActor.measure(b_2.c.c(0, 0),
                b_2.c.c(0, 0));
        return testActor.getMeasuredHeight();
    }

    @Override
    protected TextActor createGroup(boolean boldItem) {
        TextActor actor = new TextActor(null);
        actor.setFontSize(SizeHelper.getDPScaledDimen(R.dimen.material_font_size_title));
        // Both styles use the same scaled title font size; only the weight differs.
        actor.setFontStyle(boldItem ? TextActor.FontStyle.BOLD : TextActor.FontStyle.BOOK);

        return actor;
    }

    /**
     * Both versions come from createGroup, which returns TextActor, so the casts hold.
     */
    public void setText(String text) {
        ((TextActor) getThin()).setText(text);
        TextActor boldActor = (TextActor) getBold();
        boldActor.setText(text);
        boldActor.setColor(MiscHelper.colorFrom(R.color.active_color));
    }
}
