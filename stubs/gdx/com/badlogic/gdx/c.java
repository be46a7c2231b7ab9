// Stand-in for the graphics library's static holder (Gdx, obfuscated c), filled in by the Android backend.
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.f;

public class c {
    public static Application a;
    public static Graphics b;
    public static GdxInput c;
    public static Files d;
    public static f h;
}
