// Stand-in for the graphics library's Vector2: fields a, b are x, y.
package com.badlogic.gdx.math;

public class Vector2 {
    public float a, b;

    public Vector2() {
    }

    public Vector2(Vector2 v) {
        f(v);
    }

    /** angle from the x axis in degrees, 0..360 */
    public float a() {
        float angle = (float) Math.toDegrees(Math.atan2(b, a));
        return angle < 0 ? angle + 360 : angle;
    }

    /** dot product */
    public float b(Vector2 v) {
        return a * v.a + b * v.b;
    }

    /** distance */
    public float c(Vector2 v) {
        return (float) Math.hypot(v.a - a, v.b - b);
    }

    /** length */
    public float d() {
        return (float) Math.hypot(a, b);
    }

    public Vector2 e(float x, float y) {
        a = x;
        b = y;
        return this;
    }

    public Vector2 f(Vector2 v) {
        return e(v.a, v.b);
    }

    /** subtract */
    public Vector2 g(Vector2 v) {
        return e(a - v.a, b - v.b);
    }
}
