/*
 * Decides how an asset screen behaves for a rented item. An item can be played when it is
 * subscribed or free; otherwise pressing play opens the order screen for that item. Tab 0 is
 * always hidden, and tab 1 is labelled "show" or "rent movie" depending on whether the item can be
 * played. Other tabs fall back to the base strategy.
 */
package tv.privara.frontstagesdk.media.common.strategies;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.vod.services.AbstractVodService;
import tv.privara.frontstagesdk.media.common.AbstractAssetScreen;
import tv.privara.frontstagesdk.model.Series;
import tv.privara.frontstagesdk.model.VODItemModel;
import tv.privara.frontstagesdk.util.TextHelper;

public class AssetRentingStrategy extends AssetScreenStrategies.AssetScreenStrategy {

    public AssetRentingStrategy(GLListener glListener, AbstractAssetScreen assetScreen,
                                AbstractVodService abstractVodService) {
        super(glListener, assetScreen, abstractVodService);
    }

    /**
     * Playability is judged from the item itself, so a free item plays even without any
     * subscription.
     */
    public boolean canPlay(VODItemModel vodItem) {
        return vodItem.isSubscribed() || vodItem.free;
    }

    @Override
    public boolean shouldShowTab(int tabId, VODItemModel vodItem) {
        switch (tabId) {
            case 0:
                return false;

            default:
                return super.shouldShowTab(tabId, vodItem);
        }
    }

    @Override
    public String getTabName(int tabId, VODItemModel vodItem) {
        switch (tabId) {
            case 1:
                return TextHelper.getUpperCaseString(canPlay(vodItem) ? R.string.vod_method_show :
                        R.string.vod_method_rent_movie);

            default:
                return super.getTabName(tabId, vodItem);
        }
    }

    @Override
    public void handlePlay(VODItemModel vodItem, Series targetSeries) {
        if (canPlay(vodItem)) {
            mGLListener.getWatchingController().playMovie(vodItem, null, true);

        } else {
            // Launch rent
            mGLListener.startScreen(GLListener.getScreenFactory().createVodOrderScreenIntent(vodItem));
        }
    }

}
