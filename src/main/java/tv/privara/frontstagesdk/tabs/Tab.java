/*
 * Callbacks a tab receives when it is hidden or shown.
 */
package tv.privara.frontstagesdk.tabs;

public interface Tab {
	void onTabHide();
	void onTabShown();
}
