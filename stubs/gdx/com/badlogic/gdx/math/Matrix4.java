// Stand-in for the graphics library's Matrix4: only passed between camera, batch and scissors.
package com.badlogic.gdx.math;

/**
 * Holds no values, unlike libGDX's Matrix4 with its sixteen-float val array.
 */
public class Matrix4 {
}
