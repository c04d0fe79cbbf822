package app.text;

/** The certificate type CertKeyStore hands to the records of a chain (as CertType.X509). */
public final class BaseRecord2 {
    public static final byte[] TYPE_CERT = CertType.X509;

    private BaseRecord2() {
    }
}
