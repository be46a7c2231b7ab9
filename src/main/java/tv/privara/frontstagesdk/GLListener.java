/*
 * Runs the app's UI on one rendering thread. After the activity injects its context, player
 * controller, social network manager and permission manager, create() records the calling thread
 * and builds the stage from the watching host, screen stack, MPG button, popup hosts and
 * notification bar. It then chooses the first screen or the splash from trial mode and login
 * state. Screen changes go through startScreen and startTopLevelScreen, which check the thread and
 * run the work in a deferred runnable, and messages reach subscribers on that thread through
 * MessageSubscriptionManager. Keys go to the notification bar, popup messages and MPG button
 * before the screens, and back presses fall through popup controls to the current screen.
 */
package tv.privara.frontstagesdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.badlogic.gdx.a_2;
import com.badlogic.gdx.c;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.f;
import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.h;

import tv.privara.frontstagesdk.authorization.screens.MainLoginScreen;
import tv.privara.frontstagesdk.cache.Cache;
import tv.privara.frontstagesdk.cache.RecommendationsCache;
import tv.privara.frontstagesdk.cache.TextureCache;
import tv.privara.frontstagesdk.cache.hub.HubBuilder;
import tv.privara.frontstagesdk.controller.AnalyticsManager;
import tv.privara.frontstagesdk.controller.auth.AuthManager;
import tv.privara.frontstagesdk.controller.notify.NotificationController;
import tv.privara.frontstagesdk.controller.notify.NotificationEvent;
import tv.privara.frontstagesdk.factories.CustomerAbstractFactory;
import tv.privara.frontstagesdk.factories.GLBaseScreenConfiguratorFactory;
import tv.privara.frontstagesdk.factories.GLBaseScreenFactory;
import tv.privara.frontstagesdk.factories.SplashScreenFactory;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.mpg.MPGScreen;
import tv.privara.frontstagesdk.mpg.MpgButton;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;
import tv.privara.frontstagesdk.search.SearchScreen;
import tv.privara.frontstagesdk.social.SocialNetworkManager;
import tv.privara.frontstagesdk.util.BitmapFonts;
import tv.privara.frontstagesdk.util.DevInfoHelper;
import tv.privara.frontstagesdk.util.DeviceBrandHelper;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.GdxRequestResultReceiver;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.watching.ChannelTokensHandler;
import tv.privara.frontstagesdk.watching.PlayerController;
import tv.privara.frontstagesdk.watching.WatchingController;
import tv.privara.frontstagesdk.watching.WatchingControllerImpl;
import tv.privara.frontstagesdk.watching.WatchingHost;
import tv.privara.frontstagesdk.watching.content.refactoring.current.CurrentContent;
import tv.privara.frontstagesdk.widget.Spinner;
import tv.privara.frontstagesdk.widget.input.InputManager;
import tv.privara.frontstagesdk.widget.input.paste.GLClipboardManager;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;
import tv.privara.frontstagesdk.widget.notify.NotificationBar;
import tv.privara.frontstagesdk.widget.popupcontrols.PopupControlsHost;
import tv.privara.frontstagesdk.widget.popupcontrols.PopupControlsManager;
import tv.privara.frontstagesdk.widget.popupcontrols.popups.SplashPopup;

/**
 * I represent the libgdx listener which is run over the separate GL thread
 *
 * It includes :
 * 1. The stage, which is actually a root actor - all visible actors should be inserted into it directly or hierarchically
 * 2. The controller, dispatching all key events
 * 3. Watchable objects
 */

public class GLListener implements a_2, RequestResultReceiver, KeyController.KeyListener, LanguageManager.LanguageListener {

