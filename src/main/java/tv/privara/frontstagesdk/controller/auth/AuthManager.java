/*
 * Tracks the user's authentication state and drives login, relogin and logout through
 * RequestManager, receiving the replies itself as a RequestResultReceiver2. Each outgoing request
 * stores its id in a field, and replies are routed by comparing their id with those fields, so
 * clearing a field stops later replies for that request from being treated as results. Credentials
 * and the household user are cached in volatile fields and reloaded from SharedPrefs when missing.
 * Login and relogin replies, and a local logout, end in onAuthFinished, which classifies the old
 * and new AuthStatus with AuthTransition and notifies a weakly held listener on the UI thread.
 */
package tv.privara.frontstagesdk.controller.auth;

import android.text.TextUtils;

import java.lang.ref.WeakReference;

import tv.privara.frontstagesdk.PermissionManager;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.SharedPrefs;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.controller.AnalyticsManager;
import tv.privara.frontstagesdk.model.Household;
import tv.privara.frontstagesdk.network.ConnectionManager;
import tv.privara.frontstagesdk.network.NetworkManager;
import tv.privara.frontstagesdk.network.NetworkStatus;
import tv.privara.frontstagesdk.requests.AuthCommand;
import tv.privara.frontstagesdk.requests.ReloginCommand;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver2;
import tv.privara.frontstagesdk.util.DetachableRequestResultReceiver2;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;

/**
 * Authorization manager.
 */
public class AuthManager implements RequestResultReceiver2 {

    /**
     * Request type tags passed to RequestManager and handed back in onRequestSubmit, which uses
     * them to pick the id field to fill.
     */
    private static final int LOGINID = 1;
    private static final int LOGOUTID = 2;
    private static final int RELOGINID = 3;

    /**
     * Held weakly so this manager does not keep the listener alive; once it is collected,
     * onAuthFinished posts nothing.
     */
    private WeakReference<AuthListener> mAuthListenerRef;

    /**
     * Null means no credentials are loaded or they were cleared; getCredentials refills it from
     * SharedPrefs.
     */
    private volatile Creds               mCreds;
    /**
     * Created lazily by getResultReceiver and destroyed by clearResultReceiver; volatile so the
     * double-checked creation sees other threads' writes.
     */
    private volatile DetachableRequestResultReceiver2 mResultReceiver;
    private volatile Household           mUser;
    /**
     * Starts INVALID, meaning not logged in; a successful login sets an online status derived from
     * the network type.
     */
    private volatile AuthStatus          mStatus = AuthStatus.INVALID;
    
    /**
     * Ids of in-flight requests; onRequestFinished and onRequestError compare reply ids against
     * these to route them.
     */
    protected String mLoginRequestId;
    protected String mLogoutRequestId;
    protected String mReloginRequestId;

    
    //--------------------------------
    // Public
    //--------------------------------
    
    public static interface AuthListener {
        public void onLogin();
        public void onReLogin();
        public void onLogout();
        public void onError(AuthError authError);
    }
    
    /**
     * Carries the failure together with the credentials that were in use, and is handed to
     * AuthListener.onError.
     */
    public static class AuthError {
        private ExceptionWithErrorCode mExceptionWithErrorCode;
        private Creds mCreds;
        
        public AuthError(ExceptionWithErrorCode exceptionWithErrorCode, Creds creds) {
            mExceptionWithErrorCode = exceptionWithErrorCode;
            mCreds = creds;
        }
        
        public Creds getCreds() {return mCreds;}
        public ExceptionWithErrorCode getExceptionWithErrorCode() {return mExceptionWithErrorCode;}
    }

    
    //------------------------------------
    // Properties
    //------------------------------------

    public AuthStatus getAuthStatus() {return mStatus;}

