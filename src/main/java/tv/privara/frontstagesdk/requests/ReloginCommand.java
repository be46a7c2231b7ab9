/*
 * Re-authenticates with existing credentials. With no Builder it runs the full setup chain around
 * the relogin request. With a Builder it sends the relogin request and then refreshes only the
 * user, channel, VOD or VOD-order state that its flags select. The overridden setupBsaProps,
 * setupConfig and setupServices do nothing when the auth manager already reports an authenticated
 * status.
 */
package tv.privara.frontstagesdk.requests;

import tv.privara.frontstagesdk.LanguageManager;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.cache.Cache;
import tv.privara.frontstagesdk.cache.ChannelServicesCache;
import tv.privara.frontstagesdk.cache.orders.OrderedVodCache;
import tv.privara.frontstagesdk.cache.vod.VodCache;
import tv.privara.frontstagesdk.controller.auth.AuthStatus;
import tv.privara.frontstagesdk.controller.auth.Creds;
import tv.privara.frontstagesdk.model.Household;

public class ReloginCommand extends AuthCommand<Creds> {

    /**
     * Shared Builder whose flags are all false until its setters are called, and then for every
     * holder; passing it unchanged sends only the relogin request.
     */
    public static final Builder BUILDER = new Builder();

    private Builder mBuilder; // Not null if some of initialization steps needed, see below.

    public ReloginCommand(Creds credentials, Builder builder) {
        super("reLogin", credentials);
        mBuilder = builder; // If null, perform all available initialization steps.
    }

    private void setupUserInternal() {
        final Household household = setupUser();

        LanguageManager.getInstance().setLocale(household, LanguageManager.Source.RELOGIN);
    }

    @Override
    public Creds execute() {
        // The full path follows LoginCommand's order, but has no logout step and sends the relogin
        // request in place of login.
        if (mBuilder == null) {
            setupClock();

            setupConfig();

            // In the full path the relogin request follows config setup; in the partial path below
            // it comes first.
            exec(new ReloginRequest());

            setupBsaProps();

            setupUserInternal();

            setupServices();

            setupRecommendations();
        } else {
            exec(new ReloginRequest());

            if (mBuilder.isSetupUserNeeded()) {
                setupUserInternal();

                // Calls super.setupServices directly, bypassing this class's authenticated check,
                // so services are set up after every user refresh.
                super.setupServices();
            }

            if (mBuilder.isSetupChannels()) {
                // Channels get a reset followed by an update, while VOD orders below get only a
                // reset.
                ChannelServicesCache.getInstance().reset();
                ChannelServicesCache.getInstance().update();
            }

            if (mBuilder.isSetupVod()) {
                Cache.getInstance().update();
            }

            if (mBuilder.isSetupVodOrders()) {
                // Both caches are only reset here; no update call follows.
                OrderedVodCache.getInstance().reset();
                VodCache.getInstance().reset();
            }
        }

        return getCredentials();
    }

    @Override
    protected void setupBsaProps() {
        // Skipped when already authenticated, so a relogin during a live session leaves the BSA
        // properties as they are.
        if (!AuthStatus.isAuthenticated(TheApplication.getAuthManager().getAuthStatus())) {
            super.setupBsaProps();
        }
    }

    @Override
    protected void setupConfig() {
        // Config setup is skipped when already authenticated, so only an unauthenticated relogin
        // reloads it.
        if (!AuthStatus.isAuthenticated(TheApplication.getAuthManager().getAuthStatus())) {
            super.setupConfig();
        }
    }

    @Override
    protected void setupServices() {
        // This check applies only to the full path; the partial path calls the parent version
        // directly.
        if (!AuthStatus.isAuthenticated(TheApplication.getAuthManager().getAuthStatus())) {
            super.setupServices();
        }
    }

    /**
     * Selects which refresh steps the partial path runs. Every flag defaults to false, and each
     * setter returns the builder so calls can be chained.
     */
    public static class Builder {

        private boolean mSetupChannels;
        private boolean mSetupUser;
        private boolean mSetupVod;
        private boolean mSetupVodOrders;

        public boolean isSetupChannels() {
            return mSetupChannels;
        }

        public boolean isSetupUserNeeded() {
            return mSetupUser;
        }

        public boolean isSetupVod() {
            return mSetupVod;
        }

        public boolean isSetupVodOrders() {
            return mSetupVodOrders;
        }

        public Builder setSetupChannels(boolean setupChannels) {
            mSetupChannels = setupChannels;
            return this;
        }

        public Builder setSetupUser(boolean setupUser) {
            mSetupUser = setupUser;
            return this;
        }

        public Builder setSetupVod(boolean setupVod) {
            mSetupVod = setupVod;
            return this;
        }

        public Builder setSetupVodOrders(boolean setupVodOrders) {
            mSetupVodOrders = setupVodOrders;
            return this;
        }
    }
}
