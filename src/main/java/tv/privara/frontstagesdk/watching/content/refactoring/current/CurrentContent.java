/*
 * Defines the controls and queries for whatever video is current, a TV channel or a VOD item, so
 * callers can drive it without knowing which. Type checks and model getters say what is playing,
 * position, duration and the seek window support seeking, and tracks, ID3 subtitles and scaling
 * are changed with listener callbacks.
 */
package tv.privara.frontstagesdk.watching.content.refactoring.current;

import java.util.List;

import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.model.Series;
import tv.privara.frontstagesdk.model.TrackType;
import tv.privara.frontstagesdk.model.VODItemModel;
import tv.privara.frontstagesdk.player.VideoScalingMode;
import tv.privara.frontstagesdk.watching.content.refactoring.AbstractVideoContent;
import tv.privara.frontstagesdk.watching.content.refactoring.VideoType;

public interface CurrentContent {

	/**
	 * Direction for getSeekStep; in CurrentContentImpl, Forward keeps the content's step positive
	 * and Rewind negates it.
	 */
	public enum SeekType {
		Forward,
		Rewind
	}

	public void completeContent();

	public ChannelModel getChannel();

	public long getChannelId();

	public VideoType getCurrentVideoType();

	public long getDuration();

	public long getPosition();

	public ProgramModel getProgram();

	public long getSeekStep(SeekType seek, SeekListener listener);

	/**
	 * Bounds of the range that can be sought within; CurrentContentImpl returns 0 for both when
	 * nothing is current.
	 */
	public long getSeekWindowBegin();

	public long getSeekWindowEnd();

	public String getSelectedTrack(TrackType type);

	public Series getSeries();

	public List<String> getTracks(TrackType type);

	public VideoScalingMode getVideoScalingMode();

	public VODItemModel getVodItem();

	public boolean isID3SubtitlesEnabled();

	public boolean isLive();

	public boolean isPlaying();

	public boolean isStarted();

	public boolean isTrailer();

	public boolean isTv();

	public boolean isVod();

	public void pauseVideo();

	public void playVideo();

	/**
	 * CurrentContentImpl raises a negative time to 0 before passing it and the listener on.
	 */
	public void seek(long time, SeekListener listener);

	public void setID3Subtitle(boolean enabled);

	public void setTrack(TrackType type, String track, AbstractVideoContent.TrackChangeListener listener);

	public void setVideoScalingMode(VideoScalingMode mode, VideoScalingChangeListener listener);

	public void switchPlayback();

	public interface SeekListener {
		public void onSeekDone();
	}

	public interface VideoScalingChangeListener {
		public void onVideoScalingChanged(VideoScalingMode mode);
	}
}
