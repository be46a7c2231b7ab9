/*
 * A base screen that stacks a background rectangle, a content group and an action-bar group, and
 * redirects addActor, removeActor, getActors and clear to the content group. Both groups are
 * measured at the listener's width and height after each requestLayout, but only in landscape.
 * When an input method opens over a focused input actor, the content group gets an action toward a
 * computed y offset and the action bar stops taking touches; closing the input method reverses
 * both. Registered keyable actors get key events before the default handling. onCreate and
 * onNewIntent store the intent, and onDestroy destroys the lazily built request receiver.
 */
package tv.privara.frontstagesdk;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;

import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.h;
import com.badlogic.gdx.k.a.j.g;
import com.badlogic.gdx.k.a.l.a_2;

import java.util.LinkedList;
import java.util.List;

import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;
import tv.privara.frontstagesdk.util.DetachableRequestResultReceiver;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.GdxRequestResultReceiver;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.watching.WatchingController;
import tv.privara.frontstagesdk.watching.content.refactoring.current.CurrentContent;
import tv.privara.frontstagesdk.widget.RectangleShape;
import tv.privara.frontstagesdk.widget.ScreenButtonsBar;
import tv.privara.frontstagesdk.widget.input.InputManager;
import tv.privara.frontstagesdk.widget.input.edittext.EditTextActor;
import tv.privara.frontstagesdk.widget.input.edittext.Inputable;

