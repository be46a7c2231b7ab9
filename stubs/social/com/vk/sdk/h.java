// Stand-in for the VK Android SDK 1.6.x VKCallback (obfuscated as h).
package com.vk.sdk;

import com.vk.sdk.api.c;

public interface h<T> {

    void onResult(T result);

    void onError(c error);
}
