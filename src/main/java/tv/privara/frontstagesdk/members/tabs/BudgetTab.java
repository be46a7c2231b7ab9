/*
 * Edits the member's spending limit as a decimal text field bound to MemberMediator. An empty
 * field maps to -1, which shows as the no-limit placeholder. Input is filtered to at most two
 * digits after the dot, and every change is parsed and stored in the mediator. Validation runs
 * when the tab is shown and when the field loses focus. It either shows the validation message as
 * a hint or hides it and asks the screen for its save hint.
 */
package tv.privara.frontstagesdk.members.tabs;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.members.MemberInfoScreen;
import tv.privara.frontstagesdk.members.MemberMediator;
import tv.privara.frontstagesdk.tabs.EditTextTab;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.input.InputType;
import tv.privara.frontstagesdk.widget.input.edittext.EditTextActor;
import tv.privara.frontstagesdk.widget.input.edittext.TextTransformer;
import tv.privara.frontstagesdk.widget.message.PopupMessageView;

public class BudgetTab extends EditTextTab {

	final MemberInfoScreen mScreen;
	final MemberMediator mMediator;
	
	public BudgetTab(MemberInfoScreen screen) {
		super(null);
		mScreen = screen;
		mMediator = screen.getMemberMediator();
		setConfigurator(new Configurator.Stub() {
			final MemberMediator mediator = screen.getMemberMediator();
			final String placeholderText = TextHelper.getString(R.string.members_no_limit);
			
			@Override
			public boolean isEnabled() {
				// Editing is only allowed in admin mode, and never for the main member's own
				// limit.
				return !mediator.isMain() && mediator.isAdminMode();
			}
			
			@Override
			public InputType getInputType() {
				return InputType.DECIMAL;
			}
			
			@Override
			public String getPlaceholderText() {
				return placeholderText;
			}
			
			@Override
			public String getCalculateWidthText(EditTextActor editTextActor) {
				return placeholderText;
			}
			
			@Override
			public String getText() {
				// A limit of -1 is shown as empty text, which leaves the no-limit placeholder
				// visible.
				return mediator.getSpendingLimit() == -1 ? "" : TextHelper.getPriceWithoutCurrency(mediator.getSpendingLimit());
			}
			
			@Override
			public int getMaxCount() {
				return -1;
			}
			
			@Override
			public TextTransformer getTextTransformer() {
				return new TextTransformer() {
					
					@Override
					public boolean isFullTransformer() {
						return true;
					}
					
					@Override
					public String getTransformation(String oldText, String inputText) {
						// The whole proposed text is checked: if old is "12.34" and input is
						// "12.345", the check fails and the field stays "12.34".
						return TextHelper.isMaxTwoDigitsAfterDot(inputText) ? inputText : oldText;
					}
				};
			}
			
			@Override
			public void onFocusChanged(boolean hasFocus) {
				if (!hasFocus) {
					showHintIfNeeded();
				}
			}
			
			@Override
			public void onAfterTextChanged(String newText) {
				// Empty text stores -1. Text that fails to parse also stores -1 because the
				// exception is swallowed, so "." alone becomes -1.
				double spendingLimit = -1;
				if (newText.length() != 0) {
					try {
						spendingLimit = Double.parseDouble(newText);
					} catch (NumberFormatException e) { }
				}
				mediator.setSpendingLimit(spendingLimit);
				// The no-limit placeholder is shown only while the field is empty.
				changePlaceholderVisibility(newText.length() == 0);
			}
		});
		setMargin(0, 0, PopupMessageView.POPUP_MESSAGE_MINIMUM_HEIGHT, 0);
	}

	@Override
	public void onTabShown() {
		super.onTabShown();
		showHintIfNeeded();
	}

	private void showHintIfNeeded() {
		// On OK the hint is hidden and the screen may show its save hint. Otherwise the result's
		// message is shown under the budget title.
		MemberMediator.ValidateResult validateResult = mMediator.validateBudget();
		if (validateResult == MemberMediator.ValidateResult.OK) {
			hideHint();
			mScreen.displaySaveHintIfNeeded();
		} else {
			showHint(TextHelper.getUpperCaseString(R.string.members_tab_bugdet), validateResult.result);
		}
	}
}
