// Stand-in for the graphics library's remote control key classifier (KeyMapping).
package com.badlogic.gdx.backends.android;

import android.view.KeyEvent;

public class KeyMapping {
    public static boolean isBackKey(int keyCode) {
        return p.w(keyCode);
    }

    public static boolean isChannelDownKey(int keyCode) {
        return p.z(keyCode);
    }

    public static boolean isChannelKey(int keyCode) {
        return p.y(keyCode);
    }

    public static boolean isChannelUpKey(int keyCode) {
        return isChannelKey(keyCode) && !isChannelDownKey(keyCode);
    }

    public static boolean isInfoKey(int keyCode) {
        return p.l(keyCode);
    }

    public static boolean isMenuKey(int keyCode) {
        return p.p(keyCode);
    }
}
