// Stand-in for the graphics library's AndroidApplication (obfuscated backends.android.a_2): an Activity that
// runs the listener's render loop on the main looper, one frame about every 16 ms, with no GL behind it.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.c;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.f;

import java.util.ArrayList;

public class a_2 extends Activity implements Application {
    private static final long FRAME_MS = 16;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** posted runnables and the uptime at which each may run, guarded by mRunnables */
    private final ArrayList<Runnable> mRunnables = new ArrayList<Runnable>();
    private final ArrayList<Long> mRunTimes = new ArrayList<Long>();
    private com.badlogic.gdx.a_2 mListener;
    private GLView mView;
    private boolean mRunning, mCreated, mResumePending;
    private int mWidth, mHeight, mFps, mFrames;
    private long mLastFrame, mFpsStart;
    private float mDelta;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            frame();
        }
    };

    /** Creates the view the listener is rendered into and makes the c.* holders valid. */
    public View initializeForView(com.badlogic.gdx.a_2 listener, b_2 config) {
        // config is never read here, while the library's initializeForView sets up its view and
        // input from it.
        mListener = listener;
        mView = new GLView(this);
        c.a = this;
        c.b = new Graphics() {
            @Override
            public float a() {
                return mDelta;
            }

            @Override
            public int d() {
                return mFps;
            }

            @Override
            public int getWidth() {
                return mWidth;
            }

            @Override
            public int getHeight() {
                return mHeight;
            }
        };
        c.c = mView;
        c.d = new Files() {
            @Override
            public FileHandle a(String path) {
                return new FileHandle(getAssets(), path);
            }
        };
        // Every GL method here is empty, so render calls draw nothing where the library would pass
        // them on to OpenGL ES.
        c.h = new f() {
            @Override
            public void glBlendFunc(int sfactor, int dfactor) {
            }

            @Override
            public void glClear(int mask) {
            }

            @Override
            public void glClearColor(float red, float green, float blue, float alpha) {
            }

            @Override
            public void glEnable(int cap) {
            }

            @Override
            public void glFinish() {
            }
        };
        return mView;
    }

    /**
     * One frame: create on the first one, resize when the view's size changed, resume after a pause,
     * then the due runnables and render.
     */
    private void frame() {
        if (!mRunning) return;
        mHandler.postDelayed(mFrame, FRAME_MS);
        long now = SystemClock.uptimeMillis();
        // until the view is laid out the display's size stands for it
        int width = mView.getWidth() > 0 ? mView.getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = mView.getHeight() > 0 ? mView.getHeight() : getResources().getDisplayMetrics().heightPixels;
        if (!mCreated) {
            mCreated = true;
            mWidth = width;
            mHeight = height;
            mLastFrame = mFpsStart = now;
            // create and the first resize come from the first frame here, where the library calls
            // them once its GL surface is first sized.
            mListener.create();
            mListener.resize(width, height);
        } else if (width != mWidth || height != mHeight) {
            mWidth = width;
            mHeight = height;
            mListener.resize(width, height);
        }
        if (mResumePending) {
            mResumePending = false;
            mListener.resume();
        }
        mDelta = (now - mLastFrame) / 1000f;
        mLastFrame = now;
        mFrames++;
        if (now - mFpsStart >= 1000) {
            mFps = mFrames;
            mFrames = 0;
            mFpsStart = now;
        }
        ArrayList<Runnable> due = new ArrayList<Runnable>();
        synchronized (mRunnables) {
            for (int i = 0; i < mRunnables.size(); i++) {
                if (mRunTimes.get(i) <= now) {
                    due.add(mRunnables.remove(i));
                    mRunTimes.remove(i--);
                }
            }
        }
        for (Runnable runnable : due) {
            // Runnables and render both run on the main thread here, where the library runs them
            // on its own render thread.
            runnable.run();
        }
        mListener.render();
    }

    @Override
    public void postRunnable(Runnable runnable) {
        postRunnable(runnable, 0);
    }

    @Override
    public void postRunnable(Runnable runnable, long delayMs) {
        synchronized (mRunnables) {
            mRunnables.add(runnable);
            mRunTimes.add(SystemClock.uptimeMillis() + delayMs);
        }
    }

    @Override
    public void removeRunnable(Runnable runnable) {
        synchronized (mRunnables) {
            for (int i = mRunnables.indexOf(runnable); i >= 0; i = mRunnables.indexOf(runnable)) {
                mRunnables.remove(i);
                mRunTimes.remove(i);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mListener != null && !mRunning) {
            mRunning = true;
            mResumePending = mCreated;
            mHandler.post(mFrame);
        }
    }

    @Override
    protected void onPause() {
        if (mRunning) {
            mRunning = false;
            mHandler.removeCallbacks(mFrame);
            if (mCreated) mListener.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mCreated) mListener.dispose();
        super.onDestroy();
    }
}
