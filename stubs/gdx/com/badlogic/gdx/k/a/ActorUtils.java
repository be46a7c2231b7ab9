/* Stand-in for the graphics library fork's ActorUtils: parent-local to child-local coordinates. */
package com.badlogic.gdx.k.a;

import com.badlogic.gdx.math.Vector2;

public class ActorUtils {
    public static void toChildCoordinates(b_2 child, float x, float y, Vector2 out) {
        e.toChildCoordinates(child, x, y, out);
    }
}
