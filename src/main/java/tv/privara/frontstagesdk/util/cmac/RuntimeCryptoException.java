/*
 * Unchecked exception that IVICmac and its nested classes throw when the cipher or the hex codec
 * fails.
 */
package tv.privara.frontstagesdk.util.cmac;

/**
 * the foundation class for the exceptions thrown by the crypto packages.
 */
public class RuntimeCryptoException extends RuntimeException {

    public RuntimeCryptoException() {
        super();
    }

    public RuntimeCryptoException(String message) {
        super(message);
    }
}
