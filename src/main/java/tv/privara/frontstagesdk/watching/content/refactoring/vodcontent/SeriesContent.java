/*
 * Plays one episode of a series item. prepare() asks the item's service to prepare the episode and
 * then marks the content prepared. On completion it fetches the item's episodes and finds the one
 * after the current episode. It plays that episode at once, or through a transition screen when
 * the watching layer is on top, and otherwise falls back to a channel and a selection screen.
 * Start seek and bookmarks are kept per episode under the SERIES content type, and equality needs
 * the same item and the same episode.
 */
package tv.privara.frontstagesdk.watching.content.refactoring.vodcontent;

import java.util.List;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.cache.BookmarkCache;
import tv.privara.frontstagesdk.cache.RecommendationTracker;
import tv.privara.frontstagesdk.cache.RecommendationsCache;
import tv.privara.frontstagesdk.cache.vod.VodCache;
import tv.privara.frontstagesdk.cache.vod.VodServices;
import tv.privara.frontstagesdk.cache.vod.services.AbstractVodService;
import tv.privara.frontstagesdk.model.Bookmark;
import tv.privara.frontstagesdk.model.Series;
import tv.privara.frontstagesdk.model.VODItemModel;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.watching.WatchingControllerImpl;
import tv.privara.frontstagesdk.watching.content.refactoring.ContentFactory;
import tv.privara.frontstagesdk.watching.content.refactoring.VideoType;
import tv.privara.frontstagesdk.watching.content.refactoring.bshelper.BsVideoContentHelper;
import tv.privara.frontstagesdk.watching.content.refactoring.bshelper.PlaybackState;
import tv.privara.frontstagesdk.watching.ui.transition.AbstractTransitionScreen;

public class SeriesContent extends AbstractVodContent {

    /**
     * The episode being played; getVideoUrl, getStartSeek, saveBookmarks and equals dereference
     * it, so it must not be null.
     */
    private Series mSeries;

    // a helper that also puts the episode id into the playback state
    private BsSeriesVideoHelper mBsSeriesVideoHelper = new BsSeriesVideoHelper();

    protected class BsSeriesVideoHelper extends BsVodVideoHelper {

        protected BsSeriesVideoHelper() {
            super();
        }

        @Override
        public void onStart(PlaybackState playbackState) {
            super.onStart(playbackState);
            // Resolves to this class's override, which returns mSeries, so the episode id goes in
            // as the file id.
            Series series = getSeries();
            if (series != null) {
                playbackState.setFileId(series.id);
            }
        }
    }

    public SeriesContent(WatchingControllerImpl watchingController, VODItemModel vodItem, Series series) {
        // Passes no pricing matrix, so checkMemberAccess decides only by member access, giving
        // ALLOWED or AGE.
        super(watchingController, vodItem, null);

        mSeries = series;
    }

    @Override
    public void completeVideo(boolean completed) {
        final VODItemModel vodItem = getVodItem();
        boolean wasAlreadyWatched = getWatchingController().getGLListener().getCurrentLayer() == GLListener.LayerType.WATCHING;

        if (completed) {
            // The layer check is copied into a final local so the callback can read it.
            final boolean isFinal = wasAlreadyWatched;

            VodCache.getInstance().getEpisodes(vodItem, new VodCache.ResultReceiver<List<Series>>() {
                @Override
                public void onError(ExceptionWithErrorCode exception) {
                    Log.e(Log.GL, exception);
                    notifyError(exception);
                }

                @Override
                public void onReceive(List<Series> episodes) {
                    // A null result, meaning no episode follows, falls back to the channel.
                    final Series next = Series.findNextSeries(mSeries, episodes);
                    if (next != null) {
                        // With the watching layer on top, a transition screen lets the user cancel
                        // to a channel or play the next episode keeping screens; otherwise the
                        // next episode starts at once without keeping screens.
                        if (isFinal) {
                            startClearTopIntent(GLListener.getScreenFactory().createTransitionScreenIntent(vodItem, mSeries, new AbstractTransitionScreen.TransitionCallback() {
                                @Override
                                public void onCanceled() {
                                    playChannel();
                                }

                                @Override
                                public void onPlayNext() {
                                    playNextSeries(vodItem, next, true);
                                }
                            }));
                        } else {
                            playNextSeries(vodItem, next, false);
                        }
                    } else {
                        playChannel();
                    }
                }
            });
        } else {
            playChannel();
        }
    }

    /**
     * Same return path as a finished movie: switch to a channel, then open the category screen or,
     * for recommended items, the top-level screen.
     */
    private void playChannel() {
        final VODItemModel vodItem = getVodItem();
        getWatchingController().playLastOrAnyAvailableChannel(false);

        RecommendationTracker tracker = RecommendationsCache.getInstance().getTracker();
        if (!tracker.isRecommended(vodItem)) {
            String serviceKey = VodServices.getInstance().getVodService(vodItem).getKey();
            startClearTopIntent(GLListener.getScreenFactory().createContentCategoriesScreenIntent(serviceKey, vodItem));
        } else {
            RecommendationTracker.HubHelper.setLastRelatedVod(vodItem);
            startTopLevelScreen();
        }
    }

    private void playNextSeries(final VODItemModel vodItem, Series series, boolean keepCurrentScreens) {
        // Builds the next episode's content for the same item and hands it to the controller with
        // the given keep-screens flag.
        ContentFactory contentFactory = new ContentFactory(getWatchingController());
        getWatchingController().playContent(contentFactory.playSeries(vodItem, series), keepCurrentScreens, false);
    }

    @Override
    public VideoType getVideoType() {
        return VideoType.VodSeries;
    }

    @Override
    public String getVideoUrl() {
        return mSeries.srcAssetFile;
    }

    @Override
    protected void prepare() {
        super.prepare();
        AbstractVodService vodService = getVodService();
        vodService.prepareEpisode(mSeries, new AbstractVodService.PrepareCallback<Series>() {
            @Override
            public void onError(Series requestedEntity, ExceptionWithErrorCode exception) {
                notifyError(exception);
            }

            @Override
            public void onPrepared(Series requestedEntity) {
                // Reported only after the service has prepared the episode; an error goes to
                // notifyError instead.
                contentPrepared();
            }
        });
    }

    @Override
    protected void onVideoPrepared() {
        super.onVideoPrepared();
        // Episodes report the prepared video to analytics with the proxy flag set to false, as
        // movies do.
        notifyServiceVideoPrepared(false);
    }

    @Override
    public void saveBookmarks() {
        super.saveBookmarks();

        long duration = getDuration();
        long position = getPosition();
        // Same rule as movies: with duration 100000, a position above 90000 is saved as 0.
        long bookmark = (position > duration - RESET_BOOKMARK_OFFSET) ? 0 : position;
        mSeries.lastBookmarkPosition = bookmark;
        // Stored under the episode id rather than the item id, so each episode resumes on its own.
        BookmarkCache.getInstance().saveBookmark(mSeries.id, Bookmark.ContentType.SERIES, bookmark);
    }

    @Override
    public Series getSeries() {
        return mSeries;
    }

    @Override
    public BsVideoContentHelper getBsVideoContentHelper() {
        return mBsSeriesVideoHelper;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // super.equals already checks the class and item id; episodes are then compared with
        // Series.equals.
        if (!super.equals(o)) return false;

        SeriesContent that = (SeriesContent) o;
        return mSeries.equals(that.mSeries);
    }

    @Override
    public long getStartSeek() {
        // Resumes from the episode's own bookmark, not the item's.
        return mSeries.lastBookmarkPosition;
    }
}
