/*
 * Presents the first byteCount bytes of a Buffer's segment chain as a ByteString without copying
 * them, by keeping each segment's data array plus a directory of offsets. getByte and both
 * rangeEquals overloads binary-search the directory to find the segment holding a position.
 * hashCode, toByteArray and writeTo walk the segments in order. The text and transform operations
 * first flatten everything into one contiguous ByteString.
 */
package app.bytes;

import java.util.Arrays;

final class SegmentedByteString extends ByteString
{
    /**
     * One entry per segment: the buffer segment's own backing array, assigned directly rather than
     * copied.
     */
    final transient byte[][] segments;
    /**
     * Two halves of segments.length entries each: index i holds the cumulative end offset of
     * segment i within this string, and index segments.length + i holds where segment i's bytes
     * start inside segments[i]; segments of 3 and 5 bytes starting at 0 and 10 give [3, 8, 0, 10].
     */
    final transient int[] directory;

    SegmentedByteString(Buffer buffer, int byteCount)
    {
        super(null);
        // Fails unless byteCount fits within the buffer's size, so neither walk below runs past
        // the chain.
        Util.checkOffsetAndCount(buffer.size, 0, byteCount);
        Segment s = buffer.head;
        int segmentCount = 0;
        int offset = 0;
        // First pass only counts how many segments cover byteCount, so both arrays can be sized
        // exactly.
        while (offset < byteCount)
        {
            // An empty segment would add nothing to offset, so none may appear in this range.
            if (s.limit == s.pos)
                throw new AssertionError("s.limit == s.pos");
            offset += s.limit - s.pos;
            segmentCount++;
            s = s.next;
        }

        segments = new byte[segmentCount][];
        directory = new int[segmentCount * 2];
        offset = 0;
        segmentCount = 0;
        s = buffer.head;
        while (offset < byteCount)
        {
            segments[segmentCount] = s.data;
            offset += s.limit - s.pos;
            // The last segment may hold more bytes than needed; its end offset is clamped so
            // size() equals byteCount.
            if (offset > byteCount)
            {
                offset = byteCount;
            }

            directory[segmentCount] = offset;
            directory[segments.length + segmentCount] = s.pos;
            // Flags the segment as shared because this string now references its data array.
            s.shared = true;
            segmentCount++;
            s = s.next;
        }
    }

    private int segmentIndex(int pos)
    {
        // Searching for pos + 1 among the end offsets finds the first segment whose end exceeds
        // pos; with ends [3, 8], pos 2 matches index 0, while pos 3 misses with insertion point 1.
        int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
        // binarySearch returns -(insertion point)-1 on a miss, and ~i turns that back into the
        // insertion point.
        return i < 0 ? ~i : i;
    }

    /**
     * Copies all bytes into a contiguous ByteString, so every method that delegates through it
     * pays a full copy on each call.
     */
    private ByteString asByteString()
    {
        return new ByteString(toByteArray());
    }

