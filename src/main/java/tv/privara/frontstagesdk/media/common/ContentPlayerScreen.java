/*
 * Asset screen shown over the VOD that is currently playing, with tabs built from what is playing.
 * onCreate takes the item and series from the configurator and passes the series to
 * updatePlayerData, which stores it, rebuilds data and adapter, and rewrites the labels. While
 * shown it subscribes to video prepared and completed messages; onHideView unsubscribes and drops
 * any pending task. A prepared video whose series differs from the stored one refreshes everything
 * through updatePlayerData. A completed video schedules a delayed task that brings the watching
 * layer forward unless both this screen and the content have a series.
 */
package tv.privara.frontstagesdk.media.common;

import android.os.Message;

import com.badlogic.gdx.k.a.b_2;

import java.util.ArrayList;
import java.util.List;

import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.media.svod.EpisodesScreen;
import tv.privara.frontstagesdk.media.tabs.SeasonsMethod;
import tv.privara.frontstagesdk.media.tabs.VodContinueOnTvMethod;
import tv.privara.frontstagesdk.media.tabs.VodDescriptionMethod;
import tv.privara.frontstagesdk.media.tabs.VodPlayerMethod;
import tv.privara.frontstagesdk.media.tabs.VodShareMethodConfigurator;
import tv.privara.frontstagesdk.model.Series;
import tv.privara.frontstagesdk.model.TrackType;
import tv.privara.frontstagesdk.model.VODItemModel;
import tv.privara.frontstagesdk.model.VODShortItemModel;
import tv.privara.frontstagesdk.tabs.LanguageTrackSelectTab;
import tv.privara.frontstagesdk.tabs.ShareTab;
import tv.privara.frontstagesdk.tabs.TextTab;
import tv.privara.frontstagesdk.tabs.VideoScalingTab;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.watching.content.refactoring.current.CurrentContent;

public class ContentPlayerScreen extends AbstractAssetScreen {

    /**
     * The model must not be null because the constructor reads its id and movie fields; series may
     * be null for a single movie.
     */
    public static class ScreenConfigurator extends AbstractAssetScreen.ScreenConfigurator {

        public final VODItemModel model;
        public final Series series;

        public ScreenConfigurator(VODItemModel model, Series series) {
            super(model.id, model.movie);
            this.model = model;
            this.series = series;
        }
    }

    /**
     * Delay passed to runOnGdxThread before the video-completed task runs.
     */
    private static final int VOD_COMPLETED_TASK_DELAY = 1000;

    private Series mSeries;

    /**
     * Brings the watching layer to the front when either the screen or the current content has no
     * series; when both have one, it does nothing.
     */
    private Runnable mVideoCompletedTask = new Runnable() {
        @Override
        public void run() {
            CurrentContent content = getCurrentContent();
            if(mSeries == null || content.getSeries() == null) {
                getGlListener().bringToFront(GLListener.LayerType.WATCHING, true);
            }
        }
    };

    public ContentPlayerScreen(GLListener listener) {
        super(listener);
    }

    /**
     * The series is stored before setupData because tab selection reads mSeries; labels are
     * cleared before adding so repeated refreshes do not pile them up.
     */
    private void updatePlayerData(Series series) {
        mSeries = series;
        setupData();
        setAdapter();
        mVodLabels.clear();
        mVodLabels.addVodName(mVODItem);
        mVodLabels.addEpisodeLabel(mSeries);
    }


    @Override
    protected b_2 getMethod(TabInfo tabInfo, VODItemModel vodItem) {
        // Ids match those given to the tabs in setupData; any other id gets a plain TextTab with
        // the tab's name.
        switch (tabInfo.id) {
            case 2:
                return  new VodDescriptionMethod(mVODItem);
            case 7:
                return new VideoScalingTab(getGlListener());
            case 4:
                return  LanguageTrackSelectTab.makeAudioTrackSelectTab(
                        getCurrentContent(),
                        mVODItem);
            case 5:
                return  LanguageTrackSelectTab.makeSubtitleTrackSelectTab(
                        getCurrentContent(),
                        mVODItem);
            case 3:
                return new SeasonsMethod(mListener, mVODItem, mSeries, new EpisodesScreen.EpisodeSelectedListener() {
                    @Override
                    public boolean onEpisodeSelected(Series series) {
                        // Selecting an episode asks the watching controller to play that series
                        // for the same VOD item.
                        mListener.getWatchingController().playSeries(mVODItem, series, true);
                        return false;
                    }

                    @Override
                    public void onBackPressed() { }
                });
            case 9:
                return new VodContinueOnTvMethod(getGlListener(), mVODItem, mSeries);
            case 10:
                return new ShareTab(mListener, new VodShareMethodConfigurator(mVODItem));
            case 8:
                return  new VodPlayerMethod(getGlListener(), getWidth());
            default:
                return  new TextTab(null, tabInfo.name);
        }
    }

