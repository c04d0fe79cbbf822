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

    /** The parts LicenseParser reads: signedData.content.info.keyInfo.bytes (the public key bits) and header.encoded (the subject name). */
    public Signed signedData;

    public static class Signed {
        public Content content = new Content();
    }

    public static class Content {
        public KeyInfo info = new KeyInfo();
        public NameHeader header = new NameHeader();
    }

    public static class KeyInfo {
        public KeyBits keyInfo = new KeyBits();
    }

    public static class NameHeader {
        public byte[] encoded = Defaults.emptyBytes;
    }

    /** Reads the DER certificate with its signed parts. */
    public void parse(byte[] der) {
        load(der);
        signedData = new Signed();
        nts.BitWriter spki = new nts.BitWriter(x509.getPublicKey().getEncoded());
        spki.parseChildren();
        nts.DerObject bits = new nts.DerObject();
        bits.tag = 3;
        bits.decode(spki.getChild(1).data);
        signedData.content.info.keyInfo.bytes = AliasUtil.copyRange(bits.value, 1, bits.value.length - 1);
        signedData.content.header.encoded = x509.getSubjectX500Principal().getEncoded();
    }
}
