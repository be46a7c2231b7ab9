/*
 * Scrolls a single content child inside this group's bounds in response to touch pans, flings and
 * key presses. Touch events pass through onInterceptTouchEvent and onTouchEvent into a
 * SingleTouchGestureDetector. Its pan callback calls onScroll with deltas, and its fling callback
 * starts an Android Scroller that act() polls every frame. Every movement ends in onScroll(),
 * which shifts the content by the gap between mNextScroll and mCurrentScroll and then clamps it
 * with boundContent. onMeasure decides which axes are scrollable and whether drawing must clip,
 * and scroll-state changes reach the listener only when the state actually differs.
 */
package tv.privara.frontstagesdk.widget;

import android.os.Build;
import android.widget.Scroller;

import com.badlogic.gdx.backends.android.p;
import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.l.a_2;
import com.badlogic.gdx.math.Vector2;

import tv.privara.frontstagesdk.SingleTouchGestureDetector;
import tv.privara.frontstagesdk.TheApplication;

/**
 * Widget that can be scrolled by touch pan and keys.
 * You should use {@link #setContent} method for managing inner content actor.
*/
public class ScrollGroup extends a_2 {
        
    /** Scroll states. */
    public static final int IDLE_SCROLL_STATE = 0;
    public static final int FLING_SCROLL_STATE = 1;
    public static final int PAN_SCROLL_STATE = 2;
    
    /** Listener for scroll state changes. */
    public interface ScrollStateChangeListener {
        /**
         * Called from notifyScrollStateChanged only when the state differs from the previous one,
         * so a long pan reports PAN_SCROLL_STATE once.
         */
        public void onScrollStateChanged(int scrollState);
    }
    
    private static final int DEFAULT_DURATION = 250;
    /**
     * The distance a pointer must move on an unblocked axis before the movement counts as a drag;
     * it is read once, when the class is initialized.
     */
    private static final int TOUCH_SLOP = TheApplication.getAndroidViewConfiguration().getScaledTouchSlop();
    /**
     * Pixels moved per key press; because keyDown ignores repeats, holding a key moves the content
     * by this amount only once.
     */
    private static final int KEYS_SCROLL_OFFSET = 25;
    
    /**
     * The fling and pan callbacks obey the enable flags. touchDown always reports the event as
     * handled, while tap and longPress are ignored.
     */
    protected SingleTouchGestureDetector mGestureDetector = new SingleTouchGestureDetector(new SingleTouchGestureDetector.GestureListener() {
        
        @Override
        public boolean fling(float velocityX, float velocityY) {
            return mFlingEnabled ? ScrollGroup.this.onFling(velocityX, velocityY) : false;
        }
        
        @Override
        public boolean longPress(int x, int y) {
            return false;
        }

        @Override
        public boolean pan(int x, int y, int deltaX, int deltaY) {
            if(mPanningEnabled) {
                ScrollGroup.this.onScroll(x, y, deltaX, deltaY);
                return true;
            }
            return false;
        }

        @Override
        public boolean tap(int x, int y, int count) {
            return false;
        }

        @Override
        public boolean touchDown(int x, int y, int pointer) {
            return true;
        }
    });
    
    /**
     * mNextScroll is the target scroll position and mCurrentScroll the last applied one;
     * onScroll() moves the content by their difference, and a fling starts from mCurrentScroll.
     */
    protected Vector2 mLastMotion = new Vector2(); // used to compute drag deltas on touch pan
    protected Vector2 mNextScroll = new Vector2();
    protected Vector2 mCurrentScroll = new Vector2();
    protected Scroller mScroller;

	/**
	 * Used as both the x and y limits of a fling; the defaults are effectively unbounded, and the
	 * real clamping happens in boundContent.
	 */
	protected int mMinFling = -Integer.MAX_VALUE;
	protected int mMaxFling = Integer.MAX_VALUE;

