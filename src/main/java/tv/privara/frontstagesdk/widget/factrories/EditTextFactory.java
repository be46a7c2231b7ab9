/*
 * Static factory for preconfigured EditTextActor fields: amount, channel number, IPv4, login,
 * phone and PIN. Each method creates a new actor and sets its input type, maximum length and the
 * caller's submit listener. Fixed widths come from measuring a sample string in the actor's own
 * font, so those methods set the font before setDesiredSize. Every channel-number field shares one
 * static auto-submitter.
 */
package tv.privara.frontstagesdk.widget.factrories;

import android.text.TextUtils;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.authorization.PhoneTextTransformerFactory;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.input.InputManager;
import tv.privara.frontstagesdk.widget.input.InputType;
import tv.privara.frontstagesdk.widget.input.edittext.CurrencyTransformerFactory;
import tv.privara.frontstagesdk.widget.input.edittext.EditTextActor;

public class EditTextFactory {

	/**
	 * Keeps the max-length result from the parent and adds a timed submit. When the parent returns
	 * 0, the text is non-empty and InputManager reports no keyboard, it returns
	 * AUTO_SUBMIT_TIMEOUT (2000). Empty text or an attached keyboard returns 0.
	 */
	private static class ChannelNumberAutoSubmitter extends EditTextActor.MaxLengthSubmitter {

		private static final long AUTO_SUBMIT_TIMEOUT = 2000L;


		@Override
		public long shouldAutoSubmit(EditTextActor editText, String resultText) {
			long timeout = super.shouldAutoSubmit(editText, resultText);

			if (timeout == 0) {
				timeout = !TextUtils.isEmpty(resultText) && (InputManager.getInstance().hasKeyboard() == false) ? AUTO_SUBMIT_TIMEOUT : 0L;
			}

			return timeout;
		}

	}


	private static int IPV4_COUNT = 15; // 3 x 4 + 3 delimiters

	private static final int LOGIN_AND_PIN_COUNT = 17;
	public static final int PIN_COUNT = 4;
	private static final int CHANNEL_NUMBER_COUNT = 3;
	private static final int AMOUN_MAX_COUNT = 5;

	/**
	 * One instance is shared by every channel-number field; it holds no fields of its own.
	 */
	private static ChannelNumberAutoSubmitter sChannelNumberAutoSubmitter = new ChannelNumberAutoSubmitter();


	/**
	 * Measures three nines, matching CHANNEL_NUMBER_COUNT.
	 */
	private static int calcChannelWidth(EditTextActor e) {
		return calcTextWidth("999", e);
	}


	private static int calcIPv4Width(EditTextActor e) {
		return calcTextWidth("999.999.999.999", e);
	}


	/**
	 * Measures seventeen nines, one for each allowed login character.
	 */
	private static int calcLoginWidth(EditTextActor e) {
		return e.calcTextWidth(TextHelper.repeat("9", LOGIN_AND_PIN_COUNT));
	}


	private static int calcPinWidth(EditTextActor e) {
		return calcTextWidth(getPinSymbolsToCalcWidth(e, PIN_COUNT), e);
	}


	public static int calcTextWidth(String text, EditTextActor e) {
		return e.calcTextWidth(text);
	}

	public static EditTextActor getAmountEditText(EditTextActor.EditorSubmitListener listener) {
		EditTextActor e = new EditTextActor(null);
		e.setDesiredSize(-1, -2);
		e.setTextTransformerFactory(new CurrencyTransformerFactory());
		e.setInputType(InputType.DIGITS);
		// Caps input at five characters, with no fixed width or font set here.
		e.setMaxCount(AMOUN_MAX_COUNT);
		e.setEditorSubmitListener(listener);
		e.setIsDrawDecorator(false);

		return e;
	}

	public static EditTextActor getChannelNumberEditText(EditTextActor.EditorSubmitListener listener) {
		EditTextActor e = new EditTextActor(null);
		e.setFontStyle(TextActor.FontStyle.BOLD);
		e.setResourceFontSize(R.dimen.edittext_font_size);
		// Font style and size come first because the width is measured in this actor's current
		// font.
		e.setDesiredSize(calcChannelWidth(e), -2);
		e.setAlignment(TextActor.VAlignment.DOWN);
		e.setMaxCount(CHANNEL_NUMBER_COUNT);
		e.setInputType(InputType.DIGITS);
		e.setAutoSubmitter(sChannelNumberAutoSubmitter);
		e.setEditorSubmitListener(listener);

		return e;
	}


	public static EditTextActor getIpv4AddressEditText(EditTextActor.EditorSubmitListener listener) {
		EditTextActor e = new EditTextActor(null);
		e.setFontStyle(TextActor.FontStyle.BOLD);
		e.setResourceFontSize(R.dimen.edittext_font_size);
		e.setDesiredSize(calcIPv4Width(e), -2);
		e.setAlignment(TextActor.VAlignment.DOWN);
		e.setMaxCount(IPV4_COUNT);
		e.setInputType(InputType.IPV4);
		e.setEditorSubmitListener(listener);

		return e;
	}


	public static EditTextActor getLoginEditText(boolean isDigitsOnly, EditTextActor.EditorSubmitListener listener) {
		EditTextActor e = new EditTextActor(null);
		e.setFontStyle(TextActor.FontStyle.BOLD);
		e.setResourceFontSize(R.dimen.phone_font_size);
		e.setDesiredSize(calcLoginWidth(e), -2);
		e.setInputType(isDigitsOnly ? InputType.PIN : InputType.PHONE);
		e.setMaxCount(LOGIN_AND_PIN_COUNT );
		e.setCanPasteFromClipboard(true);
		e.setEditorSubmitListener(listener);
		e.setSingleLine(true);

		return e;
	}



	public static EditTextActor getPhoneEditText(EditTextActor.EditorSubmitListener listener) {
		EditTextActor e = new EditTextActor(null);
		e.setDesiredSize(-1, -2);
		e.setTextTransformerFactory(new PhoneTextTransformerFactory());
		e.setInputType(InputType.PHONE);
		e.setMaxCount(10);
		e.setEditorSubmitListener(listener);
		e.setIsDrawDecorator(false);

		return e;
	}


	public static EditTextActor getPinEditText(EditTextActor.EditorSubmitListener listener) {
		EditTextActor e = new EditTextActor(null);
		e.setFontStyle(TextActor.FontStyle.BOLD);
		e.setResourceFontSize(R.dimen.edittext_font_size);
		// The width fits four copies of whichever PIN symbol renders wider.
		e.setDesiredSize(calcPinWidth(e), -2);
		e.setAlignment(TextActor.VAlignment.DOWN);
		e.setMaxCount(PIN_COUNT);
		e.setInputType(InputType.PIN);
		e.setAutoSubmitter(true);
		e.setEditorSubmitListener(listener);

		return e;
	}


	/**
	 * Picks whichever of "9" and the bullet U+2022 is wider in the field's font, so the width fits
	 * both plain and masked digits; a tie picks "9". For example, count 4 returns four copies of
	 * the wider symbol.
	 */
	public static String getPinSymbolsToCalcWidth(EditTextActor e, int count) {
		String singlePin =
			calcTextWidth("9", e) < calcTextWidth("\u2022", e)
			? "\u2022"
			: "9"
		;
		return TextHelper.repeat(singlePin, count);
	}

}
