/*
 * Stand-in for the graphics library fork's Action: stepped by its actor's act(delta); the
 * completion listener is called once when it is done.
 */
package com.badlogic.gdx.k.a;

public abstract class a_2 {
    private g mListener;

    public abstract void act(float delta);

    public abstract boolean isDone();

    public abstract a_2 copy();

    public abstract void setTarget(b_2 actor);

    public abstract b_2 getTarget();

    /** Called when the action is removed from its actor; pooled actions return to their pool. */
    public void finish() {
    }

    public a_2 setCompletionListener(g listener) {
        mListener = listener;
        return this;
    }

    public void callActionCompletedListener() {
        g listener = mListener;
        mListener = null;
        if (listener != null) listener.completed(this);
    }

    /** Called by the pool when the action is obtained again. */
    public void reset() {
        mListener = null;
    }
}
