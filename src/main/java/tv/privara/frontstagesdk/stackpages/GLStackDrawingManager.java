/*
 * Coordinates how the page stack is drawn and fed touch input across menu show and hide
 * animations. Requested states are queued by changeState and become current at the start of the
 * next draw, moving from the default state to a one-frame capture of the stack into the buffer,
 * then to an animation state that draws the captured image layer. Animations are actions on that
 * image layer; when one completes, a posted runnable resets the layer and queues the default state
 * again. While the current state is animated, touch events are not forwarded. resize must run
 * before any animation is drawn, since the buffer is built only there.
 */
package tv.privara.frontstagesdk.stackpages;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.b_2;
import com.badlogic.gdx.graphics.glutils.c;
import com.badlogic.gdx.k.a.g;
import com.badlogic.gdx.k.a.k.a_2;
import com.badlogic.gdx.math.Vector2;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.GLStackPages;
import tv.privara.frontstagesdk.MultiTouchGestureDetector;
import tv.privara.frontstagesdk.animations.GLStackAnimations;
import tv.privara.frontstagesdk.controller.AnalyticsManager;
import tv.privara.frontstagesdk.hubmenu.HubScreen;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.widget.input.InputManager;
import tv.privara.frontstagesdk.widget.input.edittext.Inputable;

public class GLStackDrawingManager {

    /**
     * Created only in resize; null until then.
     */
    private c                         mFrameBufferHidePage;
    private a_2                       mImageHidePage;
    private b_2                       mTextureRegion;
    private AbstractScreen            mCurrent;
    private MultiTouchGestureDetector mGeneralMultitouch;
    private GLStackDrawingState       mCurrentState;
    /**
     * Filled by changeState and moved into mCurrentState by swapStates; a later call before the
     * next draw replaces an earlier one.
     */
    private GLStackDrawingState       mNextState;
    private GLListener                mListener;
    /**
     * Scratch vector reused by touchDown to convert touch coordinates into the input widget's
     * local space.
     */
    protected final Vector2           point = new Vector2();
    private GLStackPages              mStack;

    /**
     * Posted by ResetActionCompleted and removed in finishAnimation, so one instance serves both
     * calls.
     */
    private final Runnable            mFinishAnimationRunnable = new Runnable() {
                                                                   @Override
                                                                   public void run() {
                                                                       finishAnimation();
                                                                   }
                                                               };

    /**
     * Wraps a caller's completion listener so the manager's reset is posted before the caller is
     * notified; a null listener is allowed.
     */
    private class ResetActionCompleted implements g {

        private g mListener;

        public ResetActionCompleted(g listener) {
            mListener = listener;
        }

        @Override
        public void completed(com.badlogic.gdx.k.a.a_2 event) {
            // Posted before the caller runs, so a runnable the caller posts, such as the show
            // animation in showMenu, is queued after the reset.
            com.badlogic.gdx.c.a.postRunnable(mFinishAnimationRunnable);
            if (mListener != null) {
                mListener.completed(event);
            }
        }

    }

    public GLStackDrawingManager(GLListener listener, GLStackPages stack) {
        Log.trace(Log.GL);
        mListener = listener;
        mStack = stack;

        mImageHidePage = new a_2(null);

        mGeneralMultitouch = new MultiTouchGestureDetector(new MultiTouchGestureDetector.OnMultitouchListener.DefaultImpl(mListener) {

            @Override
            public boolean onTwoFingersAction(int pinchIncrement) {
                // A two-finger action goes to the current screen first; the default listener
                // handles it only when there is no screen or the screen returns false.
                return ((mCurrent != null) && mCurrent.onTwoFingersAction(pinchIncrement)) ? true : super
                        .onTwoFingersAction(pinchIncrement);
            }

        });

        // Only queued; mCurrentState stays null until the first draw, so isAnimated reports false
        // before that.
        changeState(new GLStackDefaultDrawingState(mStack));
    }

    /**
     * Works whether or not an animation is running: clears the layer's actions, detaches it and
     * queues the default state.
     */
    private void finishAnimation() {
        mImageHidePage.clearActions();
        mStack.removeActor(mImageHidePage);
        changeState(new GLStackDefaultDrawingState(mStack));
        // Also drops a still-pending posted copy, so a reset posted by an earlier animation cannot
        // later cut short one started after this direct call.
        com.badlogic.gdx.c.a.removeRunnable(mFinishAnimationRunnable);
    }

