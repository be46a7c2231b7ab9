/* Stand-in for the graphics library fork's ScissorStack; scissors clip nothing here (drawing is a stand-in). */
package com.badlogic.gdx.k.a.m.b;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;

public class a_2 {
    /** Screen scissor of an area: here the area itself. */
    public static void a(Camera camera, Matrix4 batchTransform, Rectangle area, Rectangle scissor) {
        scissor.f(area.d(), area.e(), area.c(), area.b());
    }

    /** Pushes a scissor; false when it is empty. */
    public static boolean d(Rectangle scissor) {
        return scissor.c() > 0 && scissor.b() > 0;
    }
}
