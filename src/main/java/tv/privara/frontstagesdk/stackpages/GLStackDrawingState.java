/*
 * Base for the manager's frame states: each subclass decides how a frame is drawn and whether it
 * counts as animated, while the shared stack is set once by the constructor.
 */
package tv.privara.frontstagesdk.stackpages;

import com.badlogic.gdx.graphics.g2d.a_2;

import tv.privara.frontstagesdk.GLStackPages;

public abstract class GLStackDrawingState {

    protected GLStackPages mStack;

    public GLStackDrawingState(GLStackPages stack) {
        mStack = stack;
    }

    public abstract void draw(a_2 batch, float parentAlpha);

    public abstract boolean isAnimated();

    @Override
    public String toString() {
        // Gives a string such as [GLStackDefaultDrawingState@1b2c3d], used in the manager's state
        // trace.
        return new StringBuilder(16).append('[').append(getClass().getSimpleName()).append('@')
            .append(Integer.toHexString(hashCode())).append(']').toString();
    }

}
