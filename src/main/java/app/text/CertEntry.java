package app.text;

/**
 * One certificate of a CertKeyStore, written from its callers (findCertificate, buildChain,
 * writeEntries): the certificate (the loader sets certificate and cert, one object under the
 * two names the callers read), its hex digests computed on demand, and its label and source.
 */
public class CertEntry {
    public Certificate3 certificate;
    public Certificate3 cert;
    public String md5Hex = "";
    public String sha1Hex = "";
    public String sha256Hex = "";
    public String label = "";
    public String sourceName = "";
    public boolean disabled;
}
