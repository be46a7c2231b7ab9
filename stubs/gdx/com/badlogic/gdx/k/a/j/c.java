/* Stand-in for the graphics library fork's FadeIn action: animates the target's alpha (color.d) to 1. */
package com.badlogic.gdx.k.a.j;

public class c extends com.badlogic.gdx.k.a.c {
    protected float from, to = 1;

    public static c a(float duration) { return new c().set(1, duration); }

    protected c set(float alpha, float duration) {
        to = alpha;
        this.duration = duration;
        invDuration = 1 / duration;
        return this;
    }

    @Override
    public void setTarget(com.badlogic.gdx.k.a.b_2 actor) {
        super.setTarget(actor);
        from = actor.color.d;
    }

    @Override
    public void act(float delta) {
        float progress = createInterpolatedAlpha(delta);
        target.color.d = from + (to - from) * progress;
    }

    @Override
    public com.badlogic.gdx.k.a.a_2 copy() { return new c().set(to, duration); }
}
