/*
 * Picks the text transformer for an edit text: password input types get a PasswordTextTransformer
 * bound to that edit text, and every other type gets the default transformer.
 */
package tv.privara.frontstagesdk.widget.input.edittext;

import tv.privara.frontstagesdk.widget.input.InputType;

public class TextTransformerFactory {

    public TextTransformer getTextTranformer(EditTextActor editText, InputType inputType){
        if (inputType.isPasswordType()){
            return new PasswordTextTransformer(editText);
        }else {
            return new TextTransformer.DefaultTextTransformer();
        }
    }
}
