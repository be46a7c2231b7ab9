/*
 * Shows a full-screen PIN entry overlay whose content actor, PinAlert, holds a background, a PIN
 * edit field and a hint message. Submitting the field looks up the matching member, notifies this
 * popup and then the current PinEnteredCallback. A SpinnerPopup owned here blocks input while the
 * main member is being updated. Back presses and swipes are routed through onBackPressedInternal.
 * On the first show recorded in SharedPrefs, a change-default-PIN flow temporarily swaps the
 * alert's callback and hint; the saved defaults come back when the flow succeeds or is backed out
 * of.
 */
package tv.privara.frontstagesdk.widget.popupcontrols.popups;

import android.view.Gravity;

import com.badlogic.gdx.backends.android.p;
import com.badlogic.gdx.k.a.l.a_2;
import com.badlogic.gdx.math.Vector2;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.SharedPrefs;
import tv.privara.frontstagesdk.SingleTouchGestureDetector;
import tv.privara.frontstagesdk.cache.MembersCache;
import tv.privara.frontstagesdk.model.Member;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.SizeHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.RectangleShape;
import tv.privara.frontstagesdk.widget.factrories.EditTextFactory;
import tv.privara.frontstagesdk.widget.input.InputManager;
import tv.privara.frontstagesdk.widget.input.edittext.EditTextActor;
import tv.privara.frontstagesdk.widget.message.PopupMessageView;
import tv.privara.frontstagesdk.widget.popupcontrols.PopupControl;

public class PinPopup extends PopupControl {

    /**
     * When false, a submitted PIN leaves the popup open, so the caller can, for example, call
     * showErrorMessage and let the user retry.
     */
    protected boolean mIsDismissable = true;
    private boolean			mIsImHidableOnTouchDown = true;
    private boolean			mPinEntered = false;
    private CancelCallback	mCancelCallback;
    private PinAlert		mPinAlert;
    /**
     * Shown only while the new PIN is being saved; its isShowing state also gates the save result
     * handlers.
     */
    SpinnerPopup			mSpinner;
    /**
     * Together with the next two fields, these hold the hint and callback that were active before
     * suggestChangeDefaultPin replaced them, so they can be put back afterwards.
     */
    String 					mDefaultHintHeader;
    String 					mDefaultHintBody;
    PinEnteredCallback 		mDefaultPinEnteredCallback;
    /**
     * Non-null only while the change-PIN flow is past its first click; it is kept so a mismatched
     * repeat or a failed save can restart at the new-PIN step.
     */
    PinEnteredCallback 		mChangePinCallback;

    /**
     * Works through back handling in priority order. An active change-PIN flow is aborted and the
     * defaults restored while the popup stays open; otherwise a cancelable popup is dismissed and
     * reports cancellation. It returns false when neither applies, so the caller lets the back
     * press through.
     */
    private boolean onBackPressedInternal() {
        if (mChangePinCallback != null) {
            // set default hint message and callback
            mPinAlert.setPinEnteredCallback(mDefaultPinEnteredCallback);
            mPinAlert.setHint(mDefaultHintHeader, mDefaultHintBody);
            mChangePinCallback = null;
            // dismiss spinner
            mSpinner.dismiss();
            return true;
        }
        if (mIsCancelable) {
            dismiss();
            if (mCancelCallback != null) {
                // Runs after dismiss, so the cancel callback always sees the popup already closed.
                mCancelCallback.onCancel();
            }
            return true;
        }
        return false;
    }

    /**
     * Called by PinAlert before the PinEnteredCallback runs, and by the change-PIN success path.
     * Dismissing is skipped while the change flow is active so the next step stays on screen.
     */
    private void onPinEntered() {
        mPinEntered = true;
        if (mIsDismissable && mChangePinCallback == null)
            dismiss();
    }

    public PinPopup() {
        super();
        // The alert gets this popup as host so it can call onPinEntered and read
        // isImHidableOnTouchDown.
        mPinAlert = new PinAlert(null, this);
        mPinAlert.setDesiredSize(-1, -1);
        mSpinner = new SpinnerPopup();
        setContentActor(mPinAlert);
        setPosition(0, 0);
    }

    /**
     * Dismissing the popup also hides the spinner, so a save result arriving later is ignored by
     * the isShowing checks in its handlers.
     */
    public void dismiss() {
        mPinAlert.dismiss();
        mSpinner.dismiss();
        super.dismiss();
    }

