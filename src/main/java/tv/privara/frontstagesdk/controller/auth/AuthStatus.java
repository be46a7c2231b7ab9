/*
 * Authentication states: INVALID means not logged in, and the other values record the connection
 * type the user is authenticated over, with OFFLINE counting as authenticated but not online.
 */
package tv.privara.frontstagesdk.controller.auth;

public enum AuthStatus {
	
	INVALID (0), 
	OFFLINE(1),
	MOBILE (2), 
	WIFI (3),
	ETHERNET (4);

    private final int mValue;
    
    private AuthStatus(int value) {mValue = value;} // Do not change!

	public static boolean isAuthenticated(AuthStatus status) {return status != null && status.isAuthenticated();}
	public static boolean isOnlineAuthenticated(AuthStatus status) {return status != null && status.isOnlineAuthenticated();}
	/**
	 * Compares the stored numbers, so every status except INVALID is authenticated.
	 */
	public final boolean isAuthenticated() {return mValue != 0;}
	public final boolean isEthernetAuthenticated() {return mValue == ETHERNET.mValue;}
	public boolean isMobileAuthenticated() {return mValue == MOBILE.mValue;}
	public final boolean isOfflineAuthenticated() {return mValue == OFFLINE.mValue;}
	public final boolean isOnlineAuthenticated() {return isMobileAuthenticated() || isWiFiAuthenticated()
			|| isEthernetAuthenticated();}
	public final boolean isWiFiAuthenticated() {return mValue == WIFI.mValue;}

}
