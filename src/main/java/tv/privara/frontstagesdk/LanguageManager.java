/*
 * Keeps the app locale in a singleton. A locale is accepted only when its language code appears in
 * the supported_languages array. Accepted locales are set as the JVM default and in the Android
 * resource configuration, saved to shared prefs, and reported to the listener on the Gdx thread.
 * Changes from Source.UI also send a set-language request, and its success sends a second
 * notification with isLanguageSet true.
 */
package tv.privara.frontstagesdk;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

import tv.privara.frontstagesdk.model.Household;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.TextHelper;

public class LanguageManager {
    /**
     * Read once when the class loads; public and not final.
     */
    public static String[]          SUPPORT_LANGUAGES = TextHelper.getStringArray(R.array.supported_languages);
    private static final LanguageManager INSTANCE = new LanguageManager();
    public static enum Source { UI, LOGIN, RELOGIN, APP };
    
    private LanguageListener        mLanguageListener;

    private LanguageManager() {}

    public static LanguageManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only the language code is compared, so en_US matches "en". A null or empty array rejects
     * every locale, and getStoredLocale then ends at English.
     */
    private boolean isLanguageSupported(Locale locale) {
        if ((SUPPORT_LANGUAGES == null) || (SUPPORT_LANGUAGES.length == 0)) {
            Log.e(Log.UI, "Supported languages are NOT defined!");
            return false;
        }
        
        String language = locale.getLanguage();
        for (String name : SUPPORT_LANGUAGES) {
            if (TextUtils.equals(language, name)) {
                return true;
            }
        }

        Log.e(Log.CONTROLLER, "Locale not supported:", locale);
        return false;
    }

	private void notifyLanguageChanged(boolean isLanguageSet, Source source) {
		if (mLanguageListener != null) {
			final Source finalSource = source;
			final boolean finalLanguageSet = isLanguageSet;
			// Delivered on the Gdx thread; the listener field is read again when the runnable
			// runs.
			GdxHelper.runOnGdxThread(new Runnable() {
				@Override
				public void run() {
					mLanguageListener.onLanguageChanged(finalSource, finalLanguageSet);
				}
			});
		}
	}

	private void sendRequest() {
		// Earlier requests registered under this owner are cancelled before the new one is sent.
		RequestManager.cancelRequestsByOwner(this);
        RequestResultReceiver callback = new RequestResultReceiver() {

            @Override
            public void onRequestError(BaseRequest<?> request, String tag, ExceptionWithErrorCode error, long timeTook, int sequenceId) {
                Log.e(Log.CONTROLLER, error);
            }

            @Override
            public void onRequestFinished(BaseRequest<?> request, String tag, Object result, long timeTook, int sequenceId) {
				notifyLanguageChanged(true, Source.UI);
            }
        };
        RequestManager.setLanguage(callback, this);
	}

	private void setAppLocaleInternal(Locale locale, Source source) {
		// android specific
		Locale storedLocale = getStoredLocale();
		Locale currentLocale = Locale.getDefault();
		// Applies when either the saved or the current default differs: saved fr, default en,
		// requested fr still applies.
		if (!storedLocale.equals(locale) || !currentLocale.equals(locale)) {
			Resources resources = TheApplication.getAppContext().getResources();
			Configuration configuration = resources.getConfiguration();
			try {
				// android specific
				Locale.setDefault(locale);
				configuration.locale = locale;
				// If this throws, the error is logged and nothing is saved or reported, though the
				// JVM default may already have changed.
				resources.updateConfiguration(configuration, resources.getDisplayMetrics());

				storeLocaleToPrefs(locale);
				notifyLanguageChanged(false, source);
			} catch (Exception e) {
				Log.e(Log.APP, e);
			}
		}
	}

	private void setLocaleInternal(Locale locale, Source source) {
		Log.eIf(Log.CONTROLLER, locale == null);
        // A null or unsupported locale is ignored apart from logging.
        if (locale != null && isLanguageSupported(locale)) {
        	setAppLocaleInternal(locale, source);

        	if (source == Source.UI) {
        		sendRequest();
        	}
        }
	}

    private void storeLocaleToPrefs(Locale locale) {
		// TODO lib: remove android dependency
        SharedPrefs.setAppLocale(locale);
    }

    public Locale getLocale() {
        return Locale.getDefault();
    }

    public Locale getStoredLocale() {
    	// android specific
        Locale storedLocale = SharedPrefs.getAppLocale();
        // Falls back from the saved locale to the device default, then to English: saved de
        // unsupported and device fr supported gives fr.
        if(storedLocale == null || !isLanguageSupported(storedLocale)) {
        	//use default locale
            storedLocale = Locale.getDefault();
            if(!isLanguageSupported(storedLocale)){
            	// use English
            	storedLocale = Locale.ENGLISH;
            }        	        	
        }
        return storedLocale;
    }

    public void onAppCreated(Locale locale) {
        // A null locale means the stored or fallback locale.
        setAppLocaleInternal((locale == null) ? getStoredLocale() : locale, Source.APP);
    }
    
    public void onConfigChanged() {
        setAppLocaleInternal(getStoredLocale(), Source.APP);
    }

    public void reset() {
        // Only clears the saved value; the active locale stays until it is next applied.
        SharedPrefs.clearAppLocale();
    }
    
    public void setLanguageListener(LanguageListener listener) {
    	mLanguageListener = listener;
    }
    
    public void setLocale(Locale locale) {
        setLocaleInternal(locale, Source.UI);
    }

    public void setLocale(Household household, Source source) {
        // Builds the locale from the household's language string alone, so no country is set.
        setLocaleInternal(new Locale(household.getLanguage()), source);
    }

	public static interface LanguageListener {
		void onLanguageChanged(Source source, boolean isLanguageSet);
	}
}
