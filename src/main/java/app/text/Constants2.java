package app.text;

/**
 * Byte helpers of the library: fixed-width big-endian (network order) numbers.
 */
public final class Constants2 {

    /** Reads a big-endian number of {@code length} bytes at {@code offset}. */
    public static long decodeLong(byte[] data, int offset, int length) {
        long value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }

    /** Writes {@code value} as a big-endian number of {@code length} bytes at {@code offset}. */
    public static void encodeLong(long value, byte[] data, int offset, int length) {
        for (int i = length - 1; i >= 0; i--) {
            data[offset + i] = (byte) value;
            value >>>= 8;
        }
    }
}