public class AbstractScreen extends com.badlogic.gdx.k.a.e implements MultiTouchGestureDetector.OnMultitouchListener,
        MessageHandler, RequestResultReceiver, InputManager.InputMethodStateListener {
    /**
     * The gap kept between the input actor and the input method's top edge, equal to the cursor
     * decorator height plus the line decorator height.
     */
    public static final int INPUT_METHOD_OFFSET_MARGIN = EditTextActor.CURSOR_DECORATOR_HEIGHT
            + EditTextActor.LINE_DECORATOR_HEGIHT;

    /**
     * Built lazily by getResultReceiver and dropped by clearResultReceiver; null means no receiver
     * exists yet.
     */
    private GdxRequestResultReceiver mRequestResultReceiver;

    public interface ScreenConfigurator {
    }

    private ScreenConfigurator mScreenConfiguration;

    /**
     * A value of 0 means no shift has been applied; any other value is the y target given to
     * mScreenGroup, and it blocks recalculation until the input method closes or onHideView runs.
     */
    private int mInputMethodHeight = 0;
    private GLIntent mIntent = null;
    /**
     * These actors get first chance at key events, in the order they were added; duplicates are
     * kept.
     */
    private List<b_2> mKeyableActors = new LinkedList<b_2>();
    protected GLListener mListener;
    protected h mStage;

    private final RectangleShape mMainBackground;
    private final a_2 mScreenGroup;
    private final a_2 mActionBarGroup;
    private final ScreenButtonsBar mActionBar;

    public AbstractScreen(GLListener listener) {
        super(null);
        Log.trace(Log.GL, this);
        transform = false;
        setShouldBeInLayoutProcess(true);
        // This must be assigned before the sizing below, because getWidth and getHeight are
        // overridden to read the listener.
        mListener = listener;
        mStage = listener.getStage();

        mMainBackground = new RectangleShape(null);
        mMainBackground.setColor(R.color.screen_background);
        mMainBackground.touchable = false;
        mMainBackground.setPosition(0, 0);
        mMainBackground.setSize(getWidth(), getHeight());
        // Forwards the group's measure and layout passes to this screen's onMeasure and onLayout
        // hooks after the group's own pass, so subclasses place content in those hooks.
        mScreenGroup = new a_2("screen_group") {
            @Override
            @SuppressLint("WrongCall")
            public void onLayout(int width, int height) {
                super.onLayout(width, height);
                AbstractScreen.this.onLayout(width, height);
            }

            @Override
            public void onMeasure(int width, int height) {
                super.onMeasure(width, height);
                AbstractScreen.this.onMeasure(width, height);
            }

            @Override
            public void requestLayout() {
                // While layout is switched off, nothing is requested or queued; when it is on, the
                // measure pass is posted instead of running inside requestLayout.
                if (AbstractScreen.this.isShouldBeInLayoutProcess()) {
                    super.requestLayout();
                    com.badlogic.gdx.c.a.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            internalMeasureLayoutActor(mScreenGroup);
                        }
                    });
                }
            }
        };
        mScreenGroup.setDesiredSize(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        mScreenGroup.setLayoutWithGravity(true);
        mActionBarGroup = new a_2("action_bar_group") {
            {
                setLayoutWithGravity(true);
            }

            @Override
            public void requestLayout() {
                // Unlike the content group, the action bar is re-measured after every request,
                // whatever setShouldBeInLayoutProcess says.
                super.requestLayout();
                com.badlogic.gdx.c.a.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        internalMeasureLayoutActor(mActionBarGroup);
                    }
                });
            }
        };

        // The bar is built for this screen and placed in the action-bar group, so the input-method
        // actions and touch blocking on that group apply to it.
        mActionBar = ScreenButtonsBar.inside(this).addInto(mActionBarGroup);

        // super.addActor is used because this class's addActor redirects into mScreenGroup, which
        // would nest all three children inside the content group.
        super.addActor(mMainBackground);
        super.addActor(mScreenGroup);
        super.addActor(mActionBarGroup);

        setSize(listener.getWidth(), listener.getHeight());
    }

    /**
     * Measures with EXACTLY specs at the listener's size, then lays out, but only when width is
     * greater than height. For example, 1920x1080 is laid out, while 1080x1920 or 1080x1080 is
     * only logged and left as it was.
     */
    private void internalMeasureLayoutActor(b_2 actor) {
        final GLListener glListener = getGlListener();
        final int width = glListener.getWidth();
        final int height = glListener.getHeight();

        if (width > height) {
            actor.measure(b_2.c.c(width, View.MeasureSpec.EXACTLY),
                    b_2.c.c(height, View.MeasureSpec.EXACTLY));
            actor.layoutingMeasured();
        } else {
            Log.e(Log.GL, "layouting in portrait mode, declined");
        }
    }

    /**
     * Restores the no-keyboard state at once: the action bar gets color.d 1 and is touchable, and
     * the content group goes back to y 0. Clearing the pending actions keeps a running one from
     * moving either group afterwards.
     */
    private void resetInputMethodOffset() {
        mActionBarGroup.color.d = 1;
        mActionBarGroup.clearActions();
        mActionBarGroup.touchable = true;
        mScreenGroup.setPosition(mScreenGroup.getLeft(), 0);
        mScreenGroup.clearActions();
        mInputMethodHeight = 0;
    }

    /**
     * A null intent clears mIntent but keeps the previous screen configurator.
     */
    private void updateIntent(GLIntent newIntent) {
        mIntent = newIntent;
        if (mIntent != null) {
            mScreenConfiguration = mIntent.getScreenConfigurator();
        }
    }

    @Override
    public void addActor(b_2 actor) {
        mScreenGroup.addActor(actor);
    }

    /**
     * Registers the actor for key events only; this call does not add it to the scene.
     */
    public void addKeyable(b_2 actor) {
        mKeyableActors.add(actor);
    }

    protected boolean additionalKeyboardOverlappingCondition(int imeOverlappedCoordinate) {
        return false;
    }

    /**
     * Returns how far the content must shift so the input actor sits the margin above the input
     * method's edge, or 0 if it already clears it. For example, an actor at y 350 with the edge at
     * 400 gives 50 plus the margin.
     */
    protected int calcInputMethodHeight(b_2 inputActor, int imeTopEdgePositionY) {
        int inputMethodHeight = 0;
        final float posY = inputActor.localPositionToScreenPosition().b;
        if (posY - INPUT_METHOD_OFFSET_MARGIN < imeTopEdgePositionY) {
            inputMethodHeight = (imeTopEdgePositionY - (int) posY) + INPUT_METHOD_OFFSET_MARGIN;
        }
        return inputMethodHeight;
    }

    public boolean canBePushedOnStack() {
        return true;
    }

    @Override
    public void clear() {
        // Only content children and keyables are removed; the background and the action bar stay.
        mKeyableActors.clear();
        mScreenGroup.clear();
    }

    /**
     * The field is nulled before destroy, so a later getResultReceiver builds a fresh receiver.
     */
    protected void clearResultReceiver() {
        // detach request result receiver
        final DetachableRequestResultReceiver rrr = mRequestResultReceiver;
        mRequestResultReceiver = null;
        if (rrr != null) {
            rrr.destroy();
        }
    }

    protected void close() {
        Log.trace(Log.GL, this);
        Log.eIf(Log.GL, mListener == null, "Invalid listener");

        // With no listener, the screen only logs the error above and stays open.
        if (mListener != null) {
            mListener.closeScreen(this);
        }
    }

    public final int getActionBarHeight() {
        return ScreenButtonsBar.HEIGHT;
    }

    @Override
    public List<b_2> getActors() {
        return mScreenGroup.getActors();
    }

    public CurrentContent getCurrentContent() {
        return mListener.getCurrentContent();
    }

    public GLListener getGlListener() {
        return mListener;
    }

    /**
     * Width and height come from the listener, not from this actor's own bounds.
     */
    public int getHeight() {
        return mListener.getHeight();
    }

    protected GLIntent getIntent() {
        return mIntent;
    }

    protected final RequestResultReceiver getResultReceiver() {
        if (mRequestResultReceiver == null) {
            mRequestResultReceiver = new GdxRequestResultReceiver(this);
        }
        return mRequestResultReceiver;
    }

    protected ScreenConfigurator getScreenConfiguration() {
        return mScreenConfiguration;
    }

    protected final a_2 getScreenGroup() {
        return mScreenGroup;
    }

    public WatchingController getWatchingController() {
        return mListener.getWatchingController();
    }

    public int getWidth() {
        return mListener.getWidth();
    }

    @Override
    public void handleMessage(Message msg) {

    }

    public boolean isAlertsHideableDuringReopening() {
        return true;
    }

    protected final boolean isCurrentScreen() {
        return mListener.isCurrentScreen(this);
    }

    public boolean isKeyboardHideableAfterTouchDown(float touchedX, float touchedY, int pointer) {
        return true;
    }

    /**
     * Is this screen allow quick channel input
     */
    public boolean isQuickChannelInputAllowed() {
        return true;
    }

    @Override
    public final boolean isVisible() {
        // This is also false when color.d is 0 or below, not only when visible is false.
        return visible && color.d > 0;
    }

    @Override
    public boolean keyDown(int keycode, int repeat) {
        // Keyables are tried in insertion order, and the first one that handles the key ends the
        // search; otherwise the default handling runs.
        for (b_2 keyable : mKeyableActors) {
            if (GdxHelper.keyDown(keyable, keycode, repeat)) {
                return true;
            }
        }
        return super.keyDown(keycode, repeat);
    }

    @Override
    public boolean keyUp(int keycode) {
        for (b_2 keyable : mKeyableActors) {
            if (GdxHelper.keyUp(keyable, keycode)) {
                return true;
            }
        }
        return super.keyUp(keycode);
    }

    /**
     * @return true if implementation handles onBackPressed event
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onCreate(GLIntent intent) {
        Log.trace(Log.GL, this);
        updateIntent(intent);
    }

    public void onDestroy() {
        Log.trace(Log.GL, this);
        clearResultReceiver();
    }

    public void onHideView() {
        // Hiding drops any input-method shift instantly, with no return action.
        resetInputMethodOffset();
        mActionBar.onHideView();
    }

    @Override
    public final void onInputMethodStateChanged(Inputable inputable, boolean opened, int imeTopEdgePositionY) {
        if (opened) {
            // Only the first open while unshifted computes an offset, so later opens keep the
            // current shift; an inputable that is not a b_2 causes no shift.
            if (mInputMethodHeight == 0 && inputable instanceof b_2) {
                b_2 inputActor = inputable.getInputActor();

                final int calculatedNewInputMethodHeight = calcInputMethodHeight(inputActor, imeTopEdgePositionY);

                // Clamps a negative result from an overridden calcInputMethodHeight to 0, which
                // starts no actions.
                mInputMethodHeight = Math.max(0, calculatedNewInputMethodHeight);
                if (mInputMethodHeight != 0) {
                    mScreenGroup.action(g.a(0, mInputMethodHeight, 0.3f));
                    mActionBarGroup.touchable = false;
                    mActionBarGroup.action(com.badlogic.gdx.k.a.j.d.a(0.3f));
                }
            }
        } else {
            if (mInputMethodHeight != 0) {
                mScreenGroup.action(g.a(0, 0, 0.3f));
                // Touches on the action bar return only when this action completes, not
                // immediately.
                mActionBarGroup.action(com.badlogic.gdx.k.a.j.c.a(0.3f)
                        .setCompletionListener(new com.badlogic.gdx.k.a.g() {
                    @Override
                    public void completed(com.badlogic.gdx.k.a.a_2 action) {
                        mActionBarGroup.touchable = true;
                    }
                }));
                // This is reset at once, so an open while the return actions are still running
                // computes a fresh offset.
                mInputMethodHeight = 0;
            }
        }
    }

    @Override
    public void onLayout(int width, int height) {

    }

    @Override
    public void onMeasure(int width, int height) {

    }

    public void onNewIntent(GLIntent intent) {
        Log.trace(Log.GL, this);
        updateIntent(intent);
    }

    @Override
    public void onRequestError(BaseRequest<?> request, String requestId, ExceptionWithErrorCode error,
            long arg1, int arg2) {
        Log.d(Log.CONTROLLER, request, error);
    }

    @Override
    public void onRequestFinished(BaseRequest<?> request, String requestId, Object dto, long arg1,
            int arg2) {

    }

    public void onShowView() {
        mActionBar.onShowView();
    }

    @Override
    public boolean onTwoFingersAction(int direction) {
        return false;
    }

    @Override
    public void removeActor(b_2 actor) {
        // List.remove drops only the first occurrence of a keyable that was added twice.
        mKeyableActors.remove(actor);
        mScreenGroup.removeActor(actor);
    }

    /**
     * The content group is measured only when layout is enabled, while the action bar always is;
     * portrait still declines both.
     */
    final void requestScreenLayout() {
        if (isShouldBeInLayoutProcess()) {
            internalMeasureLayoutActor(mScreenGroup);
        }
        internalMeasureLayoutActor(mActionBarGroup);
    }

    protected void setBackgroundColorResId(final int colorResId) {
        // A zero or negative id hides the background; a positive id only sets the color and leaves
        // visible as it is.
        if (colorResId <= 0) {
            Log.w(Log.GL, "Undefinded color resource, background hidden");
            mMainBackground.visible = false;
        } else {
            mMainBackground.color.d(MiscHelper.colorFrom(colorResId));
        }
    }

    protected void setHubButton(boolean visible) {
        setHubButton(visible, null);
    }

    protected void setHubButton(boolean visible, b_2.b_3 listener) {
        // On set-top boxes the hub button is always hidden and the listener is dropped.
        if (TheApplication.isStb()) {
            mActionBar.setHubButton(false, null);
        } else {
            mActionBar.setHubButton(visible, listener);
        }
    }

    protected final void setLayoutWithGravity(boolean layoutWithGravity) {
        mScreenGroup.setLayoutWithGravity(layoutWithGravity);
    }

    protected void setQuickChannelButton(boolean visible) {
        if (TheApplication.isStb()) {
            mActionBar.setQuickChannelButton(false, null); // always hidden for
                                                           // stb
        } else {
            mActionBar.setQuickChannelButton(visible, null);
        }
    }

    protected void setQuickChannelButton(boolean visible, com.badlogic.gdx.k.a.m.a_2 listener) {
        // This follows the same set-top-box rule, but the listener is still passed on while the
        // button is hidden.
        if (TheApplication.isStb()) {
            mActionBar.setQuickChannelButton(false, listener); // always hidden
                                                               // for stb
        } else {
            mActionBar.setQuickChannelButton(visible, listener);
        }
    }

    /**
     * Launch screen with specified intent
     */
    protected void startScreen(GLIntent intent) {
        mListener.startScreen(intent);
    }

    /**
     * subscribe for certain message
     */

    public void subscribe(int messageId) {
        // Registers this screen for the id with the instance returned by
        // MessageSubscriptionManager.getInstance.
        MessageSubscriptionManager.getInstance().subscribe(this, messageId);
    }

    public void subscribe(int... messageIds) {
        MessageSubscriptionManager.getInstance().subscribe(this, messageIds);
    }

    /**
     * @return string representation of object
     */
    @Override
    public String toString() {
        return Log.printRef(this);
    }

    /**
     * unsubscribe from certain message
     */

    public void unsubscribe(int messageId) {
        MessageSubscriptionManager.getInstance().unsubscribe(this, messageId);
    }

    public void unsubscribe(int... messageIds) {
        MessageSubscriptionManager.getInstance().unsubscribe(this, messageIds);
    }

}
