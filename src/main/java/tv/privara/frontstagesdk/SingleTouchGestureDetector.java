/*
 * Turns pointer 0 touch events into listener calls. touchDown resets the state and posts a
 * long-press task to the Gdx thread. touchDragged becomes a pan once the point leaves the slop
 * square around the down point, cancels that task and reports each move with its velocity. touchUp
 * ends the touch as a fling, as nothing after a long press, or as a tap whose count grows across
 * quick nearby taps. Drags or an up without a preceding down are ignored.
 */
package tv.privara.frontstagesdk;

import android.os.SystemClock;
import android.view.ViewConfiguration;

import tv.privara.frontstagesdk.util.GdxHelper;

/**
 * Single-pointer gesture detector fed with actor touch events: taps (counting double taps), long
 * press, pan once the touch leaves the tap square, and fling when a pan ends while still moving.
 * Only pointer 0 is tracked.
 */
public class SingleTouchGestureDetector {

    public interface GestureListener {
        boolean touchDown(int x, int y, int pointer);

        /** count is 1 for a single tap, 2 and more for taps following each other quickly */
        boolean tap(int x, int y, int count);

        boolean longPress(int x, int y);

        /** velocity in pixels per second */
        boolean fling(float velocityX, float velocityY);

        /** deltas from the previous point */
        boolean pan(int x, int y, int deltaX, int deltaY);
    }

    private static final long LONG_PRESS_MS = 1100;
    /** a pan ending later than this after the last move is not a fling */
    private static final long MAX_FLING_DELAY_MS = 150;
    /**
     * Scaled touch slop from Android: moving more than this many pixels on either axis from the
     * down point starts a pan.
     */
    private static final int TAP_SQUARE = TheApplication.getAndroidViewConfiguration().getScaledTouchSlop();
    /**
     * Two taps further apart than this on either axis restart the tap count.
     */
    private static final int DOUBLE_TAP_SQUARE = TheApplication.getAndroidViewConfiguration().getScaledDoubleTapSlop();

    private final GestureListener mListener;
    private boolean mTouched, mPanning, mLongPressed;
    private int mDownX, mDownY, mLastX, mLastY, mLastTapX, mLastTapY, mTapCount;
    private long mDownTime, mLastTime, mLastTapTime;
    private float mVelocityX, mVelocityY;

    private final Runnable mLongPressTask = new Runnable() {
        @Override
        public void run() {
            // Checked again when the task runs, since the touch may have ended or turned into a
            // pan after it was posted.
            if (mTouched && !mPanning) {
                mLongPressed = true;
                mListener.longPress(mDownX, mDownY);
            }
        }
    };

    public SingleTouchGestureDetector(GestureListener listener) {
        mListener = listener;
    }

    public boolean isPanning() {
        return mPanning;
    }

    public boolean touchDown(int x, int y, int pointer, int button) {
        if (pointer != 0) return false;

        mTouched = true;
        mPanning = false;
        mLongPressed = false;
        mDownX = mLastX = x;
        mDownY = mLastY = y;
        mDownTime = mLastTime = SystemClock.uptimeMillis();
        mVelocityX = mVelocityY = 0;
        // Removing first leaves at most one pending task if a new down comes before an up.
        GdxHelper.removeRunnable(mLongPressTask);
        GdxHelper.runOnGdxThread(mLongPressTask, LONG_PRESS_MS);
        return mListener.touchDown(x, y, pointer);
    }

    public boolean touchDragged(int x, int y, int pointer) {
        // Once a long press fired, drags are ignored, so it never becomes a pan.
        if (pointer != 0 || !mTouched || mLongPressed) return false;

        if (!mPanning && (Math.abs(x - mDownX) > TAP_SQUARE || Math.abs(y - mDownY) > TAP_SQUARE)) {
            mPanning = true;
            GdxHelper.removeRunnable(mLongPressTask);
        }
        if (!mPanning) return false;

        long now = SystemClock.uptimeMillis();
        int deltaX = x - mLastX, deltaY = y - mLastY;
        // Skipped when two moves share a millisecond, keeping the previous velocity. Example:
        // deltaX 30 over 20 ms gives 1500 px/s.
        if (now > mLastTime) {
            mVelocityX = deltaX * 1000f / (now - mLastTime);
            mVelocityY = deltaY * 1000f / (now - mLastTime);
        }
        mLastX = x;
        mLastY = y;
        mLastTime = now;
        return mListener.pan(x, y, deltaX, deltaY);
    }

    public boolean touchUp(int x, int y, int pointer, int button) {
        if (pointer != 0 || !mTouched) return false;

        mTouched = false;
        GdxHelper.removeRunnable(mLongPressTask);
        long now = SystemClock.uptimeMillis();
        if (mPanning) {
            mPanning = false;
            // The fling is reported only if the last move was under 150 ms ago; a pan that stops
            // before the lift returns false.
            return now - mLastTime < MAX_FLING_DELAY_MS && mListener.fling(mVelocityX, mVelocityY);
        }
        if (mLongPressed) return false;

        // a tap close in time and place to the previous one continues its count
        boolean next = now - mLastTapTime <= ViewConfiguration.getDoubleTapTimeout()
                && Math.abs(x - mLastTapX) <= DOUBLE_TAP_SQUARE && Math.abs(y - mLastTapY) <= DOUBLE_TAP_SQUARE;
        // Example: two nearby taps 200 ms apart give counts 1 and 2, if 200 ms is within the
        // double-tap timeout.
        mTapCount = next ? mTapCount + 1 : 1;
        mLastTapTime = now;
        mLastTapX = x;
        mLastTapY = y;
        return mListener.tap(x, y, mTapCount);
    }
}
