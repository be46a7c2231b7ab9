package tv.privara.frontstagesdk.util.cmac;

/**
 * this exception is thrown if a buffer that is meant to have output
 * copied into it turns out to be too short, or if we've been given 
 * insufficient input.
 */
public class DataLengthException extends RuntimeCryptoException {
    /**
     * Raised when input is too short or the output buffer lacks room.
     */
    public DataLengthException() {
        super();
    }
    /**
     * base constructor.
     *
     * @param message a message describing the exception.
     */
    public DataLengthException(String message) {
        super(message);
    }
}
