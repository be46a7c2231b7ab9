/*
 * Kinds of text entry: PIN and PASSWORD are password types, while PIN, DIGITS and PHONE are pure
 * digits.
 */
package tv.privara.frontstagesdk.widget.input;

public enum InputType {
    DIGITS,
    TEXT,
    PIN,
    PASSWORD,
    PHONE,
    IPV4,
    DECIMAL;

    public boolean isPasswordType() {
        return this == PIN || this == PASSWORD;
    }

    public boolean isPureDigitsType() {
        return this == PIN || this == DIGITS || this == PHONE;
    }
}
