/*
 * Keeps a hidden, zero-size EditText in the root view as the target for the soft keyboard, and
 * relays between it and a weakly held ITextClient. Public calls only post messages to a Handler
 * bound to the constructing thread's looper, so attach, detach, client setup and pastes run there
 * in the order they were posted. setupKeyboardEditor copies the client's input type, IME action,
 * filters and text into the field, and afterTextChanged then forwards each edit back. Keyboard
 * open and close are inferred from changes in the visible frame height, and the Back key or a
 * done, search or none action hides the keyboard.
 */
package tv.privara.frontstagesdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.p;

import java.lang.ref.WeakReference;

import tv.privara.frontstagesdk.util.DeviceBrandHelper;
import tv.privara.frontstagesdk.util.Log;

public class AndroidEditTextHelper implements TextView.OnEditorActionListener,
                                              TextWatcher,
                                              ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Held only weakly, so the host must keep its own reference to keep receiving text and
     * keyboard events.
     */
    public interface ITextClient {
        void    onKeyboardOpened(int height);
        void    onKeyboardClosed(int height);
        void    setText(String newString);
        String  getCurrentText();
        int     getInputType();
        int     getImeActionType();
        void    submit();
        InputFilter[]  getInputFilters();
    }

    private static final int MESSAGE_SHOW_KEYBOARD      = 0;
    private static final int MESSAGE_HIDE_KEYBOARD      = 1;
    private static final int MESSAGE_SET_TEXT_CLIENT    = 2;
    private static final int MESSAGE_TEXT_PASTED        = 3;

    /**
     * Holds the helper weakly so queued messages do not keep it alive; once it is collected,
     * messages are dropped.
     */
    private static class TheHandler extends Handler {
        private WeakReference<AndroidEditTextHelper>    mRef;

        public TheHandler(AndroidEditTextHelper activity) {
            mRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final AndroidEditTextHelper activity = mRef.get();
            if (activity == null) return;

            switch (msg.what) {
                case MESSAGE_SHOW_KEYBOARD:
                    activity.attachKeyboard();
                    break;
                case MESSAGE_HIDE_KEYBOARD:
                    activity.detachKeyboard();
                    break;
                case MESSAGE_SET_TEXT_CLIENT:
                    activity.setupKeyboardEditor();
                    break;
                case MESSAGE_TEXT_PASTED:
                    // Raising the flag around setText stops any input connection created during
                    // the paste from being recorded in mInputConnectionCalled.
                    activity.mPasteInProcess = true;
                    activity.setText((String) msg.obj);
                    activity.mPasteInProcess = false;
                    break;
            }
        }
    }

    private final   TheHandler                  mHandler = new TheHandler(this);
    private         EditText                    mEditText;
    private         Activity                    mContext;
    private         int                         mGlobalLayoutHeightDiff;
    /**
     * Set when an input connection is created outside setup and paste; a height shrink seen while
     * it is set is not reported as a close.
     */
    private         boolean                     mInputConnectionCalled;
    private         boolean                     mSetupKeyboardInProcess = false;
    private         boolean                     mPasteInProcess = false;

    /**
     * Written by setTextClient and read by the handler and listener callbacks; volatile makes a
     * new reference visible across threads.
     */
    private volatile WeakReference<ITextClient> mTextClientRef;

    public AndroidEditTextHelper(Activity context, ViewGroup rootView) {
        mContext = context;

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        mEditText = new EditText(mContext) {
            @Override
            public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
                // Connections created while setup or a paste changes the field are ignored.
                if (!mSetupKeyboardInProcess && !mPasteInProcess) mInputConnectionCalled = true;
                return super.onCreateInputConnection(outAttrs);
            }

            @Override
            public boolean onKeyPreIme(int keyCode, KeyEvent event) {
                // The first Back key-down hides the keyboard and is consumed; repeats and key-up
                // fall through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    detachKeyboard();
                    return true;
                }
                // Key codes for which p.v is true are reported unhandled and skip the default
                // pre-IME handling.
                if (p.v(keyCode)) {
                    return false;
                } else return super.onKeyPreIme(keyCode, event);
            }
        };
        // The field starts unfocusable and collapsed to zero size, so it stays invisible and only
        // takes focus in attachKeyboard.
        mEditText.setFocusable(false);
        mEditText.setSingleLine();
        mEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 0);
        mEditText.setMaxWidth(0);
        mEditText.setMaxHeight(0);

        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS); // reset in setupKeyboardEditor

        mEditText.setOnEditorActionListener(this);
        rootView.addView(mEditText, layoutParams);
    }

    /**
     * Focuses the field, copies the client's text in only when it differs, then asks the input
     * method manager to show the keyboard.
     */
    private void attachKeyboard() {
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        ITextClient client = getTextClient();
        if (client != null) {
            // setup text
            String clientText = client.getCurrentText();
            if (!TextUtils.equals(clientText, mEditText.getText())) setText(clientText);
        }
        ((InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mEditText, 0);
    }

    /**
     * Reverses attachKeyboard: drops focus, makes the field unfocusable again and hides the
     * keyboard for its window.
     */
    private void detachKeyboard() {
        mEditText.clearFocus();
        mEditText.setFocusableInTouchMode(false);
        mEditText.setFocusable(false);
        ((InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).
                hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    private ITextClient getTextClient() {
        return mTextClientRef != null ? mTextClientRef.get() : null;
    }

    /**
     * Uses the gap between the view tagged glView, which must exist under the decor view, and the
     * visible frame. With glView 1920 high and a visible frame of 1200, the gap is 720; rising
     * from 0 to 720 reports onKeyboardOpened(720), and falling back to 0 detaches and reports
     * onKeyboardClosed(0) unless a connection was recorded.
     */
    private void notifyGlobalLaoyoutChanged() {
        Rect r = new Rect();
        View decorView = mContext.getWindow().getDecorView();
        decorView.getWindowVisibleDisplayFrame(r);
        View contentView = decorView.findViewWithTag("glView");
        int layoutHeightDiff = contentView.getHeight() - (r.bottom - r.top);
        int previousHeightDiff = mGlobalLayoutHeightDiff;
        if (previousHeightDiff == layoutHeightDiff) return;
        // Stored before the client check, so changes seen with no client still move the baseline.
        mGlobalLayoutHeightDiff = layoutHeightDiff;

        ITextClient client = getTextClient();
        if (client == null) return;

        if (previousHeightDiff < layoutHeightDiff) {
            // Keyboard shown
            client.onKeyboardOpened(layoutHeightDiff);
        } else if (previousHeightDiff > layoutHeightDiff) {
            // Keyboard hidden
            if (!mInputConnectionCalled) {
                detachKeyboard();
                client.onKeyboardClosed(layoutHeightDiff);
            }
        } else return;

        // Cleared after each open and each shrink, so a recorded connection suppresses at most one
        // close.
        mInputConnectionCalled = false;
    }

    private void setText(String text) {
        mEditText.setText(text);
        mEditText.setSelection(mEditText.getText().length());
    }

    /**
     * Setup is posted, so the field is reconfigured on the handler's thread after this returns.
     */
    public void setTextClient(ITextClient textClient) {
        mTextClientRef = new WeakReference<>(textClient);
        mHandler.sendEmptyMessage(MESSAGE_SET_TEXT_CLIENT);
    }

    public void pasteText(String text) {
        mHandler.sendMessage(Message.obtain(mHandler, MESSAGE_TEXT_PASTED, 0, 0, text));
    }

    public void showKeyboard() {
        mHandler.sendEmptyMessage(MESSAGE_SHOW_KEYBOARD);
    }

    public void hideKeyboard() {
        mHandler.sendEmptyMessage(MESSAGE_HIDE_KEYBOARD);
    }

    private void setupKeyboardEditor() {
        mSetupKeyboardInProcess = true;
        ITextClient client = getTextClient();
        if (client != null) {
            // The client's action bits are ORed onto IME_FLAG_NO_FULLSCREEN, so full-screen
            // editing stays off whatever action it asks for.
            int actionType = EditorInfo.IME_FLAG_NO_FULLSCREEN;
            actionType |= client.getImeActionType();

            // The watcher is detached while the client's own text is loaded, so setText does not
            // echo it back through afterTextChanged.
            mEditText.removeTextChangedListener(this);

            mEditText.setImeOptions(actionType);
            mEditText.setFilters(client.getInputFilters());

            // workaround for Sony Bravia 2015 Android TV
            int inputType = client.getInputType();
            if (DeviceBrandHelper.isSonyBravia2015AndroidTv()) {
                // On that device a numeric password type gets TYPE_TEXT_VARIATION_PASSWORD ORed in
                // and a password transformation; every other case clears the transformation and
                // applies the client's type unchanged.
                if ((inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION)) == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)) {
                    inputType |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
                    mEditText.setInputType(inputType);
                    mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mEditText.setTransformationMethod(null);
                    mEditText.setInputType(inputType);
                }
            } else {
                mEditText.setTransformationMethod(null);
                mEditText.setInputType(inputType);
            }

            setText(client.getCurrentText());

            mEditText.addTextChangedListener(this);
        }

        mSetupKeyboardInProcess = false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        final ITextClient client = getTextClient();
        if (client != null) {
            client.submit();
            switch (actionId) {
                case EditorInfo.IME_ACTION_DONE:
                case EditorInfo.IME_ACTION_SEARCH:
                    detachKeyboard();
                    return true;
                case EditorInfo.IME_ACTION_NONE:
                    Log.w(Log.CONTROLLER, "WTF, keyboard action is IME_ACTION_NONE");
                    detachKeyboard();
                    return true;
                default:
                    return true;
            }
        } else {
            detachKeyboard();
            return false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        final ITextClient client = getTextClient();
        if (client != null) {
            client.setText(s.toString());
        }
    }

    @Override
    public void onGlobalLayout() {
        notifyGlobalLaoyoutChanged();
    }
}
