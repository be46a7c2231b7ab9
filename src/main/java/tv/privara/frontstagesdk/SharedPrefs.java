/*
 * Keeps user, session, UI and player settings in one private preferences file through static
 * getters and setters. Each call fetches the preferences again, and each setter opens a new editor
 * and commits synchronously, so a write is on disk when the method returns. Session cookies are
 * stored as numbered keys with a separate count, and clearing removes as many keys as that count
 * gives. clear() wipes the file but restores the first-launch and logout flags. The two
 * status-checker methods work on the default shared preferences instead, which clear() never
 * touches.
 */
package tv.privara.frontstagesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.help.NotificationTimeoutSettings;
import tv.privara.frontstagesdk.help.NotificationTypeSettings;
import tv.privara.frontstagesdk.util.Log;

public class SharedPrefs {

  /**
   * Name of the private preferences file that holds every key below.
   */
  private static final String PREFERENCES = "vod_pref";

  private static final String USER_KEY = "vod_user";
  private static final String PAYMENT_PHONE_KEY = "payment_login";
  private static final String PASSWORD_KEY = "vod_pass";
  private static final String LOGIN_KEY = "vod_login";
  private static final String PIN_FIRST_SHOW = "pin_first_show";
  private static final String PR_FIRST_SHOW = "pr_first_show";
  private static final String FAVORITES_FIRST_SHOW = "favorites_first_show";
  private static final String BLOCKING_FIRST_SHOW = "blocking_first_show";
  private static final String TUTORIAL_STATE_KEY = "tutorialState";

  private static final String APP_LOCALE_KEY = "app_locale";
  private static final String STB_MANUAL_ADDRESS_KEY = "tvb_ma";
  private static final String STB_LAST_ADDRESS_KEY = "tvb_la";
  private static final String ENV_KEY = "env_key";
  private static final String PLAYERSTATE_LAST_CHANNEL_ID_KEY = "lp_channel_id";

  private static final String LOGOUT_NEEDED_KEY = "logoutNeeded";
  private static final String NOTIFICATIONS_KEY = "notifications";
  /**
   * A cookie key is this prefix plus a zero-based index, such as session_cookie_0; the amount key
   * stores how many exist.
   */
  private static final String SESSION_COOKIE_PREFIX_KEY = "session_cookie_";
  private static final String SESSION_COOKIE_AMOUNT_KEY = "session_cookie_amount";
  private static final String TEXTURE_DISK_CACHE_VER_KEY = "texture_diskcache_ver";

  private static final String NOTIFICATION_VISIBILITY_TIMEOUT_KEY = "notification_visibility_timeout_key";
  private static final String ALLOWED_NOTIFICATIONS_KEY = "allowed_notifications_key";
  private static final String SELECTED_AUDIOTRACKS_KEY = "selected_audiotracks_key";

  private static final String LVPLAYER_BANDWIDTHS_KEY = "bandwidths";
  private static final String LVPLAYER_MAX_BITRATE_KEY = "maxbitrate";

  /**
   * Only whether this key is present is checked: present means the app has launched before, so the
   * stored value never matters.
   */
  private static final String NOT_FIRST_LAUNCH_KEY = "first_launch";
  
  /**
   * Only static methods; no instances.
   */
  private SharedPrefs() {}

  /**
   * Looks the file up again on every call, so the application context must be available whenever
   * any method here runs.
   */
  private static SharedPreferences getSelfPrefs() {
    return TheApplication.getAppContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
  }

  /**
   * Every call returns a new editor, and changes count only once that editor commits, so each
   * setter chains its put or remove straight into commit.
   */
  private static SharedPreferences.Editor getSelfPrefsEditor() {
    return getSelfPrefs().edit();
  }
  
  public static String getAuthLogin() {
    return getSelfPrefs().getString(LOGIN_KEY, null);
  }

  public static String getAuthPassword() {
    return getSelfPrefs().getString(PASSWORD_KEY, null);
  }

  /**
   * A null argument removes its key rather than storing null. The two arguments are handled
   * independently and written in a single commit.
   */
  public static void setAuthorizationData(String login, String password) {
    SharedPreferences.Editor editor = getSelfPrefsEditor();
    if (login != null)
      editor.putString(LOGIN_KEY, login);
    else
      editor.remove(LOGIN_KEY);
    if (password != null)
      editor.putString(PASSWORD_KEY, password);
    else
      editor.remove(PASSWORD_KEY);
    editor.commit();
  }