    public static final int UNDEFINED = Integer.MIN_VALUE;
    /**
     * Tutorial states, kept both in SharedPrefs and in mShowStartTutorialState: 0 means no
     * tutorial, 1 means it is pending, 2 means it has been shown; isReadyToPlay treats only 1 as
     * blocking.
     */
    public static final int TUTORIAL_SHOULDNT_SHOW = 0;
    public static final int TUTORIAL_SHOULD_SHOW = 1;
    public static final int TUTORIAL_SHOWN = 2;
    /**
     * Codes given to propagateMessage and delivered to subscribers; the values are not contiguous,
     * so a new code must not reuse any listed here.
     */
    public static final int MESSAGE_VIDEO_PREPARED = 1;
    public static final int MESSAGE_VIDEO_COMPLETED = 2;
    public static final int MESSAGE_PLAYBACK_STATE_CHANGED = 3;
    public static final int MESSAGE_CONTENT_CHANGED = 4;
    public static final int MESSAGE_PVR_ORDERS_CHANGED = 7;
    public static final int MESSAGE_NETWORK_CONNECTIVITY_CHANGED = 11;
    public static final int MESSAGE_LANGUAGE_CHANGED = 14;
    public static final int MESSAGE_STB_STATE_CHANGED = 15;
    public static final int MESSAGE_CHANNEL_LIST_CHANGED = 16;
    public static final int MESSAGE_CHANNEL_PARAM_CHANGED = 17;
    public static final int MESSAGE_CHANNEL_TOKEN_EXPIRED = 18;
    public static final int MESSAGE_CHANNEL_TOKEN_UPDATED = 19;

    private static final String THREAD_NAME = "GdxThread";
    /**
     * Static, so getScreenFactory works without an instance; a customer factory set through
     * setCustomerAbstractFactory replaces the default for every caller.
     */
    private static GLBaseScreenFactory sScreenFactory;
    private static GLBaseScreenConfiguratorFactory sScreenConfiguratorFactory;
    /**
     * Created in the constructor, so it exists before create() adds it to the stage.
     */
    public GLStackPages mStackPages;
    private MyStage mStage;
    private NotificationBar mNotificationBar;
    /**
     * volatile so a value set on another thread before create() is seen by the rendering thread.
     */
    private volatile PlayerController mRawPlayerController;
    private WatchingControllerImpl mWatchingController;
    private DevInfoHelper mDevHelper;
    private volatile SnowflakeActivity mContext;
    /**
     * Id of the pending trial startup request, matched in onRequestFinished and cleared there;
     * null when none is pending.
     */
    private String trialStartupRequestId;
    /**
     * In-memory tutorial state: loaded in create(), forced to SHOULD_SHOW on first launch, and set
     * to SHOWN in onHelpFinished.
     */
    private int mShowStartTutorialState = TUTORIAL_SHOULDNT_SHOW;
    private PermissionManager mPermissionManager;
    private SplashPopup mSplashPopup;
    private SplashScreenFactory mSplashScreenFactory;
    /**
     * Last layer passed to bringToFront; null until the first call.
     */
    private LayerType mCurrentLayer;
    /**
     * Thread that ran create(); until then it is null, so every checkGLThread call throws.
     */
    private Thread mThread;
    private WatchingHost mWatchingHost;
    /**
     * Pending Android intent; it is kept while the splash shows so startTopLevelScreen can handle
     * it later.
     */
    private Intent mAndroidIntent;
    private SocialNetworkManager mSocialNetworkManager;
    /**
     * Receives request results for this listener and is destroyed in finish().
     */
    private final GdxRequestResultReceiver requestResultReceiver = new GdxRequestResultReceiver(this);

    /**
     * Only the screen stack is built here; everything else waits for the injected setters and
     * create().
     */
    public GLListener() {
        initSelf();
    }

    private void checkSetup() {
        // All four collaborators must be injected before create(), or it fails before touching any
        // thread state.
        if (mContext == null || mRawPlayerController == null || mSocialNetworkManager == null || mPermissionManager == null) {
            throw new IllegalStateException("GLListener wasn't configure properly");
        }
    }

    private void clearStackPages(boolean startTopLevel) {
        Log.sv(Log.GL);

        if (mStackPages != null) {
            mStackPages.closeAllScreens();

            // startTopLevelScreen closes all screens again and may run a pending Android intent
            // instead of opening the hub.
            if (startTopLevel) {
                startTopLevelScreen();
            }
        }
    }

    private AbstractScreen findScreen(final Class<? extends AbstractScreen> screen) {
        checkGLThread();

        return mStackPages.findScreen(screen);
    }

    public static GLBaseScreenConfiguratorFactory getScreenConfiguratorFactory() {
        // Returns the customer factory if one was set, otherwise creates the default once.
        if (sScreenConfiguratorFactory == null)
            sScreenConfiguratorFactory = new GLBaseScreenConfiguratorFactory();
        return sScreenConfiguratorFactory;
    }

