/*
 * Builds GLIntent objects that name a target screen class and, where needed, carry a screen
 * configurator holding that screen's input. Most methods create the intent and attach a
 * configurator obtained from the screen's static getter, from a new configurator object, or from
 * GLListener's configurator factory; a few delegate entirely to a screen's own createIntent. Some
 * methods also touch shared singletons before returning: MediaCategoryTracker for VOD category
 * state, ChannelsCache for channel availability, and TheApplication's trial-mode flag. Every
 * channels-list variant goes through createChannelsListScreenIntent, which can return null, so
 * callers of those methods must handle a null intent.
 */
package tv.privara.frontstagesdk.factories;

import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.account.AccountScreen;
import tv.privara.frontstagesdk.account.CostsScreen;
import tv.privara.frontstagesdk.account.PaymentMethodsScreen;
import tv.privara.frontstagesdk.authorization.PasswordRecoveryConfigurator;
import tv.privara.frontstagesdk.authorization.PhoneScreen;
import tv.privara.frontstagesdk.authorization.RegistrationConfigurator;
import tv.privara.frontstagesdk.authorization.screens.MainLoginScreen;
import tv.privara.frontstagesdk.cache.ChannelsCache;
import tv.privara.frontstagesdk.cache.vod.VodServices;
import tv.privara.frontstagesdk.cache.vod.services.AbstractVodService;
import tv.privara.frontstagesdk.channel.management.BlockingScreenConfigurator;
import tv.privara.frontstagesdk.channel.management.ChannelCategoriesScreen;
import tv.privara.frontstagesdk.channel.management.ChannelsListScreen;
import tv.privara.frontstagesdk.channel.management.FavoritesScreenConfigurator;
import tv.privara.frontstagesdk.channel.management.NumbersScreenConfigurator;
import tv.privara.frontstagesdk.channel.management.ParentalRatingScreenConfigurator;
import tv.privara.frontstagesdk.channel.management.ZappingScreenConfigurator;
import tv.privara.frontstagesdk.controller.auth.AuthManager;
import tv.privara.frontstagesdk.help.HelpScreen;
import tv.privara.frontstagesdk.help.guide.GuideScreen;
import tv.privara.frontstagesdk.hubmenu.HubScreen;
import tv.privara.frontstagesdk.media.MediaCategoryTracker;
import tv.privara.frontstagesdk.media.common.AbstractAssetScreen;
import tv.privara.frontstagesdk.media.common.ContentAssetScreen;
import tv.privara.frontstagesdk.media.common.ContentCategoriesScreen;
import tv.privara.frontstagesdk.media.common.ContentPlayerScreen;
import tv.privara.frontstagesdk.media.common.subscription.VodSubscriptionScreen;
import tv.privara.frontstagesdk.media.medialibrary.MediaLibraryScreen;
import tv.privara.frontstagesdk.media.svod.SVodTransitionScreen;
import tv.privara.frontstagesdk.media.vod.VodOrderScreen;
import tv.privara.frontstagesdk.members.MembersScreen;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.model.Series;
import tv.privara.frontstagesdk.model.ServiceModel;
import tv.privara.frontstagesdk.model.VODItemModel;
import tv.privara.frontstagesdk.model.VODShortItemModel;
import tv.privara.frontstagesdk.model.search.SearchResults;
import tv.privara.frontstagesdk.near.NearScreen;
import tv.privara.frontstagesdk.news.NewsScreen;
import tv.privara.frontstagesdk.program.ProgramTransitionScreen;
import tv.privara.frontstagesdk.program.methods.ProgramMethodsScreen;
import tv.privara.frontstagesdk.screens.ProgramListScreen;
import tv.privara.frontstagesdk.screens.QuickChannelInputScreen;
import tv.privara.frontstagesdk.search.SearchScreen;
import tv.privara.frontstagesdk.search.results.SearchResultScreen;
import tv.privara.frontstagesdk.subscription.ChannelSubscriptionScreen;
import tv.privara.frontstagesdk.watching.ui.transition.AbstractTransitionScreen;

