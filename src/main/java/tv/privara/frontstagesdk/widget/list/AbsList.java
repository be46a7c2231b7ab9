/*
 * Implements a scrolling list widget that shows a sliding window of adapter items as children laid
 * out along one axis, with recycling, centering, key and touch navigation. Axis geometry goes
 * through mCoordinateResolver, which stays null until setOrientation is called, and nearly every
 * geometric helper dereferences it. Touch pans, flings, key presses and programmatic scrolls all
 * end up as a change of mNextScroll. onScroll applies that change through scrollBy, which bounds
 * the delta, drops children that leave the view, adds newly visible ones and positions them.
 * scrollToActive then picks the item at the center and may start a smooth scroll to center it.
 * mStartViewAdapterIndex and mEndViewAdapterIndex bound the drawn adapter range, so child i always
 * matches adapter index start + i, and mRecycledActors caches actors by adapter index.
 */
package tv.privara.frontstagesdk.widget.list;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.widget.Scroller;

import com.badlogic.gdx.backends.android.p;
import com.badlogic.gdx.graphics.g2d.a_2;
import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

import tv.privara.frontstagesdk.SingleTouchGestureDetector;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.widget.RectangleShape;
import tv.privara.frontstagesdk.widget.Recyclable;
import tv.privara.frontstagesdk.widget.Spinner;
import tv.privara.frontstagesdk.widget.list.adapter.ListAdapter;

/**
 * Subclasses supply measureChild and call setOrientation. The adapter reports data changes through
 * onChange, and recycle() only empties the list when setShouldRecycle(true) was called.
 */
public abstract class AbsList extends com.badlogic.gdx.k.a.e implements ListAdapter.DataObserver, Recyclable {

	/**
	 * Minimum main-axis movement, in pixels, before a drag is taken as a pan. It is read once for
	 * the whole class.
	 */
	private final static int TOUCH_SLOP = TheApplication.getAndroidViewConfiguration().getScaledTouchSlop();

	/**
	 * Scroll states passed to ScrollStateChangeListener. notifyScrollStateChanged reports only
	 * real changes, and IDLE is set by checkScrollingFinished once the active actor is exactly
	 * centered.
	 */
	public static final int IDLE_SCROLL_STATE = 0;
	/**
	 * Set by onFling.
	 */
	public static final int FLING_SCROLL_STATE = 1;
	/**
	 * Set by the pan path, onScroll(x, y, deltaX, deltaY).
	 */
	public static final int PAN_SCROLL_STATE = 2;
	/**
	 * Set when smoothDistanceScroll or the non-centerable branch of scroll() starts an animated
	 * scroll.
	 */
	public static final int SCROLL_ACTIVE_SCROLL_STATE = 3;

	/**
	 * Scroller duration in milliseconds for ordinary smooth scrolls, unless
	 * setDefaulScrollDuration changes it.
	 */
	private final static int DEFAULT_DURATION = 250;
	/**
	 * Base for the per-step duration of a big range scroll: max(1, 125 / (2 * indexDiff)). For a
	 * target 5 items away this gives 125 / 10 = 12 ms per step.
	 */
	protected static final int FULL_BIG_RANGE_SCROLL_DURATION = 125; // milliseconds

	/**
	 * Marks mBigRangeScrollDuration as not set by hand, so smoothScrollToIndex computes it.
	 */
	public static final int INVALID_DURATION = -1;
	/**
	 * A scroll bound index of this value means the outermost drawn child is used as the bound.
	 */
	public static final int DEFAULT_SCROLL_BOUND_INDEX = -1;

	/**
	 * Selects whether d-pad navigation scrolls in keyDown (DOWN) or in keyUp (UP).
	 */
	public enum NavigationKeyMode {DOWN, UP};

	public enum Orientation { HORIZONTAL, VERTICAL };
	/**
	 * Maps list geometry onto one axis. Every caller multiplies comparisons by
	 * getCoordinateDirectionSign, so a resolver whose list end is smaller than its start flips all
	 * direction tests.
	 */
	public static abstract class CoordinateResolver {
		protected final AbsList mList;

		public CoordinateResolver(AbsList list) {
			mList = list;
		}

		abstract Orientation getOrientation();
		/**
		 * Picks the main-axis component of an (x, y) pair; selectOrthCoordinate picks the other
		 * one.
		 */
		abstract public float selectCoordinate(float x, float y);
		abstract public float selectOrthCoordinate(float x, float y);

		abstract int getStart(b_2 actor);

		abstract int getEnd(b_2 actor);

		/**
		 * Moves from the start edge by half the size in the list direction. For start 100, size 40
		 * and sign -1 the center is 80.
		 */
		float getCenter(b_2 actor) {
			return getStart(actor) + getCoordinateDirectionSign() * getSize(actor) / 2f;
		}

		abstract int getSize(b_2 actor);

		abstract int getListStart();

		abstract int getListEnd();

		/**
		 * Absolute length, so start 0 / end 720 and start 720 / end 0 both give 720.
		 */
		float getListSize() {
			return Math.abs(getListEnd() - getListStart());
		}

		/**
		 * Item actors are placed with positionChild; the spinner is placed with
		 * positionChildNoMargin.
		 */
		abstract void positionChild(b_2 child, float offset);

		abstract void positionChildNoMargin(b_2 child, float offset);

		abstract int calcDistanceActors(b_2 actor1, b_2 actor2);

		abstract int calcAbsDistanceActors(b_2 actor1, b_2 actor2);

		abstract int calcDistanceActorToPoint(b_2 actor, Vector2 point);

		abstract int calcAbsDistanceActorToPoint(b_2 actor, Vector2 point);

		/**
		 * Called with the current scroll value as start and a signed distance. computeScrollOffset
		 * later reads the Scroller position back through selectCoordinate.
		 */
		public abstract void scrollerStartScroll(Scroller scroller, int startScroll, int distance, int duration);
		public abstract void scrollerFling(Scroller scroller, int startScroll, float velocity);

		/**
		 * The value is 0 when the list start equals its end. In that case the direction tests in
		 * boundScrolling are all false and deltas pass through unchanged.
		 */
		int getCoordinateDirectionSign() {
			return (int) Math.signum(getListEnd() - getListStart());
		}
	};

	/**
	 * Called from click() for keys and from onTap for touch, after onItemClickedInternal.
	 * Returning true stops the list from scrolling to a clicked item that is not active.
	 */
	public interface ItemClickListener {
		/**
		 * @return True to cancel default behavior of AbsList.
		 */
		boolean onItemClickListener(AbsList sender, ListAdapter<?> adapter,
				boolean isActive, int position, b_2 actor);
	}

	/**
	 * Called by recycleActor for each actor dropped by scrolling or by recycleAll, after
	 * Recyclable.recycle has run on it.
	 */
	public interface ActorRecyclerListener {
		void onActorRecycled(AbsList sender, b_2 actor);
	}

	public interface ScrollStateChangeListener {
		void onScrollStateChanged(int state);
	}

	/**
	 * Fired by notifyActiveChanged. The first forced notification goes through
	 * GdxHelper.runOnGdxThread instead of being called directly.
	 */
	public interface ActiveItemChangeListener {
		void onActiveItemChanged(AbsList sender, ListAdapter<?> adapter,
				int oldActiveIndex, b_2 oldActive,
				int newActiveIndex, b_2 newActive);
	}

	private ItemClickListener mItemClickListener;
	private ActorRecyclerListener mActorRecyclerListener;
	private ScrollStateChangeListener mScrollStateChangeListener;
	private ActiveItemChangeListener mActiveItemChangeListener;

	/**
	 * Gets touch events from onInterceptTouchEvent and onTouchEvent, and calls back into the tap,
	 * pan and fling handlers set up in initGestureDetector.
	 */
	protected SingleTouchGestureDetector mGestureDetector;

	/**
	 * Drives animated scrolls and flings; act() polls it each frame through computeScrollOffset.
	 */
	protected Scroller mScroller;

	/**
	 * Touch position of the last down or accepted drag, used to measure drag distance against
	 * TOUCH_SLOP.
	 */
	protected Vector2 mLastMotion = new Vector2();

	private int mDefaultScrollDuration = DEFAULT_DURATION;

	private static final int INVALID_INDEX = -1;

	/**
	 * Result holder for determineActorInfo. The single mTempActorInfo instance is shared, so each
	 * call overwrites the previous result.
	 */
	class ActorInfo {
		public b_2 actor;
		public int index;
	}
	private ActorInfo mTempActorInfo = new ActorInfo();

	/**
	 * The item under the list center, set by determineCurrentActive. Non-centerable lists instead
	 * set it in saveActiveOffset from the item at the list start. It is null after a reset until
	 * the next scroll.
	 */
	protected b_2 mActiveActor = null;

