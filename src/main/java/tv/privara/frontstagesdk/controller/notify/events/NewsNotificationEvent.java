/*
 * Handles incoming news by clearing the news cache and showing a news notification. Tapping it
 * opens the news screen for the message's sender.
 */
package tv.privara.frontstagesdk.controller.notify.events;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.cache.NewsCache;
import tv.privara.frontstagesdk.controller.notify.NotificationEvent;
import tv.privara.frontstagesdk.controller.notify.notifications.NewsNotification;
import tv.privara.frontstagesdk.help.NotificationTypeSettings;

/**
 * Event to processing the incoming news
 */
public class NewsNotificationEvent extends AbstractUINotificationEvent<NewsNotification> {
	public NewsNotificationEvent(Context context, Bundle extras) {
		super(context, extras);
	}

	@Override
	protected NewsNotification makeNotification(JSONObject body) {
		return new NewsNotification(body);
	}

	@Override
	protected int getUIMask() {
		return NotificationTypeSettings.NOTIFICATION_NEWS_TYPE.mask;
	}

	@Override
	protected void onExecute() {
		// The cache is cleared whenever a context is available, even when the news mask is
		// switched off and nothing is shown.
		NewsCache.INSTANCE.clear();
	}

	@Override
	protected ExplicitClickListener getClickListener() {
		// The sender is read from the notification built in the constructor. This listener is
		// written into the launch intent as the "click_listener" extra.
		return new ClickListener(getNotification().getSender());
	}

	/**
	 * Only the sender string is written to and read back from the Parcel, and the private Parcel
	 * constructor must read fields in the same order as writeToParcel writes them.
	 */
	private static class ClickListener implements ExplicitClickListener {
		private String mSender;

		public ClickListener(String sender) {
			mSender = sender;
		}

		private ClickListener(Parcel in) {
			mSender = in.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int i) {
			dest.writeString(mSender);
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
			// The sender restored from the parcel picks which news screen is opened.
			listener.showNewsScreen(mSender);
		}
	}
}
