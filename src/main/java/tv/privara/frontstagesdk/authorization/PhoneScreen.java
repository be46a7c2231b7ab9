/*
 * A screen that collects a phone number and hands it to a pluggable ScreenConfigurator, which
 * supplies the texts, the required length, the input transformer and the submit action. Showing
 * the view posts a start hint. Submitting checks the length and then either shows an
 * invalid-number hint or calls the configurator's onSubmit with this screen's result receiver and
 * enters a busy state. The error or success callback leaves that state and shows a popup, and
 * confirming that popup brings the start hint back. Popups are tracked by the tags below, so
 * groups of them can be hidden together.
 */
package tv.privara.frontstagesdk.authorization;

import android.view.Gravity;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.LinearGroup;
import tv.privara.frontstagesdk.widget.Spinner;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.input.InputType;
import tv.privara.frontstagesdk.widget.input.edittext.EditTextActor;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;

public class PhoneScreen extends AbstractScreen implements EditTextActor.EditorSubmitListener, EditTextActor.FocusListener {

    /**
     * Each tag is built from this class and a name, so this screen's popups can be hidden by tag
     * without touching those of other screens.
     */
    private static final String REG_MSG_TAG     = PopupMessage.makeTag(PhoneScreen.class, "REG_MSG_TAG");
    private static final String ID_PHN_MSG_TAG  = PopupMessage.makeTag(PhoneScreen.class, "ID_PHN_MSG_TAG");
    private static final String ERR_MSG_TAG     = PopupMessage.makeTag(PhoneScreen.class, "ERR_MSG_TAG");
    private static final String SUSSC_MSG_TAG   = PopupMessage.makeTag(PhoneScreen.class, "SUSSC_MSG_TAG");

    /**
     * Every tag this screen shows; onHideView clears them all.
     */
    private static final String[] ALL_MSG_TAGS = {
        REG_MSG_TAG,
        ID_PHN_MSG_TAG,
        ERR_MSG_TAG,
        SUSSC_MSG_TAG,
    };

    /**
     * Every tag except the start hint, so gaining focus clears the follow-up popups but keeps the
     * instructions on screen.
     */
    private static final String[] ADDITIONAL_MSG_TAGS = {
        ID_PHN_MSG_TAG,
        ERR_MSG_TAG,
        SUSSC_MSG_TAG,
    };

    private EditTextActor mPhone;
    private TextActor mLabel;
    private Spinner mSpinner;

    /**
     * Resolved once, when the class loads.
     */
    private static final int PHONE_LABEL_MARGIN = MiscHelper.getPixelDimen(R.dimen.phone_label_margin);

    public PhoneScreen(GLListener glListener) {
        super(glListener);
    }

    /**
     * Busy state while a request runs: fadeMessages gets !inProcess, the spinner switches between
     * visibility 1 and 3 (3 is also set in onCreate), input stops taking touches, and color.d of
     * the label and field drops to 0.5. Passing false restores all of it. Only the two request
     * callbacks pass false.
     */
    private void onChangeRegisterState(boolean inProcess) {
        PopupMessagesController pmc = PopupMessagesController.getInstance();
        pmc.fadeMessages(!inProcess, true);
        mSpinner.setVisibility(inProcess ? 1 : 3);
        mPhone.touchable = !inProcess;
        mPhone.color.d = inProcess ? 0.5f : 1f;
        mLabel.color.d = inProcess ? 0.5f : 1f;
    }

    /**
     * The listener is wrapped, so confirming a network-unavailable error first opens Android
     * settings. It then hands off to the shared listener, which brings the start hint back.
     */
    private void showErrorHint(final ExceptionWithErrorCode e) {
        PopupMessagesController.show(PopupMessage.getBuilder()
            .setHeaderText(e.getErrorHeader())
            .setBodyText(e.getErrorText())
            .setTag(ERR_MSG_TAG)
            .setClickListener(new PopupMessage.MessageClickListener() {
                @Override
                public boolean onMessageClick(boolean isConfirmed, PopupMessage msg) {
                    if (e.isNetworkUnavailableError() && isConfirmed) {
                        getGlListener().startAndroidSettings();
                    }
                    return mMessageClickListener.onMessageClick(isConfirmed, msg);
                }
            })
        .build());
    }

    /**
     * Shown when onEditorSubmit finds too few characters. Its header and body come from the
     * configurator.
     */
    private void showInvalidPhoneHint() {
        String errorHint = getScreenConfiguration().getErrorHint();
        String errorBody = getScreenConfiguration().getErrorInvalidPhoneBody();
        PopupMessagesController.show(PopupMessage.getBuilder()
            .setHeaderText(errorHint)
            .setBodyText(errorBody)
            .setTag(ID_PHN_MSG_TAG)
            .setClickListener(mMessageClickListener)
        .build());
    }

