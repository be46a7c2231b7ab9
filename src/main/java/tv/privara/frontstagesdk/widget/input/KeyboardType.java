/*
 * Two keyboard kinds, with no fields or methods of their own.
 */
package tv.privara.frontstagesdk.widget.input;

public enum KeyboardType {
    FrontStageKeyboard,
    AndroidKeyboard
}
