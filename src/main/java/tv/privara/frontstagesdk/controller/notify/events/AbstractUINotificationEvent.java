/*
 * Turns an incoming push event into a notification the user can see. The constructor builds a
 * typed notification from the message body through the subclass's makeNotification. onReceived
 * first runs the subclass action when a context is available. Then, if the subclass's mask bit is
 * enabled, it stores the notification for in-app display and also posts a system notification when
 * the app is not in the foreground. Subclasses supply the notification type, the mask bit and the
 * action, and may add a parcelable click listener that travels in the launch intent.
 */
package tv.privara.frontstagesdk.controller.notify.events;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import org.json.JSONObject;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.controller.notify.GroupType;
import tv.privara.frontstagesdk.controller.notify.Notification;
import tv.privara.frontstagesdk.controller.notify.NotificationController;
import tv.privara.frontstagesdk.controller.notify.NotificationEvent;
import tv.privara.frontstagesdk.util.Log;

public abstract class AbstractUINotificationEvent<T extends Notification> extends NotificationEvent {
	private static final int REUSE_ACTIVITY_FLAGS = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
	private static final String NOTIFICATION_CHANNEL_ID = "notifications_id";
	private final T mNotification;

	public AbstractUINotificationEvent(Context context, Bundle extras) {
		super(context, extras);
		// makeNotification runs inside the superclass constructor, before any subclass field
		// initializers or constructor bodies, so implementations must build the result from the
		// body argument alone.
		mNotification = makeNotification(mNotificationBody);
	}

	@Override
	public void onReceived() {
		// The action does not depend on the UI mask: it runs even when this notification type is
		// switched off for display.
		if (isContextAvailable()) {
			onExecute();
		}
		if (isAllowedOnUi(getUIMask())) {
			storeForInternal(mNotification);
			// In the foreground the notification is only stored for in-app display; the system
			// tray gets it only when the app is in the background.
			if (!isForeground()) {
				sendExternalNotification();
			}
		}
	}

	protected void storeForInternal(Notification notification) {
		// by default, store for later internal display
		mNotificationController.storeForInternal(notification);
	}

	protected boolean isAllowedOnUi(int uiMask) {
		// Any overlapping bit is enough: a mask of 0b0100 against an allowed mask of 0b0110 gives
		// 0b0100, so the notification is shown; against 0b0011 it gives 0, so it is suppressed.
		return (uiMask & mNotificationController.getAllowedUINotificationsMask()) != 0;
	}

	protected T getNotification() {
		return mNotification;
	}

	/**
	 * Returning null adds no "click_listener" extra, so a tap only brings up the launcher
	 * activity.
	 */
	protected ExplicitClickListener getClickListener() {
		return null;
	}

	private void createNotificationChannel(final Context context) {
		// Create the NotificationChannel, but only on API 26+ because
		// the NotificationChannel class is new and not in the support library
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			final String name = context.getString(R.string.notification_channel_notifications);
			final NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);

			// Register the channel with the system; you can't change the importance
			// or other notification behaviors after this
			final NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}

	private void sendExternalNotification() {
		// The channel is registered before every post because on API 26+ a notification must name
		// an existing channel id.
		createNotificationChannel(TheApplication.getAppContext());
		NotificationCompat.Builder builderCompat =
			new NotificationCompat.Builder(TheApplication.getAppContext(), NOTIFICATION_CHANNEL_ID);
		builderCompat.setSmallIcon(R.drawable.notification_icon);
		builderCompat.setAutoCancel(true);
		builderCompat.setContentTitle(mNotification.getTitle());
		builderCompat.setContentText(mNotification.getText(isContextAvailable()));

		Class<?> launcherActivityClass = TheApplication.getLauncherActivityClass();
		Log.trace(Log.CONTROLLER, "Launcher activity:", launcherActivityClass);
		Context appContext = TheApplication.getAppContext();

		int uniqueId = mNotification.getUniqueId();
		GroupType groupType = mNotification.getGroupType();
		// The id is the group type's ordinal, so every notification in one group shares an id, and
		// a newer one replaces the older one in the tray; a group with ordinal 2 always posts as
		// notify(2, ...).
		int notificationId = groupType.ordinal();
		ExplicitClickListener clickListener = getClickListener();

		Intent intent = new Intent(appContext, launcherActivityClass);
		// CLEAR_TOP with SINGLE_TOP reuses an existing launcher activity instance instead of
		// stacking a new one, and hands it this intent.
		intent.setFlags(REUSE_ACTIVITY_FLAGS);
		intent.putExtra("shared_nid", uniqueId);
		if (clickListener != null) {
			intent.putExtra("click_listener", clickListener);
		}

		// The group id is also the request code, so with FLAG_UPDATE_CURRENT each group reuses one
		// PendingIntent and its extras are replaced by the latest notification's.
		builderCompat.setContentIntent(PendingIntent.getActivity(appContext, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));

		// set notification remove callback
		Intent intentCancel = new Intent(appContext, NotificationController.ExplicitDeleteReceiver.class);
		// The dismiss broadcast carries the group type, so the receiver knows which group the user
		// swiped away.
		intentCancel.putExtra("group_id", groupType);
		PendingIntent pIntentOnCancel = PendingIntent.getBroadcast(appContext, notificationId, intentCancel, PendingIntent.FLAG_UPDATE_CURRENT);
		builderCompat.setDeleteIntent(pIntentOnCancel);

		TheApplication.getNotificationManager().notify(notificationId, builderCompat.build());
	}

	protected abstract T makeNotification(JSONObject body);

	protected abstract int getUIMask();

	protected abstract void onExecute();
}
