/*
 * Holds the language codes offered by a settings screen, with a Locale built for each at the same
 * index. The no-argument constructor uses LanguageManager.SUPPORT_LANGUAGES.
 */
package tv.privara.frontstagesdk.help;

import java.util.Locale;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.LanguageManager;

public class SettingsScreenConfigurator implements AbstractScreen.ScreenConfigurator {
	private String[] mLanguages;
	private Locale[] mLocales;

	public SettingsScreenConfigurator() {
		this(LanguageManager.SUPPORT_LANGUAGES);
	}

	public SettingsScreenConfigurator(String[] p_Languages) {
		this.setLanguages(p_Languages);
	}

	public String[] getLanguages() {
		return mLanguages;
	}

	public Locale[] getLocales() {
		return mLocales;
	}

	/**
	 * Keeps the given array itself and rebuilds mLocales to the same length. An empty array gives
	 * no locales, and a null one throws NullPointerException when its length is read.
	 */
	public SettingsScreenConfigurator setLanguages(String[] p_Languages) {
		this.mLanguages = p_Languages;
		mLocales = new Locale[mLanguages.length];
		for (int i = 0; i < mLanguages.length; i++) {
			mLocales[i] = new Locale(mLanguages[i]);
		}
		return this;
	}
}
