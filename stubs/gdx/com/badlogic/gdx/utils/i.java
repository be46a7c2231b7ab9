// Stand-in for the graphics library's list distance helpers (obfuscated utils.i): distances between actor
// centres and points along one axis, in whole pixels.
package com.badlogic.gdx.utils;

import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.math.Vector2;

public class i {
    private static float centerX(b_2 actor) {
        return actor.x + actor.getMeasuredWidth() / 2f;
    }

    private static float centerY(b_2 actor) {
        return actor.y + actor.getMeasuredHeight() / 2f;
    }

    /** |x distance| actor centre to point */
    public static int a(b_2 actor, Vector2 point) {
        return Math.abs(e(actor, point));
    }

    /** |x distance| between actor centres */
    public static int b(b_2 first, b_2 second) {
        return Math.abs(f(first, second));
    }

    /** |y distance| actor centre to point */
    public static int c(b_2 actor, Vector2 point) {
        return Math.abs(g(actor, point));
    }

    /** |y distance| between actor centres */
    public static int d(b_2 first, b_2 second) {
        return Math.abs(h(first, second));
    }

    /** x distance from the actor centre to the point */
    public static int e(b_2 actor, Vector2 point) {
        return Math.round(point.a - centerX(actor));
    }

    /** x distance from the first actor centre to the second */
    public static int f(b_2 first, b_2 second) {
        return Math.round(centerX(second) - centerX(first));
    }

    /** y distance from the actor centre to the point */
    public static int g(b_2 actor, Vector2 point) {
        return Math.round(point.b - centerY(actor));
    }

    /** y distance from the first actor centre to the second */
    public static int h(b_2 first, b_2 second) {
        return Math.round(centerY(second) - centerY(first));
    }
}
