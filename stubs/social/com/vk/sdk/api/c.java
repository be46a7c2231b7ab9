// Stand-in for the VK Android SDK 1.6.x VKError (obfuscated as c).
package com.vk.sdk.api;

public class c {

    public static final int VK_CANCELED = -102;

    public final int errorCode;

    public c(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "VKError " + errorCode;
    }
}
