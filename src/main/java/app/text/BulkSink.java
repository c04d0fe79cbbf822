package app.text;

/** Takes a connection's bytes in bulk instead of its ring buffer; the library's caller hands it in. */
public interface BulkSink {
    /** Bytes to send, handed on in place of the connection's own send. */
    void receive(byte[] data, int offset, int length, int flags);

    /** Bytes read from the socket. */
    void write(byte[] data, int offset, int length);
}
