/*
 * Draws a vertical list whose active row is shown through a centered band, the loupe, by a second
 * mirrored list, and after scrolling settles grows that band to show an extra expanded actor from
 * an ExpandableLoupeListAdapter beneath the active row. The outer list lays out and scrolls rows;
 * its drawChildren pushes the rows above and below the band apart by half the expansion plus a
 * gap. The inner LoupeList is kept in step through onScrollCallback, setActiveIndex and forwarded
 * calls, and draws only what falls inside the band. Expansion state lives in shared fields
 * (mExpandingValue, mLoupeHeight, mHalfExpandingValue, mCurrentExpandedActor), which timed actions
 * update through updateExpanding and which drawing, touch and tap mapping read. Scroll-state
 * changes drive the cycle: going idle schedules a delayed expand and starting a scroll collapses.
 * A programmatic smooth scroll made while expanded collapses first and replays the scroll when the
 * collapse finishes.
 */
package tv.privara.frontstagesdk.widget.list;

import android.util.SparseArray;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.k.a.b_2;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.animations.SimpleDelayAction;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.RectangleShape;
import tv.privara.frontstagesdk.widget.list.adapter.ExpandableLoupeListAdapter;
import tv.privara.frontstagesdk.widget.list.adapter.ExpandingConnectorAdapter;
import tv.privara.frontstagesdk.widget.list.adapter.ListAdapter;

/** 
 * Vertical list, that could expand selected item with replacing with custom view with custom height<br>
 * 
 * To use it properly list should be limited in size in both directions (defined width and height)<br/><br/>
 * The following methods are not supported and might be ignored: <br/>
 * {@link #setCenterable(boolean)}<br/>
 * {@link #setEnableDrawSpinner(boolean)}<br/>
 * {@link #setNeedCliping(boolean)}<br/>
 * {@link #setAdapter(ListAdapter)}<br/>
 * {@link #setActorRecyclerListener(tv.privara.frontstagesdk.widget.list.AbsList.ActorRecyclerListener)}<br/>
 * {@link #setItemClickListener(tv.privara.frontstagesdk.widget.list.AbsList.ItemClickListener)}
 */
public class VerticalExpandableList extends VerticalList implements ExpandableLoupeListAdapter.ExpandableDataObserver {
    /**
     * Duration of the expanding animation in seconds
     */
    public static final float EXPANDING_ANIMATION_DURATION = 0.2F; 
    /**
     * Duration of the collapsing animation in seconds
     */
    public static final float COLLAPSING_ANIMATION_DURATION = 0.1F;
    /**
     * Delay in seconds before the expansion scheduled by onLayout; each instance copies it into
     * mFirstExpandingDelay, which setFirstExpandingDelay changes.
     */
    public static final float FIRST_EXPANDING_DELAY = 0.2F;
    /**
     * Delay in seconds before expanding once scrolling goes idle, chosen once by
     * TheApplication.isStb(); setExpandingDelay overrides it per instance.
     */
    public static final float NEXT_EXPANDING_DELAY = TheApplication.isStb() ? 0.75F : 0.05F;
    /**
     * mExpanded is toggled by expandList and collapseList and forced to false by resetExpanding;
     * mWaitingToExpanded is true from scheduling a delayed expand until that expand runs or is
     * cancelled.
     */
    protected boolean mExpanded = false;
    protected boolean mWaitingToExpanded = false;
    /**
     * True from onStart of an expand or collapse action until it finishes or resetExpanding runs;
     * while set, touchDown returns false, onScroll and checkScrollingFinished do nothing, and
     * smooth scrolls are not deferred behind a collapse.
     */
    private boolean mExpandingCollapsing = false;
    /**
     * Extra height currently added to the loupe, from 0 up to the expanded actor's height plus
     * margins; mHalfExpandingValue is half of it and is how far each side's rows move away from
     * the band.
     */
    private float mExpandingValue = 0;
    /**
     * Set by touchDown when a press lands inside the band, so shouldTouchDownOnActor refuses every
     * actor except the loupe's active actor and the expanded actor.
     */
    private boolean mLoupeTouched = false;
    private float mHalfExpandingValue = 0;
    /**
     * Loupe height without expansion, from calculateLoupeParams; updateExpanding adds
     * mExpandingValue to it.
     */
    private float mCollapsedLoupeHeight = 0;
    private boolean mIsExpandToCenter = false;
    /**
     * The y last passed to setPosition; in expand-to-center mode updateExpanding sets y to this
     * minus mCenterOffsetValue, which the animations scale between 0 and this value.
     */
    private int mDefaultYCenterPosition = 0;
    private float mCenterOffsetValue = 0;
    /**
     * The expanded actor is kept out of children and drawn only by the loupe; the last known one
     * survives resetExpandingActor so later recycle callbacks can still report it.
     */
    private b_2 mCurrentExpandedActor = null;
    private b_2 mLastKnownExpandedActor = null;
    private float mFirstExpandingDelay = FIRST_EXPANDING_DELAY;
    private float mExpandingDelay = NEXT_EXPANDING_DELAY;
    /**
     * Current height of the centered band in pixels, collapsed height plus mExpandingValue.
     */
    private float mLoupeHeight = 0;
    /**
     * Ratio of loupe row height to list row height; 0 means not yet computed, which is the only
     * case in which setupLoupeParams runs calculateLoupeParams.
     */
    private float mLoupeKoef = 0;
    private int mLoupePadding = 0;
    /**
     * Added to mHalfExpandingValue when shifting rows outside the band, so that they clear the
     * taller loupe row even when nothing is expanded.
     */
    private float mHalfGap = 0;
    private static final int LINE_HEIGHT = MiscHelper.getPixelDimen(R.dimen.focus_line_height);
    private static final int DEFAULT_DURATION = 300;
    private AnimationListener mAnimationListener;
    /**
     * False while onLayout lays out the two lists, so onScrollCallback does not push the active
     * index into a loupe that has not been laid out yet.
     */
    private boolean mLoupeListLayouted = false;
    private ExpandableLoupeListAdapter mExpandableLoupeListAdapter;
    private ExpandableItemClickListener mExpandableItemClickListener;
    private LoupeHeightListener mLoupeHeightListener;
    /**
     * Expanded actors cached by adapter position and handed back to the adapter for refilling;
     * cleared on adapter change and on onExpandableChange.
     */
    protected SparseArray<b_2> mExpandedRecycledActors = new SparseArray<b_2>();
    /**
     * Scroll requested while expanded, replayed when the collapse finishes; the smooth-scroll
     * overrides set at most one of the two, and resetExpanding clears both.
     */
    private Integer mSmoothScrollIndexBox = null;
    private b_2 mSmoothScrollToActor = null;
    private RectangleShape mFocusLine = new RectangleShape(null);
    private boolean mDrawDefaultLoupeDecorator = true;
    private ExpandableActorRecyclerListener mExpandableActorRecyclerListener = null;
    /**
     * Inner list that draws the loupe; it is never added to children, so the owner forwards
     * layout, size, position, acting, drawing and scroll state to it.
     */
    private LoupeList mLoupeList = new LoupeList(null);
    
