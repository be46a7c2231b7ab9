/*
 * Requests a relogin that sets up VOD orders again when an order-change push arrives, but only
 * while a context is available; it posts no notification.
 */
package tv.privara.frontstagesdk.controller.notify.events;

import android.content.Context;
import android.os.Bundle;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.controller.notify.NotificationEvent;
import tv.privara.frontstagesdk.requests.ReloginCommand;

/**
 * Event to catch the change of VOD orders
 */
public class VodOrderChangedEvent extends NotificationEvent {
	public VodOrderChangedEvent(Context context, Bundle extras) {
		super(context, extras);
	}

	@Override
	public void onReceived() {
		if (isContextAvailable()) {
			TheApplication.getAuthManager().onReloginNeeded(ReloginCommand.BUILDER.setSetupVodOrders(true));
		}
	}
}
