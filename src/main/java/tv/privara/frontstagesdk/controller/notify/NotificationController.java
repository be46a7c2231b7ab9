/*
 * A process-wide singleton that keeps the queue of notifications waiting to be shown inside the
 * app and tracks which activity is current. Push events are run through handlePushEvent, and they
 * add to the queue with storeForInternal only while an activity is held. The UI drains the queue
 * with popFirstNotification after the observer is told, on the Gdx thread, that something changed.
 * Activity lifecycle callbacks, registered by setContext, clear the queue and cancel the system
 * notifications. Intents and broadcast receivers remove single notifications by id or whole
 * groups.
 */
package tv.privara.frontstagesdk.controller.notify;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.privara.frontstagesdk.SharedPrefs;
import tv.privara.frontstagesdk.SnowflakeActivity;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.Log;

public class NotificationController implements Application.ActivityLifecycleCallbacks {
	
	public static interface NotificationsObserver {
		void onNotificationChanged();
	}
	
	/**
	 * CopyOnWriteArrayList iterates over a snapshot, so the removal loops cannot hit
	 * ConcurrentModificationException when another thread adds entries.
	 */
	private CopyOnWriteArrayList<Notification> mInternalDisplayNotifications;		
	
	/**
	 * A weak reference, so holding the controller does not keep a finished activity alive.
	 * getContext returns null once the activity has been collected.
	 */
	private WeakReference<SnowflakeActivity> mContextRef;
	private NotificationsObserver mNotificationsObserver;
	private boolean mIsContextInBackground;

	/**
	 * Loaded once from SharedPrefs. The setter only changes this field.
	 */
	private int mAllowedUINotificationsMask;
	
	private SnowflakeActivity getContext() {
		return mContextRef != null ? mContextRef.get() : null;
	}
		
	/**
	 * Holder idiom: INSTANCE is built the first time getInstance loads this class, and JVM class
	 * initialization makes that thread-safe.
	 */
	private static final class NotificationControllerHolder {
		private static final NotificationController INSTANCE = new NotificationController();
	}
	
	public static NotificationController getInstance() {
		return NotificationControllerHolder.INSTANCE;
	}
	
	private NotificationController() {
		Log.d(Log.CONTROLLER);
		
		mInternalDisplayNotifications = new CopyOnWriteArrayList<Notification>();
		mAllowedUINotificationsMask = SharedPrefs.getAllowedNotificationsMask();
	}
	
	/**
	 * The observer field is read when the runnable runs, not when it is posted. An observer
	 * unregistered in between is therefore not called.
	 */
	private void notifyChanges(){
		GdxHelper.runOnGdxThread(new Runnable() {
			public void run() {
				if (mNotificationsObserver != null)					
					mNotificationsObserver.onNotificationChanged();
			}
		});
	}
	
	/**
	 * Matches are gathered first and then removed in one removeAll call, so the list is copied at
	 * most once. No list is allocated when nothing matches.
	 */
	private void removeGroupNotification(GroupType groupId) {
		Log.trace(Log.CONTROLLER, "Try to remove notifications with groupId:", groupId);
		
		List<Notification> generalElements = null;
		for(Notification notification: mInternalDisplayNotifications) {
			if(notification.getGroupType() == groupId) {
				if(generalElements == null)
					generalElements = new ArrayList<Notification>();
				
				generalElements.add(notification);				
			}
		}
		
		if(generalElements != null)
			mInternalDisplayNotifications.removeAll(generalElements);
	}
	
	/**
	 * Only the first entry with the id is removed. For INVALID_UNIQUE_ID (-1) nothing matches,
	 * because ids start at 0. Unlike popFirstNotification, this does not cancel the system
	 * notification.
	 */
	private void removeNotification(int uniqueId) {
		Log.trace(Log.CONTROLLER, "Try to remove notification with qniqueId:", uniqueId);
		Notification notification = null;
		for(Notification n: mInternalDisplayNotifications) {
			if(n.getUniqueId() == uniqueId) {
				notification = n;
				break;
			}
		}
			
		mInternalDisplayNotifications.remove(notification);
	}
	
	public int getAllowedUINotificationsMask() {
		return mAllowedUINotificationsMask;
	}
	
	public void handleIntent(Intent intent) {
		Log.trace(Log.CONTROLLER, intent);
		if(intent == null)
			return;
		
		// The key is the same string as NotificationEvent.UNIQUE_NID_PARAM. A missing extra yields
		// -1, which removes nothing.
		int uniqueId = intent.getIntExtra("shared_nid", Notification.INVALID_UNIQUE_ID);
		removeNotification(uniqueId);
	}
	