    public static GLBaseScreenFactory getScreenFactory() {
        if (sScreenFactory == null)
            sScreenFactory = new GLBaseScreenFactory();
        return sScreenFactory;
    }

    /**
     * The hub is the top-level screen; isTopLevelScreenCurrent compares the current page with this
     * intent's screen class.
     */
    public static GLIntent getTopLevelScreenIntent() {
        return getScreenFactory().createHubIntent();
    }

    /**
     * Runs after each drawn frame: the MPG button is hidden while a visible screen is on top,
     * otherwise it re-checks its events.
     */
    private void handleMpgStatus() {
        final AbstractScreen screen = getCurrentScreen();

        if (screen != null && screen.isVisible()) {
            MpgButton.getInstance().setVisibility(false);
        } else {
            MpgButton.getInstance().checkEvents();
        }
    }

    private void initSelf() {
        mStackPages = new GLStackPages(this);
    }

    private boolean isSplashShowing() {
        return mSplashPopup != null && mSplashPopup.isShowing();
    }

    /**
     * what carries one of the MESSAGE_* codes; pass the result to propagateMessage(Message).
     */
    public static Message obtainGdxMsg(int code, Bundle data, Object object, int arg1, int arg2) {
        Message msg = Message.obtain();

        msg.setData(data);
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = object;
        msg.what = code;

        return msg;
    }

    /**
     * Returns true only when the intent carried a click listener that was invoked. The intent is
     * dropped after one attempt either way; while the splash shows it is left untouched and false
     * is returned.
     */
    private boolean processAndroidIntent() {
        boolean actionDone = false;

        if (mAndroidIntent != null && !isSplashShowing()) {
            // The "click_listener" extra is a parcelable listener, called with this listener as
            // its argument.
            NotificationEvent.ExplicitClickListener listener =
                    mAndroidIntent.getParcelableExtra("click_listener");

            if (listener != null) {
                listener.onClicked(this);
                actionDone = true;
            }

            mAndroidIntent = null;
        }

        return actionDone;
    }

    /**
     * WATCHING refreshes recommendations, shows the watching host and hides the menu; MENU and
     * SCREENS hide the watching host and show the menu or the stack.
     */
    public void bringToFront(LayerType layer, boolean animated) {
        mCurrentLayer = layer;

        switch (layer) {
            case WATCHING:
                RecommendationsCache.getInstance().update();
                mWatchingHost.onShow();
                mStackPages.hideMenu(animated);
                break;

            case MENU:
                mWatchingHost.onHide(true);
                mStackPages.showMenu(animated);
                break;

            case SCREENS:
                mWatchingHost.onHide(true);
                mStackPages.show();
                break;
        }

        // Recomputed last because isUiVisible depends on which layers were just hidden.
        updateSystemUiVisibility();
    }

    public void checkGLThread() {
        // Guards startScreen, getScreen, onBackPressed and other calls that touch the stack.
        if (Thread.currentThread() != mThread) {
            Log.e(Log.GL, "Should be called only from GL thread!");
            throw new RuntimeException("Should be called only from GL thread!");
        }
    }

