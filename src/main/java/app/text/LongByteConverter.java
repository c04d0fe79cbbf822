/*
 * A LongCodec that passes decoding and encoding of longs in a byte range straight to Constants2.
 */
package app.text;

public class LongByteConverter extends LongCodec {
    @Override
    public long decodeLong(byte[] data, int offset, int length) {
        return Constants2.decodeLong(data, offset, length);
    }

    @Override
    public void encodeLong(long value, byte[] data, int offset, int length) {
        Constants2.encodeLong(value, data, offset, length);
    }
}
