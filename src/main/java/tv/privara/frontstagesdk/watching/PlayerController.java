/*
 * Command and query surface for video playback. The message-prefixed methods issue commands and
 * return nothing. The getters and is-methods read player state, such as position, duration, the
 * player window bounds, bitrate and the selected and available tracks.
 */
package tv.privara.frontstagesdk.watching;

import java.util.List;

import tv.privara.frontstagesdk.player.VideoScalingMode;
import tv.privara.frontstagesdk.watching.content.refactoring.VideoContent;

public interface PlayerController {
    void messageStopVideo();

    void messagePlayVideo();

    /**
     * Seek takes a long offset, the same type that getPosition and getDuration return.
     */
    void messageSeekVideo(long offset);

    void messagePauseVideo();

    boolean isPlaybackStarted();

    boolean isPlaybackPlaying();

    boolean isPlaybackPaused();

    boolean isBuffering();

    long getPosition();

    long getDuration();

    long getPlayerWindowBegin();

    long getPlayerWindowEnd();

    long getLiveOffset();

    void messagePlay(VideoContent content, boolean force);

    boolean isRendererStarted();

    void messageSetVideoScalingMode(VideoScalingMode videoScalingMode);

    void messageSetSubtitleTrack(String codeISO3);

    void messageSubtitlesEnabled(boolean isEnabled);

    void messageSetAudiotrack(String codeISO3);

    String getSelectedAudioCodeISO3();

    String getSelectedSubtitleCodeISO3();

    boolean isID3SubtitlesEnabled();

    List<String> getAudioTracks();

    List<String> getSubtitlesTracks();

    VideoScalingMode getPlayerVideoScalingMode();

    long getCurrentBitrate();

    String getUrl();

    String dumpPlaybackState();

    void messageSwitchPlayback();

    void refreshPlaybackUrl(String playbackUrl);
}
