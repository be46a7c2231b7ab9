/*
 * Lets the user subscribe to and unsubscribe from channel services, one service per pager page. On
 * show, the screen observes ChannelServicesCache for the service list and registers itself as the
 * subscription listener. The first list delivered builds the pager, opening on the service of the
 * configured channel. Each page change shows a hint popup; its button leads, after payment
 * confirmation, to a subscribe or unsubscribe request to the cache. The cache answers through
 * onSubscribed, onUnsubscribed or onError, which refresh the pager and can schedule the configured
 * channel to play. onHideView detaches the observer and the listener again.
 */
package tv.privara.frontstagesdk.subscription;

import com.badlogic.gdx.k.a.b_2;

import java.util.List;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.cache.ChannelServicesCache;
import tv.privara.frontstagesdk.cache.ChannelsCache;
import tv.privara.frontstagesdk.cache.RecommendationTracker;
import tv.privara.frontstagesdk.cache.RecommendationsCache;
import tv.privara.frontstagesdk.cache.ResponseCache;
import tv.privara.frontstagesdk.members.SubscriptionPaymentConfirmation;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.ChannelService;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.model.ServiceModel;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.AbstractListHeaderItem;
import tv.privara.frontstagesdk.widget.ImageActor;
import tv.privara.frontstagesdk.widget.ListHeader;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;

/**
 * Screen for subscribing to and unsubscribing from channel services
 */
public class ChannelSubscriptionScreen extends ChannelServicesScreen implements ChannelServicesCache.ChannelServiceSubscriptionListener
{
	/**
	 * Tags let onHideView and updateSubscriptionHint hide each kind of popup as a group.
	 */
	private static final String HINT_MSG_TAG = PopupMessage.makeTag(ChannelSubscriptionScreen.class, "HINT_MSG_TAG");
	private static final String ERR_MSG_TAG = PopupMessage.makeTag(ChannelSubscriptionScreen.class, "ERR_MSG_TAG");
	
	private final ChannelServicesCache mCache = ChannelServicesCache.getInstance();

	private ChannelModel mChannelForSubscription;
	private ProgramModel mRelatedProgram;
	private SubscriptionPaymentConfirmation mSubscriptionPaymentConfirmation = new SubscriptionPaymentConfirmation();
	
	private final ResponseCache.Observer<List<ChannelService>> mCacheObserver = new ResponseCache.Observer<List<ChannelService>>() {
		@Override
		public void onError(ExceptionWithErrorCode e) {
			Log.d(Log.APP, "getChannelServices error", e.getErrorCode());
			onLoadingError();
			PopupMessagesController.show(PopupMessage.getBuilder()
					.setHeaderText(e.getErrorHeader())
					.setBodyText(e.getErrorText())
					.setTag(ERR_MSG_TAG)
					.setTimeoutMs(PopupMessage.DEFAULT_TIMEOUT_MS)
					.setFullScreen(true)
					.hideByClick(true, true)
					.build());			
		}
		
		@Override
		public void onNext(List<ChannelService> result) {
			// Only the first delivered list builds the pager. After a subscription change, the
			// refresh arrives through updateEvent instead.
			if (mServices == null) {
				// This is -1 when no service matches the configured channel.
				int firstIndex = getServiceIndexByChannelForSubscription(result);				
				update(result, firstIndex, mChannelForSubscription);
			}
		}
	};
		
	/**
	 * The pending delayed play task, kept so it can be removed before a new one is scheduled or
	 * after an unsubscribe.
	 */
	private Runnable mStartChannelTask = null;

	public ChannelSubscriptionScreen(GLListener glListener)
	{
		super(glListener);
		
		if (ImageActor.sBScreens != null)
			ImageActor.sBScreens.addObject(this);
	}
	
