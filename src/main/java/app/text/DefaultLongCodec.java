/*
 * Writes and reads unsigned big-endian integers spread over a byte range, with each method undoing
 * the other for the low bytes*8 bits.
 */
package app.text;

/**
 * The plain LongCodec: numbers of 1 to 8 bytes, most significant byte first.
 */
public class DefaultLongCodec extends LongCodec {

    @Override
    public void encodeLong(long value, byte[] buffer, int index, int bytes) {
        // Fills from the last byte backwards, so value 0x0102 with bytes 2 gives {0x01, 0x02};
        // bits above bytes*8 are dropped.
        for (int i = index + bytes - 1; i >= index; i--) {
            buffer[i] = (byte) value;
            value >>>= 8;
        }
    }

    @Override
    public long decodeLong(byte[] buffer, int index, int bytes) {
        long value = 0;
        for (int i = index; i < index + bytes; i++) {
            // The 0xFF mask stops sign extension; with 8 bytes of 0xFF the result reads back as
            // -1.
            value = (value << 8) | (buffer[i] & 0xFF);
        }
        return value;
    }
}
