/*
 * Runs playback of channels, programs, movies, series, trailers and PVR orders. Each play request
 * builds content through ContentFactory and passes it through ContentAvailabilityChecker; on grant
 * the old content is stopped and the new one started, with progress reported to WatchingHost. The
 * State field (IDLE, PREPARING, PREPARED, ERROR) decides whether keys are forwarded and whether
 * playback callbacks still apply, and callbacks for content that is no longer current are ignored.
 * Channel list or parameter messages either re-check the playing channel or, when nothing plays,
 * schedule a first play on the Gdx thread after a delay. Playback warnings with HTTP 410 or 420
 * refresh the playback URL or update the channel list, capped by a counter that resets when
 * playback re-enters PREPARING or PREPARED.
 */
package tv.privara.frontstagesdk.watching;

import android.os.Message;
import android.text.TextUtils;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.MessageHandler;
import tv.privara.frontstagesdk.MessageSubscriptionManager;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.cache.ChannelsCache;
import tv.privara.frontstagesdk.cache.RecommendationTracker;
import tv.privara.frontstagesdk.cache.RecommendationsCache;
import tv.privara.frontstagesdk.members.ContentAvailabilityChecker;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.Member;
import tv.privara.frontstagesdk.model.PricingMatrix;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.model.PvrOrderModel;
import tv.privara.frontstagesdk.model.Series;
import tv.privara.frontstagesdk.model.VODItemModel;
import tv.privara.frontstagesdk.model.VODShortItemModel;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.errorwrapper.DefaultErrorWrapper;
import tv.privara.frontstagesdk.watching.content.refactoring.AbstractVideoContent;
import tv.privara.frontstagesdk.watching.content.refactoring.ContentFactory;
import tv.privara.frontstagesdk.watching.content.refactoring.current.CurrentContentImpl;
import tv.privara.frontstagesdk.watching.content.refactoring.tvcontent.AbstractTvContent;
import tv.privara.frontstagesdk.watching.content.refactoring.tvcontent.LiveContent;
import tv.privara.frontstagesdk.watching.ui.ChannelLoadingView;
import tv.privara.frontstagesdk.widget.popupcontrols.popups.PinPopup;

public class WatchingControllerImpl implements WatchingController, MessageHandler {
    /**
     * Threshold for the delta accumulated in act(); LiveContent.onAct runs once each time the
     * running total reaches it.
     */
    private static final int ACT_TIME = 1000;
    /**
     * Delay passed to GdxHelper.runOnGdxThread before the first-play check in handleMessage.
     */
    private static final int DELAY_BEFORE_FIRST_PLAY = 1000;
    /**
     * tryRefreshPlaybackUrl increments the counter before comparing, so attempts 1, 2 and 3 go
     * through and the 4th is refused until a state change or a prepared callback resets the
     * counter.
     */
    private static final int MAX_COUNTER_REFRESH_PLAYBACK_URL = 3;

    private final GLListener mGLListener;
    private final PlayerController mPlayerController;
    private final WatchingHost mWatchingHost;
    /**
     * Changed only through changeStateTo, so the counter reset tied to PREPARING and PREPARED is
     * never skipped.
     */
    private State mState = State.IDLE;
    private ContentFactory mContentFactory = new ContentFactory(this);
    private ContentAvailabilityChecker mContentAvailabilityChecker = new ContentAvailabilityChecker();
    /**
     * Holds the current and last channel ids used by playLastOrAnyAvailableChannel and
     * handleMessage; it is stopped and reset together with playback.
     */
    private CurrentContentImpl mCurrentContentHistory;
    /**
     * Set by playContent and cleared by reset; playback callbacks and warnings are matched against
     * it by identity.
     */
    private AbstractVideoContent mCurrentVideoContent;
    /**
     * Running total of act() deltas, set back to 0 each time the threshold is reached.
     */
    private long mTime;
    /**
     * True when the host consumed a swipe on the PIN popup; onRejected reads it to tell a swipe
     * from a user cancel, then clears it.
     */
    private boolean mPinSwipeFlag = false;

