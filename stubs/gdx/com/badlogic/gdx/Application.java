// Stand-in for the graphics library's Application interface (the running app: runnables for the render loop).
package com.badlogic.gdx;

public interface Application {
    /** Runs the runnable on the render loop at the start of a later frame; callable from any thread. */
    void postRunnable(Runnable runnable);

    /** Like postRunnable, but not before delayMs milliseconds have passed. */
    void postRunnable(Runnable runnable, long delayMs);

    /** Drops a posted runnable that has not run yet. */
    void removeRunnable(Runnable runnable);
}
