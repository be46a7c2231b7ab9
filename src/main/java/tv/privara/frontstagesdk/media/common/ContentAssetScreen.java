/*
 * Concrete asset screen. setupData builds the tab list from tabs the strategy allows and the item
 * supports, and starts on the details tab. getMethod asks the strategy for each tab view first and
 * falls back to built-in views chosen by tab id. Back handling sends recommended items to the
 * top-level screen and, when no pages are stacked, opens the content categories screen of the
 * item's service. A flag set on return from the episodes screen skips one asset reload.
 */
package tv.privara.frontstagesdk.media.common;

import com.badlogic.gdx.k.a.b_2;

import java.util.ArrayList;
import java.util.List;

import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.cache.RecommendationTracker;
import tv.privara.frontstagesdk.cache.RecommendationsCache;
import tv.privara.frontstagesdk.cache.vod.VodServices;
import tv.privara.frontstagesdk.media.svod.EpisodesScreen;
import tv.privara.frontstagesdk.media.tabs.SeasonsMethod;
import tv.privara.frontstagesdk.media.tabs.VodDescriptionMethod;
import tv.privara.frontstagesdk.media.tabs.VodGetMethod;
import tv.privara.frontstagesdk.media.tabs.VodUnsubscriptionMethod;
import tv.privara.frontstagesdk.model.Series;
import tv.privara.frontstagesdk.model.TrackType;
import tv.privara.frontstagesdk.model.VODItemModel;
import tv.privara.frontstagesdk.tabs.AbstractSelectTab;
import tv.privara.frontstagesdk.tabs.LanguageTrackSelectTab;
import tv.privara.frontstagesdk.tabs.TextTab;
import tv.privara.frontstagesdk.util.Log;

public class ContentAssetScreen extends AbstractAssetScreen {

    /**
     * Set when the episodes screen reports a back press. The next updateData consumes it, so
     * showing the view again skips one refetch of the asset.
     */
    private boolean mBackFromEpisodesScreen = false;

    public ContentAssetScreen(GLListener glListener) {
        super(glListener);
    }

    @Override
    protected b_2 getMethod(TabInfo info, final VODItemModel item) {
        // The strategy may supply a view for any tab id. Only when it returns null is the default
        // view built here.
        b_2 method = mAssetScreenStrategy.getMethod(info, item);
        if (method == null) {
            switch (info.id) {
                case TAB_UNSUBSCRIPTION:
                    return new VodUnsubscriptionMethod(item, getGlListener());
                case TAB_DETAILS:
                    // The details tab gets this screen's current canPlay value, and a poster click
                    // hands playback to the strategy with no series.
                    VodGetMethod getMethod = new VodGetMethod(item, canPlay(), getGlListener(), false);
                    getMethod.setPosterClickListener(new VodGetMethod.PosterClickListener() {
                        @Override
                        public void onPosterClicked(VODItemModel item, boolean fromGridOnly) {
                            mAssetScreenStrategy.handlePlay(item, null);
                        }
                    });
                    return getMethod;
                case TAB_DESCRIPTION:
                    return new VodDescriptionMethod(item);
                case TAB_SEASONS:
                    // Selecting an episode delegates playback to the strategy. It returns true
                    // only when the strategy reports that the item cannot be played.
                    return new SeasonsMethod(getGlListener(), item, null, new EpisodesScreen.EpisodeSelectedListener() {
                        @Override
                        public void onBackPressed() {
                            mBackFromEpisodesScreen = true;
                        }

                        @Override
                        public boolean onEpisodeSelected(Series series) {
                            mAssetScreenStrategy.handlePlay(item, series);
                            return !mAssetScreenStrategy.canPlay(item);
                        }
                    });
                case TAB_AUDIO_SELECT:
                    // Audio and subtitle track lists are shown read-only: no check marks and no
                    // selection.
                    AbstractSelectTab tab = LanguageTrackSelectTab.makeAudioTrackSelectTab(null, item);
                    tab.setShowCheck(false);
                    tab.setIsSelectable(false);
                    return tab;
                case TAB_SUBTITLE_SELECT:
                    AbstractSelectTab tabT = LanguageTrackSelectTab.makeSubtitleTrackSelectTab(null, item);
                    tabT.setShowCheck(false);
                    tabT.setIsSelectable(false);
                    return tabT;
                case TAB_TRAILER:
                    // The trailer tab is always built with the play flag true, whatever canPlay
                    // says. A poster click plays the trailer through the watching controller.
                    VodGetMethod trailerMethod = new VodGetMethod(item, true, getGlListener(), true);
                    trailerMethod.setPosterClickListener(new VodGetMethod.PosterClickListener() {
                        @Override
                        public void onPosterClicked(VODItemModel item, boolean fromGridOnly) {
                            getGlListener().getWatchingController().playTrailer(item, true);
                        }
                    });
                    return trailerMethod;
                // Any other id falls back to a plain text tab showing the tab name.
                default:
                    return new TextTab(null, info.name);
            }
        }
        return method;
    }