    /**
     * Constructor for VerticalExpandableList<br/>
     * Take in mind all calculations regarding height are in pixels.
     */
    public VerticalExpandableList(String name) {
        super(name);
        // The base click listener is set through super because this class's setItemClickListener
        // throws; it forwards to the expandable listener and adds the loupe's active actor as the
        // extra argument.
        super.setItemClickListener(new ItemClickListener() {
            @Override
            public boolean onItemClickListener(AbsList listView, ListAdapter<?> adapter, boolean isActive, int index, b_2 eventActor) {
                if (mExpandableItemClickListener != null) {
                    b_2 loupeEventActor = mLoupeList == null ? null :  mLoupeList.mActiveActor;
                    return mExpandableItemClickListener.onExpandableItemClickListener(VerticalExpandableList.this, mExpandableLoupeListAdapter, isActive, index, eventActor, loupeEventActor);
                }
                return false;
            }
        });
        setDefaulScrollDuration(DEFAULT_DURATION);
        super.setDefaulScrollDuration(DEFAULT_DURATION);
        // The loupe gets this list as parent but takes no touch, fling, pan or tap of its own,
        // because the owner handles input and pushes the active index into it.
        mLoupeList.parent = this;
        mLoupeList.touchable = false;
        mLoupeList.setDesiredSize(-1, -1);
        mLoupeList.setFlingEnabled(false);
        mLoupeList.setPanningEnabled(false);
        mLoupeList.setTapEnabled(false);
        mFocusLine.setColor(MiscHelper.colorFrom(R.color.active_color));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addActor(b_2 actor) {
        super.addActor(actor);
        // HACK, to prevent of double drawing of expanded view
        if (mCurrentExpandedActor != null && mCurrentExpandedActor == actor) {
            // super.addActor still runs for the expanded actor, but it is taken back out of
            // children (and groups for that type) so the main drawChildren loop never draws it;
            // LoupeList.drawChildren draws it and touchDown adds it back only for hit testing.
            children.remove(actor);
            if (actor instanceof com.badlogic.gdx.k.a.e) {
                groups.remove(actor);
            }
        }
    }

    /**
     * Draws a focus line just inside each edge of the band in y-up coordinates; with height 600
     * and loupe 170 the borders are 385 and 215, so one line sits at y+385-LINE_HEIGHT and the
     * other at y+215.
     */
    private void drawLoupeDecorator(SpriteBatch batch, float parentAlpha) {
        float topLoupeBorder = (getMeasuredHeight() + mLoupeHeight) / 2f;
        float lowerLoupeBorder = (getMeasuredHeight() - mLoupeHeight) / 2f;
        mFocusLine.setPosition((int) x, (int) (y + topLoupeBorder - LINE_HEIGHT));
        mFocusLine.draw(batch, parentAlpha);
        mFocusLine.setPosition((int) x, (int) (y + lowerLoupeBorder));
        mFocusLine.draw(batch, parentAlpha);
    }
    
    /**
     * Expand the list item so that it will expand to the specified height
     * 
     * @param expandingHeight the height to expand the list item
     */
    private void expandAction(final float expandingHeight) {
        // Grows the loupe over EXPANDING_ANIMATION_DURATION; with expandingHeight 200 at
        // percentComplete 0.25 the loupe gains 50 and each side's rows move 25. onStart resets the
        // value to 0, so a re-expansion from reExpandListIfNeeded grows again from the collapsed
        // size.
        action(new ListAction(new ListAction.ActionListener() {

            @Override
            public void onAct(float delta, float percentComplete) {
                mExpandingValue = expandingHeight * percentComplete;
                mCenterOffsetValue = mDefaultYCenterPosition * percentComplete;
                updateExpanding();
            }

            @Override
            public void onFinished() {
                mExpandingCollapsing = false;
                // Final values are set exactly here, since the last onAct call may have used a
                // percentComplete below 1.
                mExpandingValue = expandingHeight;
                mCenterOffsetValue = mDefaultYCenterPosition;
                updateExpanding();
                if (mAnimationListener != null) {
                    mAnimationListener.onAnimationFinished(true);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onStart() {
                mExpandingCollapsing = true;
                mExpandingValue = 0;
                mCenterOffsetValue = 0;
                updateExpanding();
            }
        }, EXPANDING_ANIMATION_DURATION));
    }

    /**
     * Runs when the delay action ends and does nothing if the active row is not expandable. The
     * expanded actor is measured and added before the animation so its height plus margins becomes
     * the target; if the adapter returns null the animation still runs, with a height of 0.
     * clearActions drops any other pending delay or collapse.
     */
    private void expandList() {
        if (!isItemExpandable(getActiveIndex())) {
            return;
        }
        mWaitingToExpanded = false;
        mExpanded = !mExpanded;
        clearActions();
        float expandingHeight = 0F;
        mCurrentExpandedActor = obtainExpandableActor(getActiveIndex());
        mLastKnownExpandedActor = mCurrentExpandedActor;
        if (mCurrentExpandedActor != null) {
            measureChild(mCurrentExpandedActor);
            addActor(mCurrentExpandedActor);
            expandingHeight = mCurrentExpandedActor.getMeasuredHeight() + mCurrentExpandedActor.getBottomMargin() + mCurrentExpandedActor.getTopMargin();
        }
        expandAction(expandingHeight);
    }
    
    /**
     * Delays and calls expanding of the selected item
     * 
     * @param delay in seconds
     */
    private void expandList(float delay) {
        // The waiting flag lets notifyScrollStateChanged cancel the expansion; because the delay
        // is an action, clearActions in a scroll, collapse or reset also removes it before
        // expandList runs.
        mWaitingToExpanded = true;
        SimpleDelayAction delayAction = SimpleDelayAction.$(new SimpleDelayAction.ActionListener() {
            
            @Override
            public void onFinished() {
                expandList();
            }
        }, delay);
        action(delayAction);
    }
    
    /**
     * Used by onLayout when the list is expanded, animating or not idle. It re-measures the
     * expanded actor only if that actor requested a measure, and restarts the expand animation
     * toward the new height only if the height changed. In that case it returns true so onLayout
     * skips its own refresh.
     */
    private boolean reExpandListIfNeeded() {
        mWaitingToExpanded = false;
        if (mCurrentExpandedActor != null && mCurrentExpandedActor.isMeasureProcessRequested()) {
            int oldHeight = mCurrentExpandedActor.getMeasuredHeight();
            measureChild(mCurrentExpandedActor);
            if (mCurrentExpandedActor.getMeasuredHeight() != oldHeight) {
                expandAction(mCurrentExpandedActor.getMeasuredHeight() + mCurrentExpandedActor.getBottomMargin() + mCurrentExpandedActor.getTopMargin());
                return true;
            }
        }
        return false;
    }
    
    /**
     * The adapter refills the existing expanded actor for the active index; the returned actor is
     * not used, so only changes made to the passed actor show.
     */
    private void reobtainExpandableActor() {
        if (mCurrentExpandedActor != null && mExpanded && checkAdapter()) {
            mExpandableLoupeListAdapter.getExpandedActor(getActiveIndex(), mCurrentExpandedActor);
        }
    }
    
    /**
     * Derives the loupe height from mExpandingValue; it is called on every animation frame, in
     * onLayout and by resetExpanding. With collapsed 170 and expansion 200 the loupe is 370, the
     * half-expansion 100, and the listener's loupeY is getHalfHeigth() minus 185, e.g. 300 - 185 =
     * 115.
     */
    private void updateExpanding(){
        mHalfExpandingValue = mExpandingValue * 0.5F;
        mLoupeHeight = mCollapsedLoupeHeight + mExpandingValue;
        if (mAnimationListener != null) {
            mAnimationListener.onAnimation(mLoupeHeight, getHalfHeigth() - (int)(mLoupeHeight * 0.5F));
        }
        if (mLoupeHeightListener != null) {
            mLoupeHeightListener.onLoupeHeightChange(mLoupeHeight);
        }
        if (mIsExpandToCenter) {
            y = mDefaultYCenterPosition - mCenterOffsetValue;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void act(float delta) {
        // The loupe's active actor and the expanded actor are not in this list's children, so they
        // are advanced here.
        super.act(delta);
        if (mLoupeList.mActiveActor != null) {
            mLoupeList.mActiveActor.act(delta);
        }
        if (mCurrentExpandedActor != null) {
            mCurrentExpandedActor.act(delta);
        }
    }
    
    /**
     * Scrolls smoothly to the current active actor, if the list is not being panned or scrolled
     */
    @Override
    protected void scrollToActive() {
        // It does nothing without items, and it only scrolls when no pan is in progress and the
        // scroller is finished. It calls super.smoothScrollToActor directly, bypassing this
        // class's override, so it never starts a collapse.
        if (!checkAdapter()) {
            return;
        }
        determineCurrentActive();
        if (mActiveActor != null && !mGestureDetector.isPanning() && mScroller.isFinished()) {
            super.smoothScrollToActor(mActiveActor);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onLayout(int maxWidth, int maxHeight) {
        // Loupe parameters are computed once, before the base layout, so the loupe's divider size
        // is already scaled in this pass.
        if (checkAdapter()) {
            setupLoupeParams();
        }
        mLoupeListLayouted = false;
        super.onLayout(maxWidth, maxHeight);
        mLoupeList.onLayout(maxWidth, maxHeight);
        mLoupeListLayouted = true;
        if (checkAdapter()) {
            // An idle, collapsed list schedules its first expansion; otherwise either the
            // expansion restarts at a new height, or the derived values are refreshed and the
            // expanded actor is re-measured.
            if (!mExpanded && !mExpandingCollapsing && getScrollState() == IDLE_SCROLL_STATE) {
                expandList(mFirstExpandingDelay);
            } else if (!reExpandListIfNeeded()) {
                updateExpanding();
                if (mCurrentExpandedActor != null) {
                    measureChild(mCurrentExpandedActor);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void recycleActor(b_2 actor) {
        // Reports a recycled list row together with the last known expanded actor.
        super.recycleActor(actor);
        if (mExpandableActorRecyclerListener != null) {
            mExpandableActorRecyclerListener.onActorRecycled(this, actor, null, mLastKnownExpandedActor);
        }
    }
    
    @Override
    protected boolean checkAdapter() {
        // An empty adapter counts as no adapter, so draw falls back to the spinner branch and
        // onLayout skips all loupe work.
        return mExpandableLoupeListAdapter != null && mExpandableLoupeListAdapter.getItemCount() > 0;
    }
    
    /**
     * Skips the scrolling finished check while an item is expanding or collapsing
     */
    @Override
    protected void checkScrollingFinished() {
        // While an item expands or collapses, the base scrolling-finished check is not run.
        if (mExpandingCollapsing) {
            return;
        } else {
            super.checkScrollingFinished();
        }
    }
    
    /**
     * Collapse the list item to its original height
     */
    public void collapseList() {
        // Toggles mExpanded and clears pending actions, including a scheduled expansion. The
        // height is captured now and shrinks to 0 over COLLAPSING_ANIMATION_DURATION; with 200 at
        // percentComplete 0.75 the remaining expansion is 50.
        mWaitingToExpanded = false;
        mExpanded = !mExpanded;
        clearActions();
        final float collapsingHeight = mCurrentExpandedActor != null ? mCurrentExpandedActor.getMeasuredHeight() + mCurrentExpandedActor.getBottomMargin() + mCurrentExpandedActor.getTopMargin() : 0;
        ListAction collapseAction = new ListAction(new ListAction.ActionListener() {

            @Override
            public void onAct(float delta, float percentComplete) {
                mExpandingValue = collapsingHeight * (1F - percentComplete);
                mCenterOffsetValue = mDefaultYCenterPosition * (1F - percentComplete);
                updateExpanding();
            }

            @Override
            public void onFinished() {
                // The pending scroll is read before resetExpanding clears it; after the reset
                // mExpanded is false, so the overridden smooth-scroll methods go straight to the
                // base scroll.
                Integer scrollToIndex = mSmoothScrollIndexBox;
                b_2 scrollToActor = mSmoothScrollToActor;
                // The reset also removes the expanded actor and clears mExpandingCollapsing before
                // the listener hears of the collapse.
                resetExpanding();
                if (scrollToIndex != null) {
                    smoothScrollToIndex(scrollToIndex);
                } else if (scrollToActor != null) {
                    smoothScrollToActor(scrollToActor);
                }
                if (mAnimationListener != null) {
                    mAnimationListener.onAnimationFinished(false);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onStart() {
                mExpandingCollapsing = true;
                mExpandingValue = collapsingHeight;
                mCenterOffsetValue = mDefaultYCenterPosition;
                updateExpanding();
            }
        }, COLLAPSING_ANIMATION_DURATION);
        action(collapseAction);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // Drawing order is the rows outside the band, then the loupe clipped to the band, then the
        // focus lines; the batch is flushed before clipping so sprites batched earlier are not cut
        // by the scissor.
        if (checkAdapter()) {
            super.draw(batch, parentAlpha);
            batch.flush();
            int objectWidth = mLoupeList.getMeasuredWidth();
            // Lower edge of the band in parent coordinates, e.g. y 50, height 600 and loupe 170
            // give 50 + 215 = 265.
            float topLoupeBorder = y + (getMeasuredHeight() - mLoupeHeight) / 2f;
            boolean scissorsIsSet = clipBegin(mLoupeList.x, topLoupeBorder, objectWidth, mLoupeHeight);
            mLoupeList.draw(batch, parentAlpha * color.d);
            if (scissorsIsSet) {
                batch.flush();
                clipEnd();
            }
            if (mDrawDefaultLoupeDecorator) {
                drawLoupeDecorator(batch, parentAlpha * color.d);
            }
        } else {
            // Without items only the spinner is drawn, vertically centered, and only while there
            // are no children.
            if (mShowSpinnerAtStart || mShowSpinnerAtEnd) {
                if (children.isEmpty()) {
                    mSpinner.y = (getMeasuredHeight() - mSpinner.getMeasuredHeight()) / 2;
                    mSpinner.draw(batch, parentAlpha);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void drawChildren(SpriteBatch batch, float parentAlpha) {
        // Rows are laid out as if collapsed. This pass draws the rows above the band shifted up by
        // mHalfExpandingValue + mHalfGap and clipped to the area above the band, then the rows
        // below shifted down by the same amount and clipped to the area below. Each child's
        // coordinates are offset by the list's x and y just for its draw and restored afterwards.
        parentAlpha *= color.d;
        if (transform) {
            throw new IllegalStateException("Tranform case not supported properly");
        }
        float measuredHeight = getMeasuredHeight();
        // Space left on each side of the band; with height 600 and loupe 170 it is 215, giving a
        // top border of y+385 and a bottom border of y+215.
        float freeHeight = (measuredHeight - mLoupeHeight) * 0.5F;
        if (freeHeight < 0) {
            // we are too small to even render
            return;
        }
        float topLoupeBorder = this.y + freeHeight + mLoupeHeight;
        float bottomLoupeBorder = this.y + freeHeight;
        batch.flush();
        float listHeight = getMeasuredHeight();
        float spinnerHeight = mSpinner.getMeasuredHeight();
        // Top margin
        boolean scissorsIsSet = clipBegin(x, topLoupeBorder, mLoupeList.getMeasuredWidth(), freeHeight);
        // The spinner above the first row goes in the space between that row's shifted top and the
        // list's top, centered if it fits, otherwise at the row's shifted top.
        if (mShowSpinnerAtStart && !children.isEmpty()) {
            b_2 c = children.get(0);
            float zeroChildY = c.y + c.getMeasuredHeight() + mHalfExpandingValue + mHalfGap;
            float emptyHeight = listHeight - zeroChildY;
            if (emptyHeight > 0) {
                if (emptyHeight > spinnerHeight) {
                    mSpinner.y = y + zeroChildY + (emptyHeight - spinnerHeight) / 2;
                } else {
                    mSpinner.y = y + zeroChildY;
                }
                mSpinner.x += x;
                mSpinner.draw(batch, parentAlpha);
                mSpinner.x -= x;// restore the parent value
            }
        }
        // The upper pass walks children from index 0 and draws each one until a visible child's
        // shifted top edge is at or below the band's top. For example, with a shift of 28 and
        // borders at 385 and 215, an active row at y 250 with height 100 gives 350 + 28 = 378 ≤
        // 385, so it ends the pass.
        int i = 0;
        while (true) {
            if (i >= children.size()) {
                // no child reached the loupe, the lower part starts from the first child
                i = 0;
                break;
            }
            b_2 child = children.get(i);
            if (child.visible) {
                float bottomY = child.y + child.getMeasuredHeight();
                if (bottomY + mHalfExpandingValue + mHalfGap <= topLoupeBorder - y) {
                    // A row that, shifted down, still starts at or above the band's lower border
                    // is hidden behind the band, so the lower pass skips it; in the example 250 -
                    // 28 = 222 ≥ 215, so the lower pass starts after the active row.
                    if (child.y - mHalfExpandingValue - mHalfGap >= bottomLoupeBorder - y) {
                        i++;
                    }
                    break;
                }
                child.x += x;
                child.y += y + mHalfExpandingValue + mHalfGap;
                child.draw(batch, parentAlpha);
                child.x -= x;
                child.y -= y + mHalfExpandingValue + mHalfGap;
            }
            i++;
        }
        if (scissorsIsSet) {
            batch.flush();
            clipEnd();
        }
        // Lower margin
        scissorsIsSet = clipBegin(x, y, mLoupeList.getMeasuredWidth(), freeHeight);
        // The lower pass resumes where the upper one stopped and draws rows shifted down, skipping
        // invisible ones, until a row's shifted top edge falls below the list's bottom.
        for (; i < children.size(); i++) {
            b_2 child = children.get(i);
            if (!child.visible) {
                continue;
            }
            float bottomY = child.y + child.getMeasuredHeight() - mHalfExpandingValue - mHalfGap;
            if (bottomY < 0) {
                break;
            }
            child.x += x;
            child.y = child.y + y - (mHalfExpandingValue + mHalfGap);
            child.draw(batch, parentAlpha);
            child.x -= x;
            child.y = child.y + (mHalfExpandingValue + mHalfGap) - y;
        }
        if (mShowSpinnerAtEnd && !children.isEmpty()) {
            // Space below the last row after the shift; the spinner is centered in it if it fits,
            // otherwise its top is placed at that space's top.
            float emptyHeight = children.get(children.size() - 1).y - mHalfExpandingValue - mHalfGap;
            if (emptyHeight > 0) {
                if (emptyHeight > spinnerHeight) {
                    mSpinner.y = y + (emptyHeight - spinnerHeight) / 2;
                } else {
                    mSpinner.y = y + emptyHeight - spinnerHeight;// draw right the end
                }
                mSpinner.x += x;
                mSpinner.draw(batch, parentAlpha);
                mSpinner.x -= x;// restore the parent value
            }
        }
        if (scissorsIsSet) {
            batch.flush();
            clipEnd();
        }
        if (transform) {
            batch.flush();
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // While an item expands or collapses, scroll updates are not passed to the base list.
        if (!mExpandingCollapsing) {
            super.onScroll(scrollX, scrollY, oldScrollX, oldScrollY);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onScrollCallback(int scrollIndex) {
        // Copies the fractional active index into the loupe so its rows scroll in step with the
        // list's rows.
        super.onScrollCallback(scrollIndex);
        if (!mLoupeListLayouted || mActiveActor == null) {
            return;
        }
        mLoupeList.setFractionalActiveIndex(getFractionalActiveIndex());
        mLoupeList.determineCurrentActive();
    }

    /**
     * Setup an {@link AnimationListener} to receive callbacks related to an expansion / collapsion<br>
     * 
     * @param animationListener the animation listener to receive updates
     */
    public void setAnimationListener(AnimationListener animationListener) {
        mAnimationListener = animationListener;
    }

    /**
     * Sets the position of the list and the loupe.
     * The y position is also remembered as the default position for the expand to center mode.
     */
    @Override
    public void setPosition(int x, int y) {
        super.setPosition(x, y);
        mLoupeList.setPosition(x, y);
        mDefaultYCenterPosition = y;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override 
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // The loupe gets the same size so its centered active row lines up with the band.
        mLoupeList.setSize(width, height);
    }
    
    /**
     * Set padding of the loupe
     * @param pixels padding in pixels
     */
    public void setLoupePadding(int pixels) {
        // The padding is read only by calculateLoupeParams, which runs only while mLoupeKoef is 0,
        // so it must be set before the first successful layout to take effect.
        mLoupePadding = pixels;
    }

    /** Whether the default loupe decorator (focus line) is drawn. */
    public void setDrawDefaultLoupeDecorator(boolean draw) {
        mDrawDefaultLoupeDecorator = draw;
    }
    
    /**
     * Measures the list row and the loupe row at the active index and derives the loupe parameters
     * from them. With a list row of 100, a loupe row of 150 and padding 10: the ratio is 1.5,
     * mHalfGap is 25 + 10 × (1 - 1/1.5) ≈ 28.33 and the loupe height is 170. The difference is
     * halved as an int, so 151 - 100 gives 25. If either actor is null nothing changes and
     * mLoupeKoef stays 0, so the next layout retries.
     */
    protected void calculateLoupeParams() {
        b_2 listActor = obtainActor(getActiveIndex());
        b_2 loupeActor = mLoupeList.obtainActor(getActiveIndex());
        if (listActor == null || loupeActor == null) {
            Log.e(Log.GL, "Can't calculate loupe params, actor is null");
            return;
        }
        measureChild(listActor);
        mLoupeList.measureChild(loupeActor);
        mLoupeKoef = (float)loupeActor.getMeasuredHeight() / (float)listActor.getMeasuredHeight();
        mHalfGap = ((loupeActor.getMeasuredHeight() - listActor.getMeasuredHeight()) / 2) + mLoupePadding * (1 - 1 / mLoupeKoef);
        float oldLoupeHeight = mLoupeHeight;
        mLoupeHeight = (float) loupeActor.getMeasuredHeight() + 2 * mLoupePadding;
        if (mLoupeHeight != oldLoupeHeight && mLoupeHeightListener != null) {
            mLoupeHeightListener.onLoupeHeightChange(mLoupeHeight);
        }
        mCollapsedLoupeHeight = mLoupeHeight;
    }
    
    protected void setupLoupeParams() {
        if (mLoupeKoef == 0) {
            calculateLoupeParams();
            adjustDividers();
        }
    }
    
    protected void adjustDividers() {
        // Scales the loupe's divider by the height ratio, e.g. 10 × 1.5 = 15, so its taller rows
        // stay spaced in proportion to the list rows they mirror.
        mLoupeList.setDividerSize(Math.round(mLoupeKoef * getDividerSize()));
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void attachToStage(b_2.d stage) {
        super.attachToStage(stage);
        // The loupe is not a child, so it is attached to the stage separately.
        mLoupeList.attachToStage(stage);
    }
    
    /**
     * {@inheritDoc}
     * If the list is expanded, it collapses first and scrolls afterwards.
     */
    @Override
    protected boolean smoothScrollToActor(b_2 actor) {
        // When expanded and not animating, it stores the target, starts a collapse and returns
        // false; the collapse's onFinished then performs the scroll. During an animation the call
        // goes straight to the base scroll.
        if (!mExpandingCollapsing && mExpanded) {
            mSmoothScrollIndexBox = null;
            mSmoothScrollToActor = actor;
            collapseList();
            return false;
        }
        return super.smoothScrollToActor(actor);
    }

    /**
     * {@inheritDoc}
     * If the list is expanded, it collapses first and scrolls afterwards.
     */
    @Override
    public boolean smoothScrollToIndex(int item) {
        // An index outside the adapter range is rejected before any collapse can start.
        if (!isIndexInAdapterRange(item)) {
            return false;
        }
        if (!mExpandingCollapsing && mExpanded) {
            mSmoothScrollIndexBox = item;
            mSmoothScrollToActor = null;
            collapseList();
            return true;
        }
        return super.smoothScrollToIndex(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void notifyScrollStateChanged(int scrollState) {
        // The loupe mirrors the scroll state. Outside big-range scrolling: idle and collapsed
        // schedules an expansion after mExpandingDelay; a starting scroll while expanded
        // collapses; a starting scroll while an expansion is pending cancels it. Big-range
        // scrolling changes none of this.
        super.notifyScrollStateChanged(scrollState);
        mLoupeList.notifyScrollStateChanged(scrollState);
        if (!isBigRangeScrolling()) {
            if (scrollState == IDLE_SCROLL_STATE && !mExpanded) {
                expandList(mExpandingDelay);
            } else if (scrollState != IDLE_SCROLL_STATE && mExpanded) {
                collapseList();
            } else if (scrollState != IDLE_SCROLL_STATE && mWaitingToExpanded) {
                mWaitingToExpanded = false;
                clearActions();
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean touchDown(float x, float y, int pointer) {
        // The flag is reset on each press. A press outside the band, or on a row that is not
        // touchable, goes to the base list. Otherwise the loupe's active actor, lifted by
        // mHalfExpandingValue to where it is drawn, and the expanded actor are added to children
        // only for the base call, so hit testing can reach them. Both are then removed and the
        // position restored.
        mLoupeTouched = false;
        if (mExpandingCollapsing) {
            return false;
        }
        float topLoupeBorder = (getMeasuredHeight() + mLoupeHeight) / 2f;
        float lowerLoupeBorder = (getMeasuredHeight() - mLoupeHeight) / 2f;
        if (!isActiveItemTouchable() || y < lowerLoupeBorder || y > topLoupeBorder) {
            return super.touchDown(x, y, pointer);
        }
        mLoupeTouched = true;
        b_2 loupActive = mLoupeList.mActiveActor;
        if (loupActive != null) {
            loupActive.y += mHalfExpandingValue;
            children.add(loupActive);
        }
        
        if (mCurrentExpandedActor != null) {
            children.add(mCurrentExpandedActor);
        }
        boolean result = super.touchDown(x, y, pointer);
        if (loupActive != null) {
            loupActive.y -= mHalfExpandingValue;
            children.remove(loupActive);
        }
        if (mCurrentExpandedActor != null) {
            children.remove(mCurrentExpandedActor);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean onTap(int x, int y, int tapCount) {
        // Maps the tap back to the collapsed layout by undoing the draw shift: subtracted above
        // the band and added below it, so with top border 385 and a shift of 128 a tap at 500
        // becomes 372. Inside the band a touchable row returns false, while a non-touchable one is
        // sent to half the list height.
        float topLoupeBorder = (getMeasuredHeight() + mLoupeHeight) / 2F;
        float lowerLoupeBorder = (getMeasuredHeight() - mLoupeHeight) / 2F;
        int newY;
        if (y > topLoupeBorder) {
            newY = Math.round(y - mHalfExpandingValue - mHalfGap);
        } else if (y < lowerLoupeBorder) {
            newY = Math.round(y + mHalfExpandingValue + mHalfGap);
        } else if (isActiveItemTouchable()) {
            return false;
        } else {
            newY = getHalfHeigth();
        }
        return super.onTap(x, newY, tapCount);
    }
    
    /**
     * Not supported, throws {@link IllegalStateException}
     */
    @Override
    public void setItemClickListener(ItemClickListener itemClickListener) {
        throw new IllegalStateException("Use setExpandableItemClickListener(ExpandableItemClickListener) instead");
    }
    
    /**
     * Not supported, throws {@link IllegalStateException}
     */
    @Override
    public void setAdapter(ListAdapter<?> adapter) {
        throw new IllegalStateException("Use setAdapter(GLNewExpandableLoupeListAdapter) instead");
    }
    
    /**
     * Passing the same adapter again does nothing. Otherwise the old observer is removed, the
     * cache is cleared and the expansion is reset before the swap, so no expanded actor from the
     * old data remains. Each list gets its own ExpandingConnectorAdapter over the same adapter,
     * the loupe's built with true, and this list registers as observer for onExpandableChange.
     */
    public void setAdapter(ExpandableLoupeListAdapter adapter) {
        if (mExpandableLoupeListAdapter == adapter) {
            return;
        }
        if (mExpandableLoupeListAdapter != null) {
            mExpandableLoupeListAdapter.unregisterDataObserver(this);
        }
        mExpandedRecycledActors.clear();
        resetExpanding();
        mExpandableLoupeListAdapter = adapter;
        if (adapter == null) {
            super.setAdapter(null);
            mLoupeList.setAdapter(null);
        } else {
            super.setAdapter(new ExpandingConnectorAdapter(adapter, false));
            mLoupeList.setAdapter(new ExpandingConnectorAdapter(adapter, true));
        }
        if (mExpandableLoupeListAdapter != null) {
            mExpandableLoupeListAdapter.registerDataObserver(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void recycleAll() {
        // The loupe's rows are recycled along with the list's.
        super.recycleAll();
        mLoupeList.recycleAll();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setActiveIndex(int activeIndex) {
        // Resets first so the expanded actor and pending actions of the old row are dropped; the
        // loupe receives the same index.
        resetExpanding();
        super.setActiveIndex(activeIndex);
        mLoupeList.setActiveIndex(activeIndex);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onChange() {
        // The loupe is refreshed on the same change.
        super.onChange();
        mLoupeList.onChange();
    }

    /**
     * Not supported, the spinner drawing is always disabled
     */
    @Override
    public void setEnableDrawSpinner(boolean enableDrawSpinner) {
        super.setEnableDrawSpinner(false);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setActiveItemTouchable(boolean activeItemTouchable) {
        // The loupe is kept consistent so its active row accepts touches exactly when the list's
        // does.
        super.setActiveItemTouchable(activeItemTouchable);
        mLoupeList.setActiveItemTouchable(activeItemTouchable);
    }
    
    /**
     * {@inheritDoc}
     * The expanded actor gets the key first.
     */
    @Override
    public boolean keyDown(int keycode, int repeatCount) {
        if (mCurrentExpandedActor != null) {
            if (mCurrentExpandedActor.keyDown(keycode, repeatCount)) {
                return true;
            }
        }
        return super.keyDown(keycode, repeatCount);
    }
    
    /**
     * {@inheritDoc}
     * The expanded actor gets the key first.
     */
    @Override
    public boolean keyUp(int keycode) {
        if (mCurrentExpandedActor != null) {
            if (mCurrentExpandedActor.keyUp(keycode)) {
                return true;
            }
        }
        return super.keyUp(keycode);
    }
    
    /**
     * Not supported, the list is always centerable
     */
    @Override
    public void setCenterable(boolean centerable) {
        super.setCenterable(true);
    }
    
    /** Not supported, clipping is always disabled */
    @Override
    public void setNeedCliping(boolean needCliping) {
        super.setNeedCliping(false);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean shouldTouchDownOnActor(b_2 actor, float x, float y, int pointer) {
        // The loupe's active actor and the expanded actor always accept a touch-down; when the
        // press started inside the band every other actor refuses, so rows behind the band get
        // nothing.
        b_2 selectedActor = mLoupeList.mActiveActor;
        if (actor == mCurrentExpandedActor || actor == selectedActor) {
            return true;
        } else if (mLoupeTouched) {
            return false;
        }
        return super.shouldTouchDownOnActor(actor, x, y, pointer);
    }
    
    /**
     * Not supported, throws {@link IllegalStateException}
     */
    @Override
    public void setActorRecyclerListener(ActorRecyclerListener actorRecyclerListener) {
        throw new IllegalStateException("Use setActorRecyclerListener(ExpandableActorRecyclerListener) instead");
    }
    
    /**
     * Set a listener that will be called when an actor is recycled
     * @param actorRecyclerListener
     */
    public void setActorRecyclerListener(ExpandableActorRecyclerListener actorRecyclerListener) {
        mExpandableActorRecyclerListener = actorRecyclerListener;
    }
    
    /**
     * Set the Expandable click listener interface, if set, it will be called when an item will be clicked
     * @param clickListener
     */
    public void setExpandableItemClickListener(ExpandableItemClickListener clickListener) {
        mExpandableItemClickListener = clickListener;
    }
    
    /**
     * Set the Expand To Center mode, in this mode the list moves its y position while expanding
     * so that it stays centered around its default position
     * @param isExpandToCenter
     */
    public void setExpandToCenter(boolean isExpandToCenter) {
        mIsExpandToCenter = isExpandToCenter;
    }
    
    /**
     * Returns an listener used during expanding and collapsing of the list item to receive updates on the {@link #EXPANDING_ANIMATION_DURATION} and {@link #COLLAPSING_ANIMATION_DURATION} animations
     * 
     * @return the animation listener or null if one has not been provided
     */
    public AnimationListener getAnimationListener() {
        return mAnimationListener;
    }

    /**
     * @return the expanding height at the moment
     */
    public float getLoupeHeight() {
        return mLoupeHeight;
    }
    
    public ExpandableItemClickListener getExpandableItemClickListener() {
        return mExpandableItemClickListener;
    }
    
    /**
     * @return internal loupe list active actor
     */
    public b_2 getLoupeActiveActor() {
        return mLoupeList.mActiveActor;
    }

    public int getLoupePadding() {
        return mLoupePadding;
    }

    /**
     * @return list loupe height
     */
    public float getCollapsedLoupeHeight() {
        return mCollapsedLoupeHeight;
    }

    public b_2 getCurrentExpandedActor() {
        return mCurrentExpandedActor;
    }

    public boolean isExpandToCenter() {
        return mIsExpandToCenter;
    }

    public boolean isExpandindCollapsing() {
        return mExpandingCollapsing;
    }

    public void setExpandingDelay(float delaySeconds) {
        mExpandingDelay = delaySeconds;
    }
    
    public LoupeHeightListener getLoupeHeightListener() {
        return mLoupeHeightListener;
    }

    /**
     * Set a listener that will be called when loupe height will be changed
     * @param loupeHeightListener listener
     */
    public void setLoupeHeightListener(LoupeHeightListener loupeHeightListener) {
        mLoupeHeightListener = loupeHeightListener;
    }

    /**
     * Reads the adapter directly, so it needs a non-null adapter.
     */
    protected boolean isItemExpandable(int index) {
        return mExpandableLoupeListAdapter.isExpandable(index);
    }
    
    /**
     * The cached actor for the position is passed to the adapter for refilling. On the first
     * request the adapter gets null and its result is stored; only that first result is cached.
     */
    protected b_2 obtainExpandableActor(int position) {
        b_2 actor = mExpandedRecycledActors.get(position);
        boolean isNew = false;
        if (actor == null) {
            isNew = true;
        }
        actor = mExpandableLoupeListAdapter.getExpandedActor(position, actor);
        if (isNew) {
            mExpandedRecycledActors.put(position, actor);
        }
        return actor;
    }
    
    /**
     * Call internal resetting and list's expanding restoring
     */
    @Override
    public void onExpandableChange() {
        // The cache is cleared and the expansion reset before onChange, so rebuilt rows do not
        // keep a stale expanded actor; the next layout or idle scroll state schedules expansion
        // again.
        mExpandedRecycledActors.clear();
        resetExpanding();
        onChange();
    }

    /**
     * Use to manually update content of expanded list item
     */
    public void updateExplanded() {
        reobtainExpandableActor();
    }
    
    /**
     * Sets the delay before the first expanding after layout
     * @param delay delay in seconds
     */
    public void setFirstExpandingDelay(float delay) {
        mFirstExpandingDelay = delay;
    }
    
    /**
     * Use to completely reset expanding of the list. All changes will be cancelled.
     */
    protected void resetExpanding() {
        // Collapses at once, without animation and without onAnimationFinished. It clears any
        // pending scroll, both flags, the expanded actor, all actions and the derived heights,
        // then refreshes them through updateExpanding.
        mSmoothScrollIndexBox = null;
        mSmoothScrollToActor = null;
        mExpanded = false;
        mExpandingCollapsing = false;
        resetExpandingActor();
        clearActions();
        mExpandingValue = 0;
        mCenterOffsetValue = 0;
        updateExpanding();
    }
    
    protected void resetExpandingActor() {
        // The actor is removed and reported as a recycled expanded actor; it is kept as last known
        // so later row recycle reports still carry it.
        if (mCurrentExpandedActor != null) {
            removeActor(mCurrentExpandedActor);
            if (mExpandableActorRecyclerListener != null) {
                mExpandableActorRecyclerListener.onActorRecycled(this, null, null, mCurrentExpandedActor);
            }
        }
        mLastKnownExpandedActor = mCurrentExpandedActor;
        mCurrentExpandedActor = null;
    }
    
    public static interface ExpandableItemClickListener {
        /**
         * Interface that will be called on click/select position in the list
         * @param listView Abslist parent View
         * @param adapter items data adapter
         * @param isActive - return true if item is clicked when it's active
         * @param index - position of clicked element in <b>adapter</b>
         * @param eventActor event actor if any
         * @param loupeActor loupe actor if any
         */
        public boolean onExpandableItemClickListener(AbsList listView, ExpandableLoupeListAdapter adapter, boolean isActive, int index, b_2 eventActor, b_2 loupeActor);
    }
    
    public static interface ExpandableActorRecyclerListener {
        /**
         * Call when some actor is recycled in the list
         * @param listView Abslist parent View
         * @param actor recycled list actor
         * @param loupeActor recycled loupe actor
         * @param expandedActor expandable actor
         */
        public void onActorRecycled(AbsList listView, b_2 actor, b_2 loupeActor, b_2 expandedActor);
    }
    
    public static interface AnimationListener {
        /**
         * loupeY is half the list height minus half the loupe height, e.g. 300 - 85 = 215 while
         * collapsed.
         */
        public void onAnimation(float loupeHeight, int loupeY);

        /**
         * Called when animation finished
         * @param isExpandButton true when the expanding animation finished, false for collapsing
         */
        public void onAnimationFinished(boolean isExpandButton);
    }
    
    /**
     * A listener interface for getting callbacks when the loupe height will be changed
     */
    public static interface LoupeHeightListener {

        /**
         * @param loupeHeight - loupe Height 
         */
        public void onLoupeHeightChange(float loupeHeight);

    }

    /**
     * Mirror of the expandable list used to draw the loupe with the active item and the expanded actor.<br>
     * It does not scroll by itself, the owner list changes its active item.<br>
     */
    private class LoupeList extends VerticalList {

        public LoupeList(String name) {
            super(name);
        }

        @Override
        protected void attachToStage(b_2.d stage) {
            super.attachToStage(stage);
        }
        
        @Override
        public void requestLayout() {
            // Layout requests go to the owner, whose onLayout lays out the loupe too.
            VerticalExpandableList owner = VerticalExpandableList.this;
            owner.requestLayout();
        }
        
        @Override
        public void focus(b_2 actor, int index) {
            // Focus goes through the owner, so focus changes on loupe rows are handled by the
            // owner.
            VerticalExpandableList.this.focus(actor, index);
        }

        @Override
        protected void drawChildren(SpriteBatch batch, float parentAlpha) {
            // Draws only rows overlapping the band, in owner-local coordinates. While collapsed
            // and idle that is every such row; otherwise it is only the active row, lifted by
            // mHalfExpandingValue, with the expanded actor directly beneath it.
            VerticalExpandableList owner = VerticalExpandableList.this;
            parentAlpha *= color.d;
            if (transform) {
                throw new IllegalStateException("Tranform case not supported properly");
            }
            float topLoupeBorder = (owner.getMeasuredHeight() + mLoupeHeight) / 2f;
            float lowerLoupeBorder = (owner.getMeasuredHeight() - mLoupeHeight) / 2f;
            for (int i = 0; i < children.size(); i++) {
                b_2 child = children.get(i);
                if (!child.visible) {
                    continue;
                }
                if (child.y >= topLoupeBorder || child.y + child.getMeasuredHeight() <= lowerLoupeBorder) {
                    continue;
                }
                if ((!mExpanded && !mExpandingCollapsing) || mActiveActor == child) {
                    child.x += owner.x;
                    child.y += owner.y + mHalfExpandingValue;
                    child.draw(batch, parentAlpha);
                    child.x -= owner.x;
                    child.y -= owner.y + mHalfExpandingValue;
                    // draw expanded or expanding view ONLY over selected actor!
                    if (mExpanded || mExpandingCollapsing) {
                        if (mCurrentExpandedActor != null) {
                            mCurrentExpandedActor.x = owner.x + mCurrentExpandedActor.getLeftMargin();
                            // The expanded actor's top sits at the lifted row's bottom minus its
                            // top margin: child y 250, owner y 50, shift 100, height 180 and
                            // margin 10 give 250 + 50 + 100 - 180 - 10 = 210. This position is set
                            // in parent coordinates every frame and is not restored.
                            mCurrentExpandedActor.y = child.y + owner.y + mHalfExpandingValue - mCurrentExpandedActor.getMeasuredHeight() - mCurrentExpandedActor.getTopMargin();
                            mCurrentExpandedActor.draw(batch, parentAlpha * color.d);
                        }
                    }
                }
            }
            if (transform) {
                batch.flush();
            }
        }

        @Override
        protected Matrix4 updateTransform() {
            // Compute the transform against the owner's parent, then restore the owner as parent
            VerticalExpandableList owner = VerticalExpandableList.this;
            // The parent is swapped to the owner's parent for the base transform, so the loupe is
            // transformed as though placed where the owner is, and is then restored to the owner.
            parent = owner.parent;
            Matrix4 updateTransform = super.updateTransform();
            parent = owner;
            return updateTransform;
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        protected void recycleActor(b_2 actor) {
            super.recycleActor(actor);
            if (mExpandableActorRecyclerListener != null) {
                // Reports the recycled row as the loupe actor, with the loupe list itself as the
                // list view.
                mExpandableActorRecyclerListener.onActorRecycled(this, null, actor, null);
            }
        }
    }
}