	/**
	 * Absolute scroll target and last applied value; onScroll applies their difference. For
	 * current 40 and next 55, the list scrolls by 15 and current becomes 55.
	 */
	protected int mNextScroll = 0;
	protected int mCurrentScroll = 0;

	protected boolean mFirstLayout = true; // first layout after data changed
	protected float mStartOffset = 0; // virtual (accumulated) offset of left child position
	/**
	 * Main-axis offset of the active actor, restored by fillListNextTime when the list is rebuilt
	 * outside the first layout.
	 */
	protected float mSavedActiveOffsetX  = 0;
	protected float mSavedActiveOffsetY  = 0;

	/**
	 * Inclusive adapter range of the drawn children. An empty range is encoded as end = start - 1.
	 */
	protected int mStartViewAdapterIndex = INVALID_INDEX;
	protected int mEndViewAdapterIndex = INVALID_INDEX;

	/**
	 * Snapshot of the children taken during onLayout, so obtainActor returns them without asking
	 * the adapter again. It is cleared before and after each layout.
	 */
	protected ArrayList<b_2> mActiveActors = new ArrayList<b_2>();
	/**
	 * Actors keyed by adapter index. They stay here after removal from children, and only onChange
	 * clears the map.
	 */
	protected SparseArray<b_2> mRecycledActors = new SparseArray<b_2>();

	/**
	 * Read by shouldTouchDownOnActor to decide whether touches reach item actors.
	 */
	private boolean mIsItemChildTouchable = false;
	private boolean mIsActiveItemTouchable = true;

	/**
	 * Adapter index of the active item. setActiveIndex clamps it to the adapter range.
	 */
	protected int mActiveIndex = 0;
	/**
	 * Recorded on every gesture touch down for subclasses to read.
	 */
	private int mActiveIndexWhenTouched = 0;
	/**
	 * Set once a drag passes TOUCH_SLOP, or on a touch down with no focused child; reset on touch
	 * up or cancel.
	 */
	protected boolean mDragged = false;
	private int mScrollState = IDLE_SCROLL_STATE;
	/**
	 * True from touch down until the list claims the gesture with disallowIntercepting.
	 */
	private boolean mCanDisallowInterceptParents = false;
	private int mDividerSize = 0;

	/**
	 * If this property is set to true, the divider area around an actor is considered a part of the actor
	 * when checking touch hits
	 */
	private boolean mCheckDividerAsActor = true;

	/**
	 * Adapter indexes of the items that limit scrolling in boundScrolling.
	 */
	private int mLeftScrollBoundIndex = DEFAULT_SCROLL_BOUND_INDEX;
	private int mRightScrollBoundIndex = DEFAULT_SCROLL_BOUND_INDEX;

	/**
	 * Set by onChange and cleared at the end of onLayout; while set, obtainActor rebinds every
	 * actor through the adapter.
	 */
	protected boolean mDataChanged = false;
	private boolean mNeedCliping = false;// need for cliping by scroll area
	/**
	 * When true, recycle() empties this list. addAndMeasureChild also relays out a reused nested
	 * list that has this flag.
	 */
	private boolean mShouldRecycle = false;
	private boolean mPanningEnabled = true;
	private boolean mFlingEnabled = true;
	private boolean mTapEnabled = true;
	/**
	 * When true, a drag starts a pan only if its main-axis movement exceeds its orthogonal
	 * movement.
	 */
	private boolean mStartPanCoaxial = false;
	/**
	 * Centerable lists keep the active item at the center, and bounds stop item centers at the
	 * list center. Other lists align items to the edges.
	 */
	private boolean mIsCenterable = true;
	/**
	 * Suppresses requestLayout while a scroll or a re-measure is applied.
	 */
	private boolean mLayoutBlocked = false;

	/**
	 * Target index of a multi-step scroll, or null when none is running.
	 */
	protected Integer mBigRangeScrollIndexBox = null;
	protected int mBigRangeScrollDuration = -1;
	protected boolean mBigRangeScrollingEnabled = true;
	/**
	 * Set by resetDrawingState. While it is true, act() skips the scroller, and the next onLayout
	 * clears all children.
	 */
	private boolean mClearOnLayout = true;
	private boolean mNotifyAdapterOnChanged = true;
	/**
	 * User setting; mNotifyFirstActiveChangedForce is its per-layout copy, live only during a
	 * first layout.
	 */
	private boolean mUserNotifyFirstActiveChangedForce = false;
	protected boolean mNotifyFirstActiveChangedForce = false;
	private NavigationKeyMode mNavigationKeyMode = NavigationKeyMode.DOWN;
	private RectangleShape mBackground = new RectangleShape(null);
	/**
	 * Drawn only in the free space before the first item or after the last, when enabled.
	 */
	protected Spinner mSpinner = Spinner.createDefaultProgressBar(Spinner.SpinnerStyle.MEDIUM, true);
	protected boolean mShowSpinnerAtStart = false;
	protected boolean mShowSpinnerAtEnd = false;
	/**
	 * Recomputed in positionChildren from whether a free gap exists at the chosen end.
	 */
	protected boolean mDrawSpinner = false;
	private boolean mDrawSpinnerEnabled = false;
	protected ListAdapter<?> mAdapter;
	protected CoordinateResolver mCoordinateResolver;

	/**
	 * initSpinner adds the spinner with addActor and then removes it from children, so the item
	 * logic that walks children does not see it and draw renders it separately.
	 */
	public AbsList(String name) {
		super(name);
		transform = false;
		setShouldBeInLayoutProcess(true);
		mBackground.color.d = 0;
		mScroller = new Scroller(TheApplication.getAppContext());
		initGestureDetector();
		setInterceptable(true);
		initSpinner();
    }

	/**
	 * Rounds the resolver's value, so 12.5 becomes 13.
	 */
	protected int selectCoordinate(float x, float y) {
		return Math.round(mCoordinateResolver.selectCoordinate(x, y));
	}

	protected int selectOrthCoordinate(float x, float y) {
		return Math.round(mCoordinateResolver.selectOrthCoordinate(x, y));
	}

	/**
	 * While mClearOnLayout is set, the list is about to be rebuilt, so no scroller step is
	 * applied.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		if (!mClearOnLayout) {
			// The scroll step is applied before the finish check, so IDLE is reported only after
			// the last step has moved the children.
			computeScrollOffset();
			checkScrollingFinished();
			if (mShowSpinnerAtStart || mShowSpinnerAtEnd) {
				mSpinner.act(delta);
			}
		}
	}

	/**
	 * Clicks the actor at the active index; called on key up.
	 * If the item click listener doesn't cancel it, scrolls to the clicked actor when it isn't active.
	 * @return True if the click was handled by the item click listener
	 */
	protected boolean click() {
		// Uses the cached actor for the active index. It returns false when nothing is cached
		// there, for example before the first layout.
		boolean ret = false;
		int index = getActiveIndex();
		b_2 actor = mRecycledActors.get(index);
		if (actor != null) {
			boolean isActive = false;
			if (mActiveActor == actor)
				isActive = true;

			onItemClickedInternal(isActive, index, actor);
			boolean notHandled = true;
			if (mItemClickListener != null)
				notHandled = !mItemClickListener.onItemClickListener(this, mAdapter, isActive, index, actor);

			// A click on an item that is not active brings it to the center, unless the listener
			// took the click.
			if (notHandled && !isActive)
				smoothScrollToActor(actor);
			ret = !notHandled;
		}
		return ret;
	}

	/**
	 * The actor is expected to be out of children already; the entry in mRecycledActors is kept.
	 */
	protected void recycleActor(b_2 actor) {
		if (actor instanceof Recyclable)
			((Recyclable) actor).recycle();

		if (mActorRecyclerListener != null)
			mActorRecyclerListener.onActorRecycled(this, actor);
	}

