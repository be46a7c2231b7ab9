/* Stand-in for the graphics library fork's FadeIn factory under its plain name (same action as k.a.j.c). */
package com.badlogic.gdx.k.a.j;

public class FadeIn extends c {
    public static FadeIn create(float duration) {
        FadeIn fade = new FadeIn();
        fade.set(1, duration);
        return fade;
    }

    public static FadeIn fadeIn(float duration) { return create(duration); }
}
