/*
 * Stand-in for the graphics library fork's Stage (scene graph): the root group, the camera and the
 * sprite batch, act (actions, then a measure and layout pass from the root when one was requested)
 * and draw, and the key and touch entry points (touches in screen pixels, y down).
 */
package com.badlogic.gdx.k.a;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class h {
    public final e root = new e(null);
    public Camera camera = new Camera();
    private com.badlogic.gdx.graphics.g2d.a_2 mBatch;
    private float mWidth, mHeight;

    public h(float width, float height, boolean keepAspectRatio) {
        root.attachToStage(new b_2.d(this));
        setViewport(width, height, keepAspectRatio);
    }

    /**
     * keepAspectRatio is ignored and the camera is left untouched; libGDX's Stage fits its
     * camera's viewport here.
     */
    public void setViewport(float width, float height, boolean keepAspectRatio) {
        mWidth = width;
        mHeight = height;
        root.width = width;
        root.height = height;
        root.requestLayout();
    }

    public float width() { return mWidth; }

    public float height() { return mHeight; }

    public Camera getCamera() { return camera; }

    public com.badlogic.gdx.graphics.g2d.a_2 getSpriteBatch() {
        if (mBatch == null) mBatch = new SpriteBatch();
        return mBatch;
    }

    public void addActor(b_2 actor) { root.addActor(actor); }

    public void act(float delta) {
        root.act(delta);
        if (root.isMeasureProcessRequested()) {
            root.measure(b_2.c.c((int) mWidth, 1073741824), b_2.c.c((int) mHeight, 1073741824));
            root.layoutingMeasured();
        }
    }

    public void draw() {
        camera.e();
        com.badlogic.gdx.graphics.g2d.a_2 batch = getSpriteBatch();
        batch.begin();
        root.draw(batch, 1);
        batch.end();
    }

    public void dispose() {
    }

    public boolean keyDown(int keyCode, int repeatCount) { return root.keyDown(keyCode, repeatCount); }

    public boolean keyUp(int keyCode) { return root.keyUp(keyCode); }

    public boolean keyTyped(char character) { return false; }

    /**
     * Only flips y against the height, where libGDX's Stage unprojects through its camera.
     */
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return root.touchDown(screenX, mHeight - screenY, pointer);
    }

    public boolean touchDragged(int screenX, int screenY, int pointer) {
        root.touchDragged(screenX, mHeight - screenY, pointer);
        return true;
    }

    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        root.touchUp(screenX, mHeight - screenY, pointer);
        return true;
    }
}
