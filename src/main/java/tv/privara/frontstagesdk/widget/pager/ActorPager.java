/*
 * Pages through adapter items one full-size page at a time on top of AbsList, and adds big-range
 * scrolling for targets outside the drawing range. smoothScrollToIndex records the active index
 * and item, then starts one long scroller run. While isBigRangeScrolling() is true, obtainActor
 * gives every index except mBigRangeScrollIndexBox an empty StubActor, so the adapter never builds
 * the pages in between. notifyActiveChanged then reports one change to the ActorChanged listener,
 * from the recorded page to the first real page that becomes active. Touch input is ignored during
 * such a scroll, and stubs are kept out of getActiveActor results and recycling.
 */
package tv.privara.frontstagesdk.widget.pager;

import android.view.View;

import com.badlogic.gdx.k.a.b_2;

import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.widget.list.AbsList;
import tv.privara.frontstagesdk.widget.list.adapter.ListAdapter;

public abstract class ActorPager extends AbsList {

    /**
     * Marks that no pre-scroll index is recorded; abortBigRangeScrolling resets to it.
     */
    public static final int INVALID_INDEX = -1;

    /**
     * Active index and item captured when a big-range scroll starts, used as the old side of the
     * single callback sent once a real page becomes active.
     */
    private int mOldIndexBeforeBigRangeScrolling = INVALID_INDEX;
    private b_2 mOldActorBeforeBigRangeScrolling = null;

    /**
     * Optional; when null, notifyActiveChanged does only the base-class notification.
     */
    private ActorChanged mActorChanged;

    /**
     * During big-range scrolling the old index and item are the ones recorded before the scroll
     * began, not the stub that was active just before.
     */
    public interface ActorChanged {
        public void onActorChanged(int oldActiveIndex, int newActiveIndex, b_2 oldActiveActor,
                                   b_2 newActiveActor);
    }

    public ActorPager(String name) {
        super(name);
    }

    /**
     * Set the listener that will be notified when the active view changes.
     *
     * @param listener The active view item change listener.
     */
    @Override
    public void setActiveItemChangeListener(ActiveItemChangeListener listener) {
        super.setActiveItemChangeListener(listener);
    }

    public void setActorChanged(ActorChanged actorChanged) {
        this.mActorChanged = actorChanged;
    }

    @Override
    public void abortBigRangeScrolling() {
        // Clears the pre-scroll record so a later scroll cannot report a stale old page.
        super.abortBigRangeScrolling();

        mOldIndexBeforeBigRangeScrolling = INVALID_INDEX;
        mOldActorBeforeBigRangeScrolling = null;
    }

    @Override
    public b_2 getActiveActor() {
        b_2 activeView = super.getActiveActor();
        // Stubs only fill in-between positions, so callers get null rather than an empty
        // placeholder.
        return (activeView instanceof ActorPagerHelper.StubActor) ? null : activeView;
    }

    @Override
    protected b_2 obtainActor(final int index) {
        // mRecycledActors caches one item per index; the result is written back there whenever
        // needRecycleActor is still true at the end.
        b_2 recycledActor = mRecycledActors.get(index);

        boolean needRecycleActor = true;
        // while big-range scrolling, every index except the target one gets an empty stub actor
        if (isBigRangeScrolling() && mBigRangeScrollIndexBox != index) {
            // An existing stub is reused and not stored again; anything else, including a cached
            // real page, is replaced by a new stub with desired size -1, -1 so that measureChild
            // accepts it.
            if (recycledActor != null && recycledActor instanceof ActorPagerHelper.StubActor) {
                needRecycleActor = false;
            } else {
                recycledActor = new ActorPagerHelper.StubActor(null);
                recycledActor.setDesiredSize(-1, -1);
            }
        } else {
            // A cached stub is never shown at the target or outside a big-range scroll, so it is
            // dropped and a real page is built; a cached real page keeps needRecycleActor false.
            if (recycledActor instanceof ActorPagerHelper.StubActor) recycledActor = null;
            else needRecycleActor = recycledActor == null;

            // The adapter is asked again when no usable page was cached, when data changed, or
            // when the cached page is not among the active ones; the cached page is passed in for
            // reuse.
            if (needRecycleActor || mDataChanged || !mActiveActors.contains(recycledActor)) {
                final b_2 activeActor = recycledActor;
                recycledActor = mAdapter.getActor(index, activeActor);
            }
        }
        if (needRecycleActor) {
            mRecycledActors.put(index, recycledActor);
        }
        return recycledActor;
    }

