package app.text;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * A growing byte array, and byte helpers of the library.
 */
public class ByteAccumulator extends ByteArrayOutputStream {

    public ByteAccumulator() {
    }

    public ByteAccumulator(int capacity) {
        super(capacity);
    }

    public void writeByte(byte value) {
        write(value);
    }

    public void writeBytes(byte[] data) {
        write(data, 0, data.length);
    }

    /** True when both arrays hold the same bytes (two nulls are equal). */
    public static boolean contentEquals(byte[] first, byte[] second) {
        return Arrays.equals(first, second);
    }
}
