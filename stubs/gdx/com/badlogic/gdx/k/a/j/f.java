/* Stand-in for the graphics library fork's MoveBy action: moves the target by dx, dy. */
package com.badlogic.gdx.k.a.j;

public class f extends g {
    private float mDx, mDy;

    public static f a(float x, float y, float duration) {
        f move = new f();
        move.mDx = x;
        move.mDy = y;
        move.duration = duration;
        move.invDuration = 1 / duration;
        return move;
    }

    @Override
    public void setTarget(com.badlogic.gdx.k.a.b_2 actor) {
        super.setTarget(actor);
        toX = fromX + mDx;
        toY = fromY + mDy;
    }

    @Override
    public com.badlogic.gdx.k.a.a_2 copy() { return a(mDx, mDy, duration); }
}
