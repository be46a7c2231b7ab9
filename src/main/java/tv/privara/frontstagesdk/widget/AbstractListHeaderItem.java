/*
 * Header item that holds a thin first group and a bold second group, both built by the subclass's
 * createGroup. setStyle runs doTransition from one to the other: ACTIVE goes thin to bold,
 * NONACTIVE goes bold to thin.
 */
package tv.privara.frontstagesdk.widget;

import com.badlogic.gdx.k.a.b_2;

import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.pager.ActorPagerHeaderItem;

abstract public class AbstractListHeaderItem extends TransitionActor {
	public enum Style {
		NONACTIVE,
		ACTIVE;
	}
	/**
	 * Starts null, so the first setStyle call with either value always runs a transition.
	 */
	private Style mCurrentStyle = null;

	abstract protected b_2 createGroup(boolean bold);

	public AbstractListHeaderItem(String name) {
		super(name);
	}

	@Override
	protected b_2 createFirst() {
		return createGroup(false);
	}

	@Override
	protected b_2 createSecond() {
		return createGroup(true);
	}

	protected b_2 getBold() {
		return getSecond();
	}

	public Style getStyle() {
		return mCurrentStyle;
	}

	protected b_2 getThin() {
		return getFirst();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measured height is kept only when ActorPagerHeaderItem.VISIBLE_HEIGHT exceeds the
		// minimum touch size. Otherwise the height becomes that minimum, whatever was measured.
		setSize(getMeasuredWidth(), ActorPagerHeaderItem.VISIBLE_HEIGHT > MiscHelper.getTouchMinSize() ? getMeasuredHeight() : MiscHelper.getTouchMinSize());
	}

	public void setStyle(Style style) {
		if (mCurrentStyle != style) {
			mCurrentStyle = style;
			final b_2 from;
			final b_2 to;
			if (style == Style.NONACTIVE) {
				from = getBold();
				to = getThin();
			} else {
				from = getThin();
				to = getBold();
			}
			doTransition(from, to);
		}
	}
}
