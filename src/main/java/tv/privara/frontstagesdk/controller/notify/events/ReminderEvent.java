/*
 * Shows a program reminder with no background action, so receipt only stores it and, in the
 * background, posts it when the reminder mask is enabled. Tapping it switches to the reminded
 * channel.
 */
package tv.privara.frontstagesdk.controller.notify.events;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.cache.ChannelsCache;
import tv.privara.frontstagesdk.controller.notify.NotificationEvent;
import tv.privara.frontstagesdk.controller.notify.notifications.RemindNotification;
import tv.privara.frontstagesdk.help.NotificationTypeSettings;

@SuppressWarnings("WeakerAccess")
public class ReminderEvent extends AbstractUINotificationEvent<RemindNotification> {
	public ReminderEvent(Context context, Bundle extras) {
		super(context, extras);
	}

	@Override
	protected RemindNotification makeNotification(JSONObject body) {
		return new RemindNotification(body);
	}

	@Override
	protected void onExecute() {
		// nothing to do here
	}

	@Override
	protected int getUIMask() {
		return NotificationTypeSettings.NOTIFICATION_PROGRAM_REMINDER_TYPE.mask;
	}

	@Override
	protected ExplicitClickListener getClickListener() {
		// The channel id comes from the notification's getCid and is carried in the launch intent
		// as the "click_listener" extra.
		return new ClickListener(getNotification().getCid());
	}

	/**
	 * The listener is parceled as a single long, which keeps it small enough to ride in the
	 * intent.
	 */
	private static class ClickListener implements ExplicitClickListener {
		private long mChannelId;

		public ClickListener(long channelId) {
			mChannelId = channelId;
		}

		/**
		 * This must read exactly what writeToParcel writes: one long.
		 */
		private ClickListener(Parcel in) {
			mChannelId = in.readLong();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int i) {
			dest.writeLong(mChannelId);
		}

		public static final Parcelable.Creator<ClickListener> CREATOR = new Creator<ClickListener>() {
			@Override
			public ClickListener createFromParcel(Parcel source) {
				return new ClickListener(source);
			}

			@Override
			public ClickListener[] newArray(int size) {
				return new ClickListener[size];
			}
		};

		@Override
		public void onClicked(GLListener listener) {
			// The channel is looked up in ChannelsCache when the user taps, not when the reminder
			// arrives, so the result depends on what the cache holds at that moment.
			listener.switchToRemindedChannel(ChannelsCache.getInstance().getChannel(mChannelId));
		}
	}
}
