/*
 * MaskFormatter puts one input digit into each # and fills the rest with the placeholder, dropping
 * digits past the mask. Thirteen digits keep only the first ten, and empty input shows
 * placeholders only.
 */
package tv.privara.frontstagesdk.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The phone format the screens show. */
public class FormatsTest {

    @Test
    public void phoneMask() {
        final MaskFormatter formatter = new MaskFormatter("(###)###-##-##");
        formatter.setCheckInString(false);
        formatter.setPlaceholderCharacter('_');
        assertEquals("(123)45_-__-__", formatter.valueToString("12345"));
        assertEquals("(123)456-78-90", formatter.valueToString("1234567890123"));
        assertEquals("(___)___-__-__", formatter.valueToString(""));
    }
}
