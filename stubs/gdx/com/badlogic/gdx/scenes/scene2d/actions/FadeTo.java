/* Stand-in for the graphics library's FadeTo action: animates the target's alpha (color.d) to a value. */
package com.badlogic.gdx.scenes.scene2d.actions;

public class FadeTo extends com.badlogic.gdx.k.a.j.c {
    public static FadeTo $(float alpha, float duration) {
        FadeTo fade = new FadeTo();
        fade.set(alpha, duration);
        return fade;
    }
}