  /**
   * First-show flags read true until their setter stores false.
   */
  public static boolean isPinFirstShow() {
    return getSelfPrefs().getBoolean(PIN_FIRST_SHOW, true);
  }

  public static void setPinFirstShow(boolean isFirst) {
    getSelfPrefsEditor().putBoolean(PIN_FIRST_SHOW, isFirst).commit();
  }

  public static boolean isParentalRatingScreenFirstShow() {
    return getSelfPrefs().getBoolean(PR_FIRST_SHOW, true);
  }

  public static void setParentalRatingScreenFirstShow(boolean isFirst) {
    getSelfPrefsEditor().putBoolean(PR_FIRST_SHOW, isFirst).commit();
  }

  public static boolean isFavoritesFirstShow() {
    return getSelfPrefs().getBoolean(FAVORITES_FIRST_SHOW, true);
  }

  public static void setFavoritesFirstShow(boolean isFirst) {
    getSelfPrefsEditor().putBoolean(FAVORITES_FIRST_SHOW, isFirst).commit();
  }

  public static boolean isBlockingScreenFirstShow() {
    return getSelfPrefs().getBoolean(BLOCKING_FIRST_SHOW, true);
  }

  public static void setBlockingScreenFirstShow(boolean isFirst) {
    getSelfPrefsEditor().putBoolean(BLOCKING_FIRST_SHOW, isFirst).commit();
  }

  /**
   * When cookies are cleared they are committed on their own first, so this path makes two
   * separate commits; the login, password, user and payment phone are then removed together.
   */
  public static void clearAuthorizationData(boolean withSessionCookies) {
    if (withSessionCookies)
      clearSessionCookies();
    SharedPreferences.Editor editor = getSelfPrefsEditor();
    editor.remove(PASSWORD_KEY);
    editor.remove(LOGIN_KEY);
    editor.remove(USER_KEY);
    editor.remove(PAYMENT_PHONE_KEY);
    editor.commit();
  }

  /**
   * When nothing is stored, falls back to the language of the current default locale. Only the
   * language survives, so a stored "ru" gives new Locale("ru") with no country.
   */
  public static Locale getAppLocale() {
    String lang = getSelfPrefs().getString(APP_LOCALE_KEY, Locale.getDefault().getLanguage());
    return new Locale(lang);
  }

  /**
   * The locale must not be null, since getLanguage is called on it; its country and variant are
   * not kept.
   */
  public static void setAppLocale(Locale locale) {
    getSelfPrefsEditor().putString(APP_LOCALE_KEY, locale.getLanguage()).commit();
  }

  public static void clearAppLocale() {
    getSelfPrefsEditor().remove(APP_LOCALE_KEY).commit();
  }

  /**
   * Example: with an amount of 3 it removes session_cookie_0 to session_cookie_2 and then the
   * amount itself. With an amount of 0 or none, only the amount key is removed.
   */
  public static void clearSessionCookies() {
    SharedPreferences prefs = getSelfPrefs();
    int s_cookie_am = prefs.getInt(SESSION_COOKIE_AMOUNT_KEY, 0);
    SharedPreferences.Editor editor = getSelfPrefsEditor();
    if (s_cookie_am > 0) {
      for (int i = 0; i < s_cookie_am; i++)
        editor.remove(getSessionCookieName(i));
    }
    editor.remove(SESSION_COOKIE_AMOUNT_KEY);
    editor.commit();
  }

   public static String getStbManualAddress(String def) {
     return getSelfPrefs().getString(STB_MANUAL_ADDRESS_KEY, def);
   }

   public static void setStbManualAddress(String addr) {
     getSelfPrefsEditor().putString(STB_MANUAL_ADDRESS_KEY, addr).commit();
   }

   public static String getStbLastAddress(String def) {
     return getSelfPrefs().getString(STB_LAST_ADDRESS_KEY, def);
   }

   public static void setStbLastAddress(String addr) {
     getSelfPrefsEditor().putString(STB_LAST_ADDRESS_KEY, addr).commit();
   }

   public static String getEnv() {
     return getSelfPrefs().getString(ENV_KEY, null);
   }