    /**
     * Attempts made since the last reset; tryUpdateChannelList reads it but does not increment it.
     */
    private int refreshPlaybackUrlCounter;

    public WatchingControllerImpl(GLListener glListener, PlayerController playerController,
            WatchingHost watchingHost) {
        mGLListener = glListener;
        mPlayerController = playerController;
        mCurrentContentHistory = new CurrentContentImpl(glListener);
        mWatchingHost = watchingHost;
        // Registers with the host before subscribing, so the host already has its controller when
        // the first message arrives.
        mWatchingHost.setWatchingController(this);

        // Routes these four message ids to handleMessage.
        MessageSubscriptionManager.getInstance().subscribe(this, GLListener.MESSAGE_CHANNEL_TOKEN_EXPIRED, GLListener.MESSAGE_CHANNEL_TOKEN_UPDATED, GLListener.MESSAGE_CHANNEL_LIST_CHANGED, GLListener.MESSAGE_CHANNEL_PARAM_CHANGED);
        
        // The host decides whether a swipe on the PIN popup is consumed, for example to switch
        // channel, and that result is stored so a later rejection is not treated as a plain
        // cancel.
        mContentAvailabilityChecker.setSwipeListener(new PinPopup.SwipeListener() {
            @Override
            public boolean onSwipe(PinPopup.SwipeListener.Direction direction) {
                mPinSwipeFlag = mWatchingHost.onPinSwiped(direction);
                return mPinSwipeFlag;
            }
        });
    }
    
    /**
     * Does nothing when the state is unchanged, so calling PREPARING while already PREPARING does
     * not reset the refresh counter.
     */
    private void changeStateTo(State state) {
        if (mState == state) {
            return;
        }
        mState = state;
        
        Log.trace(Log.GL, "New state:", state);

        switch (state) {
        case PREPARING:
        case PREPARED:
            refreshPlaybackUrlCounter = 0;
            Log.trace(Log.GL, "Counter of refresh playback url: 0");
            break;
        default:
            break;
        }
    }
    
    private void dismissAvailabilityChecking() {
        mContentAvailabilityChecker.dismiss();
    }

    /**
     * Ignores callbacks for stale content or outside PREPARING/PREPARED; a prepared report for the
     * current content resets the refresh counter, allowing new attempts after a successful
     * recovery.
     */
    private void handlePlayabckStateChanged(AbstractVideoContent content, boolean prepared) {
        Log.traceIf(Log.GL, prepared, "playback state prepared");
        
        if (!isPlaybackState() || (content == null) || !isCurrentContent(content)) {
            Log.w(Log.GL);
        } else if (prepared) {
            refreshPlaybackUrlCounter = 0;
            Log.trace(Log.GL, "Counter of refresh playback url: 0");
        }
    }
    
    /**
     * Warnings count only while playing and only for the content currently held; late warnings
     * from stopped content are just logged.
     */
    private void handlePlayabckWarning(AbstractVideoContent content, ExceptionWithErrorCode wrapper) {
        Log.w(Log.GL, wrapper);
        
        if (isPlaybackState() && (content != null) && isCurrentContent(content)) {
            maybeHandleChannelsPlayabckWarning(wrapper);
        } else {
            Log.w(Log.GL);
        }
    }
    
    /**
     * Integer.MIN_VALUE is the "no channel" id set in playLastOrAnyAvailableChannel and is never
     * available. With force true, any other id counts as available even if the cache has no
     * channel for it.
     */
    private static boolean isChannelIdAvailable(long channelId, boolean force) {
        if (channelId == -2147483648L) {
            return false;
        }
        ChannelModel channel = ChannelsCache.getInstance().getChannel(channelId);
        return force ? true : ChannelModel.isAvailable(channel);
    }
    
    /**
     * Keys reach the host in every state except IDLE, including ERROR.
     */
    private static boolean isKeyableState(State state) {
        return (state != State.IDLE);
    }
    
