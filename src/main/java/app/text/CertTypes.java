package app.text;

/** Constants of the certificate records and the entry sink, written from their callers. */
public final class CertTypes {

    public static final byte[] EMPTY = new byte[0];
    public static final byte[] EMPTY_BYTES = EMPTY;
    /** The certificate type CertKeyStore gives the records of a chain (as CertType.X509). */
    public static final byte[] DEFAULT_TYPE = CertType.X509;

    private CertTypes() {
    }

    /** Ends each line an entry sink writes (EntrySink.log drops it again). */
    public static String lineSuffix() {
        return "\r\n";
    }
}
