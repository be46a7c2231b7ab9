// Stand-in for the graphics library's TextureRegion (obfuscated g2d.b_2): a texture and a rectangle of its texels.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public class b_2 {
    private Texture mTexture;
    private int mWidth, mHeight;

    public b_2() {
    }

    public b_2(Texture texture) {
        k(texture);
    }

    /** flip: changes only how it would be drawn */
    public void a(boolean x, boolean y) {
    }

    /** region height */
    public int b() {
        return mHeight;
    }

    /** region width */
    public int c() {
        return mWidth;
    }

    public Texture d() {
        return mTexture;
    }

    /** set region in texels (its position only matters for drawing) */
    public void j(int x, int y, int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /** set texture and the whole of it as region */
    public void k(Texture texture) {
        mTexture = texture;
        j(0, 0, texture.k(), texture.g());
    }

    /** set texture only */
    public void l(Texture texture) {
        mTexture = texture;
    }
}
