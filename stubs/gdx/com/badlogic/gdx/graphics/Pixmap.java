// Stand-in for the graphics library's Pixmap; only its Format names are used.
package com.badlogic.gdx.graphics;

public class Pixmap {
    public enum Format {
        RGBA8888
    }
}
