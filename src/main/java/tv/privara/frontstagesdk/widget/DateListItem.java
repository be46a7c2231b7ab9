/*
 * Row of three texts (date, title, cost) in which the title takes the width the other two leave.
 * onMeasure sets the date to 15% of the row width, measures all children, then remeasures the
 * title to exactly the leftover space. AnimationListener turns title scrolling on for the list's
 * loupe-active item when an animation ends focused, and off otherwise.
 */
package tv.privara.frontstagesdk.widget;

import android.view.View;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.l.a_2;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.factrories.TextFactory;
import tv.privara.frontstagesdk.widget.list.VerticalExpandableList;

public class DateListItem extends a_2 {
	public final static float LEFT_OFFSET_COEFF = 0.15f;
	public final static float RIGHT_OFFSET_COEFF = 0.05f;

	public final static int COMPONENTS_MARGIN = MiscHelper.getDefaultMargin();

	protected TextActor mDate;
	protected TextActor mTitle;
	protected TextActor mCost;

	public DateListItem(boolean compact) {
		super(null);

		setDesiredSize(-1, MiscHelper.getPixelDimen(R.dimen.default_list_item_height));
		
		mDate = TextFactory.createListStyleText(compact);
		mDate.setAlignment(BitmapFont.HAlignment.RIGHT);

		mTitle = TextFactory.createListStyleText(compact);
		mTitle.setAlignment(BitmapFont.HAlignment.LEFT);
		mTitle.setMargin(COMPONENTS_MARGIN, 0, 0, 0);

		mCost = TextFactory.createListStyleText(compact);
		mCost.setAlignment(BitmapFont.HAlignment.RIGHT);
		mCost.setMargin(COMPONENTS_MARGIN, 0, 0, 0);

		addActor(mDate);
		addActor(mTitle);
		addActor(mCost);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = b_2.c.b(widthMeasureSpec);
		mDate.setDesiredSize((int) (width * LEFT_OFFSET_COEFF), -1);
		mCost.setDesiredSize(-2, -1);

		// Measure for size
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// For a width of 1000, a date of 150, a cost of 120 and a margin of 10, this gives 1000 -
		// 150 - 120 - 20 - 50 = 660. The value is not clamped at zero.
		int titleAvailableWidth = width
				- mDate.getMeasuredWidth()
				- mCost.getMeasuredWidth()
				- COMPONENTS_MARGIN * 2
				- (int) (width * RIGHT_OFFSET_COEFF);

		// This measure runs after super.onMeasure, so it replaces the title's earlier measurement
		// with an exact width and the row's measured height.
		mTitle.measure(
				b_2.c.c(titleAvailableWidth, View.MeasureSpec.EXACTLY),
				b_2.c.c(getMeasuredHeight(), View.MeasureSpec.EXACTLY)
		);
	}

	public void setTitleScrolling(boolean scroll) {
		mTitle.setScrollHorizontal(scroll);
		// Turning scrolling on restarts it from the beginning. Turning it off resets the title to
		// its start.
		if (scroll) {
			mTitle.restartScroll();
		} else {
			mTitle.resetScroll();
		}
	}

	@Override
	public void onLayout(int width, int height) {
		b_2.e layouter;

		// Each layouter gets the actor before it in the row: the date gets this group, the title
		// gets the date, and the cost gets the title.
		layouter = getLayouter(mDate);
		layouter.f(this);

		layouter = getLayouter(mTitle);
		layouter.o(mDate);

		layouter = getLayouter(mCost);
		layouter.o(mTitle);
	}

	public static class AnimationListener implements VerticalExpandableList.AnimationListener {
		private final VerticalExpandableList mList;

		public AnimationListener(VerticalExpandableList list) {
			mList = list;
		}
		
		/**
		 * Progress updates are ignored. Only the finished event changes scrolling.
		 */
		@Override
		public void onAnimation(float progress, int duration) {

		}

		@Override
		public void onAnimationFinished(boolean focused) {
			if (focused) {
				// The cast requires the list's loupe-active actor to be a DateListItem, or it
				// throws ClassCastException.
				DateListItem item = (DateListItem) mList.getLoupeActiveActor();
				item.setTitleScrolling(true);
			} else {
				DateListItem item = (DateListItem) mList.getLoupeActiveActor();
				item.setTitleScrolling(false);
			}
		}

	}
}
