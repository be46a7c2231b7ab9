/*
 * Builds the opening page of the guide: a centered description, a bold welcome heading, and skip
 * and next buttons pinned to the bottom corners. One test, first start on a device that is not an
 * STB, picks the description and sets both buttons' visibility, so the two always change together.
 * Clicks on the button groups go back through the callback inherited from SpecialSlide.
 */
package tv.privara.frontstagesdk.help.guide;

import android.view.Gravity;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.k.a.b_2;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.ImageActor;
import tv.privara.frontstagesdk.widget.LinearGroup;
import tv.privara.frontstagesdk.widget.TextActor;

public class FirstSlide extends SpecialSlide {

    private TextActor mWelcome;
    private TextActor mTitleView = new TextActor(null);
    private LinearGroup mSkipGroup;
    private LinearGroup mNextGroup;

    public FirstSlide(String name) {
        super(name);

        mTitleView.setDesiredSize(-1, -2);
        mTitleView.setMargin(0, 0, 0, 0);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setAlignment(BitmapFont.HAlignment.CENTER);
        mTitleView.setResourceFontSize(R.dimen.guide_font_size);
        addActor(mTitleView);

        mWelcome = new TextActor(null);
        mWelcome.setDesiredSize(-1, -2);
        mWelcome.setMargin(0, 0, TITLE_BOTTOM_MARGIN, 0);
        mWelcome.setGravity(Gravity.CENTER);
        mWelcome.setFontStyle(TextActor.FontStyle.BOLD);
        mWelcome.setAlignment(BitmapFont.HAlignment.CENTER);
        mWelcome.setResourceFontSize(R.dimen.guide_font_size);
        mWelcome.setText(TextHelper.getUpperCaseString(R.string.help_welcome));
        addActor(mWelcome);

        mSkipGroup = new LinearGroup(null);
        mSkipGroup.setDesiredSize(-2, -2);
        mSkipGroup.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        mSkipGroup.setBaseLineAligned(true);
        mSkipGroup.setDividerSize(MiscHelper.getIntPixelDimen(R.dimen.default_components_margin));
        mSkipGroup.setMargin(BUTTON_CORNER_MARGIN);
        // The group itself takes the click; its icon and label are made untouchable so that a tap
        // on either reaches the group that onActorClicked compares against.
        mSkipGroup.setInterceptable(true);
        mSkipGroup.setActorClickListener(this);
        ImageActor skipIcon = new ImageActor(null);
        skipIcon.setDesiredSize(-2, -2);
        skipIcon.setImageResource(R.drawable.help_skip);
        skipIcon.touchable = false;
        mSkipGroup.addActor(skipIcon);
        TextActor skipText = new TextActor(null);
        skipText.setDesiredSize(-2, -2);
        skipText.setResourceFontSize(R.dimen.guide_button_font_size);
        skipText.touchable = false;
        skipText.setText(TextHelper.getUpperCaseString(R.string.help_skip));
        mSkipGroup.addActor(skipText);
        addActor(mSkipGroup);

        mNextGroup = new LinearGroup(null);
        mNextGroup.setDesiredSize(-2, -2);
        mNextGroup.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        mNextGroup.setBaseLineAligned(true);
        mNextGroup.setDividerSize(MiscHelper.getIntPixelDimen(R.dimen.default_components_margin));
        mNextGroup.setMargin(BUTTON_CORNER_MARGIN);
        mNextGroup.setInterceptable(true);
        mNextGroup.setActorClickListener(this);
        TextActor nextText = new TextActor(null);
        nextText.setDesiredSize(-2, -2);
        nextText.setResourceFontSize(R.dimen.guide_button_font_size);
        nextText.setText(TextHelper.getUpperCaseString(R.string.help_next));
        nextText.touchable = false;
        mNextGroup.addActor(nextText);
        ImageActor nextIcon = new ImageActor(null);
        nextIcon.setDesiredSize(-2, -2);
        nextIcon.setImageResource(R.drawable.help_next);
        nextIcon.touchable = false;
        mNextGroup.addActor(nextIcon);
        addActor(mNextGroup);

        // Needed because mIsFirstStart starts false and setMode returns early when the value does
        // not change; without this call, setMode(false) would leave the title without text and the
        // buttons at their default visibility.
        updateModeInternal();
    }

    @Override
    public void onActorClicked(b_2 actor) {
        // Compares by identity against the two groups and ignores any other actor. Relies on
        // setCallback having run first, which GuideScreen does right after constructing the slide.
        if (actor == mSkipGroup)
            mCallback.onCloseClick();
        else if (actor == mNextGroup)
            mCallback.onNextClick();
    }

    @Override
    public void onLayout(int width, int height) {
        super.onLayout(width, height);
        b_2.getLayouter(mWelcome).a(mTitleView);
    }

    @Override
    protected void updateModeInternal() {
        // Example: on a phone at first start this gives help_welcome_description and visibility 1
        // for both buttons; on an STB, or on a later start, it gives help_browse_mini_guide and
        // visibility 3 for both.
        String titleString = TextHelper.getString((mIsFirstStart && !TheApplication.isStb()) ? R.string.help_welcome_description : R.string.help_browse_mini_guide);
        mTitleView.setText(titleString);

        mSkipGroup.setVisibility((mIsFirstStart && !TheApplication.isStb()) ? 1 : 3);
        mNextGroup.setVisibility((mIsFirstStart && !TheApplication.isStb()) ? 1 : 3);
    }
}
