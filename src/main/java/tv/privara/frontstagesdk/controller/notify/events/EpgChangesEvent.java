/*
 * Drops the cached EPG for a single channel when a change push arrives, reading the channel id
 * from the JSON stored under the "params" extra.
 */
package tv.privara.frontstagesdk.controller.notify.events;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.cache.epg.EpgCache;
import tv.privara.frontstagesdk.controller.auth.AuthStatus;
import tv.privara.frontstagesdk.controller.notify.NotificationEvent;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;

/**
 * Event to catch changes at the EPG
 */
public class EpgChangesEvent extends NotificationEvent {
	private static final String PARAM_CHANNEL_ID = "channelId";
	final long mChannelId;

	public EpgChangesEvent(Context context, Bundle extras) {
		super(context, extras);
		JSONObject params = MiscHelper.getJsonFromBundle(extras, "params", null);
		// The default is -1 when no channel id is read, and that value is still passed to reset.
		mChannelId = MiscHelper.getLongFromJson(params, PARAM_CHANNEL_ID, -1L);
	}

	@Override
	public void onReceived() {
		if (isContextAvailable()) {
			// The reset happens only while the user is online and authenticated; a push received
			// offline or logged out leaves the cache untouched.
			if (AuthStatus.isOnlineAuthenticated(TheApplication.getAuthManager().getAuthStatus())) {
				Log.d(Log.CONTROLLER, "Channel", mChannelId);
				EpgCache.getInstance().reset(mChannelId);
			}
		}
	}
}
