/*
 * Shows the time range of a program list's active program as a tappable strip on a screen, with an
 * arrow icon on each side. The constructor builds a horizontal group of icon, text and icon and
 * adds it to the screen. setProgram then binds a ProgramList, pushes its current active program
 * once and registers this object as the list's change listener. Each later change rewrites the
 * text, decides for each icon whether it is shown, and reapplies the hide flag. Tapping the group
 * asks the list to scroll back to its now program.
 */
package tv.privara.frontstagesdk.widget.programlist;

import android.view.Gravity;

import com.badlogic.gdx.k.a.b_2;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.util.TimeHelper;
import tv.privara.frontstagesdk.widget.ImageActor;
import tv.privara.frontstagesdk.widget.LinearGroup;
import tv.privara.frontstagesdk.widget.TextActor;

public class ProgramDataTracker implements ProgramList.ProgramChangeListener
{
    /**
     * Used both as the text's font size and as the icons' height, so the arrows match the text
     * line.
     */
    private static final int DATA_HEIGHT = MiscHelper.getPixelDimen(R.dimen.program_epg_data_font_size);
    private static final float LEFT_MARGIN_KOEF = 0.05f;      // 5% from left

    /**
     * Kept so that onProgramChanged, which resets the group's visibility on every change, does not
     * undo a setHide(true).
     */
    private boolean mHide = false;

    private TextActor mData;
    ImageActor mPrevProgramBackButton;
    ImageActor mNextProgramBackButton;
    private LinearGroup mGroup;

    private ProgramList mProgramList;

    public ProgramDataTracker(final AbstractScreen screen)
    {
        mData = new TextActor(null);
        mData.setDesiredSize(-2, -2);
        mData.setFontSize(DATA_HEIGHT);
        mData.setFontStyle(TextActor.FontStyle.BOLD);
        mData.setAlignment(TextActor.VAlignment.CENTER);
        mData.touchable = false;

        mNextProgramBackButton = new ImageActor(null);
        mNextProgramBackButton.setDesiredSize(-2, DATA_HEIGHT);
        mNextProgramBackButton.setKeepAspect(ImageActor.KeepAspect.Horizontal);
        mNextProgramBackButton.setImageResource(R.drawable.btn_back_epg_left);
        mNextProgramBackButton.touchable = false;

        mPrevProgramBackButton = new ImageActor(null);
        mPrevProgramBackButton.setDesiredSize(-2, DATA_HEIGHT);
        mPrevProgramBackButton.setKeepAspect(ImageActor.KeepAspect.Horizontal);
        mPrevProgramBackButton.setImageResource(R.drawable.btn_back_epg_right);
        mPrevProgramBackButton.touchable = false;

        mGroup = new LinearGroup(null);
        mGroup.setDesiredSize(-2, -2);
        mGroup.setGravity(Gravity.LEFT | Gravity.TOP);
        // The first margin value is 5% of the screen width, truncated to int (1920 px gives 96);
        // the last is half the action-bar height.
        mGroup.setMargin(
                (int)(screen.getWidth() * LEFT_MARGIN_KOEF),
                0,
                0,
                (int)(screen.getActionBarHeight() * 0.5f));
        mGroup.setBaseLineAligned(true);
        mGroup.setInterceptable(true);
        mGroup.setDividerSize(MiscHelper.getIntPixelDimen(R.dimen.default_components_margin));
        mGroup.touchable = true;
        mGroup.setChangeAlphaOnTouch(true);
        mGroup.setActorClickListener(new b_2.b_3()
        {
            @Override
            public void onActorClicked(b_2 actor)
            {
                // Null until setProgram runs, so taps before binding do nothing.
                if (mProgramList != null)
                    mProgramList.scrollToNow();
            }
        });
        mGroup.addActor(mPrevProgramBackButton);
        mGroup.addActor(mData);
        mGroup.addActor(mNextProgramBackButton);
        screen.addActor(mGroup);
    }

    public b_2 getActor()
    {
        return mGroup;
    }

    @Override
    public void onProgramChanged(ProgramModel program)
    {
        mData.setText(program == null ? null :
            TextHelper.upperCaseString(TimeHelper.getFmtTimeRange(program.startTime, program.endTime))
        );

        if (program != null)
        {
            // Needs setProgram to have stored the list first. An icon gets visibility 1 only when
            // the program type matches (0 for one icon, 2 for the other) and the list still holds
            // its now program.
            boolean canScrollToNow = mProgramList.canScrollToNow();
            mPrevProgramBackButton.setVisibility(program.getType() == 0 && canScrollToNow ? 1 : 3);
            mNextProgramBackButton.setVisibility(program.getType() == 2 && canScrollToNow ? 1 : 3);
        }
        else
        {
            mPrevProgramBackButton.setVisibility(3);
            mNextProgramBackButton.setVisibility(3);
        }

        mGroup.setVisibility(mHide ? 3 : 1);
    }

    public void setHide(boolean hide)
    {
        mHide = hide;
        mGroup.setVisibility(hide ? 3 : 1);
    }

    /**
     * mProgramList is assigned first because onProgramChanged reads it. The current active program
     * is pushed before the listener is registered, so the strip reflects the list at once rather
     * than waiting for the next change.
     */
    public void setProgram(ProgramList programList)
    {
        mProgramList = programList;
        onProgramChanged(mProgramList.getActiveProgram());
        mProgramList.setProgramChangeListener(this);
    }
}
