/*
 * Keeps returned byte arrays in two lists that always hold the same buffers: one in return order
 * for eviction and one sorted by length for lookup. getBuf takes the smallest buffer at least as
 * long as requested and removes it from both. returnBuf inserts into both and then evicts the
 * oldest until the total fits the limit.
 */
package tv.privara.frontstagesdk.util.pool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Reuses byte buffers up to a total size; the least recently returned are dropped first.
 */
public class ByteArrayPool {
    private static final Comparator<byte[]> BUF_COMPARATOR = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] lhs, byte[] rhs) {
            // Lengths are never negative, so this subtraction cannot overflow.
            return lhs.length - rhs.length;
        }
    };

    private final List<byte[]> mBuffersByLastUse = new LinkedList<byte[]>();
    private final List<byte[]> mBuffersBySize = new ArrayList<byte[]>(64);
    private final int mSizeLimit;
    private int mCurrentSize = 0;

    public ByteArrayPool(int sizeLimit) {
        mSizeLimit = sizeLimit;
    }

    /**
     * A pooled buffer of at least len bytes, or a new one.
     */
    public synchronized byte[] getBuf(int len) {
        for (int i = 0; i < mBuffersBySize.size(); i++) {
            final byte[] buf = mBuffersBySize.get(i);
            if (buf.length >= len) {
                mCurrentSize -= buf.length;
                mBuffersBySize.remove(i);
                // Arrays compare by identity, so exactly this buffer leaves the other list.
                mBuffersByLastUse.remove(buf);
                return buf;
            }
        }
        // A negative length gets an empty array instead of throwing.
        return new byte[Math.max(len, 0)];
    }

    /**
     * Null and buffers over the limit are ignored.
     */
    public synchronized void returnBuf(byte[] buf) {
        if (buf == null || buf.length > mSizeLimit)
            return;
        mBuffersByLastUse.add(buf);
        int pos = Collections.binarySearch(mBuffersBySize, buf, BUF_COMPARATOR);
        if (pos < 0)
            pos = -pos - 1;
        mBuffersBySize.add(pos, buf);
        mCurrentSize += buf.length;
        // The new buffer is at most the limit, so eviction stops at the latest once only it
        // remains.
        while (mCurrentSize > mSizeLimit) {
            final byte[] oldest = mBuffersByLastUse.remove(0);
            mBuffersBySize.remove(oldest);
            mCurrentSize -= oldest.length;
        }
    }
}