    /**
     * Returns the cached pair if both parts are non-empty, otherwise rebuilds it from SharedPrefs;
     * if the stored pair is also incomplete, the cache becomes null and null is returned.
     */
    public Creds getCredentials() {
        if (Creds.isValid(mCreds)) {
            return mCreds;
        } else {                         
            String password = SharedPrefs.getAuthPassword();
            String login    = SharedPrefs.getAuthLogin();
            
            if (Creds.isValid(login, password)) {
                mCreds = new Creds(login, password);
            } else {
                mCreds = null;
            }
        } 
        return mCreds;
    }
    
    /**
     * An invalid parsed user becomes null, and because null is cached as well, a missing user is
     * read from SharedPrefs again on every call.
     */
    public Household getUser() {
        Household ret = mUser; 
        if (ret == null) {
            ret = Household.fromJsonString(SharedPrefs.getUser());
            if (!Household.isValid(ret)) {
                ret = null;
            }
            setUserInternal(ret);
        }
        return ret;
    }

    /**
     * Invalid users are ignored, so neither the cache nor SharedPrefs changes.
     */
    public void setUser(Household user) {
        Log.trace(Log.CONTROLLER, user); 
        if (Household.isValid(user)) {
            setUserInternal(user);
            SharedPrefs.setUser(user.toJsonString());
        }
    }

    /**
     * Invalid credentials leave both the cache and the stored data untouched.
     */
    protected void setCredentials(Creds creds) {
        Log.trace(Log.CONTROLLER, this); 
        if (Creds.isValid(creds)) {
            mCreds = creds;
            SharedPrefs.setAuthorizationData(creds.getLogin(), creds.getPassword());
        }
    }
    
    /**
     * When the new user has the same id as the cached one, the old user's status is recorded on it
     * as its previous status.
     */
    private void setUserInternal(Household user) {
        Household oldUser = mUser;
        if (Household.equalsById(oldUser, user)) {
            user.setPreviousStatus(oldUser.getStatus());
        }
        mUser = user;
    }
    
    //----------------------------------
    // Internal methods
    //----------------------------------
    
    protected static boolean isSessionValid() {
    	// A session counts as valid only when no forced logout is pending and session cookies are
    	// stored.
    	return !SharedPrefs.isLogoutNeeded() && SharedPrefs.isSessionCookiesExist();
    }
    
    public void setAuthListener(AuthListener authListener) {
        mAuthListenerRef = new WeakReference<AuthListener>(authListener);
    }

    /**
     * Maps a connected network type to the matching authenticated status; OFFLINE and unknown
     * values are logged and fall back to MOBILE, so the result is always an online status.
     */
    protected static AuthStatus toOnlineAuthStatus(NetworkStatus networkStatus) {
    	switch (networkStatus) {
    		case ETHERNET: return AuthStatus.ETHERNET;
		    case MOBILE  : return AuthStatus.MOBILE;
		    case WIFI    : return AuthStatus.WIFI;
		    case OFFLINE : {
		    	Log.w(Log.CONTROLLER, "Network status:", networkStatus);
		    } break;
		    default:       Log.e(Log.CONTROLLER, "Network status:", networkStatus);
    	}
    	return AuthStatus.MOBILE;
    }
    
    /**
     * Drops the connection session, clears the stored login parameters and cookies, then clears
     * the pending-logout flag, so isSessionValid returns false afterwards.
     */
    protected void resetSession() {
    	Log.trace(Log.CONTROLLER, this);
    	
    	ConnectionManager.resetSession();
    	
    	clearAuthorizationData(true);
    	SharedPrefs.clearSessionCookies();
    	SharedPrefs.setLogoutNeeded(false);
    }

    /**
     * Forgets every tracked id and detaches the result receiver; the next getResultReceiver call
     * builds a new one.
     */
    protected void cancelAllRequests() {
        mLoginRequestId = mLogoutRequestId = mReloginRequestId = null;
        clearResultReceiver();
    }

    /**
     * onlyParams is forwarded to SharedPrefs: resetSession passes true and logout passes false.
     */
    protected void clearAuthorizationData(boolean onlyParams) {
        setUserInternal(null);
        mCreds = null;
        SharedPrefs.clearAuthorizationData(onlyParams);
    }
    
