/*
 * Base overlay shown over video while content loads, fading away once the watching controller
 * reaches PREPARED and reappearing on errors or new preparation. startPreparing, onPrepared,
 * onError, onShow and onHide drive the shared state: loading flag, visible flag, the time
 * visibility last began and the last error popup kept for restoring. Touches go through a
 * single-touch and a multi-touch detector, and taps are split into single and double before
 * reaching the subclass's onTap. Error and stop popups are tagged so they can be found and hidden
 * as a group.
 */
package tv.privara.frontstagesdk.watching.ui;

import com.badlogic.gdx.backends.android.p;
import com.badlogic.gdx.k.a.g;
import com.badlogic.gdx.k.a.j.b_2;
import com.badlogic.gdx.k.a.l.a_2;

import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.MultiTouchGestureDetector;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.SingleTouchGestureDetector;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.util.errorwrapper.ErrorWrapper;
import tv.privara.frontstagesdk.watching.WatchingControllerImpl;
import tv.privara.frontstagesdk.watching.content.refactoring.AbstractVideoContent;
import tv.privara.frontstagesdk.watching.content.refactoring.current.CurrentContent;
import tv.privara.frontstagesdk.widget.RectangleShape;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;
import tv.privara.frontstagesdk.widget.popupcontrols.popups.PinPopup;

public abstract class BaseLoadingActor<T extends AbstractVideoContent> extends a_2 implements LoadingActor<T> {

    /**
     * Overloads with empty bodies, one per loading view type, so a subclass of Visitor overrides
     * only the cases it needs.
     */
    public static class Visitor {

        public void handle(BaseLoadingActor<? extends AbstractVideoContent> item) {}
        public void handle(ChannelLoadingView channelItem) {}
        public void handle(VodLoadingView vodItem) {}
    }

    public static interface VisibilityListener {
        public void onVisibilityChanged(boolean visible);
    }

    /**
     * Tag shared by every error popup so hasMessages and hideAllTags can find them together.
     */
    protected static final String ERROR_TAG = PopupMessage.makeTag(BaseLoadingActor.class, "ERROR_TAG");
    private static final String STOP_MSG_TAG = PopupMessage.makeTag(BaseLoadingActor.class, "STOP_MSG_TAG");

    /**
     * Values passed to onTap; any tap count other than SINGLE_TAP is reported as DOUBLE_TAP.
     */
    public static final int SINGLE_TAP = 1;
    protected static final int DOUBLE_TAP = 2;

    private static final float FADE_DURATION = 0.7f;
    /**
     * Seconds, compared with getVisibilityDuration, which is also in seconds.
     */
    private static final float VISIBLE_CONTENT_MIN_DURATION = 1;

    /**
     * Delay before a single tap fires, leaving time for a second tap to cancel it.
     */
    private static final int SINGLE_TAP_WAITING = 250;
    private static final int SHOW_LAST_MESSAGE_DELAY = 400;

    /**
     * Starts true, matching the opaque background added in the constructor.
     */
    private boolean mIsVisible = true;
    private boolean mIsLoading;
    /**
     * Reset by resetFading; measures how long the overlay has been shown for the minimum-duration
     * rule in fade.
     */
    private long mVisibilityEpoch = System.currentTimeMillis();
    /**
     * Last error popup, kept so onShow can show it again after the overlay was hidden.
     */
    private PopupMessage mLastMessage;

    private T mVideoContent;

    protected SingleTouchGestureDetector mGestureDetector;
    private MultiTouchGestureDetector mMultiTouchProcesssor;

    private VisibilityListener mVisibilityListener;

    protected GLListener mGLListener;
    protected WatchingControllerImpl mWatchingController;

    /**
     * Posted with a delay on a first tap and removed when a second tap arrives, so a double tap
     * never also fires SINGLE_TAP.
     */
    private Runnable mSingleTapTask = new Runnable() {

        @Override
        public void run() {
           onTap(SINGLE_TAP);
        }
    };

