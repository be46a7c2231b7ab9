/*
 * Sets a member's PIN through a two-step entry: the first submitted value is held in mPin, and the
 * user is asked to repeat it. A matching repeat writes the PIN to MemberMediator and shows a dot
 * placeholder. A mismatch shows a try-again popup. Either way mPin is cleared, so the next submit
 * starts over. Hiding the tab drops any pending first entry, clears the field and removes both
 * tagged popups.
 */
package tv.privara.frontstagesdk.members.tabs;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.members.MemberInfoScreen;
import tv.privara.frontstagesdk.members.MemberMediator;
import tv.privara.frontstagesdk.tabs.EditTextTab;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.factrories.EditTextFactory;
import tv.privara.frontstagesdk.widget.input.InputType;
import tv.privara.frontstagesdk.widget.input.edittext.EditTextActor;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;

public class PinTab extends EditTextTab {
	/**
	 * The first entry waiting for its repeat; null means the next submission is treated as a first
	 * entry.
	 */
	private String mPin = null;
	final MemberInfoScreen mScreen;
	final MemberMediator mMediator;
	private static final String REPEAT_PIN_HINT_MSG = PopupMessage.makeTag(PinTab.class, "REPEAT_PIN_HINT_MSG");
	private static final String TRY_AGAIN_HINT_MSG = PopupMessage.makeTag(PinTab.class, "TRY_AGAIN_HINT_MSG");
	
	public PinTab(MemberInfoScreen screen) {
		super(null);
		mScreen = screen;
		mMediator = screen.getMemberMediator();
		setConfigurator(new Configurator.Stub() {
			// One bullet per allowed digit, so four bullets, since getMaxCount returns 4.
			private final String placeholderText = TextHelper.repeat("\u2022", getMaxCount());
			
			@Override
			public boolean isEnabled() {
				return true;
			}
			
			@Override
			public InputType getInputType() {
				return InputType.PIN;
			}
			
			@Override
			public String getPlaceholderText() {
				// The dots appear only once the mediator already holds a PIN, showing that one is
				// set without revealing it.
				return TextHelper.isEmpty(mMediator.getPin()) ? null : placeholderText;
			}
			
			@Override
			public String getCalculateWidthText(EditTextActor editTextActor) {
				return EditTextFactory.getPinSymbolsToCalcWidth(editTextActor, getMaxCount());
			}
			
			@Override
			public int getMaxCount() {
				return 4;
			}
			
			@Override
			public void onEditorSubmit(EditTextActor editText) {
				String pin = editText.getInputtedText();
				// The field is cleared after every submit, so the repeat is typed into an empty
				// field.
				editText.setText("");
				// An empty first submission is ignored, and no repeat is requested.
				if (mPin == null && pin.length() != 0) {
					mPin = pin;
					PopupMessagesController.show(PopupMessage.getBuilder()
							.setTag(REPEAT_PIN_HINT_MSG)
							.setHeaderText(TextHelper.getString(R.string.members_tab_pincode))
							.setBodyText(TextHelper.getString(R.string.members_repeat_pin))
							.hideByClick(false)
							.build());
					hideHint();
				} else if (mPin != null) {
					if (mPin.equalsIgnoreCase(pin)) {
						// On a match the PIN is saved, both prompts are removed and the dots
						// placeholder is shown before validation runs.
						mMediator.setPin(pin);
						PopupMessagesController.hideAllTags(REPEAT_PIN_HINT_MSG, TRY_AGAIN_HINT_MSG);
						
						mPlaceHolderText.setText(placeholderText);
						PinTab.this.changePlaceholderVisibility(true);
						showHintIfNeeded();
					} else {
						PopupMessagesController.hideAllTags(REPEAT_PIN_HINT_MSG);
						PopupMessagesController.show(PopupMessage.getBuilder()
								.setTag(TRY_AGAIN_HINT_MSG)
								.setHeaderText(TextHelper.getString(R.string.members_pin_not_equal))
								.setBodyText(TextHelper.getString(R.string.members_pin_try_again))
								.hideByClick(true)
								.build());
					}
					// Reset after either outcome: "1234" then "1243" shows try-again, and the next
					// submit becomes a new first entry.
					mPin = null;
				}
			}
			
			@Override
			public boolean hasAutoSubmit() {
				return true;
			}
			
			@Override
			public void onFocusChanged(boolean hasFocus) {
				// The placeholder is hidden while the field has focus and shown again when focus
				// leaves.
				changePlaceholderVisibility(!hasFocus);
			}
		});
	}

	@Override
	public void onTabHide() {
		super.onTabHide();
		PopupMessagesController.hideAllTags(REPEAT_PIN_HINT_MSG, TRY_AGAIN_HINT_MSG);
		// Leaving the tab discards a half-finished entry, so coming back always starts from the
		// first step.
		mPin = null;
		mEditText.setText("");
	}

	@Override
	public void onTabShown() {
		super.onTabShown();
		showHintIfNeeded();
	}

	private void showHintIfNeeded() {
		MemberMediator.ValidateResult result = mMediator.validatePin();
		if (result == MemberMediator.ValidateResult.OK) {
			hideHint();
			mScreen.displaySaveHintIfNeeded();
		} else {
			showHint(TextHelper.getUpperCaseString(R.string.members_tab_pincode), result.result);
		}
	}
}