    /**
     * The field is nulled before destroy, so a concurrent getResultReceiver creates a fresh
     * receiver instead of returning the one being destroyed.
     */
    protected void clearResultReceiver() {
    	DetachableRequestResultReceiver2 resultReceiver = mResultReceiver;
        mResultReceiver = null;
        if (resultReceiver != null) {
        	resultReceiver.destroy();
        }
    }
    
    /**
     * Ids are cleared before cancelling, so a reply that still arrives for the old login or
     * relogin no longer matches a field and is not handled as a login result.
     */
    protected void cancelAuthRequests() {
        final String loginRequestId = mLoginRequestId;
        final String reloginRequestId = mReloginRequestId;
        mReloginRequestId = mLoginRequestId = null;
        RequestManager.cancelRequestsByIds(loginRequestId, reloginRequestId);
    }
    
    /**
     *  Internal login
     */
    protected void login(Creds creds, boolean needPredefinedHousehold) {
    	Log.trace(Log.CONTROLLER, this, creds, "by sms:", needPredefinedHousehold);
        // Any pending login or relogin is cancelled first, so only the newest attempt is routed.
        cancelAuthRequests();
        mLoginRequestId = RequestManager.login(creds, needPredefinedHousehold, getResultReceiver(), 0, LOGINID, this);
    }
    
    /**
     * Internal logout.
     */
    private void logout(ExceptionWithErrorCode exceptionWithErrorCode) {
    	Log.trace(Log.CONTROLLER, this, "Cause:", exceptionWithErrorCode);
          
        // Status and credentials are captured before anything is cleared so the transition can be
        // reported, e.g. WIFI to INVALID with no error gives onLogout.
        final AuthStatus curStatus = mStatus;
        final Creds      creds     = getCredentials();
        final AuthStatus status    = mStatus = AuthStatus.INVALID;
        
        // Stop requests immediately!!!
        RequestManager.cancelAllRequests();
        // Clearing the receiver here means the logout request below is sent with a newly created
        // one.
        cancelAllRequests();
        
        SharedPrefs.setLogoutNeeded(true);   // Force logout and delete all data
        clearAuthorizationData(false);
        
        // The listener is notified right away, not on the reply; the reply is only logged, and a
        // failure goes to onLogoutError.
        mLogoutRequestId = RequestManager.logout(getResultReceiver(), 0, LOGOUTID, this);
        
        onAuthFinished(exceptionWithErrorCode, status, curStatus, creds);
    }
  
    /**
     * Internal relogin.
     */
    protected boolean relogin(Creds creds, ReloginCommand.Builder reLoginCommandBuillder) {
    	Log.d(Log.CONTROLLER, this);
        
        // As in login, pending auth requests are cancelled so only this relogin's id is tracked;
        // the method always returns true and the outcome arrives later through the request
        // callbacks.
        cancelAuthRequests();
        mReloginRequestId = RequestManager.relogin(creds, reLoginCommandBuillder, getResultReceiver(), 0, RELOGINID, this);

        return true;
    }

    /**
     * Hook called from the public login and relogin paths once the request has been issued; it
     * does nothing here.
     */
    protected void onAuthStarted() {
        
    }
        
