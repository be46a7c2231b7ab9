/*
 * Shows a full-screen vertical pager of favourite channels over live playback, and plays the
 * channel the user settles on after a delay. updateContent rebuilds the channel list and circular
 * adapter around the content's current channel and selects it. It is re-run on hide, error,
 * visibility change, start of preparing and through ChannelLoadingVisitor. Any scrolling resets
 * fading and cancels the pending PlayTask; an idle pager either schedules a play, shows the
 * unsubscribed error, or fades. A now-playing EPG snapshot is fetched with one request at a time
 * and pushed into pager items, while key, tap, pin-swipe and error-click handlers open other
 * screens or scroll the pager.
 */
package tv.privara.frontstagesdk.watching.ui;

import android.view.Gravity;

import com.badlogic.gdx.backends.android.KeyMapping;
import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.j.FadeIn;
import com.badlogic.gdx.k.a.j.FadeOut;
import com.badlogic.gdx.k.a.l.TouchBlocker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.KeyController;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.cache.ChannelsCache;
import tv.privara.frontstagesdk.cache.epg.EpgCache;
import tv.privara.frontstagesdk.cache.epg.NowEpg;
import tv.privara.frontstagesdk.members.ContentAvailabilityChecker;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.SizeHelper;
import tv.privara.frontstagesdk.util.errorwrapper.DefaultErrorWrapper;
import tv.privara.frontstagesdk.util.errorwrapper.ErrorWrapper;
import tv.privara.frontstagesdk.watching.WatchingControllerImpl;
import tv.privara.frontstagesdk.watching.content.refactoring.tvcontent.AbstractTvContent;
import tv.privara.frontstagesdk.widget.list.AbsList;
import tv.privara.frontstagesdk.widget.list.adapter.AbsListCircularAdapter;
import tv.privara.frontstagesdk.widget.list.adapter.ListAdapter;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;
import tv.privara.frontstagesdk.widget.pager.ActorPager;
import tv.privara.frontstagesdk.widget.pager.ActorPagerAdapter;
import tv.privara.frontstagesdk.widget.pager.VerticalActorPager;
import tv.privara.frontstagesdk.widget.popupcontrols.popups.PinPopup;

public class ChannelLoadingView extends BaseLoadingActor<AbstractTvContent> {
    private static final String QUIT_MSG = PopupMessage.makeTag(ChannelLoadingView.class, "QUIT_MSG");

    /**
     * Delay handed to GdxHelper.runOnGdxThread for PlayTask, so a channel is only played once the
     * pager has rested on it that long; any new scrolling in between removes the task.
     */
    private static final int PLAY_DELAY = 1000;
    /**
     * Used for both the fade-out when the exit confirmation appears and the fade-in when it starts
     * hiding.
     */
    private static final float QUIT_FADE_DURATION = 0.15f;

    private VerticalActorPager mVerticalActorPager;
    //TODO: maybe convert to channel list instead of models
    private List<ChannelModel> mChannels;
    private AbsListCircularAdapter<?> mAdapter;
    /**
     * Channel of the content the watching controller currently holds, refreshed by updateContent;
     * the scroll listener and onPrepared compare it by reference with the item under the pager.
     */
    private ChannelModel mCurrentChannel;
    /**
     * One reusable runnable: setChannelToPlay changes its target and re-posts it, so at most one
     * delayed play is pending.
     */
    private PlayTask mPlayTask;
    /**
     * Latest now-playing snapshot, null until the first successful EPG response.
     */
    private NowEpg mNowEpg;
    /**
     * True while a getNowPrograms request is outstanding; it keeps requestEpg from starting
     * another one.
     */
    private boolean mRequestingEpg;

