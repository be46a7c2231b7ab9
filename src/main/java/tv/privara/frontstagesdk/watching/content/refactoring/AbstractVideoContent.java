/*
 * Base class for playable content that drives the shared PlayerController and turns its player
 * callbacks into VideoContentCallback events, track and scaling listener calls, bookmark saves and
 * updates to one static PlaybackState. play stores the callback, enters the preparing state and
 * calls the subclass's prepare. The subclass then calls contentPrepared, which sends the play
 * message only if this is still the current content. Preparing ends on the first playback-state
 * change where both playback and renderer are started. Until then, the position, duration and
 * seek-window getters return cached values instead of asking the behavior. Player events expect
 * play to have set mVideoContentCallback.
 */
package tv.privara.frontstagesdk.watching.content.refactoring;

import java.util.List;

import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.model.Member;
import tv.privara.frontstagesdk.model.TrackType;
import tv.privara.frontstagesdk.player.VideoScalingMode;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.errorwrapper.DefaultErrorWrapper;
import tv.privara.frontstagesdk.watching.PlayerCallback;
import tv.privara.frontstagesdk.watching.PlayerController;
import tv.privara.frontstagesdk.watching.WatchingControllerImpl;
import tv.privara.frontstagesdk.watching.content.refactoring.bshelper.BsVideoContentHelper;
import tv.privara.frontstagesdk.watching.content.refactoring.bshelper.PlaybackState;
import tv.privara.frontstagesdk.watching.content.refactoring.current.CurrentContent;

public abstract class AbstractVideoContent implements VideoContent {

    /**
     * Static, so every content instance reports start, pause, stop and bitrate into the same
     * PlaybackState.
     */
    private static final PlaybackState sPlaybackState = new PlaybackState();

    private final PlayerController mPlayerController;
    private final WatchingControllerImpl mWatchingController;

    /**
     * The duration, position, seek-step, seek-window and seek calls all go through this behavior,
     * as do the seek-done and playback-start and state hooks.
     */
    protected PlayerBehavior<?> mPlayerBehavior;

    private PlayerCallback mPlayerCallback;
    private VideoContentCallback mVideoContentCallback;

    private TrackChangeListener mTrackChangeListener;
    private CurrentContent.VideoScalingChangeListener mVideoScalingChangeListener;

    /**
     * Set by play and by onAppResume; cleared only in onPlaybackStateChanged once the player
     * reports both playback and renderer started.
     */
    private boolean mPreparing;
    /**
     * Holds the notResume flag from play until contentPrepared passes it to messagePlay, then
     * resets it to false so a later prepare starts clean.
     */
    private boolean mSetPauseAfterPreparing;
    private boolean mIsBuffering;

    // last values reported while not preparing
    private long mLastDuration;
    private long mLastPosition;
    private long mLastWindowEnd;
    private long mLastWindowBegin;

    private Member mOwner;

