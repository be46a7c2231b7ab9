/*
 * Base screen for a transition that reports its outcome through a TransitionCallback taken from
 * its TransitionScreenConfigurator. onCreate reads the callback and throws if it is missing, so a
 * screen past onCreate always holds one. Subclasses call startTimeout to schedule onPlayNext after
 * TRANSITION_TIMEOUT, stopTimeout to hand that same runnable to removeRunnable, and
 * notifyNextCanceled to report cancellation.
 */
package tv.privara.frontstagesdk.watching.ui.transition;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.MiscHelper;

abstract public class AbstractTransitionScreen extends AbstractScreen {
	private static final int TRANSITION_TIMEOUT = MiscHelper.getInt(R.integer.transition_screen_timeout);

	public static interface TransitionCallback {
		void onPlayNext();
		void onCanceled();
	}

	public static class TransitionScreenConfigurator implements ScreenConfigurator {
		// Mandatory
		private TransitionCallback mTransitionCallback;

		public TransitionCallback getTransitionCallback() {
			return mTransitionCallback;
		}

		public TransitionScreenConfigurator setTransitionCallback(TransitionCallback callback) {
			mTransitionCallback = callback;
			return this;
		}
	}

	private TransitionCallback mTransitionCallback;
	/**
	 * One shared instance, so stopTimeout passes removeRunnable the same object that startTimeout
	 * scheduled.
	 */
	private Runnable mTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			notifyToPlayNext();
		}
	};

	public AbstractTransitionScreen(GLListener listener) {
		super(listener);
	}

	@Override
	protected TransitionScreenConfigurator getScreenConfiguration() {
		// The cast is unchecked, so a screen given another ScreenConfigurator type fails here with
		// ClassCastException.
		return (TransitionScreenConfigurator) super.getScreenConfiguration();
	}

	protected void notifyNextCanceled() {
		// The callback is null until onCreate runs, so calls here and in notifyToPlayNext before
		// then do nothing.
		if (mTransitionCallback != null)
			mTransitionCallback.onCanceled();
	}

	protected void notifyToPlayNext() {
		if (mTransitionCallback != null)
			mTransitionCallback.onPlayNext();
	}

	@Override
	public void onCreate(GLIntent intent) {
		super.onCreate(intent);
		mTransitionCallback = getScreenConfiguration().getTransitionCallback();
		if (mTransitionCallback == null)
			throw new IllegalArgumentException("Transition callback must be set");
	}

	protected void startTimeout() {
		GdxHelper.runOnGdxThread(mTimeoutRunnable, TRANSITION_TIMEOUT);
	}

	protected void stopTimeout() {
		com.badlogic.gdx.c.a.removeRunnable(mTimeoutRunnable);
	}
}
