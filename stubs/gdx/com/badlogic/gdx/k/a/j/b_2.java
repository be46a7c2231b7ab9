/* Stand-in for the graphics library fork's Delay action: waits, then runs the wrapped action on the same target. */
package com.badlogic.gdx.k.a.j;

public class b_2 extends com.badlogic.gdx.k.a.c {
    private com.badlogic.gdx.k.a.a_2 mAction;

    public static com.badlogic.gdx.k.a.a_2 a(com.badlogic.gdx.k.a.a_2 action, float delay) {
        b_2 d = new b_2();
        d.mAction = action;
        d.duration = delay;
        d.invDuration = 1 / delay;
        return d;
    }

    /** The wrapped action gets the target (and reads its start values) when the delay has passed. */
    @Override
    public void act(float delta) {
        if (!done) {
            createInterpolatedAlpha(delta);
            if (!done) return;
            mAction.setTarget(target);
        }
        mAction.act(delta);
        if (mAction.isDone()) mAction.callActionCompletedListener();
    }

    @Override
    public boolean isDone() { return done && mAction.isDone(); }

    @Override
    public void finish() { mAction.finish(); }

    @Override
    public com.badlogic.gdx.k.a.a_2 copy() { return a(mAction.copy(), duration); }
}
