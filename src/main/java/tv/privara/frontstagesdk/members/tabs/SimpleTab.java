/*
 * Shows the member's name as read-only text, reloaded from MemberMediator each time the tab is
 * shown, so name changes made elsewhere on the screen appear here.
 */
package tv.privara.frontstagesdk.members.tabs;

import tv.privara.frontstagesdk.members.MemberInfoScreen;
import tv.privara.frontstagesdk.tabs.TextTab;
import tv.privara.frontstagesdk.widget.message.PopupMessageView;

public class SimpleTab extends TextTab {
	final MemberInfoScreen screen;
	
	public SimpleTab(MemberInfoScreen screen) {
		super(null, null);
		this.screen = screen;
		setMargin(0, 0, PopupMessageView.POPUP_MESSAGE_MINIMUM_HEIGHT, 0);
	}

	@Override
	public void onTabShown() {
		super.onTabShown();
		setText(screen.getMemberMediator().getName());
	}
}