	/**
	 * Clamps a scroll delta so the list cannot scroll past its ends; circular adapters and empty
	 * lists pass through. A positive sign * delta moves content toward the end and reveals the
	 * start. Example, centerable: list size 720 puts the center at 360. With the start actor
	 * center at 340 and delta +40, the sum 380 reaches 360, so delta becomes 20 and the scroller
	 * stops.
	 */
	protected float boundScrolling(float delta) {
		if (mAdapter == null || mAdapter.isCircular() || children.size() <= 0)
			return delta;

		int listCoefficient = getCoordinateDirectionSign();
		b_2 start = getLeftBoundScrollActor();
		b_2 end = getRightBoundScrollActor();
		float sizeOfList = getListSize();

		boolean bScrollToStart = listCoefficient * delta > 0;
		boolean bScrollToEnd = listCoefficient * delta < 0;
		boolean bIsFirstInAdapter = isFirstItemInAdapter(getAdapterIndexByDrawingIndex(0));
		boolean bIsLastInAdapter = isLastItemInAdapter(getAdapterIndexByDrawingIndex(children.size() - 1));

		// An item at least as large as the list, which is not the adapter's first item, lets the
		// delta through, so oversized items can be scrolled across.
		if (bScrollToStart && (getSize(start) >= sizeOfList) && !bIsFirstInAdapter)
			return delta;
		if (bScrollToEnd && (getSize(end) >= sizeOfList) && !bIsLastInAdapter)
			return delta;

		if (isCenterable()) {
			// With a single drawn child, the clamp applies only if that child is the adapter's end
			// in the scroll direction.
			if ((start != end) || (bScrollToEnd && bIsLastInAdapter) || (bScrollToStart && bIsFirstInAdapter)) {
				float centerForItems = sizeOfList / 2;
				if (bScrollToStart && (listCoefficient * (getCenter(start) + delta) >= listCoefficient * centerForItems)) {
					delta = centerForItems - getCenter(start);
					mScroller.forceFinished(true);
				} else if (bScrollToEnd && (listCoefficient * (getCenter(end) + delta) <= listCoefficient * centerForItems)) {
					delta = centerForItems - getCenter(end);
					mScroller.forceFinished(true);
				}
			}
		} else {
			// Non-centerable: the first item's start may not pass the list start. For list start
			// 0, item start -10 and delta 30, the sum 20 passes 0, so delta becomes 10.
			if (bScrollToStart && bIsFirstInAdapter && (listCoefficient * (getStart(start) + delta) >= listCoefficient * getListStart())) {
				delta = getListStart() - getStart(start);
				mScroller.forceFinished(true);
			} else if (bScrollToEnd && bIsLastInAdapter && (listCoefficient * (getEnd(end) + delta) <= listCoefficient * getListEnd())) {
				// When the first and the last adapter items are both drawn, delta becomes 0 at the
				// end bound.
				delta = bIsFirstInAdapter ? 0 : getListEnd() - getEnd(end);
				mScroller.forceFinished(true);
			}
		}
		return delta;
	}

	private b_2 getRightBoundScrollActor() {
		return getBoundChildActorByIndex(children.size() - 1, mRightScrollBoundIndex);
	}

	private b_2 getLeftBoundScrollActor() {
		return getBoundChildActorByIndex(0, mLeftScrollBoundIndex);
	}

	/**
	 * Turns a bound adapter index into a child position. For start index 5 and bound index 7 that
	 * is child 2. The given alternative is used when the bound is the default or not drawn, and
	 * null comes back when the position is outside children.
	 */
	private b_2 getBoundChildActorByIndex(int alternative, int index) {
		if ((index > DEFAULT_SCROLL_BOUND_INDEX) && isAdapterIndexInDrawingRange(index))
			alternative = index - mStartViewAdapterIndex;
		if (children.size() > 0 && (alternative >= 0) && (alternative < children.size()))
			return children.get(alternative);
		return null;
    }

	/**
	 * Scrolls the list by given delta, optionally bounded by the list limits: removes hidden children,
	 * adds the newly visible ones and positions them.
	 */
	protected void scrollBy(float delta, boolean correctDeltaByLimits) {
		// Removal uses the pending delta to judge children at their future positions.
		// fillListNextTime then resets mStartOffset to the current start, and positionChildren
		// adds the delta once. Changing this order would shift items twice or leave gaps.
		if (correctDeltaByLimits)
			delta = boundScrolling(delta);
		removeNonVisibleChildren(delta);
		fillList(delta);
		positionChildren(delta);
	}

	/**
	 * Layout is blocked so that measure requests raised while children are added do not queue a
	 * relayout during the scroll. scrollToActive runs last to pick the new center item.
	 */
	protected void onScroll() {
		mLayoutBlocked = true;
		int delta = mNextScroll - mCurrentScroll;
		setScroll(delta);
		onScrollCallback(delta);
		mCurrentScroll = mNextScroll;
		mLayoutBlocked = false;

		scrollToActive();
	}

	protected void onScroll(int x, int y, int deltaX, int deltaY) {
		// Each pan step adds its main-axis delta to the target; onScroll applies it right away.
		mNextScroll += mCoordinateResolver.selectCoordinate(deltaX, deltaY);
		onScroll();
		notifyScrollStateChanged(PAN_SCROLL_STATE);
	}

	protected void onScrollCallback(int delta) { }

	/**
	 * Called on tap with local coordinates. Clicks the actor under the given point and, unless the item
	 * click listener cancels it, scrolls to that actor when it isn't active.
	 * @return True if an actor was hit
	 */
	protected boolean onTap(int x, int y, int count) {
		// Only centerable lists hit-test taps. Other lists return false, so the gesture listener
		// falls back to the list's own actor click listener.
		boolean result = false;
		if (isCenterable() && determineActorInfo(mTempActorInfo, x, y)) {
			boolean isActive = false;
			if (mActiveActor == mTempActorInfo.actor)
				isActive = true;

			onItemClickedInternal(isActive, mTempActorInfo.index, mTempActorInfo.actor);
			boolean notHandled = true;
			if (mItemClickListener != null)
				notHandled = !mItemClickListener.onItemClickListener(this, mAdapter, isActive, mTempActorInfo.index, mTempActorInfo.actor);

			if (notHandled && !isActive)
				smoothScrollToActor(mTempActorInfo.actor);
			result = true;
		}
		return result;
	}

	protected void onItemClickedInternal(boolean isActive, int index, b_2 actor) { }

	@Override
	protected void notifyActorClickListener() {
		// non-standart actor click behavior for AbsList: click listener
		// should be called only by gesture listener tap event callback
	}

	/**
	 * The active item gets touches unless mIsActiveItemTouchable is false. Other items get them
	 * only when mIsItemChildTouchable is true.
	 */
	@Override
	public boolean shouldTouchDownOnActor(b_2 actor, float x, float y, int pointer) {
		if (mIsItemChildTouchable || actor == mActiveActor)
			if (mIsActiveItemTouchable || actor != mActiveActor)
				return true;
		return false;
	}

	@Override
	public void onChange() {
		mDataChanged = true;
		if (mAdapter != null) {
			if (!isIndexInAdapterRange(mActiveIndex))
				mActiveIndex = mAdapter.getStartAdapterIndex();
		}
		resetDrawingState();
		mRecycledActors.clear();
		requestLayout();
	}

	protected boolean checkAdapter() {
		return mAdapter != null && mAdapter.getItemCount() > 0;
	}

	@Override
	protected void onAttachedToStage() {
		super.onAttachedToStage();
		if (mScroller.isFinished() && mScrollState != IDLE_SCROLL_STATE)
			scrollToActive();
	}

	@Override
	public void onLayout(int width, int height) {
		super.onLayout(width, height);

		mSpinner.x = (width - mSpinner.getMeasuredWidth()) / 2;
		mSpinner.y = (height - mSpinner.getMeasuredHeight()) / 2;

		if (mClearOnLayout) {
			clear();
			mClearOnLayout = false;
		}
		// The forced first notification can only be live during the first layout after a reset.
		mNotifyFirstActiveChangedForce = mUserNotifyFirstActiveChangedForce && mFirstLayout;
		mActiveActors.clear();

		if (!mFirstLayout && !mDataChanged)
			mActiveActors.addAll(children);

		if (checkAdapter()) {
			resetDrawingStateWithoutScroll();
			onScroll();
		}

		mActiveActors.clear();
		mDataChanged = false;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setSize(Math.max(b_2.c.b(widthMeasureSpec), getMinimumWidth()),
				Math.max(b_2.c.b(heightMeasureSpec), getMinimumHeight()));
		mSpinner.measure(b_2.c.c(mSpinner.getDesiredWidth(), View.MeasureSpec.EXACTLY),
									b_2.c.c(mSpinner.getDesiredHeight(), View.MeasureSpec.EXACTLY));
		mSpinner.layoutingMeasured();
	}

	@Override
	public void draw(a_2 batch, float parentAlpha) {
		boolean needClip = false;
		if (mNeedCliping) {
			batch.flush();
			needClip = clipBegin(x, y, getMeasuredWidth(), getMeasuredHeight());
		}
		drawBackground(batch, parentAlpha);
		super.draw(batch, parentAlpha);
		if (mDrawSpinnerEnabled && mDrawSpinner && (mShowSpinnerAtStart || mShowSpinnerAtEnd)) {
			mSpinner.x += x;
			mSpinner.y += y;
			mSpinner.draw(batch, parentAlpha);
			mSpinner.x -= x;
			mSpinner.y -= y;
		}
		if (needClip) {
			batch.flush();
			clipEnd();
		}
	}