	/**
	 * The spinner is shown only once confirmation is granted; updateEvent or onError dismisses it.
	 * When subscribing, the tracker records the subscription only if both the channel and the
	 * program were configured and the program is recommended. The request acts on mCurrentService
	 * as it is at the moment of the grant.
	 */
	private void changeSubscription(final boolean isToSubscribe)
	{
		mSubscriptionPaymentConfirmation.confirmSubscription(isToSubscribe,
				new SubscriptionPaymentConfirmation.Callback() {
					
					@Override
					public void onGranted() {
						
						onSubscriptionRequestStateChanged(true);
						
						if (isToSubscribe)
						{
							RecommendationTracker recommendationTracker = RecommendationsCache.getInstance().getTracker();
							if (mChannelForSubscription != null && mRelatedProgram != null &&
									recommendationTracker.isRecommended(mRelatedProgram))
								recommendationTracker.trackSubscribed(mRelatedProgram.id);
							
							mCache.subscribeToChannelService(mCurrentService);
						}															
						else
							mCache.unsubscribeFromChannelService(mCurrentService);							
					}
				});
		
		
	}
	
	public static ScreenConfigurator getConfigurator()
	{
		return new ScreenConfigurator();
	}
	
	/**
	 * Compares the configured channel's first service id with each service id and returns the
	 * first matching index. It returns -1 when there is no channel, no list or no match.
	 */
	private int getServiceIndexByChannelForSubscription(List<ChannelService> channelServices)
	{
		if (mChannelForSubscription != null)
		{
			long serviceId = mChannelForSubscription.getFirstServiceId();
			
			if (channelServices != null)
				for (int i = 0, size = channelServices.size(); i < size; i++)
					if (serviceId == channelServices.get(i).id)
						return i; 			
		}
		
		return -1;
	}
	
	@Override
	protected ScreenConfigurator getScreenConfiguration() {
		return (ScreenConfigurator) super.getScreenConfiguration();
	}	
	
	/**
	 * Builds the hint header: the plural channel-count text followed by either the upper-case free
	 * text in parentheses, when the subscription value is 0, or the service's formatted price.
	 */
	private String getSubscriptionInfo(ChannelService service)
	{
		ServiceModel model = service.getService();
		
		String channelsText = TextHelper.getPlural(R.plurals.channels_count, service.getChannels().size());
		String subscriptionCostText;
		StringBuilder builder = new StringBuilder();
		
		builder.append(channelsText);
		
		if (model.subscription == 0)
		{
			subscriptionCostText = TextHelper.getUpperCaseString(R.string.free);
			builder.append(" ").append("(").append(subscriptionCostText).append(")");
		}
		else
		{
			builder.append(" ").append(TextHelper.getServiceSubscriptionPrice(model));
		}
		
		return builder.toString();
	}
	
	private void onSubscriptionRequestStateChanged(boolean wait) {

		if (wait)
			showSpinnerPopup();
		else
			dismissSpinnerPopup();
	}

	private void resetStartChannelTask()
	{
		if (mStartChannelTask != null)
			GdxHelper.removeRunnable(mStartChannelTask);		
	}

	/**
	 * The button subscribes only when the service is not subscribed, allows subscription and the
	 * household is active. It unsubscribes when the service is subscribed and allows
	 * unsubscription. In every other case the click does nothing.
	 */
	private void showHintMessage(String messageBody, final ServiceModel specificService, final boolean householdActive)
	{
		PopupMessagesController.show(PopupMessage.getBuilder()
				.setHeaderText(getSubscriptionInfo(mCurrentService))
				.setBodyText(messageBody)
				.setTag(HINT_MSG_TAG)
				.setClickListener(new PopupMessage.MessageClickListener() {
					
					@Override
					public boolean onMessageClick(boolean onButtonClick, PopupMessage message) {
						
						if (onButtonClick)
						{
							if (!specificService.isSubscribed() && specificService.isAllowSubscription())
							{	
								if (householdActive)
									changeSubscription(true);
							}
							else if (specificService.isSubscribed() && specificService.isAllowUnsubscribe())
								changeSubscription(false);
						}
						
						return false;
					}
				}).build());
	}

