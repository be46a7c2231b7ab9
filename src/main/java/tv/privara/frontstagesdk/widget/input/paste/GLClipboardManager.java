/*
 * Wraps the Android ClipboardManager in one process-wide instance that reports whether the primary
 * clip holds plain or HTML text, reads that text, and lazily owns a single PastePopup. init must
 * run before getInstance, which otherwise throws IllegalStateException. languageChanged drops the
 * popup so that getPastePopup builds a new one.
 */
package tv.privara.frontstagesdk.widget.input.paste;

import android.content.ClipDescription;
import android.content.ClipboardManager;

import tv.privara.frontstagesdk.util.Log;

/**
 * Class for getting data from android native clip board
 * Also contains android clipboard singleton reference
 */

public class GLClipboardManager {

    private static GLClipboardManager ourInstance;

    private ClipboardManager mClipboardManager;
    private PastePopup mPastePopup;

    private GLClipboardManager(ClipboardManager clipboardManager) {
        this.mClipboardManager = clipboardManager;
    }

    public static GLClipboardManager getInstance() {
        GLClipboardManager manager = ourInstance;
        if (manager == null)
            throw new IllegalStateException("GLClipboardManager isn't init");
        return manager;
    }

    /**
     * Only the first call stores a manager; later calls with another ClipboardManager are ignored.
     */
    public static void init(ClipboardManager manager) {
        if (ourInstance == null)
            ourInstance = new GLClipboardManager(manager);
    }

    private static void printMimeTypes(ClipDescription description) {
        int mimeCount = description.getMimeTypeCount();
        for (int i = 0; i < mimeCount; i++)
            Log.d(Log.GL, "Clip mime type ", i," =", description.getMimeType(i));
    }

    /**
     * Returns false when there is no primary clip; if a clip exists but offers neither plain nor
     * HTML text, its MIME types are logged before false is returned.
     */
    public boolean clipboardHasPastableText() {
        boolean pastable = false;
        if (mClipboardManager.hasPrimaryClip()){
            ClipDescription description = mClipboardManager.getPrimaryClipDescription();
            if (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) ||
                    description.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)) pastable = true;
            else printMimeTypes(description);
        }
        return pastable;
    }

    public PastePopup getPastePopup() {
        if (mPastePopup == null)
            mPastePopup = new PastePopup();
        return mPastePopup;
    }

    /**
     * Returns null only when checkClipboard is true and the check fails; with false, the primary
     * clip and its first item are read directly, so the caller must already know that a text clip
     * is present.
     */
    public String getPastebleTextFromClipboard(boolean checkClipboard) {
        if (checkClipboard && !clipboardHasPastableText()) return null;
        return mClipboardManager.getPrimaryClip().getItemAt(0).
                getText().toString();
    }

    /**
     * The next getPastePopup call then creates a popup whose button text is loaded again from the
     * string resource.
     */
    public void languageChanged() {
        mPastePopup = null;
    }
}