public class GLBaseScreenFactory {
    
    public GLIntent createAccountScreenIntent() {
        return new GLIntent(AccountScreen.class);
    }
    
    /**
     * When resetCategories is true the shared MediaCategoryTracker is cleared first; when false it
     * keeps whatever category was last recorded. The configurator receives only the id and the
     * movie flag.
     */
    public GLIntent createAssetScreenIntent(long id, boolean movie, boolean resetCategories) {
        if (resetCategories) {
            MediaCategoryTracker.getInstance().reset();
        }
        AbstractAssetScreen.ScreenConfigurator configurator = new AbstractAssetScreen.ScreenConfigurator(id, movie);
        return new GLIntent(ContentAssetScreen.class, configurator);
    }
    
    /**
     * Unlike the id overload, this one never resets the tracker: it writes categoryId into the
     * shared MediaCategoryTracker before building the configurator. vodItem must be non-null,
     * since its id and movie fields are read directly.
     */
    public GLIntent createAssetScreenIntent(VODShortItemModel vodItem, int categoryId) {
        MediaCategoryTracker.getInstance().setCategoryId(categoryId);
        AbstractAssetScreen.ScreenConfigurator configurator = new AbstractAssetScreen.ScreenConfigurator(vodItem.id,
            vodItem.movie);
        return new GLIntent(ContentAssetScreen.class, configurator);
    }
    
    /**
     * Delegates to the id overload, so the tracker is reset only when resetCategories is true;
     * vodItem must be non-null.
     */
    public GLIntent createAssetScreenIntent(VODShortItemModel vodItem, boolean resetCategories) {
        return createAssetScreenIntent(vodItem.id, vodItem.movie, resetCategories);
    }
    
    /**
     * The configurator comes from MainLoginScreen.getConfigurator() and receives the error before
     * being attached. The error may be null; createHubIntent passes null when trial mode redirects
     * to login.
     */
    public GLIntent createAuthIntent(AuthManager.AuthError error) {
        GLIntent intent = new GLIntent(MainLoginScreen.class, false, false);
        MainLoginScreen.ScreenConfigurator configurator = MainLoginScreen.getConfigurator();
        configurator.setAuthError(error);
        intent.setScreenConfigurator(configurator);
        return intent;
    }
    
    /**
     * Goes through createChannelsListScreenIntent, so it returns null when no channels are cached.
     */
    public GLIntent createBlockingScreenIntent(GLListener listener) {
        return createChannelsListScreenIntent(listener, new BlockingScreenConfigurator(listener));
    }
    
    public GLIntent createChannelCategoriesScreenIntent() {
        return new GLIntent(ChannelCategoriesScreen.class);
    }
    
    public GLIntent createChannelSubscriptionScreenIntent(ChannelModel channel) {
        return createChannelSubscriptionScreenIntent(channel, null);
    }
    
    /**
     * Each setter returns the configurator, so the chained result is what gets attached;
     * relatedProgram may be null, as the one-argument overload passes.
     */
    public GLIntent createChannelSubscriptionScreenIntent(ChannelModel channel, ProgramModel relatedProgram) {
        GLIntent intent = new GLIntent(ChannelSubscriptionScreen.class);
        intent.setScreenConfigurator(ChannelSubscriptionScreen.getConfigurator().setChannelForSubscription(channel)
                .setRelatedProgram(relatedProgram));
        return intent;
    }
    
    /**
     * When ChannelsCache reports no channels, the listener is told through showErrorChannelsEmpty
     * and null is returned instead of an intent. This applies to the blocking, favorites, numbers,
     * parental rating and zapping variants. The listener must therefore be non-null whenever the
     * cache can be empty.
     */
    public GLIntent createChannelsListScreenIntent(GLListener listener,
        ChannelsListScreen.Configurator configurator) {
        if (ChannelsCache.getInstance().isChannelsAbsent()) {
            listener.showErrorChannelsEmpty();
            return null;
        }
        GLIntent intent = new GLIntent(ChannelsListScreen.class);
        intent.setScreenConfigurator(configurator);
        return intent;
    }
    
