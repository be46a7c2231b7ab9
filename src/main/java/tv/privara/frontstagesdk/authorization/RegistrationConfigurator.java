/*
 * Configures the phone screen for sign-up: it supplies the registration hint texts and submits a
 * register-user request with the entered number, a user-id type, an app id and a fee type. On
 * success it records a new-user analytics event before passing the result on to the screen. Errors
 * are passed on unchanged.
 */
package tv.privara.frontstagesdk.authorization;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.controller.AnalyticsManager;
import tv.privara.frontstagesdk.model.ServiceModel;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.TextHelper;

public class RegistrationConfigurator extends PhoneScreen.ScreenConfigurator {

    /**
     * Stays null unless setFeeType is called before submit, and is passed to the request as it is.
     */
    private ServiceModel.FeeType mFeeType;

    @Override
    public String getStartHint() {
        return TextHelper.getString(R.string.registration_enter_phone);
    }

    @Override
    public String getStartHintBody() {
        return TextHelper.getString(R.string.registration_enter_phone_hint);
    }

    @Override
    public String getSuccessHint() {
        return TextHelper.getString(R.string.registration_success_hint_title);
    }

    @Override
    public String getSuccessHintBody() {
        return TextHelper.getString(R.string.registration_success_hint_text);
    }

    /**
     * The screen's receiver is wrapped: success first records the registration in analytics, then
     * forwards with the same arguments, while errors are forwarded directly.
     */
    @Override
    public void onSubmit(String inputtedText, final RequestResultReceiver receiver) {
        RequestManager.registerUser(
            inputtedText,
            TextHelper.getString(R.string.mw_reg_userid_type),
            TextHelper.getString(R.string.mw_reg_appid),
            mFeeType,
            new RequestResultReceiver() {

                @Override
                public void onRequestError(BaseRequest<?> request, String tag, ExceptionWithErrorCode errorCode, long startTime, int orderNumber) {
                    receiver.onRequestError(request, tag, errorCode, startTime, orderNumber);
                }

                @Override
                public void onRequestFinished(BaseRequest<?> request, String tag, Object response, long startTime, int orderNumber) {
                    AnalyticsManager.newUserRegistered();
                    receiver.onRequestFinished(request, tag, response, startTime, orderNumber);
                }
            },
            this);
    }

    /**
     * Returns this, so it can be chained while the configurator is built.
     */
    public RegistrationConfigurator setFeeType(ServiceModel.FeeType feeType) {
        mFeeType = feeType;
        return this;
    }
}
