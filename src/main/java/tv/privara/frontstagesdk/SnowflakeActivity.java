/*
 * Hosts the app's main screen: a black full-screen player container with a translucent GL surface
 * stacked above it, both inside one FrameLayout. Android lifecycle, key, auth, network and
 * set-top-box callbacks are routed into GLListener, either run on the GDX thread, posted through
 * postRunnable, or sent as GDX messages. onCreate must build the player handler and social manager
 * before initGL, because GLListener receives them there. onResume and onPause pair up audio focus,
 * the network monitor and a delayed player resume. Login registers an idle handler that refreshes
 * the current channel's EPG on a 4-hour schedule (1 hour when no channel is found), and logout
 * unregisters it and clears caches and preferences.
 */
package tv.privara.frontstagesdk;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.FrameLayout;

import com.badlogic.gdx.backends.android.a_2;
import com.squareup.picasso.Picasso;

import tv.privara.frontstagesdk.authorization.SplashScreen;
import tv.privara.frontstagesdk.cache.Cache;
import tv.privara.frontstagesdk.cache.MembersCache;
import tv.privara.frontstagesdk.cache.epg.EpgCache;
import tv.privara.frontstagesdk.controller.AnalyticsManager;
import tv.privara.frontstagesdk.controller.PushManager;
import tv.privara.frontstagesdk.controller.SimManager;
import tv.privara.frontstagesdk.controller.auth.AuthManager;
import tv.privara.frontstagesdk.controller.notify.NotificationController;
import tv.privara.frontstagesdk.factories.CustomerAbstractFactory;
import tv.privara.frontstagesdk.factories.GLBaseScreenConfiguratorFactory;
import tv.privara.frontstagesdk.factories.GLBaseScreenFactory;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.Household;
import tv.privara.frontstagesdk.network.ConnectionManager;
import tv.privara.frontstagesdk.network.NetworkManager;
import tv.privara.frontstagesdk.network.NetworkStatus;
import tv.privara.frontstagesdk.network.StbController;
import tv.privara.frontstagesdk.player.PlayerControllerImpl;
import tv.privara.frontstagesdk.player.PlayerHandler;
import tv.privara.frontstagesdk.search.VoiceSearchFragment;
import tv.privara.frontstagesdk.social.SocialNetworkManager;
import tv.privara.frontstagesdk.util.DeviceBrandHelper;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TimeHelper;
import tv.privara.frontstagesdk.watching.ChannelTokensHandler;
import tv.privara.frontstagesdk.watching.WatchingControllerImpl;

public class SnowflakeActivity extends a_2 implements NetworkManager.ConnectivityListener, AuthManager.AuthListener, StbController.Listener {
    /**
     * Runs the EPG refresh from the message queue's idle callbacks rather than from a timer, so
     * the refresh only happens when the looper has nothing else to do.
     */
    private final class Idler implements MessageQueue.IdleHandler {
        /**
         * Deadline on the SystemClock.elapsedRealtime() clock, so wall-clock changes don't move
         * it; it stays 0 until the first postponeEpgUpdate call.
         */
        private long EpgUpdateEpoch;

        /** posts the time for delta in milliseconds, from now */
        public void postponeEpgUpdate(final long delta) {
            EpgUpdateEpoch = SystemClock.elapsedRealtime() + delta;
            // Logs the deadline as wall-clock time for readability, while the stored deadline uses
            // the monotonic clock; e.g. delta 14400000 logs a time 4 hours from now.
            Log.i(Log.UI, "til", TimeHelper.format_d__MMMM__yyyy_HH__mm(System.currentTimeMillis() + delta));
        }

        @Override
        public boolean queueIdle() {
            // When onUpdateEpg returns early because the device is offline, the deadline stays in
            // the past, so every later idle pass tries again until it runs online and moves the
            // deadline.
            if (EpgUpdateEpoch < SystemClock.elapsedRealtime()) {
                onUpdateEpg();
            }
            // Returning true keeps the handler registered after each call; only onLogout and the
            // re-registration in onLogin remove it.
            return  true;
        }
    }

    /**
     * Chooses which screen edge the GL view is pinned to in setGLViewSide: the view sits on the
     * edge opposite the navigation bar.
     */
    private enum NavBarSide {
        /** navigation bar at the left side */
        Left,

