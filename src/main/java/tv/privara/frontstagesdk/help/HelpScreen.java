/*
 * Shows help as a row of tabs whose set depends on application policies, the device kind and the
 * screen configurator. The inner Adapter builds an ordered list of tab ids in its constructor, and
 * indexOf turns an id into a position in that list. onCreate builds the adapter and resolves the
 * configured start tab. onLanguageChange, reached through the LanguageTab callback, rebuilds the
 * adapter and starts on the language tab. Back presses go to an active FollowMeTab first.
 */
package tv.privara.frontstagesdk.help;

import com.badlogic.gdx.k.a.b_2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.help.tabs.ContactsTab;
import tv.privara.frontstagesdk.help.tabs.FollowMeTab;
import tv.privara.frontstagesdk.help.tabs.InfoTab;
import tv.privara.frontstagesdk.help.tabs.LanguageTab;
import tv.privara.frontstagesdk.help.tabs.LogoutTab;
import tv.privara.frontstagesdk.help.tabs.ManualTab;
import tv.privara.frontstagesdk.help.tabs.NotificationTab;
import tv.privara.frontstagesdk.help.tabs.SimpleInfoTab;
import tv.privara.frontstagesdk.tabs.AbstractTabScreen;
import tv.privara.frontstagesdk.util.TextHelper;

public class HelpScreen extends AbstractTabScreen implements LanguageTab.Callback {
	/**
	 * These are tab ids, not positions: optional tabs can be missing and TAB_FOLLOWME is added
	 * before TAB_CONTACTS, so an id's position varies.
	 */
	public static final int TAB_TUTORIAL = 0;
	public static final int TAB_INFO = TAB_TUTORIAL + 1;
	public static final int TAB_LANGUAGE = TAB_INFO + 1;
	public static final int TAB_NOTIFICATIONS = TAB_LANGUAGE + 1;
	public static final int TAB_CONTACTS = TAB_NOTIFICATIONS + 1;
	public static final int TAB_EXIT = TAB_CONTACTS + 1;
	public static final int TAB_FOLLOWME = TAB_EXIT + 1;

	/**
	 * Source-only marker for int values that hold one of the TAB_ ids above; it does not exist at
	 * runtime.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface Tab {
	}

	private Adapter mAdapter;
	private int mStartTabIndex;

	public HelpScreen(GLListener p_GLListener) {
		super(p_GLListener);
	}

	public static GLIntent createIntent() {
		GLIntent l_GLIntent = new GLIntent(HelpScreen.class);
		l_GLIntent.setScreenConfigurator(GLListener.getScreenConfiguratorFactory().getHelpConfigurator());
		return l_GLIntent;
	}

	/**
	 * The tab id is passed on as the configurator's start tab; if the adapter leaves that tab out,
	 * its position resolves to -1.
	 */
	public static GLIntent createIntent(@Tab int tabIndex) {
		GLIntent l_GLIntent = new GLIntent(HelpScreen.class);
		l_GLIntent.setScreenConfigurator(GLListener.getScreenConfiguratorFactory().getHelpConfigurator().setStartTab(tabIndex));
		return l_GLIntent;
	}

	@Override
	protected HelpScreenConfigurator getScreenConfiguration() {
		return (HelpScreenConfigurator) super.getScreenConfiguration();
	}

	@Override
	protected int getStartTabIndex() {
		return mStartTabIndex;
	}

	@Override
	public boolean onBackPressed() {
		// An active FollowMeTab gets the back press first; the base class handles it only when the
		// tab does not consume it.
		if (getActivePage() instanceof FollowMeTab)
			if (((FollowMeTab) getActivePage()).onBackPressed())
				return true;
		return super.onBackPressed();
	}

	@Override
	public void onCreate(GLIntent p_Intent) {
		super.onCreate(p_Intent);

		setHubButton(true);
		setQuickChannelButton(true);

		// now, you can set up needed start tab
		mAdapter = new Adapter(getScreenConfiguration());
		// indexOf returns -1 when the configured start tab is absent, including for the
		// configurator's default of -1.
		mStartTabIndex = mAdapter.indexOf(getScreenConfiguration().getStartTab());

		setAdapter(mAdapter);
	}

