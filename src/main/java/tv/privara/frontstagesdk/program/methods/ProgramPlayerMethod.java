/*
 * Runs a player tab for a program, configuring the timeline, live and forward buttons, titles and
 * follow-me button from the channel, program and video type in the current content. The three
 * setup steps run in the constructor, and again on content-changed messages while the tab is shown
 * and when playback starts, so the UI tracks the current content. For live video with real-time
 * PVR, the icon row becomes a single button that seeks back to position 0.
 */
package tv.privara.frontstagesdk.program.methods;

import android.os.Message;

import com.badlogic.gdx.k.a.b_2;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.tabs.AbstractPlayerTab;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.PvrChecker;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.watching.content.refactoring.VideoType;
import tv.privara.frontstagesdk.watching.content.refactoring.current.CurrentContent;
import tv.privara.frontstagesdk.widget.ImageButton;
import tv.privara.frontstagesdk.widget.TextActor;

public class ProgramPlayerMethod extends AbstractPlayerTab {

    private ChannelModel mChannel;
    private ProgramModel mProgram;
    private VideoType mVideoType;

    public ProgramPlayerMethod(GLListener glListener, int actionType) {
    	super(glListener, actionType);

    	// setupContent must run first, because both later steps read mVideoType, mChannel and
    	// mProgram.
    	setupContent();
        setupUI();
        setupAdditionalUI();
        setupStopMessage(TextHelper.getUpperCaseString(R.string.pvr_stop_playback),
        		TextHelper.getUpperCaseString(R.string.ok));
        onInternalAct();
    }

    private void setupAdditionalUI() {
    	if (PvrChecker.isPvrEnabledInRealTime(mChannel, mProgram) && mVideoType.isLiveType()) {
    		// Clearing first keeps repeated updateDynamicUI calls from adding a second button.
    		clearIcons();
    		ImageButton optionsBtn = new ImageButton(null);
    		optionsBtn.setDesiredSize(ADDITIONAL_INFO_ICON_SIZE, ADDITIONAL_INFO_ICON_SIZE);
    		optionsBtn.setImageResource(R.drawable.so_btn);
    		MiscHelper.setColorFrom(optionsBtn.color, R.color.pvr_buttons_tint_color);
    		optionsBtn.setActorClickListener(new b_2.b_3() {

				@Override
				public void onActorClicked(b_2 actor) {
					startOver();
				}
    		});
    		addIcon(optionsBtn);
    	}
	}

	private void setupContent() {
		CurrentContent currentContent = getCurrentContent();
		mVideoType = currentContent.getCurrentVideoType();
		mChannel = currentContent.getChannel();
		mProgram = currentContent.getProgram();
    }

    private void setupUI() {
        mTimeLine.setDrawLimitLime(true);

        boolean isLive = mVideoType.isLiveType();

        mStopLiveButton.setText(R.string.live_button);
        // Live video hides the live button and disables forward; non-live video shows and enables
        // both.
        setStopLiveButtonVisibility(!isLive);
        setForwardButtonEnabled(!isLive);
        mTitle.setFontStyle(TextActor.FontStyle.BOLD);
        // mProgram is dereferenced, so the current content must hold a program at this point.
        setTitleString(mProgram.getName());
        setDurationString(mProgram.getFormattedDuration());
        setHeaderString(mVideoType.getPvrDescriptionName());

        updateFollowMe();
    }

	private void startOver() {
        // The timeline is reset before seeking so the bar shows the start immediately.
        mTimeLine.setProgress(0f);
    	seekVideoTo(0);
	}

	private void updateDynamicUI() {
    	setupContent();
        setupUI();
        setupAdditionalUI();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case GLListener.MESSAGE_CONTENT_CHANGED:
			updateDynamicUI();
			break;
		}
	}

	@Override
	protected void onPlaybackStarted() {
		super.onPlaybackStarted();
		updateDynamicUI();
	}

    @Override
    public void onTabHide() {
    	super.onTabHide();
        // This pairs with the subscribe in onTabShown, so content changes reach only a visible
        // tab.
        unsubscribe(GLListener.MESSAGE_CONTENT_CHANGED);
    }

    @Override
    public void onTabShown() {
        super.onTabShown();
        subscribe(GLListener.MESSAGE_CONTENT_CHANGED);
    }

	@Override
	protected void updateFollowMe() {
		if (!mVideoType.isLiveType()) {
	    	// Non-live video sets the follow-me button's visibility to 2 directly; live video uses
	    	// the base logic.
	    	mFollowMeButton.setVisibility(2);
		}
		else {
			super.updateFollowMe();
		}
	}

}
