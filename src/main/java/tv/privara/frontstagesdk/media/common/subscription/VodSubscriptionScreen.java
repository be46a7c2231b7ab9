/*
 * Shows one tab per VOD service that can be subscribed manually, and lets the user subscribe to or
 * unsubscribe from the active tab's service through a clickable hint popup. onCreate reads the
 * optional target service and related item from the configurator, builds the page and header
 * adapters, and opens on the target's tab when that service is in the list. Clicking the hint asks
 * for payment confirmation. processSubscriptionChanging then resets caches, shows a spinner and
 * asks VodServices to change the subscription, with this screen as listener. onSubscriptionChanged
 * refreshes the hint and headers, and onError shows the error; both dismiss the spinner.
 */
package tv.privara.frontstagesdk.media.common.subscription;

import com.badlogic.gdx.k.a.b_2;

import java.util.List;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.cache.RecommendationTracker;
import tv.privara.frontstagesdk.cache.RecommendationsCache;
import tv.privara.frontstagesdk.cache.orders.OrderedVodCache;
import tv.privara.frontstagesdk.cache.vod.VodCache;
import tv.privara.frontstagesdk.cache.vod.VodServices;
import tv.privara.frontstagesdk.cache.vod.services.AbstractVodService;
import tv.privara.frontstagesdk.members.SubscriptionPaymentConfirmation;
import tv.privara.frontstagesdk.model.VODShortItemModel;
import tv.privara.frontstagesdk.subscription.SubscriptionHeaderItem;
import tv.privara.frontstagesdk.tabs.AbstractTabScreen;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.AbstractListHeaderItem;
import tv.privara.frontstagesdk.widget.ListHeader;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;
import tv.privara.frontstagesdk.widget.popupcontrols.popups.SpinnerPopup;

public class VodSubscriptionScreen extends AbstractTabScreen implements AbstractVodService.SubscriptionListener {
    public static String HINT = PopupMessage.makeTag(VodSubscriptionScreen.class, "HINT");
    private static String ERROR_TAG = PopupMessage.makeTag(VodSubscriptionScreen.class, "ERROR_TAG");
    
    private VodSubscriptionAdapter mAdapter;
    /**
     * Service whose tab is opened first, taken from the configurator; it is null when none was
     * set.
     */
    private AbstractVodService mServiceToAction;
    private SubscriptionPaymentConfirmation mSubscriptionPaymentConfirmation = new SubscriptionPaymentConfirmation();
    private SpinnerPopup mSpinnerPopup = new SpinnerPopup();
    /**
     * Item that led the user here; it is used only to report a subscription to the recommendation
     * tracker.
     */
    private VODShortItemModel mRelatedVodItem = null;
    
    public static VodSubscriptionScreen.ScreenConfigurator getConfigurator() {
        return new VodSubscriptionScreen.ScreenConfigurator();
    }
    
    public VodSubscriptionScreen(GLListener listener) {
        super(listener);
    }
    
    /**
     * Called from both result callbacks to close the spinner opened by processSubscriptionChanging
     * and to fade popup messages.
     */
    private void onRequestRetrieved() {
        mSpinnerPopup.dismiss();
        PopupMessagesController.getInstance().fadeMessages(true, true);
    }

    /**
     * Calls <code>showHint</code> after subscription status change is successfuly done 
     */
    private void processSubscriptionChanging(final boolean toSubscribe, final AbstractVodService abstractVodService) {

        if (!toSubscribe) {
            // Only an unsubscribe resets the ordered VOD cache; a subscribe leaves it untouched.
            OrderedVodCache.getInstance().reset();
        }
        
        // Track the subscription for a recommended related item
        RecommendationTracker recommendationTracker = RecommendationsCache.getInstance().getTracker();
        // The tracker is told only when all of these hold: the user is subscribing, a related item
        // was passed in, the service covers that item, and the tracker reports it as recommended.
        // For example, unsubscribing with a recommended related item tracks nothing.
        if (toSubscribe && (mRelatedVodItem != null) && abstractVodService.relatedWith(mRelatedVodItem)
                && recommendationTracker.isRecommended(mRelatedVodItem)) {
            recommendationTracker.trackSubscribed(mRelatedVodItem.id);
        }
        
        // The full-item cache for this service is reset before the request is sent, whatever its
        // outcome.
        VodCache.getInstance().reset(VodCache.Type.FULL_ITEMS, abstractVodService);

        mSpinnerPopup.show();
        // Results come back to this screen as the SubscriptionListener, through
        // onSubscriptionChanged or onError, and each of these dismisses the spinner.
        VodServices.getInstance().changeSubscriptionForService(toSubscribe, abstractVodService, this);
  
        PopupMessagesController.getInstance().fadeMessages(false, true);
    }

