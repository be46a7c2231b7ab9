/*
 * Receiver of playback events. Each event is keyed by a player id string, so one implementation
 * can serve more than one player. GdxPlaybackListenerWrapper invokes it on the Gdx thread.
 */
package tv.privara.frontstagesdk.watching;

import tv.privara.frontstagesdk.player.VideoScalingMode;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;

public interface PlayerCallback {
    void onVideoScalingModeChanged(String playerId, VideoScalingMode videoScalingMode);
    void onBitrateChanged(String playerId, long bitrate);
    void onError(String playerId, ExceptionWithErrorCode e);
    void onWarn(String playerId, ExceptionWithErrorCode warning);
    /**
     * Track changes report the newly selected track by its ISO3 code string.
     */
    void onSubtitleChanged(String playerId, String selectedSubtitleCodeISO3);
    void onAudiotrackChanged(String playerId, String selectedAudiotrackCodeISO3);
    void onSeekCompleted(String playerId, long position);
    void onPlaybackStarted(String playerId);
    void onPlaybackPaused(String playerId);
    void onPlaybackStopped(String playerId, boolean hasStoppedWithFinished);
    void onPlaybackStateChanged(String playerId, boolean playbackStarted);
}
