/*
 * Performs a full login: an optional pending logout, clock and config setup, the login request
 * itself, then BSA properties, user, locale, services and recommendations. It returns the
 * credentials it was given. login() wraps the request in analytics start, end and result events.
 */
package tv.privara.frontstagesdk.requests;

import tv.privara.frontstagesdk.LanguageManager;
import tv.privara.frontstagesdk.SharedPrefs;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.controller.AnalyticsManager;
import tv.privara.frontstagesdk.controller.auth.Creds;
import tv.privara.frontstagesdk.model.Household;
import tv.privara.frontstagesdk.network.ConnectionManager;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.Log;

public class LoginCommand extends AuthCommand<Creds> {

    /**
     * Records whether the credentials arrived by SMS; the value is used only in the analytics auth
     * event.
     */
    private final boolean mCredentialsGotBySms;

    public LoginCommand(Creds creds, boolean credentialsGotBySms) {
        super("login", creds);
        mCredentialsGotBySms = credentialsGotBySms;
    }

    private void login() {
        AnalyticsManager.authStartEvent();
        // Stays null on success, so the finally block can tell success from failure.
        ExceptionWithErrorCode error = null;
        try {
            final String reply = exec(TheApplication.getReqFactory().createLoginRequest(getCredentials()));
            Log.trace(Log.REQUEST, reply);
            ConnectionManager.dumpSessionCookies();
        } catch (ExceptionWithErrorCode e) {
            error = e;
            // Rethrown so the failure still reaches the caller; the finally block reports it to
            // analytics first.
            throw e;
        } finally {
            AnalyticsManager.authEndEvent();
            // Reports success, the SMS flag and, on failure, whether it was a network error and
            // its error code; on success these last two are false and 0.
            AnalyticsManager.authEvent(
                    error == null, mCredentialsGotBySms,
                    error != null ? error.isNetworkError() : false,
                    error != null ? error.getErrorCode() : 0);
        }
    }

    private void logout() {
        // A logout left pending in SharedPrefs runs before the new login.
        if (SharedPrefs.isLogoutNeeded()) {
            Log.i(Log.REQUEST, "Execute logout first");
            final String reply = exec(new LogoutCommand());
            Log.trace(Log.REQUEST, "Logout reply:", reply);
        }
    }

    @Override
    public Creds execute() {
        logout();

        setupClock();

        setupConfig();

        login();

        setupBsaProps();

        // The household returned by setupUser is passed to the locale setup with the LOGIN source.
        final Household household = setupUser();

        LanguageManager.getInstance().setLocale(household, LanguageManager.Source.LOGIN);

        setupServices();

        setupRecommendations();

        return getCredentials();
    }
}
