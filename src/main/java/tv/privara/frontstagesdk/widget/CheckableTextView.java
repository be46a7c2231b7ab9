/*
 * Label with an optional check mark, built as a LinearGroup holding a TextActor title and an
 * ImageActor check. reorderActors rebuilds the children whenever the check's side or presence
 * changes. The checked state only switches the check's visibility, so it never rebuilds the
 * children. Bold switches both the title font and the check drawable, so the two stay matched.
 */
package tv.privara.frontstagesdk.widget;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.util.MiscHelper;

/**
 * Text actor with checkable features. It renders LinearGroup actor with two child - Title(TextActor) and Check(ImageActor)
 */
public class CheckableTextView extends LinearGroup {
	public static final String TITLE_ID = "CheckableTextView_Title";
	public static final String CHECK_ID = "CheckableTextView_Check";

	private static final int CHECK_SIZE = MiscHelper.getPixelDimen(R.dimen.checkable_textview_check_mark_size);
	private boolean mIsChecked = false;
	private boolean mCheckOnLeft = false;
	private boolean mIsBold = false;
	/**
	 * When false, the check is not a child at all. The checked state is still tracked and applies
	 * once the check is shown again.
	 */
	private boolean mShowCheck = true;
	private TextActor mTitle;
	private ImageActor mCheck;

	public CheckableTextView(String name) {
		super(name);

	    setBaseLineAligned(true);
	    setDividerSize(MiscHelper.getPixelDimen(R.dimen.checkable_textview_divider_size));

        mTitle = new TextActor(TITLE_ID);
		mTitle.setResourceFontSize(R.dimen.default_font_size_large);
		mTitle.touchable = false;
		mTitle.setDesiredSize(-2, -2);
		mTitle.setAlignment(BitmapFont.HAlignment.CENTER, TextActor.VAlignment.CENTER);

		mCheck = new ImageActor(CHECK_ID);
		mCheck.touchable = false;
        mCheck.setDesiredSize(CHECK_SIZE, CHECK_SIZE);
        mCheck.setVisibility(3);
        mCheck.setImageResource(R.drawable.check_mark_thin_icon);
        // Must come last, after both actors are set up, because it is what adds them to the group.
        reorderActors();
	}

	private void reorderActors() {
		// Removing every child first keeps re-adding from duplicating the title or check. Any
		// other actor a caller added to this group is dropped too.
		clear();

		if (mCheckOnLeft) {
			if (mShowCheck)
				addActor(mCheck);
			addActor(mTitle);
		}
		else {
			addActor(mTitle);
			if (mShowCheck)
				addActor(mCheck);
		}
	}

    public boolean isCheckOnLeft() {
        return mCheckOnLeft;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

	public void setBold(boolean bold) {
		// The guard skips reloading the check drawable when the weight is unchanged.
		if(mIsBold != bold) {
			mIsBold = bold;
			mTitle.setFontStyle(bold ? TextActor.FontStyle.BOLD : TextActor.FontStyle.BOOK);
			mCheck.setImageResource(bold ? R.drawable.check_mark_icon : R.drawable.check_mark_thin_icon);
		}
	}

    public void setCheckOnLeft(boolean checkOnLeft) {
        if(mCheckOnLeft != checkOnLeft) {
            mCheckOnLeft = checkOnLeft;
            reorderActors();
        }
    }

    public void setChecked(boolean value) {
        if(mIsChecked != value) {
            mIsChecked = value;
            // Only visibility changes, so the check keeps its slot in the row. requestLayout asks
            // for a new layout pass to reflect the change.
            mCheck.setVisibility(value ? 1 : 3);
		    mCheck.requestLayout();
        }
    }

    public void setColor(com.badlogic.gdx.graphics.b_2 color) {
	    mTitle.setColor(color);
	    mCheck.color.d(color);
    }

	public void setShowCheck(boolean showCheck) {
		// Unlike setCheckOnLeft, this rebuilds the children even when the value is unchanged.
		mShowCheck = showCheck;
		reorderActors();
	}

	public void setText(String text) {
        mTitle.setText(text);
    }

	public void setTextSizeRes(int textSize) {
        mTitle.setResourceFontSize(textSize);
    }
}
