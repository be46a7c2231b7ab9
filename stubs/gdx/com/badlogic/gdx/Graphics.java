// Stand-in for the graphics library's Graphics (type of c.b): frame timing and surface size.
package com.badlogic.gdx;

public interface Graphics {
    /** Seconds since the previous frame. */
    float a();

    /** Frames per second. */
    int d();

    int getWidth();

    int getHeight();
}
