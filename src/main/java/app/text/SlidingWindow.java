/*
 * Circular byte buffer: bytes come in from a BitReader, from single writes or as back-references,
 * and copyTo hands out the oldest ones not yet taken. filled counts those pending bytes, and
 * writePos is where the next byte goes.
 */
package app.text;

public class SlidingWindow {
    public byte[] buffer = null;
    public int size, mask;
    public int filled = 0;
    public int writePos = 0;

    /**
     * Index wrapping uses & mask, so windowSize must be a power of two; otherwise wrapped indices
     * skip slots.
     */
    public SlidingWindow(int windowSize) {
        this.size = windowSize;
        this.mask = windowSize - 1;
        this.buffer = new byte[windowSize];
    }

    /**
     * Reads at most maxBytes, further limited by free space and by src.available(). A run crossing
     * the buffer end is split into two reads: with size 8, writePos 6 and 5 bytes, 2 go to slots 6
     * to 7 and 3 to slots 0 to 2, and writePos ends at 3.
     */
    public int fillFrom(final BitReader src, int maxBytes) {
        int space = size - filled;
        if (space < maxBytes) maxBytes = space;
        if (src.available() < maxBytes) maxBytes = src.available();
        int remain = size - writePos;
        if (maxBytes > remain) {
            int n = src.read(buffer, writePos, remain);
            // The wrapped part is read only when the first read filled up to the end of the
            // buffer.
            if (n == remain) n += src.read(buffer, 0, maxBytes - remain);
            writePos = (writePos + n) & mask;
            filled += n;
            return n;
        }
        int n = src.read(buffer, writePos, maxBytes);
        writePos = (writePos + n) & mask;
        filled += n;
        return n;
    }

    public void write(int b) {
        buffer[writePos] = (byte) b;
        writePos = (writePos + 1) & mask;
        filled++;
    }

    /** Appends length bytes copied from distance bytes back. */
    public void repeat(int length, int distance) {
        // Copying one byte at a time lets the source overlap what is being written: distance 1
        // with length 4 repeats the last byte four times.
        int from = (writePos - distance) & mask;
        filled += length;
        while (length-- > 0) {
            buffer[writePos] = buffer[from];
            writePos = (writePos + 1) & mask;
            from = (from + 1) & mask;
        }
    }

    public int free() {
        return size - filled;
    }

    /** Moves up to length of the bytes not yet taken out into target. */
    public int copyTo(byte[] target, int offset, int length) {
        int n = Math.min(length, filled);
        // Pending bytes end just before writePos, so they start filled bytes behind it.
        int from = (writePos - filled) & mask;
        for (int i = 0; i < n; i++) {
            target[offset + i] = buffer[(from + i) & mask];
        }
        filled -= n;
        return n;
    }
}
