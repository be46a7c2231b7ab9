/*
 * Base type for one received push. The constructor takes the controller singleton and reads the
 * bundle's "params" entry as a JSON body, passing null as the default. Subclasses act in
 * onReceived and can use isContextAvailable and isForeground to decide between showing the
 * notification in the app and posting a system one.
 */
package tv.privara.frontstagesdk.controller.notify;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import org.json.JSONObject;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.util.MiscHelper;

public abstract class NotificationEvent {
	
	/**
	 * Extends Parcelable so that a click handler can be carried inside intents and bundles.
	 */
	public static interface ExplicitClickListener extends Parcelable{
		void onClicked(GLListener listener);
	}
	
	public static final String PUSH_CLICK_LISTENER = "click_listener";
	/**
	 * Must stay equal to the key NotificationController.handleIntent reads.
	 */
	public static final String UNIQUE_NID_PARAM = "shared_nid";
	public static final String GROUP_ID_PARAM = "group_id";
	
	protected JSONObject mNotificationBody;
	
	protected NotificationController mNotificationController;
	
	protected final static String PARAMS_KEY = "params";	

	public NotificationEvent(Context context, Bundle bundle) {
		mNotificationController = NotificationController.getInstance();
		mNotificationBody = MiscHelper.getJsonFromBundle(bundle, PARAMS_KEY, null);
	}

	public abstract void onReceived();

	protected boolean isContextAvailable() {
		return mNotificationController.isContextAvailable();
	}

	protected boolean isForeground() {
		return mNotificationController.isForeground();
	}
}
