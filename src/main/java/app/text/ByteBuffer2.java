package app.text;

/** A growing byte buffer: bytes are appended at the end and taken from the front. */
public class ByteBuffer2 {
    public byte[] buffer;
    /** The number of bytes held. */
    public int copied;

    public ByteBuffer2(int capacity) {
        buffer = new byte[capacity];
    }

    public void writeBytes(byte[] data, int offset, int length) {
        if (copied + length > buffer.length) {
            buffer = java.util.Arrays.copyOf(buffer, Math.max(buffer.length * 2, copied + length));
        }
        System.arraycopy(data, offset, buffer, copied, length);
        copied += length;
    }

    /** Removes length bytes at offset, moving the rest down. */
    public void deleteRange(int offset, int length) {
        length = Math.min(length, copied - offset);
        System.arraycopy(buffer, offset + length, buffer, offset, copied - offset - length);
        copied -= length;
    }

    /** Holds length bytes of data from offset instead of what it held. */
    public void setContent(byte[] data, int offset, int length) {
        buffer = java.util.Arrays.copyOfRange(data, offset, offset + length);
        copied = length;
    }

    public void setContent(byte[] data) {
        setContent(data, 0, data.length);
    }

    /** The bytes from start to end. */
    public byte[] copyRange(int start, int end) {
        return java.util.Arrays.copyOfRange(buffer, start, end);
    }

    public byte[] toByteArray() {
        return copyRange(0, copied);
    }
}
