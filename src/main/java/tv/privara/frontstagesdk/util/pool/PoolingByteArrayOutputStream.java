/*
 * A ByteArrayOutputStream whose backing array comes from a ByteArrayPool and goes back to it. Each
 * write first ensures capacity through expand, so growth swaps in a pooled array instead of the
 * superclass allocating one. close and finalize hand the current array back to the pool.
 */
package tv.privara.frontstagesdk.util.pool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PoolingByteArrayOutputStream extends ByteArrayOutputStream {

    private static final int DEFAULT_SIZE = 256;

    private final ByteArrayPool mPool;

    public PoolingByteArrayOutputStream(ByteArrayPool pool) {
        this(pool, DEFAULT_SIZE);
    }

    public PoolingByteArrayOutputStream(ByteArrayPool pool, int size) {
        mPool = pool;
        // The request is never below 256 bytes, so asking for 64 still requests a 256-byte array.
        buf = mPool.getBuf(Math.max(size, DEFAULT_SIZE));
    }

    /** {@inheritDoc} */
    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        expand(len);
        super.write(buffer, offset, len);
    }

    /** {@inheritDoc} */
    @Override
    public synchronized void write(int oneByte) {
        expand(1);
        super.write(oneByte);
    }

    /** {@inheritDoc} */
    @Override
    public void close() throws IOException {
        mPool.returnBuf(buf);
        buf = null;
        super.close();
    }

    @SuppressWarnings("CheckStyle")
    @Override
    public void finalize() {
        mPool.returnBuf(buf);
    }

    private void expand(int i) {
        /* Can the buffer handle @i more bytes, if not expand it */
        if (count + i <= buf.length) {
            return;
        }

        // The needed length is doubled. With count 250 and 10 more bytes, a 520-byte array is
        // requested, the 250 used bytes are copied into it, and the old array is returned to the
        // pool.
        byte[] newBuf = mPool.getBuf((count + i) * 2);
        System.arraycopy(buf, 0, newBuf, 0, count);
        mPool.returnBuf(buf);
        buf = newBuf;
    }
}
