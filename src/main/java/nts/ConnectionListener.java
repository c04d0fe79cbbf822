package nts;

import app.text.BerException;

/**
 * What the TLS handshake engine of a QUIC connection calls back (nts.Listeners implements it): handshake bytes
 * to send, data and the server's details it saw, errors and the end of the handshake. Written from its implementer.
 */
public interface ConnectionListener {
    /** Handshake bytes to send at the given encryption level. */
    void writeData(byte[] data, int offset, int length, int type, int flags);

    /** Handshake bytes received; returns how many were taken. */
    int onData(byte[] data, int offset, int length);

    void onServerInfo(String serverHost, String serverProtocol, String sessionName, int[] ciphersOid, String[] extension,
            String[] attributeName, String[] fields);

    void onCertificate(String serverHost, byte[] availableContent, String serverProtocol, String serverUri,
            String availableProtocols, boolean[] callback);

    void onException(BerException exception);

    /** The handshake finished (true) or was given up. */
    void onOpen(boolean open);

    /** Application bytes the engine decrypted. */
    void onBytes(byte[] data);
}