	/**
	 * Set once a move passes the slop in onInterceptTouchEvent, or on a down in onTouchEvent when
	 * no child holds focus for that pointer; move events are ignored while it is false.
	 */
	protected boolean mDragged = false;
    private int mScrollState = IDLE_SCROLL_STATE;
    /**
     * True from a down until this group claims the gesture from its parents with
     * disallowIntercepting.
     */
    private boolean mCanDisallowInterceptParents = false;
    
    private b_2 mContent;
    /**
     * These three flags are recomputed in onMeasure; setContent blocks both axes until the next
     * measure.
     */
    private boolean mNeedCliping = false;
    private boolean mBlockXScroll = false;
    private boolean mBlockYScroll = false;
    private boolean mPanningEnabled = true;
    private boolean mFlingEnabled = true;
	private boolean mLayoutBlocked = false;
	private RectangleShape mBackground = new RectangleShape(null);
	private ScrollStateChangeListener mScrollStateChangeListener;

    public ScrollGroup(String name) {
    	super(name);
    	
    	// set transparent background
    	mBackground.color.d = 0f;
    	
        // The Scroller only computes fling positions; computeScrollOffset copies them into
        // mNextScroll each frame.
        mScroller = new Scroller(TheApplication.getAppContext());
        setInterceptable(true);
        
        setLayoutWithGravity(true);
    }
    
    @Override
    public void addActor(b_2 actor) {
    	// The group holds exactly one child through setContent, so each add, remove and clear
    	// override throws.
    	throw new IllegalArgumentException("Use setContent(Actor) instead");
    }
    
    @Override
    public void addActorAfter(b_2 actorAfter, b_2 actor) {
    	throw new IllegalArgumentException("Use setContent(Actor) instead");
    }
    
    @Override
    public void addActorAt(int index, b_2 actor) {
    	throw new IllegalArgumentException("Use setContent(Actor) instead");
    }
    
    @Override
    public void addActorBefore(b_2 actorBefore, b_2 actor) {
    	throw new IllegalArgumentException("Use setContent(Actor) instead");
    }

    public void setContent(b_2 actor) {
    	// This reset runs even when the same actor is passed again, so scrolling stays off until
    	// onMeasure recomputes the flags.
    	mBlockYScroll = mBlockXScroll = true;
    	mNeedCliping = false;
    	
    	if(mContent == actor)
    		return;
    	
    	if(!getActors().isEmpty()) {
    		// Calls super because this class's own removeActor and addActor overrides throw.
    		super.removeActor(mContent);
    		mContent = null;
    	}
    	
    	if(actor != null) {
    		mContent = actor;
    		super.addActor(actor);
    	}
    }

    @Override
    public void act(float delta) {
    	
    	// Children act first. The fling position is then applied, and the idle check follows, so
    	// the state turns idle in the same frame the fling ends.
    	super.act(delta);
    	computeScrollOffset();
        checkScrollingFinished();
    }

    @Override
    public void clear() {
    	throw new IllegalArgumentException("Use setContent(Actor) instead");
    }

	protected void computeScrollOffset() {
        
		// The Android Scroller returns true while an animation is still running, and only then is
		// a new position applied.
		if(mScroller.computeScrollOffset()) {
		
			mNextScroll.e(mScroller.getCurrX(), mScroller.getCurrY());
			onScroll();
		}
    }