	/**
	 * The factory can return null for ignored or unknown pushes, which is why null is skipped
	 * here.
	 */
	public void handlePushEvent(NotificationEvent pushEvent) {
		Log.trace(Log.CONTROLLER);
		
		if(pushEvent != null)
			pushEvent.onReceived();
	}
	
	/**
	 * True even while the activity is paused. Use isForeground when the background state matters.
	 */
	public boolean isContextAvailable() {
		SnowflakeActivity activeContext = getContext();
		return activeContext != null && !activeContext.isClosing(); 
	}
	
	public boolean isForeground() {
		SnowflakeActivity activeContext = getContext();
		return activeContext != null && !activeContext.isClosing() && !mIsContextInBackground; 
	}

	public boolean isNotificationsAvailable() {
		return !mInternalDisplayNotifications.isEmpty();
	}
	
	/**
	 * Runs for every activity in the app, not only the one held in mContextRef.
	 */
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		removeAllNotifications();
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		removeAllNotifications();
	}

	@Override
	public void onActivityPaused(Activity activity) {
		Log.trace(Log.CONTROLLER);
		// Only the held activity changes the background flag. Other activities still clear the
		// queue when they resume.
		if (activity == getContext()) {
			mIsContextInBackground = true;
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		Log.trace(Log.CONTROLLER);
		if (activity == getContext()) {
			mIsContextInBackground = false;
		}
		
		removeAllNotifications();
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

	@Override
	public void onActivityStarted(Activity activity) {}

	@Override
	public void onActivityStopped(Activity activity) {}

	public Notification popFirstNotification() {
		if (!mInternalDisplayNotifications.isEmpty()) {
			// The system notification is cancelled with a null tag and the popped id. This assumes
			// it was posted under that same id with no tag.
			Notification first = mInternalDisplayNotifications.get(0);
			mInternalDisplayNotifications.remove(first);
			
			// Cancel the matching system notification
			TheApplication.getNotificationManager().cancel(null, first.getUniqueId());
			
			return first;
		}
		
		return null;
	}	
	
	public void registerObserver(NotificationsObserver observer)  {
		mNotificationsObserver = observer;
	}
	
	/**
	 * cancelAll removes every system notification this app has posted, not only the queued ones.
	 */
	public void removeAllNotifications() {
		Log.trace(Log.CONTROLLER);
		
		// Cancel all related system notifications
		TheApplication.getNotificationManager().cancelAll();
		
		mInternalDisplayNotifications.clear();
	}
	
	public void setAllowedUINotificationsMask(int mask) {
		mAllowedUINotificationsMask = mask;
	}
	
	/**
	 * Unregistering first keeps repeated calls from registering the callbacks twice. Passing null
	 * leaves them unregistered and the reference empty.
	 */
	public void setContext(SnowflakeActivity activity) {
		Application application = TheApplication.getApp();
		if (application != null)
			application.unregisterActivityLifecycleCallbacks(this);
		
		mContextRef = new WeakReference<SnowflakeActivity>(activity);
		
		if (activity != null) {
			Log.trace(Log.CONTROLLER);
			
			if (application != null)
				application.registerActivityLifecycleCallbacks(this);

			// Cancel all related system notifications
			TheApplication.getNotificationManager().cancelAll();
		}
	}
	
	public void storeForInternal(Notification notification) {
		// Notifications that arrive with no activity held are dropped, and the observer is not
		// told.
		Activity activeContext = getContext();
		if (activeContext != null) {
			mInternalDisplayNotifications.add(notification);
			notifyChanges();
		}
	}

	public void unregisterObserver() {
		mNotificationsObserver = null;
	}
		
	/**
	 * Removes every queued notification of the GroupType sent in the broadcast's GROUP_ID_PARAM
	 * extra. The extra must hold a GroupType, or the cast fails.
	 */
	public static class ExplicitDeleteReceiver extends BroadcastReceiver  {
		@Override
		public void onReceive(Context context, Intent intent) {
			GroupType groupId = (GroupType)intent.getSerializableExtra(NotificationEvent.GROUP_ID_PARAM);
			Log.d(Log.CONTROLLER, "Delete notification group: ", groupId);
			getInstance().removeGroupNotification(groupId);
		}
	}
}
