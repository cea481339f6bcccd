/*
 * Declares a byte destination that takes bytes from a Buffer through write, plus flush, close and
 * a Timeout accessor.
 */
package app.bytes;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public interface Sink extends Closeable, Flushable
{
    void write(Buffer buffer, long byteCount)
            throws IOException;

    @Override
    void flush()
            throws IOException;

    Timeout timeout();

    @Override
    void close()
            throws IOException;
}
