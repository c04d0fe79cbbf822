package app.text;

public class SlidingWindow {
    public byte[] buffer = null;
    public int size, mask;
    public int filled = 0;
    public int writePos = 0;

    public SlidingWindow(int windowSize) {
        this.size = windowSize;
        this.mask = windowSize - 1;
        this.buffer = new byte[windowSize];
    }

    public int fillFrom(final BitBuffer2 src, int maxBytes) {
        int space = size - filled;
        if (space < maxBytes) maxBytes = space;
        if (src.available() < maxBytes) maxBytes = src.available();
        int remain = size - writePos;
        if (maxBytes > remain) {
            int n = src.read(buffer, writePos, remain);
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
}
