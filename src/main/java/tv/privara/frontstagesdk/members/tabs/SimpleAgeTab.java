/*
 * Shows the member's age rating as read-only text, taken from MemberMediator once when the tab is
 * built, so later changes to the mediator don't update it. Showing the tab asks the screen for its
 * save hint.
 */
package tv.privara.frontstagesdk.members.tabs;

import tv.privara.frontstagesdk.members.MemberInfoScreen;
import tv.privara.frontstagesdk.tabs.TextTab;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.message.PopupMessageView;

public class SimpleAgeTab extends TextTab {
	final MemberInfoScreen mScreen;
	
	public SimpleAgeTab(MemberInfoScreen screen) {
		super(null, TextHelper.getMemberPrLevel(screen.getMemberMediator().getPrLevel()));
		setMargin(0, 0, PopupMessageView.POPUP_MESSAGE_MINIMUM_HEIGHT, 0);
		mScreen = screen;
	}

	@Override
	public void onTabShown() {
		super.onTabShown();
		mScreen.displaySaveHintIfNeeded();
	}
}