    public BaseLoadingActor(GLListener glListener, WatchingControllerImpl watchingController) {
        super(null);
        this.mGLListener = glListener;
        // Must be assigned before initGestureDetector, which hands mGLListener to the multi-touch
        // detector.
        this.mWatchingController = watchingController;

        setInterceptable(true);
        initGestureDetector();

        RectangleShape shape = new RectangleShape(null);
        shape.setDesiredSize(-1, -1);
        // Not touchable, so touches reach this actor's own handlers instead of the background
        // shape.
        shape.touchable = false;
        shape.setColor(R.color.screen_background);
        addActor(shape);
    }

    /**
     * Seconds since resetFading last ran, or 0 when color.d is not positive or the actor is marked
     * hidden; e.g. reset 400 ms ago gives 0.4.
     */
    private float getVisibilityDuration() {
        if (0 < this.color.d && mIsVisible) {
            return (float)(System.currentTimeMillis() - mVisibilityEpoch) / 1000;
        }
        return 0;
    }

    private void hide() {
        // Fades without animation and only when the controller is PREPARED; otherwise the overlay
        // stays as it is.
        if (isPreparedState()) {
            fade(false);
        }
    }

    private void initGestureDetector() {
        mGestureDetector = new SingleTouchGestureDetector(new SingleTouchGestureDetector.GestureListener() {

            @Override
            public boolean fling(float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean longPress(int x, int y) {
                return false;
            }

            @Override
            public boolean pan(int x, int y, int deltaX, int deltaY) {
                return false;
            }

            @Override
            public boolean tap(int x, int y, int count) {
                // A first tap schedules mSingleTapTask; a later tap cancels it and fires
                // DOUBLE_TAP at once. Always returns false.
                if (count == SINGLE_TAP) {
                    GdxHelper.runOnGdxThread(mSingleTapTask, SINGLE_TAP_WAITING);
                } else {
                    GdxHelper.removeRunnable(mSingleTapTask);
                    onTap(DOUBLE_TAP);
                }
                return false;
            }

            @Override
            public boolean touchDown(int x, int y, int pointer) {
                return isPreparedState();
            }
        });
        mMultiTouchProcesssor = new MultiTouchGestureDetector(mGLListener);
    }

    /**
     * The error popup reacts only to a swipe right under the popup, and then only if
     * onErrorClicked (false in this base class) handles it.
     */
    private PopupMessage makeError(String header, String msg) {
        return PopupMessage.getBuilder()
            .setHeaderText(header)
            .setBodyText(msg)
            .setPopupType(PopupMessage.PopupType.SCREEN)
            .setTag(ERROR_TAG)
            .setClickListener(new PopupMessage.MessageClickListener() {
               @Override
               public boolean onMessageClick(boolean underPopupSwipeRight,
                       PopupMessage message) {
                   return underPopupSwipeRight && onErrorClicked();
               }
           }).build();
    }

    private void restoreLastMessages() {
        if (mLastMessage != null) {
            // Shown after SHOW_LAST_MESSAGE_DELAY; the second null check covers the message being
            // cleared by hideMessages(false) during that delay.
            GdxHelper.runOnGdxThread(new Runnable() {

                @Override
                public void run() {
                    if (mLastMessage != null) {
                        PopupMessagesController.show(mLastMessage);
                    }
                }
            }, SHOW_LAST_MESSAGE_DELAY);
        }
    }

    private void setVisible(boolean visible) {
        // Acts only on a real change, calling the subclass hook before the external listener.
        if (mIsVisible != visible) {
            mIsVisible = visible;
            onVisibilityChanged();
            if (mVisibilityListener != null) {
                mVisibilityListener.onVisibilityChanged(mIsVisible);
            }
        }
    }

    /**
     * With animation, the fade runs after any remaining minimum display time, and the actor is
     * marked hidden only when fadeAction completes, so mIsVisible stays true during the animation.
     * Without animation, color.d drops to 0 and the actor is hidden at once. clearActions cancels
     * any fade already running.
     */
    protected void fade(boolean animate) {
        Log.svIf(Log.GL, !animate);
        Log.svIf(Log.GL, animate, "animated");
        clearActions();
        if (animate) {
            com.badlogic.gdx.k.a.a_2 fadeAction = com.badlogic.gdx.k.a.j.d.a(FADE_DURATION);
            // Example: shown for 0.3 s, so startAction waits 0.7 s before the 0.7 s fade starts.
            com.badlogic.gdx.k.a.a_2 startAction = fadeAction;
            float visibilityDuration = getVisibilityDuration();
            if (visibilityDuration < VISIBLE_CONTENT_MIN_DURATION) {
                // keep the loading screen shown for at least the minimum duration
                startAction = b_2.a(fadeAction, VISIBLE_CONTENT_MIN_DURATION - visibilityDuration);
            }
            fadeAction.setCompletionListener(new g() {

                @Override
                public void completed(com.badlogic.gdx.k.a.a_2 action) {
                    setVisible(false);
                }
            });
            action(startAction);
        } else {
            this.color.d = 0;
            setVisible(false);
        }
    }

    protected CurrentContent getCurrentContent() {
        return mWatchingController.getCurrentContent();
    }

    protected final T getVideoContent() {
        return mVideoContent;
    }

    /**
     * All ERROR_TAG popups are hidden either way; with keepLastMessage the last one is only
     * hidden, not forgotten, so restoreLastMessages can show it again.
     */
    protected void hideMessages(boolean keepLastMessage) {
        if (!keepLastMessage) {
            mLastMessage = null;
        }
        PopupMessagesController.hideAllTags(ERROR_TAG);
        if (mLastMessage != null) {
            PopupMessagesController.hideSpecificMessage(mLastMessage);
        }
    }

    public final boolean isActorVisible() {
        return mIsVisible;
    }

    protected final boolean isLoading() {
        return mIsLoading;
    }

    protected final boolean isPreparedState() {
        return mWatchingController.getState() == WatchingControllerImpl.State.PREPARED;
    }

    protected final boolean isPreparingState() {
        return mWatchingController.getState() == WatchingControllerImpl.State.PREPARING;
    }

    protected final boolean isWatching() {
        // True only once the controller is PREPARED and the overlay has finished hiding.
        return isPreparedState() && !isActorVisible();
    }

    @Override
    public boolean keyDown(int keycode, int repeatCount) {
        return super.keyDown(keycode, repeatCount);
    }

    @Override
    public boolean keyUp(int keycode) {
        // For keys matching p.w the event is always consumed; when showStopMessage returns false,
        // a showing error popup gets first chance through onErrorClicked, and onHide runs if it
        // does not handle the key.
        if (p.w(keycode)) {
            if (!showStopMessage()) {
                boolean handled = PopupMessagesController.getInstance().hasMessages(ERROR_TAG)
                        && onErrorClicked();
                if (!handled) {
                    onHide();
                }
            }
            return true;
        } else if (p.B(keycode) || p.l(keycode) ||
                p.p(keycode)) {
            // These keys fire SINGLE_TAP at once, without the double-tap delay, then still go to
            // super.keyUp.
            onTap(BaseLoadingActor.SINGLE_TAP);
        } else if (p.q(keycode)) {
            return showStopMessage();
        }
        return super.keyUp(keycode);
    }

    /**
     * Same header, body, type and tag as showStopPlaybackMessage but without a click listener,
     * left for subclasses to complete.
     */
    protected PopupMessage.Builder makeBaseStopMessageBuilder(int headerResId, int bodyResId) {
        return PopupMessage.getBuilder()
                .setHeaderText(TextHelper.getUpperCaseString(headerResId))
                .setBodyText(TextHelper.getUpperCaseString(bodyResId))
                .setPopupType(PopupMessage.PopupType.SCREEN)
                .setTag(STOP_MSG_TAG);
    }

    public void onError(ErrorWrapper wrapper) {
        showError(wrapper);
        // Makes the overlay opaque and visible again so the error is shown over it.
        resetFading();
    }

    protected boolean onErrorClicked() { return false; }

    public void onHide() {
        // Before PREPARED the last error is kept so a later onShow can restore it.
        hideMessages(!isPreparedState());
        hide();
    }

    public void onIdle() {
        hideMessages(false);
    }

    public void onLoadingChanged() {}

    public boolean onPinSwiped(PinPopup.SwipeListener.Direction direction) { return false; }

    public void onPrepared() {
        setLoading(false);
        hideMessages(false);
    }

    public void onShow() {
        restoreLastMessages();
        // Fading is reset only while preparing; in other states the overlay keeps its current
        // fade.
        if (isPreparingState()) {
            resetFading();
        }
    }

    protected abstract void onStartPreparing();
    public abstract void onTap(int tapID);
    protected void onVisibilityChanged() {}

    /**
     * Cancels any pending fade, makes the overlay opaque and visible, and restarts the
     * minimum-display timer.
     */
    protected void resetFading() {
        clearActions();
        this.color.d = 1;
        setVisible(true);
        mVisibilityEpoch = System.currentTimeMillis();
    }

    protected final void setLastMessage(PopupMessage message) {
        this.mLastMessage = message;
    }

    @Override
    public final void setLoading(boolean loading) {
        // onLoadingChanged fires only on a change, so repeated calls with the same value are
        // ignored.
        if (mIsLoading != loading) {
            mIsLoading = loading;
            onLoadingChanged();
        }
    }

    @Override
    public void setType(T video) {
        this.mVideoContent = video;
    }

    public void setVisibilityListener(VisibilityListener listener) {
        this.mVisibilityListener = listener;
    }

    /**
     * Clears the loading flag and stores the popup as the last message before showing it, so
     * onShow can restore it.
     */
    protected final void showError(ErrorWrapper e) {
        PopupMessage message = makeError(e.getHeader(), e.getBody());
        setLoading(false);
        setLastMessage(message);
        PopupMessagesController.show(message);
    }

    /**
     * Shows nothing here; returns true only when neither a stop popup nor an error popup is
     * currently shown.
     */
    protected boolean showStopMessage() {
        PopupMessagesController ctrl = PopupMessagesController.getInstance();
        return !ctrl.hasMessages(STOP_MSG_TAG) && !ctrl.hasMessages(ERROR_TAG);
    }

    protected void showStopPlaybackMessage(int headerResId, int bodyResId) {
        PopupMessage msg = PopupMessage.getBuilder()
        .setHeaderText(TextHelper.getUpperCaseString(headerResId))
        .setBodyText(TextHelper.getUpperCaseString(bodyResId))
        .setPopupType(PopupMessage.PopupType.SCREEN)
        .setTag(STOP_MSG_TAG)
        .setClickListener(new PopupMessage.MessageClickListener() {

            @Override
            public boolean onMessageClick(boolean underPopupSwipeRight,
                                final PopupMessage message) {
                // A swipe right completes the current content; any click on this popup is reported
                // as handled.
                if (underPopupSwipeRight) {
                    mWatchingController.getCurrentContent().completeContent();
                }
                return true;
            }
        }).build();

        PopupMessagesController.show(msg);
    }

    public void startPreparing() {
        // Order matters: loading is set, all messages including the last one are cleared, the
        // overlay is made fully visible, then the subclass starts its own preparation.
        setLoading(true);
        hideMessages(false);
        resetFading();
        onStartPreparing();
    }

    protected final void startScreen(GLIntent intent) {
        mGLListener.startScreen(intent);
    }

    @Override
    public boolean touchDown(float x, float y, int pointer) {
        // Both detectors see every touch, and the event is always reported as handled.
        mMultiTouchProcesssor.touchDown(x, y, pointer);
        mGestureDetector.touchDown((int)x, (int)y, pointer, 0);
        super.touchDown(x, y, pointer);
        return true;
    }

    @Override
    public void touchDragged(float x, float y, int pointer) {
        mMultiTouchProcesssor.touchDragged(x, y, pointer);
        // Single-touch drag handling is skipped while the multi-touch detector sees several
        // pointers.
        if (!mMultiTouchProcesssor.isMultiTouch()) {
            mGestureDetector.touchDragged((int)x, (int)y, pointer);
            super.touchDragged(x, y, pointer);
        }
    }

    @Override
    public void touchUp(float x, float y, int pointer) {
        mMultiTouchProcesssor.touchUp(x, y, pointer);
        mGestureDetector.touchUp((int)x, (int)y, pointer, 0);
        super.touchUp(x, y, pointer);
    }
}
