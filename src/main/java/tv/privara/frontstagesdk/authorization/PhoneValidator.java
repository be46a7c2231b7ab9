/*
 * Checks a phone string by counting its digits against optional bounds and an optional
 * leading-digit prefix.
 */
package tv.privara.frontstagesdk.authorization;

import android.text.TextUtils;

public final class PhoneValidator {

    public static final String NON_DIGITS_PATTERN = "[^\\d]";

    /**
     * For example, "+7 (912) 345-67-89" becomes "79123456789", which is 11 digits. With min 10,
     * max 11 and prefix "7" it is valid. A bound of zero or less turns that check off, and an
     * empty prefix skips the prefix check.
     */
    public static boolean isValid(String rawPhone, int availableMinLength, int availableMaxLength, String prefix) {
        String number = TextUtils.isEmpty(rawPhone) ? "" : rawPhone.replaceAll(NON_DIGITS_PATTERN, ""); // phone-number
        int cntDigits = number.length(); // all digits
        if ((cntDigits != 0) &&
           ((availableMinLength <= 0) || (cntDigits >= availableMinLength)) &&
           ((availableMaxLength <= 0) || (availableMaxLength >= cntDigits))) {
            return !TextUtils.isEmpty(prefix) ? number.startsWith(prefix) : true;
        }
        return false;
    }
}
