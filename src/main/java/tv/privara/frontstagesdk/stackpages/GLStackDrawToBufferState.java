/*
 * One-frame state that starts an animation: it renders the stack into the manager's buffer, adds
 * the image layer to the stack and draws it, then queues the state that keeps drawing that layer.
 */
package tv.privara.frontstagesdk.stackpages;

import com.badlogic.gdx.graphics.g2d.a_2;
import com.badlogic.gdx.graphics.glutils.c;

import tv.privara.frontstagesdk.GLStackPages;

public class GLStackDrawToBufferState extends GLStackDrawingState {

    private GLStackDrawingManager mManager;
    private boolean mIsAnimated;

    public GLStackDrawToBufferState(GLStackDrawingManager mgr, GLStackPages stack) {
        super(stack);
        mManager = mgr;
        mIsAnimated = false;
    }

    @Override
    public void draw(a_2 batch, float delta) {
        c fbo = mManager.getFrameBuffer();
        com.badlogic.gdx.k.a.k.a_2 image = mManager.getImageLayer();

        // The returned page is not used here.
        mStack.getCurrentPage();

        // The batch is ended before each call on the buffer object and begun again after it, so no
        // batch spans those calls; the clear to fully transparent black sits between them.
        batch.end();
        fbo.b();
        batch.begin();
        com.badlogic.gdx.c.h.glClearColor(0, 0, 0, 0);
        // color and depth buffer bits
        com.badlogic.gdx.c.h.glClear(16640);
        // Draws the stack even when it is hidden, unlike the default state.
        mStack.defaultDraw(batch, delta);
        batch.end();
        fbo.f();
        batch.begin();

        mIsAnimated = true;
        // The layer is added only once; finishAnimation in the manager removes it again.
        if (!mStack.getActors().contains(image)) {
            mStack.addActor(image);
        }
        image.draw(batch, 1.0f);
        // Only queues the state, so it takes over on the manager's next draw.
        mManager.changeState(new GLStackAnimationState(mManager, mStack, true));
    }

    @Override
    public boolean isAnimated() {
        return true;
    }

}