    public ChannelLoadingView(GLListener listener, WatchingControllerImpl watchingController) {
        super(listener, watchingController);

        mRequestingEpg = false;
        mCurrentChannel = null;
        mPlayTask = new PlayTask();
        setLayoutWithGravity(true);

        mVerticalActorPager = new VerticalActorPager(null);
        mVerticalActorPager.setDesiredSize(-1, -1);
        mVerticalActorPager.setNavigationKeyMode(AbsList.NavigationKeyMode.UP);
        if (!TheApplication.isStb()) {
            mVerticalActorPager.setBigRangeScrollingEnabled(false);
        }
        mVerticalActorPager.setActorChanged(new ActorPager.ActorChanged() {
            @Override
            public void onActorChanged(int prevPosition, int position, b_2 prevActor, b_2 newActor) {
                // Hides shown messages whenever the active page changes, so one raised for the
                // previous channel is not left over the new one.
                hideMessages(false);
            }
        });
        mVerticalActorPager.setScrollStateChangeListener(new AbsList.ScrollStateChangeListener() {
            @Override
            public void onScrollStateChanged(int scrollState) {
                // 0: scrolling has stopped
                if (scrollState == AbsList.IDLE_SCROLL_STATE) {
                    // When the pager comes to rest: an unsubscribed channel shows the unsubscribed
                    // error; a new channel, or the current one unavailable while in ERROR, is
                    // scheduled to play; otherwise the view fades.
                    ChannelModel channelInList = getCurrentChannelInList();
                    if (isCurrentChannelSubscribed()) {
                        if (shouldSetChannelToPlay(channelInList)) {
                            setChannelToPlay(channelInList);
                        } else if (channelInList == mCurrentChannel && (mWatchingController.getState() == WatchingControllerImpl.State.PREPARING || mWatchingController.getState() == WatchingControllerImpl.State.ERROR)) {
                            Log.trace(Log.GL, "Seems playback is preparing or failed:", mCurrentChannel);

                        } else {
                            fade(true);
                        }
                    } else {
                        showUnsubscribedMessage();
                    }
                } else {
                    // Any non-idle state resets fading and drops the pending play, so channels the
                    // user only scrolls past are never played.
                    resetFading();
                    cancelChannel();
                }
            }
        });
        mVerticalActorPager.setStartPanCoaxial(true);
        addActor(mVerticalActorPager);
        // With a navigation bar present, a top-gravity blocker of that bar's height intercepts
        // every touch in that strip.
        if (SizeHelper.getNavigationBarHeight() > 0) {
            TouchBlocker navigationTouchBlocker = new TouchBlocker(null) {
                @Override
                public boolean onInterceptTouchEvent(b_2.f touchEvent) {
                    return true;
                }
            };
            navigationTouchBlocker.setDesiredSize(-1, SizeHelper.getNavigationBarHeight());
            navigationTouchBlocker.setGravity(Gravity.TOP);
            navigationTouchBlocker.setInterceptable(true);
            addActor(navigationTouchBlocker);
        }
    }

    @Override
    public void applyVisitor(Visitor visitor) {
        visitor.handle(this);
    }

    @Override
    public boolean keyDown(int keyCode, int repeat) {
        // Long presses are handled only while watching: menu runs onTap(2), a channel key opens
        // the zapping screen, and with an empty channel cache it returns false without asking the
        // base class.
        if (KeyController.isLongKey(repeat) && isWatching()) {
            if (KeyMapping.isMenuKey(keyCode)) {
                onTap(2);
                return true;
            } else if (KeyMapping.isChannelKey(keyCode)) {
                if (ChannelsCache.getInstance().get().isEmpty()) {
                    return false;
                }
                GLIntent intent = GLListener.getScreenFactory().createZappingScreenIntent(mGLListener);
                startScreen(intent);
                return true;
            }
        }

        return super.keyDown(keyCode, repeat);
    }