    // apply clipping
    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.a_2 batch, float parentAlpha) {

        // Clipping is needed only when the content is larger than the group on some axis. The
        // batch is flushed on both sides so that other drawing is not clipped, and clipEnd runs
        // only if clipBegin succeeded.
        boolean clipping = false;
        
        if(mNeedCliping) {
        	batch.flush();
        	clipping = clipBegin(x, y, getMeasuredWidth(), getMeasuredHeight());    		
    	}
        
        
		super.draw(batch, parentAlpha);
        
        if(clipping) {
            batch.flush();
        	clipEnd();
        }
    }
    
    public int getScrollState() {
        return mScrollState;
    }
    
	public ScrollStateChangeListener getScrollStateChangeListener() {
		return mScrollStateChangeListener;
	}
    
    public boolean isFlingEnabled() {
		return mFlingEnabled;
	}

	public boolean isPanningEnabled() {
		return mPanningEnabled;
	}
    
    // process keys
    @Override
    public boolean keyDown(int keycode, int repeatCount) {
    	
    	// With panning disabled, keys fall through to the parent handling untouched.
    	if(!mPanningEnabled)
    		return super.keyDown(keycode, repeatCount);
    	
        // Worked example: group height 400, content height 500, content bottom -100. An up key
        // gives deltaY -25, so the bottom would become -125. boundContent then clamps it back to
        // 400-500 = -100.
        if(p.v(keycode) && !mBlockYScroll) {
            
        	if(repeatCount < 1) {
        		// 19 is the DPAD up key code
        		int deltaY = (keycode == 19 ? -KEYS_SCROLL_OFFSET : KEYS_SCROLL_OFFSET);
                onScroll(0, 0, 0, deltaY);
        	}
        } else if(p.c(keycode) && !mBlockXScroll) {
        	        	
        	if(repeatCount < 1) {
        		// 21 is the DPAD left key code
        		int deltaX = (keycode == 21 ? KEYS_SCROLL_OFFSET : -KEYS_SCROLL_OFFSET);
                onScroll(0, 0, deltaX, 0);
        	}
        } else
        	return super.keyDown(keycode, repeatCount);
        
        // Scroll keys are consumed even on repeats, when nothing moves.
        return true;
    }
    
    protected void notifyScrollStateChanged(int newState) {
        
        // Assigned before the listener runs, so getScrollState inside the callback already returns
        // the new state.
        if(mScrollState != newState) {
            mScrollState = newState;
            
            if(mScrollStateChangeListener != null)
                mScrollStateChangeListener.onScrollStateChanged(newState);
        }
    }
    
    // process touchpad' fling event
    protected boolean onFling(float velocityX, float velocityY) {
        
        // Any running animation is stopped first, so a new fling starts from the last applied
        // position rather than blending with the old one.
        mScroller.forceFinished(true);
        mScroller.fling((int)mCurrentScroll.a, (int)mCurrentScroll.b, Math.round(velocityX), Math.round(velocityY), mMinFling, mMaxFling, mMinFling, mMaxFling);
        notifyScrollStateChanged(FLING_SCROLL_STATE);
        
        return true;
    }
    
    @Override
    public boolean onInterceptTouchEvent(b_2.f motionEvent) {
    	
    	// actions: 0 - down, 1 - up, 2 - move, 3 - cancel
		switch (motionEvent.a) {
		// A down on a running fling stops it and intercepts the gesture, so the touch halts the
		// scroll instead of reaching a child.
		case 0:
			
            mLastMotion.e(motionEvent.b, motionEvent.c);
            mDragged = false;
            mCanDisallowInterceptParents = true;
            
            if (!mScroller.isFinished()) {
            	mScroller.forceFinished(true);
            	return true;
            }
			
            break;
		case 1:
		case 3:
			break;
		// Once dragged, every later move is intercepted. Before that, crossing the slop on a
		// scrollable axis marks the drag and claims the gesture from the parents. It also restarts
		// the detector at the current point, so pan deltas do not include the slop distance. For
		// example, with a slop of 8 and a down at y=100, a move to 106 is ignored and one to 109
		// starts the drag. This call still returns false.
		case 2:
			
			if(mDragged)
				return true;
			
            if (((!mBlockXScroll && Math.abs(motionEvent.b - mLastMotion.a) >= TOUCH_SLOP) || (!mBlockYScroll && Math.abs(motionEvent.c - mLastMotion.b) >= TOUCH_SLOP))) {
            	mDragged = true;        		        		
        		super.disallowIntercepting();
            	mCanDisallowInterceptParents = false;
            	mGestureDetector.touchDown(Math.round(motionEvent.b), Math.round(motionEvent.c), motionEvent.d, 0);
            	mLastMotion.e(motionEvent.b, motionEvent.c);
            }            	
        	
            return false;
		default:
			return false;
		}
    	
        
        // Reached on a down without a running fling, and on up and cancel.
        mDragged = false;
        return false;
    }
    
    @Override
    public void onLayout(int width, int height) {
    	super.onLayout(width, height);
    	
    	// Each relayout puts the content back at its start position on each scrollable axis: left
    	// edge at 0, top edge at the group's top.
    	if(mContent != null) {
    		if(!mBlockXScroll)
    			mContent.setPosition(0, mContent.getBottom());
    		
    		if(!mBlockYScroll)
    			mContent.setPosition(mContent.getLeft(), getMeasuredHeight()-mContent.getMeasuredHeight());
    	}
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	
    	// Only the first child is measured. If it is gone, the method returns before the block
    	// flags below are recomputed.
    	int count = getChildCount();
		if (count > 0) {
	    	int maxWidth = 0;
	    	int maxHeight = 0;
			
			b_2 child = children.get(0);
			child.visible = child.isVisible();
			
			// 2 is the gone visibility
	    	if(child.getVisibility() == 2)
	    		return;
			
			// -2 is the wrap content size
    		measureChildWithMargins(child, child.getDesiredWidth() == -2 ? b_2.c.c(0, 0) : widthMeasureSpec, 0,
    				child.getDesiredHeight() == -2 ? b_2.c.c(0, 0) : heightMeasureSpec, 0);
			
			// The group's size is the child's size plus margins, at least the minimum size,
			// resolved against the incoming specs.
			maxWidth = Math.max(maxWidth, child.getMeasuredWidth()+child.getLeftMargin()+child.getRightMargin());
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight()+child.getTopMargin()+child.getBottomMargin());
			
			maxHeight = Math.max(maxHeight, getMinimumHeight());
			
			setSize(
					b_2.resolveSize(Math.max(maxWidth, getMinimumWidth()), widthMeasureSpec), 
					b_2.resolveSize(maxHeight, heightMeasureSpec));
		}
		
    	if(mContent != null) {
    		// An axis is blocked when the content fits. For example, content of 300x900 in a
    		// 300x400 group blocks x, leaves y scrollable and turns clipping on.
    		mBlockXScroll = mContent.getMeasuredWidth() <= getMeasuredWidth();
    		mBlockYScroll = mContent.getMeasuredHeight() <= getMeasuredHeight();
    		mNeedCliping = !(mBlockXScroll && mBlockYScroll);
    	}
    }
    
    protected void onScroll() {
        
    	mLayoutBlocked = true;
    	
        float xScrolled;
        // A blocked axis contributes no movement, whatever mNextScroll holds.
        if (!mBlockXScroll)
        	xScrolled = mNextScroll.a - mCurrentScroll.a;
        else
        	xScrolled = 0;

        
        float yScrolled;
        if (!mBlockYScroll)
        	yScrolled = mNextScroll.b - mCurrentScroll.b;
        else
        	yScrolled = 0;
        
        // The deltas are truncated to int when the content is moved.
        if(mContent != null)
        	mContent.setPosition(
        			mContent.getLeft()+(int)xScrolled, 
        			mContent.getBottom()+(int)yScrolled);
        
        boundContent();
        // mCurrentScroll catches up, so the next call moves the content only by new changes.
        mCurrentScroll.f(mNextScroll);
        
        mLayoutBlocked = false;
    }
  
    // should be used on user scroll actions such as pan and keys
    protected void onScroll(int x, int y, int deltaX, int deltaY) {
        
    	// Pans and keys both come here; unlike a fling, this path always reports PAN_SCROLL_STATE.
    	mNextScroll.e(mNextScroll.a+deltaX, mNextScroll.b+deltaY);
    	onScroll();
        notifyScrollStateChanged(PAN_SCROLL_STATE);
    }
    
    // process touch pan
    @Override
    public void onTouchEvent(b_2.f motionEvent) {
    	super.onTouchEvent(motionEvent);
        
        switch(motionEvent.a) {
        // A down stops any fling and starts the detector; the drag begins at once only if no child
        // holds focus for this pointer.
        case 0:
        	
            mLastMotion.e(motionEvent.b, motionEvent.c);

        	if(focusedActor[motionEvent.d] == null) {
            	mDragged = true;
            	mCanDisallowInterceptParents = true;
        	}
        	
        	mScroller.forceFinished(true);
            mGestureDetector.touchDown(Math.round(motionEvent.b), Math.round(motionEvent.c), motionEvent.d, 0);
            
            break;
            
        // Inside interceptable parents, moves are not passed to the detector until the slop is
        // crossed and the gesture is claimed, so a parent can still take it first.
        case 2:
        case 4:
        	
        	if(!mDragged)
        		return;
        	
        	boolean hasIntercaptableParents = hasIntercaptableParents();
        	
        	if(hasIntercaptableParents && mCanDisallowInterceptParents && focusedActor[motionEvent.d] == null 
            		&& ((!mBlockXScroll && Math.abs(motionEvent.b - mLastMotion.a) >= TOUCH_SLOP) 
            		|| (!mBlockYScroll && Math.abs(motionEvent.c - mLastMotion.b) >= TOUCH_SLOP))) {
            		
            	super.disallowIntercepting();
            	mGestureDetector.touchDown(Math.round(motionEvent.b), Math.round(motionEvent.c), motionEvent.d, 0);
            	mCanDisallowInterceptParents = false;
            } 
            
            if(hasIntercaptableParents && mCanDisallowInterceptParents)
            	return;
            
            mGestureDetector.touchDragged(Math.round(motionEvent.b), Math.round(motionEvent.c), motionEvent.d);
            
            break;
            
        // Falls through to the cancel case, so mDragged resets after both up and cancel.
        case 1:
        	mGestureDetector.touchUp(Math.round(motionEvent.b), Math.round(motionEvent.c), motionEvent.d, 0);
        	
        case 3:
        	
        	mDragged = false;
        	break;
        }
    }

    @Override
    public void removeActor(b_2 actor) {
    	throw new IllegalArgumentException("Use setContent(Actor) instead");
    }

    @Override
    public void removeActorRecursive(b_2 actor) {
    	throw new IllegalArgumentException("Use setContent(Actor) instead");
    }
    
    /**
     * Keeps the bottom within [height - contentHeight, 0] and the left within [width -
     * contentWidth, 0]. For example, with width 300, content 800 and left -600, the right edge is
     * at 200, so the left becomes -500.
     */
    private void boundContent() {
    	
    	if(mContent == null)
    		return;
    	
		if(!mBlockYScroll) {
			
			if(mContent.getBottom()+mContent.getMeasuredHeight() < getMeasuredHeight()) {
				mContent.setPosition(mContent.getLeft(), getMeasuredHeight()-mContent.getMeasuredHeight());
			}
    		
    		if(mContent.getBottom() > 0) {
    			mContent.setPosition(mContent.getLeft(), 0);
    		}
    	}
    	
    	if(!mBlockXScroll) {
			
    		if(mContent.getLeft() > 0) {
    			mContent.setPosition(0, mContent.getBottom());
    		}
    		
    		if(mContent.getLeft()+mContent.getMeasuredWidth() < getMeasuredWidth()) {
    			mContent.setPosition(getMeasuredWidth()-mContent.getMeasuredWidth(), mContent.getBottom());
    		}
    	}
    }
    
    public void setFlingEnabled(boolean fling) {
		this.mFlingEnabled = fling;
	}

    // Scroller.setFriction is available from API 11
	public void setFriction(float newFriction) {
		if(Build.VERSION.SDK_INT > 10)
			mScroller.setFriction(newFriction);
	}

	public void setPanningEnabled(boolean panning) {
		this.mPanningEnabled = panning;
	}
    
	public void setScrollStateChangeListener(ScrollStateChangeListener scrollStateChangeListener) {
		this.mScrollStateChangeListener = scrollStateChangeListener;
	}
    
    protected void checkScrollingFinished() {
        
        // Called every frame from act(); the state turns idle only when no pan is in progress and
        // the Scroller has finished.
        if(!mGestureDetector.isPanning() && mScroller.isFinished())
            notifyScrollStateChanged(IDLE_SCROLL_STATE);
    }
}
