// Stand-in for the Facebook SDK 4.x ShareDialog: sharing is not rebuilt, so a shown dialog answers
// cancelled through the registered callback.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareOpenGraphContent;

public class ShareDialog {

    public enum Mode {
        WEB
    }

    private FacebookCallback<Sharer.Result> mCallback;

    public ShareDialog(Activity activity) {
    }

    public boolean canShow(ShareOpenGraphContent content, Mode mode) {
        // Any non-null content passes, and the mode is ignored.
        return content != null;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        mCallback = callback;
    }

    public void show(ShareOpenGraphContent content, Mode mode) {
        // Answers cancel instead of opening the SDK's share dialog.
        if (mCallback != null) mCallback.onCancel();
    }
}
