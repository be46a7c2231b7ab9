// Stand-in for the graphics library's SpriteBatch (obfuscated g2d.a_2): takes the draw calls, draws nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.math.Matrix4;

public class a_2 {
    private final Matrix4 mTransform = new Matrix4();

    public void begin() {
    }

    public void end() {
        flush();
    }

    /** sends pending sprites to the GPU: there are none */
    public void flush() {
    }

    public void dispose() {
    }

    /** tint for the following draws */
    public void setColor(float r, float g, float b, float a) {
    }

    public void draw(b_2 region, float x, float y, float width, float height) {
    }

    public void draw(b_2 region, float x, float y, float originX, float originY,
            float width, float height, float scaleX, float scaleY, float rotation) {
    }

    public void enableBlending() {
        flush();
    }

    public void disableBlending() {
        flush();
    }

    public void setProjectionMatrix(Matrix4 projection) {
        flush();
    }

    public Matrix4 getTransformMatrix() {
        return mTransform;
    }
}
