/*
 * Immutable byte sequence over one array, which the constructor stores without copying. Text forms
 * (UTF-8, Base64 without line breaks, lowercase hex), ASCII case changes, slices and reversal each
 * build a new instance over a new array, while writeTo hands the array itself to a Buffer as a
 * read-only shared segment. equals and both rangeEquals forms compare contents through
 * Util.arrayRangeEquals, and hashCode caches its result in hash.
 */
package app.bytes;

import android.util.Base64;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * An immutable sequence of bytes.
 */
public class ByteString implements Serializable
{
    /**
     * Lowercase hex digits, indexed by a 4-bit value from 0 to 15.
     */
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    final byte[] data;
    /**
     * Cached hashCode, where 0 means not yet computed; being transient, it returns to 0 after
     * deserialization and is computed again.
     */
    transient int hash;

    ByteString(byte[] data)
    {
        this.data = data;
    }

    public String utf8()
    {
        return new String(data, StandardCharsets.UTF_8);
    }

    public String toBase64()
    {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public String toHex()
    {
        // Each byte becomes two characters, high nibble first; for byte 0xA5 (-91), -91 >> 4 is
        // -6, and -6 & 0xf is 10, giving 'a'; -91 & 0xf is 5, so the pair is "a5".
        char[] result = new char[data.length * 2];
        int c = 0;
        for (byte b : data)
        {
            result[c++] = HEX_DIGITS[(b >> 4) & 0xf];
            result[c++] = HEX_DIGITS[b & 0xf];
        }
        return new String(result);
    }

    public ByteString toAsciiLowercase()
    {
        byte[] lower = data.clone();
        for (int i = 0; i < lower.length; i++)
        {
            // Only the ASCII letters A–Z change; other bytes, including negative non-ASCII ones,
            // are kept as they are.
            if (lower[i] >= 'A' && lower[i] <= 'Z')
                lower[i] += 'a' - 'A';
        }
        return new ByteString(lower);
    }

    public ByteString toAsciiUppercase()
    {
        byte[] upper = data.clone();
        for (int i = 0; i < upper.length; i++)
        {
            // Only a–z are shifted down by 32; every other byte is copied unchanged.
            if (upper[i] >= 'a' && upper[i] <= 'z')
                upper[i] -= 'a' - 'A';
        }
        return new ByteString(upper);
    }

    public ByteString substring(int beginIndex, int endIndex)
    {
        // Accepts 0 <= beginIndex <= endIndex <= size, so beginIndex == endIndex yields an empty
        // string.
        if (beginIndex < 0 || endIndex > data.length || endIndex < beginIndex)
            throw new IllegalArgumentException("beginIndex=" + beginIndex + " endIndex=" + endIndex + " size=" + data.length);
        // The whole range returns this instance, which is possible because the bytes never change.
        if (beginIndex == 0 && endIndex == data.length)
            return this;
        return new ByteString(Arrays.copyOfRange(data, beginIndex, endIndex));
    }

    /**
     * The bytes in reverse order.
     */
    public ByteString reverse()
    {
        byte[] reversed = new byte[data.length];
        for (int i = 0; i < data.length; i++)
        {
            // Position i takes the byte mirrored from the end, so [1, 2, 3] becomes [3, 2, 1].
            reversed[i] = data[data.length - 1 - i];
        }
        return new ByteString(reversed);
    }

    public byte getByte(int pos)
    {
        return data[pos];
    }

    public int size()
    {
        return data.length;
    }

    public byte[] toByteArray()
    {
        // A copy, so the caller cannot change this instance's bytes.
        return data.clone();
    }

    /**
     * Appends these bytes to buffer as one shared segment, without copying them.
     */
    void writeTo(Buffer buffer)
    {
        // shared is true and owner false, so per Segment's rules the buffer must not write into
        // this array, which it shares with this ByteString.
        Segment segment = new Segment(data, 0, data.length, true, false);
        // In an empty buffer the segment links to itself, forming a one-element circular list.
        if (buffer.head == null)
        {
            segment.prev = segment;
            segment.next = segment;
            buffer.head = segment;
        } else
        {
            // head.prev is the tail, so pushing after it appends at the end.
            buffer.head.prev.push(segment);
        }
        buffer.size += data.length;
    }

    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount)
    {
        // Swaps roles, so other checks its own bounds against this array.
        return other.rangeEquals(otherOffset, data, offset, byteCount);
    }

    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount)
    {
        // Each check compares offset with length - byteCount, so offset + byteCount is never
        // formed and cannot overflow int; with size 4, offset 2 and byteCount 3, the test 2 <= 1
        // fails.
        return offset >= 0 && offset <= data.length - byteCount
                && otherOffset >= 0 && otherOffset <= other.length - byteCount
                && Util.arrayRangeEquals(data, offset, other, otherOffset, byteCount);
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this)
            return true;
        // Matching sizes first means the full-length range comparison covers both strings
        // entirely.
        return o instanceof ByteString
                && ((ByteString) o).size() == data.length
                && ((ByteString) o).rangeEquals(0, data, 0, data.length);
    }

    @Override
    public int hashCode()
    {
        int result = hash;
        // Content whose true hash is 0 is recomputed on every call, and the result is still
        // correct.
        return result != 0 ? result : (hash = Arrays.hashCode(data));
    }

    @Override
    public String toString()
    {
        return "[hex=" + toHex() + "]";
    }
}
