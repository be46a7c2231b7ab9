// Stand-in for the graphics library's AndroidApplicationConfiguration (obfuscated b_2): surface settings,
// which the stand-in backend does not need.
package com.badlogic.gdx.backends.android;

public class b_2 {
    public boolean useAccelerometer, useCompass, useGL20;
    public int r, g, b, a, depth, stencil;
}
