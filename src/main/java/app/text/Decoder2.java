package app.text;

/** The stream pump's byte queue (BlockCipherMode2): bytes written at the end of buffer. */
public class Decoder2 {

    public ByteBuffer2 buffer = new ByteBuffer2(0);

    public void clear() {
        buffer = new ByteBuffer2(0);
    }

    public void write(byte[] data, int length) {
        buffer.writeBytes(data, 0, length);
    }

    public void write(byte[] data) {
        write(data, data.length);
    }

    /** Text of one byte per character, as ByteBuilder holds it. */
    public void write(String text) {
        write(ByteBuilder.toBytes(text));
    }
}