    private void startAnimation() {
        changeState(new GLStackDrawToBufferState(this, mStack));
    }

    /**
     * Leaves the current state unchanged when nothing is queued.
     */
    private void swapStates() {
        if (mNextState != null) {
            mCurrentState = mNextState;
            mNextState = null;
        }
    }

    public void changeState(GLStackDrawingState state) {
        Log.trace(Log.GL, "state: ", state);
        // This runs when the capture state queues the animation state, so a hidden stack's screens
        // are already drawn into the buffer when they are closed.
        if (mStack.isHidden() && (state instanceof GLStackAnimationState)) {
            // The stack is hidden, so its screens are closed before the animation state is used.
            mStack.closeAllScreens();
        }
        // Overwrites any earlier request; hideMenu queues the default state through
        // finishAnimation and then the capture state through zoomInAnimation, and only the capture
        // state is used.
        mNextState = state;
    }

    public void draw(com.badlogic.gdx.graphics.g2d.a_2 batch, float parentAlpha) {
        // Swapping first lets a state queued during the previous frame, even by a state's own
        // draw, take over now.
        swapStates();
        Log.eIf(Log.GL, mCurrentState == null, "Invalid state");
        if (mCurrentState != null) {
            mCurrentState.draw(batch, parentAlpha);
        }
    }

    public c getFrameBuffer() {
        return mFrameBufferHidePage;
    }

    public a_2 getImageLayer() {
        return mImageHidePage;
    }

    /**
     * Returns false and does nothing when already hidden; otherwise ends any running animation,
     * hides the stack and either runs the zoom-in animation or closes all screens at once.
     */
    public boolean hideMenu(boolean animation) {
        if (mStack.isHidden()) {
            return false;
        }
        finishAnimation();
        mStack.hide();
        if (animation) {
            zoomInAnimation(null);
        } else {
            mStack.closeAllScreens();
        }
        return true;
    }

    public com.badlogic.gdx.k.a.b_2 hit(float x, float y) {
        com.badlogic.gdx.k.a.b_2 hit = mStack.invokeSuperHit(x, y);
        // Falls back to the stack itself, so the stack receives events even where no child is hit.
        return (hit != null) ? hit : mStack;
    }

    public boolean isAnimated() {
        Log.eIf(Log.GL, mCurrentState == null, "Invalid state");
        // With no state yet, the manager counts as not animated.
        return (mCurrentState != null) ? mCurrentState.isAnimated() : false;
    }

    public void resize(int width, int height) {
        Log.trace(Log.GL);
        // A previous buffer and its region's texture get calls before being replaced; on the first
        // resize nothing exists to replace.
        if (mFrameBufferHidePage != null) {
            mFrameBufferHidePage.e();
            mTextureRegion.d().f();
        }
        mFrameBufferHidePage = new c(Pixmap.Format.RGBA8888, width, height, false);
        mTextureRegion = new b_2(mFrameBufferHidePage.g());
        mTextureRegion.a(false, true);
        // The image layer takes the new region and the full new size, for example 1280 by 720.
        mImageHidePage.a = mTextureRegion;
        mImageHidePage.width = width;
        mImageHidePage.height = height;
    }

    public void setCurrent(AbstractScreen current) {
        mCurrent = current;
    }

