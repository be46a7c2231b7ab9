/*
 * Plays a single movie. prepare() orders the item through its service, keeps any ticket returned
 * and marks the content prepared. When the player reports the video prepared, a kept ticket starts
 * an order confirmation whose result updates the item's endVal and resets the order and VOD caches
 * on the Gdx thread. Completion switches back to a channel and may open the category or top-level
 * screen. The start seek and saved bookmark both use the item's lastBookmarkPosition.
 */
package tv.privara.frontstagesdk.watching.content.refactoring.vodcontent;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.cache.BookmarkCache;
import tv.privara.frontstagesdk.cache.RecommendationTracker;
import tv.privara.frontstagesdk.cache.RecommendationsCache;
import tv.privara.frontstagesdk.cache.orders.OrderedVodCache;
import tv.privara.frontstagesdk.cache.vod.VodCache;
import tv.privara.frontstagesdk.cache.vod.VodServices;
import tv.privara.frontstagesdk.cache.vod.services.AbstractVodService;
import tv.privara.frontstagesdk.model.Bookmark;
import tv.privara.frontstagesdk.model.Entity;
import tv.privara.frontstagesdk.model.PricingMatrix;
import tv.privara.frontstagesdk.model.VODItemModel;
import tv.privara.frontstagesdk.model.VODTicket;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.watching.WatchingControllerImpl;
import tv.privara.frontstagesdk.watching.content.refactoring.VideoType;

public class MovieContent extends AbstractVodContent {

    /**
     * Kept from onOrderFinished until onVideoPrepared; null means there is no order to confirm.
     */
    private VODTicket mTicket;
    /**
     * Id of the last confirmation request, cancelled before a new one is sent so two confirmations
     * never run at once.
     */
    private String mConfirmOrderVodRequestId;

    public MovieContent(WatchingControllerImpl watchingController, VODItemModel vodItem, PricingMatrix pricingMatrix) {
        super(watchingController, vodItem, pricingMatrix);
    }

    @Override
    public void completeVideo(boolean completed) {
        final VODItemModel vodItem = getVodItem();
        WatchingControllerImpl watchingController = getWatchingController();
        // Read before switching to a channel, so the check reflects the layer at the moment of
        // completion.
        boolean wasAlreadyWatched = watchingController.getGLListener().getCurrentLayer() == GLListener.LayerType.WATCHING;

        watchingController.playLastOrAnyAvailableChannel(false);

        // do not return in selection in the case when top layer is watching with content being prepared in background
        if (!completed || wasAlreadyWatched) {
            // When playback completed while another layer was on top, only the channel switch
            // above happens and no screen is opened.
            RecommendationTracker tracker = RecommendationsCache.getInstance().getTracker();
            // Items that aren't recommended open the category screen of their own service;
            // recommended ones are recorded as the last related VOD and lead to the top-level
            // screen.
            if (!tracker.isRecommended(vodItem)) {
                String serviceKey = VodServices.getInstance().getVodService(vodItem).getKey();
                startClearTopIntent(GLListener.getScreenFactory().createContentCategoriesScreenIntent(serviceKey, vodItem));
            } else {
                RecommendationTracker.HubHelper.setLastRelatedVod(vodItem);
                startTopLevelScreen();
            }
        }
    }

    @Override
    public long getStartSeek() {
        return getVodItem().lastBookmarkPosition;
    }

    @Override
    public VideoType getVideoType() {
        return VideoType.VodMovie;
    }

    @Override
    public String getVideoUrl() {
        return getVodItem().srcAssetFile;
    }

    @Override
    protected void prepare() {
        super.prepare();

        final VODItemModel vodItem = getVodItem();
        final AbstractVodService vodService = getVodService();

        vodService.prepareAndOrder(vodItem, getOwner(), getPricingMatrix(), new AbstractVodService.VodOrderCallback() {
            @Override
            public void onError(final VODItemModel requestedEntity, ExceptionWithErrorCode exception) {
                notifyError(exception);
            }

            @Override
            public void onOrderFinished(VODItemModel requestedEntity, final VODTicket ticket, boolean fromCache) {
                // The VOD cache for the service is reset only when the order came from a fresh
                // request, not from cache.
                if (!fromCache) {
                    VodCache.getInstance().reset(vodService);
                }
                // save ticket to handle later onVideoPrepared event for the specified entity
                if (ticket != null) {
                    // A null ticket leaves any earlier ticket in place.
                    mTicket = ticket;
                }
                // Preparation is reported whether or not a ticket came back.
                MovieContent.this.contentPrepared();
            }
        });
    }

    private void confirmOrderVod() {
        RequestManager.cancelRequestsByIds(mConfirmOrderVodRequestId);

        final VODItemModel vodItem = getVodItem();
        Entity owner = getOwner();
        // Logs an error when there is no owner, but still sends the request with owner id 0.
        Log.eIf(Log.CONTROLLER, owner == null, "There is no owner");
        // mTicket must be non-null here; the only caller checks it before calling.
        mConfirmOrderVodRequestId = RequestManager.confirmOrderVod(mTicket.orderId, owner != null ? owner.id : 0, new RequestResultReceiver() {
            @Override
            public void onRequestError(BaseRequest<?> request, String requestTag, ExceptionWithErrorCode error, long startTimestamp, int triesLeft) {
                notifyError(error);
            }

            @Override
            public void onRequestFinished(BaseRequest<?> request, String requestTag, Object result, long startTimestamp, int triesLeft) {
                // The result is cast to VODTicket and its endVal copied onto the item being
                // played.
                vodItem.endVal = ((VODTicket) result).endVal;

                // reset the caches so that the ordered lists get updated
                GdxHelper.runOnGdxThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both resets are posted to the Gdx thread.
                        OrderedVodCache.getInstance().reset();
                        VodCache.getInstance().reset();
                    }
                });
            }
        }, this);
    }

    @Override
    protected void onVideoPrepared() {
        super.onVideoPrepared();
        notifyServiceVideoPrepared(false);
        if (mTicket != null) {
            confirmOrderVod();
        }
        // Cleared after the confirmation has read orderId, so each ticket is confirmed at most
        // once.
        mTicket = null;
    }

    @Override
    public void saveBookmarks() {
        super.saveBookmarks();

        final VODItemModel vodItem = getVodItem();

        long duration = getDuration();
        long position = getPosition();
        // With duration 100000 and position 95000, 95000 > 90000 gives a bookmark of 0; position
        // 80000 is saved as 80000.
        long bookmark = (position > duration - RESET_BOOKMARK_OFFSET) ? 0 : position;
        vodItem.lastBookmarkPosition = bookmark;
        BookmarkCache.getInstance().saveBookmark(vodItem.id, Bookmark.ContentType.VOD, bookmark);
    }
}
