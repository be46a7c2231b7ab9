/*
 * Masks password input for display; the stored input stays raw, because it is not a full
 * transformer.
 */
package tv.privara.frontstagesdk.widget.input.edittext;

import tv.privara.frontstagesdk.util.TextHelper;

public class PasswordTextTransformer implements TextTransformer {
	public static final int HIDE_SYMBOL_DELAY = 600;
	
	private EditTextActor mEditText;
	
	public PasswordTextTransformer(EditTextActor editText) {
		mEditText = editText;
	}

	@Override
	public String getTransformation(String oldText, String newText) {
		// Only the latest change may schedule the redraw, so any earlier one is removed first.
		mEditText.removeRunnable(mLastHideCharTask);
		int oldLen = oldText.length();
		// Growth shows the string-based hidden form and, 600 ms later, the length-based form;
		// deleting or replacing uses the length-based form at once.
		if (newText.length() > oldLen) {
			mEditText.post(mLastHideCharTask, HIDE_SYMBOL_DELAY);
			return TextHelper.buildHiddenString(newText);
		} else
			return TextHelper.buildHiddenString(newText.length());
	}

	@Override
	public boolean isFullTransformer() {
		return false;
	}
	
	private Runnable mLastHideCharTask = new Runnable() {
		@Override
		public void run() {
			// Rebuilds the mask from the displayed text's length and shows it without touching the
			// stored input.
			String newText = TextHelper.buildHiddenString(mEditText.getText().length());
			mEditText.setDefferedTransformedText(newText);
		}
	};
}
