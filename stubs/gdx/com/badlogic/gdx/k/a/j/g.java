/* Stand-in for the graphics library fork's MoveTo action: moves the target to x, y. */
package com.badlogic.gdx.k.a.j;

public class g extends com.badlogic.gdx.k.a.c {
    protected float fromX, fromY, toX, toY;

    public static g a(float x, float y, float duration) {
        g move = new g();
        move.toX = x;
        move.toY = y;
        move.duration = duration;
        move.invDuration = 1 / duration;
        return move;
    }

    @Override
    public void setTarget(com.badlogic.gdx.k.a.b_2 actor) {
        super.setTarget(actor);
        fromX = actor.x;
        fromY = actor.y;
    }

    @Override
    public void act(float delta) {
        float progress = createInterpolatedAlpha(delta);
        target.x = fromX + (toX - fromX) * progress;
        target.y = fromY + (toY - fromY) * progress;
    }

    @Override
    public com.badlogic.gdx.k.a.a_2 copy() { return a(toX, toY, duration); }
}