    /**
     * Handles only HTTP 410 and 420. The cast fails for non-TV content, and the Throwable catch
     * turns that into a logged return. If the channel's playlist differs from the player URL, the
     * channel already has a new URL and playback is refreshed; if they match, the channel list is
     * asked to update instead.
     */
    private void maybeHandleChannelsPlayabckWarning(ExceptionWithErrorCode wrapper) {
        Log.eIf(Log.GL, !wrapper.isPlaybackError());
        
        switch (wrapper.getHttpStatusCode()) {
        case 410:
        case 420:
            break;

        default:
            Log.w(Log.GL, "Unsupported http response:", wrapper.getHttpStatusCode());
            return;
        }
        
        ChannelModel channel;
        try {
            channel = ((AbstractTvContent) mCurrentVideoContent).getChannel();
            if (channel == null) {
                Log.w(Log.GL);
                return;
            }
        } catch (Throwable e) {
            Log.e(Log.GL, e);
            return;
        }
        
        if (!ChannelModel.isAvailable(channel)) {
            Log.w(Log.GL);
            return;
        }
        
        Long expiredToken = channel.getExpiredToken();
        if ((expiredToken == null) || (expiredToken <= 0)) {
            Log.w(Log.GL);
            return;
        }
        
        // Example: player URL "a", channel playlist "b" leads to a refresh with "b"; both "a"
        // leads to ChannelsCache.update().
        if (!TextUtils.equals(mPlayerController.getUrl(), channel.playlist)) {
            Log.trace(Log.GL, "Try to restart", channel);
            tryRefreshPlaybackUrl(channel.playlist);
        } else {
            tryUpdateChannelList();
        }
    }
    
    /**
     * Drops the request when content is null or the app is not ready. Content equal to the current
     * one that is already PREPARED is not restarted; the host is only re-notified with
     * startPreparing followed by onPrepared. All other content goes through the availability check
     * first.
     */
    private void play(final AbstractVideoContent content, final boolean cloneMode) {
        Log.iIf(Log.GL, !mGLListener.isReadyToPlay(), "App doesn't ready for play content");

        if ((content == null) || !mGLListener.isReadyToPlay()) {
            return;
        }

        if (content.equals(mCurrentVideoContent) && (getState() == State.PREPARED)) {
            mWatchingHost.startPreparing(mCurrentVideoContent, cloneMode);
            mWatchingHost.onPrepared();
            return;
        }

        mContentAvailabilityChecker.checkContent(content, new ContentAvailabilityChecker.DefaultCheckResultCallback() {
            @Override
            public void onGranted(Member owner) {
                mPinSwipeFlag = false;
                content.setOwner(owner);

                stopPlaying();
                playContent(content, cloneMode, false);
            }

            @Override
            public void onRejected(Member owner, ContentAvailabilityChecker.RejectReason reason) {
                super.onRejected(owner, reason);

                // The host is hidden only for a user CANCELLED rejection; a cancel caused by a
                // consumed swipe leaves the host alone.
                if (!mPinSwipeFlag && (reason == ContentAvailabilityChecker.RejectReason.CANCELLED)) {
                    mWatchingHost.onHide(false);
                }
                mPinSwipeFlag = false;
            }

        });
    }

    /**
     * Stops playback and resets history before switching to IDLE; clearing mCurrentVideoContent
     * last makes any later callback fail isCurrentContent.
     */
    private void reset() {
        stopPlaying();
        mCurrentContentHistory.resetAll(true);
        changeStateTo(State.IDLE);
        mWatchingHost.onIdle();
        mCurrentVideoContent = null;
    }
    
    /**
     * Leaves mState unchanged; callers set the following state themselves.
     */
    private void stopPlaying() {
        mCurrentContentHistory.stop();
        mWatchingHost.stopLoading();
    }
    
    /**
     * Only VODs the tracker reports as recommended are recorded, by id.
     */
    private void trackRecommendedVod(VODShortItemModel vod) {
        RecommendationTracker tracker = RecommendationsCache.getInstance().getTracker();
        if (tracker.isRecommended(vod)) {
            tracker.trackContentWatched(vod.id);
        }
    }

