// Stand-in for the graphics library's FrameBuffer (obfuscated glutils.c): renders nothing, owns a texture of its size.
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

public class c {
    private final Texture mTexture;

    public c(Pixmap.Format format, int width, int height, boolean hasDepth) {
        mTexture = new Texture(width, height, format);
    }

    /** begin: bind as render target */
    public void b() {
    }

    /** dispose */
    public void e() {
        mTexture.f();
    }

    /** end: back to the screen */
    public void f() {
    }

    /** colour buffer texture */
    public Texture g() {
        return mTexture;
    }
}
