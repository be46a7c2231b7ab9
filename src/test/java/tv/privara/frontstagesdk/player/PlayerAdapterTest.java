/*
 * Starts Middleware on port 18080 with the seed file, builds the app's Activity and takes its
 * PlayerController from the watching controller. play() hands a VideoContent to messagePlay with a
 * proxy PlayerCallback that logs callback names. It then idles the main looper, finds the video
 * frame in the view tree and calls surfaceCreated itself, because Robolectric creates no surface.
 * Next it polls until the renderer starts or onError arrives, giving the player's own thread real
 * time and the looper simulated time. The tests then read the controller's state flags and the
 * logged events.
 */
package tv.privara.frontstagesdk.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.android.exoplayer.ScalableVideoFrameLayout;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSurfaceView;

import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.watching.PlayerCallback;
import tv.privara.frontstagesdk.watching.PlayerController;
import tv.privara.frontstagesdk.watching.WatchingControllerImpl;
import tv.privara.frontstagesdk.watching.content.refactoring.VideoContent;
import tv.privara.mobiletv.Activity;
import tv.privara.server.Middleware;
import tv.privara.launcher.NewProcessRunner;

/** A stream URL given to the Activity's player controller plays through the ExoPlayer stand-in; one it cannot open stops with an error. */
@RunWith(NewProcessRunner.class)
public class PlayerAdapterTest {

    private final Middleware mServer = new Middleware();
    private final List<Object> mEvents = new ArrayList<>(); // callback names, each error after its onError
    private Activity mActivity;
    private PlayerController mPlayer;

    @Before
    public void setUp() throws Exception {
        mServer.start(18080, new File("stubs/server/seed.json"));
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // The cast requires the Activity's watching controller to be a WatchingControllerImpl.
        mPlayer = ((WatchingControllerImpl) mActivity.getGLListener().getWatchingController()).getPlayerController();
    }

    @After
    public void tearDown() throws Exception {
        mServer.stop();
    }

    @Test
    public void streamUrlReachesPlaying() throws Exception {
        play("http://127.0.0.1:18080/stream/ch1.m3u8");
        assertTrue(mPlayer.isRendererStarted());
        assertTrue(mPlayer.isPlaybackPlaying());
        // The first onPlaybackStarted is the wrapped onPlaybackInit, the second the playing state.
        assertEquals(2, Collections.frequency(mEvents, "onPlaybackStarted"));
    }

    @Test
    public void unopenableUrlReportsError() throws Exception {
        play("http://127.0.0.1:18080/missing.m3u8");
        assertFalse(mPlayer.isPlaybackStarted());
        // The error object is logged right after its "onError" name, so the index of that name
        // plus one finds it.
        ExceptionWithErrorCode error = (ExceptionWithErrorCode) mEvents.get(mEvents.indexOf("onError") + 1);
        assertEquals(ExoHelper.ERR_GENERIC_CONNECT, error.getErrorCode());
        // The missing playlist answers 404, and the error carries that status as well as the
        // connect error code.
        assertEquals(404, error.getHttpStatusCode());
        assertTrue(mEvents.contains("onPlaybackStopped"));
    }

    /** Plays the URL as the app does, then does the device's part: the video surface gets created. */
    private void play(final String url) throws Exception {
        final PlayerCallback callback = (PlayerCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PlayerCallback.class}, (proxy, method, args) -> {
                    mEvents.add(method.getName());
                    // Only a trailing ExceptionWithErrorCode argument is logged, placed right
                    // after the method name.
                    if (args[args.length - 1] instanceof ExceptionWithErrorCode) mEvents.add(args[args.length - 1]);
                    return null;
                });
        mPlayer.messagePlay(new VideoContent() {
            public PlayerCallback getCallback() { return callback; }
            public long getStartSeek() { return 0; }
            public String getVideoUrl() { return url; }
            public boolean shouldHideView() { return false; }
        }, false);
        // Runs the main-thread work that messagePlay posted, so the video frame exists when it is
        // looked up below.
        shadowOf(Looper.getMainLooper()).idle();
        // The player container is the first child of the activity's main layout; the adapter inflated its video frame there.
        ViewGroup main = (ViewGroup) ((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0);
        // The frame is the first child of the player container; this cast chain breaks if that
        // layout changes.
        ScalableVideoFrameLayout frame = (ScalableVideoFrameLayout) ((ViewGroup) main.getChildAt(0)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) frame.getVideoView()).getFakeSurfaceHolder();
        // Calls every registered callback as a device would when the surface appears; without this
        // the player has no surface to render to.
        for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
        // At most 250 rounds of 20 ms, about five seconds, ending early once the renderer starts
        // or an error has been logged.
        for (int i = 0; i < 250 && !mPlayer.isRendererStarted() && !mEvents.contains("onError"); i++) {
            Thread.sleep(20); // the stand-in opens the URL on its own thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a frame passes the callbacks on the GL thread
    }
}
