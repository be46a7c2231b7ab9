package tv.privara.frontstagesdk.util.cmac;

import java.security.SecureRandom;

/**
 * Adds and counts pad bytes within a single block.
 */
public interface BlockCipherPadding {
    /**
     * Initialise the padder.
     *
     * @param random - a SecureRandom if available.
     */
    void init(SecureRandom random);

    /**
     * Return the name of the padding this padder implements.
     *
     * @return the name of the padding this padder implements.
     */
    String getPaddingName();

    /**
    * add the pad bytes to the passed in block, returning the
    * number of bytes added.
    */
    int addPadding(
            byte[]      in,
            int         inOff);

    /**
     * return the number of pad bytes present in the block.
     */
    int padCount(byte[] in)
        throws InvalidCipherTextException;
}