	protected void drawBackground(a_2 canvas, float parentAlpha) {
	}

	/** Recycles all current actors and clears the list. */
	public void recycleAll() {
		for (b_2 actor : getActors())
			recycleActor(actor);
		clear();
	}

	/** We fill the list all over when data is changed or first creating  */
	protected void fillList(float diffOffset){
		// On the first layout the fill ignores the delta, because children are built at their
		// final positions.
		if (mFirstLayout) {
			fillListNextTime(0);
			mFirstLayout = false;
		} else
			fillListNextTime(diffOffset);
	}

	/**
	 * With no children, the active item is added first and its start chosen. Centerable uses
	 * (listSize - sign * childSize) / 2, so list 720 and child 200 give 260. Non-centerable uses
	 * the list start, and later rebuilds of a centerable list that is scrolling use the saved
	 * offset.
	 */
	protected void fillListNextTime(float delta) {
		// first, fill the list to the bottom

		b_2 child;
		float currentTop;
		float currentBottom;
		int listCoefficient = getCoordinateDirectionSign();

		if (getChildCount() > 0) {
			b_2 firstInList = getMostStartActor();
			currentTop = getStart(firstInList);
			b_2 lastInList = getMostEndActor();
			currentBottom = getEnd(lastInList);
		} else {
			child = addAndMeasureChild(mActiveIndex, true);

			mEndViewAdapterIndex = mActiveIndex;
			mStartViewAdapterIndex = mActiveIndex;

			float activeChildOffset;
			if (mFirstLayout || (isCenterable() && getScrollState() == IDLE_SCROLL_STATE)) {
				if (isCenterable())
					activeChildOffset = (getListSize() - listCoefficient * getSize(child)) / 2;
				else
					activeChildOffset = getListStart();
			} else {
				activeChildOffset = Math.round(mCoordinateResolver.selectCoordinate(mSavedActiveOffsetX, mSavedActiveOffsetY));// restore offset of active child after resize
			}
			currentTop = activeChildOffset;
			currentBottom = currentTop + listCoefficient * getSize(child);
		}

		// Items are appended while the end edge, moved by the delta plus a divider, is still
		// before the list end and the adapter has more items.
		while (listCoefficient * (currentBottom + delta + getDividerSize()) < getListEnd()*listCoefficient
				&& mEndViewAdapterIndex < mAdapter.getMaximumAdapterIndex()) {
			child = addAndMeasureChild(++mEndViewAdapterIndex, true);
			currentBottom += listCoefficient * (getDividerSize() + getSize(child));
		}
		// and then fill the list to the top
		while (listCoefficient * (currentTop + delta - getDividerSize()) > getListStart()*listCoefficient &&
				mStartViewAdapterIndex > mAdapter.getMinimumAdapterIndex()) {
			// Items are inserted at the front, so children order keeps matching adapter order.
			child = addAndMeasureChild(--mStartViewAdapterIndex, false);
			currentTop -= listCoefficient * (getDividerSize() + getSize(child));
		}
		// This is the start edge before the delta; positionChildren adds the delta to it.
		mStartOffset = currentTop;
	}

	/**
	 * Adds an actor for the given adapter index as a child and measures it
	 * @param adapterIndex position to add
	 * @param atEnd whether to add it at the end of the children list
	 * @return view that was added
	 */
	protected b_2 addAndMeasureChild(int adapterIndex, boolean atEnd) {
		// needToLayout is true when the actor was not cached yet. A reused nested AbsList with
		// mShouldRecycle was emptied by recycleAll when it was recycled, so it is laid out again
		// right away.
		boolean needToLayout = mRecycledActors.get(adapterIndex) == null;
		b_2 child = obtainActor(adapterIndex);

		addActorToList(child, atEnd);

		measureChild(child);
		if (!needToLayout && (child instanceof AbsList) && (((AbsList)child).mShouldRecycle)){
			child.onLayout(child.getMeasuredWidth(), child.getMeasuredHeight());
		}
		return child;
	}

	/**
	 * The adapter binds the actor when it is new, when data changed, or when it is not in the
	 * onLayout snapshot. Otherwise the cached actor is returned as is. Only newly created actors
	 * are put in the cache.
	 */
	protected b_2 obtainActor(int adapterIndex) {
		b_2 actor = mRecycledActors.get(adapterIndex);
		boolean needToLayout = false;
		if (actor == null)
			needToLayout = true;

		if (needToLayout || mDataChanged || !mActiveActors.contains(actor))
			actor = mAdapter.getActor(adapterIndex, actor);

		if (needToLayout)
			mRecycledActors.put(adapterIndex, actor);
		return actor;
	}

	protected void addActorToList(b_2 child, boolean atEnd){
		if (atEnd)
			addActor(child);
		else
			addActorAt(0, child);
    }

	/**
	 * Measures a child.
	 */
	protected abstract void measureChild(b_2 actor);

	/** Re-measures drawn children that requested measuring, without positioning them again */
	protected void measureLayoutRequestedChilds() {
		mLayoutBlocked = true;
		for (int i = mStartViewAdapterIndex; i <= mEndViewAdapterIndex; i++) {
			b_2 actor = mRecycledActors.get(i);
			if (actor != null && actor.isShouldBeInLayoutProcess() && actor.isMeasureProcessRequested()) {
				int width = actor.getMeasuredWidth();
				int height = actor.getMeasuredHeight();
				measureChild(actor);
				if (actor.getMeasuredWidth() != width || actor.getMeasuredHeight() != height)
					Log.w(Log.GL, "Child size was changed after layoting without positioning");
			}
		}
		mLayoutBlocked = false;
	}

	protected b_2 getMostStartActor() {
		if (children.size() > 0)
			return children.get(0);
		else
			return null;
	}

	protected b_2 getMostEndActor() {
		if (children.size() > 0)
			return children.get(children.size() - 1);
		else
			return null;
	}

	/** Active index plus the offset of the active actor center from the list center, measured in items */
	protected double getFractionalActiveIndex() {
		double index = getActiveIndex();
		double offset = getCenter(mActiveActor) - getListSize() / 2;
		double itemSize = getSize(mActiveActor) + getDividerSize();
		return index + offset / itemSize;
	}

	/**
	 * With children, the index difference becomes pixels using the active size. From 3.75 to 4
	 * with 240 per item that is 60, applied unbounded. Without children, the active index is set
	 * to the rounded target, the range is emptied and the offset is saved for the next fill.
	 */
	protected void setFractionalActiveIndex(double index) {
		b_2 actorToScroll = mActiveActor;
		if (actorToScroll == null) {
			actorToScroll = obtainActor((int) Math.round(index));
			if (actorToScroll == null)
				return;
			measureChild(actorToScroll);
		}
		float offsetDelta = 0;
		if (getChildCount() > 0) {
			double indexDelta = index - getFractionalActiveIndex();
			offsetDelta = (float) (indexDelta * (getSize(actorToScroll) + getDividerSize()));
		} else {
			mActiveIndex = (int) Math.round(index);
			mEndViewAdapterIndex = mActiveIndex - 1;
			mStartViewAdapterIndex = mActiveIndex;
			// For list 720, index 4.3 rounded to 4, size 200 and divider 10: 360 + 0.8 * 200 + 10
			// = 530.
			double targetCenter = ((double) getListSize()) / 2.0D
										+ (index + 0.5D - (double) mActiveIndex) * (double) getSize(actorToScroll) + (double) getDividerSize();
			float offset = (float) targetCenter;

			if (getOrientation() == Orientation.VERTICAL)
				mSavedActiveOffsetY = offset;
			else
				mSavedActiveOffsetX = offset;
		}

		scrollBy(offsetDelta, false);
	}

	protected RectangleShape getBackground() {
		return mBackground;
	}

	public void setBackgroundColor(com.badlogic.gdx.graphics.b_2 color) {
		mBackground.setColor(color);
	}

	/**
	 * Sets adapter indexes of the actors that bound the scrolling; DEFAULT_SCROLL_BOUND_INDEX means
	 * the outermost drawn actor
	 */
	public void setBoundScrollIndexes(int leftIndex, int rightIndex) {
		mLeftScrollBoundIndex = leftIndex;
		mRightScrollBoundIndex = rightIndex;
	}

