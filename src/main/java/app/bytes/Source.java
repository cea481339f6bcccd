/*
 * Declares a byte origin whose read fills a given Buffer and returns a long, plus close and a
 * Timeout accessor.
 */
package app.bytes;

import java.io.Closeable;
import java.io.IOException;

public interface Source extends Closeable
{
    long read(Buffer buffer, long byteCount)
            throws IOException;

    Timeout timeout();

    @Override
    void close()
            throws IOException;
}