    @Override
    public boolean keyUp(int keyCode) {
        if (KeyMapping.isBackKey(keyCode)) {
            // Back goes to the base class first; if unconsumed while the pager rests on an
            // unsubscribed channel, onHide rebuilds the pager around the playing channel and
            // cancels any pending play.
            if (super.keyUp(keyCode)) {
                return true;

            } else if (!isCurrentChannelSubscribed()) {
                onHide();
                return true;
            }
        } else if (KeyMapping.isChannelKey(keyCode)) {
            // Channel keys go to the pager's own key handling first, then map to smooth scrolling
            // in the matching direction.
            if (GdxHelper.keyUp(mVerticalActorPager, keyCode)) {
                return true;

            } else if (KeyMapping.isChannelDownKey(keyCode)) {
                return mVerticalActorPager.smoothScrollDown();
            } else if (KeyMapping.isChannelUpKey(keyCode)) {
                return mVerticalActorPager.smoothScrollUp();
            }
        } else if (KeyMapping.isInfoKey(keyCode) && isWatching()) {
            onTap(1);
            return true;
        }

        return super.keyUp(keyCode);
    }

    @Override
    public void onError(ErrorWrapper error) {
        super.onError(error);
        // Rebuilds the pager after the base error handling so it is recentred on the controller's
        // channel.
        updateContent();
    }

    @Override
    public void onHide() {
        super.onHide();

        updateContent();
        // Cancels the pending play so hiding does not leave a channel switch queued.
        cancelChannel();
    }

    @Override
    public void onLoadingChanged() {
        super.onLoadingChanged();
        updateActiveLoading();
    }

    @Override
    public void onPrepared() {
        super.onPrepared();

        // Refreshes and fades only if the pager still rests on the prepared channel; if the user
        // has scrolled elsewhere, the pager is not reset under them.
        if (getCurrentChannelInList() == mCurrentChannel) {
            updateContent();
            fade(true);
        }
    }

    @Override
    public void onTap(int type) {
        // Type 1 opens the program screen; any other type opens the near screen except in trial
        // mode; nothing happens when not watching.
        if (!isWatching()) {
            return;
        }

        GLIntent intent;
        if (type == 1) {
            intent = GLListener.getScreenFactory().createProgramScreenIntent(null);
        } else {
            if (TheApplication.isTrialMode()) {
                return;
            }
            intent = GLListener.getScreenFactory().createNearScreenIntent();
        }

        startScreen(intent);
    }

    @Override
    protected void onStartPreparing() {
        updateContent();
    }

    @Override
    protected void onVisibilityChanged() {
        super.onVisibilityChanged();

        updateContent();
        // Coaxial pan start is enabled only while the view is not visible.
        mVerticalActorPager.setStartPanCoaxial(!isActorVisible());
    }

    @Override
    protected boolean onErrorClicked() {
        GLIntent intent;
        // A subscribed channel under the pager opens zapping on mCurrentChannel, the controller's
        // channel; an unsubscribed one opens its subscription screen; with no item the error is
        // logged and the click is consumed without navigating.
        if (isCurrentChannelSubscribed()) {
            intent = GLListener.getScreenFactory().createZappingScreenIntent(mGLListener, mCurrentChannel.id);
        } else {
            ChannelModel channelInList = getCurrentChannelInList();
            Log.eIf(Log.GL, channelInList == null, "Can't open subscription screen");
            if (channelInList != null) {
                intent = GLListener.getScreenFactory().createChannelSubscriptionScreenIntent(channelInList);
            } else {
                return true;
            }
        }

        startScreen(intent);
        return true;
    }

    @Override
    public boolean onPinSwiped(PinPopup.SwipeListener.Direction direction) {
        if (!isActorVisible()) {
            return false;
        }

        // Swipe direction maps to the opposite scroll call: UP calls smoothScrollDown, anything
        // else smoothScrollUp.
        if (direction == PinPopup.SwipeListener.Direction.UP) {
            mVerticalActorPager.smoothScrollDown();
        } else {
            mVerticalActorPager.smoothScrollUp();
        }
        return true;
    }

