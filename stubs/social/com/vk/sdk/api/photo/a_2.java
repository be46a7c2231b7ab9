// Stand-in for the VK Android SDK 1.6.x VKUploadImage (obfuscated as a_2).
package com.vk.sdk.api.photo;

import android.graphics.Bitmap;

public class a_2 {

    public final Bitmap image;
    public final VKImageParameters parameters;

    public a_2(Bitmap image, VKImageParameters parameters) {
        this.image = image;
        this.parameters = parameters;
    }
}
