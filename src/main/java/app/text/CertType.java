package app.text;

/** The certificate type a store hands to a new CertRecord: X509 (no key type, the record reads the certificate alone). */
public final class CertType {
    public static final byte[] X509 = Defaults.emptyBytes;

    private CertType() {
    }
}
