/*
 * Places a band of text labels (VOD name, optional episode) at the top of a screen, sized to the
 * pager's top space. It is created and attached only through inside, then filled with the add
 * methods and emptied with clear. On layout the labels are centered vertically in the part of that
 * band above the buttons bar when they fit there.
 */
package tv.privara.frontstagesdk.media.common;

import android.view.Gravity;

import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.l.a_2;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.model.Series;
import tv.privara.frontstagesdk.model.VODShortItemModel;
import tv.privara.frontstagesdk.screens.PagerScreen;
import tv.privara.frontstagesdk.widget.LinearGroup;
import tv.privara.frontstagesdk.widget.ScreenButtonsBar;
import tv.privara.frontstagesdk.widget.factrories.TextFactory;

public class ContentLabelsGroup extends a_2 {

    LinearGroup mLabels;

    private ContentLabelsGroup() {
        super(null);
        mLabels = new LinearGroup(null);
        mLabels.setOrientation(1);
        mLabels.setDesiredSize(-1, -2);
        mLabels.setBaseLineAligned(true);
        addActor(mLabels);
    }

    /**
     * Height is the pager's top space when the screen is a PagerScreen, otherwise a value computed
     * for the screen; the group adds itself to the screen before returning.
     */
    public static ContentLabelsGroup inside(AbstractScreen screen) {
        ContentLabelsGroup labels = new ContentLabelsGroup();
        labels.setDesiredSize(-1,
                screen instanceof PagerScreen ?
                ((PagerScreen) screen).getTopSpaceHeight() :
                PagerScreen.calculateExtraTopSpaceHeight(screen));
        labels.setGravity(Gravity.TOP);
        screen.addActor(labels);
        return labels;
    }

    public void addEpisodeLabel(Series series) {
        // A null series adds no label, so movies show only the VOD name.
        if (series != null) {
            mLabels.addActor(TextFactory.createEpisodeLabel(series));
        }
    }

    public void addVodName(VODShortItemModel item) {
        mLabels.addActor(TextFactory.createVodLabel(item));
    }

    @Override
    public void clear() {
        mLabels.clear();
    }

    @Override
    public void onLayout(int width, int height) {
        b_2.getLayouter(mLabels);
        // center labels vertically in the space above the buttons bar when they fit
        if (mLabels.getMeasuredHeight() < height - ScreenButtonsBar.HEIGHT) {
            mLabels.y = (height - ScreenButtonsBar.HEIGHT - mLabels.getMeasuredHeight()) / 2;
        }
    }

}
