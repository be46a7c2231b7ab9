/*
 * Handles purchases of new VOD packages by requesting a relogin that sets up VOD again, and shows
 * a notification under the package-subscribed mask.
 */
package tv.privara.frontstagesdk.controller.notify.events;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.controller.notify.notifications.VodSubscriptionNotification;
import tv.privara.frontstagesdk.help.NotificationTypeSettings;
import tv.privara.frontstagesdk.requests.ReloginCommand;

/**
 * Event to catch the purchasing of new VOD packages
 */
public class VodSubscriptionEvent extends AbstractUINotificationEvent<VodSubscriptionNotification> {

	public VodSubscriptionEvent(Context context, Bundle extras) {
		super(context, extras);
	}

	@Override
	protected VodSubscriptionNotification makeNotification(JSONObject body) {
		return new VodSubscriptionNotification(body);
	}

	@Override
	protected void onExecute() {
		// The relogin uses the shared ReloginCommand.BUILDER with the VOD setup flag set, and it
		// runs whenever a context is available.
		TheApplication.getAuthManager().onReloginNeeded(ReloginCommand.BUILDER.setSetupVod(true));
	}

	@Override
	protected int getUIMask() {
		// ChannelSubscriptionEvent uses the same mask, so turning it off hides both kinds of
		// notification.
		return NotificationTypeSettings.NOTIFICATION_PACK_SUBSCRIBED_TYPE.mask;
	}
}
