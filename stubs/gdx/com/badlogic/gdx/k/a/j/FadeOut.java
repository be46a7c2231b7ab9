/* Stand-in for the graphics library fork's FadeOut factory under its plain name (same action as k.a.j.d). */
package com.badlogic.gdx.k.a.j;

public class FadeOut extends d {
    public static FadeOut create(float duration) {
        FadeOut fade = new FadeOut();
        fade.set(0, duration);
        return fade;
    }

    public static FadeOut fadeOut(float duration) { return create(duration); }
}