	/**
	 * Non-centerable lists make the item one pixel inside the list start, at the orthogonal
	 * middle, the active one. The actor's x and its y plus measured height are stored. With no
	 * active actor, the next fill is treated as a first layout.
	 */
	protected void saveActiveOffset() {
		if (!mIsCenterable && !mDataChanged) {
			int x;
			int y;
			if (getOrientation() == Orientation.VERTICAL) {
				x = (int) getListSize() / 2;
				y = getListStart() + getCoordinateDirectionSign() * 1;
			} else {
				x = getListStart() + getCoordinateDirectionSign() * 1;
				y = (int) getListSize() / 2;
			}
			determineActorInfo(mTempActorInfo, x, y);
			mActiveIndex = mTempActorInfo.index;
			mActiveActor = mTempActorInfo.actor;
		}

		if (mActiveActor != null) {
			mSavedActiveOffsetX = mActiveActor.x;
			mSavedActiveOffsetY = mActiveActor.y + mActiveActor.getMeasuredHeight();
		} else
			mFirstLayout = true;
	}

	/**
	 * Stops the scroller, zeroes both scroll counters and empties the drawn range at the active
	 * index. The next onLayout then clears and rebuilds the list as on a first layout.
	 */
	protected void resetDrawingState() {
		mScroller.forceFinished(true);

		mFirstLayout = true;
		mClearOnLayout = true;
		mNextScroll = 0;
		mCurrentScroll = 0;

		mActiveActor = null;
		mStartViewAdapterIndex = mActiveIndex;
		mEndViewAdapterIndex = mStartViewAdapterIndex - 1;
	}

	/**
	 * Keeps the scroll counters and mFirstLayout, and saves the active offset so the rebuilt items
	 * keep their place.
	 */
	protected void resetDrawingStateWithoutScroll() {
		clear();

		saveActiveOffset();

		mActiveActor = null;
		mStartViewAdapterIndex = mActiveIndex;
		mEndViewAdapterIndex = mStartViewAdapterIndex - 1;
	}

	public void setDefaulScrollDuration(int duration) {
		mDefaultScrollDuration = duration;
	}

	protected int getListStart() {
		return mCoordinateResolver.getListStart();
	}

	protected int getListEnd() {
		return mCoordinateResolver.getListEnd();
	}

	protected float getListSize() {
		return mCoordinateResolver.getListSize();
	}

	protected int getCoordinateDirectionSign() {
		return mCoordinateResolver.getCoordinateDirectionSign();
	}

	/**
	 * In case of big range scrolling, scrolls to previously set index target
	 */
	private void checkBigRangeScrolling() {
		if (mBigRangeScrollIndexBox != null && mScrollState == IDLE_SCROLL_STATE)
			if (mActiveIndex != mBigRangeScrollIndexBox)
				smoothScrollToIndex(mBigRangeScrollIndexBox);
			else
				abortBigRangeScrolling();
    }

	public void abortBigRangeScrolling() {
		mBigRangeScrollIndexBox = null;
		mBigRangeScrollDuration = INVALID_DURATION;
    }

	/**
	 * A drawn target is scrolled to its center. An undrawn target further than one item is
	 * recorded, and the list steps one index toward it; checkBigRangeScrolling continues after
	 * each step. An adjacent undrawn target scrolls by half of both sizes plus a divider: 200 and
	 * 100 with divider 10 give 160.
	 */
	public boolean smoothScrollToIndex(int index) {
		int indexDiff = Math.abs(mActiveIndex - index);

		if (isAdapterIndexInDrawingRange(index)) {
			if (children.size() > 0) {
				b_2 actor = mRecycledActors.get(index);
				if (actor != null)
					return smoothScrollToActor(actor);
			}
		} else {
			if (mBigRangeScrollingEnabled && isIndexInAdapterRange(index) && indexDiff > 0) {
				int indexAdjust = mActiveIndex - index > 0 ? -1 : 1;
				if (indexDiff != 1) {
					mBigRangeScrollIndexBox = index;
					if (mBigRangeScrollDuration == INVALID_DURATION)// if not setted manually
						mBigRangeScrollDuration = Math.max(1, FULL_BIG_RANGE_SCROLL_DURATION / (indexDiff * 2));
					smoothScrollToIndex(mActiveIndex + indexAdjust);
					return true;
				}
				b_2 actor = mAdapter.getActor(index, null);
				if (actor != null) {
					measureChild(actor);
					int newScrollValue = (getSize(mActiveActor) + getSize(actor)) / 2 + getDividerSize();
					return smoothDistanceScroll(indexAdjust * newScrollValue);
				}
			}
		}

		return false;
	}

	public boolean smoothScrollDown() {
		return smoothScrollToIndex(getActiveIndex() + 1);
	}

	public boolean smoothScrollUp() {
		return smoothScrollToIndex(getActiveIndex() - 1);
	}

	/** Gradually scrolls by given delta by using given duration */
	private boolean smoothDistanceScroll(float delta) {
		boolean scrollWasStarted = false;
		if (Math.abs(delta) > 0) {
			if (Math.abs(delta) > 0.5) {
				mScroller.forceFinished(true);
				mCoordinateResolver.scrollerStartScroll(mScroller, mCurrentScroll, -Math.round(delta)
					, isBigRangeScrolling() ? getBigRangeScrollDuration() : getDefaultScrollDuration());
				notifyScrollStateChanged(SCROLL_ACTIVE_SCROLL_STATE);
				scrollWasStarted = true;
			} else
				scrollBy(-delta, false);
		}
		return scrollWasStarted;
	}

	/**
	 * The distance is the actor's center minus the main-axis half size of the list.
	 */
	protected boolean smoothScrollToActor(b_2 actor) {
		float fPixelsDiff = mCoordinateResolver.getCenter(actor) - mCoordinateResolver.selectCoordinate(getHalfWidth(), getHalfHeigth());
		return smoothDistanceScroll(fPixelsDiff);
	}

	/**
	 * Clamps to the adapter range, so 12 with range 0..9 becomes 9, then rebuilds on the next
	 * layout.
	 */
	public void setActiveIndex(int activeIndex) {
		if (mAdapter != null && activeIndex < mAdapter.getMinimumAdapterIndex())
			activeIndex = mAdapter.getMinimumAdapterIndex();
		else if (mAdapter != null && activeIndex > mAdapter.getMaximumAdapterIndex())
			activeIndex = mAdapter.getMaximumAdapterIndex();

		mActiveIndex = activeIndex;
		resetDrawingState();
		requestLayout();
	}

	public int getActiveIndex() {
		return mActiveIndex;
	}

	/**
	 * An empty range (end = start - 1) returns false for every index.
	 */
	public boolean isAdapterIndexInDrawingRange(int adapterIndex) {
		return (mStartViewAdapterIndex <= adapterIndex) && (adapterIndex <= mEndViewAdapterIndex);
	}

	/**
	 * Adds the drawn start index to a child position: child 2 with start 5 maps to adapter index
	 * 7.
	 */
	public int getAdapterIndexByDrawingIndex(int adapterIndex) {
		return mStartViewAdapterIndex + adapterIndex;
	}

	public boolean isIndexInAdapterRange(int index) {
		return mAdapter != null && index >= mAdapter.getMinimumAdapterIndex() && index <= mAdapter.getMaximumAdapterIndex();
	}

	protected boolean isFirstItemInAdapter(int adapterIndex) {
		return adapterIndex == mAdapter.getMinimumAdapterIndex();
	}

	protected boolean isLastItemInAdapter(int adapterIndex) {
		return adapterIndex == mAdapter.getMaximumAdapterIndex();
	}

	public b_2 getActiveActor() {
		return mActiveActor;
	}

	public int getDefaultScrollDuration() {
		return mDefaultScrollDuration;
	}

