/*
 * Configures the phone screen for password recovery: it supplies the four hint texts from string
 * resources and, on submit, sends a change-password request for the entered number. Length checks
 * and the length itself come from the inherited defaults.
 */
package tv.privara.frontstagesdk.authorization;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;
import tv.privara.frontstagesdk.util.TextHelper;

public class PasswordRecoveryConfigurator extends PhoneScreen.ScreenConfigurator {

    @Override
    public String getStartHint() {
        return TextHelper.getString(R.string.password_recovery);
    }

    @Override
    public String getStartHintBody() {
        return TextHelper.getString(R.string.password_recovery_body);
    }

    @Override
    public String getSuccessHint() {
        return TextHelper.getString(R.string.password_recovery_success);
    }

    @Override
    public String getSuccessHintBody() {
        return TextHelper.getString(R.string.password_recovery_success_body);
    }

    /**
     * The screen's receiver and this configurator go to RequestManager with the app id resource,
     * so the request's result reaches the screen directly.
     */
    @Override
    public void onSubmit(String inputtedText, RequestResultReceiver receiver) {
        RequestManager.changePassword(inputtedText, TextHelper.getString(R.string.mw_reg_appid), receiver, this);
    }
}
