// Stand-in for the Facebook SDK 4.x ShareOpenGraphContent: keeps its action and preview property.
package com.facebook.share.model;

/**
 * Has no getters here, unlike the SDK, so the action and property cannot be read back.
 */
public class ShareOpenGraphContent {

    private final String mPreviewPropertyName;
    private final ShareOpenGraphAction mAction;

    private ShareOpenGraphContent(String previewPropertyName, ShareOpenGraphAction action) {
        mPreviewPropertyName = previewPropertyName;
        mAction = action;
    }

    public static class Builder {

        private String mPreviewPropertyName;
        private ShareOpenGraphAction mAction;

        public Builder setPreviewPropertyName(String previewPropertyName) {
            mPreviewPropertyName = previewPropertyName;
            return this;
        }

        public Builder setAction(ShareOpenGraphAction action) {
            mAction = action;
            return this;
        }

        public ShareOpenGraphContent build() {
            return new ShareOpenGraphContent(mPreviewPropertyName, mAction);
        }
    }
}
