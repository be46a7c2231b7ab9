// Stand-in for the VK Android SDK 1.6.x VKShareDialogBuilder (obfuscated as k.c): sharing is not
// rebuilt, so showing the dialog answers cancelled through the registered listener.
package com.vk.sdk.k;

import android.app.FragmentManager;

public class c {

    private CharSequence mText;
    private com.vk.sdk.api.photo.a_2[] mImages;
    private a_2 mListener;

    /** setText */
    public c c(CharSequence text) {
        mText = text;
        return this;
    }

    /** setAttachmentImages */
    public c a(com.vk.sdk.api.photo.a_2[] images) {
        mImages = images;
        return this;
    }

    /** setShareDialogListener */
    public c b(a_2 listener) {
        mListener = listener;
        return this;
    }

    /** show */
    public void d(FragmentManager manager, String tag) {
        // Shows nothing and reports cancel at once; the VK SDK shows the share dialog through the
        // manager.
        if (mListener != null) mListener.onVkShareCancel();
    }

    /** VKShareDialogListener */
    public interface a_2 {

        void onVkShareComplete(int postId);

        void onVkShareCancel();

        void onVkShareError(com.vk.sdk.api.c error);
    }
}
