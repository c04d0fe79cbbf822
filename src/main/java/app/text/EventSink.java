package app.text;

/** Receives a UdpClient's events; the library's caller hands it in. */
public interface EventSink {
    /** A datagram arrived from host:port. */
    void onDataIn(byte[] data, String host, int port);

    /** An error while receiving. */
    void onError(int code, String message);
}