    private void showHint() {
        // No adapter exists when onCreate found no services, so no hint is shown.
        if (null == mAdapter) {
            // Nothing to do
            return;
        }
        
        final AbstractVodService actualVodService = (AbstractVodService) mAdapter.getItem(getActivePageIndex());
        // The hint offers the opposite of the service's current state: subscribe when it is not
        // subscribed, unsubscribe when it is.
        final boolean toSubscribe = !actualVodService.isSubscribed();

        String title = TextHelper.getServiceSubscriptionPrice(actualVodService)
                .replace("(", "").replace(")", "");
        boolean householdActive = TheApplication.getAuthManager().getUser().isHouseholdActive();
        // Subscribing with an active household uses the rent serial text, subscribing with an
        // inactive household uses the suspended hint, and unsubscribing uses the unsign text.
        String message = TextHelper.getString(toSubscribe ?
                (householdActive ? R.string.vod_method_rent_serial : R.string.subscription_impossible_service_suspended_hint_body) : R.string.vod_unsign);

        PopupMessagesController.show(title, message, HINT, new PopupMessage.MessageClickListener() {
                    @Override
                    public boolean onMessageClick(boolean fromMouse, PopupMessage popupMessage) {
                        // Only mouse clicks act, and the listener returns false in every case.
                        if (fromMouse) {
                            // Unsubscribing is allowed whatever the household state; subscribing
                            // needs an active household, and otherwise only a warning is logged.
                            if (!toSubscribe || householdActive) {
                                // Show confirmation dialogue and continue once it is granted
                                mSubscriptionPaymentConfirmation.confirmSubscription(toSubscribe,
                                        new SubscriptionPaymentConfirmation.Callback() {
                                            @Override
                                            public void onGranted() {
                                                processSubscriptionChanging(toSubscribe, actualVodService);
                                            }
                                        });
                                
                            } else {
                                Log.w(Log.CONTROLLER, "Not active household can't subscribe");
                            }
                        }
                        return false;
                    }
                }
        );
    }

    @Override
    protected ScreenConfigurator getScreenConfiguration() {
        return (VodSubscriptionScreen.ScreenConfigurator)super.getScreenConfiguration();
    }

    @Override
    public void onCreate(GLIntent intent) {
        super.onCreate(intent);
        if (getScreenConfiguration() != null) {
            mServiceToAction = getScreenConfiguration().getService();
            mRelatedVodItem = getScreenConfiguration().getRelatedVodItem();
        }
        
        mSpinnerPopup.setCancelable(false);

        final List<AbstractVodService> abstractVodServices = VodServices.getInstance().getManualSubscribeServices();
        // Logs a warning when the list is null or empty; in that case no adapter is set, and
        // showHint later returns early.
        Log.wIf(Log.GL, abstractVodServices == null || abstractVodServices.size() <= 0,
                "There are no vod services");
        
        if (abstractVodServices != null && abstractVodServices.size() > 0) {
            
            mAdapter = new VodSubscriptionAdapter(abstractVodServices);
            
            int activeTab = getStartTabIndex();
            if (mServiceToAction != null) {
                // A target service missing from the list keeps the tab from getStartTabIndex; an
                // indexOf result of 2, for example, opens the third tab.
                int index = abstractVodServices.indexOf(mServiceToAction);
                if (index != -1) {
                    activeTab = index;
                }
            }

            setTitlesAdapter(new ListHeader.TitlesAdapter() {
                @Override
                public AbstractVodService getItem(int position) {
                    return abstractVodServices.get(position);
                }

                @Override
                public AbstractListHeaderItem getActor(int position, b_2 inflatedeActor) {
                    // Reuses a header item that is passed in and creates one only when none is
                    // given; its text comes from the page adapter and its mark from the service's
                    // subscribed state.
                    SubscriptionHeaderItem item = (SubscriptionHeaderItem) inflatedeActor;
                    if (item == null) {
                        item = new SubscriptionHeaderItem(null);
                    }
                    item.setText(mAdapter.getPageTitle(position));
                    item.setMark(getItem(position).isSubscribed());
                    return item;
                }

                @Override
                public int getItemCount() {
                    return abstractVodServices.size();
                }
            });
            
            setAdapter(mAdapter, activeTab);
        }
    }

    @Override
    public void onError(AbstractVodService abstractVodService, ExceptionWithErrorCode invocationError) {
        onRequestRetrieved();
        PopupMessagesController.show(invocationError, ERROR_TAG);
    }

    @Override
    public void onHideView() {
        super.onHideView();
        PopupMessagesController.getInstance().fadeMessages(true, true);
        PopupMessagesController.hideAllTags(HINT, ERROR_TAG);
    }

    @Override
    public void onShowView() {
        super.onShowView();
        showHint();
    }

    @Override
    public void onSubscriptionChanged(AbstractVodService abstractVodService) {
        onRequestRetrieved();
        showHint();
        // The hint is rebuilt from the service's new state, so the next click offers the reverse
        // action.
        updateTitles();
    }
    
    @Override
    protected void onTabChanged(int tabId, int prevTabId) {
        super.onTabChanged(tabId, prevTabId);
        // Switching tabs removes any error popup left from the previous service and shows the hint
        // for the newly active page.
        PopupMessagesController.hideAllTags(ERROR_TAG);
        showHint();
    }
    
    /**
     * Built by getConfigurator; the setters return this so calls can chain. Values left unset stay
     * null, which onCreate and processSubscriptionChanging treat as no target service and no
     * related item.
     */
    public static class ScreenConfigurator implements AbstractScreen.ScreenConfigurator {
        private AbstractVodService mService;
        private VODShortItemModel mRelatedVodItem;
        
        public AbstractVodService getService() {
            return mService;
        }
        
        public VODShortItemModel getRelatedVodItem() {
            return mRelatedVodItem;
        }
        
        /**
         * Notify that some <code>vodItem</code> has brought to current screen and need to be registered as abstractVodService was subscribed
         */
        public ScreenConfigurator setRelatedItem(VODShortItemModel vodItem) {
            mRelatedVodItem = vodItem;
            return this;
        }

        public ScreenConfigurator setService(AbstractVodService service) {
            mService = service;
            return this;
        }
    }
}
