/*
 * The four statuses NetworkManager can report, each paired with a fixed lowercase name.
 */
package tv.privara.frontstagesdk.network;

/**
 * Connection type of the active network; every value but OFFLINE is online.
 */
public enum NetworkStatus {

	OFFLINE("offline"),
	MOBILE("mobile"),
	WIFI("wifi"),
	ETHERNET("ethernet");

	private final String mUniversal;

	private NetworkStatus(String universal) {mUniversal = universal;}

	/**
	 * A null status counts as offline.
	 */
	public static boolean isOnline(NetworkStatus status) {return status != null && status.isOnline();}
	public final boolean isOnline() {return this != OFFLINE;}
	/**
	 * Name stored in the analytics database and sent in reports.
	 */
	public final String toUniversal() {return mUniversal;}
}