	/**
	 * The spinner is dismissed first. The pager is rebuilt only while this screen is current,
	 * staying on the current service's page through indexOf; if that service is not found, the
	 * index is -1.
	 */
	private void updateEvent(ChannelService service, List<ChannelService> updatedServices, boolean isSubscribe)
	{
		onSubscriptionRequestStateChanged(false);
		
		if (mListener.isCurrentScreen(this))
		{
			int activeIndex = mCurrentService != null ? updatedServices.indexOf(mCurrentService) : -1;
			update(updatedServices, activeIndex, mChannelForSubscription);
		}	
		
		if (mListener.isCurrentScreen(this) && mChannelForSubscription != null && isSubscribe)
		{
			// Playback is scheduled only after a subscription that now covers the configured
			// channel. Any earlier pending task is removed first, so at most one play runs.
			if (mChannelForSubscription.hasService(ChannelService.toServiceModelList(updatedServices)))
			{
				final long channelIdForStart = mChannelForSubscription.id;
				resetStartChannelTask();
				
				mStartChannelTask = new Runnable() {
					
					@Override
					public void run() {
						
						ChannelsCache cache = ChannelsCache.getInstance();
						// The channel is looked up by id when the task runs, 3000 ms later, not
						// when it is scheduled.
						ChannelModel channelForStart = cache.getChannel(channelIdForStart);
						
						getWatchingController().playChannel(channelForStart, true);				
					}
				};
					
				GdxHelper.runOnGdxThread(mStartChannelTask, 3000L);							
			}
		}
		else if (!isSubscribe)
			resetStartChannelTask();
	}
	
	/**
	 * Chooses the hint text. A subscribed service gets the unsubscribe or unable-to-unsubscribe
	 * text. An unsubscribed service gets the suspended text when the household is inactive, and
	 * otherwise the subscribe or unable-to-subscribe text. With no current service, hint popups
	 * are hidden instead.
	 */
	private void updateSubscriptionHint()
	{
		if (mListener.isCurrentScreen(this))
		{
			if (mCurrentService != null)
			{
				ServiceModel serviceModel = mCurrentService.getService();
				
				boolean householdActive = TheApplication.getAuthManager().getUser().isHouseholdActive();
				String messageBody = null;
				
				if (serviceModel.isSubscribed())
				{
					messageBody = TextHelper.getUpperCaseString(R.string.service_unsubscribe);								
					if (!serviceModel.isAllowUnsubscribe())
						messageBody = TextHelper.getUpperCaseString(R.string.service_unable_unsubscribe);
				}
				else
				{
					if(!householdActive) {
						messageBody = TextHelper.getString(R.string.subscription_impossible_service_suspended_hint_body);					
					}
					else {
						messageBody = TextHelper.getUpperCaseString(R.string.service_subscribe);
						if(!serviceModel.isAllowSubscription())
							messageBody = TextHelper.getUpperCaseString(R.string.service_unable_subscribe);	
					} 														
				}
					
				showHintMessage(messageBody, serviceModel, householdActive);				
			}
			else
				PopupMessagesController.getInstance().hideAllByTag(HINT_MSG_TAG);
		}		
	}
		
	@Override
	public void onActorChanged(int position, int activeIndex, b_2 previousActor,
			b_2 currentActor)
	{
		super.onActorChanged(position, activeIndex, previousActor, currentActor);
		updateSubscriptionHint();
	}