    /**
     * Login and relogin differ only in whether the old status was authenticated. Examples: INVALID
     * to WIFI without error gives onLogin; WIFI to MOBILE gives onReLogin; WIFI to INVALID gives
     * onLogout even with an error; an error with an unchanged status gives onError.
     */
    protected void onAuthFinished(ExceptionWithErrorCode exceptionWithErrorCode, AuthStatus newStatus, AuthStatus oldStatus, final Creds creds) {
    	Log.d(Log.CONTROLLER, "Transition:", oldStatus, "->", newStatus);
    	
    	// The listener is resolved on the calling thread; if it has been collected, nothing is
    	// posted to the UI thread.
    	WeakReference<AuthListener> authListenerRef = mAuthListenerRef;
        final AuthListener receiver = authListenerRef != null ? authListenerRef.get() : null;
        if (receiver != null) {
    		MiscHelper.runOnUiThread(new Runnable() {
    			public void run() {
    	    	    if (AuthTransition.isRelogin(newStatus, oldStatus, exceptionWithErrorCode)) {
    	    	        receiver.onReLogin();        
    	    	    } else if (AuthTransition.isLogin(newStatus, oldStatus, exceptionWithErrorCode)) {
    	    	        receiver.onLogin();
    	    	    } else if (AuthTransition.isLogout(newStatus, oldStatus, exceptionWithErrorCode)) {
    	    	        receiver.onLogout(); 
    	    	    } else {
    	    	        if (exceptionWithErrorCode != null) {
      					    receiver.onError(new AuthError(exceptionWithErrorCode, creds));
    	    	        } else {
    	    	        	Log.d(Log.UI, "skip", newStatus);
    	    	        }
    	    	    }
    			}
    		});
        }
    }
    
    /**
     * Double-checked locking on the volatile field yields one receiver between clearResultReceiver
     * calls.
     */
    protected RequestResultReceiver getResultReceiver() {   
        if (mResultReceiver == null) {
            synchronized(this) {
                if (mResultReceiver == null) {
                    mResultReceiver = new DetachableRequestResultReceiver2(this);
                }
            }
        }
        return mResultReceiver;
    }

    //------------------------------------
    // Public methods
    //------------------------------------
    
    @Override
    public String toString() {
        return new StringBuilder(Log.printRef(this)).append('(').
            append("status:").append(mStatus).append(')').toString();
    }

    /**
     * The new status comes from the current network type, and the request result is cast to the
     * Creds that succeeded and stored. Passing no error lets onAuthFinished report onLogin or
     * onReLogin depending on the previous status.
     */
    protected void onLoginFinished(BaseRequest<?> request, String requestId, Object result, long cacheId, int requestType) {
        AuthStatus curStatus = mStatus;
        AuthStatus status = mStatus = toOnlineAuthStatus(NetworkManager.getNetworkStatus());

        Creds creds = (Creds)result;

        setCredentials(creds);

        onAuthFinished(null, status, curStatus, creds);
    }

    /**
     * Marks the user unauthenticated and forgets tracked requests, without notifying the listener
     * or clearing stored credentials.
     */
    public void resetAuth() {
        Log.trace(Log.CONTROLLER, this);
        cancelAllRequests();
        mStatus = AuthStatus.INVALID;
    }
    
    /**
     * Changes the status only for an authenticated user on a connected network, e.g. WIFI to
     * MOBILE, and notifies no listener; going offline leaves the status as it was.
     */
    public void onNetworkConnectivityChanged(NetworkStatus networkStatus) {
    	Log.d(Log.CONTROLLER, this);
        AuthStatus curStatus = mStatus;
        if (AuthStatus.isAuthenticated(curStatus) && NetworkStatus.isOnline(networkStatus)) { 
        	AuthStatus onlineStatus = toOnlineAuthStatus(networkStatus);
            Log.wIf(Log.CONTROLLER, curStatus == onlineStatus, "The same status:", curStatus);
            mStatus = onlineStatus;
        }
    }
    
    /**
     * Stores the id RequestManager assigned, in the field selected by the type tag given when the
     * request was made.
     */
    @Override
    public void onRequestSubmit(BaseRequest<?> request, String requestId, long cacheId, int requestType) {
        Log.trace(Log.CONTROLLER, this, requestType);
    	
    	switch (requestType) {
            case LOGINID: {
                mLoginRequestId = requestId;
            } break;          
            case RELOGINID: {
                mReloginRequestId = requestId;
            } break;
            case LOGOUTID: {
                mLogoutRequestId = requestId;
            } break;
            default: Log.e(Log.CONTROLLER, requestType, "invalid");
        }    
    }
    