	/** Determine actor info by given touch coordinates */
	protected boolean determineActorInfo(ActorInfo target, int touchX, int touchY) {
		if (mRecycledActors.size() == 0)
			return false;
		boolean result = false;
		for (int i = mStartViewAdapterIndex; i <= mEndViewAdapterIndex; i++) {
			b_2 actor = mRecycledActors.get(i);
			if (actor != null && checkActorHit(actor, touchX, touchY)) {
				target.actor = actor;
				target.index = i;
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Without the divider option, the actor's own hit test decides. Otherwise the values passed
	 * shift the main-axis start by minus half a divider and grow that size by a whole divider; a
	 * divider of 20 gives -10 and +20, so touches in the gaps count.
	 */
	private boolean checkActorHit(b_2 actor, int touchX, int touchY) {
		if (!mCheckDividerAsActor) {
			com.badlogic.gdx.k.a.e.toChildCoordinates(actor, touchX, touchY, this.point);
			return actor.hit(point.a, point.b) != null;
		}

		Orientation widgetOrientation = getOrientation();
		Orientation horizontal = Orientation.HORIZONTAL;
		float extraSize = -(float)getDividerSize() / 2;

		// actor rectangle area extended by the divider sizes on corresponding sides
		Rectangle ar = this.tempRectangle;
		int actorW = actor.getMeasuredWidth();
		if (widgetOrientation == horizontal)
			ar.f(extraSize, 0, actorW + getDividerSize(), actor.getMeasuredHeight());
		else
			ar.f(0, extraSize, actorW, actor.getMeasuredHeight() + getDividerSize());

		// touch point recalculated to actor's coordinates, the orthogonal coordinate is the rectangle center
		com.badlogic.gdx.k.a.e.toChildCoordinates(actor, touchX, touchY, this.point);
		Rectangle cr = this.tempRectangle;
		float pX, pY;
		if (widgetOrientation == horizontal) {
			pX = this.point.a;			pY = cr.b + (cr.b() / 2);
		} else {
			pX = cr.a + (cr.c() / 2);	pY = this.point.b;
		}
		return cr.a(pX, pY);
	}

	/**
	 * The actor under the list center becomes active. A change from null is reported only when
	 * forced, and that forced flag is cleared after its first use.
	 */
	protected void determineCurrentActive() {
		b_2 oldActive = mActiveActor;
		int oldActiveIndex = mActiveIndex;

		determineActorInfo(mTempActorInfo
				, getHalfWidth(), getHalfHeigth());

		mActiveActor = mTempActorInfo.actor;
		mActiveIndex = mTempActorInfo.index;

		if (oldActive != mActiveActor)
			if (mNotifyFirstActiveChangedForce || oldActive != null) {
				notifyActiveChanged(oldActiveIndex, oldActive, mActiveIndex, mActiveActor);
				if (mNotifyFirstActiveChangedForce && oldActive == null)
					mNotifyFirstActiveChangedForce = false;
			}
	}

	/**
	 * When the adapter reports a change from onActiveChanged, the old and new items are measured
	 * again.
	 */
	protected void notifyActiveChanged(final int oldActiveIndex, final b_2 oldActive, final int newActiveIndex, final b_2 newActive) {
		if ((mAdapter != null) && mNotifyAdapterOnChanged) {
			if (mAdapter.onActiveChanged(oldActiveIndex, oldActive, newActiveIndex, newActive)) {
				remeasureChild(oldActiveIndex);
				remeasureChild(newActiveIndex);
			}
		}
		if (mActiveItemChangeListener != null) {
			if (mNotifyFirstActiveChangedForce) {
				GdxHelper.runOnGdxThread(new Runnable() {
					@Override
					public void run() {
						mActiveItemChangeListener.onActiveItemChanged(AbsList.this, mAdapter, oldActiveIndex, oldActive, newActiveIndex, newActive);
					}
				});
			} else
				mActiveItemChangeListener.onActiveItemChanged(this, mAdapter, oldActiveIndex, oldActive, newActiveIndex, newActive);
		}
	}

	/**
	 * obtainActor may create and cache an actor for an index that is not drawn.
	 */
	private void remeasureChild(int index) {
		measureChild(obtainActor(index));
	}

	/**
	 * 
	 * @return scroll state as IDLE_SCROLL_STATE, FLING_SCROLL_STATE, PAN_SCROLL_STATE or SCROLL_ACTIVE_SCROLL_STATE
	 */
	public int getScrollState() {
		return mScrollState;
	}

	/**
	 * The big range check runs here, so its next step starts as soon as the state turns idle.
	 */
	protected void notifyScrollStateChanged(int scrollState) {
		if (mScrollState != scrollState) {
			mScrollState = scrollState;
			if (mScrollStateChangeListener != null)
				mScrollStateChangeListener.onScrollStateChanged(scrollState);
			checkBigRangeScrolling();
		}
    }

	public ItemClickListener getItemClickListener() {
		return mItemClickListener;
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.mItemClickListener = itemClickListener;
	}

	public ActorRecyclerListener getActorRecyclerListener() {
		return mActorRecyclerListener;
	}

	public void setActorRecyclerListener(ActorRecyclerListener listener) {
		this.mActorRecyclerListener = listener;
	}

	public ScrollStateChangeListener getScrollStateChangeListener() {
		return mScrollStateChangeListener;
	}

	public void setScrollStateChangeListener(ScrollStateChangeListener mScrollStateChangeListener) {
		this.mScrollStateChangeListener = mScrollStateChangeListener;
	}

	public ActiveItemChangeListener getActiveItemChangeListener() {
		return mActiveItemChangeListener;
	}

	public void setActiveItemChangeListener(ActiveItemChangeListener activeItemChangeListener) {
		this.mActiveItemChangeListener = activeItemChangeListener;
	}

	/**
	 * A tap that hits no item, or that is disabled, goes to the list's own actor click listener.
	 * This is why notifyActorClickListener does nothing. Long presses are not handled.
	 */
	private void initGestureDetector() {
		mGestureDetector = new SingleTouchGestureDetector(new SingleTouchGestureDetector.GestureListener() {

			@Override
			public boolean touchDown(int x, int y, int pointer) {
				mActiveIndexWhenTouched = mActiveIndex;
				return true;
			}

			@Override
			public boolean tap(int x, int y, int count) {
				if (mTapEnabled && checkAdapter() && onTap(x, y, count))
					return true;
				b_2.b_3 actorClickListener = AbsList.this.getActorClickListener();
				if (actorClickListener != null)
					actorClickListener.onActorClicked(AbsList.this);
				return false;
			}

			@Override
			public boolean longPress(int x, int y) {
				return false;
			}

			@Override
			public boolean fling(float velocityX, float velocityY) {
				if (mFlingEnabled && checkAdapter())
					return onFling(velocityX, velocityY);
				return false;
			}

			@Override
			public boolean pan(int x, int y, int deltaX, int deltaY) {
				if (mPanningEnabled && checkAdapter()) {
					onScroll(x, y, deltaX, deltaY);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Any running animation is stopped, and the fling starts from the current scroll value with
	 * the main-axis velocity.
	 */
	protected boolean onFling(float velocityX, float velocityY) {
		mScroller.forceFinished(true);
		mCoordinateResolver.scrollerFling(mScroller, mCurrentScroll, mCoordinateResolver.selectCoordinate(velocityX, velocityY));
		notifyScrollStateChanged(FLING_SCROLL_STATE);
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(b_2.f event) {
		switch (event.a) {
			case 0: // touch down
				mLastMotion.a = event.b;
				mLastMotion.b = event.c;

				mDragged = false;
				mCanDisallowInterceptParents = true;
				if (!mScroller.isFinished())
					return true;
				break;
			case 1: // touch up
			case 3:
				mDragged = false;
				break;
			case 2: // touch dragged
				if (mDragged)
					return true;

				float x = event.b - mLastMotion.a;
				float y = event.c - mLastMotion.b;
				if (Math.abs(selectCoordinate(x, y)) >= TOUCH_SLOP) {
					// As half-forced measure we prevent scrolling orthogonal to AbsList direction(orientation)
					if (mStartPanCoaxial) {
						if (Math.abs(selectCoordinate(x, y)) > Math.abs(selectOrthCoordinate(x, y))) {
							mDragged = true;
							disallowIntercepting();
							mCanDisallowInterceptParents = false;
							mGestureDetector.touchDown(Math.round(event.b), Math.round(event.c), event.d, 0);
						}
					} else {
						mDragged = true;
						disallowIntercepting();
						mCanDisallowInterceptParents = false;
						mGestureDetector.touchDown(Math.round(event.b), Math.round(event.c), event.d, 0);
					}
					// The reference point moves even when the coaxial test rejects the drag, so
					// the next test measures from this point.
					mLastMotion.a = event.b;
					mLastMotion.b = event.c;
				}

				break;
		}
		return false;
	}

	@Override
	public void onTouchEvent(b_2.f event) {
		super.onTouchEvent(event);

		switch (event.a) {
		case 0: // touch down
			mLastMotion.a = event.b;
			mLastMotion.b = event.c;
			// This makes the intercepting work
			if (focusedActor[event.d] == null) {
				mDragged = true;
				mCanDisallowInterceptParents = true;
			}

			if (!mScroller.isFinished()) {
				mScroller.forceFinished(true);
				abortBigRangeScrolling();
			} else
				mGestureDetector.touchDown(Math.round(event.b), Math.round(event.c), event.d, 0);
			break;
		case 1: // touch up
			mGestureDetector.touchUp(Math.round(event.b), Math.round(event.c), event.d, 0);
			// falls through
		case 3:
			mDragged = false;
			// After up or cancel the active item is centered again.
			scrollToActive();
			break;
		case 2: // touch dragged
		case 4:
			if (mDragged) {
				boolean hasIntercaptableParents = hasIntercaptableParents();
				// While parents may still intercept, the list claims the gesture only after
				// TOUCH_SLOP and the coaxial test. Until then, drags are not forwarded to the
				// detector.
				if (hasIntercaptableParents && mCanDisallowInterceptParents) {
					float x = event.b - mLastMotion.a;
					float y = event.c - mLastMotion.b;
					if ((focusedActor[event.d] == null)
							&& (Math.abs(selectCoordinate(x, y)) >= TOUCH_SLOP)
							&& (!mStartPanCoaxial || (Math.abs(selectCoordinate(x, y)) > Math.abs(selectOrthCoordinate(x, y))))) {
						disallowIntercepting();
						mGestureDetector.touchDown(Math.round(event.b), Math.round(event.c), event.d, 0);
						mCanDisallowInterceptParents = false;
					}
				}
				if (!hasIntercaptableParents || !mCanDisallowInterceptParents)
					mGestureDetector.touchDragged(Math.round(event.b), Math.round(event.c), event.d);
			}
			break;
		}
	}

	@Override
	public boolean keyDown(int keycode, int repeatCount) {
		boolean finished = false;
		if (checkAdapter()) {
			if (mActiveActor != null && mActiveActor.keyDown(keycode, repeatCount)) {
				return true;
			}

			if (mNavigationKeyMode == NavigationKeyMode.DOWN) {
				int count;
				if (p.v(keycode) && getOrientation() == Orientation.VERTICAL) {
					if (repeatCount < 1) {
						count = Math.min(Math.max(repeatCount, 1), 2);
						scroll(keycode == 19 /* DPAD up */ ? -1 * count : count);
					}
					finished = true;
				} else if (p.c(keycode) && getOrientation() == Orientation.HORIZONTAL) {
					if (repeatCount < 1) {
						count = Math.min(Math.max(repeatCount, 1), 2);
						return scroll(21 /* DPAD left */ == keycode ? -1 * count : count);
					} else {
						finished = true;
					}
				}
			}
		}

		if (finished)
			return true;

		return super.keyDown(keycode, repeatCount);
	}

	@Override
	public boolean keyUp(int keycode) {
		if (checkAdapter()) {
			if (p.B(keycode) && click()) {
				return true;
			}

			if (mActiveActor != null && mActiveActor.keyUp(keycode)) {
				return true;
			}

			if (mNavigationKeyMode == NavigationKeyMode.UP) {
				if (p.v(keycode) && getOrientation() == Orientation.VERTICAL) {
					return scroll(19 /* DPAD up */ == keycode ? -1 : 1);
				} else if (p.c(keycode) && getOrientation() == Orientation.HORIZONTAL) {
					return scroll(21 /* DPAD left */ == keycode ? -1 : 1);
				}
			}
		}

		return super.keyUp(keycode);
	}

	/**
	 * Centerable lists step by index. Other lists scroll by multiples of the cached actor's size
	 * plus a divider, so 2 steps of 180 with divider 20 give 400. It returns false when that actor
	 * is not cached.
	 */
	protected boolean scroll(int directionAndAmount) {
		boolean result = false;
		if (isCenterable()) {
			if (directionAndAmount != 0)
				result = smoothScrollToIndex(getActiveIndex() + directionAndAmount);
		} else {
			b_2 actor = mRecycledActors.get(0); // the actor at adapter index 0
			if (actor != null) {
				int dist = getSize(actor) + getDividerSize();
				mScroller.forceFinished(true);
				mCoordinateResolver.scrollerStartScroll(mScroller, mCurrentScroll, directionAndAmount * dist
						, getDefaultScrollDuration());
				notifyScrollStateChanged(SCROLL_ACTIVE_SCROLL_STATE);
				result = true;
			}
		}
		return result;
	}

	/**
	 * While the Scroller is animating, its position becomes the new target and is applied at once.
	 */
	protected void computeScrollOffset() {
		if (mScroller.computeScrollOffset()) {
			mNextScroll = Math.round(mCoordinateResolver.selectCoordinate(mScroller.getCurrX(), mScroller.getCurrY()));
			onScroll();
		}
	}

	/**
	 * IDLE is reported only when no pan is active, the scroller is done and the active actor's
	 * distance to the center is exactly 0.
	 */
	protected void checkScrollingFinished() {
		if (!mGestureDetector.isPanning() && mScroller.isFinished()) {
			point.e(getHalfWidth(), getHalfHeigth());
			if (mActiveActor != null && calcAbsDistanceActorToPoint(mActiveActor, point) == 0 && mScrollState != IDLE_SCROLL_STATE)
				notifyScrollStateChanged(IDLE_SCROLL_STATE);
		}
	}

	/**
	 * Adds the offset to mStartOffset and lays children end to end, each step being its size plus
	 * a divider. Start 10, sizes 100 and divider 5 place children at 10, 115 and 220.
	 */
	protected void positionChildren(float offset) {
		if (mDrawSpinnerEnabled) {
			mSpinner.x = (getMeasuredWidth() - mSpinner.getMeasuredWidth()) / 2;
			mSpinner.y = (getMeasuredHeight() - mSpinner.getMeasuredHeight()) / 2;
		}
		int count = immutableChildren.size();
		if (count > 0) {
			float position = mStartOffset + offset;
			mStartOffset = position;
			// spinner in the free space before the first child
			if (mDrawSpinnerEnabled && mShowSpinnerAtStart) {
				int listCoefficient = getCoordinateDirectionSign();
				float gap = position - getListStart();
				mDrawSpinner = listCoefficient * gap > 0;
				if (mDrawSpinner) {
					float gapSize = Math.abs(gap);
					float spinnerSize = mCoordinateResolver.selectCoordinate(mSpinner.getMeasuredWidth(),
							mSpinner.getMeasuredHeight());
					if (gapSize > spinnerSize)
						positionChildNoMargin(mSpinner, getListStart() + listCoefficient * (gapSize - spinnerSize) / 2);
					else
						positionChildNoMargin(mSpinner, getListStart() + listCoefficient * (gapSize - spinnerSize));
				}
			}
			for (int i = 0; i < count; i++) {
				b_2 child = immutableChildren.get(i);
				positionChild(child, position);
				position += getCoordinateDirectionSign() * (getSize(child) + getDividerSize());
			}
			// spinner in the free space after the last child
			if (mDrawSpinnerEnabled && mShowSpinnerAtEnd) {
				int listCoefficient = getCoordinateDirectionSign();
				// The trailing divider after the last child is taken back out before measuring the
				// gap to the list end.
				float gap = getListEnd() - (position - getDividerSize() * listCoefficient);
				mDrawSpinner = listCoefficient * gap > 0;
				if (mDrawSpinner) {
					float gapSize = Math.abs(gap);
					float spinnerSize = mCoordinateResolver.selectCoordinate(mSpinner.getMeasuredWidth(),
							mSpinner.getMeasuredHeight());
					// With list end 720, a gap of 100 and a spinner of 40, the spinner starts at
					// 650. With a gap of 20 it starts at 700, right at the last child's end.
					if (gapSize > spinnerSize)
						positionChildNoMargin(mSpinner, getListEnd() - listCoefficient * (gapSize + spinnerSize) / 2);
					else
						positionChildNoMargin(mSpinner, getListEnd() - listCoefficient * gapSize);
				}
			}
		}
	}

	/**
	 * A child is removed from the start when its end, moved by the delta, is at or before the list
	 * start. For list start 0, end 30 and delta -40 that is -10, so it goes. mStartOffset advances
	 * by its size plus a divider so the rest keep their place. End removals need no offset change.
	 */
	protected void removeNonVisibleChildren(float diffOffset) {
		float leftEdge = 0;
		float rightEdge = 0;
		b_2 start = getMostStartActor();

		float coefficient = Math.signum(getListEnd() - getListStart());
		if (start!= null)
			leftEdge = getEnd(start);

		while (start != null && ((leftEdge + diffOffset) * coefficient <= getListStart()*coefficient)) {
			// The adapter's last item has no divider after it, so only its size is added.
			mStartOffset += coefficient * (isLastItemInAdapter(mStartViewAdapterIndex)
												? getSize(start) : getDividerSize() + getSize(start));

			removeActor(start);
			recycleActor(start);
			start = getMostStartActor();
			mStartViewAdapterIndex++;
			if (start != null)
				leftEdge = getEnd(start);
		}

		b_2 end = getMostEndActor();
		if (end != null)
			rightEdge = getStart(end);

		while (end != null && ((rightEdge + diffOffset) * coefficient >= getListEnd()*coefficient)) {
			removeActor(end);
			recycleActor(end);
			end = getMostEndActor();
			mEndViewAdapterIndex--;
			if (end != null)
				rightEdge = getStart(end);
		}

	}

	@Override
	public void requestLayout() {
		if (mLayoutBlocked)
			return;

		super.requestLayout();
	}

	/**
	 * Returns true only while a scroll or a re-measure is being applied.
	 */
	public boolean isInLayout() {
		return mLayoutBlocked;
	}

	/**
	 * True for an empty list, or when the adapter's first item is drawn and starts past the list
	 * start. For sign 1, list start 0 and item start 25, a gap shows, so it is true.
	 */
	public boolean hasStartOverScroll() {
		int listCoefficient = getCoordinateDirectionSign();

		b_2 actor = getMostStartActor();
		if ((actor == null) ||
				(isFirstItemInAdapter(getAdapterIndexByDrawingIndex(0)) && (listCoefficient * getStart(actor) > listCoefficient * getListStart())))
			return true;
		return false;
	}

	/**
	 * True for an empty list, or when the adapter's last item is drawn and ends before the list
	 * end.
	 */
	public boolean hasEndOverScroll() {
		int listCoefficient = getCoordinateDirectionSign();

		b_2 actor = getMostEndActor();
		if ((actor == null) ||
				(isLastItemInAdapter(getAdapterIndexByDrawingIndex(children.size() - 1))
				 && listCoefficient * getEnd(actor) < listCoefficient * getListEnd()))
			return true;
		return false;
	}

	/**
	 * Non-centerable lists are left where they are. Centering waits until no pan and no scroller
	 * animation are running.
	 */
	protected void scrollToActive() {
		if (mIsCenterable && checkAdapter()) {
			determineCurrentActive();
			if (mActiveActor != null && !mGestureDetector.isPanning() && mScroller.isFinished())
				smoothScrollToActor(mActiveActor);
		}
	}

	/**
	 * Replaces the resolver; later geometry calls depend on it being set.
	 */
	protected void setOrientation(Orientation orientation) {
		mCoordinateResolver = orientation == Orientation.VERTICAL
									 ? new YCoordinateResolver(this)
									 : new XCoordinateResolver(this);
	}

	public void setShouldRecycle(boolean shouldRecycle) {
		mShouldRecycle = shouldRecycle;
	}

	/**
	 * Scrolls coming through onScroll are always bounded.
	 */
	protected void setScroll(float amount) {
		scrollBy(amount, true);
	}

	public Orientation getOrientation() {
		return mCoordinateResolver.getOrientation();
	}

	protected int calcDistanceActors(b_2 a1, b_2 a2) {
		return mCoordinateResolver.calcDistanceActors(a1, a2);
	}

	protected int calcAbsDistanceActors(b_2 a1, b_2 a2) {
		return mCoordinateResolver.calcAbsDistanceActors(a1, a2);
	}

	protected int calcAbsDistanceActorToPoint(b_2 actor, Vector2 point) {
		return mCoordinateResolver.calcAbsDistanceActorToPoint(actor, point);
	}

	protected float getCenter(b_2 actor) {
		return mCoordinateResolver.getCenter(actor);
	}

	protected int calcDistanceActorToPoint(b_2 actor, Vector2 point) {
		return mCoordinateResolver.calcDistanceActorToPoint(actor, point);
	}

	protected void positionChild(b_2 child, float offset) {
		mCoordinateResolver.positionChild(child, offset);
	}

	protected void positionChildNoMargin(b_2 child, float offset) {
		mCoordinateResolver.positionChildNoMargin(child, offset);
	}

	protected int getSize(b_2 actor) {
		return mCoordinateResolver.getSize(actor);
	}

	protected int getStart(b_2 actor) {
		return mCoordinateResolver.getStart(actor);
	}

	protected int getEnd(b_2 actor) {
		return mCoordinateResolver.getEnd(actor);
	}

	public ListAdapter<?> getAdapter() {
		return mAdapter;
	}

	/**
	 * Setting the same adapter again does nothing. The observer moves to the new adapter, and
	 * onNewAdapterSet resets the active index and rebuilds.
	 */
	public void setAdapter(ListAdapter<?> adapter) {
		if (mAdapter == adapter)
			return;

		if (mAdapter != null)
			mAdapter.unregisterDataObserver(this);

		mAdapter = adapter;
		if (adapter != null)
			adapter.registerDataObserver(this);

		onNewAdapterSet();
	}

	public boolean isPanningEnabled() {
		return mPanningEnabled;
	}

	public void setPanningEnabled(boolean panningEnabled) {
		this.mPanningEnabled = panningEnabled;
	}

	public boolean isNeedCliping() {
		return mNeedCliping;
	}

	public void setNeedCliping(boolean needCliping) {
		this.mNeedCliping = needCliping;
	}

	protected void onNewAdapterSet() {
		// A null adapter leaves active index 0.
		mActiveIndex = (mAdapter != null) ? mAdapter.getStartAdapterIndex() : 0;
		onChange();
	}

	public void setTapEnabled(boolean isTapEnabled) {
		this.mTapEnabled = isTapEnabled;
	}

	public boolean isTapEnabled() {
		return mTapEnabled;
	}

	public void setFlingEnabled(boolean isFlingEnabled) {
		this.mFlingEnabled = isFlingEnabled;
	}

	public boolean isFlingEnabled() {
		return mFlingEnabled;
	}

	public void setStartPanCoaxial(boolean value) {
		mStartPanCoaxial = value;
	}

	/**
	 * Does not request a layout; the new mode applies from the next scroll or layout.
	 */
	public void setCenterable(boolean isCenterable) {
		this.mIsCenterable = isCenterable;
	}

	public boolean isCenterable() {
		return mIsCenterable;
	}

	public boolean isCheckDividerAsActor() {
		return mCheckDividerAsActor;
	}

	public void setCheckDividerAsActor(boolean value) {
		this.mCheckDividerAsActor = value;
	}

	public boolean isBigRangeScrolling() {
		return mBigRangeScrollIndexBox != null;
	}

	protected int getBigRangeScrollDuration() {
		return mBigRangeScrollDuration;
	}

	public Integer getBigRangeScrollIndex() {
		return mBigRangeScrollIndexBox;
	}

	public boolean isBigRangeScrollingEnabled() {
		return mBigRangeScrollingEnabled;
	}

	public void setBigRangeScrollingEnabled(boolean bigRangeScrollingEnabled) {
		this.mBigRangeScrollingEnabled = bigRangeScrollingEnabled;
	}

	public void setNotifyAdapterOnChanged(boolean value) {
		mNotifyAdapterOnChanged = value;
	}

	public boolean isNotifyAdapterOnChanged() {
		return mNotifyAdapterOnChanged;
	}

	protected int getActiveIndexWhenTouched() {
		return mActiveIndexWhenTouched;
	}

	public void setItemChildTouchable(boolean value) {
		mIsItemChildTouchable = value;
	}

	public boolean isItemChildTouchable() {
		return mIsItemChildTouchable;
	}

	public void setActiveItemTouchable(boolean value) {
		mIsActiveItemTouchable = value;
	}

	public boolean isActiveItemTouchable() {
		return mIsActiveItemTouchable;
	}

	/**
	 * Forces notifying about the first active item determined after the next first layout
	 */
	public void setUserNotifyFirstActiveChangedForce(boolean value) {
		mUserNotifyFirstActiveChangedForce = value;
	}

	public void setFriction(float friction) {
		// Scroller.setFriction exists from API level 11, so on older platforms the call is
		// skipped.
		if (Build.VERSION.SDK_INT > 10)
			mScroller.setFriction(friction);
	}

	public int getDividerSize() {
		return mDividerSize;
	}

	/**
	 * Does not request a layout; spacing changes show on the next positioning.
	 */
	public void setDividerSize(int dividerSize) {
		this.mDividerSize = dividerSize;
	}

	public void setNavigationKeyMode(NavigationKeyMode mode) {
		mNavigationKeyMode = mode;
	}

	public void setEnableDrawSpinner(boolean enable) {
		mDrawSpinnerEnabled = enable;
	}

	/**
	 * Shows spinner in the free space at the start and/or at the end of the list.
	 * Drawing the spinner also requires setEnableDrawSpinner(true).
	 * @param start Show spinner before the first item of the list
	 * @param end Show spinner after the last item of the list
	 */
	public void showSpinner(boolean start, boolean end) {
		mShowSpinnerAtStart = start;
		mShowSpinnerAtEnd = end;
	}

	private void initSpinner() {
		// The spinner is added and then removed from children, so it is drawn by draw and stays
		// out of item handling.
		addActor(mSpinner);
		children.remove(mSpinner);
	}

	@Override
	public void recycle() {
		if (mShouldRecycle)
			recycleAll();
	}

}
