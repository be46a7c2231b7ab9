/*
 * Sends the logout request and then resets the session, clears stored cookies and clears the
 * pending-logout flag, whatever the server answered. Only network errors abort before this
 * cleanup; other request errors are logged and skipped.
 */
package tv.privara.frontstagesdk.requests;

import tv.privara.frontstagesdk.SharedPrefs;
import tv.privara.frontstagesdk.network.ConnectionManager;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.Log;

public class LogoutCommand extends BaseBatchRequest<String> {

    public LogoutCommand() {
        super("logout");
    }

    @Override
    public String execute() {
        // Stops early if the command was canceled, before anything is sent.
        throwIfCanceled();

        String result = null;
        try {
            result = exec(new LogoutRequest());
        } catch (ExceptionWithErrorCode ex) {
            if (ex.isNetworkError()) {
                // Rethrowing skips the cleanup below, so the pending-logout flag stays set and the
                // next LoginCommand runs logout first.
                throw ex;
            }
            Log.w(Log.REQUEST, "Skiped:", ex);
        }

        Log.d(Log.REQUEST, "Finalize");

        ConnectionManager.resetSession();
        SharedPrefs.clearSessionCookies();
        SharedPrefs.setLogoutNeeded(false);

        // Null when a non-network error was skipped.
        return result;
    }
}
