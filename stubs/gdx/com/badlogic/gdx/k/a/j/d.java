/* Stand-in for the graphics library fork's FadeOut action: animates the target's alpha (color.d) to 0. */
package com.badlogic.gdx.k.a.j;

public class d extends c {
    public static d a(float duration) {
        d fade = new d();
        fade.set(0, duration);
        return fade;
    }
}