    @Override
    protected void measureChild(b_2 child) {
        // Only full-size items are allowed: each child is measured exactly to the pager's measured
        // size minus its margins, e.g. a width of 1280 with left and right margins of 20 gives
        // 1240.
        if (child.getDesiredWidth() == -1 &&
                child.getDesiredHeight() == -1) {
            child.measure(
                    b_2.c.c(getMeasuredWidth() - child.getLeftMargin() - child.getRightMargin(),
                            View.MeasureSpec.EXACTLY),
                    b_2.c.c(getMeasuredHeight() - child.getTopMargin() - child.getBottomMargin(),
                            View.MeasureSpec.EXACTLY)
            );
            child.layoutingMeasured();
        } else {
            // Any other desired size is rejected, because smoothScrollToIndex moves one list size
            // per item and so relies on each page filling the list.
            throw new IllegalArgumentException("Items for ActorPager must be MATCH_PARENT or " +
                    "use GLNewAbsList instead");
        }
    }

    @Override
    protected void notifyActiveChanged(final int oldActiveIndex, final b_2 oldActiveActor,
                                       final int newActiveIndex, final b_2 newActiveActor) {
        // Base listeners always fire, stub pages included; only the ActorChanged callback is
        // filtered.
        super.notifyActiveChanged(oldActiveIndex, oldActiveActor, newActiveIndex, newActiveActor);

        if (mActorChanged != null) {
            if (isBigRangeScrolling()) {
                // Stub activations during the scroll are swallowed; the first real page is
                // reported against the recorded index and item, and the recorded item is then
                // released.
                if (!(newActiveActor instanceof ActorPagerHelper.StubActor)) {
                    notifyActorChanged(mOldIndexBeforeBigRangeScrolling, newActiveIndex,
                            mOldActorBeforeBigRangeScrolling, newActiveActor);
                    mOldActorBeforeBigRangeScrolling = null;
                }
            } else {
                notifyActorChanged(oldActiveIndex, newActiveIndex, oldActiveActor, newActiveActor);
            }
        }
    }

    @Override
    public void setAdapter(ListAdapter<?> adapter) {
        // Other adapters are still accepted after a warning, although ActorPagerHeader casts the
        // adapter to ActorPagerAdapter.
        if (!(adapter instanceof ActorPagerAdapter))
            Log.w(Log.GL, "adapter is not instance of ActorPagerAdapter");
        super.setAdapter(adapter);
    }

    private void notifyActorChanged(final int oldActiveIndex, final int newActiveIndex,
                                    final b_2 oldActiveActor, final b_2 newActiveActor) {
        // When mNotifyFirstActiveChangedForce is set, the callback is posted through
        // GdxHelper.runOnGdxThread instead of being called directly.
        if (mNotifyFirstActiveChangedForce) {
            GdxHelper.runOnGdxThread(new Runnable() {
                @Override
                public void run() {
                    mActorChanged.onActorChanged(oldActiveIndex, newActiveIndex, oldActiveActor,
                            newActiveActor);
                }
            });
        } else {
            mActorChanged.onActorChanged(oldActiveIndex, newActiveIndex, oldActiveActor,
                            newActiveActor);
        }
    }

