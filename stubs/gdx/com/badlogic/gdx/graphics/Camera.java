// Stand-in for the graphics library's camera (type of Stage.camera); no projection is computed.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.math.Matrix4;

public class Camera {
    /** combined projection and view matrix */
    public final Matrix4 f = new Matrix4();

    /** update */
    public void e() {
    }
}