    /**
     * Returns false once the cap is passed and leaves the player untouched. Example: after three
     * refreshes the counter reaches 4 on the next call, and 4 > 3 refuses it.
     */
    private boolean tryRefreshPlaybackUrl(String playbackUrl) {
        Log.sv(Log.GL, playbackUrl);
        Log.trace(Log.GL, "Counter of refresh playback url:", ++refreshPlaybackUrlCounter);
        
        if (refreshPlaybackUrlCounter <= MAX_COUNTER_REFRESH_PLAYBACK_URL) {
            mPlayerController.refreshPlaybackUrl(playbackUrl);
            return true;
        } else {
            Log.e(Log.GL, "Number of attempts to refresh playback url was exceeded");
            return false;
        }
    }

    /**
     * Uses the same cap as the URL refresh but does not count itself, so it stops only after the
     * URL refreshes have used up the counter.
     */
    private boolean tryUpdateChannelList() {
        Log.trace(Log.GL, "Counter of refresh playback url:", refreshPlaybackUrlCounter);
        
        if (refreshPlaybackUrlCounter <= MAX_COUNTER_REFRESH_PLAYBACK_URL) {
            ChannelsCache.getInstance().update();
            return true;
        } else {
            Log.e(Log.GL, "Number of attempts to refresh playback url was exceeded");
            return false;
        }
    }
    
    /**
     * Example: deltas 400, 400 and 400 bring the total to 1200, so onAct runs once and the total
     * drops to 0, discarding the extra 200. The instanceof test already rules out null.
     */
    public void act(long delta) {
        mTime += delta;
        if (mTime < ACT_TIME) {
            return;
        }
        mTime = 0;
        if(mCurrentVideoContent != null && mCurrentVideoContent instanceof LiveContent) {
            ((LiveContent) mCurrentVideoContent).onAct();
        }
    }
    
    @Override
    public CurrentContentImpl getCurrentContent() {
        return mCurrentContentHistory;
    }
    
    public GLListener getGLListener() {
        return mGLListener;
    }
    
    public PlayerController getPlayerController() {
        return mPlayerController;
    }
    
    public State getState() {
        return mState;
    }
    
