package nts;

/**
 * What the TLS handshake of a QUIC connection hands on to it (nts.Listeners reads it): the client's and the server's
 * traffic secrets, the packet-protection IV, and the peer's encoded transport parameters (headerBytes, read by
 * Listeners.readHeader). Written from its callers.
 */
public class BulkSink {
    public byte[] clientKey;
    public byte[] serverKey;
    public byte[] iv;
    public byte[] headerBytes;

    public byte[] getIv() {
        return iv;
    }
}
