/* Stand-in for the graphics library fork's ScaleTo action: scales the target to scaleX, scaleY. */
package com.badlogic.gdx.k.a.j;

public class i extends com.badlogic.gdx.k.a.c {
    private float mFromX, mFromY, mToX, mToY;

    public static i a(float scaleX, float scaleY, float duration) {
        i scale = new i();
        scale.mToX = scaleX;
        scale.mToY = scaleY;
        scale.duration = duration;
        scale.invDuration = 1 / duration;
        return scale;
    }

    @Override
    public void setTarget(com.badlogic.gdx.k.a.b_2 actor) {
        super.setTarget(actor);
        mFromX = actor.scaleX;
        mFromY = actor.scaleY;
    }

    @Override
    public void act(float delta) {
        float progress = createInterpolatedAlpha(delta);
        target.scaleX = mFromX + (mToX - mFromX) * progress;
        target.scaleY = mFromY + (mToY - mFromY) * progress;
    }

    @Override
    public com.badlogic.gdx.k.a.a_2 copy() { return a(mToX, mToY, duration); }
}
