/*
 * Implements PlayerController as a thin front over one PlayerHandler. Getters read state on the
 * calling thread. Most commands become Android Messages queued to the handler and applied on its
 * looper thread. Play, seek, stop and URL refresh instead call handler methods that post a
 * Runnable or pick a thread themselves.
 */
package tv.privara.frontstagesdk.player;

import android.os.Bundle;
import android.os.Message;

import java.util.List;

import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.watching.GdxPlaybackListenerWrapper;
import tv.privara.frontstagesdk.watching.PlayerController;
import tv.privara.frontstagesdk.watching.content.refactoring.VideoContent;

public class PlayerControllerImpl implements PlayerController {

	private final PlayerHandler mPlayerHandler;

	public PlayerControllerImpl(PlayerHandler playerHandler) {
		mPlayerHandler = playerHandler;
	}

	/**
	 * Used for commands the handler reads only by their what code, such as pause and play.
	 */
	private void sendPlayerMessage(int what) {
		sendPlayerMessage(what, 0, 0, null, null);
	}

	private void sendPlayerMessage(int what, int arg1, int arg2) {
		sendPlayerMessage(what, arg1, arg2, null, null);
	}

	/**
	 * Sends a pooled Message to the handler at once, so commands are handled in the order issued.
	 * The Bundle carries string arguments and obj carries a VideoScalingMode.
	 */
	private void sendPlayerMessage(int what, int arg1, int arg2, Object obj, Bundle dataBundle) {
		Log.trace(Log.UI, "What: ", what);
		// incoming messages must be without delay beasue equal messages are removed
		// if message have a delay then it is possible to remove message which is wating
		Message msg = Message.obtain(mPlayerHandler, what, arg1, arg2, obj);
		msg.setData(dataBundle);
		msg.sendToTarget();
	}

	// properties getters

	@Override
	public String dumpPlaybackState() {
		return mPlayerHandler.dumpPlaybackState();
	}

	@Override
	public List<String> getAudioTracks() {
		return mPlayerHandler.getAudioTracks();
	}

	@Override
	public long getCurrentBitrate() {
		// Reaches the JustPlayer directly through getPlayer() rather than through a handler
		// wrapper, and still runs on the caller's thread.
		return mPlayerHandler.getPlayer().getCurrentBitrate();
	}

	@Override
	public long getDuration() {
		return mPlayerHandler.getDuration();
	}

	@Override
	public long getLiveOffset() {
		return mPlayerHandler.getLiveOffset();
	}

	@Override public VideoScalingMode getPlayerVideoScalingMode() {
		return mPlayerHandler.getVideoScalingMode();
	}

	@Override public long getPlayerWindowBegin() {
		return mPlayerHandler.getWindowBegin();
	}

	@Override public long getPlayerWindowEnd() {
		return mPlayerHandler.getWindowEnd();
	}

	@Override
	public long getPosition() {
		return mPlayerHandler.getPosition();
	}

	@Override
	public String getSelectedAudioCodeISO3() {
		return mPlayerHandler.getSelectedOrDefaultAudioCodeISO3();
	}

	@Override
	public String getSelectedSubtitleCodeISO3() {
		return mPlayerHandler.getSelectedSubtitleCodeISO3();
	}

	@Override
	public List<String> getSubtitlesTracks() {
		return mPlayerHandler.getSubtitlesTracks();
	}

	@Override
	public String getUrl() {
		return mPlayerHandler.getUrl();
	}

	@Override
	public boolean isBuffering() {
		return mPlayerHandler.isBuffering();
	}

	@Override
	public boolean isID3SubtitlesEnabled() {
		return mPlayerHandler.isID3SubtitlesEnabled();
	}

	@Override
	public boolean isPlaybackPaused() {
		return mPlayerHandler.isPlaybackPaused();
	}

	@Override
	public boolean isPlaybackPlaying() {
		return mPlayerHandler.isPlaybackPlaying();
	}

