/*
 * Edits the member's name as free text of at most 24 characters. Every change is written to the
 * shared MemberMediator with no check. Validation runs only when the tab is shown or the field
 * loses focus. An OK result hides the hint and asks the screen for its save hint, and any other
 * result shows that result's message.
 */
package tv.privara.frontstagesdk.members.tabs;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.members.MemberInfoScreen;
import tv.privara.frontstagesdk.members.MemberMediator;
import tv.privara.frontstagesdk.tabs.EditTextTab;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.input.InputType;
import tv.privara.frontstagesdk.widget.input.edittext.EditTextActor;

public class NameTab extends EditTextTab {

	final MemberInfoScreen mScreen;
	final MemberMediator mMediator;
	
	public NameTab(MemberInfoScreen screen) {
		super(null);
		mScreen = screen;
		mMediator = screen.getMemberMediator();
		setConfigurator(new Configurator.Stub() {
			
			@Override
			public boolean isEnabled() {
				return true;
			}
			
			@Override
			public InputType getInputType() {
				return InputType.TEXT;
			}
			
			@Override
			public String getPlaceholderText() {
				return null;
			}
			
			@Override
			public String getCalculateWidthText(EditTextActor editTextActor) {
				return null;
			}
			
			@Override
			public String getText() {
				// The stored name is always displayed upper-cased, whatever its stored case.
				return TextHelper.upperCaseString(mMediator.getName());
			}
			
			@Override
			public int getMaxCount() {
				// Input is capped at 24 characters.
				return 24;
			}
			
			@Override
			public void onFocusChanged(boolean hasFocus) {
				if (!hasFocus) {
					showHintIfNeeded();
				}
			}
			
			@Override
			public void onAfterTextChanged(String newText) {
				// Every edit reaches the mediator at once, even invalid text. Errors only appear
				// once showHintIfNeeded runs on focus loss or tab show.
				mMediator.setName(newText);
			}
		});
	}

	@Override
	public void onTabShown() {
		super.onTabShown();
		showHintIfNeeded();
	}

	private void showHintIfNeeded() {
		MemberMediator.ValidateResult validateResult = mMediator.validateName();
		if (validateResult == MemberMediator.ValidateResult.OK) {
			hideHint();
			mScreen.displaySaveHintIfNeeded();
		} else {
			showHint(TextHelper.getUpperCaseString(R.string.members_tab_name), validateResult.result);
		}
	}
}
