/*
 * Drives one video player instance behind a media placeholder view, keeping a PlaybackSession in
 * step with the player's callbacks and answering every playback query from that session. Playback
 * starts through runPlayer, which first builds the SurfaceView and subtitle view, waits for
 * surfaceCreated to report the surface ready, and only then creates and prepares the player and
 * hands it the surface. pause() tears down both player and surface and records the position;
 * resume() and the surface callback re-enter runPlayer to rebuild them. An optional CDN SDK gate,
 * set from application policies, can hold player creation until the SDK signals readiness through
 * its own handler. A looper-bound EventHandler refreshes position and spinner state once per
 * second and carries deferred player creation.
 */
package tv.privara.frontstagesdk.player;

import android.content.Context;
import android.media.MediaCodec;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.ScalableVideoFrameLayout;
import com.google.android.exoplayer.a0.b_2;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.r;
import com.google.android.exoplayer.u.d;
import com.google.android.exoplayer.v.a.a_2;
import com.google.android.exoplayer.y.f;
import com.google.android.exoplayer.z.e;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.util.DeviceBrandHelper;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MutIntegral;
import tv.privara.frontstagesdk.util.TextHelper;

public class PlayerAdapter extends JustPlayer implements
        SurfaceHolder.Callback,
        a_2.e,
        a_2.c,
        a_2.b_2,
        a_2.d,
        a_2.g {

    /**
     * Returned by getMediaTrackIndex when no player exists or no enabled track matches; callers
     * treat it as "cannot select".
     */
    private static final int INVALID_TACK = Integer.MIN_VALUE;

    /**
     * Index meaning the track type is switched off; produced only for the subtitles "no_subs_code"
     * choice and passed through as a real selection.
     */
    private static final int DISABLED_TRACK = -1;
    /**
     * Tracks are matched and listed by their language id throughout this class.
     */
    private static final ExoHelper.MediaId TRACK_ID = ExoHelper.MediaId.LANG;

    /**
     * Amount pause() moves the saved position back so playback resumes slightly before where it
     * left off.
     */
    private static final long REWIND_PLAYBACK_POS_IN_PAUSE_MS = 2000L;

    private static final String PLAYER_NAME = "Exo";

    private static final int UPDATE_PLAYBACK_POSITION_MSG = 1;
    /**
     * Period of the self-reposting position refresh message.
     */
    private static final int UPDATE_PLAYBACK_POSITION_MSG_DELAY = 1000;

    private static final int CREATE_PLAYER_MSG = 2;
    /**
     * Minimum gap between destroyPlayer and a new player; with 0 the deferred branch in
     * createPlayer is reached only if the system clock has moved backwards.
     */
    private static final int CREATE_PLAYER_AFTER_DESTROY_DELAY = 0;

    /**
     * Horizontal offset used to hide the media view by translation rather than removal, so its
     * SurfaceView stays attached and the surface is not destroyed.
     */
    private static final int MEDIAVIEW_HIDE_TRANSLATION_X = 5000 + 120;

    /**
     * Numeric player states as returned by getPlayerState and delivered to onStateChanged;
     * STATE_DESTROYED is local and stands for "no player object".
     */
    private static final int STATE_DESTROYED = 0;
    private static final int STATE_IDLE = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_BUFFERING = 3;
    private static final int STATE_READY = 4;
    private static final int STATE_ENDED = 5;

    /**
     * Parent container that owns both the media view and the subtitle view; its Context is used
     * for inflation and resources.
     */
    private final FrameLayout mediaViewPlaceholder;
    /**
     * Null whenever the surface has been torn down; many methods check it before touching the
     * view.
     */
    private ScalableVideoFrameLayout mediaView;

    private final EventHandler handler;

    private VideoScalingMode videoScalingMode = VideoScalingMode.ASPECT_FIT;

    /**
     * Replaced wholesale by play() and refreshPlaybackUrl(), so listeners and cached values belong
     * to the current session only.
     */
    private PlaybackSession playbackSession = new PlaybackSession();
    /**
     * PAUSED means the host is in background: runPlayer and createPlayer return early until
     * resume().
     */
    private State state = State.RESUMED;

    /**
     * Read once at construction; the CDN SDK steps run only when this is true.
     */
    private final boolean isHolaEnabled = TheApplication.getPolicies().isHolaCdnEnabled();
    /**
     * Becomes true once the SDK init call has been issued; stays false if initHola bailed out for
     * lack of network, letting runPlayer retry.
     */
    private boolean isHolaStarted = false;

    private View spinner;
    private e subsView;
    private a_2 player;

    private String audioLang;
    private String subsLang;

    /**
     * Wall-clock time of the last destroyPlayer, compared in createPlayer against
     * CREATE_PLAYER_AFTER_DESTROY_DELAY.
     */
    private long playerDestroyEpoch;
    /**
     * Set after a player is created or when the existing one needs it, and cleared right after x()
     * is called, so x() runs once per such event.
     */
    private boolean isPlayerNeedsPrepare;

    /**
     * Set only by surfaceCreated for the current holder and cleared on surface teardown;
     * isMediaViewReady() also requires mediaView to be non-null.
     */
    private boolean isMediaViewReady;

    private static final DecimalFormat FLOAT_FMT = new DecimalFormat("#.###");

    /**
     * Reusable holders for numeric log arguments; each call sets them immediately before passing
     * them to Log, so their values are only meaningful within that call.
     */
    private final MutIntegral.Long logLong1 = new MutIntegral.Long();
    private final MutIntegral.Long logLong2 = new MutIntegral.Long();
    private final MutIntegral.Long logLong3 = new MutIntegral.Long();
    private final MutIntegral.Float logFloat = new MutIntegral.Float();

    private enum State { RESUMED, PAUSED }

    /**
     * Must be built on a thread with a Looper, since the EventHandler binds to Looper.myLooper()
     * and all posted work and SDK callbacks run there.
     */
    public PlayerAdapter(FrameLayout mediaViewPlaceholder) {
        super();
        this.handler = new EventHandler(Looper.myLooper());
        this.mediaViewPlaceholder = mediaViewPlaceholder;

        if (isHolaEnabled) {
            initHola();
        }
    }

    /**
     * Creates the player, or reuses an existing one, and connects it to the current surface;
     * callers reach it only after the surface is ready and any CDN gate is open.
     */
    private void createPlayer() {
        Log.sv(Log.PLAYBACK, this);

        Log.wIf(Log.PLAYBACK, isBackground(), this);
        Log.wIf(Log.PLAYBACK, !isMediaViewReady(), this);
        Log.wIf(Log.PLAYBACK, playbackSession.isStopped(), this);
        Log.eIf(Log.PLAYBACK, TextUtils.isEmpty(playbackSession.getUrl()), this);

        // In background no player is built; resume() later re-enters through runPlayer.
        if (isBackground()) {
            return;
        }

        // Drops any queued deferred create so a player built now is not followed by a second
        // attempt.
        handler.removeCreatePlayerMsgs();

        if (player == null) {
            long now = System.currentTimeMillis();
            if ((now - playerDestroyEpoch) >= CREATE_PLAYER_AFTER_DESTROY_DELAY) {
                try {
                    String contentUri = playbackSession.getUrl();
                    // With this flag fixed at true, whether playback actually runs is decided
                    // below by passing the session's playWhenRendererReady value.
                    boolean playWhenReady = true; // Всегда запускаем в состоянии "стартован".
                    player = ExoHelper.createPlayer(
                            getContext(),
                            contentUri, getUserAgent(), playWhenReady, false,
                            isHolaEnabled && isHolaStarted);

                    // Registers this adapter for each listener interface it implements;
                    // destroyPlayer unregisters them before dropping the player.
                    player.f(this);
                    player.e(this);
                    player.G(this);
                    player.I(this);
                    player.H(this);

                    isPlayerNeedsPrepare = true;

                    onPlayerCreated();
                }
                catch (Exception x) {
                    Log.e(Log.PLAYBACK, x);
                    onError(x);
                }
            }
            else { // createPlayer() вызван менеe, чем через CREATE_PLAYER_AFTER_DESTROY_DELAY после destroyPlayer().
                // Remaining wait, e.g. destroyed at 1000 ms, now 1000 ms, delay 0: the message is
                // posted to run immediately on the looper.
                long delay = playerDestroyEpoch + CREATE_PLAYER_AFTER_DESTROY_DELAY - now;
                Log.trace(Log.PLAYBACK, this, "in", logLong1.set(delay), "ms");
                handler.postCreatePlayerMsg(delay);
            }
        }
        else {
            // For an already existing player, a null result from w(true) marks it for another x()
            // call below.
            if (player.w(true) == null) {
                isPlayerNeedsPrepare = true;
            }
        }

        if (player != null) {
            if (isPlayerNeedsPrepare) {
                player.x();
                isPlayerNeedsPrepare = false;
            }
            // Reapplies the session's requested play/pause choice and the current surface every
            // time, so a reused player follows a new surface after resume.
            player.J(playbackSession.playWhenRendererReady());
            player.K(((SurfaceView)mediaView.getVideoView()).getHolder().getSurface());
        }
    }

    /**
     * Builds the media view and the subtitle overlay inside the placeholder; the player is created
     * later, once surfaceCreated reports this view's surface.
     */
    private void createSurface() {
        Log.sv(Log.PLAYBACK, this);
        if (mediaView == null) {
            // Readiness is cleared before the new SurfaceView exists, so no player is created
            // until its surfaceCreated callback arrives.
            isMediaViewReady = false;

            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflated without a parent so the placeholder can add it with explicit full-size,
            // centered layout params below.
            mediaView = (ScalableVideoFrameLayout)inflater.inflate(R.layout.scalable_video_frame, null, false);
            mediaView.setScaling(ExoHelper.toScalableVideoFrameLayoutScaling(videoScalingMode));
            // On the devices this DeviceBrandHelper check matches, c(1920, 1080) is applied to the
            // view before it is shown.
            if (DeviceBrandHelper.isSonyBravia2015AndroidTv()) {
                mediaView.c(1920, 1080);
            }
            ((SurfaceView)mediaView.getVideoView()).getHolder().addCallback(this);
            mediaViewPlaceholder.addView(mediaView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER));

            spinner = mediaView.findViewById(R.id.video_frame_spinner);

            b_2.d(subsView == null);
            // The subtitle view is added after the media view, so FrameLayout draws it on top; it
            // starts hidden and onCues shows it only while cues exist.
            subsView = SubsView.create(getContext());
            subsView.setClickable(false);
            subsView.setVisibility(View.GONE);
            subsView.setForegroundColor(getSubsForegroundColor());
            subsView.setBackgroundColor(getSubsBackgroundColor());
            mediaViewPlaceholder.addView(subsView, SubsView.createLayout());

            // Keeps the screen awake from surface creation; onStateChanged, onError and
            // stopPlayback later switch this off.
            keepMediaViewOn(true);
        }
    }

    /**
     * Detaches this adapter from the player, releases it and resets renderer, buffering, spinner,
     * position refresh and subtitle state; safe to call with no player, where it only cancels
     * pending creation.
     */
    private void destroyPlayer() {
        Log.sv(Log.PLAYBACK, this);

        handler.removeCreatePlayerMsgs();

        if (player != null) {
            player.H(null);
            player.I(null);
            player.G(null);
            player.B(this);
            player.C(this);

            Log.w(Log.PLAYBACK, this);
            player.A();
            player = null;
            // Recorded for the creation delay check in createPlayer.
            playerDestroyEpoch = System.currentTimeMillis();
            Log.d(Log.PLAYBACK, this);

            // The CDN SDK is told about the teardown only when it was started for this adapter.
            if (isHolaEnabled && isHolaStarted) {
                org.norbelor.cdn_sdk.a_2.f();
            }

            onPlayerDestroyed();
        }
    }

    /**
     * Removes both views and clears the spinner reference; the placeholder itself is kept for a
     * later createSurface.
     */
    private void destroySurface() {
        Log.sv(Log.PLAYBACK, this);
        if (mediaView != null) {
            mediaViewPlaceholder.removeView(mediaView);
            isMediaViewReady = false;
            mediaView = null;
        }
        if (subsView != null) {
            mediaViewPlaceholder.removeView(subsView);
            subsView = null;
        }
        spinner = null;
    }

    /**
     * Short state label for toString, e.g. a ready player yields "PLAYING" or "PAUSED" depending
     * on m().
     */
    private String dumpPlayerState() {
        switch (getPlayerState()) {
            case STATE_DESTROYED:
                return "\u00f8";
            case STATE_IDLE:
                return "IDLE";
            case STATE_PREPARING:
                return "PREPARING";
            case STATE_BUFFERING:
                return "BUFFERING";
            case STATE_ENDED:
                return "COMPLETED";
            case STATE_READY:
                return player.m() ? "PLAYING" : "PAUSED";
            default:
                return "???";
        }
    }

    private Context getContext() {
        return mediaViewPlaceholder.getContext();
    }

    /**
     * Resolves a language to the player's track index: subtitles "no_subs_code" gives
     * DISABLED_TRACK, a matching enabled track gives its index, anything else including a missing
     * player gives INVALID_TACK.
     */
    private int getMediaTrackIndex(ExoHelper.MediaType type, String lang) {
        if (player == null) {
            return INVALID_TACK;
        }
        if (type == ExoHelper.MediaType.SUBTITLES && "no_subs_code".equalsIgnoreCase(lang)) {
            return DISABLED_TRACK;
        }
        f trackInfo = ExoHelper.getEnabledMedia(player, type, TRACK_ID, lang);
        if (trackInfo != null) {
            return trackInfo.a;
        }
        return INVALID_TACK;
    }

    /**
     * Falls back to STATE_DESTROYED so callers can switch on one value without a separate null
     * check.
     */
    private int getPlayerState() {
        return player != null ? player.n() : STATE_DESTROYED;
    }

    /**
     * API 23+ uses the theme-aware Context.getColor; older releases use the deprecated
     * Resources.getColor.
     */
    @SuppressWarnings("deprecation")
    private int getSubsBackgroundColor() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? getContext().getColor(R.color.playback_subs_background)
                : getContext().getResources().getColor(R.color.playback_subs_background);
    }

    @SuppressWarnings("deprecation")
    private int getSubsForegroundColor() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? getContext().getColor(R.color.playback_subs_foreground)
                : getContext().getResources().getColor(R.color.playback_subs_foreground);
    }

    private static String getUserAgent() {
        return TheApplication.getConfigManager().getUserAgent();
    }

    /**
     * Both track checks report false while no player exists.
     */
    private boolean haveAudioTracks() {
        return player != null ? player.q(1) > 0 : false;
    }

    private boolean haveVideoTracks() {
        return player != null ? player.q(0) > 0 : false;
    }

    /**
     * Starts the CDN SDK when a network connection exists; the handler given to it calls runPlayer
     * again on message code 4, which is how a run held back by the readiness check resumes.
     */
    private void initHola() {
        if (!isHolaEnabled) {
            return;
        }

        NetworkInfo currentConnection = TheApplication.getConnectivityManager().getActiveNetworkInfo();
        // Without a connection the SDK is not started and isHolaStarted stays false, so a later
        // runPlayer repeats this attempt.
        if (currentConnection == null || !currentConnection.isConnectedOrConnecting()) {
            Log.w(Log.PLAYBACK, "not calling hola init due to absence of network connection");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("hola_mode", TextHelper.getString(R.string.hola_mode));
        org.norbelor.cdn_sdk.a_2.g(
                TheApplication.getAppContext(),
                TextHelper.getString(R.string.hola_customer),
                bundle,
                new Handler(Looper.myLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 4:
                                Log.trace(Log.PLAYBACK, this, "hola cdn is loaded");
                                runPlayer();
                                break;
                            default:
                                super.handleMessage(msg);
                                break;
                        }
                    }
                });
        // Set even though the SDK may not be ready yet; runPlayer separately checks readiness
        // before creating a player.
        isHolaStarted = true;
    }

    private boolean isMediaViewReady() {
        return mediaView != null && isMediaViewReady;
    }

    /**
     * Ignored when no media view exists, e.g. after destroySurface.
     */
    private void keepMediaViewOn(boolean on) {
        if (mediaView != null) {
            mediaView.setKeepScreenOn(on);
            Log.d(Log.PLAYBACK, this, on ? "yes" : "no");
        }
    }

    private void onPlayerCreated() {
        Log.sv(Log.PLAYBACK, this);
    }

    /**
     * Resets the session's renderer and buffering flags, stops position refreshes and clears shown
     * subtitles, so a dead player leaves no stale state on screen.
     */
    private void onPlayerDestroyed() {
        Log.sv(Log.PLAYBACK, this);

        playbackSession.setVideoRendererStarted(false);
        playbackSession.setAudioRendererStarted(false);

        // Called once with each value of the first argument to clear buffering for both streams;
        // the same pair appears throughout this class.
        playbackSession.setAvBuffering(false, false);
        playbackSession.setAvBuffering(true, false);

        updateSpinnerVisibility();

        handler.removeUpdatePlaybackPositionMsgs();

        onCues(Collections.emptyList());
    }

    /**
     * Single entry point for starting or continuing playback; each call advances one step: build
     * the surface if absent, otherwise wait for the CDN gate, otherwise create the player.
     */
    private void runPlayer() {
        Log.sv(Log.PLAYBACK, this);

        if (isBackground()) {
            return;
        }

        // A session with no URL is stopped here, so the check below returns and no player is
        // attempted.
        if (TextUtils.isEmpty(playbackSession.getUrl())) {
            Log.w(Log.PLAYBACK, this, "empty url");
            playbackSession.onStopped(false);
        }

        Log.wIf(Log.PLAYBACK, playbackSession.isStopped(), this, "stopped");
        if (playbackSession.isStopped()) {
            return;
        }

        // Retries SDK start when the constructor skipped it because the network was down.
        if (isHolaEnabled && !isHolaStarted) {
            initHola();
        }

        if (isMediaViewReady()) {
            // Returns without creating a player; the SDK handler's later message calls runPlayer
            // again.
            if (isHolaEnabled && isHolaStarted && !org.norbelor.cdn_sdk.a_2.h()) {
                Log.trace(Log.PLAYBACK, this, "hola is not ready");
                return;
            }
            createPlayer();
        }
        else {
            Log.trace(Log.PLAYBACK, this, "media view not ready");
            // Surface creation is asynchronous; surfaceCreated calls runPlayer again to continue.
            createSurface();
        }

    }

    /**
     * Returns true when the language is accepted, either already selected or queued for selection,
     * and false when it cannot be resolved, letting callers keep the previous language.
     */
    private boolean selectMediaTrack(final ExoHelper.MediaType type, String lang) {
        Log.sv(Log.PLAYBACK, this, type, lang);

        final int index = getMediaTrackIndex(type, lang);
        if (index == INVALID_TACK) {
            return false;
        }

        // Already the active index: nothing to switch.
        if (index == player.p(type.track())) {
            return true;
        }

        // The switch is deferred to the looper, so callers get the result before the player
        // changes tracks.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The player may have been destroyed before this runs, so it is checked again at
                // execution time.
                if (player != null) {
                    player.F(type.track(), index);
                }
            }
        });

        return true;
    }

    /**
     * Shows or hides the media view by horizontal translation; the change is applied only when the
     * offset differs.
     */
    private void setMediaViewVisibility(boolean visible) {
        Log.sv(Log.PLAYBACK, this, visible ? "yes" : "no");

        if (mediaView != null) {
            float x = visible ? 0.0f : MEDIAVIEW_HIDE_TRANSLATION_X;
            if (mediaView.getTranslationX() != x) {
                Log.trace(Log.PLAYBACK, this, "translation by x:", logFloat.set(x));
                mediaView.setTranslationX(x);
                Log.trace(Log.PLAYBACK, logFloat.set(mediaView.getTranslationX()));
            }
        }
    }

    /**
     * Copies live state, bitrate, duration and, when asked, position from the player into the
     * session; does nothing unless the player is buffering, ready or ended.
     */
    private void updatePlaybackSession(boolean updatePosition) {
        int state = getPlayerState();
        if (state == STATE_BUFFERING
                || state == STATE_READY
                || state == STATE_ENDED) {
            playbackSession.setIsLive(ExoHelper.isLivePlayback(player));
            playbackSession.onVideoBitrateChanged(ExoHelper.getPlayingVideoBitrate(player));
            // With updatePosition false only duration is refreshed, as onPlaybackPrepared does
            // before its own seek.
            if (updatePosition) {
                long duration = player.i();
                long pos = player.h();
                playbackSession.setDurationPosition(
                        ExoHelper.toDur(duration), ExoHelper.toPos(pos, duration));
            }
            else {
                playbackSession.setDuration(ExoHelper.toDur(player.i()));
            }
        }

    }

    /**
     * Spinner shows only after a renderer has started and either stream is buffering, or a
     * prepared, running session has a player that is absent, preparing or buffering; all other
     * cases hide it.
     */
    private void updateSpinnerVisibility() {
        if (spinner != null) {
            final int visibility;
            if (playbackSession.isRendererStarted()) {
                if (isAudioBuffering() || isVideoBuffering()) {
                    visibility = View.VISIBLE;
                }
                else if (playbackSession.isPrepared() && !playbackSession.isStopped()) {
                    switch (getPlayerState()) {
                        case STATE_DESTROYED:
                        case STATE_PREPARING:
                        case STATE_BUFFERING:
                            visibility = View.VISIBLE;
                            break;
                        default:
                            visibility = View.GONE;
                            break;
                    }
                }
                else {
                    visibility = View.GONE;
                }
            }
            else {
                visibility = View.GONE;
            }
            // Acting only on a real change avoids restarting the fade on every one-second refresh.
            if (visibility != this.spinner.getVisibility()) {
                Log.trace(Log.PLAYBACK, this, visibility == View.VISIBLE ? "show" : "hide");
                // Cancels a pending fade so a spinner hidden mid-fade does not keep animating.
                Animation animation = this.spinner.getAnimation();
                if (animation != null) {
                    animation.cancel();
                }

                this.spinner.setVisibility(visibility);

                if (visibility == View.VISIBLE) {
                    AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                    // The fade-in starts 1500 ms after the spinner becomes visible and lasts 300
                    // ms.
                    anim.setStartOffset(1500);
                    anim.setDuration(300);
                    this.spinner.startAnimation(anim);
                }
            }
        }
    }

    /**
     * Releases the CDN SDK after the base class teardown, only if it was started.
     */
    @Override
    public void destroy() {
        super.destroy();

        if (isHolaEnabled && isHolaStarted) {
            org.norbelor.cdn_sdk.a_2.i();
        }
    }

    @Override
    public List<String> getAudioLangs() {
        return ExoHelper.getEnabledMediaIds(player, ExoHelper.MediaType.AUDIO, TRACK_ID);
    }

    @Override
    public String getAudioTrackName(String lang) {
        f trackInfo = ExoHelper.findEnabledMedia(player, ExoHelper.MediaType.AUDIO, ExoHelper.MediaId.LANG, lang);
        return trackInfo != null ? trackInfo.c : null;
    }

    @Override
    public long getBandwidth()
    {
        return playbackSession.getBandwidth();
    }

    @Override
    public long getCurrentBitrate()
    {
        return playbackSession.getBitrate();
    }

    @Override
    public long getCurrentPosition()
    {
        return playbackSession.getPosition();
    }

    @Override
    public String getDeviceId(Context context) {
        return null;
    }

    @Override
    public long getDuration()
    {
        return playbackSession.getDuration();
    }

    @Override
    public long getLiveOffset() {
        return -1L;
    }

    @Override
    public long getMaxBitrate() {
        return playbackSession.getMaxVideoBitrate();
    }

    @Override
    public String getName()
    {
        return PLAYER_NAME;
    }

    @Override
    public ExceptionWithErrorCode getPlaybackError() {
        return playbackSession.isStopped() ? playbackSession.getStoppedError() : null;
    }

    @Override public long getPlaybackStartAverageDuration()
    {
        return PlaybackSession.getStartAverageDuration();
    }

    @Override
    public long getPlaybackStartDuration()
    {
        return playbackSession.getStartDuration();
    }

    @Override
    public String getSelectedAudioLang() {
        return ExoHelper.MediaId.val(ExoHelper.getSelectedMedia(player, ExoHelper.MediaType.AUDIO), TRACK_ID);
    }

    @Override
    public int getSelectedAudioLangIndex() {
        return ExoHelper.getEnabledSelectedMediaIndex(player, ExoHelper.MediaType.AUDIO);
    }

    @Override
    public String getSelectedSubtitlesLang() {
        return ExoHelper.MediaId.val(ExoHelper.getSelectedMedia(player, ExoHelper.MediaType.SUBTITLES), TRACK_ID);
    }

    @Override
    public int getSelectedSubtitlesLangIndex() {
        return ExoHelper.getEnabledSelectedMediaIndex(player, ExoHelper.MediaType.SUBTITLES);
    }

    @Override
    public List<String> getSubtitlesLangs() {
        return ExoHelper.getEnabledMediaIds(player, ExoHelper.MediaType.SUBTITLES, TRACK_ID);
    }

    @Override
    public String getSubtitlesTrackName(String lang) {
        f trackInfo = ExoHelper.findEnabledMedia(player, ExoHelper.MediaType.SUBTITLES, ExoHelper.MediaId.LANG, lang);
        return trackInfo != null ? trackInfo.c : null;
    }

    @Override
    public String getUrl()
    {
        return playbackSession.getUrl();
    }

    @Override
    public VideoScalingMode getVideoScalingMode()
    {
        return videoScalingMode;
    }

    @Override
    public long getWindowBegin()
    {
        return playbackSession.getMinPosition();
    }

    @Override
    public long getWindowEnd() {
        return playbackSession.getMaxPosition();
    }

    @Override
    public boolean isAudioBuffering() {
        return playbackSession.isAudioBuffering();
    }

    @Override
    public boolean isBackground() {
        return state == State.PAUSED;
    }

    @Override
    public boolean isID3SubtitlesEnabled() {
        return false;
    }

    @Override
    public boolean isLive() {
        return playbackSession.isLive();
    }

    @Override
    public boolean isPlayback()
    {
        return !playbackSession.isStopped();
    }

    /**
     * Before any renderer has started, the state comes from the requested start mode: a started
     * session counts as paused when it was asked to start paused.
     */
    @Override
    public boolean isPlaybackPaused()
    {
        return playbackSession.isRendererStarted()
                ? playbackSession.isPaused()
                : playbackSession.isStarted() && !playbackSession.playWhenRendererReady(); // We start playback paused
    }

    @Override
    public boolean isPlaybackPlaying()
    {
        return playbackSession.isRendererStarted()
                ? playbackSession.isPlaying()
                : playbackSession.isStarted() && playbackSession.playWhenRendererReady();
    }

    @Override
    public boolean isPlaybackPrepared() {
        return playbackSession.isPrepared();
    }

    @Override
    public boolean isPlaybackPreparing() {
        return playbackSession.isPreparing();
    }

    @Override
    public boolean isPlaybackStarted()
    {
        return playbackSession.isStarted();
    }

    @Override
    public boolean isPlaybackStopped() {
        return playbackSession.isStopped();
    }

    @Override
    public boolean isRendererStarted() {
        return playbackSession.isVideoRendererStarted() || playbackSession.isAudioRendererStarted();
    }

    @Override
    public boolean isVideoBuffering() {
        return playbackSession.isVideoBuffering();
    }

    @Override
    public void onAudioFormatEnabled(d format, int trigger, int mediaChunkIndex) {
    }

    @Override
    public void onAudioTrackInitializationError(AudioTrack.InitializationException e) {
        Log.w(Log.PLAYBACK, this, e);
    }

    @Override
    public void onAudioTrackWriteError(AudioTrack.WriteException e) {
        Log.w(Log.PLAYBACK, this, e);
    }

    /**
     * Stores the converted bandwidth estimate, which getBandwidth later returns from the session.
     */
    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
        Log.sv(Log.PLAYBACK, this, logLong1.set(elapsedMs), logLong2.set(bytes), logLong3.set(bitrateEstimate));
        playbackSession.setBandwidth((long)ExoHelper.toEffectiveBitrate(bitrateEstimate));
    }

    @Override
    public void onCryptoError(MediaCodec.CryptoException e) {
        Log.w(Log.PLAYBACK, this, e);
    }

    /**
     * Empty or null cue lists hide the subtitle view; onPlayerDestroyed uses an empty list to
     * clear it.
     */
    @Override
    public void onCues(List<com.google.android.exoplayer.z.b_2> cues) {
        Log.sv(Log.PLAYBACK, this);

        if (subsView != null) {
            subsView.setVisibility(cues != null && !cues.isEmpty() ? View.VISIBLE : View.GONE);
            subsView.setCues(cues);
        }
    }

    @Override
    public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
        Log.w(Log.PLAYBACK, this, e);
    }

    @Override
    public void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs) {
    }

    /**
     * First frame on the surface marks the video renderer started and brings back a view hidden by
     * play(surfaceHide) or an error.
     */
    @Override
    public void onDrawnToSurface(Surface surface) {
        Log.sv(Log.PLAYBACK, this);
        playbackSession.setVideoRendererStarted(true);
        setMediaViewVisibility(true);
    }

    public void onDrmSessionManagerError(Exception e) {
        Log.w(Log.PLAYBACK, this, e);
    }

    @Override
    public void onDroppedFrames(int count, long elapsed) {
        Log.w(Log.PLAYBACK, logLong1.set(count), logLong2.set(elapsed));
    }

    /**
     * Ends the session with an error: records the last position and duration, destroys the player,
     * releases the screen and hides the view, then stops the session.
     */
    @Override
    public void onError(Exception x) {
        Log.e(Log.PLAYBACK, this, x);
        ExceptionWithErrorCode error = ExoHelper.createPlaybackException(x);

        // Done before destroyPlayer because afterwards the player state reads as destroyed and
        // nothing would be copied.
        updatePlaybackSession(true);

        destroyPlayer();

        keepMediaViewOn(false);
        setMediaViewVisibility(false);

        playbackSession.onStopped(error);
    }

    public void onId3Metadata(Map<String, Object> metadata) {
        Log.e(Log.PLAYBACK, this, "unimplemented");
    }

    @Override
    public void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, d format, int mediaStartTimeMs, int mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs) {
    }

    /**
     * Load errors are reported as warnings only; playback continues and the session is not
     * stopped.
     */
    @Override
    public void onLoadError(int sourceId, int type, int trigger, IOException x) {
        Log.w(Log.PLAYBACK, this, "attempt:", logLong1.set(sourceId), x);
        ExceptionWithErrorCode error = ExoHelper.createPlaybackException(x);
        playbackSession.onWarning(error);
    }

    @Override
    public void onLoadStarted(int sourceId, long length, int type, int trigger, d format, int mediaStartTimeMs, int mediaEndTimeMs) {
    }

    @Override
    public void onManifestLoadingAttemptError(int LiveType, int attempt, IOException x) {
        Log.w(Log.PLAYBACK, this, logLong1.set(LiveType), x);
        ExceptionWithErrorCode error = ExoHelper.createPlaybackException(x);
        playbackSession.onWarning(error);
    }

    /**
     * Translates a track change into the session's language callbacks; a disabled index reports
     * null, and track types other than audio and subtitles are only logged.
     */
    @Override
    public void onMediaTrackSelected(int trackType, int index) {
        Log.sv(Log.PLAYBACK, this, logLong1.set(trackType), logLong2.set(index));

        ExoHelper.MediaType type = ExoHelper.MediaType.fromTrack(trackType);
        Log.wIf(Log.PLAYBACK, index == DISABLED_TRACK, type, "disabled");

        String lang = null;
        if (index != DISABLED_TRACK) {
            f trackInfo = ExoHelper.getSelectedMedia(player, type);
            Log.eIf(Log.PLAYBACK, trackInfo == null, "No", type, "selected");
            if (trackInfo != null) {
                Log.eIf(Log.PLAYBACK, trackInfo.a != index, "Bad", type, "index");
                // The language is read from the player's selected track, not derived from the
                // index.
                lang = trackInfo.f;
                Log.i(Log.PLAYBACK, type, lang);
            }
        }

        if (type == ExoHelper.MediaType.SUBTITLES) {
            playbackSession.onSubtitlesTrackChanged(lang);
        }
        else if (type == ExoHelper.MediaType.AUDIO) {
            playbackSession.onAudioTrackChanged(lang);
        }

    }

    /**
     * Records prepared state and stream presence, starts the one-second refresh, then seeks
     * non-live content to the session's stored position, such as the position passed to play() or
     * the one rewound by pause().
     */
    @Override
    public void onPlaybackPrepared() {
        Log.sv(Log.PLAYBACK, this);
        Log.eIf(Log.PLAYBACK, player == null, this);

        playbackSession.onPrepared();
        playbackSession.setHasAudio(haveAudioTracks());
        playbackSession.setHasVideo(haveVideoTracks());

        handler.postUpdatePlaybackPositionMsg();

        updatePlaybackSession(false);

        Log.eIf(Log.PLAYBACK, player == null, this);

        if (!playbackSession.isLive()) {
            seekTo(playbackSession.getPosition());
        }
    }

    @Override
    public void onRendererInitializationError(Exception x) {
        Log.w(Log.PLAYBACK, this, x);
    }

    /**
     * Seeds the caller's tracks array with indices for the remembered audio and subtitle
     * languages, so the player starts on them; unresolvable languages leave that slot unchanged.
     */
    @Override
    public void onRenderersBuilt(int[] tracks) {
        Log.sv(Log.PLAYBACK, this);
        if (Log.isAllowed(Log.VERBOSE)) {
            ExoHelper.dumpHlsMasterPlaylist(player);
        }

        playbackSession.setMaxVideoBitrate(ExoHelper.getMaxVideoBitrate(player));

        int index;
        ExoHelper.MediaType type;

        type = ExoHelper.MediaType.AUDIO;
        index = getMediaTrackIndex(type, audioLang);
        if (index != INVALID_TACK) {
            tracks[type.track()] = index;
            onMediaTrackSelected(type.track(), index);
        }

        type = ExoHelper.MediaType.SUBTITLES;
        index = getMediaTrackIndex(type, subsLang);
        if (index != INVALID_TACK) {
            tracks[type.track()] = index;
            onMediaTrackSelected(type.track(), index);
        }
    }

    public void onSeekRangeChanged(r range) {
        Log.trace(Log.PLAYBACK, this); // TODO: just log for now
    }

    /**
     * Mirrors player state into session flags; READY and ENDED update the spinner themselves and
     * return, unknown states are logged and leave the spinner alone, the rest fall through to the
     * update at the end.
     */
    @Override
    public void onStateChanged(boolean playWhenReady, int state) {
        Log.sv(Log.PLAYBACK, this);

        switch (state) {
            case STATE_IDLE:
                playbackSession.setVideoRendererStarted(false);
                playbackSession.setAudioRendererStarted(false);
                break;
            case STATE_PREPARING:
                playbackSession.onPreparing();

                playbackSession.setVideoRendererStarted(false);
                playbackSession.setAudioRendererStarted(false);

                playbackSession.setAvBuffering(false, false);
                playbackSession.setAvBuffering(true, false);

                break;
            case STATE_BUFFERING:
                playbackSession.setAvBuffering(false, true);
                playbackSession.setAvBuffering(true, true);
                break;
            case STATE_READY:
                // Video renderer start is signalled separately by onDrawnToSurface; here only
                // audio is marked, and only when audio tracks exist.
                if (haveAudioTracks()) {
                    playbackSession.setAudioRendererStarted(true);
                }

                playbackSession.setAvBuffering(false, false);
                playbackSession.setAvBuffering(true, false);

                updateSpinnerVisibility();

                if (playWhenReady) {
                    playbackSession.onPlaying();
                }
                else {
                    playbackSession.onPaused(false);
                }

                // The screen stays awake only while the player is set to play.
                keepMediaViewOn(playWhenReady);

                return;
            case STATE_ENDED:
                // Completion stops the session normally and halts periodic refreshes; the player
                // itself is kept.
                playbackSession.onStopped(true);

                playbackSession.setAudioRendererStarted(false);

                playbackSession.setAvBuffering(false, false);
                playbackSession.setAvBuffering(true, false);

                updateSpinnerVisibility();

                keepMediaViewOn(false);

                handler.removeUpdatePlaybackPositionMsgs();

                return;
            default:
                Log.e(Log.PLAYBACK, this, logLong1.set(state));
                return;
        }

        updateSpinnerVisibility();

    }

    /**
     * Applies the new format's size only once the view already has a positive aspect ratio,
     * keeping its current pixel ratio.
     */
    @Override
    public void onVideoFormatEnabled(d format, int trigger, int mediaChunkIndex) {
        Log.sv(Log.PLAYBACK, this);
        if (mediaView != null && mediaView.getVideoAspectRatio() > 0) {
            mediaView.b(format.d, format.e, mediaView.getVideoPixelWidthAspectRatio());
        }
    }

    @Override
    public void onVideoScalingModeChanged(int mode) {
        Log.sv(Log.PLAYBACK, this, logLong1.set(mode)); // TODO: just log for now
    }

    /**
     * Each size change reapplies the remembered subtitle and audio languages before resizing the
     * view.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
        Log.sv(Log.PLAYBACK, logLong1.set(width), logLong2.set(height), logFloat.set(pixelWidthHeightRatio));

        selectMediaTrack(ExoHelper.MediaType.SUBTITLES, subsLang);
        selectMediaTrack(ExoHelper.MediaType.AUDIO, audioLang);

        if (mediaView != null) {
            mediaView.b(width, height, pixelWidthHeightRatio);
        }
    }

    /**
     * Moves to background: saves a rewound position, tears down player and surface, and marks the
     * session paused; repeated calls while paused do nothing.
     */
    @Override
    public void pause()
    {
        Log.sv(Log.PLAYBACK, this);
        if (state == State.RESUMED) {
            // Position must be read from the player before destroyPlayer drops it.
            updatePlaybackSession(true);

            // Начинаем воспроизведение c предыдущей позиции минус REWIND_PLAYBACK_POS_IN_PAUSE_MS
            if (playbackSession.isPrepared() && !playbackSession.isLive()) {
                // E.g. position 10000 ms resumes at 8000 ms; position 1500 ms would give -500 and
                // is clamped to 0.
                long pos = playbackSession.getPosition() - REWIND_PLAYBACK_POS_IN_PAUSE_MS;
                long posRewinded = pos >= 0 ? pos : 0;
                playbackSession.setPosition(posRewinded);
            }

            destroyPlayer();
            destroySurface();

            state = State.PAUSED;
            Log.d(Log.PLAYBACK, this);

            // Only a started session is told about the pause, so background before any start
            // leaves it untouched.
            if (playbackSession.isStarted()) {
                playbackSession.onPaused(true);
            }
        }
    }

    /**
     * Records the pause request in the session even without a player; returns true only when a
     * player received it.
     */
    @Override
    public boolean pausePlayback()
    {
        Log.sv(Log.PLAYBACK, this);
        Log.eIf(Log.PLAYBACK, playbackSession.isStopped(), "stopped");
        if (!playbackSession.isStopped()) {
            playbackSession.setPlayWhenRendererReady(false);
            if (player != null) {
                player.J(false);
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the current session with a new one for the URL and restarts from scratch;
     * pausePlayback makes the new session start paused.
     */
    @Override
    public void play(String url, PlaybackListener listener, long position, String drmKeyUrl, boolean surfaceHide, boolean pausePlayback) {
        Log.sdIf(Log.PLAYBACK, Log.isAllowed(Log.VERBOSE), this, surfaceHide ? "keep freeze-frame" : "", pausePlayback ? "in paused state" : "", logLong1.set(position), url);
        Log.sdIf(Log.PLAYBACK, !Log.isAllowed(Log.VERBOSE), this, surfaceHide ? "keep freeze-frame" : "", pausePlayback ? "in paused state" : "", logLong1.set(position));
        Log.eIf(Log.PLAYBACK, !TextUtils.isEmpty(drmKeyUrl), this);
        // The old session is stopped before being replaced, so its listener sees the end of that
        // playback.
        playbackSession.onStopped(false);
        playbackSession = new PlaybackSession(url, listener, position, !pausePlayback, 0L);
        Log.d(Log.PLAYBACK, this);

        // Hidden until onDrawnToSurface shows the first frame of the new stream.
        if (surfaceHide) {
            setMediaViewVisibility(false);
        }

        destroyPlayer();
        runPlayer();
    }

    /**
     * Swaps the URL while keeping the rest of the session via copyWithUrl and restarts the player;
     * ignored for stopped sessions or when the copy is the same instance.
     */
    @Override
    public void refreshPlaybackUrl(String url) {
        Log.sv(Log.PLAYBACK, this, url);
        if (playbackSession.isStopped()) {
            Log.e(Log.PLAYBACK, this);
            return;
        }

        PlaybackSession rpb = playbackSession.copyWithUrl(url);
        if (rpb == playbackSession) {
            Log.e(Log.PLAYBACK, this);
            return;
        }

        Log.dIf(Log.PLAYBACK, false, this, "Old url:", playbackSession.getUrl());
        playbackSession = rpb;
        Log.dIf(Log.PLAYBACK, false, this, "New url:", playbackSession.getUrl());

        destroyPlayer();
        runPlayer();
    }

    /**
     * Leaves background and restarts the chain in runPlayer, which rebuilds the surface and, after
     * surfaceCreated, the player.
     */
    @Override
    public void resume() {
        Log.sv(Log.PLAYBACK, this);
        if (state == State.PAUSED) {
            state = State.RESUMED;
            Log.d(Log.PLAYBACK, this);
            runPlayer();
        }
    }

    @Override
    public void saveAudioTracks() {
    }

    /**
     * No effect without a player; the session stores the converted player position, not the
     * requested value.
     */
    @Override
    public void seekTo(long position) {
        Log.sv(Log.PLAYBACK, this, logLong1.set(position));
        if (player != null) {
            long exoPos = ExoHelper.toExoSeekPos(position, player.i());
            player.D(exoPos);
            playbackSession.setPosition(exoPos);
            playbackSession.onSeekCompleted(exoPos);
        }
    }

    /**
     * On failure the remembered language is kept and the session is notified with it again, so
     * listeners see the language actually in effect.
     */
    @Override
    public void setAudioLang(String lang) {
        Log.sv(Log.PLAYBACK, this, lang);
        if (selectMediaTrack(ExoHelper.MediaType.AUDIO, lang)) {
            audioLang = lang;
        }
        else {
            playbackSession.onAudioTrackChanged(audioLang);
        }
    }

    @Override
    public void setID3SubtitlesEnabled(boolean enabled)
    {
        Log.sv(Log.PLAYBACK, this, enabled ? "yes" : "no");
    }

    @Override
    public void setSubtitlesLang(String lang) {
        Log.sv(Log.PLAYBACK, this, lang);
        if (selectMediaTrack(ExoHelper.MediaType.SUBTITLES, lang)) {
            subsLang = lang;
        }
        else {
            playbackSession.onSubtitlesTrackChanged(subsLang);
        }
    }

    /**
     * Invalid or unchanged modes are ignored; the stored mode is also applied by createSurface
     * when a new view is built.
     */
    @Override
    public void setVideoScalingMode(VideoScalingMode scaleMode)
    {
        Log.trace(Log.PLAYBACK, this, scaleMode);
        if (VideoScalingMode.isValid(scaleMode) && scaleMode != videoScalingMode) {
            videoScalingMode = scaleMode;
            if (player != null) {
                mediaView.setScaling(ExoHelper.toScalableVideoFrameLayoutScaling(scaleMode));
                playbackSession.onVideoScalingModeChanged(videoScalingMode);
            }
        }
    }

    /**
     * Counterpart of pausePlayback: stores the play request and returns true only when a player
     * exists to apply it.
     */
    @Override
    public boolean startPlayback()
    {
        Log.sv(Log.PLAYBACK, this);
        Log.eIf(Log.PLAYBACK, playbackSession.isStopped(), "stopped");
        if (!playbackSession.isStopped()) {
            playbackSession.setPlayWhenRendererReady(true);
            if (player != null) {
                player.J(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Ends playback at the caller's request: saves the last position, hides and removes the views,
     * destroys the player and stops the session normally; always returns true.
     */
    @Override
    public boolean stopPlayback()
    {
        Log.sv(Log.PLAYBACK, this);

        updatePlaybackSession(true);

        setMediaViewVisibility(false);
        keepMediaViewOn(false);
        destroySurface();

        destroyPlayer();

        playbackSession.onStopped(false);

        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
    {
        Log.sv(Log.PLAYBACK, this, logLong1.set(width), logLong2.set(height), logLong3.set(format));
    }

    /**
     * Readiness is set only when the holder belongs to the current media view, then runPlayer
     * continues toward player creation.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.sv(Log.PLAYBACK, this);

        if (mediaView.getVideoView() != null && ((SurfaceView)mediaView.getVideoView()).getHolder() == surfaceHolder) {
            isMediaViewReady = true;
            Log.d(Log.PLAYBACK, this, "media view ready");
        }

        Log.eIf(Log.PLAYBACK, isBackground(), this);

        runPlayer();
    }

    /**
     * Clears readiness so runPlayer rebuilds nothing on a dead surface, and calls g() on any
     * existing player.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder)
    {
        Log.sv(Log.PLAYBACK, this);
        isMediaViewReady = false;
        if (player != null) {
            player.g();
        }
    }

    /**
     * Produces e.g. "[RESUMED|Exo:PLAYING|plb:<session>]" for log lines.
     */
    @Override
    public String toString() {
        final StringBuilder result = new StringBuilder(92).append('[')
                .append(state).append('|')
                .append(PLAYER_NAME).append(':').append(dumpPlayerState()).append('|')
                .append("plb:").append(playbackSession)
                .append(']');
        return result.toString();
    }

    /**
     * Runs on the looper given at construction; carries the periodic position refresh and deferred
     * player creation.
     */
    private final class EventHandler extends Handler {

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_PLAYBACK_POSITION_MSG: {
                    // Reposted first so the refresh keeps running every second until removed by
                    // onPlayerDestroyed or the ended state.
                    postUpdatePlaybackPositionMsg();

                    updatePlaybackSession(true); // Обновляем состояние сессии, в том чесле текущее время (позицию)
                    updateSpinnerVisibility(); // Видимость спинера зависит отпозиции и заполненности буфера

                    break;
                }
                case CREATE_PLAYER_MSG: {
                    createPlayer();

                    break;
                }
                default: {
                    super.handleMessage(msg);
                    break;
                }
            }
        }

        /**
         * Does not clear earlier create messages; createPlayer removes any pending ones when it
         * runs.
         */
        public void postCreatePlayerMsg(long delay) {
            sendEmptyMessageDelayed(CREATE_PLAYER_MSG, delay);
        }

        /**
         * Removing before sending keeps at most one refresh message queued.
         */
        public void postUpdatePlaybackPositionMsg() {
            removeUpdatePlaybackPositionMsgs();
            sendEmptyMessageDelayed(UPDATE_PLAYBACK_POSITION_MSG, UPDATE_PLAYBACK_POSITION_MSG_DELAY);
        }

        public void removeCreatePlayerMsgs() {
            removeMessages(CREATE_PLAYER_MSG);
        }

        public void removeUpdatePlaybackPositionMsgs() {
            removeMessages(UPDATE_PLAYBACK_POSITION_MSG);
        }
    }

}