	@Override
	public void onLanguageChange() {
		// A new adapter is built, so tabs are created again, and the start position becomes that
		// of the language tab.
		mAdapter = new Adapter(getScreenConfiguration());
		mStartTabIndex = mAdapter.indexOf(TAB_LANGUAGE);

		setAdapter(mAdapter);
	}

	private class Adapter extends TabAdapter {

		private List<Integer> mTabs = new ArrayList<>();

		/**
		 * The order here fixes tab positions. Example: with every policy on, notifications shown
		 * and TheApplication.isStb() false, the ids are 0,1,2,3,6,4,5, so TAB_CONTACTS sits at
		 * position 5. When isStb() is true, TAB_FOLLOWME is never added.
		 */
		Adapter(HelpScreenConfigurator hsc) {
			add(TAB_TUTORIAL);
			add(TAB_INFO);
			if (TheApplication.getPolicies().isMultiLangAllowed())
				add(TAB_LANGUAGE);
			if (hsc.isShowNotifications())
				add(TAB_NOTIFICATIONS);
			if (!TheApplication.isStb()) { // mobile
				if (TheApplication.getPolicies().isFollowMeAllowed())
					add(TAB_FOLLOWME);
			}
			if (TheApplication.getPolicies().isShowContacts())
				add(TAB_CONTACTS);
			add(TAB_EXIT);
		}

		private void add(@Tab int p_Tab) {
			mTabs.add(p_Tab);
		}

		@Override
		public b_2 getActor(int p_Position, b_2 p_RecycleView) {
			// A recycled view is returned unchanged; a new tab is created only when none is
			// offered.
			return p_RecycleView == null ? createTab(p_Position) : p_RecycleView;
		}

		@Override
		public Integer getItem(int p_Position) {
			return mTabs.get(p_Position);
		}

		@Override
		public int getItemCount() {
			return mTabs.size();
		}

		@Override
		public String getPageTitle(int p_Position) {
			// Titles are looked up on each call; an id outside the constants gives an empty title.
			switch (mTabs.get(p_Position)) {
			case TAB_INFO:
				return getTitle(R.string.help_method_info);
			case TAB_CONTACTS:
				return getTitle(R.string.help_method_contacts);
			case TAB_TUTORIAL:
				return getTitle(R.string.help_method_manual);
			case TAB_NOTIFICATIONS:
				return getTitle(R.string.notifications_settings);
			case TAB_EXIT:
				return getTitle(R.string.help_method_quit);
			case TAB_FOLLOWME:
				return getTitle(R.string.followme_title);
			case TAB_LANGUAGE:
				return getTitle(R.string.language_item);
			default:
				return "";
			}
		}

		private b_2 createTab(int p_Position) {
			switch (mTabs.get(p_Position)) {
			case TAB_INFO:
				// Policy isShowSimpleInfo chooses between the two info tab kinds.
				return TheApplication.getPolicies().isShowSimpleInfo() ? new SimpleInfoTab(mListener) : new InfoTab(mListener);
			case TAB_CONTACTS:
				return new ContactsTab();
			case TAB_TUTORIAL:
				return new ManualTab(mListener);
			case TAB_NOTIFICATIONS:
				return new NotificationTab(mListener);
			case TAB_EXIT:
				return new LogoutTab();
			case TAB_FOLLOWME:
				return new FollowMeTab(mListener);
			case TAB_LANGUAGE:
				// LanguageTab receives this screen, which implements LanguageTab.Callback; that is
				// how onLanguageChange is reached.
				return new LanguageTab(HelpScreen.this);
			default:
				// Any id outside the constants falls back to the manual tab.
				return new ManualTab(mListener);
			}
		}

		private String getTitle(int p_StringId) {
			// toUpperCase without an argument uses the default locale.
			return TextHelper.getString(p_StringId).toUpperCase();
		}

		public int indexOf(@Tab int p_Tab) {
			return mTabs.indexOf(p_Tab);
		}
	}
}
