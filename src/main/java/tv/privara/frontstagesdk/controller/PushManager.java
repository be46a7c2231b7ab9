/*
 * Keeps one process-wide PushManager that gets the Firebase instance token and sends it to the
 * server through RequestManager, together with the current user's id and a registration flag.
 * enablePushNotifications and disablePushNotifications start a send with true or false, and
 * updateFCMToken sends a known token directly; all three end in sendFCMTokenInt. The id of the
 * pending send is kept in registerGcmTokenRequestId, so each new send cancels the previous one and
 * error callbacks can be matched to it. A failed send is repeated after a network delay unless the
 * server rejected it as a bad request.
 */
package tv.privara.frontstagesdk.controller;

import android.text.TextUtils;

import com.google.android.gms.tasks.c;
import com.google.android.gms.tasks.e;
import com.google.android.gms.tasks.g;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.model.Household;
import tv.privara.frontstagesdk.network.NetworkManager;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;
import tv.privara.frontstagesdk.util.DetachableRequestResultReceiver;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.Log;

/**
 *
 * Listens and manages push notifications (Firebase Cloud Messaging)
 */
public final class PushManager implements RequestResultReceiver {

	/**
	 * Integer.MIN_VALUE marks "no user yet"; getUserId() keeps retrying the auth lookup until a
	 * user appears, then caches the id. enablePushNotifications forgets it, so each login asks again.
	 */
	private long userId = Integer.MIN_VALUE;

	/**
	 * Created on first use by getResultReceiver and destroyed by clearResultReceiver; it is
	 * volatile so a reset on one thread is seen on others.
	 */
	private volatile DetachableRequestResultReceiver resultReceiver;

	/**
	 * Tag of the last token send. cancelAllRequests sets it to null, and onRequestError compares
	 * against it to decide whether to repeat.
	 */
	private String registerGcmTokenRequestId;


	private static class PushManagerHolder {
		static final PushManager INSTANCE = new PushManager();
	}

	public static PushManager getInstance() { return PushManagerHolder.INSTANCE; }

	private PushManager() {}


	/**
	 * The field is read into a local and nulled before destroy, so a concurrent getResultReceiver
	 * builds a fresh receiver instead of returning the one being destroyed.
	 */
	private void clearResultReceiver() {
		DetachableRequestResultReceiver localReceiver = resultReceiver;
		resultReceiver = null;
		if (localReceiver != null) {
			localReceiver.destroy();
		}
	}

	private RequestResultReceiver getResultReceiver() {
		if (resultReceiver == null) {
			resultReceiver = new DetachableRequestResultReceiver(this);
		}
		return resultReceiver;
	}

	private long getUserId() {
		if (userId == Integer.MIN_VALUE) {
			Household user = TheApplication.getAuthManager().getUser();
			if (user != null) {
				userId = user.getId();
			}
		}
		return userId;
	}


	protected void cancelAllRequests() {
		registerGcmTokenRequestId = null;
		clearResultReceiver();
	}

	private void sendFCMToken(boolean registration) {
		//Firebase - get FCM token and send to server
		FirebaseInstanceId.getInstance().getInstanceId().e(new e<InstanceIdResult>() {
			@Override
			public void onSuccess(InstanceIdResult fcmResult) {
				sendFCMTokenInt(fcmResult.getToken(), registration);
			}
		}).b(new c<InstanceIdResult>() {
			@Override
			public void onComplete(g<InstanceIdResult> task) {
				if (task.o()) {
					sendFCMTokenInt(task.k().getToken(), registration);
				}
			}
		});
	}

	private void sendFCMTokenInt(String token, boolean registration) {
		Log.d(Log.CONTROLLER, "FCM token:", token);
		long userId = getUserId();
		// Without a logged-in user nothing is sent, so an updateFCMToken call made before login is
		// dropped.
		if (userId != Integer.MIN_VALUE) {
			// Cancels the previous token request before a new one replaces its id, so at most one
			// tracked send is pending.
			RequestManager.cancelRequestsByIds(registerGcmTokenRequestId);
			registerGcmTokenRequestId = RequestManager.sendGcmToken(token, userId,
					registration, getResultReceiver(), this);
		}
	}


	public void disablePushNotifications() {
		Log.trace(Log.CONTROLLER);
		//Client is no longer interested on receiving results of requests...
		cancelAllRequests();
		//...but firebase has to be notified too
		sendFCMToken(false);
	}

	public boolean enablePushNotifications() {
		Log.trace(Log.CONTROLLER);
		// Clears the cached id so the lookup reflects the user logged in now. The method returns
		// false when there is no user or when policy forbids pushes.
		userId = Integer.MIN_VALUE;
		if (getUserId() == Integer.MIN_VALUE) {
			Log.e(Log.CONTROLLER);
			return false;
		}

		if (!TheApplication.getPolicies().isGcmPushesAllowed()) {
			Log.d(Log.CONTROLLER, "Gcm pushes are disabled");
			return false;
		}

		sendFCMToken(true);
		return true;
	}

	public void onDestroy() {
		Log.trace(Log.CONTROLLER);
		//Instance is static and shouldn't be destroyed
	}

	@Override
	public void onRequestError(BaseRequest<?> request, String tag, ExceptionWithErrorCode error, long requestCreationTime, int requestId) {
		Log.trace(Log.CONTROLLER, request, error);

		if (TextUtils.equals(tag, registerGcmTokenRequestId)) {
			// Repeats on a network error and on any other error except a bad-request rejection.
			// For example, a timeout is sent again after getRrDelayMillis, while a bad request is
			// dropped.
			if (error.isNetworkError() || !error.isServerErrorBadRequest()) {
				RequestManager.repeatRequest(request, tag, NetworkManager.getRrDelayMillis(), getResultReceiver(),
						requestCreationTime, requestId, this);
			}
		}
	}

	@Override
	public void onRequestFinished(BaseRequest<?> request, String tag, Object data, long requestCreationTime, int requestId) {
		Log.trace(Log.CONTROLLER, request, "response:", data);
	}

	/** Call if FCM token has changed. */
	public void updateFCMToken(String token) {
		sendFCMTokenInt(token, true);
	}
}
