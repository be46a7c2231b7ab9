/*
 * Stand-in for the graphics library fork's Parallel action: runs its actions together; each one's
 * listener is called when it ends, and the whole is done when all are.
 */
package com.badlogic.gdx.k.a.j;

public class h extends com.badlogic.gdx.k.a.a_2 {
    private com.badlogic.gdx.k.a.a_2[] mActions;
    private com.badlogic.gdx.k.a.b_2 mTarget;

    public static h a(com.badlogic.gdx.k.a.a_2... actions) {
        h parallel = new h();
        parallel.mActions = actions;
        return parallel;
    }

    @Override
    public void setTarget(com.badlogic.gdx.k.a.b_2 actor) {
        mTarget = actor;
        for (com.badlogic.gdx.k.a.a_2 action : mActions) action.setTarget(actor);
    }

    @Override
    public com.badlogic.gdx.k.a.b_2 getTarget() { return mTarget; }

    @Override
    public void act(float delta) {
        for (com.badlogic.gdx.k.a.a_2 action : mActions) {
            if (action.isDone()) continue;
            action.act(delta);
            if (action.isDone()) action.callActionCompletedListener();
        }
    }

    @Override
    public boolean isDone() {
        for (com.badlogic.gdx.k.a.a_2 action : mActions) if (!action.isDone()) return false;
        return true;
    }

    @Override
    public void finish() {
        for (com.badlogic.gdx.k.a.a_2 action : mActions) action.finish();
    }

    @Override
    public com.badlogic.gdx.k.a.a_2 copy() {
        com.badlogic.gdx.k.a.a_2[] copies = new com.badlogic.gdx.k.a.a_2[mActions.length];
        for (int n = 0; n < copies.length; n++) copies[n] = mActions[n].copy();
        return a(copies);
    }
}
