/*
 * Process-wide singleton that tracks which Inputable has focus and owns the InputMethodImpl
 * connecting it to the Android edit-text helper. init must run before getInstance. requestFocus
 * creates a fresh InputMethodImpl each time focus moves to a different input. The digit and submit
 * helpers focus the input first, and keyboard-closed events clear focus before being passed on to
 * the listener.
 */
package tv.privara.frontstagesdk.widget.input;

import android.text.TextUtils;

import tv.privara.frontstagesdk.AndroidEditTextHelper;
import tv.privara.frontstagesdk.widget.input.edittext.Inputable;
import tv.privara.frontstagesdk.widget.input.paste.GLClipboardManager;

public class InputManager {

    public interface InputMethodStateListener {
        void onInputMethodStateChanged(Inputable input, boolean opened, int code);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Static
    ///////////////////////////////////////////////////////////////////////////

    private static InputManager ourInstance;

    public static InputManager getInstance() {
        if (ourInstance == null) {
            // Reached when getInstance is called before init.
            throw new IllegalStateException("GLInputManager isn't init");
        }

        return ourInstance;
    }

    /**
     * Only the first call creates the instance; helpers passed to later calls are ignored.
     */
    public static void init(AndroidEditTextHelper editTextHelper) {
        if (ourInstance == null) {
            ourInstance = new InputManager(editTextHelper);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Instance
    ///////////////////////////////////////////////////////////////////////////

    private InputMethodImpl mCurrentInputMethod = null;
    private InputMethodStateListener mInputMethodStateListener;

    private InputManager(AndroidEditTextHelper editTextHelper) {
        mAndroidEditTextHelper = editTextHelper;
    }

    private AndroidEditTextHelper mAndroidEditTextHelper;

    /**
     * close is forwarded to the method, which hides the keyboard only when it is true.
     */
    private void clearFocus(boolean close) {
        if (mCurrentInputMethod != null) {
            mCurrentInputMethod.clearFocus(close);
            mCurrentInputMethod = null;
        }
    }

    public void appendDirectDigit(Inputable input, String digit) {
        // With show false, this guarantees a non-null mCurrentInputMethod for this input without
        // opening the keyboard.
        requestFocus(input, false);
        // Example: inputted text "12" plus digit "3" sends "123" through setText.
        mCurrentInputMethod.setText(input.getInputtedText() + digit);
    }

    public void clearFocus() {
        clearFocus(true);
    }

    public void directSubmit(Inputable input) {
        requestFocus(input, false);
        mCurrentInputMethod.submit();
    }

    public Inputable getInputable() {
        return mCurrentInputMethod != null ? mCurrentInputMethod.getInputable() : null;
    }

    public boolean hasFocus() {
        return mCurrentInputMethod != null;
    }

    public boolean hasKeyboard() {
        return hasFocus() && mCurrentInputMethod.hasKeyboard();
    }

    void onInputMethodStateChanged(InputMethod inputMethod, boolean opened, int code) {
        // Any keyboard open or close first dismisses the paste popup.
        GLClipboardManager.getInstance().getPastePopup().dismiss();

        // clear last focused edittext if keyboard is closed
        if (!opened) {
            // Passes false because the keyboard is already closed, so only focus is dropped.
            clearFocus(false);
        }
        if (mInputMethodStateListener != null) {
            mInputMethodStateListener.onInputMethodStateChanged(inputMethod.getInputable(), opened, code);
        }
    }

    public void onTextPasted(String text) {
        mAndroidEditTextHelper.pasteText(text);
    }

    public void removeLastDirectDigit(Inputable input) {
        String text = input.getInputtedText();

        // Null or empty text returns early and leaves focus unchanged.
        if (!TextUtils.isEmpty(text)) {
            requestFocus(input, false);
            mCurrentInputMethod.setText(text.substring(0, text.length() - 1));
        }
    }

    public void requestFocus(Inputable input, boolean show) {
        // Compared by reference; for the same input the existing method is reused and only
        // setFocus runs again.
        if (mCurrentInputMethod == null || mCurrentInputMethod.getInputable() != input) {
            if (mCurrentInputMethod != null) {
                // The previous input loses focus without a hide request.
                mCurrentInputMethod.clearFocus(false);
            }

            mCurrentInputMethod = new InputMethodImpl(input, mAndroidEditTextHelper);
        }

        mCurrentInputMethod.setFocus(show);
    }

    public void setInputMethodStateListener(InputMethodStateListener inputMethodStateListener) {
        mInputMethodStateListener = inputMethodStateListener;
    }
}
