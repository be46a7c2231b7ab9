// Stand-in for the VK Android SDK 1.6.x VKAccessToken (obfuscated as f; never produced).
package com.vk.sdk;

public class f {
}
