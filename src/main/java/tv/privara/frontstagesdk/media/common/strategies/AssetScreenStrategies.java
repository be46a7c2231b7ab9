/*
 * Picks and builds the strategy that governs an asset screen for a VOD item. The service owning
 * the item is looked up, and the pay type it reports selects the subscription or the rent
 * strategy. A logo presenter that pulls the service's logo is then attached. The base strategy
 * holds the listener, screen and service that subclasses share, and gives defaults: every tab
 * shown, tab name "DEFAULT", no method actor and play always allowed. Subclasses must supply
 * handlePlay.
 */
package tv.privara.frontstagesdk.media.common.strategies;

import com.badlogic.gdx.k.a.b_2;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.cache.vod.VodServices;
import tv.privara.frontstagesdk.cache.vod.services.AbstractVodService;
import tv.privara.frontstagesdk.media.common.AbstractAssetScreen;
import tv.privara.frontstagesdk.model.Series;
import tv.privara.frontstagesdk.model.ServiceModel;
import tv.privara.frontstagesdk.model.VODItemModel;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.widget.ImageActor;

public class AssetScreenStrategies {
    
    public static AssetScreenStrategy getStrategy(VODItemModel vodItem, AbstractAssetScreen vodHierarchicalScreen) {
        AbstractVodService abstractVodService = VodServices.getInstance().getVodService(vodItem);
        GLListener glListener = vodHierarchicalScreen.getGlListener();
        Log.i(Log.GL, abstractVodService.getKey(), " service was choosed for asset screen: ", vodHierarchicalScreen);
        
        AssetScreenStrategy assetScreenStrategy = null;
        // The pay type reported by the service for this particular item decides which strategy
        // class is built.
        ServiceModel.PurchaseType payType = abstractVodService.getPayType(vodItem);
        switch (payType) {
            case SUBSCRIPTION:
                assetScreenStrategy = new AssetSubscriptionStrategy(glListener, vodHierarchicalScreen, abstractVodService);
                break;
            case RENT:
                assetScreenStrategy = new AssetRentingStrategy(glListener, vodHierarchicalScreen, abstractVodService);
                break;
        }
        
        // The presenter reads the logo from the service info on each call; setLogoPresenter calls
        // it once to test for null and again to add the actor to the screen.
        assetScreenStrategy.setLogoPresenter(new AssetScreenStrategy.LogoPresenter() {
            @Override
            public ImageActor getLogo(AbstractAssetScreen abstractAssetScreen) {
                return abstractVodService.getServiceInfo().getLogo();
            }
        });
        
        return assetScreenStrategy;
    }
    
    /**
     * Base of the per pay type strategies; its fields are set once in the constructor and read by
     * subclasses to reach the watching controller, the screen and the service.
     */
    public static abstract class AssetScreenStrategy {
        protected GLListener mGLListener;
        protected AbstractAssetScreen mAssetScreen;
        protected AbstractVodService mAbstractVodService;

        public AssetScreenStrategy(GLListener glListener, AbstractAssetScreen screen,
                                   AbstractVodService vodService) {
            this.mGLListener = glListener;
            this.mAssetScreen = screen;
            this.mAbstractVodService = vodService;
        }
        
        public AbstractVodService getVodService() {
            return mAbstractVodService;
        }
        
        /**
         * Decide is tab with id <code>tabId</code> should be shown.
         * 
         * @param tabId - id of tab
         * @return <b>true<b/> if tab should be shown
         */
        public boolean shouldShowTab(int tabId, VODItemModel vodItem) {
            return true;
        }
        
        public abstract void handlePlay(VODItemModel vodItem, Series targetSeries);
        
        @Deprecated
        /**
         * You can now call <code>setLogoPresenter</code> to display your logo
         */
        public void setLogo(AbstractAssetScreen assetScreen) {
        }
        
        /**
         * Adds the logo of the presenter to the asset screen, if there is one.
         */
        void setLogoPresenter(LogoPresenter logoPresneter) {
            // A null presenter or a null logo leaves the screen unchanged.
            if ((logoPresneter == null) || (logoPresneter.getLogo(mAssetScreen) == null)) {
                return;
            }
            mAssetScreen.addActor(logoPresneter.getLogo(mAssetScreen));
        }
        
        public interface LogoPresenter {
            ImageActor getLogo(AbstractAssetScreen assetScreen);
        }
        
        /**
         * The base class supplies no actor for any tab info, and neither subclass shown overrides
         * this.
         */
        public b_2 getMethod(AbstractAssetScreen.TabInfo tabInfo, VODItemModel vodItem) {
            return null;
        }
        
        public String getTabName(int tabId, VODItemModel vodItem) {
            return "DEFAULT";
        }
        
        /**
         * @return whether the item can be played right away.
         */
        public boolean canPlay(VODItemModel vodItem) {
            // The default lets any item play; both subclasses replace this check with their own
            // rule.
            return true;
        }
    }
}