    public AbstractVideoContent(WatchingControllerImpl watchingController, PlayerBehavior<?> behavior) {
        // The anonymous callback reads the fields when an event arrives, not when it is created,
        // so assigning them after this block is fine as long as no event comes before construction
        // ends.
        mPlayerCallback = new PlayerCallback() {
            @Override public void onAudiotrackChanged(String playerId, String code) {
                Log.d(Log.CONTROLLER, "onAudiotrackChanged, code: ", code);
                if (mTrackChangeListener != null) {
                    mTrackChangeListener.onTrackChanged(TrackType.Audio, code);
                }
            }
            @Override public void onBitrateChanged(String playerId, long bitrate) {
                sPlaybackState.onBitrate(mPlayerController);
            }
            @Override public void onError(String playerId, ExceptionWithErrorCode error) {
                onHandleErrorCodes(playerId, error.getErrorCode(), error.getExtra());
                DefaultErrorWrapper errorWrapper = new DefaultErrorWrapper(error);
                Log.e(Log.CONTROLLER, "onError, error: ", errorWrapper.getHeader());
                mVideoContentCallback.onError(AbstractVideoContent.this, errorWrapper);
            }
            @Override public void onPlaybackPaused(String playerId) {
                Log.d(Log.CONTROLLER, "onPlaybackPaused");
                sPlaybackState.onPause(mPlayerController);
                saveBookmarks();
            }
            @Override public void onPlaybackStarted(String playerId) {
                Log.d(Log.CONTROLLER, "onPlaybackStarted");
                sPlaybackState.onStart(mPlayerController, playerId, AbstractVideoContent.this);

                mPlayerBehavior.handlePlaybackStarted();
            }
            @Override public void onPlaybackStateChanged(String playerId, boolean isStarted) {
                Log.d(Log.CONTROLLER, "onPlaybackStateChanged");

                final PlayerController controller = mPlayerController;
                final GLListener glListener = mWatchingController.getGLListener();
                // Because mPreparing is cleared right away, the prepared hook, callback and
                // VIDEO_PREPARED message fire once per preparing cycle, even though state changes
                // keep arriving.
                if (mPreparing && controller.isPlaybackStarted() && controller.isRendererStarted()) {
                    mPreparing = false;
                    onVideoPrepared();
                    mVideoContentCallback.onVideoPrepared(AbstractVideoContent.this);
                    glListener.propagateMessage(GLListener.MESSAGE_VIDEO_PREPARED);
                }

                if (mVideoContentCallback != null) {
                    mVideoContentCallback.onPlaybackStateChanged(AbstractVideoContent.this, isStarted);
                }

                PlayerBehavior<?> behavior = mPlayerBehavior;
                if (behavior != null) {
                    behavior.handlePlaybackStateChanged();
                }

                glListener.propagateMessage(GLListener.MESSAGE_PLAYBACK_STATE_CHANGED);
            }

            @Override
            public void onPlaybackStopped(String playerId, boolean completed) {
                Log.d(Log.CONTROLLER, "onPlaybackStopped, isCompleted: ", completed);
                sPlaybackState.onStop(mPlayerController);
                // An uncompleted stop only updates the shared PlaybackState; bookmarks, completion
                // notice and completeVideo(true) happen only when playback ran to the end.
                if (completed) {
                    saveBookmarks();
                    mWatchingController.getCurrentContent().notifyCompleted(AbstractVideoContent.this);
                    completeVideo(true);
                }
            }
            @Override public void onSeekCompleted(String playerId, long offset) {
                Log.d(Log.CONTROLLER, "onSeekCompleted");
                handleSeekDone();
            }
            @Override public void onSubtitleChanged(String playerId, String code) {
                Log.d(Log.CONTROLLER, "onSubtitleChanged, code: ", code);
                if (mTrackChangeListener != null) {
                    mTrackChangeListener.onTrackChanged(TrackType.Subtitles, code);
                }
            }
            @Override public void onVideoScalingModeChanged(String playerId, VideoScalingMode videoScalingMode) {
                Log.d(Log.CONTROLLER, "onVideoScalingModeChanged, mode: ", videoScalingMode);
                if (mVideoScalingChangeListener != null) {
                    mVideoScalingChangeListener.onVideoScalingChanged(videoScalingMode);
                }
            }
            @Override public void onWarn(String playerId, ExceptionWithErrorCode error) {
                mVideoContentCallback.onWarn(AbstractVideoContent.this, error);
            }
        };

        mWatchingController = watchingController;
        mPlayerController = mWatchingController.getPlayerController();

        mPlayerBehavior = behavior;
    }

    private void handleSeekDone() {
        mPlayerBehavior.handleSeekDone();
    }

    /**
     * Checks if this content need and allow to be watched by this member.
     */
    public abstract MemberAccess checkMemberAccess(Member member, boolean accessIsPurchased, boolean checkOnly);

    /**
     * Completion handler.
     */
    public abstract void completeVideo(boolean isPlaybackStarted);

    /**
     * Checks the controller's current content, so a content that was replaced while preparing logs
     * a warning and never sends messagePlay.
     */
    protected void contentPrepared() {
        final boolean isCurrent = mWatchingController.isCurrentContent(this);
        Log.wIf(Log.CONTROLLER, !isCurrent, "Content is obselete: ", this);
        if (isCurrent) {
            mPlayerController.messagePlay(this, mSetPauseAfterPreparing);
            mSetPauseAfterPreparing = false;
        }
    }

    public abstract BsVideoContentHelper getBsVideoContentHelper();

    @Override
    public PlayerCallback getCallback() {
        return mPlayerCallback;
    }

    public long getDuration() {
        // During preparing the last stored value comes back. For example, if 5400 was read before
        // onAppResume, 5400 is returned until preparing ends; after that each call reads the
        // behavior again and stores the result.
        return mPreparing ? mLastDuration : (mLastDuration = mPlayerBehavior.getDuration());
    }

    public Member getOwner() {
        return mOwner;
    }

    public PlayerController getPlayerController() {
        return mPlayerController;
    }

    public long getPosition() {
        return mPreparing ? mLastPosition : (mLastPosition = mPlayerBehavior.getPosition());
    }

    public long getSeekStep() {
        return mPlayerBehavior.getSeekStep();
    }

    public long getSeekWindowBegin() {
        return mPreparing ? mLastWindowBegin : (mLastWindowBegin = mPlayerBehavior.getSeekWindowBegin());
    }

    public long getSeekWindowEnd() {
        return mPreparing ? mLastWindowEnd : (mLastWindowEnd = mPlayerBehavior.getSeekWindowEnd());
    }

    public String getSelectedTrack(TrackType type) {
        switch (type) {
            case Audio: return mPlayerController.getSelectedAudioCodeISO3();
            case Subtitles: {
                final String code = mPlayerController.getSelectedSubtitleCodeISO3();
                // A missing subtitle selection is returned as the fixed code "no_subs_code" rather
                // than null.
                return code == null ? "no_subs_code" : code;
            }
            // Any track type other than Audio or Subtitles throws here, and the same rule applies
            // in getTracks and setTrack.
            default: throw new IllegalStateException("Unknown track type: " + type);
        }
    }