    /**
     * Login and relogin successes share one handler; logout replies are only logged.
     */
    @Override
    public void onRequestFinished(BaseRequest<?> request, String requestId, Object result, long cacheId, int requestType) {
        Log.trace(Log.CONTROLLER, this);
    	if (TextUtils.equals(mLoginRequestId, requestId) 
         || 
         TextUtils.equals(mReloginRequestId, requestId)) {
            onLoginFinished(request, requestId, result, cacheId, requestType);
        } else  if (TextUtils.equals(mLogoutRequestId, requestId)) { 
            Log.d(Log.CONTROLLER, request, "reply:", result);
        } else {
            Log.e(Log.CONTROLLER, requestId, "invalid");
        }
    }

 	/**
 	 * Errors for requests whose id is not tracked are ignored without logging.
 	 */
 	@Override
 	public void onRequestError(BaseRequest<?> request, String requestId, ExceptionWithErrorCode exceptionWithErrorCode, long cacheId, int requestType) {
		Log.trace(Log.CONTROLLER, this, request, exceptionWithErrorCode);
		if (TextUtils.equals(mLoginRequestId, requestId) 
				||
				TextUtils.equals(mReloginRequestId, requestId)) {
			onLoginError(request, requestId, exceptionWithErrorCode);
		} else if (TextUtils.equals(mLogoutRequestId, requestId)) {      
			onLogoutError(requestId);
		}
	}

    /**
     * Local state was already cleared when logout started, so a failed logout is only logged,
     * flagged as an error if a login has made the status authenticated in the meantime.
     */
    private void onLogoutError(String requestId) {
        Log.d(Log.CONTROLLER, "Logout failed");
        Log.eIf(Log.CONTROLLER, AuthStatus.isAuthenticated(mStatus), "Invalid auth status:", mStatus);
    }

	/**
	 * The request is cast to AuthCommand to recover the credentials it was sent with.
	 */
	private void onLoginError(BaseRequest<?> request, String requestId, ExceptionWithErrorCode exceptionWithErrorCode) {
		AuthStatus status;
		AuthStatus prevStatus = mStatus;

		Creds creds = ((AuthCommand)request).getCredentials();

		// An auth error drops the session and stored login data; e.g. a wrong password while
		// INVALID gives INVALID to INVALID, so the listener gets onError.
		if (exceptionWithErrorCode.isAuthError()) { 
			status = AuthStatus.INVALID;
			mStatus = status;
			resetSession();
		} else { 
			// An authenticated user keeps its status and the request is retried after the
			// network's retry delay; the listener still gets onError because the status does not
			// change.
			if (AuthStatus.isAuthenticated(prevStatus)) {
				RequestManager.repeatRequest(request, requestId, NetworkManager.getRrDelayMillis(), getResultReceiver(), 0, 0,  this);
			} else if (exceptionWithErrorCode.isServerErrorMandatoryParamsMissed()
					&&
					AuthManager.isSessionValid()
					&&
					TextUtils.equals(mReloginRequestId, requestId)) { 
				// Only reached when not authenticated; the status stays as before, so the listener
				// receives the substituted bad-credentials error through onError.
				Log.w(Log.CONTROLLER, "Possibly mw was changed"); 

                // The stored session no longer fits the server, so treat it as bad credentials
                exceptionWithErrorCode = ExceptionWithErrorCode.createAuthErrorBadCreds();

                resetSession();
            }
			// A non-auth error never changes the status.
			status = prevStatus;
		}
        onAuthFinished(exceptionWithErrorCode, status, prevStatus, creds);
    }

