/*
 * Configurator holding one option, whether to show the user name, with a chaining setter; it
 * defaults to true.
 */
package tv.privara.frontstagesdk.account;

import tv.privara.frontstagesdk.AbstractScreen;

public class AccountScreenConfigurator implements AbstractScreen.ScreenConfigurator {
	
	private boolean mShowUserName = true;

	public boolean isShowUserName() {
		return mShowUserName;
	}

	public AccountScreenConfigurator setShowUserName(boolean showUserName) {
		mShowUserName = showUserName;
		return this;
	}
	
}