    @Override
    public void handleMessage(Message msg) {
        // Token messages are only logged. List and parameter changes during playback re-check the
        // current TV channel. When nothing plays, control falls through to the delayed first-play
        // block.
        switch (msg.what) {
        case GLListener.MESSAGE_CHANNEL_TOKEN_EXPIRED:
            Log.d(Log.GL, "MESSAGE_CHANNEL_TOKEN_EXPIRED");
            break;
            
        case GLListener.MESSAGE_CHANNEL_TOKEN_UPDATED:
            Log.d(Log.GL, "MESSAGE_CHANNEL_TOKEN_UPDATED");
            break;

        case GLListener.MESSAGE_CHANNEL_LIST_CHANGED:
        case GLListener.MESSAGE_CHANNEL_PARAM_CHANGED:
            Log.trace(Log.GL, "MESSAGE_CHANNEL_PARAM_CHANGED");
            
            if (getState() != State.IDLE) {
                AbstractVideoContent videoContent = mCurrentVideoContent;
                if (videoContent != null) {
                    if (videoContent instanceof AbstractTvContent) {
                        ChannelModel channel = ((AbstractTvContent) videoContent).getChannel();
                        // A missing or unavailable channel switches to the first available one. A
                        // live channel whose playlist changed gets a URL refresh under the counter
                        // cap.
                        if ((channel == null) || !ChannelModel.isAvailable(channel)) {
                            playAnyAvailableChannel();
                            mWatchingHost.applyVisitor(new ChannelLoadingView.ChannelLoadingVisitor());
                        } else if (!TextUtils.equals(mPlayerController.getUrl(), channel.playlist)) {
                            Log.trace(Log.GL, "Try to restart", channel);
                            tryRefreshPlaybackUrl(channel.playlist);
                        }
                    }
                    // Non-TV content also stops here, so the first-play block runs only when IDLE
                    // or when no content is held.
                    break;
                }
            }

            // The id is read now, before the delay, so it reflects the history at the time of the
            // message.
            final long id = mCurrentContentHistory.getLastChannelId();

            GdxHelper.runOnGdxThread(new Runnable() {
                @Override
                public void run() {
                    if (TheApplication.isTrialMode()) {
                        GdxHelper.runOnGdxThread(new Runnable() {
                            @Override
                            public void run() {
                                mGLListener.hideSplashScreen();
                            }
                        }, 275L);
                    }

                    // The first-run guide stays on top; onHelpFinished() starts playback when it closes.
                    if (!mGLListener.isReadyToPlay()) {
                        return;
                    }

                    ChannelModel channel = ChannelsCache.getInstance().getChannel(id);
                    // Prefers the last channel. If no channel at all is available, nothing plays,
                    // and in trial mode the top-level screen opens after a further delay.
                    if (ChannelModel.isAvailable(channel)) {
                        mGLListener.bringToFront(GLListener.LayerType.WATCHING, false);
                        playChannel(channel, false);
                    } else {
                        if (ChannelsCache.getInstance().getFirstAvailableChannel() == null) {
                            if (TheApplication.isTrialMode()) {
                                GdxHelper.runOnGdxThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mGLListener.startTopLevelScreen();
                                    }
                                }, 275L);
                            }
                        } else {
                            mGLListener.bringToFront(GLListener.LayerType.WATCHING, false);
                            playAnyAvailableChannel();
                        }
                    }
                }
            }, DELAY_BEFORE_FIRST_PLAY);

            break;
        }
    }
    
    /**
     * Compares references, unlike play(), which compares with equals.
     */
    public boolean isCurrentContent(AbstractVideoContent content) {
        return (content == mCurrentVideoContent);
    }
    
    public boolean isPlaybackState() {
        return ((mState == State.PREPARING) || (mState == State.PREPARED));
    }
    
    public boolean keyDown(int keyCode, int repeat) {
        return (isKeyableState(getState()) ? mWatchingHost.keyDown(keyCode, repeat) : false);
    }
    
    public boolean keyUp(int keyCode) {
        return (isKeyableState(getState()) ? mWatchingHost.keyUp(keyCode) : false);
    }
    
    public void onLogout() {
        reset();
    }

    public void onPause() {
        if (mCurrentVideoContent != null) {
            mCurrentVideoContent.onAppPause();
        }
        dismissAvailabilityChecking();
    }

    /**
     * Only a PREPARED session is resumed. Moving back to PREPARING also resets the refresh counter
     * before the content is told the app resumed.
     */
    public void onResume() {
        if (getState() == State.PREPARED) {
            changeStateTo(State.PREPARING);
            mWatchingHost.startPreparing(mCurrentVideoContent, false);

            mCurrentVideoContent.onAppResume();
        }
    }

    /**
     * When no channel is available, playChannel gets null and resets the controller to IDLE.
     */
    @Override
    public void playAnyAvailableChannel() {
        playChannel(ChannelsCache.getInstance().getFirstAvailableChannel(), false);
    }
    
    /**
     * A null channel is treated as "nothing to play" and fully resets the controller rather than
     * leaving stale content.
     */
    @Override
    public void playChannel(ChannelModel channel, boolean cloneMode) {
        Log.eIf(Log.CONTROLLER, channel == null, "Null channel for playing");
        if (channel != null) {
            play(mContentFactory.playChannel(channel), cloneMode);
        } else {
            reset();
        }
    }

    /**
     * Sets PREPARING before replacing the content, then passes callbacks that move to PREPARED on
     * success and to ERROR on failure.
     */
    public void playContent(AbstractVideoContent content, boolean cloneMode, boolean saveProgress) {
        Log.d(Log.GL, mCurrentVideoContent);
        
        changeStateTo(State.PREPARING);

        mCurrentVideoContent = content;
        mWatchingHost.startPreparing(mCurrentVideoContent, cloneMode);

        mCurrentVideoContent.play(new AbstractVideoContent.VideoContentCallback() {
            @Override
            public void onVideoPrepared(AbstractVideoContent videoContent) {
                changeStateTo(State.PREPARED);
                mWatchingHost.onPrepared();
            }

            @Override
            public void onPlaybackStateChanged(AbstractVideoContent videoContent, boolean prepared) {
                handlePlayabckStateChanged(videoContent, prepared);
            }

            @Override
            public void onWarn(AbstractVideoContent videoContent, ExceptionWithErrorCode wrapper) {
                handlePlayabckWarning(videoContent, wrapper);
            }

            // Unlike the other callbacks, this one does not check isCurrentContent before stopping
            // and entering ERROR; the history reset passes false here, whereas reset() passes
            // true.
            @Override
            public void onError(AbstractVideoContent videoContent, DefaultErrorWrapper wrapper) {
                Log.trace(Log.GL, "VIDEO_FAILED");
                stopPlaying();
                changeStateTo(State.ERROR);
                mCurrentContentHistory.resetAll(false);
                mWatchingHost.onError(wrapper);
            }
        }, saveProgress);
    }

    /**
     * Tries the current channel id, then the last one, then the Integer.MIN_VALUE sentinel, which
     * never matches a cached channel and ends in playAnyAvailableChannel. ignoreAvailability also
     * goes to playChannel as its cloneMode argument.
     */
    @Override
    public void playLastOrAnyAvailableChannel(boolean ignoreAvailability) {
        long id = mCurrentContentHistory.getChannelId();
        long lastId = mCurrentContentHistory.getLastChannelId();
        if (!isChannelIdAvailable(id, ignoreAvailability)) {
            if (isChannelIdAvailable(lastId, ignoreAvailability)) {
                id = lastId;
            } else {
                id = -2147483648L;
            }
        }
        
        ChannelModel channel = ChannelsCache.getInstance().getChannel(id);
        if (channel != null) {
            playChannel(channel, ignoreAvailability);
        } else {
            playAnyAvailableChannel();
        }
    }
    
    /**
     * Recommendation tracking runs before the availability check, so a movie that is later
     * rejected is still recorded.
     */
    @Override
    public void playMovie(VODItemModel vod, PricingMatrix pricingMatrix, boolean cloneMode) {
        Log.eIf(Log.CONTROLLER, vod == null, "Null vod for playing");
        if (vod != null) {
            trackRecommendedVod(vod);
            play(mContentFactory.playMovie(vod, pricingMatrix), cloneMode);
        }
    }

    @Override
    public void playPVROrder(PvrOrderModel order, boolean cloneMode) {
        Log.eIf(Log.CONTROLLER, order == null, "Null order for playing");
        if (order != null) {
            play(mContentFactory.playPvrOrder(order), cloneMode);
        }
    }
    
    @Override
    public void playProgram(ProgramModel program, boolean cloneMode) {
        Log.eIf(Log.CONTROLLER, program == null, "Null program for playing");
        if (program != null) {
            play(mContentFactory.playProgram(program), cloneMode);
        }
    }
    
    /**
     * Both the VOD and the series are required; if either is null the request is dropped without
     * tracking.
     */
    @Override
    public void playSeries(VODItemModel vod, Series series, boolean cloneMode) {
        Log.eIf(Log.CONTROLLER, vod == null, "Null vod for playing");
        Log.eIf(Log.CONTROLLER, series == null, "Null series for playing");
        
        if ((vod != null) && (series != null)) {
            trackRecommendedVod(vod);
            play(mContentFactory.playSeries(vod, series), cloneMode);
        }
    }

    @Override
    public void playTrailer(VODItemModel vod, boolean cloneMode) {
        Log.eIf(Log.CONTROLLER, vod == null, "Null vod for playing");
        if (vod != null) {
            play(mContentFactory.playTrailer(vod), cloneMode);
        }
    }

    /**
     * PREPARING and PREPARED count as playback states; IDLE blocks key handling.
     */
    public static enum State {
        IDLE,
        PREPARING,
        PREPARED,
        ERROR
    }
}
