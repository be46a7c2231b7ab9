/*
 * Computes an AES-CMAC over the UTF-8 bytes of a string and returns it as lowercase hex. The
 * constructor decodes the key once from a hex string resource. getSign then re-initialises the
 * cipher, derives two subkeys by doubling the encryption of a zero block, pads and masks the last
 * block, and chains the other blocks through AES. The nested classes supply the block cipher, the
 * padding and the hex codec behind small interfaces. All calls share one cipher, so calls on one
 * instance must not overlap.
 */
package tv.privara.frontstagesdk.util.cmac;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.util.TextHelper;

/**
 * Signs IVI requests: CMAC (RFC 4493) over AES with the key of the setting R.string.ivi_cmac_key
 * (hex), given as lowercase hex.
 */
public class IVICmac {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final BlockCipher mCipher = new AesEngine();
    private final BlockCipherPadding mPadding = new ISO7816d4Padding();
    private final Encoder mEncoder = new HexEncoder();
    /**
     * The key bytes wrapped for AesEngine.init; their length selects AES-128, AES-192 or AES-256
     * in javax.crypto.
     */
    private final CipherParameters mKey;

    public IVICmac() {
        mKey = new KeyParameter(decodeHex(TextHelper.getString(R.string.ivi_cmac_key)));
    }

    public String getSign(String data) {
        final int bs = mCipher.getBlockSize();
        // Through AesEngine.reset this creates a new Cipher on every call, so the subkeys are
        // derived afresh each time.
        mCipher.init(true, mKey);
        final byte[] k1 = doubleBlock(encrypt(new byte[bs]));
        final byte[] k2 = doubleBlock(k1);

        final byte[] msg = data.getBytes(UTF_8);
        // E.g. with 16-byte blocks, 20 bytes and 32 bytes both give 2 blocks, and an empty string
        // still gives 1, so there is always a last block.
        final int blocks = Math.max(1, (msg.length + bs - 1) / bs);
        // Only a non-empty message whose length is a multiple of the block size counts as
        // complete: 32 bytes is complete, 20 and 0 are not.
        final boolean complete = msg.length > 0 && msg.length % bs == 0;
        final byte[] last = new byte[bs];
        final int lastOff = (blocks - 1) * bs;
        // Copies the tail into the last block. For 20 bytes lastOff is 16 and 4 bytes are copied;
        // for an empty message nothing is copied.
        System.arraycopy(msg, lastOff, last, 0, msg.length - lastOff);
        if (!complete)
            mPadding.addPadding(last, msg.length - lastOff);
        // A complete last block is masked with k1, a padded one with k2.
        xor(last, 0, complete ? k1 : k2);

        byte[] mac = new byte[bs];
        // CBC chaining over every block but the last, starting from a zero chain value.
        for (int i = 0; i < blocks - 1; i++) {
            xor(mac, i * bs, msg);
            mac = encrypt(mac);
        }
        // The masked last block joins the chain, and its encryption is the MAC.
        xor(last, 0, mac);
        mac = encrypt(last);

        final ByteArrayOutputStream out = new ByteArrayOutputStream(bs * 2);
        try {
            // Writing to a ByteArrayOutputStream does not fail, so the catch only satisfies the
            // Encoder signature.
            mEncoder.encode(mac, 0, mac.length, out);
        } catch (IOException e) {
            throw new RuntimeCryptoException(e.getMessage());
        }
        // A 16-byte MAC becomes 32 hex characters.
        return new String(out.toByteArray(), UTF_8);
    }

    private byte[] encrypt(byte[] block) {
        final byte[] out = new byte[block.length];
        // Writes into a new array, so the block passed in stays unchanged.
        mCipher.processBlock(block, 0, out, 0);
        return out;
    }

    // dst ^= src[srcOff .. srcOff + dst.length)
    private static void xor(byte[] dst, int srcOff, byte[] src) {
        for (int i = 0; i < dst.length; i++)
            dst[i] ^= src[srcOff + i];
    }

    // Shifts left by one bit in GF(2^128)
    private static byte[] doubleBlock(byte[] in) {
        final byte[] out = new byte[in.length];
        for (int i = 0; i < in.length; i++)
            out[i] = (byte) ((in[i] << 1) | (i + 1 < in.length ? (in[i + 1] & 0xff) >>> 7 : 0));
        // When the top bit shifts out of the block, the 128-bit reduction constant 0x87 is XORed
        // into the last byte.
        if ((in[0] & 0x80) != 0)
            out[in.length - 1] ^= 0x87;
        return out;
    }