	/**
	 * Life cycle start method 
	 * @param intent object holding a configuration.
	 * The expected configuration is {@link ScreenConfigurator} built by 
	 * a helper method {@link ChannelSubscriptionScreen#getConfigurator()}
	 */
	@Override
	public void onCreate(GLIntent intent)
	{
		super.onCreate(intent);
		
		setHubButton(true);
		setQuickChannelButton(true);

		// The configuration is read once here; both values may be null.
		mChannelForSubscription = getScreenConfiguration().getChannelForSubscription();
		mRelatedProgram = getScreenConfiguration().getRelatedProgram();
		mCache.updateIfEmpty();
		
		// Header titles mirror mServices, and each title is marked when its service is subscribed.
		setTitlesAdapter(new ListHeader.TitlesAdapter() {
			
			@Override
			public int getItemCount() {
				return mServices.size();
			}
			
			@Override
			public ServiceModel getItem(int position) {
				return mServices.get(position).getService();
			}
			
			@Override
			public AbstractListHeaderItem getActor(int position, b_2 oldActor) {
				
				SubscriptionHeaderItem item = (SubscriptionHeaderItem)oldActor;
				
				if (oldActor == null)
				{
					item = new SubscriptionHeaderItem(null);
				}
				
				ServiceModel uiModel = getItem(position);
				
				item.setText(TextHelper.upperCaseString(uiModel.name));
				item.setMark(uiModel.isSubscribed());
				
				return item;
			}
		});
		
	}
	
	/**
	 * A failed subscription request dismisses the spinner and shows a full-screen error popup
	 * under the error tag.
	 */
	@Override
	public void onError(long serviceId, ExceptionWithErrorCode e) {
		Log.d(Log.APP, "subscription onError, service id = ", serviceId, ", code =", e.getErrorCode());
		onSubscriptionRequestStateChanged(false);
		PopupMessagesController.show(PopupMessage.getBuilder()
				.setHeaderText(e.getErrorHeader())
				.setBodyText(e.getErrorText())
				.setTag(ERR_MSG_TAG)
				.setTimeoutMs(PopupMessage.DEFAULT_TIMEOUT_MS)
				.setFullScreen(true)
				.hideByClick(true, true)
				.build());
	}

	@Override
	public void onHideView()
	{
		super.onHideView();
		PopupMessagesController.getInstance().hideAllByTag(HINT_MSG_TAG, ERR_MSG_TAG);
		mCache.removeObserver(mCacheObserver);
		mCache.clearSubscriptionListener();
	}

	@Override
	public void onShowView()
	{
		super.onShowView();
		updateSubscriptionHint();
		
		// The loading indicator starts only if no list has arrived 100 ms after showing.
		GdxHelper.runOnGdxThread(new Runnable() {
			
			@Override
			public void run() {
				if (mServices == null)
					onLoadingStarted();				
			}
		}, 100L);
		
		// Observer callbacks are delivered on the GDX thread, as is the delayed play task.
		mCache.observeOnGdxThread(mCacheObserver);
		mCache.setSubscriptionListener(this);				
	}

	@Override
	public void onSubscribed(ChannelService service, List<ChannelService> updatedServices) {
		Log.d(Log.APP, "onSubscribed, name = ", service.getService().name);
		updateEvent(service, updatedServices, true);
		
		// Cleared after updateEvent has used them, so later subscriptions neither schedule
		// playback nor track the recommendation again.
		mChannelForSubscription = null;
		mRelatedProgram = null;
	}

	@Override
	public void onUnsubscribed(ChannelService service, List<ChannelService> updatedServices) {
		Log.d(Log.APP, "onUnsubscribed, name = ", service.getService().name);
		updateEvent(service, updatedServices, false);
	}
	
	/**
	 * Chained setters build the intent configuration that onCreate reads; unset values stay null.
	 */
	public static class ScreenConfigurator implements AbstractScreen.ScreenConfigurator
	{
		private ChannelModel mChannelForSubscription;
		private ProgramModel mRelatedProgram;
		
		public ChannelModel getChannelForSubscription() {
			return mChannelForSubscription;
		}
		
		public ProgramModel getRelatedProgram() {
			return mRelatedProgram;
		}

		public ScreenConfigurator setChannelForSubscription(
				ChannelModel channelForSubscription) {
			this.mChannelForSubscription = channelForSubscription;
			return this;
		}
		
		public ScreenConfigurator setRelatedProgram(ProgramModel program) {
			mRelatedProgram = program;
			return this;
		} 
		
	} 
}
