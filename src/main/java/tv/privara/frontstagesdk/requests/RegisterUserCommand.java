/*
 * Registers a new household and returns the request's result string. When the config is not yet
 * updated it runs clock and config setup first, then sends a RegisterUserRequest with the stored
 * user id, id type, app id and fee type.
 */
package tv.privara.frontstagesdk.requests;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.model.ServiceModel;

public class RegisterUserCommand extends ConfigCommand<String> {

    private final String mAppId;
    private final String mUserId;
    private final String mUserIdType;
    private final ServiceModel.FeeType mFeeType;

    public RegisterUserCommand(String userId, String userIdType, String appId, ServiceModel.FeeType feeType) {
        // Takes RegisterUserRequest.NAME as its own name, with the user id as an extra argument.
        super(RegisterUserRequest.NAME, userId);
        mUserIdType = userIdType;
        mFeeType = feeType;
        mUserId = userId;
        mAppId = appId;
    }

    @Override
    public String execute() {
        if (!TheApplication.getConfigManager().isConfigUpdated()) {
            setupClock();

            setupConfig();
        }

        return exec(new RegisterUserRequest(mUserId, mUserIdType, mAppId, mFeeType));
    }
}
