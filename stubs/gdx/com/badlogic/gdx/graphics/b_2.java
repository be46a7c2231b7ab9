// Stand-in for the graphics library's Color (obfuscated b_2): fields a, b, c, d are red, green, blue, alpha.
package com.badlogic.gdx.graphics;

public class b_2 {
    public static final b_2 e_3 = new b_2(1, 1, 1, 1); // white
    public static final b_2 f = new b_2(0, 0, 0, 0);   // clear

    public float a, b, c, d;

    public b_2() {
    }

    public b_2(float r, float g, float b, float a) {
        e(r, g, b, a);
    }

    /** Copies all components from another colour. */
    public b_2 b(b_2 color) {
        return e(color.a, color.b, color.c, color.d);
    }

    /** Copies all components from another colour. */
    public b_2 d(b_2 color) {
        return b(color);
    }

    public b_2 e(float r, float g, float b, float a) {
        this.a = r;
        this.b = g;
        this.c = b;
        this.d = a;
        return this;
    }
}