    private static byte[] decodeHex(String hex) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream(hex.length() / 2);
        try {
            // An odd number of digits surfaces as RuntimeCryptoException; a non-hex pair throws
            // NumberFormatException from parseInt.
            new HexEncoder().decode(hex, out);
        } catch (IOException e) {
            throw new RuntimeCryptoException(e.getMessage());
        }
        return out.toByteArray();
    }

    /**
     * A key for the cipher.
     */
    static class KeyParameter implements CipherParameters {
        /**
         * Holds the caller's array itself, so later changes to that array reach the cipher.
         */
        final byte[] key;

        KeyParameter(byte[] key) {
            this.key = key;
        }
    }

    /**
     * AES of javax.crypto, one block at a time.
     */
    static class AesEngine implements BlockCipher {
        private Cipher mAes;
        private boolean mForEncryption;
        private KeyParameter mParams;

        @Override
        public void init(boolean forEncryption, CipherParameters params) {
            if (!(params instanceof KeyParameter))
                throw new IllegalArgumentException("KeyParameter expected");
            mForEncryption = forEncryption;
            mParams = (KeyParameter) params;
            // reset builds the Cipher, so processBlock fails until init has run.
            reset();
        }

        @Override
        public String getAlgorithmName() {
            return "AES";
        }

        @Override
        public int getBlockSize() {
            return 16;
        }

        @Override
        public int processBlock(byte[] in, int inOff, byte[] out, int outOff) {
            if (mAes == null)
                throw new IllegalStateException("AES not initialised");
            // Each call needs 16 bytes from inOff and 16 bytes of room at outOff.
            if (in.length - inOff < 16 || out.length - outOff < 16)
                throw new DataLengthException("block too short");
            try {
                // ECB without padding turns exactly one 16-byte block into one; doFinal returns
                // 16.
                return mAes.doFinal(in, inOff, 16, out, outOff);
            } catch (GeneralSecurityException e) {
                throw new RuntimeCryptoException(e.getMessage());
            }
        }

        @Override
        public void reset() {
            try {
                mAes = Cipher.getInstance("AES/ECB/NoPadding");
                // mParams is null before init, so init must run before reset is called.
                mAes.init(mForEncryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(mParams.key, "AES"));
            } catch (GeneralSecurityException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    /**
     * 0x80 followed by zeros up to the end of the block.
     */
    static class ISO7816d4Padding implements BlockCipherPadding {
        @Override
        public void init(SecureRandom random) {
        }

        @Override
        public String getPaddingName() {
            return "ISO7816-4";
        }

        @Override
        public int addPadding(byte[] in, int inOff) {
            // E.g. for inOff 4 in a 16-byte block, 0x80 goes to index 4, zeros to 5 to 15, and 12
            // is returned. inOff must be below the length; getSign pads only incomplete blocks, so
            // this holds there.
            final int added = in.length - inOff;
            in[inOff] = (byte) 0x80;
            for (int i = inOff + 1; i < in.length; i++)
                in[i] = 0;
            return added;
        }

        @Override
        public int padCount(byte[] in) throws InvalidCipherTextException {
            int i = in.length - 1;
            // Walks back over trailing zeros. The byte it stops on must be 0x80, and the count
            // includes that marker, so 0x80 at index 4 of 16 gives 12.
            while (i > 0 && in[i] == 0)
                i--;
            if (in[i] != (byte) 0x80)
                throw new InvalidCipherTextException("pad block corrupted");
            return in.length - i;
        }
    }

    /**
     * Lowercase hex.
     */
    static class HexEncoder implements Encoder {
        private static final byte[] DIGITS = "0123456789abcdef".getBytes(UTF_8);

        @Override
        public int encode(byte[] data, int off, int length, OutputStream out) throws IOException {
            for (int i = off; i < off + length; i++) {
                // High nibble first; the mask removes the sign extension that the shift of a
                // negative byte brings.
                out.write(DIGITS[(data[i] >> 4) & 0xf]);
                out.write(DIGITS[data[i] & 0xf]);
            }
            return length * 2;
        }

        @Override
        public int decode(byte[] data, int off, int length, OutputStream out) throws IOException {
            return decode(new String(data, off, length, UTF_8), out);
        }

        @Override
        public int decode(String data, OutputStream out) throws IOException {
            // Surrounding whitespace is ignored, and an odd length throws before anything is
            // written.
            final String hex = data.trim();
            if (hex.length() % 2 != 0)
                throw new IOException("odd hex length");
            for (int i = 0; i < hex.length(); i += 2)
                out.write(Integer.parseInt(hex.substring(i, i + 2), 16));
            return hex.length() / 2;
        }
    }
}
