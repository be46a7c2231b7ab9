/*
 * Requests a password change for a billing external id and app key, and returns the request's
 * result string. Clock and config setup run first, but only when the config manager reports the
 * config as not yet updated.
 */
package tv.privara.frontstagesdk.requests;

import tv.privara.frontstagesdk.TheApplication;

public class PasswordChangeCommand extends ConfigCommand<String> {

    private final String mAppKey;
    private final String mBillingExternalId;

    public PasswordChangeCommand(String billingExternalId, String appKey) {
        super("requestPasswordChange");
        mBillingExternalId = billingExternalId;
        mAppKey = appKey;
    }

    @Override
    public String execute() {
        // When the config is already updated, setup is skipped and the request is sent straight
        // away.
        if (!TheApplication.getConfigManager().isConfigUpdated()) {
            setupClock();

            setupConfig();
        }

        return exec(new PasswordChangeRequest(mBillingExternalId, mAppKey));
    }
}
