/*
 * Builds the shared player overlay used by tabs extending this class: a timeline with duration and
 * icons, header and title text, and corner and transport buttons that act on the current content
 * taken from the GLListener. User input comes in through clicks, media keys (keyUp) and timeline
 * drags, and all of it ends in play, pause, seek, scaling or complete calls on that content. Seeks
 * are tracked with a counter and a 32 s timeout so periodic timeline refreshes from act() pause
 * until the player reports each seek done. Subclasses must pair onTabShown and onTabHide so that
 * message subscriptions and the stop popup do not outlive the visible tab.
 */
package tv.privara.frontstagesdk.tabs;

import android.os.Message;
import android.view.Gravity;

import com.badlogic.gdx.backends.android.KeyHelper;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.ActorUtils;
import com.badlogic.gdx.k.a.j.FadeIn;
import com.badlogic.gdx.k.a.j.FadeOut;
import com.badlogic.gdx.k.a.l.a_2;
import com.badlogic.gdx.math.Vector2;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.MessageHandler;
import tv.privara.frontstagesdk.MessageSubscriptionManager;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.network.ConnectionManager;
import tv.privara.frontstagesdk.player.VideoScalingMode;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.SizeHelper;
import tv.privara.frontstagesdk.watching.content.refactoring.current.CurrentContent;
import tv.privara.frontstagesdk.widget.ImageButton;
import tv.privara.frontstagesdk.widget.LinearGroup;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.TextButton;
import tv.privara.frontstagesdk.widget.TimeLine;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;

