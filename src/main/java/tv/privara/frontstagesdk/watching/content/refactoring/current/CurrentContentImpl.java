/*
 * Holds the one video being played, TV or VOD, and forwards each CurrentContent call to it. A save
 * call first clears all content references through resetAll, then sets the typed reference and
 * announces the change to MpgCache and the GL listener. TV-only queries read the TV reference,
 * VOD-only queries read the VOD reference, and everything else goes through the shared base
 * reference. The id of the last saved TV channel is written to SharedPrefs and read back in the
 * constructor. With nothing current, queries return null, 0 or false and commands do nothing.
 */
package tv.privara.frontstagesdk.watching.content.refactoring.current;

import java.util.List;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.SharedPrefs;
import tv.privara.frontstagesdk.cache.MpgCache;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.model.Series;
import tv.privara.frontstagesdk.model.TrackType;
import tv.privara.frontstagesdk.model.VODItemModel;
import tv.privara.frontstagesdk.player.VideoScalingMode;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.watching.content.refactoring.AbstractVideoContent;
import tv.privara.frontstagesdk.watching.content.refactoring.VideoType;
import tv.privara.frontstagesdk.watching.content.refactoring.tvcontent.AbstractTvContent;
import tv.privara.frontstagesdk.watching.content.refactoring.vodcontent.AbstractVodContent;

public class CurrentContentImpl implements CurrentContent {
	
	// -2147483648L marks "no channel"
	private long mLastChannelId = -2147483648L;

	private final GLListener mGLListener;
	
	/**
	 * After a save, exactly one of the two typed fields is set, and mCurrentVideoContent is that
	 * same object seen through its base type.
	 */
	private AbstractTvContent mAbstractTvContent;
	private AbstractVodContent mAbstractVodContent;
	private AbstractVideoContent mCurrentVideoContent;

	public CurrentContentImpl(GLListener glListener) {
		this.mGLListener = glListener;
		// Restores the channel id persisted by an earlier save, or the sentinel if none was
		// stored.
		this.mLastChannelId = SharedPrefs.getPlayerStateLastChannelId(-2147483648L);
	}
	
	/**
	 * MESSAGE_CONTENT_CHANGED tells GL listeners that the current content was replaced. The MPG events follow
	 * the playing program (none for VOD).
	 */
	private void notifyChanged() {
		// The cache is updated before the message goes out, so anything handling the message
		// synchronously already finds the new program.
		MpgCache.getInstance().setPlayingContent(getProgram());
		mGLListener.propagateMessage(GLListener.MESSAGE_CONTENT_CHANGED);
	}

	private void saveBaseContent(AbstractVideoContent content) {
		// Clears the other typed reference, so a TV save drops any VOD and vice versa, but keeps
		// the last channel id. The replaced content is only dereferenced, not stopped here.
		resetAll(false);
		mCurrentVideoContent = content;
	}

	@Override
	public void completeContent() {
		if (mCurrentVideoContent != null)
			mCurrentVideoContent.completeVideo(false);
	}

	@Override
	public ChannelModel getChannel() {
		return mAbstractTvContent != null ? mAbstractTvContent.getChannel() : null;
	}
	
	@Override
	public long getChannelId() {
		ChannelModel channel = getChannel();
		// Uses the same sentinel as mLastChannelId, so callers can compare the two ids directly.
		return channel != null ? channel.id : -2147483648L;
	}
	
	@Override
	public VideoType getCurrentVideoType() {
		return mCurrentVideoContent != null ? mCurrentVideoContent.getVideoType() : null;
	}

	@Override
	public long getDuration() {
		return mCurrentVideoContent != null ? mCurrentVideoContent.getDuration() : 0;
	}

	/**
	 * Unlike getChannelId, this survives VOD saves and resetAll(false): save TV channel 7, then a
	 * VOD item, and getChannelId gives the sentinel while this still gives 7.
	 */
	public long getLastChannelId() {
		return mLastChannelId;
	}
	
	@Override
	public long getPosition() {
		return mCurrentVideoContent != null ? mCurrentVideoContent.getPosition() : 0;
	}

	@Override
	public ProgramModel getProgram() {
		return mAbstractTvContent != null ? mAbstractTvContent.getProgram() : null;
	}

	@Override
	public long getSeekStep(SeekType seek, SeekListener listener) {
		long step = 0L;
		if (mCurrentVideoContent != null) {
			// Example: a content step of 10000 with Rewind gives -10000; with no content the step
			// is 0.
			int multiplier = (seek == SeekType.Forward) ? 1 : -1;
			step = mCurrentVideoContent.getSeekStep() * multiplier;
		}
		return step;
	}
	
	@Override
	public long getSeekWindowBegin() {
		return mCurrentVideoContent != null ? mCurrentVideoContent.getSeekWindowBegin() : 0L;
	}

	@Override
	public long getSeekWindowEnd() {
		return mCurrentVideoContent != null ? mCurrentVideoContent.getSeekWindowEnd() : 0L;
	}

	@Override
	public String getSelectedTrack(TrackType type) {
		return mCurrentVideoContent != null ? mCurrentVideoContent.getSelectedTrack(type) : null;
	}