    public boolean isImHidableOnTouchDown() {
        return mIsImHidableOnTouchDown;
    }

    @Override
    public boolean isInputtable() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // While the spinner is up, back is swallowed so the pending member update cannot be left
        // half-finished on screen.
        if (mSpinner.isShowing()) {
            return true;
        }
        // With the keyboard open, the first back press only closes it; a second one reaches
        // onBackPressedInternal.
        if (InputManager.getInstance().hasKeyboard()) {
            InputManager.getInstance().clearFocus();
            return true;
        }
        if (onBackPressedInternal()) {
            return true;
        }
        return false;
    }

    public void setCancelCallback(CancelCallback callback) {
        mCancelCallback = callback;
    }

    public void setDismissable(boolean dismissable) {
        mIsDismissable = dismissable;
    }

    public void setHintMessage(String header, String body) {
        mPinAlert.setHint(header, body);
    }

    public void setImHidableOnTouchDown(boolean hidable) {
        mIsImHidableOnTouchDown = hidable;
    }

    public void setPinEnteredCallback(PinEnteredCallback callback) {
        mPinAlert.setPinEnteredCallback(callback);
    }

    /**
     * The wrapper treats a swipe as a back press only when the given listener returns true;
     * short-circuiting means onBackPressedInternal never runs otherwise. Passing null still
     * installs a non-null wrapper, so PinAlert keeps its gesture detector and every swipe returns
     * false.
     */
    public void setSwipeListener(final SwipeListener swipeListener) {
        mPinAlert.setSwipeListener(new SwipeListener() {
            @Override
            public boolean onSwipe(Direction direction) {
                // handle the swipe as a back press only if the listener consumed it
                if (swipeListener != null
                        && swipeListener.onSwipe(direction)
                        && onBackPressedInternal()) {
                    return true;
                }
                return false;
            }
        });
    }

    public void show() {
        // PinAlert.show clears the edit field and shows the hint. Any PinEnteredCallback must
        // already be set here, because suggestChangeDefaultPin saves whatever callback is current
        // at this point as the default.
        InputManager.getInstance().clearFocus();
        mPinEntered = false;
        mPinAlert.show();
        if (SharedPrefs.isPinFirstShow()) {
            // The flag is cleared before the suggestion runs, so the change-PIN flow is offered at
            // most once per stored preference.
            SharedPrefs.setPinFirstShow(false);
            suggestChangeDefaultPin();
        }
        super.show();
    }

    public void showErrorMessage() {
        showErrorMessage(TextHelper.getUpperCaseString(R.string.error_incorrect_pin),
                TextHelper.getUpperCaseString(R.string.error_incorrect_pin_description));
    }

    public void showErrorMessage(String header, String body) {
        mPinAlert.showErrorMessage(header, body);
    }

    /**
     * Replaces the hint with the main member's current PIN and a prompt to update it. Clicking the
     * hint, or the key handled in PinAlert.keyDown, starts three steps: enter a new PIN, repeat
     * it, then save it through editMember with the spinner shown. A mismatch or a save error
     * returns to the new-PIN step; success restores the defaults and forwards the main member to
     * the saved default callback.
     */
    public void suggestChangeDefaultPin() {
        // save callback
        mDefaultPinEnteredCallback = mPinAlert.getPinEnteredCallback();
        // save hint message
        mDefaultHintHeader = mPinAlert.mHintHeader;
        mDefaultHintBody = mPinAlert.mHintBody;
        // set hint message
        mPinAlert.setHint(TextHelper.upperCaseString(TextHelper.getFmtString(R.string.pin_default,
                        MembersCache.getInstance().getMainMember().pin)),
                TextHelper.getUpperCaseString(R.string.pin_update));
        // set click callback
        mPinAlert.setMessageViewClickListener(
                new PopupMessageView.MessageViewClickListener() {
                    @Override
                    public void onMessageClicked(boolean isLeftClick) {
                        // The listener is removed first, so clicking the hint again cannot restart
                        // the flow.
                        mPinAlert.setMessageViewClickListener(null);
                        // set new header and description
                        mPinAlert.setHint(TextHelper.getUpperCaseString(R.string.pin_new),
                                TextHelper.getUpperCaseString(R.string.members_validation_error_pin));
                        // show clears any digits typed so far before the new-PIN prompt.
                        mPinAlert.show();
                        // set callback
                        mChangePinCallback = new PinEnteredCallback() {
                            @Override
                            public void onPinEntered(Member member) {
                                // The callback ignores its member argument and reads the stored
                                // text instead. For example, entering "123" fails this length
                                // check and shows a validation error while mChangePinCallback
                                // stays installed, so the user retries the same step.
                                if (mPinAlert.getPin().length() == 4) {
                                    // get pin
                                    final String pin = mPinAlert.getPin();
                                    // set new header and description
                                    mPinAlert.setHint(TextHelper.getString(R.string.members_tab_pincode),
                                            TextHelper.getString(R.string.members_repeat_pin));
                                    mPinAlert.show();
                                    // set repeat pin listener
                                    mPinAlert.setPinEnteredCallback(new PinEnteredCallback() {
                                        @Override
                                        public void onPinEntered(Member member) {
                                            // The repeat is compared with the first entry captured
                                            // in pin; both are plain strings taken from the edit
                                            // field.
                                            if (pin.equals(mPinAlert.getPin())) {
                                                // get main member
                                                final Member mainMember = MembersCache.getInstance().getMainMember();
                                                // update main member
                                                MembersCache.getInstance().editMember( mainMember.id,
                                                        mainMember.name,
                                                        pin,
                                                        mainMember.spendingLimit,
                                                        mainMember.getParentLevel(),
                                                        new MembersCache.OperationCallback() {
                                                            public void onError(ExceptionWithErrorCode error,
                                                                                int errorCode) {
                                                                // If the popup was dismissed before the result
                                                                // arrived, the spinner is already hidden and nothing
                                                                // is changed.
                                                                if (mSpinner.isShowing()) {
                                                                    // dismiss spinner
                                                                    mSpinner.dismiss();
                                                                    // show message
                                                                    mPinAlert.show();
                                                                    // Reinstalls the first-step callback, so the user
                                                                    // enters the new PIN again after seeing the error.
                                                                    mPinAlert.setPinEnteredCallback(mChangePinCallback);
                                                                    mPinAlert.showErrorMessage(TextHelper.upperCaseString(error.getErrorHeader()),
                                                                            TextHelper.upperCaseString(error.getErrorText()));
                                                                }
                                                            }
                                                            public void onSuccess(int operation) {
                                                                if (mSpinner.isShowing()) {
                                                                    // dismiss spinner
                                                                    mSpinner.dismiss();
                                                                    // restore default hint message and callback
                                                                    mPinAlert.setPinEnteredCallback(mDefaultPinEnteredCallback);
                                                                    mPinAlert.setHint(mDefaultHintHeader, mDefaultHintBody);
                                                                    // This must be cleared before onPinEntered,
                                                                    // otherwise that method would refuse to dismiss. The
                                                                    // default callback then receives the main member as
                                                                    // if its PIN had just been entered.
                                                                    mChangePinCallback = null;
                                                                    PinPopup.this.onPinEntered();
                                                                    mDefaultPinEnteredCallback.onPinEntered(mainMember);
                                                                }
                                                            }
                                                        },
                                                        0
                                                );
                                                // show spinner
                                                mSpinner.show();
                                            } else {
                                                // On a mismatch the flow returns to the first step.
                                                // The error replaces the visible hint, while the
                                                // stored repeat hint reappears whenever the field
                                                // regains focus.
                                                mPinAlert.show();
                                                mPinAlert.setPinEnteredCallback(mChangePinCallback);
                                                mPinAlert.showErrorMessage(TextHelper.getUpperCaseString(R.string.members_pin_not_equal),
                                                        TextHelper.getUpperCaseString(R.string.members_pin_try_again));
                                            }
                                        }
                                    });
                                } else {
                                    // The first-step callback stays installed, so the next
                                    // submission is checked again as a new PIN.
                                    mPinAlert.showErrorMessage(TextHelper.getUpperCaseString(R.string.members_validation_error_header),
                                            TextHelper.getUpperCaseString(R.string.members_validation_error_pin));
                                }
                            }
                        };
                        mPinAlert.setPinEnteredCallback(mChangePinCallback);
                    }
        });
    }

    /**
     * Full-screen content actor that forwards keys to the edit field first. Touches go to an
     * optional gesture detector that turns vertical flings and certain key releases into swipe
     * notifications.
     */
    private static class PinAlert extends a_2 implements EditTextActor.FocusListener {

        /**
         * Both thresholds are scaled by screen density, so swipe sensitivity is the same across
         * displays.
         */
        private static final float MIN_FLING_VELOCITY = SizeHelper.getDPScaledDimenSize(10);
        private static final float MIN_FLING_DISTANCE = SizeHelper.getDPScaledDimenSize(3);

        private final Vector2 point = new Vector2();
        private PinEnteredCallback mPinEnteredCallback = null;
        private RectangleShape mBackground;
        private EditTextActor mEditText;
        private PopupMessageView mHint;
        private PinPopup mHost;
        /**
         * Exists only while a swipe listener is set; every touch method checks it for null.
         */
        protected SingleTouchGestureDetector mGestureDetector;
        private SwipeListener mSwipeListener;
        private String mHintHeader;
        private String mHintBody;
        private String mPin = "";

        private void initGestureDetector() {
            mGestureDetector = new SingleTouchGestureDetector(new SingleTouchGestureDetector.GestureListener() {
                // Holds the absolute vertical delta of the latest pan, so a fling without real
                // vertical movement is rejected.
                private int mLastYPanning;

                @Override
                public boolean fling(float velocityX, float velocityY) {
                    // A fling counts as vertical when 1.5 times its vertical speed exceeds its
                    // horizontal speed. For example, vy=100 and vx=140 give 150 > 140 and pass,
                    // while vx=160 fails; it must also clear the speed and pan thresholds.
                    if (Math.abs(velocityY * 1.5f) > Math.abs(velocityX)
                            && Math.abs(velocityY) > MIN_FLING_VELOCITY
                            && mLastYPanning > MIN_FLING_DISTANCE) {
                        return notifySwipe(velocityY > 0 ? SwipeListener.Direction.UP : SwipeListener.Direction.DOWN);
                    }
                    return false;
                }

                @Override
                public boolean longPress(int x, int y) {
                    return false;
                }

                @Override
                public boolean pan(int x, int y, int deltaX, int deltaY) {
                    mLastYPanning = Math.abs(deltaY);
                    return false;
                }

                @Override
                public boolean tap(int x, int y, int count) {
                    return false;
                }

                @Override
                public boolean touchDown(int x, int y, int pointer) {
                    return true;
                }
            });
        }

        private boolean notifySwipe(SwipeListener.Direction swipeDirection) {
            return mSwipeListener != null && mSwipeListener.onSwipe(swipeDirection);
        }

        public PinAlert(String name, PinPopup host) {
            super(name);
            mHost = host;
            setLayoutWithGravity(true);

            mBackground = new RectangleShape(null);
            mBackground.setColor(MiscHelper.colorFrom(R.color.pin_popup_background));
            mBackground.setDesiredSize(-1, -1);
            mBackground.setMargin(0, 0, 0, 0);
            addActor(mBackground);

            mEditText = EditTextFactory.getPinEditText(new EditTextActor.EditorSubmitListener() {
                @Override
                public void onEditorSubmit(EditTextActor edit) {
                    // The text is stored before any callback runs so callbacks can read it through
                    // getPin. The host is notified before the callback, and the field is cleared
                    // last.
                    mPin = edit.getInputtedText();
                    Member member = MembersCache.getInstance().findMemberByPin(mPin);
                    mHost.onPinEntered();
                    if (mPinEnteredCallback != null) {
                        mPinEnteredCallback.onPinEntered(member);
                    }
                    edit.setText("");
                }
            });
            mEditText.setGravity(Gravity.CENTER);
            mEditText.setFocusListener(this);
            addActor(mEditText);

            mHint = new PopupMessageView(null);
            // The hint starts empty until setHint supplies text.
            mHint.setHeader("");
            mHint.setBody("");
            addActor(mHint);
        }

        public void dismiss() {
            mHint.dismiss();
            mEditText.getInputManager().clearFocus();
        }

        public String getPin() {
            return mPin;
        }

        public PinEnteredCallback getPinEnteredCallback() {
            return mPinEnteredCallback;
        }

        @Override
        public boolean keyDown(int keycode, int keyRepeats) {
            // Keys go to the edit field first; the container's own handling runs only when the
            // field does not consume the key.
            boolean consumed = true;
            // hardcoded hack: right key clicks the hint message
            if (keycode == 22
                    && mHint.getActorClickListener() != null) {
                mHint.getActorClickListener().onActorClicked(mHint);
                return true;
            }
            if (!GdxHelper.keyDown(mEditText, keycode, keyRepeats)) {
                consumed = super.keyDown(keycode, keyRepeats);
            }
            return consumed;
        }

        @Override
        public boolean keyUp(int keycode) {
            // Keys for which p.y returns true become swipe notifications, DOWN when p.z is true,
            // and never reach the edit field.
            if (p.y(keycode)) {
                return notifySwipe(p.z(keycode) ?
                        SwipeListener.Direction.DOWN : SwipeListener.Direction.UP);
            }
            if (!GdxHelper.keyUp(mEditText, keycode)) {
                return super.keyUp(keycode);
            }
            return true;
        }

        @Override
        public void onFocusChanged(boolean focused) {
            // Gaining focus re-applies the stored hint, undoing any error text shown by
            // showErrorMessage; losing focus leaves the current text.
            if (focused) {
                mHint.setHeader(mHintHeader);
                mHint.setBody(mHintBody);
            }
        }

        /**
         * The text is stored as well as displayed, so onFocusChanged and suggestChangeDefaultPin
         * can read it later.
         */
        public void setHint(String header, String body) {
            mHintHeader = header;
            mHintBody = body;
            mHint.setHeader(mHintHeader);
            mHint.setBody(mHintBody);
        }

        public void setMessageViewClickListener(PopupMessageView.MessageViewClickListener listener) {
            mHint.setMessageViewClickListener(listener);
        }

        public void setPinEnteredCallback(PinEnteredCallback callback) {
            mPinEnteredCallback = callback;
        }

        /**
         * Interception and the gesture detector are enabled together, and only while a listener is
         * present.
         */
        public void setSwipeListener(SwipeListener swipeListener) {
            // set interceptable if needed
            setInterceptable(swipeListener != null);
            // set/remove gesture detector if needed
            if (swipeListener != null) {
                initGestureDetector();
            } else {
                mGestureDetector = null;
            }
            mSwipeListener = swipeListener;
        }

        @Override
        public void setVisibility(boolean isVisibility) {
            // Touchability follows visibility, so a hidden alert takes no touches.
            touchable = isVisibility;
            super.setVisibility(isVisibility);
        }

        public void show() {
            mEditText.setText("");
            mHint.show(null);
        }

        /**
         * Only the displayed text changes; the stored hint is kept and returns on the next focus.
         */
        public void showErrorMessage(String header, String body) {
            mHint.setHeader(header);
            mHint.setBody(body);
        }

        @Override
        public boolean touchDown(float x, float y, int pointer) {
            // Touching the alert drops input focus unless the host has turned this off.
            if (mHost.isImHidableOnTouchDown()) {
                mEditText.getInputManager().clearFocus();
            }
            if (mGestureDetector != null) {
                // The detector only observes the touch; the returned value always comes from the
                // superclass.
                mGestureDetector.touchDown((int) x, (int) y, pointer, 0);
            }
            return super.touchDown(x, y, pointer);
        }

        @Override
        public void touchDragged(float x, float y, int pointer) {
            super.touchDragged(x, y, pointer);
            if (mGestureDetector != null) {
                mGestureDetector.touchDragged((int) x, (int) y, pointer);
            }
        }

        @Override
        public void touchUp(float x, float y, int pointer) {
            super.touchUp(x, y, pointer);
            if (mGestureDetector != null) {
                mGestureDetector.touchUp((int) x, (int) y, pointer, 0);
            }
        }
    }

    public static interface CancelCallback {
        void onCancel();
    }

    /**
     * Receives the member found for the entered PIN, or the main member after a successful PIN
     * change.
     */
    public static interface PinEnteredCallback {
        void onPinEntered(Member member);
    }

    /**
     * onSwipe returns true when the swipe was consumed; PinPopup then handles it like a back
     * press.
     */
    public static interface SwipeListener {
        enum Direction { UP, DOWN }
        boolean onSwipe(Direction swipeDirection);
    }
}
