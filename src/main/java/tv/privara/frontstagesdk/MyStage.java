/*
 * Owns a MySpriteBatch from construction until dispose, and lets a KeyController, which can be
 * swapped at any time, take over all three key callbacks in place of the superclass.
 */
package tv.privara.frontstagesdk;

import com.badlogic.gdx.k.a.h;

/**
 * Stage, рисующий через собственный {@link MySpriteBatch} и передающий клавиши в {@link KeyController}, если он задан.
 */
class MyStage extends h {
    private final MySpriteBatch myBatch;

    private KeyController mKeyController;

    public MyStage(float width, float height, boolean keepAspectRatio) {
        super(width, height, keepAspectRatio);
        root.transform = false;
        myBatch = new MySpriteBatch();
    }

    @Override
    public void dispose() {
        super.dispose();
        // The batch was created by this stage, so it is released together with it; the controller
        // reference is dropped so key events no longer reach it.
        myBatch.dispose();
        mKeyController = null;
    }

    @Override
    public void draw() {
        camera.e();
        myBatch.setProjectionMatrix(camera.f);
        myBatch.begin();
        // The root is drawn with parent alpha 1, so the tree starts fully opaque and only actors'
        // own alpha lowers it.
        root.draw(myBatch, 1);
        myBatch.end();
    }

    @Override
    public MySpriteBatch getSpriteBatch() {
        return myBatch;
    }

    @Override
    public boolean keyDown(int keyCode, int repeatCount) {
        // With a controller set, its return value alone decides the result and the superclass
        // handling is skipped for this key.
        return (mKeyController != null) ? mKeyController.keyDown(keyCode, repeatCount)
                                        : super.keyDown(keyCode, repeatCount);
    }

    @Override
    public boolean keyTyped(char ch) {
        return (mKeyController != null) ? mKeyController.keyTyped(ch) 
                                        : super.keyTyped(ch);
    }

    @Override
    public boolean keyUp(int keyCode) {
        return (mKeyController != null) ? mKeyController.keyUp(keyCode) 
                                        : super.keyUp(keyCode);
    }

    /**
     * Passing null hands key events back to the superclass.
     */
    public void setKeyController(KeyController keyController) {
        mKeyController = keyController;
    }
}
