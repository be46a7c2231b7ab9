/*
 * Holds the process-wide cookie store that every HttpURLConnection shares once setupCookieManager
 * has run, and a lazily made StbController. The session lives in that store: resetSession empties
 * it, isSessionCookiesExist checks it, and dumpSessionCookies copies it into the preferences.
 * Until setupCookieManager is called the store is null, so those three do nothing or report false.
 */
package tv.privara.frontstagesdk.network;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.List;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.util.Log;

/**
 * The HTTP session (cookies of the process-wide cookie manager) and the STB controller.
 */
public class ConnectionManager {

	/**
	 * The same file and keys that SharedPrefs reads and clears.
	 */
	private static final String PREFERENCES = "vod_pref";
	private static final String SESSION_COOKIE_PREFIX_KEY = "session_cookie_";
	private static final String SESSION_COOKIE_AMOUNT_KEY = "session_cookie_amount";

	private static volatile CookieStore sCookieStore;
	private static volatile StbController sStbController;

	private ConnectionManager() {}

	public static StbController getStbController() { // Double-check locking
		// The outer check skips the lock once the controller exists; the inner one stops two
		// threads that both saw null from making two controllers.
		if (sStbController == null)
			synchronized (ConnectionManager.class) {
				if (sStbController == null)
					sStbController = new StbController();
			}
		return sStbController;
	}

	/**
	 * Every HTTP connection of the process takes its cookies from the given store and puts the
	 * replies' cookies into it.
	 */
	public static void setupCookieManager(CookieStore store) {
		sCookieStore = store;
		// Replaces any default handler already set; ACCEPT_ALL keeps the cookies of every host.
		CookieHandler.setDefault(new CookieManager(store, CookiePolicy.ACCEPT_ALL));
	}

	/**
	 * Forgets all cookies, so the next request starts without a session.
	 */
	public static void resetSession() {
		Log.trace(Log.NETWORK);
		// Read once into a local, so the null check and the call use the same store.
		final CookieStore store = sCookieStore;
		if (store != null)
			store.removeAll();
	}

	/**
	 * Writes the session cookies got at login to the preferences, where SharedPrefs finds them.
	 */
	public static void dumpSessionCookies() {
		final CookieStore store = sCookieStore;
		if (store == null)
			return;
		final List<HttpCookie> cookies = store.getCookies();
		final SharedPreferences prefs = TheApplication.getAppContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		// Drops keys left over from a longer earlier dump: 5 stored before and 3 now removes keys
		// 3 and 4.
		for (int i = cookies.size(), old = prefs.getInt(SESSION_COOKIE_AMOUNT_KEY, 0); i < old; i++)
			editor.remove(SESSION_COOKIE_PREFIX_KEY + i);
		for (int i = 0; i < cookies.size(); i++)
			editor.putString(SESSION_COOKIE_PREFIX_KEY + i, cookies.get(i).toString());
		// commit writes synchronously, so the count and the strings are stored by the time this
		// returns.
		editor.putInt(SESSION_COOKIE_AMOUNT_KEY, cookies.size()).commit();
		Log.d(Log.NETWORK, "Session cookies:", cookies.size());
	}

	public static boolean isSessionCookiesExist() {
		final CookieStore store = sCookieStore;
		return store != null && !store.getCookies().isEmpty();
	}
}
