// Stand-in for the graphics library's media key classifier (KeyHelper).
package com.badlogic.gdx.backends.android;

import android.view.KeyEvent;

public class KeyHelper {
    public static boolean isForwardKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD;
    }

    public static boolean isPauseKey(int keyCode) {
        return p.m(keyCode);
    }

    public static boolean isPlayKey(int keyCode) {
        return p.n(keyCode);
    }

    public static boolean isPlayPauseKey(int keyCode) {
        return p.o(keyCode);
    }

    public static boolean isRewindKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_MEDIA_REWIND;
    }

    public static boolean isStopKey(int keyCode) {
        return p.q(keyCode);
    }
}
