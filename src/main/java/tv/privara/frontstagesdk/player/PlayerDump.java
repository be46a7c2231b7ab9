/*
 * Builds a one-line text summary of a JustPlayer for logging or display. It starts with the player
 * name, then either a stopped state with any error code, or a playing, paused, prepared or
 * preparing state with start timings and bitrates, and ends with a rotating buffering sign.
 */
package tv.privara.frontstagesdk.player;

import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.MiscHelper;

public class PlayerDump {

	/**
	 * Holds the last buffering sign shown; it is static, so it is shared by all players and
	 * advances one step per dump made while buffering.
	 */
	private static char mPlaybackBufSign;

	public static String dumpPlaybackState(JustPlayer player) {
		StringBuilder sb = new StringBuilder();

		if (player != null) {
			sb.append(player.getName()).append(':');
			if (player.isPlaybackStopped()) {
				sb.append("stopped");
				ExceptionWithErrorCode playbackError = player.getPlaybackError();
				if (playbackError != null) {
					int errorCode = playbackError.getErrorCode();
					// Integer.MIN_VALUE marks an unset code or extra: code 5 with extra 3 prints "
					// err:5_3", and code 5 with an unset extra prints " err:5".
					if (errorCode != Integer.MIN_VALUE) {
						sb.append(" err:").append(errorCode);
						int playbackErrorExtra = playbackError.getExtra();
						if (playbackErrorExtra != Integer.MIN_VALUE) {
							sb.append('_').append(playbackErrorExtra);
						}
					}
				}
			} else {
				if (player.isPlaybackStarted() || player.isPlaybackPrepared() || player.isPlaybackPreparing()) {
					if (player.isPlaybackStarted()) {
						sb.append(player.isPlaybackPlaying() ? "playing" : "paused");
						sb.append(' ');
						sb.append(player.getPlaybackStartDuration());
						sb.append('(').append(player.getPlaybackStartAverageDuration()).append(')');
					} else {
						sb.append(player.isPlaybackPrepared() ? "prepared" : "preparing");
					}

					sb.append(' ');
					MiscHelper.addFormattedBitrate(sb, player.getCurrentBitrate());
					sb.append('(');
					MiscHelper.addFormattedBitrate(sb, player.getMaxBitrate()).append(')');
					sb.append(' ');
					MiscHelper.addFormattedBitrate(sb, player.getBandwidth());
				}
			}
			// Checked for stopped players too, so the sign can follow "stopped".
			if (player.isAudioBuffering() || player.isVideoBuffering()) {
				mPlaybackBufSign = getPlayabckBufSign(mPlaybackBufSign);
				sb.append(' ').append(mPlaybackBufSign);
			}

			return sb.toString();
		}

		return null;
	}

	/**
	 * Cycles | / - \ and back to |, and any other char, including the initial '\0', restarts at
	 * '|'.
	 */
	private static char getPlayabckBufSign(char lastSign) {
		switch (lastSign) {
		case '|':
			return '/';
		case '/':
			return '-';
		case '-':
			return '\\';
		default:
			return '|';
		}
	}

}
