/*
 * Turns a clicked hub item id into a screen intent from the application's screen factory and
 * starts it on the given listener. The ids are tested in two chains. In the first, a match only
 * builds an intent, which is started once after the chain if it is non-null. In the second, the
 * follow-me, payment and notifications ids start their screen at once. The two chains test
 * different ids, so a click starts at most one screen, and an id neither chain matches does
 * nothing.
 */
package tv.privara.frontstagesdk.cache.hub;

import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.cache.vod.VodServices;

public class DefaultHubItemClickListener implements HubItemModel.HubItemClickListener {

	@Override
	public void onHubItemClicked(GLListener listener, int id) {
		GLIntent intent = null;
		
		// intent stays null unless a branch below matches it.
		if (id == HubBuilder.BLOCKING_ID) {
			intent = GLListener.getScreenFactory().createBlockingScreenIntent(listener);
		}
		else if (id == HubBuilder.ALL_CHANNELS_ID) {
			intent = GLListener.getScreenFactory().createZappingScreenIntent(listener);
		}
		else if (id == HubBuilder.NUMBERS_ID) {
			intent = GLListener.getScreenFactory().createNumbersScreenIntent(listener);
		}
		else if (id == HubBuilder.PR_ID) {
			intent = GLListener.getScreenFactory().createParentalRatingScreenIntent(listener);
		}
		else if (id == HubBuilder.FAV_CHANNELS_ID) {
			intent = GLListener.getScreenFactory().createFavoritesIntent(listener);
		}
		else if (id == HubBuilder.MEMBERS_ID) {
			intent = GLListener.getScreenFactory().createMembersScreenIntent();

		}
		else if (id == HubBuilder.TV_ID) {
			intent = GLListener.getScreenFactory().createNearScreenIntent();
		}
		else if (id == HubBuilder.LIST_ID) {
			intent = GLListener.getScreenFactory().createProgramListScreenIntent();
		}
		else if (id == HubBuilder.CATEGORIES_ID) {
			intent = GLListener.getScreenFactory().createChannelCategoriesScreenIntent();
		}
		else if (id == HubBuilder.ACCOUNT_ID) {
			intent = GLListener.getScreenFactory().createAccountScreenIntent();
		}
		else if (id == HubBuilder.NEWS_ID) {
			intent = GLListener.getScreenFactory().createNewsScreenIntent();
		}
		else if (id == HubBuilder.SEARCH_ID) {
			intent = GLListener.getScreenFactory().createSearchScreenIntent();
		}
		else if (id == HubBuilder.MEDIA_ID) {
			intent = GLListener.getScreenFactory().createMediaLibraryScreenIntent();
		}
		else if (id == HubBuilder.TUTORIAL_ID) {
			// Several ids share createHelpIntent and differ only in the integer argument.
			intent = GLListener.getScreenFactory().createHelpIntent(0);
		}
		else if (id == HubBuilder.INFO_ID) {
			intent = GLListener.getScreenFactory().createHelpIntent(1);
		}
		else if (id == HubBuilder.CONTACTS_ID) {
			intent = GLListener.getScreenFactory().createHelpIntent(4);
		}
		else if (id == HubBuilder.LANGUAGE_ID) {
			intent = GLListener.getScreenFactory().createHelpIntent(2);
		}
		else if (id == HubBuilder.LOGOUT_ID) {
			intent = GLListener.getScreenFactory().createHelpIntent(5);
		}
		else if (id == HubBuilder.CHANNEL_SUBSCRIPTION_ID) {
			intent = GLListener.getScreenFactory().createChannelSubscriptionScreenIntent(null);
		}
		else if (id == HubBuilder.VOD_ID) {
			// Opens the catalog for VodServices.VOD_SERVICE_KEY; per-service VOD items built by
			// HubBuilder carry their own listener and key instead.
			intent = GLListener.getScreenFactory().createContentCategoriesScreenIntent(VodServices.VOD_SERVICE_KEY, null);
		}
		else if (id == HubBuilder.VOD_SUBSCRIPTION_ID) {
			intent = GLListener.getScreenFactory().createVodSubscriptionScreenIntent(null, null);
		}
		// intent is null here for ids handled only by the second chain below, and for unknown ids.
		if (intent != null)
			listener.startScreen(intent);
		
		if (id == HubBuilder.FOLLOWME_ID) {
			intent = GLListener.getScreenFactory().createHelpIntent(6);
			listener.startScreen(intent);
		}
		else if (id == HubBuilder.PAYMENT_ID) {
			intent = GLListener.getScreenFactory().createPaymentMethodsScreenIntent();
			listener.startScreen(intent);
		}
		else if (id == HubBuilder.NOTIFICATIONS_ID) {
			intent = GLListener.getScreenFactory().createHelpIntent(3);
			listener.startScreen(intent);
		}
	}
}