@SuppressWarnings("WeakerAccess")
public abstract class AbstractPlayerTab extends a_2 implements Tab,
    MessageHandler,
    CurrentContent.SeekListener // 1. Когда вызываем mCurrentContent.seek, делаем setSeekWaiting, в
                                // остальных случаях - unsetSeekWaiting
{
    public enum UIMode { FULL, LITE }
    protected enum PlayMode { PLAY, PAUSE }

    /**
     * Seconds of accumulated act() delta between timeline refreshes; at 60 fps (delta about
     * 0.0167) onInternalAct runs about every 27 frames.
     */
    private static final float ACT_TIME_LIMIT = 0.45f;
    private static final float CONTAINER_ANIM_DURATION = 0.3f;
    /**
     * Delay, in the units runOnGdxThread takes, before an unanswered seek is given up: 32 * 1000 =
     * 32000.
     */
    private static final int SEEK_WAITING_TIME = 32 * 1000;
    protected static final int ADDITIONAL_INFO_ICON_SIZE =
            MiscHelper.getPixelDimen(R.dimen.vod_asset_rent_icon_size);

    private static final int CORNER_MARGIN = MiscHelper.getPixelDimen(R.dimen.player_corner_buttons_margin);
    private static final int CORNER_BUTTON_WIDTH = MiscHelper.getPixelDimen(R.dimen.player_corner_button_width);
    private static final int CORNER_BUTTON_HEIGHT = MiscHelper.getPixelDimen(R.dimen.player_corner_button_height);

    private static final int CONTROL_BUTTON_WIDTH = SizeHelper.getDPScaledDimen(R.dimen.player_tab_control_button_width);
    private static final int CONTROL_BUTTON_HEIGHT = SizeHelper.getDPScaledDimen(R.dimen.player_tab_control_button_height);

    /**
     * Tag shared by the stop popup and onTabHide, so that hiding the tab closes only this popup.
     */
    private static final String STOP_MSG_TAG = PopupMessage.makeTag(AbstractPlayerTab.class, "STOP_MSG_TAG");

    /**
     * Fallback for a seek whose callback never arrives: zeroing the counter first makes the
     * following onSeekDone drop it to -1, so the <= 0 branch always runs and timeline updates
     * resume, however many seeks were pending.
     */
    private Runnable mSeekWaitingTask = new Runnable() {
        @Override
        public void run() {
            Log.w(Log.CONTROLLER, "Seek callback from player was not called, seek waiting reset");
            mSeekCount = 0;
            onSeekDone();
        }
    };
    protected GLListener mGLListener;
    protected CurrentContent mCurrentContent;
    private a_2 mControlsContainer;
    protected TimeLine mTimeLine;
    protected TextActor mHeader, mTitle;
    private TextActor mDurationActor;
    private LinearGroup mIconsContainer;
    protected TextButton mStopLiveButton;
    private ImageButton mRatioButton, mPlayPauseButton, mRewindButton, mForwardButton;
    protected ImageButton mFollowMeButton;
    private String mStopHeader = "", mStopBody = "";
    /**
     * Holds the mode the next ratio-button click switches to, not the mode on screen;
     * updateRatioMode keeps it as the opposite of the content's current mode.
     */
    private VideoScalingMode mVideoScalingMode = VideoScalingMode.ASPECT_FILL;
    protected PlayMode mPlayMode = PlayMode.PLAY;

    private float actTime = 0f;
    /**
     * Number of seeks issued and not yet confirmed; timeline updates stay off while it is above
     * zero.
     */
    private int mSeekCount = 0;
    /**
     * Cleared by setSeekWaiting and set again by onSeekDone, so onInternalAct does not overwrite a
     * progress the user has just chosen with a stale position.
     */
    private boolean mEnableTimeLineUpdate = true;

    public AbstractPlayerTab(GLListener glListener, int tabWidth) {
        super(null);
        mGLListener = glListener;
        mCurrentContent = glListener.getCurrentContent();

        setInterceptable(true);
        setLayoutWithGravity(true);
        setDesiredSize(-1, -1);

        // CONTROL PANE
        mControlsContainer = new a_2(null) {
            // Runs the base layout first, then places rewind and forward relative to the
            // play/pause button, so they follow it wherever the base layout put it.
            @Override
            public void onLayout(int width, int height) {
                super.onLayout(width, height);

                getLayouter(mRewindButton).b(mPlayPauseButton).n(mPlayPauseButton);
                getLayouter(mForwardButton).b(mPlayPauseButton).o(mPlayPauseButton);
            }
        };
        mControlsContainer.setDesiredSize(-1, -1);
        mControlsContainer.setLayoutWithGravity(true);
        addActor(mControlsContainer);

        // TIME LINE
        mTimeLine = new TimeLine(null);
        // The timeline takes three quarters of the tab width, so a 1920 wide tab gives a 1440 wide
        // timeline.
        mTimeLine.setDesiredSize((int) (tabWidth * 0.75f), -2);
        mTimeLine.setGravity(Gravity.CENTER);
        mTimeLine.setMargin(0, 0, MiscHelper.getPixelDimen(R.dimen.player_tab_timeline_bottom_margin), 0);
        mTimeLine.setThumbVisible(true);
        mTimeLine.setChangeListener(new TimeLine.TimeLineChangeListener() {
            @Override
            public void onProgressChanges(TimeLine timeLine, float progress, boolean moving) {
                onProgressChanged(timeLine, progress, moving);
            }

            // Seeks only when the drag ends, not on every progress change while moving, so one
            // drag produces one seek.
            @Override
            public void onTrackingTouchChanged(TimeLine timeLine, boolean start) {
                if (!start) {
                    seekVideoTo((int) timeLine.getProgress());
                }
            }
        });
        addActor(mTimeLine);

        // TOP TEXT ACTORS
        mHeader = new TextActor(null);
        mHeader.setDesiredSize(-2, -2);
        mHeader.setGravity(Gravity.CENTER_HORIZONTAL);
        mHeader.setMargin(0, 0, 0, 0);
        mHeader.setFontSize(SizeHelper.getDPScaledDimen(R.dimen.player_tab_duration_font_size));
        mHeader.setText("");
        addActor(mHeader);

        mTitle = new TextActor(null);
        mTitle.setDesiredSize(-1, -2);
        mTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        mTitle.setMargin(0, 0, 0, 0);
        mTitle.setAlignment(BitmapFont.HAlignment.CENTER);
        mTitle.setFontSize(SizeHelper.getDPScaledDimen(R.dimen.player_tab_title_font_size));
        mTitle.setSingleLine(true);
        mTitle.setScrollHorizontal(true);
        mTitle.setText("");
        addActor(mTitle);

        // TIME LINE DURATION
        mDurationActor = new TextActor(null);
        mDurationActor.setDesiredSize(-2, -2);
        mDurationActor.setGravity(Gravity.CENTER_HORIZONTAL);
        mDurationActor.setMargin(0, 0, 0, 0);
        mDurationActor.setFontSize(SizeHelper.getDPScaledDimen(R.dimen.player_tab_duration_font_size));
        mDurationActor.setText("00:00");
        addActor(mDurationActor);

        // ICONS CONTAINER
        mIconsContainer = new LinearGroup(null);
        mIconsContainer.setDesiredSize(-2, -2);
        mIconsContainer.setOrientation(0);
        mIconsContainer.setBaseLineAligned(true);
        mIconsContainer.setDividerSize(MiscHelper.getDefaultMargin());
        mIconsContainer.setMargin(0, 0, 0, 0);
        addActor(mIconsContainer);

        // STOP BUTTON
        mStopLiveButton = new TextButton(null);
        mStopLiveButton.setDesiredSize(CORNER_BUTTON_WIDTH, CORNER_BUTTON_HEIGHT);
        mStopLiveButton.setMargin(CORNER_MARGIN, 0, CORNER_MARGIN, 0);
        mStopLiveButton.setFontSize(SizeHelper.getDPScaledDimen(R.dimen.player_tab_stop_font_size));
        mStopLiveButton.setText(R.string.stop_button);
        mStopLiveButton.setColor(MiscHelper.colorFrom(R.color.player_buttons_tint_color));
        // Fades the controls out while the confirmation popup is up; the hide listener fades them
        // back whichever way the popup closes. Only a positive answer completes the content, and
        // the click listener returns true in every case.
        mStopLiveButton.setActorClickListener(new b_3() {
            @Override
            public void onActorClicked(b_2 source) {
                animateControlContainer(false);

                PopupMessagesController.show(
                    PopupMessage.getBuilder()
                        .setHeaderText(mStopHeader).setBodyText(mStopBody)
                        .setTag(STOP_MSG_TAG)
                        .setPopupType(PopupMessage.PopupType.SCREEN)
                        .setClickListener(new PopupMessage.MessageClickListener() {
                            @Override
                            public boolean onMessageClick(boolean positive, PopupMessage message) {
                                if (positive) {
                                    onStopMessageClicked();
                                }

                                return true;
                            }
                        })
                        .setHideListener(new PopupMessage.MessageHideListener() {
                            @Override
                            public void onMessageStartHide(PopupMessage message) {
                                animateControlContainer(true);
                            }
                        })
                        .build());
            }
        });
        mControlsContainer.addActor(mStopLiveButton);

        // RATIO BUTTON
        mRatioButton = new ImageButton(null);
        mRatioButton.setDesiredSize(CORNER_BUTTON_WIDTH, CORNER_BUTTON_HEIGHT);
        mRatioButton.setGravity(Gravity.RIGHT);
        mRatioButton.setMargin(0, CORNER_MARGIN, CORNER_MARGIN, 0);
        mRatioButton.setImageResource(R.drawable.player_icon_aspectratio_fill);
        mRatioButton.setColor(MiscHelper.colorFrom(R.color.player_buttons_tint_color));
        mRatioButton.setActorClickListener(new b_3() {
            @Override
            public void onActorClicked(b_2 source) {
                // Passes the stored target mode and refreshes the icon only when the content
                // reports the change, so the button image follows the real scaling mode.
                mCurrentContent.setVideoScalingMode(mVideoScalingMode,
                        new CurrentContent.VideoScalingChangeListener() {
                    @Override
                    public void onVideoScalingChanged(VideoScalingMode currentMode) {
                        updateRatioMode();
                    }
                });
            }
        });
        // On a set-top box this call sets the same value as passing false.
        setRatioButtonVisibility(true);

        mControlsContainer.addActor(mRatioButton);

        // PLAY / PAUSE BUTTON
        mPlayPauseButton = new ImageButton(null);
        mPlayPauseButton.setDesiredSize(CONTROL_BUTTON_WIDTH, CONTROL_BUTTON_HEIGHT);
        mPlayPauseButton.setGravity(Gravity.CENTER_HORIZONTAL);
        // Bottom margin lifts the button by half a corner button height above the corner margin
        // (integer division, so an odd height loses half a pixel).
        mPlayPauseButton.setMargin(0, 0, CORNER_MARGIN + CORNER_BUTTON_HEIGHT / 2, 0);
        mPlayPauseButton.setColor(MiscHelper.colorFrom(R.color.player_buttons_tint_color));
        mPlayPauseButton.setActorClickListener(new b_3() {
            @Override
            public void onActorClicked(b_2 source) {
                // Toggles the mode locally and redraws with checkContent false, so the icon
                // changes before the content confirms; a later MESSAGE_PLAYBACK_STATE_CHANGED
                // resyncs it from the content.
                mPlayMode = (mPlayMode == PlayMode.PLAY) ? PlayMode.PAUSE : PlayMode.PLAY;
                updatePlayPause(false);

                onPlayPauseClicked(mPlayMode);
            }
        });
        mControlsContainer.addActor(mPlayPauseButton);
        // If playback has not started, updatePlayPause returns early and sets no image here;
        // onPlaybackStarted or onTabShown repeats it.
        updatePlayPause(true);

        // REWIND ACTOR
        mRewindButton = new ImageButton(null);
        mRewindButton.setDesiredSize(CONTROL_BUTTON_WIDTH, CONTROL_BUTTON_HEIGHT);
        mRewindButton.setMargin(0, CORNER_MARGIN, 0, 0);
        mRewindButton.setImageResource(R.drawable.btn_rewind_normal);
        mRewindButton.setColor(MiscHelper.colorFrom(R.color.player_buttons_tint_color));
        mRewindButton.setActorClickListener(new b_3() {
            @Override
            public void onActorClicked(b_2 source) {
                onRewindButtonClicked(CurrentContent.SeekType.Rewind);
            }
        });
        mControlsContainer.addActor(mRewindButton);

        // FORWARD ACTOR
        mForwardButton = new ImageButton(null);
        mForwardButton.setDesiredSize(CONTROL_BUTTON_WIDTH, CONTROL_BUTTON_HEIGHT);
        mForwardButton.setMargin(CORNER_MARGIN, 0, 0, 0);
        mForwardButton.setImageResource(R.drawable.btn_fast_forward_normal);
        mForwardButton.setColor(MiscHelper.colorFrom(R.color.player_buttons_tint_color));
        // Forward gets its click listener through this method, so a subclass can later pass false,
        // after which the forward key and button do nothing.
        setForwardButtonEnabled(true);
        mControlsContainer.addActor(mForwardButton);

        mFollowMeButton = new ImageButton(null);
        mFollowMeButton.setDesiredSize(CORNER_BUTTON_WIDTH, CORNER_BUTTON_HEIGHT);
        mFollowMeButton.setMargin(CORNER_MARGIN, 0, CORNER_MARGIN, 0);
        mFollowMeButton.setImageResource(R.drawable.btn_follow_me);
        mFollowMeButton.setColor(MiscHelper.colorFrom(R.color.player_buttons_tint_color));
        mFollowMeButton.setVisibility(2);
        // If the configurator constructor throws IllegalStateException the button gets no click
        // listener, and updateFollowMe then never makes it visible, since it requires a listener.
        try {
            final ContinueOnTvMethodConfigurator configurator = new ContinueOnTvMethodConfigurator(glListener);
            mFollowMeButton.setActorClickListener(new b_3() {
                @Override
                public void onActorClicked(b_2 source) {
                    configurator.onMessageClick();
                }
            });
        } catch (IllegalStateException e) {
            // do nothing
        }
        // The button is added even without a listener so onLayout can always position it.
        mControlsContainer.addActor(mFollowMeButton);
    }

    private void animateControlContainer(boolean makeVisible) {
        float duration = CONTAINER_ANIM_DURATION;
        // Runs on the whole container, so every button inside fades together.
        mControlsContainer.action(makeVisible ? FadeIn.fadeIn(duration) : FadeOut.fadeOut(duration));
    }

    private void onPlayPauseClicked(PlayMode mode) {
        if (mode == PlayMode.PLAY)
            mCurrentContent.playVideo();
        else
            mCurrentContent.pauseVideo();
    }

    private void onRewindButtonClicked(CurrentContent.SeekType type) {
        // The step comes from the content for the given seek type, and this tab is passed along
        // with it. Example: progress 60000 plus a step of 10000 gives a seek to 70000; the sum is
        // cast to int.
        long seekStep = mCurrentContent.getSeekStep(type, AbstractPlayerTab.this);
        int pos = (int) (mTimeLine.getProgress() + seekStep);
        seekVideoTo(pos);
        // Moves the thumb at once, because setSeekWaiting stops onInternalAct from refreshing the
        // timeline until the seek is confirmed.
        mTimeLine.setProgress(pos, true);
    }

    private void onStopMessageClicked() {
        mCurrentContent.completeContent();
    }

    /**
     * Counts the seek, then removes any pending timeout before posting a new one, so only the
     * latest seek's 32 s window is active. Two quick seeks give a count of 2; the first callback
     * leaves 1 and the second brings it to 0, at which point updates resume.
     */
    private void setSeekWaiting() {
        mSeekCount++;
        unsetSeekWaiting();

        mEnableTimeLineUpdate = false;
        GdxHelper.runOnGdxThread(mSeekWaitingTask, SEEK_WAITING_TIME);
    }

    /**
     * Lets a key press behave like a tap; returns false when the actor has no listener so the key
     * is reported as not handled.
     */
    private boolean simulateClick(b_2 actor) {
        b_3 listener = actor.getActorClickListener();
        if (listener != null) {
            listener.onActorClicked(actor);
            return true;
        }

        return false;
    }

    private void unsetSeekWaiting() {
        GdxHelper.removeRunnable(mSeekWaitingTask);
    }

    /**
     * Reads the content's actual mode and stores the opposite as the next target. The icon shows
     * that target: content in ASPECT_FILL gives ASPECT_FIT and the fit icon.
     */
    private void updateRatioMode() {
        VideoScalingMode currentMode = mCurrentContent.getVideoScalingMode();
        mVideoScalingMode = currentMode == VideoScalingMode.ASPECT_FILL
                ? VideoScalingMode.ASPECT_FIT
                : VideoScalingMode.ASPECT_FILL;
        mRatioButton.setImageResource(mVideoScalingMode == VideoScalingMode.ASPECT_FILL
                ? R.drawable.player_icon_aspectratio_fill
                : R.drawable.player_icon_aspectratio_fit);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // The counter resets to zero rather than subtracting the limit, so any time past 0.45 s is
        // dropped and the interval is at least ACT_TIME_LIMIT.
        actTime += delta;
        if (actTime >= ACT_TIME_LIMIT)    {
            onInternalAct();
            actTime = 0f;
        }
    }

    /**
     * A null actor is ignored.
     */
    protected void addIcon(b_2 iconActor) {
        if (iconActor != null)
            mIconsContainer.addActor(iconActor);
    }

    protected void clearIcons() {
        mIconsContainer.clear();
    }

    protected final CurrentContent getCurrentContent() { return mCurrentContent; }

    protected long getDuration() { return mCurrentContent.getDuration(); }

    @Override
    public void handleMessage(Message m) {
        // Message ids other than these three are ignored.
        switch (m.what) {
            case GLListener.MESSAGE_VIDEO_PREPARED:
                onPlaybackStarted();
                break;
            case GLListener.MESSAGE_PLAYBACK_STATE_CHANGED:
                updatePlayPause(true);
                break;
            case GLListener.MESSAGE_STB_STATE_CHANGED:
                updateFollowMe();
                break;
        }
    }

    protected boolean isTimeLineEnabledToUpdate() { return mEnableTimeLineUpdate; }

    @Override
    public boolean keyUp(int keyCode) {
        b_2 targetActor;

        // Play/pause, play and pause keys all go to the same button, whose click toggles the mode
        // whichever of the three was pressed.
        if (KeyHelper.isPlayPauseKey(keyCode) || KeyHelper.isPlayKey(keyCode) || KeyHelper.isPauseKey(keyCode))
            targetActor = mPlayPauseButton;
        else if (KeyHelper.isRewindKey(keyCode))
            targetActor = mRewindButton;
        else if (KeyHelper.isForwardKey(keyCode))
            targetActor = mForwardButton;
        else if (KeyHelper.isStopKey(keyCode))
            targetActor = mStopLiveButton;
        else
            return super.keyUp(keyCode);

        return simulateClick(targetActor);
    }

    @Override
    public boolean onInterceptTouchEvent(f event) {
        // Maps the event position into timeline coordinates; a hit on the timeline turns off
        // interception so a drag on it reaches the timeline instead of being captured by this tab.
        ActorUtils.toChildCoordinates(mTimeLine, event.b, event.c, point);
        if (mTimeLine.hit(point.a, point.b) != null)
            disallowIntercepting();

        return super.onInterceptTouchEvent(event);
    }

    protected void onInternalAct() {
        // Skips the refresh while a seek is pending or the user is holding the thumb, so neither
        // is overwritten by the player's position. Duration, position and seek-window limits are
        // pushed together from the content.
        if (isTimeLineEnabledToUpdate() && !mTimeLine.isTrackTouched()) {
            mTimeLine.setDuration(mCurrentContent.getDuration());
            mTimeLine.setProgress(mCurrentContent.getPosition());
            mTimeLine.setLimit(
                    mCurrentContent.getSeekWindowBegin(),
                    mCurrentContent.getSeekWindowEnd());
        }
    }

    @Override
    public void onLayout(int width, int height) {
        super.onLayout(width, height);

        getLayouter(mTitle).a(mTimeLine);
        getLayouter(mHeader).a(mTitle);
        getLayouter(mDurationActor).h(mTimeLine);

        // Icons are positioned against the timeline in the same way as the duration text.
        getLayouter(mIconsContainer).h(mTimeLine).g(mTimeLine);
        // The follow-me button is placed against the stop button only when that button is visible;
        // otherwise it keeps its own gravity and margins.
        if (mStopLiveButton.isVisible())
            getLayouter(mFollowMeButton).o(mStopLiveButton);
    }

    protected void onPlaybackStarted() {
        // Decrements the seek counter without a matching setSeekWaiting, so a prepared video turns
        // timeline updates back on if they were waiting.
        onSeekDone();
        updatePlayPause(true);
    }

    /**
     * Empty hook that subclasses override; called for each timeline progress change, including
     * while the thumb moves.
     */
    protected void onProgressChanged(TimeLine timeLine, float progress, boolean moving) { }

    @Override
    public final void onSeekDone() {
        // Must be called once for each seek issued through seekVideoTo; extra calls take the
        // counter below zero, which still counts as no seek pending.
        mSeekCount--;
        if (mSeekCount <= 0) {
            unsetSeekWaiting();

            mEnableTimeLineUpdate = true;
        }
    }

    @Override
    public void onTabHide() {
        // Unsubscribes from the same three ids onTabShown subscribes to and closes any open stop
        // popup.
        unsubscribe(GLListener.MESSAGE_PLAYBACK_STATE_CHANGED, GLListener.MESSAGE_VIDEO_PREPARED, GLListener.MESSAGE_STB_STATE_CHANGED);
        PopupMessagesController.hideAllTags(STOP_MSG_TAG);
    }

    /**
     * Subscribes to the same message ids that onTabHide unsubscribes from. The UI is then synced
     * right away instead of waiting up to ACT_TIME_LIMIT. The ping refreshes the pinged state that
     * updateFollowMe reads when MESSAGE_STB_STATE_CHANGED arrives.
     */
    @Override
    public void onTabShown() {
        subscribe(GLListener.MESSAGE_PLAYBACK_STATE_CHANGED, GLListener.MESSAGE_VIDEO_PREPARED, GLListener.MESSAGE_STB_STATE_CHANGED);

        updatePlayPause(true);
        updateRatioMode();
        updateFollowMe();
        onInternalAct();

        ConnectionManager.getStbController().ping();
    }

    protected void seekVideoTo(int newPositionMs) {
        // Waiting is armed before the seek call, so a callback that arrives during seek() finds
        // the counter already raised.
        setSeekWaiting();
        mCurrentContent.seek(newPositionMs, this);
    }

    protected void setDurationString(String string) { mDurationActor.setText(string); }

    protected void setForwardButtonEnabled(boolean enabled) {
        // Passing false removes the listener, which makes simulateClick return false for the
        // forward key as well.
        mForwardButton.setActorClickListener(!enabled ? null : new b_3() {
            @Override
            public void onActorClicked(b_2 source) {
                onRewindButtonClicked(CurrentContent.SeekType.Forward);
            }
        });
    }

    protected void setHeaderString(String headerText) { mHeader.setText(headerText); }

    protected void setRatioButtonVisibility(boolean visible) {
        // On a set-top box the argument is ignored and the value for false is always used.
        mRatioButton.setVisibility(!(TheApplication.isStb()) && visible ? 1 : 2);
    }

    protected void setStopLiveButtonVisibility(boolean visible) {
        // Same rule as setRatioButtonVisibility: the argument counts only when not running on a
        // set-top box.
        mStopLiveButton.setVisibility(!(TheApplication.isStb()) && visible ? 1 : 2);
    }

    protected void setTitleString(String titleText) { mTitle.setText(titleText); }

    protected void setUIMode(UIMode mode) {
        // FULL and LITE pick between two visibility values for the same actors; play/pause, ratio
        // and follow-me are left as they are.
        int visibility = (mode == UIMode.FULL) ? 1 : 3;

        // The stop button is set with false in both modes, so a subclass that wants it must call
        // setStopLiveButtonVisibility after setUIMode.
        setStopLiveButtonVisibility(false);
        mHeader.setVisibility(visibility);
        mTitle.setVisibility(visibility);
        mTimeLine.setVisibility(visibility);
        mDurationActor.setVisibility(visibility);
        mIconsContainer.setVisibility(visibility);
        mRewindButton.setVisibility(visibility);
        mForwardButton.setVisibility(visibility);
    }

    /**
     * Text shown in the stop confirmation popup; read when the stop button is clicked, so it can
     * be changed at any time before that.
     */
    protected void setupStopMessage(String headerText, String bodyText) {
        mStopHeader = headerText;
        mStopBody = bodyText;
    }

    /**
     * Registers this tab as handler for the given ids; pair each call with unsubscribe, as
     * onTabShown and onTabHide do.
     */
    protected final void subscribe(int... msgIds) { MessageSubscriptionManager.getInstance().subscribe(this, msgIds); }

    protected final void unsubscribe(int... msgIds) { MessageSubscriptionManager.getInstance().unsubscribe(this, msgIds); }

    protected void updateFollowMe() {
        // Visible only when the set-top box controller reports a ping and a click listener was
        // attached in the constructor; if either is missing it gets the value it was given at
        // construction.
        mFollowMeButton.setVisibility(ConnectionManager.getStbController().isPinged() &&
                mFollowMeButton.getActorClickListener() != null ?
                1 : 2);
    }

    protected void updatePlayPause(boolean checkContent) {
        if (checkContent) {
            // Leaves the mode and icon untouched until the content has started, since isPlaying
            // would not describe real playback before that.
            if (!mCurrentContent.isStarted()) {
                Log.w(Log.GL, "Playback not started yet");
                return;
            }

            mPlayMode = mCurrentContent.isPlaying() ? PlayMode.PLAY : PlayMode.PAUSE; // adaptive set play / pause mode
        }
        // The icon shows the action a tap will perform: the pause image while playing and the play
        // image while paused.
        mPlayPauseButton.setImageResource(mPlayMode == PlayMode.PLAY ?
            R.drawable.btn_pause_normal : R.drawable.btn_play_normal);
    }
}
