/*
 * Maps an incoming push bundle to the NotificationEvent subclass for its "event" string, or to
 * null when the push should be ignored. The caller passes the result to
 * NotificationController.handlePushEvent, which skips null. Nothing is built while no user is
 * signed in. Subscription pushes are dropped if they arrive within 5 seconds of the user's own
 * subscription change.
 */
package tv.privara.frontstagesdk.controller.notify;

import android.content.Context;
import android.os.Bundle;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.cache.ChannelServicesCache;
import tv.privara.frontstagesdk.cache.vod.VodServices;
import tv.privara.frontstagesdk.controller.notify.events.ChannelPropertiesEvent;
import tv.privara.frontstagesdk.controller.notify.events.ChannelSubscriptionEvent;
import tv.privara.frontstagesdk.controller.notify.events.EpgChangesEvent;
import tv.privara.frontstagesdk.controller.notify.events.NewsNotificationEvent;
import tv.privara.frontstagesdk.controller.notify.events.ReminderEvent;
import tv.privara.frontstagesdk.controller.notify.events.UserChangesEvent;
import tv.privara.frontstagesdk.controller.notify.events.VodOrderChangedEvent;
import tv.privara.frontstagesdk.controller.notify.events.VodSubscriptionEvent;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.TextHelper;

public class NotificationEventFactory {
	
	/**
	 * Bundle key whose string value chooses the event class.
	 */
	private final static String EVENT_KEY = "event";
	
	private final static String EVENT_NEWS = "NEWS";
	private final static String EVENT_VOR_ORDER_EXPIRED = "VOD_ENDS";
	private final static String EVENT_VOR_ORDERED = "VOD";	
	private final static String EVENT_HOUSEHOLD_CHANGED = "HH_CHANGES";
	private final static String EVENT_SUBSCRIPTION = "SUBSCRIPTION";
	private final static String EVENT_VOD_SUBSCRIPTION = "VOD_SUBSCRIPTION";
	private final static String EVENT_SVOD_SUBSCRIPTION = "SVOD";
	private final static String EVENT_VISIBILITY_CHANNEL = "VISIBILITY_CHANNEL";
	private final static String EVENT_CHANNEL_NUMBER = "CHANNEL_NUMBER";
	private final static String EVENT_FAVOURITE_CHANNEL = "FAVOURITE_CHANNEL";
	private final static String EVENT_CONTENT_RATING = "CONTENT_RATING";
	private final static String EVENT_EPG_CHANGES = "EPG_CHANGES";
	private final static String EVENT_PROGRAM_REMINDER = "PROGRAM_STARTS";
	
	private final static String EVENT_PROGRAM_REMINDER_NEXT_DAYS = "PROGRAM_STARTS_NEXT_DAYS"; 

	/**
	 * Returns null in these cases: null extras, no signed-in user, an unmatched event string, a
	 * subscription push inside the 5000 ms window, or an exception from an event constructor.
	 */
	public NotificationEvent makeEvent(Context context, Bundle pushExtras) {
		String event = null;
		
		// With null extras, event stays null and is then compared against each constant.
		if(pushExtras != null)
			event = pushExtras.getString(EVENT_KEY);
		
		// The user check comes before any matching, so pushes received while no user is signed in
		// are dropped.
		if(TheApplication.getAuthManager().getUser() != null) {			
			try {
				if(TextHelper.equalsIc(EVENT_NEWS, event)) {
					return new NewsNotificationEvent(context, pushExtras);
				} else if(TextHelper.equalsIc(EVENT_HOUSEHOLD_CHANGED, event)) {
					return new UserChangesEvent(context, pushExtras);
				} else if(TextHelper.equalsIc(EVENT_SUBSCRIPTION, event)) {
					// Ignore a subscription push that arrives shortly after the user changed the subscription
					if(System.currentTimeMillis() - ChannelServicesCache.getInstance().getLastSubscriptionEpoch() < 5000L) {
						Log.w(Log.CONTROLLER, "Channel subscription push received just after user changes subscription. Ignore");
						return null;						
					} else {
						return new ChannelSubscriptionEvent(context, pushExtras);
					}	
				} else if (TextHelper.equalsIc(EVENT_VOD_SUBSCRIPTION, event) || TextHelper.equalsIc(EVENT_SVOD_SUBSCRIPTION, event)) {
					// Ignore a subscription push that arrives shortly after the user changed the subscription
					if(System.currentTimeMillis() - VodServices.getInstance().getLastSubscriptionEpoch() < 5000L) {
						Log.w(Log.CONTROLLER, "Vod subscription push received just after user changes subscription. Ignore");
						return null;						
					} else {
						return new VodSubscriptionEvent(context, pushExtras);
					}	
				} else if(TextHelper.equalsIc(EVENT_CHANNEL_NUMBER, event) ||
						  TextHelper.equalsIc(EVENT_VISIBILITY_CHANNEL, event) ||
						  TextHelper.equalsIc(EVENT_CONTENT_RATING, event) ||						  
						  TextHelper.equalsIc(EVENT_FAVOURITE_CHANNEL, event)) {
					return new ChannelPropertiesEvent(context, pushExtras);
				} else if(TextHelper.equalsIc(EVENT_EPG_CHANGES, event)) {
					return new EpgChangesEvent(context, pushExtras);
				} else if(TextHelper.equalsIc(EVENT_PROGRAM_REMINDER, event) || TextHelper.equalsIc(EVENT_PROGRAM_REMINDER_NEXT_DAYS, event)) {
					return new ReminderEvent(context, pushExtras);
				} else if(TextHelper.equalsIc(EVENT_VOR_ORDERED, event) || TextHelper.equalsIc(EVENT_VOR_ORDER_EXPIRED, event)) {
					return new VodOrderChangedEvent(context, pushExtras);
				}
			} catch (Exception e) {
				Log.e(Log.CONTROLLER, e);
			}
		}
		
		return null;
	}
}
