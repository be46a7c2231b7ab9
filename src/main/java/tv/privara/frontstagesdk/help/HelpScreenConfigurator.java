/*
 * Holds options for the help screen: whether notifications are shown and which tab id to start on.
 * The setters return this, so calls can be chained.
 */
package tv.privara.frontstagesdk.help;

import tv.privara.frontstagesdk.AbstractScreen;

public class HelpScreenConfigurator implements AbstractScreen.ScreenConfigurator {
	private boolean mShowNotifications = true;
	/**
	 * -1 matches no tab id, so the start position is -1 unless a tab is set.
	 */
	private int mStartTab = -1;


	public int getStartTab() {
		return mStartTab;
	}

	public boolean isShowNotifications() {
		return mShowNotifications;
	}

	public HelpScreenConfigurator setShowNotifications(boolean p_ShowNotifications) {
		this.mShowNotifications = p_ShowNotifications;
		return this;
	}

	public HelpScreenConfigurator setStartTab(int p_Tab) {
		this.mStartTab = p_Tab;
		return this;
	}
}