        /**  navigation bar at the right side */
        Right
    };

    /**
     * Used in onResume only when the player reports itself suspended; an unsuspended player
     * resumes at once.
     */
    private static final long PLAYER_ON_RESUME_INIT_DELAY_MS = 2000;
    /**
     * Read from resources when the class is initialised. This is how long the bars stay visible
     * before being hidden again on API levels below 19.
     */
    private static final long NAVIGATION_BAR_AUTO_HIDE_MS = MiscHelper.getInt(R.integer.navigation_bar_auto_hide_delay);

    /**
     * Created during field initialisation with this activity, before onCreate runs; permission
     * results reach it through onRequestPermissionsResult.
     */
    private PermissionManager mPermissionManager = new PermissionManager(this);
    private FrameLayout mMain;
    private AndroidEditTextHelper mAndroidEditTextHelper;
    private ClipboardManager mClipboardManager;
    private SocialNetworkManager mSocialNetworkManager;
    private PlayerHandler mPlayerHandler;
    /**
     * Pending intent to forward. It is set by onCreate and onNewIntent and consumed and cleared in
     * processIntent during onResume.
     */
    private Intent mIntent;
    public static final String GL_VIEW_TAG = "glView";

    private GLListener mGLListener;

    /**
     * Requires mPlayerHandler, mSocialNetworkManager and mMain to be assigned first, because their
     * current values are handed to the new GLListener. Calling it earlier would wrap a null player
     * handler.
     */
    private void initGL() {
        Log.trace(Log.UI);
        mGLListener = new GLListener();
        mGLListener.setContext(this);
        mGLListener.setRawPlayerController(new PlayerControllerImpl(mPlayerHandler));
        mGLListener.setSocialNetworkManager(mSocialNetworkManager);
        mGLListener.setPermissionManager(mPermissionManager);

        // Create GLSurfaceView
        View glView = initializeForView(mGLListener, new GLConfiguration());
        // The tag marks the GL view so it can be told apart from the player container, which
        // shares mMain with it.
        glView.setTag(GL_VIEW_TAG);
        // The cast assumes initializeForView returns a GLSurfaceView; any other view type would
        // throw ClassCastException here.
        final GLSurfaceView glSurface = (GLSurfaceView) glView;
        // A translucent surface format, together with setZOrderOnTop, lets the black player
        // container underneath show through wherever the GL scene draws transparent pixels.
        glSurface.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        // Set-top boxes keep the default layout; on other devices the view is first sized as if
        // the navigation bar were on the right, and the insets listener corrects this later.
        if (!TheApplication.isStb()) {
            setGLViewSide(glSurface, NavBarSide.Right);
        }
        
        glSurface.setZOrderOnTop(true);

        if (!TheApplication.isStb()) {
            if (Build.VERSION.SDK_INT >= 21) {
    
                glSurface.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
    
                    @TargetApi(21)
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        Log.d(Log.GL, "Window system insets on the left: ", insets.getSystemWindowInsetLeft());
                        Log.d(Log.GL, "Window system insets on the right: ", insets.getSystemWindowInsetRight());
    
                        // a non-zero left inset means the navigation bar is on the left side
                        setGLViewSide(glSurface, insets.getSystemWindowInsetLeft() != 0 ? NavBarSide.Left : NavBarSide.Right);
    
                        // Delegates to the view's own inset handling so its default behaviour
                        // still applies after resizing.
                        return glSurface.onApplyWindowInsets(insets);
                    }
                });
            }
        }

        // Added after the player container from onCreate, so the GL view is the later, upper child
        // of mMain.
        mMain.addView(glView);
    }
    
    private final Idler mIdler = new Idler();
    
    /**
     * Refreshes now-playing EPG data for the channel of the current content, then schedules the
     * next run: 14400000 ms (4 h) after a refresh, or 3600000 ms (1 h) when no channel was
     * available. If getCurrentContent() returns null, the NullPointerException is caught and
     * logged, doEpgUpdate stays false, and the retry comes after 1 hour.
     */
    private void onUpdateEpg() {
        if (!NetworkManager.getNetworkStatus().isOnline()) {
            return;
        }
        
        Log.i(Log.UI);
        
        // reschedule for 'next' run point in time
        long nextUpdatePostpone = 14400000L;
        boolean doEpgUpdate = false;
        
        try {
            // Any exception from the lookup or from updateNowEpg is caught below, so a failure
            // only shortens the next delay and never stops the idle handler.
            ChannelModel channel = mGLListener.getCurrentContent().getChannel();
            if (channel != null) {
                EpgCache.getInstance().updateNowEpg(channel.id);
                doEpgUpdate = true;
            }
        } catch (Exception e) {
            Log.e(Log.CONTROLLER, e);
        }
        Log.d(Log.CONTROLLER, "Was Epg updated and trimmed:", doEpgUpdate);
        if (!doEpgUpdate) {
            nextUpdatePostpone = 3600000L;
        }
        mIdler.postponeEpgUpdate(nextUpdatePostpone);
    }

    private void processIntent() {
        // Only intents carrying a "shared_nid" extra are forwarded. A missing extra yields the
        // default -1 and is ignored. The intent is cleared once handled, so it is processed only
        // once.
        if (mIntent != null && mIntent.getIntExtra("shared_nid", -1) != -1) {
            NotificationController.getInstance().handleIntent(mIntent);
            mGLListener.onNewAndroidIntent(mIntent);
            mIntent = null;
        }
    }

    /**
     * Sends message to GDX-thread.
     * 
     * @param what message code
     * @param data object of {@link Bundle type}
     * @param object arbitrary object
     * @param arg1 first argument
     * @param arg2 second argument
     * @param delay delay in milliseconds before message will be sent
     */
    private void sendGdxMessage(final int what, final Bundle data, final Object object, final int arg1, final int arg2, final long delay) {
        // Builds the Message through GLListener.obtainGdxMsg and hands it to the delayed overload.
        sendGdxMessage(GLListener.obtainGdxMsg(what, data, object, arg1, arg2), delay);
    }

    private void sendGdxMessage(final Message msg, final long delay) {
        Log.trace(Log.UI, msg.what, "delay:", delay);
        // Messages sent before initGL has created the listener are dropped, not queued.
        if (mGLListener != null) {
            mGLListener.propagateMessage(msg, delay);
        }
    }

    /**
     * Sizes the GL view and pins it to the edge away from the navigation bar. On API 30+ the width
     * is the window width minus the left and right insets of the display cutout and navigation
     * bars, and the height is the full window height. For example, 2400 px bounds with a 130 px
     * bar on the right give 2270 px, pinned LEFT. Older versions use the default display's metrics
     * as they are.
     */
    private void setGLViewSide(GLSurfaceView glSurface, NavBarSide side) {
        int w;
        int h;
        if (Build.VERSION.SDK_INT >= 30) {
            WindowMetrics m = getWindowManager().getCurrentWindowMetrics();
            Insets sys_insets = m.getWindowInsets().getInsetsIgnoringVisibility(
                    WindowInsets.Type.displayCutout() |
                    WindowInsets.Type.navigationBars());
            w = m.getBounds().width() - sys_insets.left - sys_insets.right;
            h = m.getBounds().height();
            Log.i(Log.GL, "window insets: ", sys_insets);
        } else  {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            w = dm.widthPixels;
            h = dm.heightPixels;
        }

        Log.i(Log.GL, "set glView width and height ", w, h);
        glSurface.setLayoutParams(new FrameLayout.LayoutParams(w, h,
                (side == NavBarSide.Right ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP)
                );
    }
    
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Every key event is forwarded to the stage on the GDX thread. The event object is read
        // there later, and the return value below is computed at once without waiting for the
        // stage. Escape is treated as Back, and actions other than down and up are ignored.
        GdxHelper.runOnGdxThread(new Runnable() {
            
            @Override
            public void run() {
                int keyCode = event.getKeyCode();
                
                if (keyCode == KeyEvent.KEYCODE_ESCAPE)
                    keyCode = KeyEvent.KEYCODE_BACK;
                
                int action = event.getAction();
                switch (action) {
                case KeyEvent.ACTION_DOWN:
                    mGLListener.getStage().keyDown(keyCode, event.getRepeatCount());
                    break;
                
                case KeyEvent.ACTION_UP:
                    mGLListener.getStage().keyUp(keyCode);
                    break;
                }
            }
        });
        
        // on Sony Android TV devices the event is reported as consumed
        return DeviceBrandHelper.isAnySonyAndroidTV();
    }

    @Override
    public void finish() {
        Log.sv(Log.UI);
        
        // The analytics session is ended here, before super.finish(), and again in onDestroy.
        AnalyticsManager.endSession(this);

        super.finish();
        Log.trace(Log.UI, "done");
    }

    public AndroidEditTextHelper getAndroidEditTextHelper() {
        return mAndroidEditTextHelper;
    }

    public ClipboardManager getClipboardManager() {
        return mClipboardManager;
    }
    
    public GLListener getGLListener() {
        return mGLListener;
    }
    
    /**
     * A single shared instance, so removeRunnable can cancel a pending re-hide before a new one is
     * scheduled.
     */
    private final Runnable mUpdateSystemUiVisibilityRunnable = new Runnable() {

        @Override
        public void run() {
            mGLListener.updateSystemUiVisibility();
        }
    };
    
    /**
     * Installed only on devices that are not set-top boxes, running API levels below 19. Each
     * visibility change cancels any pending re-hide, and a new one is scheduled only when the
     * visibility value is exactly SYSTEM_UI_FLAG_VISIBLE (0). Any other flag combination leaves
     * the bars as they are.
     */
    public void initSystemUiVisibilityListener() {
        if (!TheApplication.isStb() &&  Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    
                    removeRunnable(mUpdateSystemUiVisibilityRunnable);
                    if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                        postRunnable(mUpdateSystemUiVisibilityRunnable, NAVIGATION_BAR_AUTO_HIDE_MS);
                    }
                }
            });
        }
    }

    /**
     * True once the activity is finishing, or, on API 17+ where isDestroyed() exists, already
     * destroyed; the level check keeps older devices from calling it.
     */
    @TargetApi(17)
    public final boolean isClosing() {
        if (TheApplication.isApiLevelAtLeast(17) && isDestroyed()) {
            return true;
        }
        
        return isFinishing();
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        Log.d(Log.CONTROLLER, "onActivityResult, requestCode", requestCode, ", resCode: ", responseCode);
        // Every result is forwarded to the social UI helper whatever the request code, so that
        // helper must ignore codes it did not start.
        mSocialNetworkManager.getSocialUIHelper().onActivityResult(requestCode, responseCode, data);
    }

    @Override
    public void onBackPressed() {
        // suppress default exiting behavior for main activity only
        Log.sd(Log.UI);
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.trace(Log.UI);
        // The player handler gets the new configuration before the base class processes it.
        mPlayerHandler.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.sv(Log.UI);
        super.onCreate(savedInstanceState);
        
        AnalyticsManager.startSession(this);

        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Create controls
        mMain = new FrameLayout(this);
        mMain.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mMain);
        
        // Added to mMain before initGL adds the GL view, so it lies underneath and its black
        // background shows through the translucent GL surface.
        FrameLayout playerContainer = new FrameLayout(this);
        playerContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playerContainer.setBackgroundColor(Color.BLACK);
        mMain.addView(playerContainer);

        mPlayerHandler = new PlayerHandler(this, playerContainer);
        mAndroidEditTextHelper = new AndroidEditTextHelper(this, mMain);
        mClipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        TheApplication.getAuthManager().setAuthListener(this);
        LanguageManager.getInstance().onAppCreated(null);
        
        mSocialNetworkManager = new SocialNetworkManager(this);

        // Must follow the creation of mPlayerHandler and mSocialNetworkManager above.
        initGL();

        // Registered after initGL, so a connectivity callback finds mGLListener set and
        // sendGdxMessage does not drop its message.
        NetworkManager.setConnectivityListener(this);

        initSystemUiVisibilityListener();

        // The launch intent is only stored here; processIntent forwards it in onResume, once the
        // GL listener exists.
        mIntent = getIntent();
        Log.trace(Log.UI, "done");
    }

    @Override
    protected void onDestroy() {
        Log.sv(Log.UI);
        // Tears down in the reverse direction of onCreate and onLogin: the player first, then the
        // auth state, the connectivity listener and monitor, SMS monitoring, the notification
        // context and push handling, and finally the analytics session.
        mPlayerHandler.onDestroy();
        
        TheApplication.getAuthManager().resetAuth();
        NetworkManager.setConnectivityListener(null);
        NetworkManager.stopNetworkMonitor();
        SimManager.getInstance().stopSmsMonitor(true);
        NotificationController.getInstance().setContext(null);
        PushManager.getInstance().onDestroy();
        
        AnalyticsManager.endSession(this);
        
        super.onDestroy();
        Log.trace(Log.UI, "done");
    }

    /**
     * On authorization server errors.
     * <p/>
     * If not authenticated, the splash screen is hidden and the GL listener is reset with the error.
     */
    @Override
    public void onError(final AuthManager.AuthError error) {
        Log.w(Log.UI);
        // An auth error while already authenticated leaves the current UI untouched.
        if (!TheApplication.getAuthManager().getAuthStatus().isAuthenticated()) {
            postRunnable(new Runnable() {

                @Override
                public void run() {
                    mGLListener.hideSplashScreen();
                    mGLListener.reset(error);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        Log.trace(Log.UI, event);
        // On the box type that isMStarStb detects, running API 19, the Menu key is swallowed here
        // and in onKeyUp, so neither half of the press reaches the base class.
        if (keyCode == KeyEvent.KEYCODE_MENU && Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT
                && TheApplication.isMStarStb()) {
            Log.w(Log.UI, "MStar stb, KitKat (19)");
            return true;
        } else if (TheApplication.isStb() && keyCode == KeyEvent.KEYCODE_SEARCH) {
            // On set-top boxes the Search key opens the search tab and voice input, and it is
            // reported as handled.
            onSearchRequested();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT
                && TheApplication.isMStarStb()) {
            Log.w(Log.UI, "MStar stb, KitKat (19)");
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * On successful authorization.
     * <p/>
     * GUI operations are scheduled via postRunnable.
     */
    @Override
    public void onLogin() {
        // Runs on each full login: SMS monitoring stops, notifications get this activity as their
        // context, push is enabled, the first screens are posted, the box is pinged when follow-me
        // is allowed, and EPG refresh is armed.
        Log.i(Log.UI, "Loged in");
        SimManager.getInstance().stopSmsMonitor(true);
        NotificationController.getInstance().setContext(this);
        PushManager.getInstance().enablePushNotifications();
        
        startScreensAfterLoginProcess();

        if (TheApplication.getPolicies().isFollowMeAllowed()) {
            // The listener is set before ping() so the resulting state change reaches
            // onStbStateChanged.
            ConnectionManager.getStbController().setListener(this);
            ConnectionManager.getStbController().ping();
        }
        
        // Removing before adding keeps repeated logins from registering the same handler twice on
        // this thread's queue.
        Looper.myQueue().removeIdleHandler(mIdler);
        Looper.myQueue().addIdleHandler(mIdler);
        // Set right after registration on the same thread, so the first idle pass already sees a
        // deadline 4 hours ahead instead of a stale or zero one.
        mIdler.postponeEpgUpdate(14400000L);
    }

    /**
     * On logout.
     */
    @Override
    public void onLogout() {
        Log.i(Log.UI, "Loged out");
        // Undoes onLogin in roughly reverse order: playback stops, EPG refresh is unregistered,
        // cached data is reset, the box controller is detached then reset, push and notifications
        // are cleared, and shared preferences are wiped.
        mPlayerHandler.stopPlayer();
        Looper.myQueue().removeIdleHandler(mIdler);
        Cache.getInstance().resetCachedOnLogout();
        
        ConnectionManager.getStbController().setListener(null);
        ConnectionManager.getStbController().reset();

        PushManager.getInstance().disablePushNotifications();
        NotificationController.getInstance().setContext(null);
        NotificationController.getInstance().removeAllNotifications();

        SharedPrefs.clear();
        postRunnable(new Runnable() {
            @Override
            public void run() {
                // A null error resets the GL side without an auth error, unlike onError, which
                // passes one.
                mGLListener.reset(null);
            }
        });
        
        ChannelTokensHandler.getInstance().onLogout();
        ((WatchingControllerImpl) mGLListener.getWatchingController()).onLogout();
    }

    @Override
    public void onLowMemory() {
        Log.e(Log.UI);
        // Frees the application's image cache before the base class handles the low-memory
        // callback.
        TheApplication.getPicassoCache().clear();
        super.onLowMemory();
    }

    /**
     * On network connectivity change inside the app.
     */
    @Override
    public void onNetworkConnectivityChanged(final NetworkStatus status) {
        Log.trace(Log.UI, status);
        // The user agent is refreshed before the auth manager sees the new status, so any request
        // it makes in response already uses the updated value.
        TheApplication.getConfigManager().updateUserAgent();
        TheApplication.getAuthManager().onNetworkConnectivityChanged(status);
        // MESSAGE_NETWORK_CONNECTIVITY_CHANGED carries the new NetworkStatus to the GDX thread with no delay.
        sendGdxMessage(GLListener.MESSAGE_NETWORK_CONNECTIVITY_CHANGED, null, status);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.trace(Log.UI);
        // Stored for processIntent; Android calls onResume after onNewIntent, so the intent is
        // forwarded there.
        mIntent = intent;
    }

    @Override
    protected void onPause() {
        Log.sv(Log.UI);
        
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Passes the same listener instance used in onResume, which is how the audio manager
        // matches this release to that request.
        am.abandonAudioFocus(mOnAudioFocusChangeListener);
        
        mPlayerHandler.onPause();
        MembersCache.getInstance().resetCachedMember();
        
        // Cancels a delayed player resume still pending from onResume, so the player does not
        // restart while paused.
        mMain.removeCallbacks(mPlayerResumeTask);
        NetworkManager.stopNetworkMonitor();
        

        GLListener gdx = mGLListener;
        // The listener is checked for null before reading the screen name, so the pause event is
        // still reported, with a null screen, if no listener exists.
        String currentScreenId = gdx != null ? gdx.getCurrentScreenName() : null;

        AnalyticsManager.appPauseEvent(currentScreenId, this);
        super.onPause();
        Log.trace(Log.UI, "done");
    }

    /**
     * On successful authorization after initial login process is completed.
     * <p/>
     * GUI operations are scheduled for the GDX thread.
     */
    @Override
    public void onReLogin() {
        Log.i(Log.UI, "Relogged in");
        startScreensAfterReloginProcess();
        // The idle handler stays registered from onLogin; only its deadline is pushed 4 hours
        // ahead.
        mIdler.postponeEpgUpdate(14400000L);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mPermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        Log.sv(Log.UI);
        super.onResume();

        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Request audio focus for playback
        int result = am.requestAudioFocus(mOnAudioFocusChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);

        // A refused request is only logged; playback setup continues either way.
        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED != result) {
            Log.e(Log.APP, "audio focus not granted");
        }

        NetworkManager.startNetworkMonitor(true);
        // Clears any earlier pending resume, so at most one delayed resume task is queued.
        mMain.removeCallbacks(mPlayerResumeTask);

        if (!mPlayerHandler.isPlayerSuspended()) {
            mPlayerHandler.onResume();
        } else {
            // a suspended player is resumed after a delay
            mMain.postDelayed(mPlayerResumeTask, PLAYER_ON_RESUME_INIT_DELAY_MS);
        }

        AnalyticsManager.appResumeEvent(this);
        // Runs last, after the player and network monitor are back, so a forwarded intent meets a
        // resumed activity.
        processIntent();
        Log.trace(Log.UI, "done");
    }
    
    /**
     * Kept in a field because abandonAudioFocus in onPause must receive the same listener instance
     * passed to requestAudioFocus.
     */
    private final AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            // focus changes are ignored
        }
    };
    
    /**
     * A single shared instance, so removeCallbacks on mMain can cancel it in onPause and onResume.
     */
    private final Runnable mPlayerResumeTask = new Runnable() {

        @Override
        public void run() {
            mPlayerHandler.onResume();
        }
    };
    
    @Override
    public boolean onSearchRequested() {
        
        // Shows the search tab on the GDX thread; the voice input fragment is added only on
        // set-top boxes, and true is returned either way.
        GdxHelper.runOnGdxThread(new Runnable() {
            
            @Override
            public void run() {
                mGLListener.showSearchTab();
            }
        });
        
        startVoiceSearchInput();
        return true;
    }

    @Override
    protected void onStart () {
        Log.sv(Log.UI);
        super.onStart();

        AnalyticsManager.activityStartEvent(this);
        Log.trace(Log.UI, "done");
    }
    
    @Override
    public void onStbStateChanged(StbController controller) {
        // MESSAGE_STB_STATE_CHANGED carries the controller to the GDX thread with no delay.
        sendGdxMessage(GLListener.MESSAGE_STB_STATE_CHANGED, null, controller);
    }

    @Override
    protected void onStop() {
        Log.sv(Log.UI);
        AnalyticsManager.activityStopEvent(this);
        super.onStop();
        Log.trace(Log.UI, "done");
    }

    /**
     * Removes the voice search fragment by its tag if one is attached; together with
     * startVoiceSearchInput this keeps at most one such fragment registered under that tag.
     */
    public void resetVoiceSearchInput() {
        if (TheApplication.isStb()) {
            Fragment fragment = getFragmentManager().findFragmentByTag(VoiceSearchFragment.TAG);
            
            if (fragment != null) {
                getFragmentManager().beginTransaction().remove(fragment).commit();
            }
        }
    }

    /**
     * Sends message to GDX-thread with "no" delay.
     *
     * @param what message code
     * @param data object of {@link Bundle type}
     * @param object argument
     */
    protected final void sendGdxMessage(final int what, final Bundle data, final Object object) {
        sendGdxMessage(what, data, object, 0, 0, 0);
    }

    /**
     * Requires mGLListener, so it may only be called after onCreate has run initGL.
     */
    protected void setCustomerAbstractFactoryParams(Class<? extends GLBaseScreenFactory> screenFactoryClass, Class<? extends GLBaseScreenConfiguratorFactory> configuratorFactoryClass,
            Class<? extends SplashScreen> splashScreenClass)
    {
        mGLListener.setCustomerAbstractFactory(new CustomerAbstractFactory(screenFactoryClass, configuratorFactoryClass, splashScreenClass));
    }

    /**
     * Has no effect on set-top boxes. On API 19+, hiding adds immersive-sticky, hide-navigation
     * and fullscreen to the layout flags that the visible state already uses. Older levels only
     * switch between visible and low-profile.
     */
    public void setSystemUiVisible(boolean isVisible) {
        if (!TheApplication.isStb()) {

            int flags = 0;

            if (Build.VERSION.SDK_INT >= 19) {
                flags = isVisible ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        : View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
            } else {
                flags = isVisible ? View.SYSTEM_UI_FLAG_VISIBLE : View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }

            final int finalFlags = flags;
            final View decorView = getWindow().getDecorView();
            // Applied through the decor view's queue, and only when the value differs, so repeated
            // calls with the same state do not set the same flags again.
            decorView.post(new Runnable() {

                @Override
                public void run() {

                    int statusBarFlags = finalFlags;
                    int systemUiVisibility = decorView.getSystemUiVisibility();

                    if (systemUiVisibility != statusBarFlags) {
                        decorView.setSystemUiVisibility(statusBarFlags);
                    }
                }
            });
        }
    }

    /**
     * Posted through postRunnable, so the top-level screen and tutorial start after the login
     * callback returns.
     */
    protected void startScreensAfterLoginProcess() {
        postRunnable(new Runnable() {
            
            @Override
            public void run() {
                mGLListener.startTopLevelScreen();
                mGLListener.showTutorial();
            }
        });
    }

    protected void startScreensAfterReloginProcess() {
        // Unlike the first login, this runs directly on the GDX thread and restarts the top-level
        // screen only when the household reports that the current user's status changed.
        GdxHelper.runOnGdxThread(new Runnable() {
            
            @Override
            public void run() {
                if (Household.isCurrentUserChangedStatus()) {
                    mGLListener.startTopLevelScreen();
                }
            }
        });
    }

    public void startVoiceSearchInput() {
        if (TheApplication.isStb()) {
            // The fragment is added only when none is found under its tag, so repeated search
            // requests don't stack fragments.
            if (getFragmentManager().findFragmentByTag(VoiceSearchFragment.TAG) == null) {
                getFragmentManager().beginTransaction().add(new VoiceSearchFragment(), VoiceSearchFragment.TAG).commit();
            }
        }
    }
}
