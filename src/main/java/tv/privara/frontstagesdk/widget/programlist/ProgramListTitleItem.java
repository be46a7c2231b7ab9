/*
 * Draws one header row of a program list with the start time, an optional LIVE badge and the
 * program title. setCurrent picks the colors, font style and badge visibility for a program.
 * onLayout then chooses one of two placements depending on whether the badge is visible, so each
 * setCurrent call can change the layout. onMeasure gives the time 15% and the title 85% of the
 * width offered before the base measure runs. setMarkFuturePrograms only takes effect on the next
 * setCurrent call.
 */
package tv.privara.frontstagesdk.widget.programlist;

import android.view.Gravity;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.l.a_2;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TimeHelper;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.TextButton;

public class ProgramListTitleItem extends a_2 {
	
	private final static int DEFAULT_MARGIN = MiscHelper.getPixelDimen(R.dimen.default_components_margin);
	
	/**
	 * When true, which is the default, programs of type 2 are drawn in the future-program color.
	 */
	private boolean mMarkFuturePrograms = true;

	private ProgramModel mProgram;
	
	private TextActor mTime;
	private TextButton mLiveIcon;
	private TextActor mTitle;
	
	public ProgramListTitleItem(String name) {
		super(name);
		setLayoutWithGravity(true);
		
		mTime = new TextActor((String) null);
		mTime.setDesiredSize(0, -1);
		mTime.setResourceFontSize(R.dimen.default_font_size_large);
		mTime.setAlignment(BitmapFont.HAlignment.RIGHT, TextActor.VAlignment.CENTER);
		mTime.setMargin(0, DEFAULT_MARGIN, 0, 0);
		mTime.setSingleLine(true);
		addActor(mTime);
		
		mLiveIcon = new TextButton((String) null);
		mLiveIcon.touchable = false;
		mLiveIcon.setDesiredSize(-2, MiscHelper.getPixelDimen(R.dimen.default_font_size_large));
		mLiveIcon.setText("LIVE");
		mLiveIcon.setGravity(Gravity.CENTER_VERTICAL);
		mLiveIcon.setResourceFontSize(R.dimen.program_live_icon_font_size);
		// Hidden until a program of type 1 is set; setCurrent hides it again for any other type,
		// so a reused row drops the badge.
		mLiveIcon.setVisibility(3);
		addActor(mLiveIcon);

		mTitle = new TextActor((String) null);
		mTitle.setDesiredSize(0, -1);
		mTitle.setResourceFontSize(R.dimen.default_font_size_large);
		mTitle.setAlignment(BitmapFont.HAlignment.LEFT, TextActor.VAlignment.CENTER);
		mTitle.setSingleLine(true);
		addActor(mTitle);
	}
	
	@Override
	public void onLayout(int width, int height) {
		super.onLayout(width, height);

		e layouter;
		if (mLiveIcon.isVisible()) {
			layouter = getLayouter(mLiveIcon);
			layouter.m();
			// With the badge visible, it is placed at 15% of the width (150 on a 1000-pixel row),
			// and the title follows it, shifted one margin further right.
			mLiveIcon.setPosition((int)(width * 0.15f), mLiveIcon.getBottom());

			layouter = getLayouter(mTitle);
			layouter.o(mLiveIcon);
			mTitle.setPosition(mTitle.getLeft() + DEFAULT_MARGIN, mTitle.getBottom());

			layouter = getLayouter(mTime);
			layouter.n(mLiveIcon);
		} else {
			layouter = getLayouter(mTitle);
			layouter.m();
			// Without the badge, the title itself starts at the 15% mark, and the time is placed
			// relative to the title.
			mTitle.setPosition((int)(width * 0.15f), mTitle.getBottom());

			layouter = getLayouter(mTime);
			layouter.n(mTitle);
		}
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = c.b(widthMeasureSpec);
		
		// Set before super.onMeasure so that the base measure uses these widths; a width of 1000
		// gives a 150 time column and an 850 title column.
		mTime.setDesiredSize((int)(width * 0.15f), -1);
		mTitle.setDesiredSize((int)(width * 0.85f), -1);
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void setCurrent(boolean isCurrentProgram, ProgramModel program) {
		mProgram = program;
		
		// The base color is chosen once and applied to the time, the title and the badge; type 2
		// programs may replace it for the time and the title below.
		com.badlogic.gdx.graphics.b_2 color = MiscHelper.colorFrom(isCurrentProgram ? R.color.active_color : R.color.non_active_color);
		
		mTime.setFontStyle(isCurrentProgram ? TextActor.FontStyle.BOLD : TextActor.FontStyle.BOOK);
		mTime.setText(TimeHelper.getDateFormatter_HHmm().format(program.getStartTimeDate()));
		mTime.setColor(color);
		
		mTitle.setFontStyle(isCurrentProgram ? TextActor.FontStyle.BOLD : TextActor.FontStyle.BOOK);
		mTitle.setText(mProgram.getName());
		mTitle.setColor(color);
		// Only rows that are not current get an ellipsis on their title.
		mTitle.setEllipsis(! isCurrentProgram);

		mLiveIcon.setColor(color);
		int type = program.getType();
		if (type == 2) {
			if(mMarkFuturePrograms) {
				// The time and the title each get their own color object from colorFrom, which is
				// then combined with the base color through b.
				com.badlogic.gdx.graphics.b_2 futureColor = MiscHelper.colorFrom(R.color.future_programs_in_list);
				futureColor.b(color);
				mTime.setColor(futureColor);

				futureColor = MiscHelper.colorFrom(R.color.future_programs_in_list);
				futureColor.b(color);
				mTitle.setColor(futureColor);
			} else {
				mTime.setColor(color);
				mTitle.setColor(color);
			}
		}
		// Badge visibility is set on every call, so a reused row shows the badge only for type 1
		// programs.
		if (type == 1) {
			mLiveIcon.setVisibility(1);
		} else {
			mLiveIcon.setVisibility(3);
		}
	}
	
	public void setMarkFuturePrograms(boolean isMark) {
		mMarkFuturePrograms = isMark;
	}
	
	/**
	 * Turning scrolling on restarts the title scroll, and turning it off resets it.
	 */
	public void setTitleScrolling(boolean isScrolling) {
		mTitle.setScrollHorizontal(isScrolling);
		if (isScrolling) {
			mTitle.restartScroll();
		} else {
			mTitle.resetScroll();
		}
	}
}
