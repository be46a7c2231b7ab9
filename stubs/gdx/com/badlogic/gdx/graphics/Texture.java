// Stand-in for the graphics library's Texture: uploads nothing, but keeps the image size and a
// non-zero handle until disposed.
package com.badlogic.gdx.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;
import java.io.InputStream;

public class Texture {
    public enum TextureFilter {
        Linear, MipMapLinearLinear
    }

    /** size kept for a file that is not an image (e.g. a font page taken from the font file) */
    private static final int NO_IMAGE_SIZE = 256;
    private static int sLastHandle;

    private final int mWidth, mHeight;
    private int mHandle;

    public Texture(int width, int height, Pixmap.Format format) {
        mWidth = width;
        mHeight = height;
        mHandle = ++sLastHandle;
    }

    public Texture(Bitmap bitmap, boolean mipmap) {
        this(bitmap.getWidth(), bitmap.getHeight(), Pixmap.Format.RGBA8888);
    }

    public Texture(FileHandle file, boolean mipmap) {
        this(decodeSize(file), Pixmap.Format.RGBA8888);
    }

    private Texture(int[] size, Pixmap.Format format) {
        this(size[0], size[1], format);
    }

    private static int[] decodeSize(FileHandle file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = file.read();
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        return options.outWidth > 0 && options.outHeight > 0
                ? new int[] {options.outWidth, options.outHeight}
                : new int[] {NO_IMAGE_SIZE, NO_IMAGE_SIZE};
    }

    /** global texture setup */
    public static void e() {
    }

    /** dispose: the handle becomes 0 */
    public void f() {
        mHandle = 0;
    }

    public int g() {
        return mHeight;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    /** GL handle, 0 once disposed */
    public int j() {
        return mHandle;
    }

    public int k() {
        return mWidth;
    }

    /** set filter (min, mag) */
    public void p(TextureFilter minFilter, TextureFilter magFilter) {
    }

    /** use mipmaps */
    public void q(boolean mipmap) {
    }
}
