package app.bytes;

import java.io.Closeable;
import java.io.IOException;

/**
 * Readable byte origin paired with Sink, with its own Timeout and close.
 */
public abstract interface Source extends Closeable
{
    public abstract long read(Buffer2 buffer, long byteCount)
            throws IOException;

    public abstract Timeout timeout();

    @Override
    public abstract void close()
            throws IOException;
}