    /**
     * Scroll to selected index; targets outside the drawing range are reached by big-range
     * scrolling
     *
     * @param targetIndex target index of active item
     */
    @Override
    public boolean smoothScrollToIndex(int targetIndex) {
        int curIndex = getActiveIndex();
        // Positive when moving back; going from 2 to 7 gives -5.
        int distItems = curIndex - targetIndex;

        int absDistItems = Math.abs(distItems);

        // Targets already in the drawing range use the base smooth scroll. Otherwise big-range
        // scrolling must be enabled, an adapter set, and the target inside the adapter and
        // different from the current index; if not, false is returned.
        if (isAdapterIndexInDrawingRange(targetIndex)) {
            return super.smoothScrollToIndex(targetIndex);
        } else if (mBigRangeScrollingEnabled && mAdapter != null &&
                isIndexInAdapterRange(targetIndex) && absDistItems > 0) {
            // From 2 to 7, distItems is -5, so direction is 1.
            final int direction = distItems > 0 ? -1 : 1;
            mBigRangeScrollIndexBox = targetIndex;

            // Computed only while still -1: 500 is divided by twice the item count, with a floor
            // of 1, e.g. 500 / (5 * 2) = 50.
            if (mBigRangeScrollDuration == -1)
                mBigRangeScrollDuration = Math.max(1, ActorPagerHelper.PAGER_BIG_RANGE_SCROLL_DURATION / (absDistItems * 2));
            // One list size per item, signed by direction and getCoordinateDirectionSign(); 5
            // items with a list size of 1000 and both signs 1 give 5000, and the scroller is given
            // -5000.
            final int distance = (int) (
                    getCoordinateDirectionSign() * direction * absDistItems *
                            getListSize());

            Log.trace(Log.GL, "smoothScrollToIndex index = ", Integer.valueOf(targetIndex), " distance = ",
                    Integer.valueOf(distance));
            // Recorded before the scroll starts so notifyActiveChanged can later report the whole
            // jump as one change.
            mOldIndexBeforeBigRangeScrolling = getActiveIndex();
            mOldActorBeforeBigRangeScrolling = mActiveActor;

            // Stops any running scroll so the new run starts from mCurrentScroll.
            mScroller.forceFinished(true);
            mCoordinateResolver.scrollerStartScroll(mScroller, mCurrentScroll,
                    -distance, ActorPagerHelper.PAGER_BIG_RANGE_SCROLL_DURATION);

            notifyScrollStateChanged(SCROLL_ACTIVE_SCROLL_STATE);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean onFling(float velocityX, float velocityY) {
        // Only velocity along the pager's axis counts; above 700 it moves exactly one page against
        // the velocity sign, times getCoordinateDirectionSign(). For example, index 3, velocity
        // -900 and sign 1 give 3 - (-1) = 4.
        if (Math.abs(mCoordinateResolver.selectCoordinate(velocityX, velocityY)) >
                ActorPagerHelper.THRESOLD_FLING_VELOCITY) {
            int activeIndex = getActiveIndexWhenTouched();
            int nextIndex = activeIndex - (int) Math.signum(mCoordinateResolver.selectCoordinate(velocityX, velocityY)) *
                    getCoordinateDirectionSign();
            // Slower flings, and any case where no other index results, fall through to the base
            // handling.
            if (nextIndex != activeIndex) {
                smoothScrollToIndex(nextIndex);
                return true;
            }
        }
        return super.onFling(velocityX, velocityY);
    }

    @Override
    public boolean onInterceptTouchEvent(b_2.f event) {
        // prevent list from handling touch event when big-range scrolling
        if (isBigRangeScrolling()) return true;
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onTouchEvent(b_2.f event) {
        // prevent list from handling touch event when big-range scrolling
        if (!isBigRangeScrolling()) super.onTouchEvent(event);
    }

    @Override
    protected void recycleActor(b_2 actor) {
        // stub actor is not needed for recycling.
        if (actor instanceof ActorPagerHelper.StubActor) return;
        super.recycleActor(actor);
    }
}
