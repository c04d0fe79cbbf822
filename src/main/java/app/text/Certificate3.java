package app.text;

/**
 * The certificate the stores keep per entry (CertKeyStore's entries, ArchiveLoader's chain);
 * CertKeyStore hands it to the same methods as a CertChain, so it is one.
 */
public class Certificate3 extends CertChain {

    public Certificate3() {
    }

    public Certificate3(byte[] der) {
        super(der);
    }
}
