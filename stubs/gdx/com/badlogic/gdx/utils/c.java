// Stand-in for the graphics library's IntArray (obfuscated utils.c).
package com.badlogic.gdx.utils;

import java.util.Arrays;

public class c {
    private int[] mItems;
    private int mSize;

    public c(boolean ordered, int capacity) {
        mItems = new int[capacity];
    }

    /** add */
    public void a(int value) {
        if (mSize == mItems.length) {
            mItems = Arrays.copyOf(mItems, Math.max(8, mSize * 2));
        }
        mItems[mSize++] = value;
    }

    /** contains */
    public boolean b(int value) {
        for (int i = 0; i < mSize; i++) {
            if (mItems[i] == value) return true;
        }
        return false;
    }

    /** removes the first occurrence; true if there was one */
    public boolean d(int value) {
        for (int i = 0; i < mSize; i++) {
            if (mItems[i] == value) {
                mItems[i] = mItems[--mSize];
                return true;
            }
        }
        return false;
    }
}
