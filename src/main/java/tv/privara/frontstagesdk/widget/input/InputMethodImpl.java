/*
 * Adapts one Inputable to the AndroidEditTextHelper, registering itself as the helper's text
 * client on construction. It converts the Inputable's InputType into Android input-type bits, an
 * IME action and input filters. Text changes and submits go to the Inputable through
 * GdxHelper.runOnGdxThread. Keyboard open and close events are reported to the InputManager
 * singleton, which must already be initialised. mHasKeyboard records what this object last
 * requested or was told about the keyboard.
 */
package tv.privara.frontstagesdk.widget.input;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import tv.privara.frontstagesdk.AndroidEditTextHelper;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.Ipv4AddressValidator;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.input.edittext.Inputable;

public class InputMethodImpl implements InputMethod, AndroidEditTextHelper.ITextClient {

    private final Inputable mInputable;
    private AndroidEditTextHelper mEditTextHelper;
    private boolean mHasKeyboard;

    public InputMethodImpl(Inputable input, AndroidEditTextHelper editTextHelper) {
        mInputable = input;
        mEditTextHelper = editTextHelper;
        mEditTextHelper.setTextClient(this);
    }

    private void hideInternal() {
        if (mEditTextHelper != null) {
            // The flag is cleared at once rather than waiting for an onKeyboardClosed callback.
            mHasKeyboard = false;
            mEditTextHelper.hideKeyboard();
        }
    }

    private void notifyStateChanged(boolean opened, int code) {
        // The helper's reported state overrides whatever showInternal or hideInternal set.
        mHasKeyboard = opened;
        InputManager.getInstance().onInputMethodStateChanged(this, opened, code);
    }

    private void showInternal() {
        if (mEditTextHelper != null) {
            mHasKeyboard = true;
            mEditTextHelper.showKeyboard();
        }
    }

    // TextClient
    @Override
    public String getCurrentText() {
        return mInputable.getInputtedText();
    }

    // TextClient
    @Override
    public int getImeActionType() {
        // Returns 0 when mInputable is null; otherwise search takes precedence over done, and done
        // over next.
        int imeAction = 0;

        if (mInputable != null) {
            if (mInputable.forSearch()) {
                imeAction = EditorInfo.IME_ACTION_SEARCH;

            } else if (mInputable.hideInputMethodOnSubmit()) {
                imeAction = EditorInfo.IME_ACTION_DONE;

            } else {
                imeAction = EditorInfo.IME_ACTION_NEXT;
            }
        }

        return imeAction;
    }

    // TextClient
    @Override

    public InputFilter[] getInputFilters() {

        // DECIMAL and IPV4 return only their own filter, so getMaxCount has no effect on them.
        InputType inputType = mInputable.getInputType();

        if (inputType == InputType.DECIMAL) {
            return new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Builds the text as it would read after the edit: the part before dstart,
                        // the inserted source slice, then the part after dend.
                        final CharSequence newText = TextUtils.concat(dest.subSequence(0, dstart),
                                                                      source.subSequence(start, end),
                                                                      dest.subSequence(dend, dest.length()));

                        if (!TextHelper.isMaxTwoDigitsAfterDot(newText)) {
                            // Per the InputFilter contract, returning "" rejects the edit and null
                            // accepts the source unchanged.
                            return "";
                        }

                        return null;
                    }
                }
            };
        } else if (inputType == InputType.IPV4) {
            return new InputFilter[]{
                    new InputFilter() {
                        @Override
                        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                            final CharSequence newText = TextUtils.concat(dest.subSequence(0, dstart),
                                                                          source.subSequence(start, end),
                                                                          dest.subSequence(dend, dest.length()));

                            // The edit is kept only if the candidate text passes
                            // isAddressValidPartly; otherwise it is dropped.
                            if (!Ipv4AddressValidator.isAddressValidPartly(newText.toString())) {
                                return "";
                            }

                            return null;
                        }
                    }
            };
        }

        final int maxCount = mInputable.getMaxCount();
        // -1 means no limit; any other value, including 0, becomes a LengthFilter.
        if (maxCount != -1) {
            return new InputFilter[]{new InputFilter.LengthFilter(maxCount)};
        }

        // An empty array applies no filtering.
        return new InputFilter[0];
    }

    // TextClient
    @Override
    public int getInputType() {

        InputType inputType = mInputable.getInputType();

        int result = 0;

        int classId = 0;

        // default shares the TEXT branch, so any value not listed falls back to the text class.
        switch (inputType) {
            default:
            case TEXT:
            case PASSWORD:
                classId = android.text.InputType.TYPE_CLASS_TEXT;
                break;

            case DIGITS:
            case PIN:
            case PHONE:
            case DECIMAL:
                classId = android.text.InputType.TYPE_CLASS_NUMBER;
                break;

            case IPV4:
                classId = android.text.InputType.TYPE_CLASS_PHONE;
                break;
        }

        result |= classId;

        switch (inputType) {
            default:
            case DIGITS:
            case PIN:
            case PHONE:
            case IPV4:
                // Example: PIN yields TYPE_CLASS_NUMBER | TYPE_NUMBER_VARIATION_PASSWORD, and IPV4
                // yields TYPE_CLASS_PHONE with the same variation bit.
                result |= android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD;
                break;

            case TEXT:
                result |= android.text.InputType.TYPE_TEXT_VARIATION_NORMAL;
                break;

            case PASSWORD:
                result |= android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;

            case DECIMAL:
                // DECIMAL combines the number class with the decimal flag.
                result |= android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL;
                break;
        }

        return result;
    }

    // TextClient
    @Override
    public Inputable getInputable() {
        return mInputable;
    }

    public boolean hasKeyboard() {
        return mHasKeyboard;
    }

    // TextClient
    @Override
    public void onKeyboardClosed(int hideMode) {
        // Unfocuses the input before InputManager, on being notified, drops this method.
        mInputable.setFocused(false);
        notifyStateChanged(false, hideMode);
    }

    // TextClient
    @Override
    public void onKeyboardOpened(int hideMode) {
        // hideMode is passed on unchanged as the state code.
        notifyStateChanged(true, hideMode);
    }

    /**
     * With hide false the keyboard is left as it is; InputManager does this when switching inputs
     * or after the keyboard has closed.
     */
    public void clearFocus(boolean hide) {
        mInputable.setFocused(false);

        if (hide) {
            hideInternal();
        }
    }

    /**
     * The input is marked focused straight away; the keyboard is requested only when show is true.
     */
    public void setFocus(boolean show) {
        mInputable.setFocused(true);

        if (show) {
            showInternal();
        }
    }

    // TextClient
    @Override
    public void setText(final String newString) {
        // The new text reaches the Inputable through runOnGdxThread rather than being set
        // directly.
        GdxHelper.runOnGdxThread(new Runnable() {
            @Override
            public void run() {
                mInputable.setInputtedText(newString);
            }
        });
    }

    // TextClient
    @Override
    public void submit() {
        // Submission is likewise routed through runOnGdxThread.
        GdxHelper.runOnGdxThread(new Runnable() {
            @Override
            public void run() {
                mInputable.setSubmitted();
            }
        });
    }
}
