// Stand-in for the graphics library's Rectangle: fields a, b are x, y (with both the obfuscated and the plain accessors).
package com.badlogic.gdx.math;

public class Rectangle {
    public float a, b;
    /**
     * Width and height are private here and read through accessors; libGDX's Rectangle keeps them
     * as public fields.
     */
    private float mWidth, mHeight;

    /** contains the point */
    public boolean a(float x, float y) {
        return x >= a && x <= a + mWidth && y >= b && y <= b + mHeight;
    }

    /** height */
    public float b() {
        return mHeight;
    }

    /** width */
    public float c() {
        return mWidth;
    }

    /** x */
    public float d() {
        return a;
    }

    /** y */
    public float e() {
        return b;
    }

    public Rectangle f(float x, float y, float width, float height) {
        a = x;
        b = y;
        mWidth = width;
        mHeight = height;
        return this;
    }

    public float getX() {
        return a;
    }

    public float getY() {
        return b;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public Rectangle set(float x, float y, float width, float height) {
        return f(x, y, width, height);
    }
}
