/*
 * Maps old and new input to displayed text; a full transformer's output is also stored as input,
 * as this pass-through does.
 */
package tv.privara.frontstagesdk.widget.input.edittext;

public interface TextTransformer {
	public String getTransformation(String oldText, String newText);
	public boolean isFullTransformer();
	
	public static class DefaultTextTransformer implements TextTransformer {
		@Override
		public String getTransformation(String oldText, String newText) {
			return newText;
		}

		@Override
		public boolean isFullTransformer() {
			return true;
		}
	}
}
