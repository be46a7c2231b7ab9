/*
 * Stand-in for the graphics library fork's layout group: a group that takes part in the layout
 * process and, with setLayoutWithGravity(true), places each child by its gravity and margins.
 */
package com.badlogic.gdx.k.a.l;

import com.badlogic.gdx.k.a.b_2;

public class a_2 extends com.badlogic.gdx.k.a.e {
    private boolean mLayoutWithGravity;

    public a_2(String name) {
        super(name);
        setShouldBeInLayoutProcess(true);
    }

    public void setLayoutWithGravity(boolean layoutWithGravity) {
        mLayoutWithGravity = layoutWithGravity;
    }

    @Override
    public void onLayout(int width, int height) {
        if (!mLayoutWithGravity) {
            super.onLayout(width, height);
            return;
        }
        for (int i = 0; i < children.size(); i++) {
            b_2 child = children.get(i);
            if (child.isShouldBeInLayoutProcess() && child.getVisibility() != 2) getLayouter(child).m();
        }
    }
}
