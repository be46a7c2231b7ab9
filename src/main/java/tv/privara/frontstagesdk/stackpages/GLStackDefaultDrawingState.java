/*
 * Idle frame state: draws the stack through its default drawing unless the stack is hidden, and
 * reports no animation, so the manager passes touches through.
 */
package tv.privara.frontstagesdk.stackpages;

import com.badlogic.gdx.graphics.g2d.a_2;

import tv.privara.frontstagesdk.GLStackPages;

public class GLStackDefaultDrawingState extends GLStackDrawingState {

    public GLStackDefaultDrawingState(GLStackPages stack) {
        super(stack);
    }

    @Override
    public void draw(a_2 batch, float delta) {
        if (!mStack.isHidden()) {
            mStack.defaultDraw(batch, delta);
        }
    }

    @Override
    public boolean isAnimated() {
        return false;
    }

}
