/*
 * Persists cookies in a private SharedPreferences file and leaves every lookup to an in-memory
 * java.net CookieStore. Each cookie is saved as a JSON string under a key made of its lower-cased
 * name, domain and path. Its max age is turned into an absolute expiry in epoch milliseconds, or
 * -1 for a session cookie. The constructor replays the saved entries into the memory store,
 * turning the expiry back into a remaining max age, and add, remove and removeAll write through to
 * both stores.
 */
package tv.privara.frontstagesdk.util.cookies;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.util.Log;

/**
 * Cookie store kept in its own preferences file, so the session survives restarts. Matching and
 * expiry are left to the in-memory store of java.net.
 */
public class PersistentCookieStore implements CookieStore {
    private static final String PREFERENCES = "cookie_store";

    /**
     * A new CookieManager is used only to get its default in-memory store.
     */
    private final CookieStore mStore = new CookieManager().getCookieStore();
    private final SharedPreferences mPrefs;

    /**
     * Loads the saved cookies; those expired meanwhile are dropped.
     */
    public PersistentCookieStore(Context context) {
        mPrefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        final long now = System.currentTimeMillis();
        for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
            try {
                final JSONObject json = new JSONObject((String) entry.getValue());
                final long expiry = json.getLong("expiry");
                // -1 marks a session cookie, which is kept across restarts; an expiry already
                // reached removes the entry.
                if (expiry >= 0 && expiry <= now) {
                    mPrefs.edit().remove(entry.getKey()).apply();
                    continue;
                }
                final HttpCookie cookie = new HttpCookie(json.getString("name"), json.getString("value"));
                cookie.setDomain(json.optString("domain", null));
                cookie.setPath(json.optString("path", null));
                // E.g. an expiry 90 000 ms ahead gives a max age of 90 s; integer division drops
                // the leftover milliseconds.
                cookie.setMaxAge(expiry < 0 ? -1 : (expiry - now) / 1000);
                cookie.setSecure(json.getBoolean("secure"));
                cookie.setHttpOnly(json.getBoolean("httpOnly"));
                cookie.setVersion(json.getInt("version"));
                final String uri = json.optString("uri", null);
                mStore.add(uri != null ? new URI(uri) : null, cookie);
            } catch (Exception e) {
                // A malformed entry, such as one with a missing field or a bad URI, is logged and
                // skipped but stays in the preferences.
                Log.e(Log.NETWORK, "Bad cookie:", entry.getKey(), e);
            }
        }
    }

    private static String getKey(HttpCookie cookie) {
        // The name is lower-cased because cookie names compare without regard to case; a null
        // domain or path appears as "null" in the key.
        return cookie.getName().toLowerCase() + "|" + cookie.getDomain() + "|" + cookie.getPath();
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        // The memory store gets the cookie first, even one with max age 0.
        mStore.add(uri, cookie);
        final long maxAge = cookie.getMaxAge();
        if (maxAge == 0) { // Deletes the cookie
            mPrefs.edit().remove(getKey(cookie)).apply();
            return;
        }
        try {
            // E.g. a max age of 3600 saved at time T gives an expiry of T + 3 600 000. A null uri,
            // domain or path leaves its key out of the JSON, which optString reads back as null on
            // load.
            final JSONObject json = new JSONObject()
                .put("uri", uri != null ? uri.toString() : null)
                .put("name", cookie.getName())
                .put("value", cookie.getValue())
                .put("domain", cookie.getDomain())
                .put("path", cookie.getPath())
                .put("expiry", maxAge < 0 ? -1 : System.currentTimeMillis() + maxAge * 1000)
                .put("secure", cookie.getSecure())
                .put("httpOnly", cookie.isHttpOnly())
                .put("version", cookie.getVersion());
            // apply writes in the background; a later cookie with the same name, domain and path
            // replaces this entry.
            mPrefs.edit().putString(getKey(cookie), json.toString()).apply();
        } catch (JSONException e) {
            Log.e(Log.NETWORK, e);
        }
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return mStore.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return mStore.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return mStore.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        // The saved entry is removed whatever the memory store returns.
        mPrefs.edit().remove(getKey(cookie)).apply();
        return mStore.remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        // clear empties this whole preferences file, which holds only cookies.
        mPrefs.edit().clear().apply();
        return mStore.removeAll();
    }
}