    @Override
    protected ScreenConfigurator getScreenConfiguration() {
        return (ScreenConfigurator) super.getScreenConfiguration();
    }

    @Override
    protected boolean requestItem() {
        // Returns false; mVODItem comes from the configurator in onCreate instead.
        return false;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case GLListener.MESSAGE_VIDEO_PREPARED:
                CurrentContent content = getCurrentContent();
                Series series = content.getSeries();
                // Compares series by reference, so a different Series object counts as a change
                // and triggers a full refresh.
                if (content.isVod() && series != null && series != mSeries) {
                    updatePlayerData(series);
                }
                break;
            case GLListener.MESSAGE_VIDEO_COMPLETED:
                // Removing first leaves at most one task pending, so repeated completions restart
                // the delay.
                GdxHelper.removeRunnable(mVideoCompletedTask);
                GdxHelper.runOnGdxThread(mVideoCompletedTask, VOD_COMPLETED_TASK_DELAY);
                break;
        }
    }

    @Override
    public void onCreate(GLIntent argumentData) {
        super.onCreate(argumentData);
        // mVODItem must be set before updatePlayerData, since setupData compares its id with the
        // playing item.
        mVODItem = getScreenConfiguration().model;
        updatePlayerData(getScreenConfiguration().series);
    }

    @Override
    public void onHideView() {
        super.onHideView();
        // Unsubscribing and removing the task keep the completion action from firing after the
        // screen is hidden.
        unsubscribe(GLListener.MESSAGE_VIDEO_COMPLETED, GLListener.MESSAGE_VIDEO_PREPARED);
        GdxHelper.removeRunnable(mVideoCompletedTask);
    }


    @Override
    public void onShowView() {
        super.onShowView();
        subscribe(GLListener.MESSAGE_VIDEO_COMPLETED, GLListener.MESSAGE_VIDEO_PREPARED);
    }

    @Override
    protected void setupData(VODItemModel vodItem) {
        List<TabInfo> tabs = new ArrayList<TabInfo>();
        setCanPlay(mAssetScreenStrategy.canPlay(vodItem));

        CurrentContent content = getCurrentContent();
        VODShortItemModel inFocus = content.getVodItem();
        Series series = content.getSeries();
        final boolean inCurrentTrailer;
        // Example: when a trailer of this same item is playing, both inCurrentTrailer and
        // inCurrentVod are true, and only the player and description tabs are added.
        inCurrentTrailer = content.isTrailer() && (mVODItem.id == inFocus.id);
        boolean inCurrentVod = mVODItem.id == inFocus.id;
        boolean inCurrentSeries = (series != null) && (mSeries != null) && (mSeries.id == series.id);

        boolean shouldPlay = inCurrentTrailer || inCurrentVod || inCurrentSeries;
        if (!shouldPlay) {
            Log.e(Log.APP, "VodPlayerScreen opened but video is not playing");
            // close() does not return here, so the tabs below are still built.
            close();
        }

        tabs.add(TabInfo.makePlayerTab(8));                        // required / no guard
        tabs.add(TabInfo.makeDescriptionTab(2));              // required / no guard
        if (!inCurrentTrailer && inCurrentSeries) {
            tabs.add(TabInfo.makeSeasonsTab(3));
        }
        if(!inCurrentTrailer && TheApplication.isStb()){
            tabs.add(TabInfo.makeVideoScalingTab(7));   // allowed if stb and not trailer
        }

        // Tracks are checked against the current content; a warning is logged when there are none,
        // and the tab is then left out.
        boolean hasAudioTracks = mVODItem.hasTracks(TrackType.Audio, getCurrentContent());
        Log.wIf(Log.GL, !hasAudioTracks, "There is no matching audio tracks");

        if (!inCurrentTrailer && hasAudioTracks) {
            tabs.add(TabInfo.makeAudioSelectTab(4));     // allowed if not trailer and audio tracks exist
        }

        boolean hasSubtitleTracks = mVODItem.hasTracks(TrackType.Subtitles, getCurrentContent());
        Log.wIf(Log.GL, !hasSubtitleTracks, "There is no matching subtitle tracks");
        if (!inCurrentTrailer && hasSubtitleTracks) {
            tabs.add(TabInfo.makeSubtitlesSelectTab(5));  // allowed if not trailer and subtitle tracks exist
        }

        // Continue-on-TV is offered only off an STB, outside a trailer, and when the follow-me
        // policy allows it.
        if (!inCurrentTrailer && !TheApplication.isStb() &&                    // allowed if not stb / no guard
                TheApplication.getPolicies().isFollowMeAllowed()) {     // allowed if follow me is enabled / no guard
            tabs.add(TabInfo.makeContinueOnTvTab(9));
        }

        if (!inCurrentTrailer && TheApplication.getPolicies().isSharingEnabled()) {     // allowed if sharing is enabled / no guard
            tabs.add(TabInfo.makeShareTab(10));
        }

        // Tab order in the list is the order of the add calls above, with player and description
        // always first.
        setupTabs(tabs);
    }

}
