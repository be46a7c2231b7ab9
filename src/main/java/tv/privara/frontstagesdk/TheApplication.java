/*
 * Application subclass that stores itself in a static field in onCreate and gives the rest of the
 * program static access to its context, system services, lazily created managers and a device
 * classification. onCreate must set sInstance before anything that reaches the context runs,
 * because every static getter that goes through sInstance or getAppContext throws
 * NullPointerException until then. Also in onCreate, checkStbOrTv computes the set-top-box/TV flag
 * once, a Picasso instance is built around an LruCache kept in a static field, a persistent cookie
 * store is installed and the start time is recorded last. The three managers are created on first
 * access through holder classes.
 */
package tv.privara.frontstagesdk;

import android.app.Application;
import android.app.NotificationManager;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.ViewConfiguration;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import java.io.File;

import tv.privara.frontstagesdk.controller.ConfigManager;
import tv.privara.frontstagesdk.controller.auth.AuthManager;
import tv.privara.frontstagesdk.network.ConnectionManager;
import tv.privara.frontstagesdk.requests.RequestFactory;
import tv.privara.frontstagesdk.util.DeviceBrandHelper;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.cookies.PersistentCookieStore;

public class TheApplication extends Application {

	/**
	 * Only logged in onCreate as the minimal required MW version; nothing in this class compares
	 * against it.
	 */
	private static final String MIN_MW_VERSION = "29.1";
	
	/**
	 * Assigned once in onCreate, so getPicasso returns null before the application has been
	 * created.
	 */
	private static volatile Picasso sPicasso;
	private static volatile LruCache sPicassoCache;
	
	/**
	 * Set by resetStartTime at the end of onCreate; stays 0 before that, so runningTime would then
	 * return the raw current epoch milliseconds.
	 */
	private static long sStartTime;

	/**
	 * Assigned in onCreate; getApp, getAppContext and every getter built on them depend on it
	 * being non-null.
	 */
	private static TheApplication sInstance;
		
	/**
	 * Written only by checkStbOrTv during onCreate and read by isStb and isMStarStb.
	 */
	private static boolean sIsStbOrTv;
	private static volatile boolean sHasTouchPadInput;

	// Singleton holders 
	private static final class AuthManagerHolder 	 { private static final AuthManager INSTANCE = new AuthManager(); }
	/**
	 * As with the AuthManager holder, the JVM initializes each holder class only once, on first
	 * use, so each manager is constructed exactly once, when its protected getter is first called,
	 * and no manager is built if it is never asked for.
	 */
	private static final class ConfigManagerHolder   { private static final ConfigManager INSTANCE = new ConfigManager(); }
	private static final class RequestFactoryHolder  { private static final RequestFactory INSTANCE = new RequestFactory(); }
	
	/**
	 * Created lazily by getPolicies on its first call and reused afterwards.
	 */
	private static volatile Policies sPolicies;

	/**
	 * Treats the device as a set-top box or TV if any one of three platform signals matches, and
	 * otherwise falls back to a list of known models; needs sInstance set, since it calls
	 * getSystemService and getString on it.
	 */
	private static void checkStbOrTv() {
		DeviceBrandHelper.printDeviceInfo();

		sIsStbOrTv = false;
		
		boolean hasTelevisionFeature = false;
		// FEATURE_TELEVISION is only queried from API 16 (JELLY_BEAN) upward; on older devices the
		// signal stays false.
		if (isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
			hasTelevisionFeature = hasSystemFeature(PackageManager.FEATURE_TELEVISION);
			Log.d(Log.APP, "Device has FEATURE_TELEVISION: ", hasTelevisionFeature);
		}
		
		boolean hasLeanbackFeature = false;
		// FEATURE_LEANBACK exists from API 21 (LOLLIPOP), so earlier devices skip the query and
		// keep false.
		if (isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
			hasLeanbackFeature = hasSystemFeature(PackageManager.FEATURE_LEANBACK);
			Log.d(Log.APP, "Device has FEATURE_LEANBACK: ", hasLeanbackFeature);
		}
		
		boolean isTvUiMode = false;
		UiModeManager uiModeManager = (UiModeManager) sInstance.getSystemService(UI_MODE_SERVICE);
		isTvUiMode = uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
		Log.d(Log.APP, "Device is in Configuration.UI_MODE_TYPE_TELEVISION: ", isTvUiMode);
		
		// Example: a phone with neither feature and a normal UI mode gives false here, and only
		// then is the model list below consulted.
		sIsStbOrTv = hasTelevisionFeature || hasLeanbackFeature || isTvUiMode;
		
		// Model names come from string resources; each one is checked against the current device
		// only while no platform signal has matched.
		if (!sIsStbOrTv && (
				DeviceBrandHelper.isCurrentModel(sInstance.getString(R.string.bosuntop_dongle_mk903v_model)) ||
				DeviceBrandHelper.isCurrentModel(sInstance.getString(R.string.eltex_stb_nv501_model)) ||
				DeviceBrandHelper.isCurrentModel(sInstance.getString(R.string.mxq_model)) ||
				DeviceBrandHelper.isCurrentModel(sInstance.getString(R.string.mxq_pro_model)))
				) {
			Log.d(Log.APP, "Device is in exception list");
			sIsStbOrTv = true;
		}
		Log.d(Log.APP, "Device is STB or TV: ", sIsStbOrTv);
	}