    @Override
    public String toBase64()
    {
        return asByteString().toBase64();
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this)
            return true;
        if (o instanceof ByteString)
        {
            ByteString that = (ByteString) o;
            return (that.size() == size()) && (rangeEquals(0, that, 0, size()));
        }
        return false;
    }

    @Override
    public byte getByte(int pos)
    {
        // Rejects any pos outside 0 to size() - 1 before indexing.
        Util.checkOffsetAndCount(directory[segments.length - 1], pos, 1L);
        int segment = segmentIndex(pos);
        int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
        int segmentPos = directory[segments.length + segment];
        // With ends [3, 8] and segment 1 starting at 10, pos 5 reads segments[1][5 - 3 + 10], that
        // is index 12.
        return segments[segment][pos - segmentOffset + segmentPos];
    }

    @Override
    public int hashCode()
    {
        // A nonzero cached hash is returned directly; a computed hash of zero is recomputed on
        // every call.
        int result = hash;
        if (result != 0)
            return result;

        result = 1;
        int segmentOffset = 0;
        int s = 0;
        int segmentCount = segments.length;
        while (s < segmentCount)
        {
            byte[] segment = segments[s];
            int segmentPos = directory[segmentCount + s];
            int nextSegmentOffset = directory[s];
            int segmentSize = nextSegmentOffset - segmentOffset;
            int i = segmentPos;
            for (int limit = segmentPos + segmentSize; i < limit; i++)
            {
                // Same 31-based formula as Arrays.hashCode over toByteArray(), so equal content
                // hashes alike however it is segmented.
                result = 31 * result + segment[i];
            }

            segmentOffset = nextSegmentOffset;
            s++;
        }
        hash = result;
        return result;
    }

    @Override
    public String toHex()
    {
        return asByteString().toHex();
    }

    @Override
    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount)
    {
        // Returns false rather than throwing when the range does not fit in this string; other's
        // bounds are checked by its own rangeEquals.
        if ((offset < 0) || (offset > size() - byteCount))
            return false;
        int s = segmentIndex(offset);
        while (byteCount > 0)
        {
            int segmentOffset = s == 0 ? 0 : directory[s - 1];
            int segmentSize = directory[s] - segmentOffset;
            // The first step covers the current segment from offset onward, and later steps start
            // at a segment's beginning; each is capped by the bytes still to compare.
            int stepSize = Math.min(byteCount, segmentSize - (offset - segmentOffset));
            int segmentPos = offset - segmentOffset + directory[segments.length + s];
            // Calls the byte-array overload on other, so each segment slice is compared without
            // flattening this string.
            if (!other.rangeEquals(otherOffset, segments[s], segmentPos, stepSize))
                return false;
            offset += stepSize;
            otherOffset += stepSize;
            byteCount -= stepSize;
            s++;
        }
        return true;
    }

    @Override
    public ByteString toAsciiLowercase()
    {
        return asByteString().toAsciiLowercase();
    }

    @Override
    public ByteString toAsciiUppercase()
    {
        return asByteString().toAsciiUppercase();
    }

    @Override
    public int size()
    {
        return directory[segments.length - 1];
    }

    @Override
    public ByteString reverse()
    {
        return asByteString().reverse();
    }

    @Override
    public byte[] toByteArray()
    {
        // directory[segments.length - 1] is the total size.
        byte[] result = new byte[directory[segments.length - 1]];
        int resultPos = 0;
        int s = 0;
        int segmentCount = segments.length;
        while (s < segmentCount)
        {
            int segmentPos = directory[segmentCount + s];
            int nextSegmentOffset = directory[s];
            // resultPos equals the previous segment's end offset, so the difference is this
            // segment's length.
            int segmentSize = nextSegmentOffset - resultPos;
            System.arraycopy(segments[s], segmentPos, result, resultPos, segmentSize);
            resultPos = nextSegmentOffset;
            s++;
        }
        return result;
    }

    @Override
    public String utf8()
    {
        return asByteString().utf8();
    }

    @Override
    public String toString()
    {
        return asByteString().toString();
    }

    @Override
    public ByteString substring(int beginIndex, int endIndex)
    {
        return asByteString().substring(beginIndex, endIndex);
    }

    @Override
    void writeTo(Buffer buffer)
    {
        int s = 0;
        int segmentOffset = 0;
        int segmentCount = segments.length;
        while (s < segmentCount)
        {
            int segmentPos = directory[segmentCount + s];
            int nextSegmentOffset = directory[s];
            // Wraps the existing array slice in a new Segment instead of copying its bytes.
            Segment segment = new Segment(segments[s], segmentPos, segmentPos + nextSegmentOffset - segmentOffset, true, false);

            // An empty buffer gets a one-element circular list; otherwise head.prev is the tail,
            // so push appends at the end.
            if (buffer.head == null)
            {
                segment.prev = segment;
                segment.next = segment;
                buffer.head = segment;
            } else
            {
                buffer.head.prev.push(segment);
            }

            segmentOffset = nextSegmentOffset;
            s++;
        }
        // After the loop segmentOffset equals this string's size, the number of bytes appended.
        buffer.size += segmentOffset;
    }

    @Override
    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount)
    {
        // Checks the ranges in both this string and the array up front, returning false when
        // either does not fit.
        if ((offset < 0) || (offset > size() - byteCount) || (otherOffset < 0) || (otherOffset > other.length - byteCount))
            return false;
        int s = segmentIndex(offset);
        while (byteCount > 0)
        {
            int segmentOffset = s == 0 ? 0 : directory[s - 1];
            int segmentSize = directory[s] - segmentOffset;
            int stepSize = Math.min(byteCount, segmentSize - (offset - segmentOffset));
            int segmentPos = offset - segmentOffset + directory[segments.length + s];
            if (!Util.arrayRangeEquals(segments[s], segmentPos, other, otherOffset, stepSize))
                return false;
            offset += stepSize;
            otherOffset += stepSize;
            byteCount -= stepSize;
            s++;
        }
        return true;
    }
}
