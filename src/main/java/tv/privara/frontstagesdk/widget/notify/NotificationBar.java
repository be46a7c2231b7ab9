/*
 * Hosts at most one notification popup at a time, fed from the shared NotificationController
 * queue. onCreate and onResume register the bar as the controller's observer. Each change notice
 * or popup dismissal calls onUpdate, which pops the next notification and shows a popup for it
 * when none is on screen. A shared Runnable hides the current popup after
 * mNotificationVisibleTimeout milliseconds and is re-armed each time a popup is shown; the popup's
 * dismiss callback then removes it and pulls the next one. Key events reach the current popup
 * first.
 */
package tv.privara.frontstagesdk.widget.notify;

import android.view.Gravity;
import android.view.View;

import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.l.a_2;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.controller.notify.Notification;
import tv.privara.frontstagesdk.controller.notify.NotificationController;
import tv.privara.frontstagesdk.help.NotificationTimeoutSettings;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.widget.notify.popups.AbstractNotificationPopup;

public class NotificationBar extends a_2 implements AbstractNotificationPopup.DismissListener,
        NotificationController.NotificationsObserver {

    /**
     * Visibility time in milliseconds; a new value only affects timers armed after it is set.
     */
    private long mNotificationVisibleTimeout = NotificationTimeoutSettings.DEFAULT_NOTIFICATION_VISIBILITY_TIMEOUT;
    private GLListener mGLListener;

    final NotificationController mNotificationController = NotificationController.getInstance();
    private AbstractNotificationPopup mCurrent = null;
    /**
     * Shared hide timer; it tolerates firing with no popup, which happens when onResume arms it on
     * an empty bar.
     */
    private Runnable mTimer = new Runnable() {
        @Override
        public void run() {
            if (mCurrent != null) mCurrent.hide();
        }
    };

    public NotificationBar(GLListener glListener) {
        super(null);
        this.mGLListener = glListener;
        setLayoutWithGravity(true);
    }

    /**
     * Removing before re-posting keeps a single pending timer, so an older timer cannot fire early
     * and hide a newly shown popup.
     */
    private void resetTimer() {
        GdxHelper.removeRunnable(mTimer);
        GdxHelper.runOnGdxThread(mTimer, (int)mNotificationVisibleTimeout);
    }

    @Override
    public boolean keyDown(int keyCode, int repeatCount) {
        return GdxHelper.keyDown(mCurrent, keyCode, repeatCount) ||
                super.keyDown(keyCode, repeatCount);
    }

    @Override
    public boolean keyUp(int keyCode) {
        return GdxHelper.keyUp(mCurrent, keyCode) || super.keyUp(keyCode);
    }

    public void onCreate() {
        onResume();
    }

    @Override
    public void onDismiss(AbstractNotificationPopup notificationPopup) {
        // mCurrent must be cleared before onUpdate, which only shows a new popup while mCurrent is
        // null.
        if (mCurrent != null) {
            removeActor(mCurrent);
            mCurrent = null;
        }
        onUpdate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures to the full reported width and height only when width exceeds height; otherwise
        // it logs and skips measuring.
        if (com.badlogic.gdx.c.b.getWidth() > com.badlogic.gdx.c.b.getHeight()) {
            super.onMeasure(b_2.c.c(com.badlogic.gdx.c.b.getWidth(), View.MeasureSpec.EXACTLY),
                            b_2.c.c(com.badlogic.gdx.c.b.getHeight(), View.MeasureSpec.EXACTLY));
        } else {
            Log.e(Log.GL, "layouting in portrait mode, declined");
        }
    }

    @Override
    public void onNotificationChanged() {
        onUpdate();
    }

    public void onPause() {
        mNotificationController.unregisterObserver();
    }

    public void onResume() {
        resetTimer();
        mNotificationController.registerObserver(this);
        onUpdate();
    }

    public void onUpdate() {
        // An expired notification is popped and dropped without a retry, so the next queued one
        // waits for the next onUpdate call.
        if (mNotificationController.isNotificationsAvailable() && mCurrent == null) {
            Notification n = mNotificationController.popFirstNotification();
            if (n != null && !n.isExpired()) {
                mCurrent = AbstractNotificationPopup.getNotificationPopup(mGLListener, n);
                mCurrent.setGravity(Gravity.TOP);
                addActor(mCurrent);
                mCurrent.setDismissListener(this);
                mCurrent.show();
                resetTimer();
            }
        }
    }

    public void setNotificationVisibleTimeout(long timeMs) {
        mNotificationVisibleTimeout = timeMs;
    }
}
