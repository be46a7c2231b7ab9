/* Stand-in for the graphics library fork's Interpolator: a() copies it, b(t) maps progress 0..1. */
package com.badlogic.gdx.k.a;

public interface f {
    f a();

    float b(float input);
}