	@Override
	public Series getSeries() {
		return mAbstractVodContent != null ? mAbstractVodContent.getSeries() : null;
	}

	@Override
	public List<String> getTracks(TrackType type) {
		return mCurrentVideoContent != null ? mCurrentVideoContent.getTracks(type) : null;
	}

	@Override
	public VideoScalingMode getVideoScalingMode() {
		return mCurrentVideoContent != null ? mCurrentVideoContent.getVideoScalingMode() : null;
	}
	@Override
	public VODItemModel getVodItem() {
		return mAbstractVodContent != null ? mAbstractVodContent.getVodItem() : null;
	}
	
	@Override
	public boolean isID3SubtitlesEnabled() {
		return mCurrentVideoContent != null && mCurrentVideoContent.isID3SubtitlesEnabled();
	}

	@Override
	public boolean isLive() {
		VideoType videoType = getCurrentVideoType(); 
		// The video type comes from the base reference, so isLive, isTv and isVod are all false
		// when nothing is current.
		return videoType != null && videoType.isLiveType();
	}

	@Override
	public boolean isPlaying() {
		return mCurrentVideoContent != null && mCurrentVideoContent.isPlaying();
	}

	@Override
	public boolean isStarted() {
		return mCurrentVideoContent != null && mCurrentVideoContent.isStarted();
	}
	
	@Override
	public boolean isTrailer() {
		// Only VOD content can report a trailer; for TV this is always false.
		return mAbstractVodContent != null && mAbstractVodContent.isTrailer();
	}

	@Override
	public boolean isTv() {
		VideoType videoType = getCurrentVideoType(); 
		return videoType != null && videoType.isTvType();
	}

	@Override
	public boolean isVod() {
	  	VideoType videoType = getCurrentVideoType(); 
	  	return videoType != null && videoType.isVodType();
	}

	public void notifyCompleted(AbstractVideoContent content) {
		// A completion can come from content that has already been replaced. That case is only
		// logged, so a stale completion never sends MESSAGE_VIDEO_COMPLETED.
		Log.wIf(Log.CONTROLLER, content != mCurrentVideoContent,
				"Completed content doesn't match current content"); 
		// Identity, not equality: an equal but different object still counts as stale.
		if (content == mCurrentVideoContent)
			mGLListener.propagateMessage(GLListener.MESSAGE_VIDEO_COMPLETED);
	}
	
	@Override
	public void pauseVideo() {
		if (mCurrentVideoContent != null)
			mCurrentVideoContent.pauseVideo();
	}

	@Override
	public void playVideo() {
		if (mCurrentVideoContent != null)
			mCurrentVideoContent.playVideo();
	}

	public void resetAll(boolean clearLastChannelId) {
		// Dropping the references does not stop the old content; stop must be called first if
		// playback should end.
		mCurrentVideoContent = null;
		mAbstractTvContent = null;
		mAbstractVodContent = null;
		if (clearLastChannelId) {
			// With true, the persisted id is erased too, so the next constructor starts with no
			// last channel.
			mLastChannelId = -2147483648L;
			SharedPrefs.setPlayerStateLastChannelId(-2147483648L);
		}
	}
	
	public void save(AbstractTvContent content) {
		Log.d(Log.CONTROLLER, "Save tv content");
		saveBaseContent(content);
		mAbstractTvContent = content;
		// The TV content must already have a channel, or this line throws. The id is persisted
		// immediately so a restart can resume it.
		mLastChannelId = mAbstractTvContent.getChannel().id;
		SharedPrefs.setPlayerStateLastChannelId(mLastChannelId);
		notifyChanged();
	}

	public void save(AbstractVodContent content) {
		Log.d(Log.CONTROLLER, "Save vod content");
		saveBaseContent(content);
		// mLastChannelId is left as it was, keeping the channel to return to after VOD.
		mAbstractVodContent = content;
		notifyChanged();
	}
	
	@Override
	public void seek(long position, SeekListener listener) {
		if (mCurrentVideoContent != null)
			mCurrentVideoContent.seek(Math.max(position, 0L), listener);		
	}

	@Override
	public void setID3Subtitle(boolean enabled) {
		if (mCurrentVideoContent != null)
			mCurrentVideoContent.setID3Subtitle(enabled);
	}

	@Override
	public void setTrack(TrackType type, String name, AbstractVideoContent.TrackChangeListener listener) {
		if (mCurrentVideoContent != null)
			mCurrentVideoContent.setTrack(type, name, listener);
	}

	@Override
	public void setVideoScalingMode(VideoScalingMode mode, VideoScalingChangeListener listener) {
		if (mCurrentVideoContent != null)
			mCurrentVideoContent.setVideoScalingMode(mode, listener);
	}

	public void stop() {
		// Not part of CurrentContent; the content stays referenced as current after stopping.
		if (mCurrentVideoContent != null)
			mCurrentVideoContent.stop();
	}

	@Override
	public void switchPlayback() {
		if (mCurrentVideoContent != null)
			mCurrentVideoContent.switchPlayback();
	}

	
}
