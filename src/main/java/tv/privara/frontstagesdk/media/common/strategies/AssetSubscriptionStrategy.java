/*
 * Governs an asset screen whose service sells subscriptions, where playability depends only on
 * whether the service is subscribed, not on the item. Tab 0 appears only for a subscribed service
 * that also allows unsubscribing, and tab 1 reads "show" or "rent serial". Pressing play does one
 * of four things: it starts a movie, starts the chosen series, scrolls to tab 3, or opens the
 * subscription screen for the service.
 */
package tv.privara.frontstagesdk.media.common.strategies;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.vod.services.AbstractVodService;
import tv.privara.frontstagesdk.media.common.AbstractAssetScreen;
import tv.privara.frontstagesdk.model.Series;
import tv.privara.frontstagesdk.model.VODItemModel;
import tv.privara.frontstagesdk.util.TextHelper;

public class AssetSubscriptionStrategy extends AssetScreenStrategies.AssetScreenStrategy {
    
    public AssetSubscriptionStrategy(GLListener glListener, AbstractAssetScreen assetScreen,
                                     AbstractVodService vodService) {
        super(glListener, assetScreen, vodService);
    }
    
    public boolean canPlay(VODItemModel vodItem) {
        // Every item of the service gets the same answer, so an item marked free still cannot play
        // until the service is subscribed.
        return mAbstractVodService.isSubscribed();
    }
    
    @Override
    public boolean shouldShowTab(int tabId, VODItemModel vodItem) {
        switch (tabId) {
            case 0: 
                boolean allowUnsubscribe = mAbstractVodService.isAllowUnsubscribe();
                return canPlay(vodItem) && allowUnsubscribe;
                
            default:
                return super.shouldShowTab(tabId, vodItem);
        }
    }

    public String getTabName(int tabId, VODItemModel vodItem) {
        switch (tabId) {
            case 1:
                return TextHelper.getUpperCaseString(canPlay(vodItem) ? R.string.vod_method_show :
                        R.string.vod_method_rent_serial);

            default:
            return super.getTabName(tabId, vodItem);
        }
    }

    @Override
    public void handlePlay(VODItemModel vodItem, Series targetSeries) {
        if (canPlay(vodItem)) {
            if (vodItem.movie) {
                mGLListener.getWatchingController().playMovie(vodItem, null, true);

            } else if (targetSeries != null) {
                mGLListener.getWatchingController().playSeries(vodItem, targetSeries, true);

            } else {
                // A series with no target series chosen sends the user to tab 3 of the asset
                // screen rather than starting playback.
                mAssetScreen.smootScrollToTab(3);
            }

        } else {
            // Launch subscription
            mGLListener.startScreen(GLListener.getScreenFactory().createVodSubscriptionScreenIntent(mAbstractVodService, vodItem));
        }
    }

}