    /**
     * Only an auth error while authenticated starts a logout; anything else is just logged.
     */
    public void onError(ExceptionWithErrorCode exceptionWithErrorCode) {
        Log.d(Log.CONTROLLER, this);
        AuthStatus curAuth = mStatus;
        Log.wIf(Log.CONTROLLER, exceptionWithErrorCode == null || !exceptionWithErrorCode.isAuthError(), "Not an authentication error");
        if (exceptionWithErrorCode != null && exceptionWithErrorCode.isAuthError()) {
            Log.wIf(Log.CONTROLLER, !AuthStatus.isAuthenticated(curAuth), "Already loged out");
            if (AuthStatus.isAuthenticated(curAuth)) {
            	logout(exceptionWithErrorCode);
            }
        }
    }

    /**
     * Ignored unless authenticated; the relogin reuses the current credentials with the given
     * command builder.
     */
    public void onReloginNeeded(ReloginCommand.Builder builder) {
        Log.d(Log.CONTROLLER, this);
        if (AuthStatus.isAuthenticated(mStatus)) {
            final Creds creds = getCredentials(); 
            relogin(creds, builder);
        }
    }

    /**
     * Without stored cookies, a full login with the saved credentials is done instead when they
     * exist; otherwise a relogin is attempted after the permission check.
     */
    public void relogin(PermissionManager permissionManager) {
        Log.trace(Log.CONTROLLER, this);

        // Temporary workaround to login users which don't have stored cookies yet
        boolean isSessioncookiesExists = ConnectionManager.isSessionCookiesExist();

        if (!isSessioncookiesExists) {
            Log.w(Log.CONTROLLER, "Temporary workaround to login users which don't have stored cookies");
            Creds creds = getCredentials();
            if (creds != null) {
                login(creds.getLogin(), creds.getPassword(), permissionManager);
                return;
            }
        }
            
        Log.wIf(Log.CONTROLLER, AuthStatus.isAuthenticated(mStatus), "Already loged in");
        AnalyticsManager.authFullStartEvent();

        // The analytics start event fires now, but the end event only when the task runs, which
        // may follow a permission prompt or not happen at all.
        authWithPermissions(new Runnable() {
            @Override
            public void run() {
                relogin(getCredentials(), null);
                onAuthStarted();
                AnalyticsManager.authFullEndEvent();
            }
        }, permissionManager);
    }

    /**
     * The request is sent only once READ_PHONE_STATE is available, and the credentials are not
     * validated here.
     */
    public void login(CharSequence login, CharSequence password, PermissionManager permissionManager) {
        Log.trace(Log.CONTROLLER, this);
        Log.wIf(Log.CONTROLLER, AuthStatus.isAuthenticated(mStatus), "Already loged in");
        AnalyticsManager.authFullStartEvent();

        authWithPermissions(new Runnable() {
            @Override
            public void run() {
                login(new Creds(login, password), false);
                onAuthStarted();
                AnalyticsManager.authFullEndEvent();
            }
        }, permissionManager);
    }

    /**
     * Runs the task at once if reading the device id succeeds; a SecurityException instead asks
     * for READ_PHONE_STATE and runs the task only from the grant callback.
     */
    private void authWithPermissions(final Runnable authTask, PermissionManager permissionManager) {
        if (authTask == null) {
            return;
        }

        try {
            // This call is actually redundant, it is performed 
            // to test that permission is in place 
            TheApplication.getConfigManager().getDeviceId();

        } catch (SecurityException e) {
            permissionManager.requirePermissions(
                    TextHelper.getString(R.string.permission_read_phone_state_explanation),
                    new PermissionManager.Continuation() {
                        @Override
                        public void onPermissionsGranted() {
                            authTask.run();
                        }
                    },
                    "android.permission.READ_PHONE_STATE");
            
           return;
        }        
        authTask.run();
    }

    /**
     * Returns true only when a logout was started from an authenticated status.
     */
    public boolean logout() {
        Log.trace(Log.CONTROLLER, this);
        final AuthStatus curStatus = mStatus;
        Log.wIf(Log.CONTROLLER, !AuthStatus.isAuthenticated(curStatus), "Already loged out");
        if (AuthStatus.isAuthenticated(curStatus)) {
            logout(null);
            return true;
        }
        return false;
    }
    
}
