/*
 * Handles channel subscription changes by requesting a relogin that sets up channels again, and
 * shows a notification under the package-subscribed mask.
 */
package tv.privara.frontstagesdk.controller.notify.events;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.controller.notify.notifications.ChannelSubscriptionNotification;
import tv.privara.frontstagesdk.help.NotificationTypeSettings;
import tv.privara.frontstagesdk.requests.ReloginCommand;

/**
 * Event to catch channel subscription changes
 */
public class ChannelSubscriptionEvent extends AbstractUINotificationEvent<ChannelSubscriptionNotification> {
	public ChannelSubscriptionEvent(Context context, Bundle extras) {
		super(context, extras);
	}

	@Override
	protected ChannelSubscriptionNotification makeNotification(JSONObject body) {
		return new ChannelSubscriptionNotification(body);
	}

	@Override
	protected void onExecute() {
		// The relogin uses the shared ReloginCommand.BUILDER with the channel setup flag set, and
		// it runs whenever a context is available, even if the notification is not shown.
		TheApplication.getAuthManager().onReloginNeeded(ReloginCommand.BUILDER.setSetupChannels(true));
	}

	@Override
	protected int getUIMask() {
		// VodSubscriptionEvent uses the same mask, so one setting enables or disables both.
		return NotificationTypeSettings.NOTIFICATION_PACK_SUBSCRIBED_TYPE.mask;
	}
}
