/*
 * Pure predicates that AuthManager.onAuthFinished uses to sort a status change into login, relogin
 * or logout.
 */
package tv.privara.frontstagesdk.controller.auth;

import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;

public final class AuthTransition {
	
    //---------------------------
    // Static methods
    //---------------------------

    public static boolean isLogin(AuthStatus newStatus, AuthStatus oldStatus, ExceptionWithErrorCode exceptionWithErrorCode) {
        // Login means moving from an unauthenticated status to an online one with no error, e.g.
        // INVALID to WIFI.
        return exceptionWithErrorCode != null ? false : AuthStatus.isOnlineAuthenticated(newStatus) && !AuthStatus.isAuthenticated(oldStatus);
    }
    
    public static boolean isLogout(AuthStatus newStatus, AuthStatus oldStatus, ExceptionWithErrorCode exceptionWithErrorCode) {
        // Unlike the other two, this ignores the error, so an error that drops the status still
        // counts as a logout.
        return AuthStatus.isAuthenticated(oldStatus) && !AuthStatus.isAuthenticated(newStatus);
    }
       
    public static boolean isRelogin(AuthStatus newStatus, AuthStatus oldStatus, ExceptionWithErrorCode exceptionWithErrorCode) {
        // Relogin needs no error and an authenticated old status, which may be OFFLINE, e.g.
        // OFFLINE to MOBILE.
        return exceptionWithErrorCode != null ? false : AuthStatus.isAuthenticated(oldStatus) && AuthStatus.isOnlineAuthenticated(newStatus);
    }
    
}
