// Stand-in for the Facebook SDK 4.x ShareOpenGraphAction: keeps its type and objects.
package com.facebook.share.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no getters here, unlike the SDK, so the type and objects cannot be read back.
 */
public class ShareOpenGraphAction {

    private final String mActionType;
    private final Map<String, ShareOpenGraphObject> mObjects;

    private ShareOpenGraphAction(String actionType, Map<String, ShareOpenGraphObject> objects) {
        mActionType = actionType;
        mObjects = objects;
    }

    public static class Builder {

        private String mActionType;
        private final Map<String, ShareOpenGraphObject> mObjects = new HashMap<>();

        public Builder setActionType(String actionType) {
            mActionType = actionType;
            return this;
        }

        public Builder putObject(String key, ShareOpenGraphObject object) {
            mObjects.put(key, object);
            return this;
        }

        public ShareOpenGraphAction build() {
            return new ShareOpenGraphAction(mActionType, new HashMap<>(mObjects));
        }
    }
}