    public void closeScreen(final AbstractScreen screen) {
        Log.trace(Log.GL);

        // Unlike startScreen, the calling thread isn't checked; the close runs in a deferred
        // runnable and is skipped if the stack is gone.
        c.a.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (mStackPages != null) {
                    mStackPages.closeScreen(screen);
                }
            }
        });
    }

    @Override
    public void create() {
        // Checked first, so missing injection fails before the thread is recorded.
        checkSetup();

        // Every later checkGLThread compares against this thread, and MessageSubscriptionManager
        // gets it too.
        mThread = Thread.currentThread();
        mThread.setPriority(Thread.NORM_PRIORITY);
        mThread.setName(THREAD_NAME);

        MessageSubscriptionManager.getInstance().setGlThread(mThread);

        // Fonts are loaded before any actor is built.
        BitmapFonts.getInstance().load(mContext.getResources());

        Texture.e();

        mStage = new MyStage(c.b.getWidth(), c.b.getHeight(), false);
        c.c.a(mStage);

        InputManager.init(mContext.getAndroidEditTextHelper());
        GLClipboardManager.init(mContext.getClipboardManager());
        LanguageManager.getInstance().setLanguageListener(this);
        // Clicks open the MPG screen only while the button is marked visible.
        MpgButton.getInstance().setActorClickListener(new b_2.b_3() {
            @Override
            public void onActorClicked(b_2 actor) {
                if (MpgButton.getInstance().visible) {
                    startScreen(MPGScreen.createIntent());
                }
            }
        });

        // The host is created before the controller because the controller wraps it.
        mWatchingHost = new WatchingHost(this);
        mWatchingHost.setVisibility(3);
        mWatchingController = new WatchingControllerImpl(this, mRawPlayerController, mWatchingHost);

        // The add order below is the stage's child order, from the watching host first to the
        // notification bar last.
        mStage.addActor(mWatchingHost);
        mStage.addActor(mStackPages);
        mStage.addActor(MpgButton.getInstance());
        PopupMessagesController.getInstance().setGlListener(this);
        mStage.addActor(PopupMessagesController.getInstance().getPopupMessagesViewHost());
        mStage.addActor(new PopupControlsHost(null));

        mNotificationBar = new NotificationBar(this);

        mStage.addActor(mNotificationBar);

        // This listener is the filter, so the onBefore and onAfter hooks run around the screens'
        // key handling.
        KeyController controller = new KeyController(this, mStackPages);
        controller.setFilter(this);
        mStage.setKeyController(controller);

        // Read before the tutorial state, so a first launch can override the stored state below.
        boolean firstStart = SharedPrefs.isFirstLaunchApp(true);

        mShowStartTutorialState = SharedPrefs.getTutorilState(TUTORIAL_SHOULDNT_SHOW);

        // Startup: trial mode shows the splash and sends a fresh trial startup request after
        // cancelling any earlier one by id; a known user gets the splash and a relogin; anyone
        // else gets the auth screen.
        if (TheApplication.isTrialMode()) {
            showSplashScreen();
            RequestManager.cancelRequestsByIds(trialStartupRequestId);
            trialStartupRequestId = RequestManager.getTrialStartupCommand(requestResultReceiver, getContext());
        } else {
            if (TheApplication.getAuthManager().getUser() != null) {
                showSplashScreen();
                TheApplication.getAuthManager().relogin(getPermissionManager());
            } else {
                startScreen(getScreenFactory().createAuthIntent(null));
            }
        }

        // First launch forces SHOULD_SHOW, in memory and in SharedPrefs, for showTutorial to read
        // later.
        if (firstStart) {
            mShowStartTutorialState = TUTORIAL_SHOULD_SHOW;
            SharedPrefs.setTutorilState(TUTORIAL_SHOULD_SHOW);
        }

        // Starting in portrait hides the stack; resize shows it again once width >= height.
        if (mStage.width() < mStage.height()) {
            Log.w(Log.GL);
            mStackPages.visible = false;
        }

        // The first argument is true in debug mode or on the device DeviceBrandHelper detects;
        // that device gets a color built from (1, 1, 1, 0) instead of the shared constant.
        mDevHelper = TheApplication.getPolicies().isDebugMode() ?
                new DevInfoHelper(true, true, com.badlogic.gdx.graphics.b_2.e_3) :
                DeviceBrandHelper.isSonyBravia2015AndroidTv() ?
                        new DevInfoHelper(true, true, new com.badlogic.gdx.graphics.b_2(1.0F, 1.0F, 1.0F, 0.0F)) :
                        new DevInfoHelper(false, true, com.badlogic.gdx.graphics.b_2.e_3);

        AnalyticsManager.appLaunchEvent(firstStart);

        // Settings are applied only once the bar exists; the bar's onCreate runs last.
        updateNotificationsSettings();

        mNotificationBar.onCreate();
    }

    @Override
    public void dispose() {
    }

    public void finish() {
        Log.w(Log.GL, "Exiting from application");

        // The request receiver is torn down before the activity finishes and the application is
        // killed.
        requestResultReceiver.destroy();

        mContext.finish();
        TheApplication.kill();
    }

    public SnowflakeActivity getContext() {
        return mContext;
    }

    public CurrentContent getCurrentContent() {
        return mWatchingController.getCurrentContent();
    }

    public LayerType getCurrentLayer() {
        return mCurrentLayer;
    }

    public AbstractScreen getCurrentScreen() {
        // null when the stack is absent.
        return mStackPages != null ? mStackPages.getCurrentPage() : null;
    }

    public String getCurrentScreenName() {
        AbstractScreen screen = getCurrentScreen();

        return screen != null ? screen.getClass().getSimpleName() : null;
    }

    /**
     * @Return working height
     */
    public int getHeight() {
        // Truncates the float stage height.
        return (int) mStage.height();
    }

    public PermissionManager getPermissionManager() {
        return mPermissionManager;
    }

    public AbstractScreen getScreen(final Class<? extends AbstractScreen> screen) {
        checkGLThread();
        return mStackPages.getScreen(screen);
    }

    public SocialNetworkManager getSocialNetworkManager() {
        return mSocialNetworkManager;
    }

    public SplashScreenFactory getSplashScreenFactory() {
        return mSplashScreenFactory;
    }

    public h getStage() {
        return mStage;
    }

    public WatchingController getWatchingController() {
        return mWatchingController;
    }

    /**
     * @Return working width
     */
    public int getWidth() {
        return (int) mStage.width();

    }

    public boolean hasScreen(final AbstractScreen screen) {
        // false for a null screen.
        return screen != null && mStackPages.hasPage(screen);
    }

    public void hideSplashScreen() {
        if (mSplashPopup != null && mSplashPopup.isShowing()) {
            mSplashPopup.dismiss();
            // The dismissed popup is dropped, so showSplashScreen builds a new one next time.
            mSplashPopup = null;
        }
    }

    public boolean isAuthScreenCurrent() {
        return getCurrentScreen() instanceof MainLoginScreen;
    }

    public boolean isCurrentScreen(AbstractScreen screen) {
        return screen != null && screen == getCurrentScreen();
    }

    public boolean isReadyToPlay() {
        // Playback is allowed in trial mode, or whenever the tutorial isn't pending; both
        // SHOULDNT_SHOW and SHOWN allow it.
        return TheApplication.isTrialMode() || mShowStartTutorialState != 1;
    }

    public boolean isTopLevelScreenCurrent() {
        // Goes through getScreen, so it throws off the rendering thread.
        return isCurrentScreen(getScreen(getTopLevelScreenIntent().getScreen()));
    }

    public boolean isUiVisible() {
        // True if any UI layer is up: the stack is not hidden, the watching UI shows, a popup
        // control shows, or popup messages are queued; this drives system UI visibility.
        return !mStackPages.isHidden() || mWatchingHost.isUiVisible() ||
                PopupControlsManager.getInstance().isShowingPopup() ||
                !PopupMessagesController.getInstance().isMessageStackEmpty();
    }

    @Override
    public boolean onAfterKeyDown(int androidKeyCode, int keyRepeatCount) {
        // Never consumes a key down after the screens have handled it.
        return false;
    }

    @Override
    public boolean onAfterKeyUp(int keyCode) {
        // 4 is the back key
        if (keyCode == 4) {
            // Back is handled on key up, only after the screens left it unconsumed.
            return onBackPressed();
        }

        return false;
    }

    /**
     * Back priority: the popup control host first, then the current screen while the stack is
     * shown; a screen that doesn't consume back is closed. Returns false when nothing handled it,
     * e.g. when the stack is hidden.
     */
    public boolean onBackPressed() {
        Log.d(Log.GL);

        checkGLThread();

        PopupControlsHost controlsHost = PopupControlsManager.getInstance().getHost();

        if (controlsHost != null && controlsHost.onBackPressed())
            return true;

        if (mStackPages != null && !mStackPages.isHidden()) {
            AbstractScreen screen = mStackPages.getCurrentPage();

            if (screen != null) {
                if (!screen.onBackPressed()) {
                    screen.close();
                }

                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onBeforeKeyDown(int androidKeyCode, int keyRepeatCount) {
        // The first of the notification bar, popup messages and MPG button to consume a key wins;
        // consumed keys never reach the screens.
        if (GdxHelper.keyDown(mNotificationBar, androidKeyCode, keyRepeatCount))
            return true;

        if (GdxHelper.keyDown(PopupMessagesController.getInstance().getPopupMessagesViewHost(), androidKeyCode, keyRepeatCount))
            return true;

        //return true if event is handled
        return GdxHelper.keyDown(MpgButton.getInstance(), androidKeyCode, keyRepeatCount);
    }

    @Override
    public boolean onBeforeKeyUp(int keyCode) {
        if (GdxHelper.keyUp(mNotificationBar, keyCode))
            return true;

        if (GdxHelper.keyUp(PopupMessagesController.getInstance().getPopupMessagesViewHost(), keyCode))
            return true;

        return GdxHelper.keyUp(MpgButton.getInstance(), keyCode);
    }

    public void onHelpFinished(boolean firstStart) {
        Log.d(Log.GL, "First start: ", firstStart);

        // Only a first-start help run marks the tutorial shown in memory and starts any available
        // channel; SharedPrefs was already set by showTutorial.
        if (firstStart) {
            mShowStartTutorialState = TUTORIAL_SHOWN;
            mWatchingController.playAnyAvailableChannel();
        }
    }

    @Override
    public void onLanguageChanged(LanguageManager.Source source, boolean isChanged) {
        Log.trace(Log.CONTROLLER);

        checkGLThread();

        // While the login screen is on top, the change is ignored and nothing is reset.
        if (isAuthScreenCurrent()) {
            Log.w(Log.CONTROLLER, "Can't handle language changing if auth screen is on top");
            return;
        }

        // The hub is reset before subscribers hear of the change, which is delivered in a deferred
        // runnable.
        HubBuilder.getInstance().reset(false);

        propagateMessage(MESSAGE_LANGUAGE_CHANGED);

        GLClipboardManager.getInstance().languageChanged();

        // A relogin closes alerts, clears the stack, restarts the top level and opens the help
        // screen; a UI change only refreshes Cache; other sources do neither.
        if (source == LanguageManager.Source.RELOGIN) {
            if (mStackPages != null) {
                mStackPages.hideAlerts();
                clearStackPages(true);
                startScreen(getScreenFactory().createHelpIntent(2));
            }
        } else if (source == LanguageManager.Source.UI) {
            Cache.getInstance().update();
        }
    }

    public void onNewAndroidIntent(final Intent intent) {
        // The intent is stored and processed on the rendering thread; if the splash is showing it
        // stays pending for startTopLevelScreen.
        GdxHelper.runOnGdxThread(new Runnable() {
            @Override
            public void run() {
                mAndroidIntent = intent;
                processAndroidIntent();
            }
        });
    }

    @Override
    public void onRequestError(BaseRequest<?> request, String cacheId, ExceptionWithErrorCode e, long elapsedTime, int requestCount) {
        // Errors are only logged; a failed trial startup leaves trialStartupRequestId set.
        Log.trace(Log.GL, request, e);
    }

    @Override
    public void onRequestFinished(BaseRequest<?> request, String cacheId, Object result, long elapsedTime, int requestCount) {
        Log.trace(Log.GL, request);

        // TextUtils.equals treats two nulls as equal, so a result with a null cacheId also matches
        // while no trial request is pending.
        if (TextUtils.equals(cacheId, trialStartupRequestId)) {
            trialStartupRequestId = null;

            Cache.getInstance().update();
            Cache.getInstance().updateCaches();
        }
    }

    @Override
    public void pause() {
        Log.sv(Log.GL);

        mNotificationBar.onPause();

        mWatchingController.onPause();

        // The texture cache is disposed here and again in resume().
        TextureCache.getInstance().dispose();
    }

    public void propagateMessage(final int message) {
        propagateMessage(message, 0);
    }

    /**
     * Delivery always happens in a runnable on the rendering thread, even with a delay of 0.
     */
    public void propagateMessage(final int message, int delay) {
        GdxHelper.runOnGdxThread(new Runnable() {
            @Override
            public void run() {
                MessageSubscriptionManager.getInstance().notify(message);
            }
        }, delay);
    }

    public void propagateMessage(final Message message) {
        propagateMessage(message, 0L);
    }

    /**
     * The long delay is narrowed to int before scheduling.
     */
    public void propagateMessage(final Message msg, long delay) {
        GdxHelper.runOnGdxThread(new Runnable() {
            @Override
            public void run() {
                MessageSubscriptionManager.getInstance().notify(msg);
            }
        }, (int) delay);
    }

    @Override
    public void render() {
        final f glDriver = c.h;
        glDriver.glClearColor(0, 0, 0, 0);
        // color and depth buffer bits
        glDriver.glClear(16640);
        glDriver.glEnable(3553);
        glDriver.glEnable(6406);
        glDriver.glBlendFunc(770, 771);

        // Avoid rendering a single HORIZONTAL stage frame while in portrait orientation:
        final int w = c.b.getWidth();
        final int h = c.b.getHeight();
        // Returning before acting freezes animations and the watching controller while in
        // portrait.
        if (w < h) {
            return;
        }

        // The watching controller gets the frame time in milliseconds, truncated: a delta of
        // 0.0166 becomes 16.
        float delta = c.b.a();

        Spinner.calcSpinnerIndex(delta);
        mStage.act(delta);
        mWatchingController.act((long) (1000 * delta));
        mStage.draw();

        // The dev overlay is drawn after the stage, so it sits over it.
        mDevHelper.draw(mStage.getSpriteBatch(), 1.0F, mRawPlayerController);

        glDriver.glFinish();
        // The MPG status is checked after drawing, against the screen state of this frame.
        handleMpgStatus();
    }

    /**
     * After an auth failure the stack is cleared without restarting the top level, unless login is
     * already on top; the hub is reset and the auth screen opens with the error. Trial mode also
     * refreshes the caches after a 1000 delay.
     */
    public void reset(final AuthManager.AuthError error) {
        Log.d(Log.GL);
        checkGLThread();

        if (!isAuthScreenCurrent()) {
            clearStackPages(false);
        }

        HubBuilder.getInstance().reset(false);
        startScreen(getScreenFactory().createAuthIntent(error));

        if (TheApplication.isTrialMode()) {
            GdxHelper.runOnGdxThread(new Runnable() {
                @Override
                public void run() {
                    Cache.getInstance().update();
                    Cache.getInstance().updateCaches();
                }
            }, 1000L);
        }

    }

    @Override
    public void resize(int width, int height) {
        Log.sv(Log.GL, width, height);

        Log.wIf(Log.GL, width < height);

        // Portrait sizes are ignored and the stage keeps its old viewport; landscape shows the
        // stack again if create() hid it.
        if (width >= height) {
            mStage.setViewport(width, height, false);
            mStackPages.resize(width, height);
            mStackPages.visible = true;
        }
    }

    @Override
    public void resume() {
        Log.sv(Log.GL);

        // Cached textures are dropped on resume as well as on pause.
        TextureCache.getInstance().dispose();

        mNotificationBar.onResume();

        ChannelTokensHandler.getInstance().onAppResumed();

        mWatchingController.onResume();

        updateSystemUiVisibility();
    }

    void setContext(final SnowflakeActivity context) {
        mContext = context;
    }

    public void setCustomerAbstractFactory(CustomerAbstractFactory customerAbstractFactory) {
        // Both screen factories are static, so replacing them affects every caller; a failure is
        // wrapped. The splash factory is fetched outside the try, so its exceptions propagate
        // unwrapped.
        try {
            sScreenFactory = customerAbstractFactory.getScreenFactory();
            sScreenConfiguratorFactory = customerAbstractFactory.getScreenConfiguratorFactory();
        } catch (Exception e) {
            throw new IllegalStateException("Customer factories cannot be retrieved: ", e);
        }

        mSplashScreenFactory = customerAbstractFactory.getSplashScreenFactory();
    }

    void setPermissionManager(PermissionManager permissionManager) {
        mPermissionManager = permissionManager;
    }

    void setRawPlayerController(PlayerController rawPlayerController) {
        mRawPlayerController = rawPlayerController;
    }

    public void setSearchQuery(String query) {
        // The query is forwarded only when a search screen is on top; otherwise it is logged and
        // dropped.
        if (getCurrentScreen() instanceof SearchScreen) {
            ((SearchScreen) getCurrentScreen()).setSearchQuery(query);
        } else {
            Log.e(Log.APP, "search query can be set only on search tab");
        }
    }

    void setSocialNetworkManager(SocialNetworkManager socialNetworkManager) {
        mSocialNetworkManager = socialNetworkManager;
    }

    public void showErrorChannelsEmpty() {
        checkGLThread();

        // All three texts are upper-cased; the body joins the description and bold text with a
        // newline.
        String mainText = TextHelper.getUpperCaseString(R.string.error_channels_cache_is_empty);
        String normalText = TextHelper.getUpperCaseString(R.string.error_channels_cache_is_empty_description);
        String boldText = TextHelper.getUpperCaseString(R.string.error_channels_cache_is_empty_description_bold_text);

        PopupMessagesController.show(PopupMessage.getBuilder()
                .setHeaderText(mainText)
                .setBodyText(normalText + "\n" + boldText)
                .setFullScreen(true)
                .setClickListener(new PopupMessage.MessageClickListener() {
                    @Override
                    public boolean onMessageClick(boolean actionButton, PopupMessage msg) {
                        // The action button opens subscription with no channel; every click
                        // returns true.
                        if (actionButton)
                            startScreen(getScreenFactory().createChannelSubscriptionScreenIntent(null));
                        return true;
                    }
                })
                .build());
    }

    public void showNewsScreen(String messageId) {
        Log.trace(Log.GL);
        checkGLThread();

        startScreen(getScreenFactory().createNewsScreenIntent(messageId));
    }

    public void showSearchTab() {
        AbstractScreen screen = getCurrentScreen();

        // The current search screen is reused instead of pushing another one.
        if (screen instanceof SearchScreen) {
            ((SearchScreen) screen).showSearchTab();
        } else {
            startScreen(getScreenFactory().createSearchScreenIntent());
        }
    }

    public void showSplashScreen() {
        // Calling it again while the splash is already showing does nothing.
        if (mSplashPopup == null)
            mSplashPopup = new SplashPopup(this);
        if (!mSplashPopup.isShowing())
            mSplashPopup.show();
    }

    public void showTutorial() {
        // Reads the persisted state, not the in-memory one, and flips it to SHOWN before starting
        // the screen, so a second call does nothing.
        boolean isFirstStart = SharedPrefs.getTutorilState(TUTORIAL_SHOULDNT_SHOW) == TUTORIAL_SHOULD_SHOW;

        if (isFirstStart) {
            SharedPrefs.setTutorilState(TUTORIAL_SHOWN);

            startScreen(getScreenFactory().createTutorialScreenIntent(true));
        }
    }

    public void startAndroidBrowser(final String url) {
        MiscHelper.startBrowser(mContext, url);
    }

    public void startAndroidSettings() {
        MiscHelper.startSettings(mContext);
    }

    public void startScreen(final GLIntent intent) {
        // The thread is checked now and the push is deferred; the layer switches to SCREENS first,
        // and nothing happens if the stack is null.
        checkGLThread();
        c.a.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (mStackPages != null) {
                    bringToFront(LayerType.SCREENS, false);
                    mStackPages.startScreen(intent);
                }
            }
        });
    }

    public void startTopLevelScreen() {
        checkGLThread();

        c.a.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The splash is hidden first because processAndroidIntent ignores intents while it
                // shows; the hub opens only if there is no pending intent or it had no listener.
                hideSplashScreen();

                if (mStackPages != null) {
                    mStackPages.closeAllScreens();
                    bringToFront(LayerType.SCREENS, false);

                    if (mAndroidIntent == null || !processAndroidIntent()) {
                        mStackPages.startTopLevelScreen();
                    }
                }
            }
        });
    }

    public void startZappingScreen() {
        startScreen(getScreenFactory().createZappingScreenIntent(this));
    }

    public void switchToRemindedChannel(ChannelModel channel) {
        Log.trace(Log.GL, channel);

        checkGLThread();

        // A null channel is ignored. The channel already playing opens the program screen, another
        // subscribed channel plays directly without a screen, and an unsubscribed one opens
        // subscription.
        if (channel != null) {
            GLIntent intent;

            if (getWatchingController().getCurrentContent().getChannelId() == channel.id) {
                intent = GLListener.getScreenFactory().createProgramScreenIntent(null);
            } else {
                if (channel.isSubscribed()) {
                    mWatchingController.playChannel(channel, true);
                    return;
                }
                intent = GLListener.getScreenFactory().createChannelSubscriptionScreenIntent(channel);
            }

            startScreen(intent);
        }
    }

    public void updateNotificationsSettings() {
        mNotificationBar.setNotificationVisibleTimeout(SharedPrefs.getNotificationVisibilityTimeout());
        NotificationController.getInstance().setAllowedUINotificationsMask(SharedPrefs.getAllowedNotificationsMask());
    }

    public void updateSystemUiVisibility() {
        // Needs mContext, so it fails before setContext has run.
        mContext.setSystemUiVisible(isUiVisible());
    }

    /**
     * Layers chosen through bringToFront; the last one is kept in mCurrentLayer.
     */
    public enum LayerType {
        WATCHING, SCREENS, MENU
    }
}
