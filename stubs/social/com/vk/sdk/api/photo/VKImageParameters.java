// Stand-in for the VK Android SDK 1.6.x VKImageParameters (obfuscated members).
package com.vk.sdk.api.photo;

public class VKImageParameters {

    public float quality;

    /** jpgImage */
    public static VKImageParameters e(float quality) {
        VKImageParameters parameters = new VKImageParameters();
        parameters.quality = quality;
        return parameters;
    }
}
