package app.text;

/** Reads bits, least significant first, from the input handed to it (the input side of inflate). */
public class BitReader {

    public byte[] window;
    public int start;
    public int end;
    public int bitBuffer;
    public int bitCount;

    public void setInput(byte[] data, int offset, int length) {
        window = data;
        start = offset;
        end = offset + length;
    }

    public boolean needsInput() {
        return start == end;
    }

    /** The next n bits (n <= 16) without consuming them, or -1 when fewer are available. */
    public int peekBits(int n) {
        if (bitCount < n) {
            if (start == end) {
                return -1;
            }
            bitBuffer |= (window[start++] & 0xFF) << bitCount;
            bitCount += 8;
            if (bitCount < n) {
                if (start == end) {
                    return -1;
                }
                bitBuffer |= (window[start++] & 0xFF) << bitCount;
                bitCount += 8;
            }
        }
        return bitBuffer & ((1 << n) - 1);
    }

    public void skipBits(int n) {
        bitBuffer >>>= n;
        bitCount -= n;
    }

    /** Reads n bits, or returns -1 (consuming nothing) when fewer are available. */
    public int readBits(int n) {
        int value = peekBits(n);
        if (value >= 0) {
            skipBits(n);
        }
        return value;
    }

    public void skipToByteBoundary() {
        bitBuffer >>>= bitCount & 7;
        bitCount &= ~7;
    }

    /** Whole bytes available: those in the bit buffer and those not yet taken from the input. */
    public int available() {
        return (bitCount >> 3) + end - start;
    }

    /** Copies byte-aligned bytes: first those in the bit buffer, then the input's. */
    public int read(byte[] target, int offset, int length) {
        int count = 0;
        while (bitCount >= 8 && count < length) {
            target[offset + count++] = (byte) bitBuffer;
            bitBuffer >>>= 8;
            bitCount -= 8;
        }
        int n = Math.min(length - count, end - start);
        System.arraycopy(window, start, target, offset + count, n);
        start += n;
        return count + n;
    }
}
