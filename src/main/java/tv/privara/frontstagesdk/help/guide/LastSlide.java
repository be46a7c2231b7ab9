/*
 * Builds the closing page of the guide: a bold thanks heading that always shows, a description
 * that shows only on first start, and repeat and close buttons that show only on first start on a
 * non-STB device. Repeat asks the callback to go back, while the close button or a tap on the
 * inherited background asks it to close. The layout ties the heading to the description only while
 * the description is visible.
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

public class LastSlide extends SpecialSlide {

    private TextActor mTitleView;
    private TextActor mThanksView = new TextActor(null);
    private LinearGroup mRepeatGroup;
    private LinearGroup mCloseGroup;

    public LastSlide(String name) {
        super(name);

        mThanksView.setDesiredSize(-1, -2);
        mThanksView.setAlignment(BitmapFont.HAlignment.CENTER);
        mThanksView.setFontStyle(TextActor.FontStyle.BOLD);
        mThanksView.setText(TextHelper.getUpperCaseString(R.string.help_thanks));
        mThanksView.setResourceFontSize(R.dimen.guide_font_size);
        addActor(mThanksView);

        mTitleView = new TextActor(null);
        mTitleView.setDesiredSize(-1, -2);
        mTitleView.setAlignment(BitmapFont.HAlignment.CENTER);
        mTitleView.setResourceFontSize(R.dimen.guide_font_size);
        mTitleView.setText(TextHelper.getUpperCaseString(R.string.help_thanks_description));
        addActor(mTitleView);

        mRepeatGroup = new LinearGroup(null);
        mRepeatGroup.setDesiredSize(-2, -2);
        mRepeatGroup.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        mRepeatGroup.setBaseLineAligned(true);
        mRepeatGroup.setDividerSize(MiscHelper.getIntPixelDimen(R.dimen.default_components_margin));
        mRepeatGroup.setMargin(BUTTON_CORNER_MARGIN);
        mRepeatGroup.setInterceptable(true);
        mRepeatGroup.setActorClickListener(this);
        ImageActor repeatIcon = new ImageActor(null);
        repeatIcon.setDesiredSize(-2, -2);
        repeatIcon.setImageResource(R.drawable.help_repeat);
        repeatIcon.touchable = false;
        mRepeatGroup.addActor(repeatIcon);
        TextActor repeatText = new TextActor(null);
        repeatText.setDesiredSize(-2, -2);
        repeatText.setResourceFontSize(R.dimen.guide_button_font_size);
        repeatText.touchable = false;
        repeatText.setText(TextHelper.getUpperCaseString(R.string.help_back));
        mRepeatGroup.addActor(repeatText);
        addActor(mRepeatGroup);

        mCloseGroup = new LinearGroup(null);
        mCloseGroup.setDesiredSize(-2, -2);
        mCloseGroup.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        mCloseGroup.setBaseLineAligned(true);
        mCloseGroup.setDividerSize(MiscHelper.getIntPixelDimen(R.dimen.default_components_margin));
        mCloseGroup.setMargin(BUTTON_CORNER_MARGIN);
        mCloseGroup.setInterceptable(true);
        mCloseGroup.setActorClickListener(this);
        TextActor closeText = new TextActor(null);
        closeText.setDesiredSize(-2, -2);
        closeText.setResourceFontSize(R.dimen.guide_button_font_size);
        // The close button is labelled with the app name and reuses the help_next icon.
        closeText.setText(TextHelper.getUpperCaseString(R.string.app_name));
        closeText.touchable = false;
        mCloseGroup.addActor(closeText);
        ImageActor closeIcon = new ImageActor(null);
        closeIcon.setDesiredSize(-2, -2);
        closeIcon.setImageResource(R.drawable.help_next);
        closeIcon.touchable = false;
        mCloseGroup.addActor(closeIcon);
        addActor(mCloseGroup);

        // Makes the full-size background from SpecialSlide clickable, so a tap anywhere outside
        // the buttons also ends the guide. Doing this here rather than in SpecialSlide keeps
        // FirstSlide's background without a click listener.
        mBackground.setActorClickListener(this);

        // Run here because setMode skips updateModeInternal when the mode stays false, so the
        // visibilities and gravities would otherwise never be set.
        updateModeInternal();
    }

    @Override
    public void onActorClicked(b_2 actor) {
        // Relies on setCallback having been called; the background and the close group lead to the
        // same action.
        if (actor == mRepeatGroup)
            mCallback.onRepeatClick();

        else if (actor == mCloseGroup || actor == mBackground)
            mCallback.onCloseClick();
    }

    @Override
    public void onLayout(int width, int height) {
        super.onLayout(width, height);

        // Only in first-start mode, when the description is visible; otherwise the heading keeps
        // the placement from the base layout.
        if (mIsFirstStart)
            b_2.getLayouter(mThanksView).a(mTitleView);
    }

    @Override
     protected void updateModeInternal() {
         // Example: at first start on a phone all three get visibility 1; on an STB the
         // description still gets 1 but both buttons get 3; on a later start all three get 3.
         mTitleView.setVisibility(mIsFirstStart ? 1 : 3);
         mRepeatGroup.setVisibility((mIsFirstStart && !TheApplication.isStb()) ? 1 : 3);
         mCloseGroup.setVisibility((mIsFirstStart && !TheApplication.isStb()) ? 1 : 3);
         
         if (mIsFirstStart) {
            mTitleView.setGravity(Gravity.CENTER);
            mThanksView.setGravity(Gravity.CENTER);
            // The bottom margin under the heading is set only in this branch, while the heading is
            // centered in both modes.
            mThanksView.setMargin(0, 0, TITLE_BOTTOM_MARGIN, 0);
        }
        
        else {
            mThanksView.setGravity(Gravity.CENTER);
        }
     }
}