	@Override
	public boolean isPlaybackStarted() {
		return mPlayerHandler.isPlaybackStarted();
	}

	@Override
	public boolean isRendererStarted() {
		return mPlayerHandler.isRendererStarted();
	}

	@Override
	public void messagePauseVideo() {
		sendPlayerMessage(PlayerHandler.MESSAGE_PLAYER_PAUSE);
	}

	@Override
	public void messagePlay(VideoContent videoContent, boolean inPaused) {
		// Wraps the content's callback in a GdxPlaybackListenerWrapper to give the player a
		// JustPlayer.PlaybackListener. The handler then posts the play call with the URL, the
		// start seek, and the hide and paused flags.
		JustPlayer.PlaybackListener oldPlayerListener = new GdxPlaybackListenerWrapper(videoContent.getCallback());

		mPlayerHandler.messagePlay(videoContent.getVideoUrl(), oldPlayerListener, videoContent.getStartSeek(), videoContent.shouldHideView(), inPaused);
	}

	@Override
	public void messagePlayVideo() {
		sendPlayerMessage(PlayerHandler.MESSAGE_PLAYER_PLAY);
	}

	@Override
	public void messageSeekVideo(long positionInMillisec) {
		Log.d(Log.UI, "Seek in ms: ", positionInMillisec);
		// Not sent as MESSAGE_PLAYER_SEEK: the handler posts a Runnable, so seeks run in call
		// order.
		mPlayerHandler.messageSeekVideo(positionInMillisec);
	}

	@Override
	public void messageSetAudiotrack(String threeSymbolISOAudiotrackCode) {
		Bundle dataBundle = new Bundle();
		// The handler reads the code back under this same key constant, so both sides must keep
		// using it.
		dataBundle.putString(PlayerHandler.MESSAGE_AUIDO_CODE_ISO3_KEY, threeSymbolISOAudiotrackCode);

		sendPlayerMessage(PlayerHandler.MESSAGE_SET_AUDIO, 0, 0, null, dataBundle);
	}

	@Override
	public void messageSetSubtitleTrack(String threeSymbolISOSubtitletrackCode) {
		Bundle dataBundle = new Bundle();
		dataBundle.putString(PlayerHandler.MESSAGE_SUBTITLE_CODE_ISO3_KEY, threeSymbolISOSubtitletrackCode);

		sendPlayerMessage(PlayerHandler.MESSAGE_SET_SUBTITLE, 0, 0, null, dataBundle);
	}

	@Override public void messageSetVideoScalingMode(VideoScalingMode videoScalingMode) {
		// The handler casts msg.obj back to VideoScalingMode, and a null mode reaches the player
		// unchanged.
		sendPlayerMessage(PlayerHandler.MESSAGE_SET_VIDEO_SCALINGMODE, 0, 0, videoScalingMode, null);
	}

	@Override
	public void messageStopVideo() {
		// reset player if stop message is posted
		mPlayerHandler.stopPlayer();
	}

	@Override
	public void messageSubtitlesEnabled(boolean enabled) {
		// arg1 is 1 for on and 0 for off, and the handler enables ID3 subtitles only when arg1
		// equals MESSAGE_SUBTITLES_ON.
		sendPlayerMessage(PlayerHandler.MESSAGE_SUBTITLES, enabled ? PlayerHandler.MESSAGE_SUBTITLES_ON : PlayerHandler.MESSAGE_SUBTITLES_OFF, 0);
	}

	@Override public void messageSwitchPlayback() {
		// Acts as a toggle: the handler resumes if paused, pauses if playing, and ignores the
		// message in other states such as preparing.
		sendPlayerMessage(PlayerHandler.MESSAGE_PLAYER_SWITCH_PLAYBACK);
	}
	
	@Override
	public void refreshPlaybackUrl(String url) {
		// Applied at once when called on the handler thread, otherwise queued as
		// MESSAGE_REFRESH_PLAYBACK_URL.
		mPlayerHandler.refreshPlaybackUrl(url);
	}

}