   public static void setEnv(String addr) {
    // Null or empty text removes the key, so getEnv returns null rather than an empty string.
    SharedPreferences.Editor editor = TextUtils.isEmpty(addr) ? getSelfPrefsEditor().remove(ENV_KEY) : getSelfPrefsEditor().putString(ENV_KEY, addr);
    editor.commit();
  }

  public static long getPlayerStateLastChannelId(long def) {
    return getSelfPrefs().getLong(PLAYERSTATE_LAST_CHANNEL_ID_KEY, def);
  }

  public static void setPlayerStateLastChannelId(long value) {
    getSelfPrefsEditor().putLong(PLAYERSTATE_LAST_CHANNEL_ID_KEY, value).commit();
  }

  public static boolean isLogoutNeeded() {
    return getSelfPrefs().getBoolean(LOGOUT_NEEDED_KEY, false);
  }

  public static void setLogoutNeeded(boolean yep) {
    getSelfPrefsEditor().putBoolean(LOGOUT_NEEDED_KEY, yep).commit();
  }

  public static String getNotifications() {
    return getSelfPrefs().getString(NOTIFICATIONS_KEY, null);
  }

  public static void setNotifications(String value) {
    getSelfPrefsEditor().putString(NOTIFICATIONS_KEY, value).commit();
  }

  /**
   * Existence is judged only by the stored count, not by the cookie keys themselves.
   */
  public static boolean isSessionCookiesExist() {
    return getSelfPrefs().getInt(SESSION_COOKIE_AMOUNT_KEY, 0) > 0;
  }

  private static String getSessionCookieName(int i) {
    return SESSION_COOKIE_PREFIX_KEY + Integer.toString(i);
  }

  public static int getTextureDiskCacheVersion(int def) {
    return getSelfPrefs().getInt(TEXTURE_DISK_CACHE_VER_KEY, def);
  }

  public static void setTextureDiskCacheVersion(int ver) {
    getSelfPrefsEditor().putInt(TEXTURE_DISK_CACHE_VER_KEY, ver).commit();
  }

  public static long getNotificationVisibilityTimeout() {
    return getSelfPrefs().getLong(NOTIFICATION_VISIBILITY_TIMEOUT_KEY, NotificationTimeoutSettings.DEFAULT_NOTIFICATION_VISIBILITY_TIMEOUT);
  }

  public static void setNotificationVisibilityTimeoutKey(long value) {
    getSelfPrefsEditor().putLong(NOTIFICATION_VISIBILITY_TIMEOUT_KEY, value).commit();
  }

  public static int getAllowedNotificationsMask() {
    return getSelfPrefs().getInt(ALLOWED_NOTIFICATIONS_KEY, NotificationTypeSettings.DEFAULT_ALLOWED_NOTIFICATIONS_MASK);
  }

  public static void setAllowedNotificationsMask(int value) {
    getSelfPrefsEditor().putInt(ALLOWED_NOTIFICATIONS_KEY, value).commit();
  }

  /**
   * The map is serialized as a JSON object. The reader casts every value back to String, so values
   * are expected to be strings.
   */
  public static void setSelectedAudioTracks(Map audiotracks) {
    getSelfPrefsEditor().putString(SELECTED_AUDIOTRACKS_KEY, new JSONObject(audiotracks).toString()).commit();
  }

  /**
   * Never returns null: when nothing is stored or the JSON does not parse, it returns an empty
   * map.
   */
  public static HashMap<String, String> getSelectedAudioTracks() {
    String json = getSelfPrefs().getString(SELECTED_AUDIOTRACKS_KEY, null);
    if (json != null) {
      try {
        HashMap<String, String> map = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject(json);
        Iterator<String> keys = jsonObject.keys();
        while(keys.hasNext()){
          String key = keys.next();
          map.put(key, (String) jsonObject.get(key));
        }
        return map;
      } catch (JSONException e) {
        // Parse failures are logged and fall through to the empty map below.
        Log.trace(Log.UTIL, "Cannot parse JSON audio tracks: ", e);
      }
    }
    return new HashMap<String, String>();
  }

  public static int getTutorilState(int def) {
    return getSelfPrefs().getInt(TUTORIAL_STATE_KEY, def);
  }

  public static void setTutorilState(int value) {
    getSelfPrefsEditor().putInt(TUTORIAL_STATE_KEY, value).commit();
  }

