/*
 * Builds a list header row with a title and a check-mark image side by side. createGroup makes the
 * row and picks a bolder font and icon when focused. setMark and setText find the title and check
 * actors by fixed IDs in both the thin and bold groups, and update the two copies together. They
 * rely on the same IDs that createGroup assigns.
 */
package tv.privara.frontstagesdk.subscription;

import com.badlogic.gdx.k.a.e;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.SizeHelper;
import tv.privara.frontstagesdk.widget.AbstractListHeaderItem;
import tv.privara.frontstagesdk.widget.ImageActor;
import tv.privara.frontstagesdk.widget.LinearGroup;
import tv.privara.frontstagesdk.widget.TextActor;

public class SubscriptionHeaderItem extends AbstractListHeaderItem {

    /**
     * These IDs tie createGroup to the later findActor lookups, so renaming one side makes the
     * lookup miss.
     */
    private static final String TITLE_ID = "SubscriptionTitleItemView_Title";
    private static final String CHECK_ID = "SubscriptionTitleItemView_Check";

    public SubscriptionHeaderItem(final String title) {
        super(title);
    }

    @Override
    protected LinearGroup createGroup(final boolean focused) {
        LinearGroup linearGroup = new LinearGroup(null);

        linearGroup.setDesiredSize(-2, -2);
        linearGroup.setBaseLineAligned(true);
        linearGroup.setDividerSize(MiscHelper.getDefaultMargin() / 2);

        TextActor textActor = new TextActor(TITLE_ID);
        textActor.setFontSize(SizeHelper.getDPScaledDimen(R.dimen.material_font_size_title));
        textActor.setFontStyle(focused ? TextActor.FontStyle.BOLD : TextActor.FontStyle.BOOK);
        textActor.setDesiredSize(-2, -2);

        linearGroup.addActor(textActor);

        ImageActor imageActor = new ImageActor(CHECK_ID);
        // The check height is three quarters of the title font size, truncated by the int cast: a
        // font size of 40 gives 30.
        imageActor.setDesiredSize(-1, (int) (textActor.getFontSize() * 0.75f));
        imageActor.setKeepAspect(ImageActor.KeepAspect.Horizontal);
        imageActor.setImageResource(focused ? R.drawable.check_mark_icon : R.drawable.check_mark_thin_icon);

        linearGroup.addActor(imageActor);

        return linearGroup;
    }

    public void setMark(final boolean on) {
        // visibility 1 shows the check mark, 2 hides it
        ImageActor thinImage = (ImageActor) ((com.badlogic.gdx.k.a.e) getThin()).findActor(CHECK_ID);
        thinImage.setVisibility(on ? 1 : 2);

        ImageActor boldImage = (ImageActor) ((com.badlogic.gdx.k.a.e) getBold()).findActor(CHECK_ID);
        // Only the bold copy is recoloured with the active color; setText does the same for the
        // title.
        MiscHelper.setColorFrom(boldImage.color, R.color.active_color);
        boldImage.setVisibility(on ? 1 : 2);
    }

    /**
     * The text is set on both copies so that either group shows the same title.
     */
    public void setText(final String text) {
        TextActor textActor = (TextActor) ((com.badlogic.gdx.k.a.e) getThin()).findActor(TITLE_ID);
        textActor.setText(text);

        textActor = (TextActor) ((com.badlogic.gdx.k.a.e) getBold()).findActor(TITLE_ID);
        textActor.setText(text);
        textActor.setColor(MiscHelper.colorFrom(R.color.active_color));
    }
}