	private void defineTouchPadDevices() {
		int[] devIds = InputDevice.getDeviceIds();
		Log.d(Log.CONTROLLER, "defineTouchPadDevices, count: ", devIds.length);
		
		for (int dev: devIds) 
			Log.d(Log.CONTROLLER, "device: ", InputDevice.getDevice(dev));
	}
	
	public static ViewConfiguration getAndroidViewConfiguration() {
		return ViewConfiguration.get(getAppContext());
	}

	public static TheApplication getApp() {
		return sInstance;
	}
	
	/**
	 * Throws NullPointerException if called before onCreate has set sInstance.
	 */
	public static Context getAppContext() {
		return sInstance.getApplicationContext();
	}

	public static AudioManager getAudioManager() {
		return (AudioManager) getAppContext().getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Goes through the protected instance method, so a subclass that overrides
	 * getAuthenticationManager changes what every static caller receives; the same holds for
	 * getConfigManager and getReqFactory.
	 */
	public static AuthManager getAuthManager() {
		return sInstance.getAuthenticationManager();
	}
	
	public static File getCacheFolder() {
		return getAppContext().getCacheDir();
	}

	public static ConfigManager getConfigManager() {
		return sInstance.getConfigurationManager();
	}

	/**
	 * Any exception is logged and turned into a null return, so callers must check for null; the
	 * notification and telephony getters follow the same rule.
	 */
	public static ConnectivityManager getConnectivityManager() {
		try {
			return (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		} catch (Exception e) {
			Log.e(Log.APP, e);
		}
		return null;
	}

	/**
	 * Looks up the launch intent of this package and loads its component's class by name; if there
	 * is no launch intent, the null dereference or a ClassNotFoundException is caught and null is
	 * returned.
	 */
	public static Class<?> getLauncherActivityClass() {
		try {
			String packageName = getAppContext().getPackageName();
			PackageManager pm = getAppContext().getPackageManager();
			Intent intent = pm.getLaunchIntentForPackage(packageName);
			String className = intent.getComponent().getClassName();
			return Class.forName(className);
		} catch (Exception e) {
			Log.e(Log.CONTROLLER, e);
		}
		return null;
	}
	
	public static NotificationManager getNotificationManager() {
		try {
			return (NotificationManager) getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
		} catch (Exception e) {
			Log.e(Log.APP, e);
		}
		return null;
	}

	public static Picasso getPicasso() {
		return sPicasso;
	}

	/** The memory cache of getPicasso, cleared on low memory. */
	public static LruCache getPicassoCache() {
		return sPicassoCache;
	}
	
	/**
	 * Lazily creates and logs the policies on first call; later calls return the same object.
	 */
	public static Policies getPolicies() {
		if (sPolicies == null) {
			sPolicies = new Policies();
			Log.trace(Log.APP, sPolicies);
		}
		return sPolicies;
	}
	
	public static RequestFactory getReqFactory() {
		return sInstance.getRequestFactory();
	}
	
	public static int getScreenSizeCategory() {
		// Masking with SCREENLAYOUT_SIZE_MASK leaves just the size bucket, for example
		// SCREENLAYOUT_SIZE_NORMAL or SCREENLAYOUT_SIZE_LARGE.
		return getAppContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	public static long getStartTime() {
		return sStartTime;
	}

	public static TelephonyManager getTelephonyManager() {
		try {
			return (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		} catch (Exception e) {
			Log.e(Log.APP, e);
		}
		return null;
	}

	/**
	 * Catches Throwable, so any failure while querying the package manager reads as the feature
	 * being absent.
	 */
	private static boolean hasSystemFeature(String featureName) {
		try {
			return sInstance.getPackageManager().hasSystemFeature(featureName);
		} catch (Throwable e) {
			Log.e(Log.APP, e);
		}
		return false;
	}
	
	public static boolean hasTouchPadInput() {
		return sHasTouchPadInput;
	}

	public static boolean isApiLevelAtLeast(int apiLevel) {
		return Build.VERSION.SDK_INT >= apiLevel;
	}

	/**
	 * True only if the device was classified as STB or TV and manufacturer, model, brand and
	 * device all match their string resources; a Throwable from any check yields false.
	 */
	public static boolean isMStarStb() {
		if (isStb()) {
			try {
				return DeviceBrandHelper.isCurrentManufacturer(sInstance.getString(R.string.mstar_stb_manuf)) &&
						DeviceBrandHelper.isCurrentModel(sInstance.getString(R.string.mstar_stb_model)) &&
						DeviceBrandHelper.isCurrentBrand(sInstance.getString(R.string.mstar_stb_brand)) &&
						DeviceBrandHelper.isCurrentDevice(sInstance.getString(R.string.mstar_stb_dev));
			} catch (Throwable e) {
				Log.e(Log.APP, e);
			}
		}
		return false;
	}
	
	public static boolean isStb() {
		return sIsStbOrTv;
	}
	
	public static boolean isTablet() {
		// Same size bucket as getScreenSizeCategory; LARGE and XLARGE count as tablet, NORMAL and
		// SMALL do not.
		int screenCategory = sInstance.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return Configuration.SCREENLAYOUT_SIZE_LARGE <= screenCategory;
	}
	
	public static boolean isTrialMode() {
		// Trial mode needs both no signed-in user and a policy that allows trial.
		return getAuthManager().getUser() == null && getPolicies().isTrialAllowed();
	}

	public static void kill() {
		Log.w(Log.APP);
		// Ends this process at once through the OS, without any further lifecycle callbacks.
		Process.killProcess(Process.myPid());
	}
	
	public static void resetStartTime() {
		sStartTime = System.currentTimeMillis();
	}

	/**
	 * Milliseconds elapsed since the last resetStartTime.
	 */
	public static long runningTime() {
		return System.currentTimeMillis() - sStartTime;
	}

	/**
	 * Registers on the application context, not an activity; a null receiver is logged as a
	 * warning and skipped, and registration errors are logged instead of thrown.
	 */
	public static void startReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
		Log.trace(Log.APP);
		
		Log.wIf(Log.APP, receiver == null, "Invalid receiver");
		
		if (receiver != null) {
			try {
				getAppContext().registerReceiver(receiver, intentFilter);
			} catch (Exception e) {
				Log.e(Log.APP, e);
			}
		}
	}

	/**
	 * Must get the same receiver instance passed to startReceiver; unregistering one that was
	 * never registered raises an exception, which is caught and logged.
	 */
	public static void stopReceiver(BroadcastReceiver receiver) {
		Log.trace(Log.APP);
		Log.wIf(Log.APP, receiver == null, "Invalid receiver");
		
		if (receiver != null) {
			try {
				getAppContext().unregisterReceiver(receiver);
			} catch (Exception e) {
				Log.e(Log.APP, e);
			}
		}
	}
	
	protected AuthManager getAuthenticationManager() {
		return AuthManagerHolder.INSTANCE;
	}

	protected ConfigManager getConfigurationManager() {
		return ConfigManagerHolder.INSTANCE;
	}
	
	protected RequestFactory getRequestFactory() {
		return RequestFactoryHolder.INSTANCE;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.trace(Log.APP);
		
		// The language manager is told about the change before the superclass handles the
		// configuration.
		LanguageManager.getInstance().onConfigChanged();
		
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		Log.i(Log.APP, "Minimal required MW version is ", MIN_MW_VERSION);
		
		// Set before Log.init and checkStbOrTv, both of which rely on this instance through
		// resources or getAppContext.
		sInstance = this;
		
		Resources res = getResources();
		Log.init(res.getString(R.string.app_name), true, res.getBoolean(R.bool.debug_mode));
		Log.i(Log.APP, "Started");
		
		checkStbOrTv();
		
		DisplayMetrics dm = res.getDisplayMetrics();
		Log.i(Log.APP, dm, "densityDpi=", dm.densityDpi);
		Log.i(Log.APP, "screenCategory=", TheApplication.getScreenSizeCategory());
		
		// The cache is stored in sPicassoCache as it is built, so getPicassoCache returns the very
		// cache this Picasso uses.
		sPicasso = new Picasso.Builder(this).memoryCache(sPicassoCache = new LruCache(this)).build();
		ConnectionManager.setupCookieManager(new PersistentCookieStore(getAppContext()));
		
		// Recorded last, so runningTime counts from the end of application setup.
		resetStartTime();
	}

	@Override
	public void onLowMemory() {
		Log.w(Log.APP);
		super.onLowMemory();
	}
}