    @Override
    public long getStartSeek() {
        return 0;
    }

    public List<String> getTracks(TrackType type) {
        switch (type) {
            case Audio:     return mPlayerController.getAudioTracks();
            case Subtitles: return mPlayerController.getSubtitlesTracks();
            default:        throw new IllegalStateException("Unknown track type: " + type);
        }
    }

    public VideoScalingMode getVideoScalingMode() {
        return mPlayerController.getPlayerVideoScalingMode();
    }

    public abstract VideoType getVideoType();

    @Override
    public abstract String getVideoUrl();

    public WatchingControllerImpl getWatchingController() {
        return mWatchingController;
    }

    public boolean isID3SubtitlesEnabled() {
        return mPlayerController.isID3SubtitlesEnabled();
    }

    public boolean isPlaying() {
        return mPlayerController.isPlaybackPlaying();
    }

    public boolean isStarted() {
        return mPlayerController.isPlaybackStarted();
    }

    /**
     * Lets subclasses send an error to the same callback that player errors use, without going
     * through onHandleErrorCodes.
     */
    protected void notifyError(ExceptionWithErrorCode error) {
        mVideoContentCallback.onError(this, new DefaultErrorWrapper(error));
    }

    public void onAppPause() {
        saveBookmarks();
    }

    public void onAppResume() {
        // Freezes the position and duration getters on their cached values and lets
        // onVideoPrepared and the callback fire again once playback and renderer are next reported
        // started.
        mPreparing = true;
    }

    /**
     * Empty hooks that subclasses may override; the base class itself never calls
     * onBufferingStarted or onBufferingStopped.
     */
    protected void onBufferingStarted() {}

    protected void onBufferingStopped() {}

    protected void onHandleErrorCodes(String playerId, int errorCode, int extra) {}

    protected void onVideoPrepared() {}

    public void pauseVideo() {
        mPlayerController.messagePauseVideo();
    }

    /**
     * The callback is replaced on each call. notResume is held until contentPrepared, where it
     * becomes the pause flag passed with the play message.
     */
    public void play(VideoContentCallback callback, boolean notResume) {
        mVideoContentCallback = callback;

        mPreparing = true;
        mSetPauseAfterPreparing = notResume;

        prepare();
    }

    public void playVideo() {
        mPlayerController.messagePlayVideo();
    }

    protected abstract void prepare();

    public abstract void saveBookmarks();

    public void seek(long offset, CurrentContent.SeekListener listener) {
        mPlayerBehavior.seek(offset, listener);
    }

    public void setID3Subtitle(boolean flag) {
        mPlayerController.messageSubtitlesEnabled(flag);
    }

    public void setOwner(Member owner) {
        mOwner = owner;
    }

    /**
     * The listener is kept and notified later, when the player reports an audio or subtitle change
     * through the callback, not at the time of this call.
     */
    public void setTrack(TrackType type, String code, TrackChangeListener listener) {
        mTrackChangeListener = listener;
        switch (type) {
            case Audio:     mPlayerController.messageSetAudiotrack(code); break;
            case Subtitles: mPlayerController.messageSetSubtitleTrack(code); break;
            default: throw new IllegalStateException("Unknown track type: " + type);
        }
    }

    /**
     * As with setTrack, the listener is notified only when the player reports the new scaling
     * mode.
     */
    public void setVideoScalingMode(VideoScalingMode mode, CurrentContent.VideoScalingChangeListener listener) {
        mVideoScalingChangeListener = listener;
        mPlayerController.messageSetVideoScalingMode(mode);
    }

    @Override
    public boolean shouldHideView() {
        return true;
    }

    /**
     * Changes the caller's intent in place by setting clear-all before the screen is started.
     */
    protected void startClearTopIntent(GLIntent screenIntent) {
        screenIntent.setClearAll(true);
        mWatchingController.getGLListener().startScreen(screenIntent);
    }

    protected final void startTopLevelScreen() {
        mWatchingController.getGLListener().startTopLevelScreen();
    }

    /**
     * Bookmarks are saved before the stop message is sent, while the player still holds the
     * position.
     */
    public void stop() {
        saveBookmarks();
        mPlayerController.messageStopVideo();
    }

    public void switchPlayback() {
        mPlayerController.messageSwitchPlayback();
    }

    /**
     * Values returned by checkMemberAccess.
     */
    public enum MemberAccess {
        ALLOWED, AGE, SPENDING_LIMIT
    }

    public interface TrackChangeListener {
        void onTrackChanged(TrackType trackType, String code);
    }

    public interface VideoContentCallback {
        void onError(AbstractVideoContent content, DefaultErrorWrapper error);
        void onPlaybackStateChanged(AbstractVideoContent content, boolean isStarted);
        void onVideoPrepared(AbstractVideoContent content);
        void onWarn(AbstractVideoContent content, ExceptionWithErrorCode error);
    }
}
