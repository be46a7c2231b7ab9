// Stand-in for the graphics library's SpriteBatch name that the project's own batch extends.
package com.badlogic.gdx.graphics.g2d;

public class SpriteBatch extends a_2 {
}