    @Override
    protected boolean showStopMessage() {
       if (!super.showStopMessage()) {
            return false;

        } else {
            AbstractTvContent vc = getVideoContent();
            // Non-live content gets the stop-playback prompt; live content while watching gets the
            // full-screen exit confirmation; live content when not watching ends with false.
            if (!(vc.getVideoType().isLiveType())) {
                showStopPlaybackMessage(R.string.pvr_stop_playback, R.string.ok);
                return true;

            } else {
                if (isWatching()) {
                    // Touch and opacity are taken away while the confirmation is up and restored
                    // by the hide listener when the message starts hiding, whichever button was
                    // pressed.
                    touchable = false; //Hide all outside touches
                    action(FadeOut.create(QUIT_FADE_DURATION));
                    
                    PopupMessagesController.show(makeBaseStopMessageBuilder(R.string.hub_exit_from_app_confirm, R.string.hub_exit_from_app_ok)
                        .setFullScreen(true)
                        .setClickListener(new PopupMessage.MessageClickListener() {
                            @Override
                            public boolean onMessageClick(boolean isPositive, PopupMessage popupMessage) {
                                if (isPositive) {
                                    mGLListener.finish();
                                }
                                return !isPositive;
                            }
                        })
                        .setHideListener(new PopupMessage.MessageHideListener() {
                            @Override
                            public void onMessageStartHide(PopupMessage popupMessage) {
                                touchable = true; //Unhide all outside touches, hidden above
                                action(FadeIn.create(QUIT_FADE_DURATION));
                            }
                        }).build());
                    return true;
                }
            }
        }

        return false;
    }

    private void cancelChannel() {
        // Removes the queued PlayTask from the GDX thread queue.
        GdxHelper.removeRunnable(mPlayTask);
    }

    private ChannelModel getCurrentChannelInList() {
        // Returns null if called before updateContent has built an adapter, because mAdapter is
        // null until then.
        if (mAdapter == null) {
            return null;
        }
        // The active index is a pager position into the circular adapter, and getItem maps it back
        // to a channel.
        return (ChannelModel) mAdapter.getItem(mVerticalActorPager.getActiveIndex());
    }

    private boolean isCurrentChannelSubscribed() {
        ChannelModel currentChannel = getCurrentChannelInList();
        // False when there is no adapter or no item, so callers treat a missing channel as
        // unsubscribed.
        return currentChannel != null && currentChannel.isSubscribed();
    }

    private void requestEpg() {
        if (mRequestingEpg) {
            return;
        }

        // A non-null return from getNowPrograms marks a request in flight; a null return leaves
        // the flag false so the next updateContent tries again.
        mRequestingEpg = EpgCache.getInstance().getNowPrograms(new EpgCache.EpgCallback2<NowEpg>() {
            @Override
            public void onError(ExceptionWithErrorCode error) {
                mRequestingEpg = false;
            }

            @Override
            public void onReceive(NowEpg result) {
                mNowEpg = result;
                // Only the active item is refreshed here; other items take mNowEpg when the pager
                // asks for them through getActor.
                updateActiveProgram();
                mRequestingEpg = false;
            }
        }) != null;
    }

    private void setAdapter(ListAdapter<?> adapter) {
        // On set-top boxes scrolling is force-stopped before the adapter is swapped.
        if (TheApplication.isStb()) {
            mVerticalActorPager.forceStopScrolling();
        }

        mVerticalActorPager.setAdapter(adapter);
    }

    private void setChannelToPlay(ChannelModel channel) {
        // Cancelling before re-posting means only the most recent channel is ever pending.
        cancelChannel();
        mPlayTask.setChannelToPlay(channel);
        GdxHelper.runOnGdxThread(mPlayTask, PLAY_DELAY);
    }

    private boolean shouldSetChannelToPlay(ChannelModel channel) {
        // Plays when the pager rests on a different channel object, or on the current one when it
        // is unavailable and the controller is in ERROR, which allows a retry.
        return channel != mCurrentChannel
            || (!ChannelModel.isAvailable(channel) && mWatchingController.getState() == WatchingControllerImpl.State.ERROR);
    }

    private void showUnsubscribedMessage() {
        showError(new DefaultErrorWrapper(ContentAvailabilityChecker.RejectReason.UNSUBSCRIBED));
    }

    private void updateActiveLoading() {
        if (mAdapter == null) {
            return;
        }

        ChannelLoadingItem item = (ChannelLoadingItem) mVerticalActorPager.getActiveActor();
        if (item != null) {
            // Only the active item's loading indicator follows isLoading().
            item.setLoading(isLoading());
        }
    }

