/*
 * Adapts JustPlayer.PlaybackListener events to a PlayerCallback by re-posting each event through
 * GdxHelper.runOnGdxThread, so the callback runs on the Gdx thread rather than on the player's
 * thread. Each event's arguments are captured as final locals in an anonymous Runnable, and the
 * callback reads them later, when the posted task runs. Most listener methods map onto the
 * callback method with the matching name.
 */
package tv.privara.frontstagesdk.watching;

import tv.privara.frontstagesdk.player.JustPlayer;
import tv.privara.frontstagesdk.player.VideoScalingMode;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.GdxHelper;

public class GdxPlaybackListenerWrapper implements JustPlayer.PlaybackListener {

    /**
     * Held for the wrapper's lifetime. Every posted task reads this field when it runs, not when
     * the event arrives.
     */
    private PlayerCallback mPlayerCallback;


    public GdxPlaybackListenerWrapper(PlayerCallback playerController) {
        mPlayerCallback = playerController;
    }

    /**
     * Events are queued, not delivered inline: the listener call returns before the callback runs,
     * so the callback's effects are not visible to the player on return.
     */
    @Override public void onPlaybackBitrateChanged(final String playerId, final long bitrate) {
        GdxHelper.runOnGdxThread(new Runnable() {
            @Override public void run() {
                mPlayerCallback.onBitrateChanged(playerId, bitrate);
            }
        });
    }

    /**
     * playerId is not declared final but is effectively final, which Java 8 and later accept for
     * capture by the anonymous Runnable.
     */
    @Override public void onPlaybackVideoScalingChanged(String playerId, final VideoScalingMode videoScalingMode) {
        GdxHelper.runOnGdxThread(new Runnable() {
            @Override public void run() {
                mPlayerCallback.onVideoScalingModeChanged(playerId, videoScalingMode);
            }
        });
    }

    @Override public void onPlaybackError(final String playerId, final ExceptionWithErrorCode e) {
        GdxHelper.runOnGdxThread(new Runnable() {
            @Override public void run() {
                mPlayerCallback.onError(playerId, e);
            }
        });
    }

    @Override public void onPlaybackWarn(final String playerId, final ExceptionWithErrorCode warning) {
        GdxHelper.runOnGdxThread(new Runnable() {
            @Override public void run() {
                mPlayerCallback.onWarn(playerId, warning);
            }
        });
    }

    @Override public void onPlaybackSubtitlesTrackChanged(final String playerId, final String selectedSubtitleCodeISO3) {
        GdxHelper.runOnGdxThread(new Runnable() {
            @Override public void run() {
                mPlayerCallback.onSubtitleChanged(playerId, selectedSubtitleCodeISO3);
            }
        });
    }

    @Override public void onPlaybackAudioTrackChanged(final String playerId, final String selectedAudiotrackCodeISO3) {
        GdxHelper.runOnGdxThread(new Runnable() {
            @Override public void run() {
                mPlayerCallback.onAudiotrackChanged(playerId, selectedAudiotrackCodeISO3);
            }
        });
    }

    @Override public void onPlaybackSeekCompleted(final String playerId, final long position) {
        GdxHelper.runOnGdxThread(new Runnable() {
            @Override public void run() {
                mPlayerCallback.onSeekCompleted(playerId, position);
            }
        });
    }

    @Override public void onPlaybackStarted(final String playerId) {
        GdxHelper.runOnGdxThread(new Runnable() {
            @Override public void run() {
                mPlayerCallback.onPlaybackStarted(playerId);
            }
        });
    }

    @Override public void onPlaybackStopped(final String playerId, final boolean hasStoppedWithFinished) {
        GdxHelper.runOnGdxThread(new Runnable() {
            @Override public void run() {
                mPlayerCallback.onPlaybackStopped(playerId, hasStoppedWithFinished);
            }
        });
    }

    @Override
    public void onPlaybackPaused(final String playerId) {
        GdxHelper.runOnGdxThread(new Runnable() {
            @Override public void run() {
                mPlayerCallback.onPlaybackPaused(playerId);
            }
        });
    }

    /**
     * The init event reaches the callback as onPlaybackStarted, so PlayerCallback receives the
     * same call for init as for start.
     */
    @Override
    public void onPlaybackInit(final String playerId) {
        GdxHelper.runOnGdxThread(new Runnable() {
            @Override public void run() {
                mPlayerCallback.onPlaybackStarted(playerId);
            }
        });
    }

    @Override
    public void onPlaybackInfo(String playerId, int subtitleDelay, int averageSampleDuration) {

    }

    /**
     * The state change arrives as a single started flag, forwarded unchanged to
     * PlayerCallback.onPlaybackStateChanged.
     */
    @Override
    public void onPlaybackStateChanged(final String playerId, final boolean playbackStarted) {
        GdxHelper.runOnGdxThread(new Runnable() {
            @Override
            public void run() {
                mPlayerCallback.onPlaybackStateChanged(playerId, playbackStarted);
            }
        });
    }

}
