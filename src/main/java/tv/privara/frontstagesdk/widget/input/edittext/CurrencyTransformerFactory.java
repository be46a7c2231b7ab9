/*
 * Wraps the standard transformer so the displayed text gets the currency string from TextHelper
 * appended, while the stored input stays unmarked.
 */
package tv.privara.frontstagesdk.widget.input.edittext;

import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.input.InputType;

public class CurrencyTransformerFactory extends TextTransformerFactory {
	@Override
	public TextTransformer getTextTranformer(EditTextActor textEditor, InputType inputType) {
		return new CurrencyTransformerAdapter(super.getTextTranformer(textEditor, inputType));
	}
	
	private class CurrencyTransformerAdapter implements TextTransformer {
		private TextTransformer mTextTransformer;
		private final String mCurrency;
		
		private CurrencyTransformerAdapter(TextTransformer transformer) {
			mTextTransformer = transformer;
			mCurrency = TextHelper.getCurrency();
		}

		@Override
		public String getTransformation(String oldText, String newText) {
			// The currency is read once when the adapter is built, so "12" shows as "12" plus that
			// string whatever the wrapped transformer returns.
			return mTextTransformer.getTransformation(oldText, newText) + mCurrency;
		}

		@Override
		public boolean isFullTransformer() {
			// Not a full transformer, so EditTextActor stores the raw typed text, not the text
			// with the currency added.
			return false;
		}
	}

}
