// Stand-in for the Facebook SDK 4.x ShareOpenGraphObject: keeps the properties it is given.
package com.facebook.share.model;

import android.os.Bundle;

/**
 * Has no getters here, unlike the SDK, so properties cannot be read back.
 */
public class ShareOpenGraphObject {

    private final Bundle mProperties;

    private ShareOpenGraphObject(Bundle properties) {
        mProperties = properties;
    }

    public static class Builder {

        private final Bundle mProperties = new Bundle();

        public Builder putString(String key, String value) {
            mProperties.putString(key, value);
            return this;
        }

        public ShareOpenGraphObject build() {
            return new ShareOpenGraphObject(new Bundle(mProperties));
        }
    }
}
