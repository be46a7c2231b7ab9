// Stand-in for the graphics library's Input (type of c.c): where touch and key events go.
package com.badlogic.gdx;

import com.badlogic.gdx.k.a.h;

public interface GdxInput {
    /** Sets the input processor: the stage. */
    void a(h processor);
}
