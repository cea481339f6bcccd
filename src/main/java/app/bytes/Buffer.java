package app.bytes;

/**
 * A byte buffer held as a circular list of segments, head first; size is the byte count.
 */
public final class Buffer
{
    Segment head;
    long size;
}
