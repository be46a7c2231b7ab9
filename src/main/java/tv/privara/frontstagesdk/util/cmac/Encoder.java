package tv.privara.frontstagesdk.util.cmac;

import java.io.IOException;
import java.io.OutputStream;

/**
     * generic interface for encoding and decoding.
     */
    public interface Encoder {
        /**
         * Encode the input data writing it to the given output stream.
         *
         * @return the number of bytes produced.
         */
        int encode(
            byte[]  data,
            int     off,
            int     length,
            OutputStream    out)
            throws IOException;

        /**
         * decode the encoded byte data writing it to the given output stream.
         *
         * @return the number of bytes produced.
         */
        int decode(
            byte[]  data,
            int     off,
            int     length,
            OutputStream    out)
            throws IOException;

        /**
         * decode the encoded string data writing it to the given output stream.
         *
         * @return the number of bytes produced.
         */
        int decode(
            String  data,
            OutputStream    out)
            throws IOException;
    }
