/*
 * Refreshes the channels cache when a channel-properties push arrives, but only while a context is
 * available; it posts no notification.
 */
package tv.privara.frontstagesdk.controller.notify.events;

import android.content.Context;
import android.os.Bundle;

import tv.privara.frontstagesdk.cache.ChannelsCache;
import tv.privara.frontstagesdk.controller.notify.NotificationEvent;

/**
 * Event which updates channels cache
 */
public class ChannelPropertiesEvent extends NotificationEvent {
	public ChannelPropertiesEvent(Context context, Bundle extras) {
		super(context, extras);
	}

	@Override
	public void onReceived() {
		if (isContextAvailable()) {
			ChannelsCache.getInstance().update();
		}
	}
}