    @Override
    public boolean onBackPressed() {
        boolean result;

        // There are three cases. A recommended item records itself as the last related VOD and
        // goes to the top-level screen. An empty page stack with a loaded item opens the
        // categories of that item's VOD service. Anything else uses the parent's handling. The
        // first two cases return false.
        if (RecommendationsCache.getInstance().getTracker().isRecommended(mVODItem)) {
            RecommendationTracker.HubHelper.setLastRelatedVod(mVODItem);

            getGlListener().startTopLevelScreen();
            result = false;
        } else if (getGlListener().mStackPages.isEmpty()) {
            VODItemModel item = getVODItem();
            if (item != null) {
                String serviceKey = VodServices.getInstance().getVodService(mVODItem).getKey();
                startScreen(GLListener.getScreenFactory().createContentCategoriesScreenIntent(serviceKey, item));
                result = false;
            } else result = super.onBackPressed();
        } else result = super.onBackPressed();

        return result;
    }

    @Override
    public void onCreate(GLIntent intent) {
        super.onCreate(intent);
    }

    @Override
    protected void setupData(VODItemModel item) {
        // Watched metadata for a recommended item is tracked on every received item, before the
        // service-id check.
        RecommendationTracker tracker = RecommendationsCache.getInstance().getTracker();
        if (tracker.isRecommended(item)) {
            tracker.trackMetadataWatched(item.id);
        }

        List<?> vodServicesIds = item.getServicesIds();
        Log.eIf(Log.GL, vodServicesIds == null || vodServicesIds.isEmpty(), "Vod doesn't have serviceIds, don't show UI for this content");
        // An item without service ids returns before setupTabs, so the previous tabs and canPlay
        // remain. On a first load this leaves an empty tab list.
        if (vodServicesIds == null || vodServicesIds.isEmpty()) return;
        setCanPlay(mAssetScreenStrategy.canPlay(item));

        // Tabs are added in a fixed order, and each one needs strategy approval. Seasons also
        // needs a non-movie, audio and subtitles need matching tracks, and the trailer needs a
        // trailer. For example, a movie with audio tracks only, and every tab allowed, gets
        // [UNSUBSCRIPTION, DETAILS, DESCRIPTION, AUDIO_SELECT].
        List<TabInfo> tabs = new ArrayList<TabInfo>();
        if (mAssetScreenStrategy.shouldShowTab(TAB_UNSUBSCRIPTION, item)) {
            tabs.add(TabInfo.makeUnsubscriptionTab());
        }
        if (mAssetScreenStrategy.shouldShowTab(TAB_DETAILS, item)) {
            // The details tab takes its name from the strategy rather than a fixed string.
            tabs.add(TabInfo.makeTab(TAB_DETAILS, mAssetScreenStrategy.getTabName(TAB_DETAILS, item)));
        }
        if (mAssetScreenStrategy.shouldShowTab(TAB_DESCRIPTION, item)) {
            tabs.add(TabInfo.makeDescriptionTab(TAB_DESCRIPTION));
        }
        if (mAssetScreenStrategy.shouldShowTab(TAB_SEASONS, item) && !item.movie) {
            tabs.add(TabInfo.makeSeasonsTab(TAB_SEASONS));
        }
        if (mAssetScreenStrategy.shouldShowTab(TAB_AUDIO_SELECT, item) && item.hasTracks(TrackType.Audio, null)) {
            tabs.add(TabInfo.makeAudioSelectTab(TAB_AUDIO_SELECT));
        }
        if (mAssetScreenStrategy.shouldShowTab(TAB_SUBTITLE_SELECT, item) && item.hasTracks(TrackType.Subtitles, null)) {
            tabs.add(TabInfo.makeSubtitlesSelectTab(TAB_SUBTITLE_SELECT));
        }
        if (mAssetScreenStrategy.shouldShowTab(TAB_TRAILER, item) && item.hasTrailer()) {
            tabs.add(TabInfo.makeTrailerTab(TAB_TRAILER));
        }

        setupTabs(tabs);
        // If the strategy hid the details tab, getStartTabIndex finds no match and falls back to
        // the parent's index.
        setStartTabId(TAB_DETAILS);
    }

    @Override
    protected void updateData() {
        // The flag is consumed, so only one update is skipped after returning from the episodes
        // screen.
        if (mBackFromEpisodesScreen) {
            mBackFromEpisodesScreen = false;
        } else {
            super.updateData();
        }
    }
}
