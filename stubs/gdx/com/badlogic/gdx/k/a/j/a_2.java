/* Stand-in for the graphics library fork's ActionResetingPool: reuses actions, resetting each one it hands out. */
package com.badlogic.gdx.k.a.j;

import java.util.ArrayList;

public abstract class a_2<T extends com.badlogic.gdx.k.a.a_2> {
    private final ArrayList<T> mFree;
    private final int mMax;

    public a_2(int initialCapacity, int max) {
        mFree = new ArrayList<T>(initialCapacity);
        mMax = max;
    }

    protected abstract T newObject();

    public T obtain() {
        T action = mFree.isEmpty() ? newObject() : mFree.remove(mFree.size() - 1);
        action.reset();
        return action;
    }

    /**
     * A second free of the same action is ignored here; libGDX's Pool does not check for
     * duplicates.
     */
    public void free(T action) {
        if (mFree.size() < mMax && !mFree.contains(action)) mFree.add(action);
    }
}
