/*
 * Checked exception for malformed input; ISO7816d4Padding.padCount throws it when no 0x80 marker
 * ends the padding.
 */
package tv.privara.frontstagesdk.util.cmac;

/**
 * this exception is thrown whenever we find something we don't expect in a message.
 */
public class InvalidCipherTextException extends Exception {

    public InvalidCipherTextException() {
        super();
    }

    public InvalidCipherTextException(String message) {
        super(message);
    }
}