    /**
     * The VOD service is looked up by sourceName in the VodServices singleton when the intent is
     * created, and that service is passed to the configurator together with vodItem.
     */
    public GLIntent createContentCategoriesScreenIntent(String sourceName, VODShortItemModel vodItem) {
        return new GLIntent(ContentCategoriesScreen.class, new ContentCategoriesScreen.ScreenConfigurator(
                VodServices.getInstance().getVodService(sourceName), vodItem));
    }
    
    public GLIntent createCostsScreenIntent() {
        return new GLIntent(CostsScreen.class);
    }
    
    public GLIntent createFavoritesIntent(GLListener listener) {
        return createChannelsListScreenIntent(listener, new FavoritesScreenConfigurator(listener));
    }
    
    public GLIntent createHelpIntent() {
        return HelpScreen.createIntent();
    }
    
    public GLIntent createHelpIntent(int state) {
        return HelpScreen.createIntent(state);
    }
    
    /**
     * In trial mode a hub request is redirected to the login screen with no auth error. Otherwise
     * the hub intent uses the same two false flags as the login intent.
     */
    public GLIntent createHubIntent() {
        if (TheApplication.isTrialMode()) {
            return createAuthIntent(null);
        }
        
        return new GLIntent(HubScreen.class, false, false);
    }
    
    public GLIntent createMediaLibraryScreenIntent() {
        return new GLIntent(MediaLibraryScreen.class);
    }
    
    public GLIntent createMembersScreenIntent() {
        return new GLIntent(MembersScreen.class);
    }
    
    public GLIntent createNearScreenIntent() {
        return new GLIntent(NearScreen.class);
    }
    
    public GLIntent createNewsScreenIntent() {
        return NewsScreen.createIntent();
    }
    
    public GLIntent createNewsScreenIntent(String mode) {
        return NewsScreen.createIntent(mode);
    }
    
    public GLIntent createNumbersScreenIntent(GLListener listener) {
        return createChannelsListScreenIntent(listener, new NumbersScreenConfigurator(listener));
    }
    
    public GLIntent createParentalRatingScreenIntent(GLListener l) {
        return createChannelsListScreenIntent(l, new ParentalRatingScreenConfigurator(l));
    }
    
    /**
     * Shares PhoneScreen with createRegistrationScreenIntent; only the configurator type tells the
     * screen which flow to run.
     */
    public GLIntent createPasswordRecoveryScreenIntent() {
        GLIntent intent = new GLIntent(PhoneScreen.class);
        intent.setScreenConfigurator(new PasswordRecoveryConfigurator());
        return intent;
    }
    
    public GLIntent createPaymentMethodsScreenIntent() {
        return new GLIntent(PaymentMethodsScreen.class);
    }
    
    public GLIntent createPlayedChannelIntent(long channelId) {
        return createNearScreenIntent();
    }
    
    public GLIntent createProgramListScreenIntent() {
        return new GLIntent(ProgramListScreen.class);
    }
    
    /**
     * The configurator comes from the factory returned by
     * GLListener.getScreenConfiguratorFactory(), not from a static getter on ProgramMethodsScreen.
     */
    public GLIntent createProgramScreenIntent(ProgramModel program) {
        GLIntent intent = new GLIntent(ProgramMethodsScreen.class);
        intent.setScreenConfigurator(GLListener.getScreenConfiguratorFactory().getProgramMethodsScreenConfigurator()
                .setProgramModel(program));
        return intent;
    }
    
    /**
     * start is passed to the quick-input configurator as its initial channel text.
     */
    public GLIntent createQuickInputScreenIntent(String start) {
        GLIntent intent = new GLIntent(QuickChannelInputScreen.class);
        intent.setScreenConfigurator(QuickChannelInputScreen.getConfigurator().setChannel(start));
        return intent;
    }
    
