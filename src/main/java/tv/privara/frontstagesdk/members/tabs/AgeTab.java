/*
 * Lets the user pick a member's age rating from the fixed AGES list. The chosen value is written
 * into the screen's shared MemberMediator, which then asks the screen for its save hint. Each time
 * the tab is shown, the selection is synced back from the mediator. A tagged age hint popup
 * appears only when the save hint was not displayed, and it is hidden again when the tab hides.
 */
package tv.privara.frontstagesdk.members.tabs;

import java.util.Arrays;
import java.util.List;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.members.MemberInfoScreen;
import tv.privara.frontstagesdk.members.MemberMediator;
import tv.privara.frontstagesdk.tabs.AbstractSelectTab;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.SingleChoiceList;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessageView;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;

public class AgeTab extends AbstractSelectTab<Integer> {
	/**
	 * List positions are selection indexes. The mediator's value must equal one of these for
	 * onTabShown's indexOf to find it, or it gets -1.
	 */
	public static final List<Integer> AGES = Arrays.asList(0, 6, 12, 16, 18, -1);
	/**
	 * A class-scoped tag, so hideAllTags removes only this tab's hint popup.
	 */
	private static final String AGE_HINT_MSG = PopupMessage.makeTag(AgeTab.class, "AGE_HINT_MSG");
	
	private final MemberInfoScreen mScreen;
	private final MemberMediator mMediator;

	public AgeTab(MemberInfoScreen screen) {
		mScreen = screen;
		mMediator = screen.getMemberMediator();
		// The bottom margin leaves room for a popup message of minimum height.
		setMargin(0, 0, PopupMessageView.POPUP_MESSAGE_MINIMUM_HEIGHT, 0);
		setItems(AGES, mMediator.getPrLevel(), true);
	}
	
	@Override
	public String getTitle(Integer value, int pos) {
		return TextHelper.getMemberPrLevel(value);
	}

	@Override
	protected boolean onChoiceSelectedInternal(SingleChoiceList<Integer> list, int selectedPos, Integer selectedObject) {
		mMediator.setPrLevel(selectedObject);
		mScreen.displaySaveHintIfNeeded();
		return true;
	}
	
	@Override
	public void onTabHide() {
		super.onTabHide();
		
		PopupMessagesController.hideAllTags(AGE_HINT_MSG);
	}
	
	@Override
	public void onTabShown() {
		super.onTabShown();
		
		// Reselects on every show, because another part of the screen may have changed the
		// mediator's value since construction.
		setSelectedIndex(AGES.indexOf(mMediator.getPrLevel()), true);
		// Shows the age hint only when displaySaveHintIfNeeded returns false, so the two messages
		// don't appear at once.
		if (!mScreen.displaySaveHintIfNeeded()) {
			PopupMessagesController.show(PopupMessage.getBuilder()
					.setHeaderText(TextHelper.getUpperCaseString(R.string.members_tab_age))
					.setBodyText(TextHelper.getString(R.string.members_age_hint))
					.setTag(AGE_HINT_MSG)
					.hideByClick(false)
					.build());
		}
	}
}
