/*
 * Screen shown when a program has ended. It stacks the channel logo, a full non-seekable timeline
 * and a "finished" label in a centered vertical container, then pops up a hint and starts the
 * superclass timeout. The program comes from ScreenConfigurator, which must be filled before
 * onCreate runs. The back key or a click on the hint reports the next program as canceled. Keys
 * accepted by p.B request the next program. Other keys go to the superclass.
 */
package tv.privara.frontstagesdk.program;

import android.view.Gravity;

import com.badlogic.gdx.backends.android.p;

import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.cache.ChannelsCache;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.watching.ui.transition.AbstractTransitionScreen;
import tv.privara.frontstagesdk.widget.ChannelLogo;
import tv.privara.frontstagesdk.widget.LinearGroup;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.TimeLine;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessageView;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;

public class ProgramTransitionScreen extends AbstractTransitionScreen {
	private LinearGroup mContainer;

	public static ScreenConfigurator getScreenConfigurator() {
		return new ScreenConfigurator();
	}

	public ProgramTransitionScreen(GLListener listener) {
		super(listener);
	}

	@Override
	protected ScreenConfigurator getScreenConfiguration() {
		// Casts the stored configuration, so the screen must be configured with this class's
		// ScreenConfigurator, or a ClassCastException follows.
		return (ScreenConfigurator) super.getScreenConfiguration();
	}

	private void gotoLive() {
		notifyNextCanceled();
	}

	private void gotoNext() {
		notifyToPlayNext();
	}

	@Override
	public boolean keyUp(int keycode) {
		if (keycode == 4) {	// back key
			gotoLive();
			return true;
		}
		if (p.B(keycode)) {
			gotoNext();
			return true;
		}

		return super.keyUp(keycode);
	}

	@Override
	public void onCreate(GLIntent intent) {
		super.onCreate(intent);

		// Used without a null check below: getName is called on it, so a null program throws.
		ProgramModel currentPlaying = getScreenConfiguration().getCurrentPlaying();

		mContainer = new LinearGroup(null);
		mContainer.setDesiredSize(-2, -2);
		mContainer.setGravity(Gravity.CENTER);
		mContainer.setOrientation(1);
		mContainer.setBaseLineAligned(true);
		mContainer.setDividerSize(MiscHelper.getDefaultMargin());
		addActor(mContainer);

		ChannelLogo logo = ChannelLogo.createLoupe();
		logo.setChannel(ChannelsCache.getInstance().getChannel(currentPlaying));
		mContainer.addActor(logo);

		TextActor text = new TextActor(null);
		text.setDesiredSize(-2, -2);
		text.setFontStyle(TextActor.FontStyle.BOLD);
		text.setText(currentPlaying.getName());

		TimeLine timeLine = new TimeLine(null);
		// Width is three quarters of the screen width; for example, 1280 gives 960.
		timeLine.setDesiredSize((int) (getWidth() * 0.75f), -2);
		timeLine.setSeekable(false);
		// Held at 100 with seeking off, marking the program as run to its end.
		timeLine.setProgress(100.0f);
		mContainer.addActor(timeLine);

		text = new TextActor(null);
		text.setDesiredSize(-2, -2);
		text.setText(R.string.program_transition_view_finished);
		mContainer.addActor(text);
	}

	@Override
	public void onLayout(int width, int height) {
		super.onLayout(width, height);

		int bottom = mContainer.getBottom();
		// Lifts the container so its bottom sits at the popup minimum height. For example, a
		// bottom of 40 with a minimum of 120 moves it to 120; a bottom above the minimum is left
		// where it is.
		if (bottom <= PopupMessageView.POPUP_MESSAGE_MINIMUM_HEIGHT) {
			mContainer.setPosition(mContainer.getLeft(), PopupMessageView.POPUP_MESSAGE_MINIMUM_HEIGHT);
		}
	}

	@Override
	public void onShowView() {
		super.onShowView();

		PopupMessage.MessageClickListener clickListener = new PopupMessage.MessageClickListener() {
			@Override
			public boolean onMessageClick(boolean longClick, PopupMessage message) {
				// Halts the timeout started in onShowView before reporting the cancel.
				stopTimeout();
				gotoLive();
				return true;
			}
		};

		boolean stayVisible = false;
		PopupMessagesController.show(
				TextHelper.getString(R.string.program_transition_hint_header),
				TextHelper.getString((TheApplication.isStb()) ? 
						R.string.program_transition_hint_body_stb : 
						R.string.program_transition_hint_body_mobile),
				null,
				PopupMessage.PopupType.SCREEN,
				stayVisible,
				0L,
				clickListener,
				null);

		startTimeout();
	}

	public static class ScreenConfigurator extends TransitionScreenConfigurator {
		private ProgramModel mCurrentPlaying;

		public ProgramModel getCurrentPlaying() {
			return mCurrentPlaying;
		}

		/**
		 * Fluent setter; returning this lets it chain after getScreenConfigurator().
		 */
		public ScreenConfigurator setCurrentPlaying(ProgramModel currentPlaying) {
			mCurrentPlaying = currentPlaying;
			return this;
		}
	}
}
