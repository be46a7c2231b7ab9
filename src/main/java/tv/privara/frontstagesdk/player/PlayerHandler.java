/*
 * Owns one JustPlayer and applies control commands to it on the handler's looper thread. Commands
 * from PlayerControllerImpl arrive as numbered messages handled in handleMessage, while play and
 * seek arrive as posted Runnables. Stop and URL refresh act at once when already on the looper
 * thread and queue a message otherwise. Stopping also drops queued control messages. Getters and
 * the lifecycle calls go to the player directly on the caller's thread.
 */
package tv.privara.frontstagesdk.player;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import java.util.List;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.controller.ConfigManager;
import tv.privara.frontstagesdk.util.DeviceBrandHelper;
import tv.privara.frontstagesdk.util.Log;

public class PlayerHandler extends Handler {

	/**
	 * These message codes must stay distinct, because handleMessage switches on them and
	 * removeMessages filters by them.
	 */
	public static final int MESSAGE_SUBTITLES = 15;
	public static final String MESSAGE_AUIDO_CODE_ISO3_KEY = "audio_mw_id_key";
	public static final int MESSAGE_SET_AUDIO = 16;
	public static final String MESSAGE_SUBTITLE_CODE_ISO3_KEY = "subtitle_mw_id_key";
	public static final int MESSAGE_SET_SUBTITLE = 19;
	public static final int MESSAGE_SET_VIDEO_SCALINGMODE = 18;
	public static final int MESSAGE_PLAYER_SEEK = 6;
	public static final int MESSAGE_PLAYER_PAUSE = 2;
	public static final int MESSAGE_PLAYER_PLAY = 3;
	public static final int MESSAGE_PLAYER_SWITCH_PLAYBACK = 20;
	public static final int MESSAGE_REFRESH_PLAYBACK_URL = 21;

	/**
	 * These are arg1 values for MESSAGE_SUBTITLES, not message codes, so sharing 1 with
	 * MESSAGE_STOP_VIDEO causes no clash.
	 */
	public static final int MESSAGE_SUBTITLES_ON = 1;
	public static final int MESSAGE_SUBTITLES_OFF = 0;

	/**
	 * Private because only stopPlayer sends it, and only when called off the looper thread.
	 */
	private static final int MESSAGE_STOP_VIDEO = 1;

	private final JustPlayer mPlayer;

	/**
	 * The handler binds to the constructing thread's looper through the implicit Handler() call
	 * and creates the player it keeps for life. It also registers a device-id generator with the
	 * app-wide ConfigManager that asks this player, using the captured context.
	 */
	public PlayerHandler(Context context, FrameLayout playerRootLayout) {
		mPlayer = JustPlayer.Factory.newInstance(playerRootLayout);
		setRemovePlayerViewWhenPaused(removePlayerViewOnPause());

		TheApplication.getConfigManager().setDeviceIdGenerator(new ConfigManager.DeviceIdGenerator() {

			@Override
			public String generate() {
				return getDeviceId(context);
			}
		});
	}

	/**
	 * Clears every queued control message, including repeated stops. Runnables posted by
	 * messagePlay and messageSeekVideo do not match these codes.
	 */
	private void removeMessagesAfterStopMessage() {
		removeMessages(MESSAGE_STOP_VIDEO);
		removeMessages(MESSAGE_PLAYER_SWITCH_PLAYBACK);
		removeMessages(MESSAGE_PLAYER_PLAY);
		removeMessages(MESSAGE_PLAYER_PAUSE);
		removeMessages(MESSAGE_PLAYER_SEEK);
		removeMessages(MESSAGE_SUBTITLES);
		removeMessages(MESSAGE_SET_AUDIO);
		removeMessages(MESSAGE_SET_SUBTITLE);
		removeMessages(MESSAGE_SET_VIDEO_SCALINGMODE);
		removeMessages(MESSAGE_REFRESH_PLAYBACK_URL);		
	}

	/**
	 * True means the media view is removed when paused: always below API 21, and on API 21 and
	 * above unless one of the listed devices matches.
	 */
	private static boolean removePlayerViewOnPause() {
		if (Build.VERSION.SDK_INT < 21)
			return true;

		// the player view is kept on pause for these devices
		return !DeviceBrandHelper.isSonyBravia2015AndroidTv()
		&& !DeviceBrandHelper.isAnySonyAndroidTV()
			&& !DeviceBrandHelper.isSonyXperiaZ2Tablet()
			&& !DeviceBrandHelper.isSonyXperiaZUltraPhone()
			&& !DeviceBrandHelper.isAsusNexus7RazorgPhone();
	}

	private void setRemovePlayerViewWhenPaused(boolean removePlayerViewOnPause) {
		Log.sv(Log.PLAYBACK, removePlayerViewOnPause);
		mPlayer.setRemoveMediaViewWhenPaused(removePlayerViewOnPause);
	}

	public String dumpPlaybackState() {
		return PlayerDump.dumpPlaybackState(mPlayer);
	}

	public List<String> getAudioTracks() {
		return mPlayer.getAudioLangs();
	}

	public String getDeviceId(Context context) {
		return mPlayer.getDeviceId(context);
	}

	public long getDuration() {
		return mPlayer.getDuration();
	}

	public long getLiveOffset() {
		return mPlayer.getLiveOffset();
	}

	public JustPlayer getPlayer() {
		return mPlayer;
	}

	public long getPosition() {
		return mPlayer.getCurrentPosition();
	}

	public String getSelectedOrDefaultAudioCodeISO3() {
		return mPlayer.getSelectedAudioLang();
	}

	public String getSelectedSubtitleCodeISO3() {
		return mPlayer.getSelectedSubtitlesLang();
	}

