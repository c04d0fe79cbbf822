package app.text;

import java.util.Arrays;

/**
 * Byte helpers of the library.
 */
public class ByteAccumulator {

    /** True when both arrays hold the same bytes (two nulls are equal). */
    public static boolean contentEquals(byte[] first, byte[] second) {
        return Arrays.equals(first, second);
    }
}