    private void updateActiveProgram() {
        if (mAdapter == null) {
            return;
        }

        ChannelLoadingItem item = (ChannelLoadingItem) mVerticalActorPager.getActiveActor();
        if (item != null && mNowEpg != null) {
            item.updateProgramInfo(mNowEpg);
        }
    }

    private void updateContent() {
        requestEpg();
        final AbstractTvContent content = getVideoContent();
        // Everything below is keyed on this channel; with no channel the pager is cleared.
        mCurrentChannel = content.getChannel();

        if (mCurrentChannel != null) {
            if (TheApplication.isStb()) {
                // Set-top boxes get a reversed copy of the favourites, so the cache's list itself
                // is not reordered; other devices use the cache's list directly.
                mChannels = new ArrayList<ChannelModel>(ChannelsCache.getInstance().getFavoriteChannels());
                Collections.reverse(mChannels);

            } else {
                mChannels = ChannelsCache.getInstance().getFavoriteChannels();
            }

            // A new circular adapter is built on every call, wrapping a page adapter over
            // mChannels.
            mAdapter = new AbsListCircularAdapter<Object>(new ActorPagerAdapter() {
                @Override
                public b_2 getActor(int position, b_2 prevActor) {
                    ChannelLoadingItem convertView = (ChannelLoadingItem) prevActor;
                    ChannelModel channel = mChannels.get(position);
                    Log.eIf(Log.GL, mCurrentChannel == null, "there is no channel");
                    // Here the current channel is found by id, while the scroll handling compares
                    // channel objects by reference.
                    boolean isCurrent = channel.id == mCurrentChannel.id;

                    if (convertView == null) {
                        convertView = new ChannelLoadingItem(null);
                        convertView.setDesiredSize(-1, -1);
                        convertView.setContent(channel, content, isCurrent);
                    }

                    //TODO: how if epg loading after a long time?
                    convertView.updateProgramInfo(mNowEpg);
                    // Only the current channel's item can show loading.
                    convertView.setLoading(isLoading() && isCurrent);
                    return convertView;
                }

                @Override
                public int getItemCount() {
                    return mChannels.size();
                }

                @Override
                public Object getItem(int position) {
                    return mChannels.get(position);
                }

                @Override
                public String getPageTitle(int position) {
                    return "";
                }
            });

            setAdapter(mAdapter);
            // Selects the controller's channel in the newly set adapter.
            setActiveItem(mCurrentChannel);

        } else {
            setAdapter(null);
        }
    }

    private void setActiveItem(ChannelModel channel) {
        // indexOf returns -1 when the channel is not among the favourites, and that -1 goes to
        // getCircularIndex.
        int channelPosition = mChannels.indexOf(channel);
        mVerticalActorPager.setActiveIndex(mAdapter.getCircularIndex(channelPosition));
    }

    /**
     * Delayed runnable that actually switches playback to the channel chosen by scrolling.
     */
    private class PlayTask implements Runnable {
        private ChannelModel mChannelToPlay;

        public PlayTask() {
            mChannelToPlay = null;
        }

        @Override
        public void run() {
            // A hidden view or a pager that is panning again skips the play without rescheduling;
            // the next idle scroll state schedules it anew.
            if (!isActorVisible()) {
                return;
            }

            // 2: the pager is still panning
            if (mVerticalActorPager.getScrollState() == AbsList.PAN_SCROLL_STATE) {
                return;
            }

            // Clears the pager's focus before asking the watching controller to play the chosen
            // channel.
            mVerticalActorPager.focus(null, 0);
            mGLListener.getWatchingController().playChannel(mChannelToPlay, false);
        }

        public void setChannelToPlay(ChannelModel channelToPlay) {
            mChannelToPlay = channelToPlay;
        }
    }

    public static class ChannelLoadingVisitor extends BaseLoadingActor.Visitor {
        @Override
        public void handle(ChannelLoadingView actor) {
            super.handle(actor);
            // After the base visitor handling, the pager is rebuilt from the current content.
            actor.updateContent();
        }
    }
}