    /**
     * Same PhoneScreen target as password recovery, but with a RegistrationConfigurator carrying
     * feeType.
     */
    public GLIntent createRegistrationScreenIntent(ServiceModel.FeeType feeType) {
        RegistrationConfigurator conf = new RegistrationConfigurator();
        conf.setFeeType(feeType);
        GLIntent intent = new GLIntent(PhoneScreen.class);
        intent.setScreenConfigurator(conf);
        return intent;
    }
    
    public GLIntent createSearchResultScreenIntent(SearchResults searchResults) {
        GLIntent intent = new GLIntent(SearchResultScreen.class);
        intent.setScreenConfigurator(SearchResultScreen.getConfigurator().setSearchResults(searchResults));
        return intent;
    }
    
    public GLIntent createSearchScreenIntent() {
        return SearchScreen.createIntent();
    }
    
    /**
     * Live-program overload: targets ProgramTransitionScreen with the currently playing program
     * and the callback.
     */
    public GLIntent createTransitionScreenIntent(ProgramModel program,
            AbstractTransitionScreen.TransitionCallback callback) {
        GLIntent intent = new GLIntent(ProgramTransitionScreen.class);
        intent.setScreenConfigurator(ProgramTransitionScreen.getScreenConfigurator().setCurrentPlaying(program)
                .setTransitionCallback(callback));
        return intent;
    }
    
    /**
     * VOD overload: targets SVodTransitionScreen, setting series, item and callback on one chained
     * configurator.
     */
    public GLIntent createTransitionScreenIntent(VODItemModel vodItem, Series series,
            AbstractTransitionScreen.TransitionCallback callback) {
        GLIntent intent = new GLIntent(SVodTransitionScreen.class);
        intent.setScreenConfigurator(SVodTransitionScreen.getScreenConfigurator().setSeries(series)
                .setVodItem(vodItem)
                .setTransitionCallback(callback));
        return intent;
    }
    
    public GLIntent createTutorialScreenIntent(boolean firstStart) {
        return new GLIntent(GuideScreen.class, GuideScreen.getConfigurator().setFirstStart(firstStart));
    }
    
    public GLIntent createVodOrderScreenIntent(VODItemModel vodItem) {
        GLIntent intent = new GLIntent(VodOrderScreen.class);
        intent.setScreenConfigurator(VodOrderScreen.getConfigurator().setVODItem(vodItem));
        return intent;
    }
    
    /**
     * Builds a new configurator on each call instead of taking one from a static getter.
     */
    public GLIntent createVodPlayerScreenIntent(VODItemModel vodItem, Series series) {
        ContentPlayerScreen.ScreenConfigurator configurator = new ContentPlayerScreen.ScreenConfigurator(vodItem,
            series);
        return new GLIntent(ContentPlayerScreen.class, configurator);
    }
    
    /**
     * When vodService is null, no configurator is built, relatedItem is ignored, and GLIntent
     * receives a null configurator.
     */
    public GLIntent createVodSubscriptionScreenIntent(AbstractVodService vodService, VODShortItemModel relatedItem) {
        VodSubscriptionScreen.ScreenConfigurator configurator = null;
        if (vodService != null) {
            configurator = VodSubscriptionScreen.getConfigurator().setService(vodService).setRelatedItem(relatedItem);
        }
        return new GLIntent(VodSubscriptionScreen.class, configurator);
    }
    
    public GLIntent createZappingScreenIntent(GLListener listener) {
        return createChannelsListScreenIntent(listener, new ZappingScreenConfigurator(listener));
    }
    
    /**
     * channelId is given to the zapping configurator; the empty-cache null return still applies.
     */
    public GLIntent createZappingScreenIntent(GLListener listener, long channelId) {
        return createChannelsListScreenIntent(listener, new ZappingScreenConfigurator(listener, channelId));
    }
}
