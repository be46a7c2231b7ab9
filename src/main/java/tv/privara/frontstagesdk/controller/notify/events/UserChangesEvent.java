/*
 * Handles changes to the user account by requesting a relogin that sets up the user again, and
 * shows a notification under the user-changed mask.
 */
package tv.privara.frontstagesdk.controller.notify.events;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.controller.notify.notifications.UserChangesNotification;
import tv.privara.frontstagesdk.help.NotificationTypeSettings;
import tv.privara.frontstagesdk.requests.ReloginCommand;

public class UserChangesEvent extends AbstractUINotificationEvent<UserChangesNotification> {
	public UserChangesEvent(Context context, Bundle extras) {
		super(context, extras);
	}

	@Override
	protected UserChangesNotification makeNotification(JSONObject body) {
		return new UserChangesNotification(body);
	}

	@Override
	protected void onExecute() {
		// The relogin uses the shared ReloginCommand.BUILDER with the user setup flag set, and it
		// runs whenever a context is available, whether or not the notification is displayed.
		TheApplication.getAuthManager().onReloginNeeded(ReloginCommand.BUILDER.setSetupUser(true));
	}

	@Override
	protected int getUIMask() {
		return NotificationTypeSettings.NOTIFICATION_USER_CHANGED_TYPE.mask;
	}
}
