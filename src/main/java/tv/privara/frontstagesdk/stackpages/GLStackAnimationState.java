/*
 * Frame state used while an animation runs: each draw either draws the manager's image layer at
 * full parent alpha or draws nothing, and it always reports itself as animated, which keeps the
 * manager from passing touches on.
 */
package tv.privara.frontstagesdk.stackpages;

import com.badlogic.gdx.graphics.g2d.a_2;

import tv.privara.frontstagesdk.GLStackPages;

public class GLStackAnimationState extends GLStackDrawingState {

    private GLStackDrawingManager mManager;
    private boolean               mShouldDraw;

    public GLStackAnimationState(GLStackDrawingManager mgr, GLStackPages stack, boolean shouldDraw) {
        super(stack);
        mManager = mgr;
        // The flag is fixed at construction; the buffer-drawing state always passes true.
        mShouldDraw = shouldDraw;
    }

    @Override
    public void draw(a_2 batch, float delta) {
        if (mShouldDraw) {
            mManager.getImageLayer().draw(batch, 1.0f);
        }
    }

    @Override
    public boolean isAnimated() {
        return true;
    }

}
