package tv.privara.frontstagesdk.authorization;

import tv.privara.frontstagesdk.util.MaskFormatter;
import tv.privara.frontstagesdk.widget.input.InputType;
import tv.privara.frontstagesdk.widget.input.edittext.EditTextActor;
import tv.privara.frontstagesdk.widget.input.edittext.TextTransformer;
import tv.privara.frontstagesdk.widget.input.edittext.TextTransformerFactory;

/**
 * Formats phone input: PHONE fields get a transformer that prepends RC to the text passed through
 * a mask. Every other input type falls back to the base factory.
 */
public class PhoneTextTransformerFactory extends TextTransformerFactory{

    public static final int MAX_COUNT = 10;

    private class DefaultPhoneTransformer implements TextTransformer {

    	private MaskFormatter mMaskFormatter;

    	private static final String RC = "+7";
    	/**
    	 * Ten # slots, which match MAX_COUNT and the default phone length.
    	 */
    	private static final String MASK = "(###)###-##-##";

		private DefaultPhoneTransformer() {
    		mMaskFormatter = new MaskFormatter(MASK);
    		// Empty slots show '_'.
    		mMaskFormatter.setCheckInString(false);
    		mMaskFormatter.setPlaceholderCharacter('_');
    	}

		@Override
		public boolean isFullTransformer() {
			return false;
		}

		@Override
		public String getTransformation(String lastText, String sourceText) {
			return RC + mMaskFormatter.valueToString(sourceText);
		}
    }

    @Override
    public TextTransformer getTextTranformer(EditTextActor actor,InputType type) {
        // Each call for a PHONE field creates a new transformer with its own MaskFormatter.
        switch (type) {
            case PHONE:
                return new DefaultPhoneTransformer();
            default: return super.getTextTranformer(actor, type);
        }
    }
}