    public void showMenu(boolean animation) {
        // Read before show, because the branch below depends on whether the stack was visible
        // before this call.
        final boolean isHidden = mStack.isHidden();
        mStack.show();
        finishAnimation();
        if (animation) {
            // Already visible: a screen other than the hub is zoomed out first, then the top-level
            // screen starts and the show animation is posted; with the hub current nothing
            // happens, not even the analytics event.
            if (!isHidden) {
                if (!(mCurrent instanceof HubScreen)) {
                    zoomOutHideAnimation(new g() {

                        @Override
                        public void completed(com.badlogic.gdx.k.a.a_2 event) {
                            mListener.startTopLevelScreen();
                            com.badlogic.gdx.c.a.postRunnable(new Runnable() {

                                @Override
                                public void run() {
                                    zoomOutShowAnimation(null);
                                }

                            });
                            AnalyticsManager.hubOpenEvent();
                        }
                    });
                }
                // Returns early because the analytics event is then sent from the completion
                // listener.
                return;
            } else {
                // Was hidden: starts the top-level screen now and posts the show animation so it
                // begins on a later run of posted work.
                mListener.startTopLevelScreen();
                com.badlogic.gdx.c.a.postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        zoomOutShowAnimation(null);
                    }

                });
            }
        } else {
            mListener.startTopLevelScreen();
        }
        AnalyticsManager.hubOpenEvent();
    }

    public boolean touchDown(float x, float y, int pointer) {
        boolean skip = false;

        // Touches go through only for pointers 0 and 1, with no animation and a visible stack; the
        // return value tells whether the touch was taken.
        if (!isAnimated() && (pointer <= 1) && !mStack.isHidden()) {

            if (null != mCurrent) {
                mCurrent.touchDown(x, y, pointer);

                Inputable inputWidget = InputManager.getInstance().getInputable();
                // When the focused input is an actor, the touch is converted into its local
                // coordinates to test whether it landed on the widget; focus is cleared only when
                // the screen allows hiding the keyboard and the touch missed.
                if (inputWidget instanceof com.badlogic.gdx.k.a.b_2) {
                    point.a = x;
                    point.b = y;
                    com.badlogic.gdx.k.a.b_2 inputActor = inputWidget.getInputActor();
                    inputActor.toLocalCoordinates(point);
                    boolean isInputWidgetHit = (inputActor.hit(point.a, point.b) != null);

                    if (true == mCurrent.isKeyboardHideableAfterTouchDown(x, y, pointer)) {
                        if (!isInputWidgetHit) {
                            InputManager.getInstance().clearFocus();
                        }
                    }
                }
            }

            // The gesture detector sees the touch after the screen does.
            mGeneralMultitouch.touchDown(x, y, pointer);
            skip = true;
        }
        return skip;
    }

    public void touchDragged(float x, float y, int pointer) {
        // Unlike touchDown, this does not check whether the stack is hidden.
        if (!isAnimated() && (pointer <= 1)) {

            mGeneralMultitouch.touchDragged(x, y, pointer);
            // The screen gets drags only while the detector is not tracking a multi-touch gesture.
            if (!mGeneralMultitouch.isMultiTouch()) {
                if (null != mCurrent) {
                    mCurrent.touchDragged(x, y, pointer);
                }
            }
        }
    }

    public void touchUp(float x, float y, int pointer) {
        // The screen sees the release before the gesture detector.
        if ((pointer <= 1) && !isAnimated()) {
            if (null != mCurrent) {
                mCurrent.touchUp(x, y, pointer);
            }
            mGeneralMultitouch.touchUp(x, y, pointer);
        }
    }

    /**
     * Queues the capture state, resets the image layer to unit scale at the origin and attaches
     * the zoom-in action sized to the stack; on completion finishAnimation is posted before the
     * listener runs.
     */
    public void zoomInAnimation(g listener) {
        Log.trace(Log.GL);
        startAnimation();
        mImageHidePage.scaleX = 1.0f;
        mImageHidePage.scaleY = 1.0f;
        mImageHidePage.color.d = 1.0f;
        mImageHidePage.x = 0.0f;
        mImageHidePage.y = 0.0f;
        mImageHidePage.action(GLStackAnimations.createZoomInAnimation(mStack.width, mStack.height, new ResetActionCompleted(listener)));
    }

    /**
     * Same reset as zoomInAnimation, with the zoom-out-hide action.
     */
    public void zoomOutHideAnimation(g listener) {
        Log.trace(Log.GL);
        startAnimation();
        mImageHidePage.scaleX = 1.0f;
        mImageHidePage.scaleY = 1.0f;
        mImageHidePage.color.d = 1.0f;
        mImageHidePage.x = 0.0f;
        mImageHidePage.y = 0.0f;
        mImageHidePage.action(GLStackAnimations.createZoomOutHideAnimation(mStack.width, mStack.height, new ResetActionCompleted(listener)));
    }

    /**
     * Starts the layer at half scale, offset by a quarter of the stack size, for example 200 and
     * 120 for an 800 by 480 stack, before attaching the show action.
     */
    public void zoomOutShowAnimation(g listener) {
        startAnimation();
        mImageHidePage.scaleX = 0.5f;
        mImageHidePage.scaleY = 0.5f;
        mImageHidePage.color.d = 0.0f;
        mImageHidePage.x = mStack.width / 4.0f;
        mImageHidePage.y = mStack.height / 4.0f;
        mImageHidePage.action(GLStackAnimations.zoomOutShowAnimation(mStack.width, mStack.height, new ResetActionCompleted(listener)));
    }

}
