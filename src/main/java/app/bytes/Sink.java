package app.bytes;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * Byte destination that can be flushed and closed, with its own Timeout.
 */
public abstract interface Sink extends Closeable, Flushable
{
    public abstract void write(Buffer2 buffer, long byteCount)
            throws IOException;

    @Override
    public abstract void flush()
            throws IOException;

    public abstract Timeout timeout();

    @Override
    public abstract void close()
            throws IOException;
}
