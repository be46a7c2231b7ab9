/*
 * Adapts a plain seekable video to the player behavior contract by reading duration and position
 * straight from the player controller. The seek window runs from zero to the full duration, and
 * seeks are sent unchanged to the player.
 */
package tv.privara.frontstagesdk.watching.content.refactoring.playerbehaviors;

import tv.privara.frontstagesdk.watching.WatchingControllerImpl;
import tv.privara.frontstagesdk.watching.content.refactoring.PlayerBehavior;

public class DefaultPlayerBehavior<T> extends PlayerBehavior<T> {
	public DefaultPlayerBehavior(WatchingControllerImpl context, T content) {
		super(context, content);
	}

	@Override
	protected long getDurationInternal() {
		return getPlayerController().getDuration();
	}

	@Override
	protected long getPositionInternal() {
		return getPlayerController().getPosition();
	}

	@Override
	protected long getSeekStep() {
		// One seek step is 5% of the duration, truncated to a whole number: a duration of 600000
		// gives a step of 30000.
		return (long) ((float) getDuration() * 0.05F);
	}

	@Override
	protected long getSeekWindowBegin() {
		return 0;
	}

	@Override
	protected long getSeekWindowEnd() {
		return getDuration();
	}

	@Override
	protected void seekInternal(long position) {
		getPlayerController().messageSeekVideo(position);
	}
}