	public List<String> getSubtitlesTracks() {
		return mPlayer.getSubtitlesLangs();
	}

	public String getUrl() {
		return mPlayer.getUrl();
	}

	public VideoScalingMode getVideoScalingMode() {
		return mPlayer.getVideoScalingMode();
	}

	public long getWindowBegin() {
		return mPlayer.getWindowBegin();
	}

	public long getWindowEnd() {
		return mPlayer.getWindowEnd();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MESSAGE_STOP_VIDEO:
			stopPlayer();
			break;

		case MESSAGE_PLAYER_SWITCH_PLAYBACK:
			// Only the paused and playing states are toggled; in any other state, such as
			// preparing or stopped, the message does nothing.
			if (isPlaybackPaused()) {
				startPlayer();
			} else if (isPlaybackPlaying())
				pausePlayer();
			break;

		case MESSAGE_PLAYER_PAUSE:
			if (isPlaybackPlaying())
				pausePlayer();
			break;

		case MESSAGE_PLAYER_PLAY:
			if (isPlaybackPaused())
				startPlayer();
			break;

		case MESSAGE_SUBTITLES:
			mPlayer.setID3SubtitlesEnabled(msg.arg1 == MESSAGE_SUBTITLES_ON);
			break;

		case MESSAGE_SET_AUDIO:
			// msg.getData() gives an empty Bundle when none was set, so a missing key yields null,
			// which is passed to setAudioLang as is.
			String audioCodeISO3 = msg.getData().getString(MESSAGE_AUIDO_CODE_ISO3_KEY);
			mPlayer.setAudioLang(audioCodeISO3);
			break;

		case MESSAGE_SET_SUBTITLE:
			String subtitleCodeISO3 = msg.getData().getString(MESSAGE_SUBTITLE_CODE_ISO3_KEY);
			mPlayer.setSubtitlesLang(subtitleCodeISO3);
			break;

		case MESSAGE_SET_VIDEO_SCALINGMODE:
			mPlayer.setVideoScalingMode((VideoScalingMode) msg.obj);
			break;

		case MESSAGE_REFRESH_PLAYBACK_URL:
			Object messageObj = msg.obj;
			// The instanceof check skips a null or non-String obj instead of failing on the cast.
			if (messageObj instanceof String)
				mPlayer.refreshPlaybackUrl((String) messageObj);
			break;

		default:
			break;
		}
	}

	public boolean isBuffering() {
		return mPlayer.isVideoBuffering();
	}

	public boolean isID3SubtitlesEnabled() {
		return mPlayer.isID3SubtitlesEnabled();
	}

	public boolean isPlaybackPaused() {
		return mPlayer.isPlaybackPaused();
	}

	public boolean isPlaybackPlaying() {
		return mPlayer.isPlaybackPlaying();
	}

	public boolean isPlaybackStarted() {
		return mPlayer.isPlaybackStarted();
	}

	public boolean isPlayerSuspended() {
		return mPlayer.isSuspended();
	}

	public boolean isRendererStarted() {
		return mPlayer.isRendererStarted();
	}

	public void messagePlay(final String videoUrl, final JustPlayer.PlaybackListener playbackListener, final long startSeek, final boolean hideView,
			final boolean inPaused) {
		// Posted rather than run inline, so the play call happens on the looper thread after any
		// commands already queued.
		post(new Runnable() {

			@Override
			public void run() {
				mPlayer.play(videoUrl, playbackListener, startSeek, hideView, inPaused);
			}
		});
	}

	public void messageSeekVideo(final long positionInMillisec) {
		post(new Runnable() {

			@Override
			public void run() {
				mPlayer.seekTo(positionInMillisec);
			}
		});
	}

	public void onConfigurationChanged(Configuration newConfig) {
		Log.sv(Log.PLAYBACK);
		mPlayer.onConfigurationChanged(newConfig);
	}

	public void onDestroy() {
		Log.sv(Log.PLAYBACK);
		mPlayer.destroy();
		Log.trace(Log.PLAYBACK, "done");
	}

	public void onPause() {
		Log.sv(Log.PLAYBACK);
		mPlayer.pause();
		mPlayer.saveAudioTracks();
		Log.trace(Log.PLAYBACK, "done");
	}

	public void onResume() {
		Log.sv(Log.PLAYBACK);
		mPlayer.resume();
		Log.trace(Log.PLAYBACK, "done");
	}

	protected void pausePlayer() {
		mPlayer.pausePlayback();
	}

	public void refreshPlaybackUrl(String url) {
		Log.sv(Log.PLAYBACK);
		// Same-thread test: compares the caller's looper thread with this handler's. A caller with
		// no looper counts as another thread, and the URL travels as msg.obj.
		if (Looper.myLooper() != null && Looper.myLooper().getThread() == getLooper().getThread()) {
			// already on the handler thread
			mPlayer.refreshPlaybackUrl(url);
		} else {
			obtainMessage(MESSAGE_REFRESH_PLAYBACK_URL, url).sendToTarget();
		}
	}

	protected void startPlayer() {
		mPlayer.startPlayback();
	}

	public void stopPlayer() {
		Log.sd(Log.PLAYBACK);
		// On the looper thread the player stops at once and queued commands are cleared. Off that
		// thread, a MESSAGE_STOP_VIDEO is queued, and handleMessage calls back here, this time
		// taking the first branch.
		if (Looper.myLooper() != null && Looper.myLooper().getThread() == getLooper().getThread()) {
			mPlayer.stopPlayback();
			removeMessagesAfterStopMessage();
		} else {
			Log.w(Log.PLAYBACK);
			obtainMessage(MESSAGE_STOP_VIDEO).sendToTarget();
		}
	}

}