    /**
     * Uses hideByClick(false) and no click listener, so the instructions stay up until they are
     * hidden by tag.
     */
    private void showStartHint() {
        String startHint = getScreenConfiguration().getStartHint();
        String startBody = getScreenConfiguration().getStartHintBody();
        PopupMessagesController.show(PopupMessage.getBuilder()
            .setHeaderText(startHint)
            .setBodyText(startBody)
            .setTag(REG_MSG_TAG)
            .hideByClick(false)
        .build());
    }

    private void showSuccessHint() {
        String successHint = getScreenConfiguration().getSuccessHint();
        String successBody = getScreenConfiguration().getSuccessHintBody();
        PopupMessagesController.show(PopupMessage.getBuilder()
            .setHeaderText(successHint)
            .setBodyText(successBody)
            .setTag(SUSSC_MSG_TAG)
            .setClickListener(mMessageClickListener)
        .build());
    }

    /**
     * Shared by the error, invalid-number and success popups. On confirm, showStartHint is posted
     * rather than called, so the new popup is shown after this click has been handled. It returns
     * true only for a confirm.
     */
    private PopupMessage.MessageClickListener mMessageClickListener = new PopupMessage.MessageClickListener() {
        @Override
        public boolean onMessageClick(boolean isConfirmed, PopupMessage msg) {
            if (isConfirmed) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        showStartHint();
                    }
                });
                return true;
            }
            return false;
        }
    };

    /**
     * The screen configuration must be a PhoneScreen.ScreenConfigurator, or this cast throws
     * ClassCastException.
     */
    @Override
    protected ScreenConfigurator getScreenConfiguration() {
    	return (ScreenConfigurator) super.getScreenConfiguration();
    }

    /**
     * The phone field gets each key first, and the base screen only sees the key if the field does
     * not consume it.
     */
    @Override
    public boolean keyDown(int keycode, int repeat) {
        return mPhone.keyDown(keycode, repeat) || super.keyDown(keycode, repeat);
    }

    /**
     * Whether the invalid-number hint was up is read before the key reaches the field. If the
     * field consumes the key, error and success popups are always hidden, and the invalid-number
     * hint only if it was present beforehand.
     */
    @Override
    public boolean keyUp(int keycode) {
        final String tag = ID_PHN_MSG_TAG;
        final boolean hasInvalidMsg = PopupMessagesController.getInstance().hasMessages(tag);
        if(mPhone.keyUp(keycode)) {
            PopupMessagesController.hideAllTags(ERR_MSG_TAG, SUSSC_MSG_TAG);
            if (hasInvalidMsg) {
                PopupMessagesController.hideAllTags(tag);
            }
            return true;
        }
        return super.keyUp(keycode);
    }

    /**
     * Back is blocked while the spinner is visible, so the user cannot leave during a request.
     */
    @Override
    public boolean onBackPressed() {
        if (mSpinner.isVisible()) {
            return true; // consume while the request is in progress
        }
        return super.onBackPressed();
    }

    /**
     * Builds a centred row of label and phone field, with a separate centred spinner that starts
     * hidden.
     */
    @Override
    public void onCreate(GLIntent intent) {
        super.onCreate(intent);

        setQuickChannelButton(false);
        setHubButton(false);

        LinearGroup inputGroup = new LinearGroup(null);
        inputGroup.setDesiredSize(-2, -2);
        inputGroup.setBaseLineAligned(true);
        inputGroup.setDividerSize(PHONE_LABEL_MARGIN);
        inputGroup.setGravity(Gravity.CENTER);
        addActor(inputGroup);

        mLabel = new TextActor(null);
        mLabel.setDesiredSize(-2, -2);
        mLabel.setMinimumSize(0, MiscHelper.getPixelDimen(R.dimen.edittext_min_height));
        mLabel.setFontStyle(TextActor.FontStyle.BOLD);
        mLabel.setResourceFontSize(R.dimen.phone_font_size);
        mLabel.setAlignment(TextActor.VAlignment.CENTER);
        mLabel.setText(TextHelper.getString(R.string.registration_phone));
        MiscHelper.setColorFrom(mLabel.getColor(), R.color.active_color);
        inputGroup.addActor(mLabel);

        mPhone = new EditTextActor(null);
        mPhone.setDesiredSize(-2, -2);
        mPhone.setFontStyle(TextActor.FontStyle.BOLD);
        mPhone.setResourceFontSize(R.dimen.phone_font_size);
        // The field is set up from the configurator. setMaxCount uses getPhoneLength, the same
        // value onEditorSubmit later requires as a minimum.
        mPhone.setTextTransformerFactory(getScreenConfiguration().getPhoneTextTransformerFactory());
        mPhone.setInputType(InputType.PHONE);
        mPhone.setAlignment(TextActor.VAlignment.CENTER);
        mPhone.setMaxCount(getScreenConfiguration().getPhoneLength());
        mPhone.setEditorSubmitListener(this);
        mPhone.setIsDrawDecorator(false);
        mPhone.setFocusListener(this);
        MiscHelper.setColorFrom(mPhone.getColor(), R.color.active_color);
        // Called after all default settings, so a configurator can override any of them before the
        // field is added.
        getScreenConfiguration().extraInit(mPhone);
        inputGroup.addActor(mPhone);

        mSpinner = new Spinner(null);
        mSpinner.setDesiredSize(-2, -2);
        mSpinner.setSpinnerStyle(Spinner.SpinnerStyle.LARGE);
        mSpinner.setGravity(Gravity.CENTER);
        mSpinner.setVisibility(3);
        addActor(mSpinner);
    }

    /**
     * For example, with the default length of 10, entering "912345" gives 6 < 10, so only the
     * invalid hint is shown and nothing is sent. onSubmit runs before the busy state is entered.
     */
    @Override
    public void onEditorSubmit(EditTextActor editText) {
        String phone = editText.getInputtedText();
        if (phone.length() < getScreenConfiguration().getPhoneLength()) {
            showInvalidPhoneHint();
            return;
        }
        getScreenConfiguration().onSubmit(phone, getResultReceiver());
        onChangeRegisterState(true);
    }

    /**
     * Losing focus does nothing; gaining it clears the follow-up popups.
     */
    @Override
    public void onFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            PopupMessagesController.hideAllTags(ADDITIONAL_MSG_TAGS);
        }
    }

    /**
     * Clears every tag of this screen and calls fadeMessages(true, true), the same call a finished
     * request makes, so leaving mid-request does not keep messages faded.
     */
    @Override
    public void onHideView() {
        super.onHideView();
        PopupMessagesController.hideAllTags(ALL_MSG_TAGS);
        PopupMessagesController.getInstance().fadeMessages(true, true);
    }

    /**
     * Both callbacks leave the busy state before showing their popup.
     */
    @Override
    public void onRequestError(BaseRequest<?> request, String tag, ExceptionWithErrorCode errorCode, long startTime, int orderNum) {
        onChangeRegisterState(false);
        showErrorHint(errorCode);
    }

    @Override
    public void onRequestFinished(BaseRequest<?> request, String tag, Object response, long startTime, int orderNum) {
        onChangeRegisterState(false);
        showSuccessHint();
    }

    /**
     * Runs on each show, so the instructions come back whenever the screen returns.
     */
    @Override
    public void onShowView() {
        super.onShowView();
        showStartHint();
    }

    /**
     * Always consumed, so two-finger gestures do not reach the base screen.
     */
    @Override
    public boolean onTwoFingersAction(int howFingers) {
        return true; // consume it
    }

    /**
     * Screen-specific behaviour for PhoneScreen. Subclasses must supply the hint texts and the
     * submit action; the rest have defaults.
     */
    public static abstract class ScreenConfigurator implements AbstractScreen.ScreenConfigurator {

        public static final int DEFAULT_PHONE_LENGTH = 10;

        public abstract String getStartHint();
        public abstract String getStartHintBody();
        public abstract String getSuccessHint();
        public abstract String getSuccessHintBody();
        /**
         * The receiver is the screen itself. The screen stays busy until onRequestError or
         * onRequestFinished is called on it.
         */
        public abstract void onSubmit(String inputtedText, RequestResultReceiver receiver);

        public void extraInit(EditTextActor phone) {
            // nothing to do by default
        }

        public String getErrorHint() {
            return TextHelper.getString(R.string.registration_hint_error_title);
        }

        public String getErrorInvalidPhoneBody() {
            return TextHelper.getString(R.string.registration_enter_phone_error_hint);
        }

        /**
         * Used both as the field's maximum count and as the minimum length on submit, so by
         * default exactly 10 characters are needed.
         */
        public int getPhoneLength() {
            return DEFAULT_PHONE_LENGTH;
        }

        /**
         * A new factory on every call.
         */
        public PhoneTextTransformerFactory getPhoneTextTransformerFactory() {
            return new PhoneTextTransformerFactory();
        }
    }
}
