/*
 * Player behavior for content with no program, where every timing value is zero and seeking does
 * nothing.
 */
package tv.privara.frontstagesdk.watching.content.refactoring.playerbehaviors;

import tv.privara.frontstagesdk.watching.WatchingControllerImpl;
import tv.privara.frontstagesdk.watching.content.refactoring.PlayerBehavior;

public class NoProgramPlayerBehavior extends PlayerBehavior<Object> {
	public NoProgramPlayerBehavior(WatchingControllerImpl context) {
		// No content object is attached, so the type parameter is Object and the content is null.
		super(context, null);
	}

	@Override
	protected long getDurationInternal() {
		return 0;
	}

	@Override
	protected long getPositionInternal() {
		return 0;
	}

	@Override
	protected long getSeekStep() {
		return 0;
	}

	@Override
	protected long getSeekWindowBegin() {
		return 0;
	}

	/**
	 * With begin and end both zero, the seek window is empty and there is no range to seek across.
	 */
	@Override
	protected long getSeekWindowEnd() {
		return 0;
	}

	@Override
	protected void seekInternal(long position) {
		// nothing to do here
	}
}