  public static String getLvPlayerBandwidths(String def) {
    return getSelfPrefs().getString(LVPLAYER_BANDWIDTHS_KEY, def);
  }

  public static void setLvPlayerBandwidths(String bandwidths) {
    getSelfPrefsEditor().putString(LVPLAYER_BANDWIDTHS_KEY, bandwidths).commit();
  }

  /**
   * Removes only the bandwidths string; the max bitrate entry stays.
   */
  public static void clearLvPlayerBitrate() {
    getSelfPrefsEditor().remove(LVPLAYER_BANDWIDTHS_KEY).commit();
  }

  public static int getLvPlayerMaxBitrate(int def) {
    return getSelfPrefs().getInt(LVPLAYER_MAX_BITRATE_KEY, def);
  }

  public static void setLvPlayerMaxBitrate(int maxBitrate) {
    getSelfPrefsEditor().putInt(LVPLAYER_MAX_BITRATE_KEY, maxBitrate).commit();
  }

  public static String getPaymentPhone() {
    return getSelfPrefs().getString(PAYMENT_PHONE_KEY, null);
  }

  public static void setPaymentPhone(String value) {
    getSelfPrefsEditor().putString(PAYMENT_PHONE_KEY, value).commit();
  }


  /**
   * Sets the user as default.
   *
   * @param user the user to set as default.
   * @return prev value
   */
  public static String setUser(final String user) {
    // The previous value is read before the write so that it can be returned. A null or empty user
    // removes the key instead of storing it.
    String curUser = getUser();
    SharedPreferences.Editor editor = getSelfPrefsEditor();
    if (!TextUtils.isEmpty(user))
      editor.putString(USER_KEY, user);
    else
      editor.remove(USER_KEY);
    editor.commit();
    return curUser;
  }

  /**
   * Get default user.
   *
   * @return the default user.
   */
  public static String getUser() {
    return getSelfPrefs().getString(USER_KEY, null);
  }

  /**
   * The result is taken before any reset. Example: on a fresh install, isFirstLaunchApp(true)
   * returns true and writes the marker, so the next call returns false.
   */
  public static boolean isFirstLaunchApp(boolean reset) {
    boolean isFirstLaunch = getSelfPrefs().contains(NOT_FIRST_LAUNCH_KEY) == false;
    if (reset)
      resetFirstLaunchApp();
    return isFirstLaunch;
  }

  public static void resetFirstLaunchApp() {
    getSelfPrefsEditor().putBoolean(NOT_FIRST_LAUNCH_KEY, true).commit();
  }
  
  /**
   * Clears shared preferences, keeping the first launch and logout-needed flags.
   *
   */
  public static void clear() {
    // Both flags are captured before the wipe, because clear() erases them along with everything
    // else in the file.
    boolean isFirstLaunch = isFirstLaunchApp(false);
    boolean isLogout = isLogoutNeeded();
    getSelfPrefsEditor().clear().commit();
    // Recreates the marker only if it existed before, so a first launch stays a first launch after
    // clearing.
    if (! isFirstLaunch)
      resetFirstLaunchApp();
    if (isLogout)
      setLogoutNeeded(true);
  }

  /**
   * Writes to the default shared preferences, not to vod_pref, so clear() leaves these three
   * entries in place. It stores the current time in milliseconds, null and "on".
   */
  public static void disableStatusChecker() {
    Log.trace(Log.DATA_CACHE);
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TheApplication.getAppContext());
    SharedPreferences.Editor prefsEditor = prefs.edit();
    prefsEditor.putLong("qplsu", System.currentTimeMillis());
    prefsEditor.putString("qpgatp", null);
    prefsEditor.putString("qpsds", "on");
    prefsEditor.commit();
  }

  /**
   * Logs the same three default-preference entries, using "unknown", null and -1 as fallbacks so
   * that missing entries show up in the log.
   */
  public static void dumpStatusChecker() {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TheApplication.getAppContext());
    Log.trace(Log.DATA_CACHE, "Current status:", prefs.getString("qpsds", "unknown"));
    Log.trace(Log.DATA_CACHE, "GA property:", prefs.getString("qpgatp", null));
    Log.trace(Log.DATA_CACHE, "Epoch:", prefs.getLong("qplsu", -1L), "ms");
  }
}
