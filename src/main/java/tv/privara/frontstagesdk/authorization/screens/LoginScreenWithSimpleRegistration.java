/*
 * Shows a registration popup over the login screen and sends clicks on it, or a D-pad right press,
 * to the message click listener taken from the configurator. onCreate copies that listener once.
 * onShowView shows the popup when no response is pending and no error popup is present. The popup
 * is shown again whenever an error popup built by createPopup starts hiding, so it takes the place
 * of a dismissed error. It is hidden by onHideView and when waitForResponse starts a login
 * request.
 */
package tv.privara.frontstagesdk.authorization.screens;

import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.authorization.BaseLoginClickListener;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;

/**
 * Login screen with simple registration message.<br/>
 * This screen can handle "message click" and raise {@link tv.privara.frontstagesdk.authorization.BaseLoginClickListener}
 * on message click action<br/>
 */
public class LoginScreenWithSimpleRegistration extends MainLoginScreen {
    /**
     * Tag that lets hideAllTags find and remove every registration popup at once.
     */
    protected static final String REG_MSG = PopupMessage.makeTag(LoginScreenWithSimpleRegistration.class, "REG_MSG");

    private BaseLoginClickListener mRegistartionMsgClickListener = null;

    public static ScreenConfigurator getConfigurator() {
        return new ScreenConfigurator();
    }

    public LoginScreenWithSimpleRegistration(GLListener glListener) {
        super(glListener);
    }

    @Override
    protected ScreenConfigurator getScreenConfiguration() {
        return (ScreenConfigurator)super.getScreenConfiguration();
    }

    @Override
    public void onCreate(GLIntent intent) {
        super.onCreate(intent);
        // Copied once, so changing the configurator's listener after onCreate has no effect on
        // this screen.
        this.mRegistartionMsgClickListener = getScreenConfiguration().getMessageClickListener();
    }

    @Override
    public void onHideView() {
        super.onHideView();
        PopupMessagesController.hideAllTags(REG_MSG);
    }

    @Override
    public void onShowView() {
        super.onShowView();

        // Runs after the parent's onShowView, which may already have shown an error popup from a
        // stored auth error; in that case the registration popup waits until that error starts
        // hiding.
        if (!isWaitForResponse() && !PopupMessagesController.getInstance().hasMessages(new String[]{ERR_TAG})) {
            showRegistrationMessage();
        }
    }

    protected void showRegistrationMessage() {
        PopupMessagesController.show(PopupMessage.getBuilder()
                .setHeaderText(TextHelper.getUpperCaseString(R.string.registration))
                .setBodyText(TextHelper.getUpperCaseString(R.string.registration_hint))
                .setTag(REG_MSG)
                .setClickListener(new PopupMessage.MessageClickListener() {
                    @Override
                    public boolean onMessageClick(boolean confirmed, PopupMessage notifier) {
                        startRegistration();
                        return false;
                    }
                })
                .setKeyListener(new PopupMessage.MessageKeyListener() {
                    @Override
                    public boolean onMessageKeyPressed(int keyCode, PopupMessage notifier) {
                        // The right key is ignored while a login response is pending and is passed
                        // on as unhandled.
                        if (keyCode == 22 && !isWaitForResponse()) { // DPAD right
                            startRegistration();
                            return true;
                        }
                        return false;
                    }
                })
                .build());
    }

    @Override
    protected PopupMessage.Builder createPopup(ExceptionWithErrorCode error) {
        // Every error popup from this screen shows the registration message again as soon as it
        // starts hiding.
        return super.createPopup(error).setHideListener(new PopupMessage.MessageHideListener() {
            @Override
            public void onMessageStartHide(PopupMessage message) {
                LoginScreenWithSimpleRegistration.this.showRegistrationMessage();
            }
        });
    }

    @Override
    protected void waitForResponse() {
        super.waitForResponse();
        // Runs after the parent has set the pending flag and hidden error popups, so no popup
        // stays over the splash screen.
        PopupMessagesController.hideAllTags(REG_MSG);
    }

    private void startRegistration() {
        // Null when no listener was configured, in which case registration does nothing.
        if (this.mRegistartionMsgClickListener != null) {
            this.mRegistartionMsgClickListener.onClick(getGlListener());
        }
    }

    public static class ScreenConfigurator extends MainLoginScreen.ScreenConfigurator {
        BaseLoginClickListener mMessageClickListener = null;

        public BaseLoginClickListener getMessageClickListener() {
            return this.mMessageClickListener;
        }

        public ScreenConfigurator setMessageClickListener(BaseLoginClickListener messageClickListener) {
            this.mMessageClickListener = messageClickListener;
            return this;
        }
    }
}
