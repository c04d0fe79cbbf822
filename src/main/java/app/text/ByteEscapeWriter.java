package app.text;

/**
 * The component a TLS layer (EncodedStrings) works for: it is shown each peer certificate with the trust
 * managers' verdict and may accept or refuse it (accept[0]). SocketSession implements it. Written from its callers.
 */
public interface ByteEscapeWriter {
    void onCertificateCheck(byte[] certificate, String subject, String issuer, String status, boolean[] accept);
}
