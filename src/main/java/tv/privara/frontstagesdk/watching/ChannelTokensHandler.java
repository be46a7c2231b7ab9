/*
 * Process-wide singleton for channel token expiry. It holds the tracking flag, the period and the
 * last receipt time as volatile fields, so reads from other threads see the latest writes. A
 * prepared runnable logs the expiry and calls notifyExpired. notifyChanged delivers a message id
 * to MessageSubscriptionManager on the Gdx thread.
 */
package tv.privara.frontstagesdk.watching;

import tv.privara.frontstagesdk.MessageSubscriptionManager;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.Log;

public class ChannelTokensHandler {

    private static final ChannelTokensHandler INSTANCE = new ChannelTokensHandler();

    private volatile boolean mShouldTrackTokens = false;

    private volatile long mPeriod = 0L;

    private volatile long mLastEpochTokenReceived = 0L;

    private Runnable mTrackRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(Log.CONTROLLER, "Token expired after period waiting in app");
            notifyExpired();
        }
    };

    public static ChannelTokensHandler getInstance() {
        return INSTANCE;
    }

    public void setNextExpirationPeriod(Long futureOffset) {
    }

    public void onAppResumed() {
    }

    public void onLogout() {
    }

    private void startTracking(long period) {
        Log.d(Log.CONTROLLER, "Start track channel token for period: ", period);

    }

    private void notifyExpired() {

    }

    private void notifyChanged(final int messageId) {
        // Posting through GdxHelper makes subscribers receive the notification on the Gdx thread,
        // whatever thread calls notifyChanged.
        GdxHelper.runOnGdxThread(new Runnable() {
            @Override
            public void run() {
                MessageSubscriptionManager.getInstance().notify(messageId);
            }
        });
    }
}
