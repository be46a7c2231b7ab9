/*
 * Receives push messages and token refreshes. A message is dropped when policy disallows pushes or
 * when it arrives within SPIKE_TIMEOUT of the last accepted one; otherwise its data map is copied
 * into a Bundle, turned into an event by the shared factory and handed to NotificationController.
 * New tokens go to PushManager.
 */
package tv.privara.frontstagesdk;

import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import tv.privara.frontstagesdk.controller.PushManager;
import tv.privara.frontstagesdk.controller.notify.NotificationController;
import tv.privara.frontstagesdk.controller.notify.NotificationEventFactory;
import tv.privara.frontstagesdk.util.Log;

public class FCMMessageService extends FirebaseMessagingService {

    private static final long SPIKE_TIMEOUT = 1000;

    private static NotificationEventFactory sEventFactory = new NotificationEventFactory();

    private static long mLastValidMesssageEpoch = 0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(Log.CONTROLLER);

        if (!TheApplication.getPolicies().isGcmPushesAllowed()) {
            Log.d(Log.CONTROLLER, "Gcm pushes are disabled");
            return;
        }

        long currentTime = System.currentTimeMillis();
        // The window runs from the last accepted message only, since dropped ones never update the
        // timestamp: after one accepted at 0 ms, a message at 1000 ms is dropped and one at 1001
        // ms is accepted.
        if (currentTime - mLastValidMesssageEpoch <= SPIKE_TIMEOUT) {
            Log.w(Log.CONTROLLER, "Push message received during spike timeout");
            return;
        }

        Map<String, String> data = remoteMessage.getData();
        Bundle extras = new Bundle();
        for (Map.Entry<String, String> entry: data.entrySet()) extras.putString(entry.getKey(), entry.getValue());

        mLastValidMesssageEpoch = System.currentTimeMillis();
        NotificationController.getInstance().handlePushEvent(sEventFactory.makeEvent(TheApplication.getAppContext(), extras));
    }

    @Override
    public void onNewToken(String token) {
        Log.d(Log.CONTROLLER, "Refreshed token: " + token);
        PushManager.getInstance().updateFCMToken(token);
    }
}
