/*
 * Stand-in for the graphics library fork's AnimationAction: an action that runs for a duration,
 * with elapsed time, a done flag and an optional interpolator.
 */
package com.badlogic.gdx.k.a;

public abstract class c extends a_2 {
    public float duration, invDuration, taken;
    public boolean done;
    public b_2 target;
    public f interpolator;

    public void setTarget(b_2 actor) {
        target = actor;
        taken = 0;
        done = false;
    }

    public b_2 getTarget() { return target; }

    public boolean isDone() { return done; }

    public void setInterpolator(f interpolator) { this.interpolator = interpolator; }

    /** Adds delta to the elapsed time and returns the progress 0..1 (1 once done). */
    protected float createInterpolatedAlpha(float delta) {
        taken += delta;
        if (taken >= duration) {
            taken = duration;
            done = true;
            return 1;
        }
        float alpha = taken * invDuration;
        return interpolator == null ? alpha : interpolator.b(alpha);
    }

    @Override
    public void reset() {
        super.reset();
        target = null;
        interpolator = null;
        taken = 0;
        done = false;
    }
}
