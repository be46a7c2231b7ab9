/*
 * Shows a single bold, static help text read from a string resource, with no behaviour on show or
 * hide. The text actor is created and added once in the constructor. Each layout pass decreases y
 * by TOP_OFFSET before the superclass layout, then applies the text's layouter relative to this
 * tab.
 */
package tv.privara.frontstagesdk.help.tabs;

import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.l.a_2;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.tabs.Tab;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.TextActor;

public class SimpleInfoTab extends a_2 implements Tab {
    /**
     * Both dimensions are converted to integer pixels once, when the class loads.
     */
    private static final int FONT_SIZE = MiscHelper.getIntPixelDimen(R.dimen.help_font_size);
    private static final int TOP_OFFSET = MiscHelper.getIntPixelDimen(R.dimen.help_tab_info_top_offset);
    @SuppressWarnings("unused")
    private final GLListener glListener;
    private final TextActor infoText;

    public SimpleInfoTab(GLListener glListener) {
        super(null);
        this.glListener = glListener;

        setDesiredSize(-1, -1);
        setLayoutWithGravity(true);

        infoText = createInfoText();
    }

    private TextActor createInfoText() {
        TextActor infoText = new TextActor(null);
        infoText.setDesiredSize(-2, -2);
        infoText.setText(TextHelper.getString(R.string.help_simple_info));
        infoText.setFontSize(FONT_SIZE);
        infoText.setFontStyle(TextActor.FontStyle.BOLD);
        addActor(infoText);
        return infoText;
    }

    @Override
    public void onTabShown() {
    }

    @Override
    public void onTabHide() {
    }

    @Override
    public void onLayout(int width, int height) {
        y -= TOP_OFFSET;
        super.onLayout(width, height);

        b_2.e layouter = b_2.getLayouter(infoText);
        layouter.d(this);
        layouter.i(this);
    }
}
