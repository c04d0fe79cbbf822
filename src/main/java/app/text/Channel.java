package app.text;

/** A byte channel, written from its callers: what is sent to it, or written to its buffer, is kept in the buffer. */
public class Channel {
    public DataBuffer buffer = new DataBuffer();

    public void send(byte[] data) {
        buffer.write(data);
    }

    /** Empties the buffer (nts.Compressor's reset). */
    public void clear() {
        buffer = new DataBuffer();
    }
}
