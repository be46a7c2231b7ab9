/*
 * Formats a string against a mask by walking the mask once and taking input characters only at '#'
 * slots; no state is kept between calls besides the settings.
 */
package tv.privara.frontstagesdk.util;

/**
 * Puts input into a mask: each '#' takes the next input character, other mask characters are
 * copied. With mask "(###)###-##-##", "12345" gives "(123)45_-__-__".
 */
public class MaskFormatter {
    private static final char DIGIT = '#';

    private final String mMask;
    private boolean mCheckInString = true;
    private char mPlaceholder = ' ';

    public MaskFormatter(String mask) {
        mMask = mask;
    }

    /**
     * With false, input characters are taken whatever they are; with true only digits are taken.
     */
    public void setCheckInString(boolean checkInString) {
        mCheckInString = checkInString;
    }

    public void setPlaceholderCharacter(char placeholder) {
        mPlaceholder = placeholder;
    }

    /**
     * Input left over when the mask is full is dropped.
     */
    public String valueToString(String value) {
        final StringBuilder sb = new StringBuilder(mMask.length());
        int in = 0;
        for (int i = 0; i < mMask.length(); i++) {
            final char m = mMask.charAt(i);
            if (m != DIGIT) {
                sb.append(m);
                continue;
            }
            // Non-digits are skipped only when checking is on. With placeholder '_', mask "##-##"
            // and input "1a2" give "12-__", and "1a-2_" without checking.
            while (mCheckInString && value != null && in < value.length() && !Character.isDigit(value.charAt(in)))
                in++;
            // A null or used-up input fills the slot with the placeholder, a space by default.
            sb.append(value != null && in < value.length() ? value.charAt(in++) : mPlaceholder);
        }
        return sb.toString();
    }
}
