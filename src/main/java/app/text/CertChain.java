package app.text;

import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * A parsed X.509 certificate as the certificate stores read it (CertKeyStore, ArchiveLoader),
 * written from their callers. The DER is handed to the JDK's CertificateFactory; the fields the
 * stores walk (certificate/certData/content/info: one certificate body under the names each caller
 * uses; its tbs/details, validity, keys, names and extensions) are filled from it.
 * As an ASN.1 element (SequenceNode's SET OF certificates) it reads and writes the Certificate SEQUENCE.
 */
public class CertChain extends nts.DerObject {

    {
        tag = 48;
    }

    public byte[] der = Defaults.emptyBytes;
    public X509Certificate x509;
    public Body certificate;
    public Body certData;
    public Body content;
    public Body info;

    public CertChain() {
    }

    public CertChain(byte[] der) {
        load(der);
    }

    /** Parses the DER certificate and fills the fields. */
    public void load(byte[] data) {
        der = AliasUtil.copyBytes(data);
        x509 = CertCodec.decodeCert(der);
        Body body = new Body();
        body.source = this;
        Tbs tbs = body.tbs;
        tbs.x509 = x509;
        tbs.subject.name = x509.getSubjectX500Principal().getName();
        tbs.issuer.name = x509.getIssuerX500Principal().getName();
        tbs.publicKey.bytes = x509.getPublicKey().getEncoded();
        tbs.keyInfo = new WrappedKeyReader();
        try {
            tbs.keyInfo.parse(tbs.publicKey.bytes, 0);
        } catch (RuntimeException e) {
            // the key algorithm names it compares with are hidden strings: the key stays unread
        }
        tbs.validity.notBefore = Time.of(x509.getNotBefore());
        tbs.validity.notAfter = Time.of(x509.getNotAfter());
        tbs.publicKey.keyBits = tbs.publicKey.keyData = tbs.publicKey.bytes;
        tbs.extensions.keyUsage = bitsOf(x509.getKeyUsage());
        tbs.extensions.extensionList = tbs.extensions.keyUsage;
        tbs.extensions.encoded = extensionsOf(x509);
        tbs.extensions.present = tbs.extensions.encoded.length > 0;
        body.sigAlg.algDetails.algName = x509.getSigAlgOID();
        body.store.name = x509.getSigAlgName();
        body.serialHolder.serial.value = x509.getSerialNumber().toByteArray();
        body.details = tbs;
        certificate = certData = content = info = body;
    }

    /** The Extensions SEQUENCE of the certificate's TBS part ([3] EXPLICIT), or no bytes. */
    private static byte[] extensionsOf(X509Certificate c) {
        try {
            nts.BitWriter tbs = new nts.BitWriter(c.getTBSCertificate());
            tbs.parseRecursive();
            nts.BitWriter tagged = tbs.findChildByTag(163);
            return tagged == null ? Defaults.emptyBytes : tagged.getChild(0).data;
        } catch (Exception e) {
            return Defaults.emptyBytes;
        }
    }

    /** Key usage flags packed as the bits of a BIT STRING's content (first flag = top bit). */
    private static byte[] bitsOf(boolean[] flags) {
        if (flags == null) {
            return Defaults.emptyBytes;
        }
        byte[] out = new byte[(flags.length + 7) / 8];
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
                out[i / 8] |= (byte) (0x80 >> (i % 8));
            }
        }
        return out;
    }

    /** The element is read: its DER goes to the JDK as a certificate. */
    @Override
    public void onEnd() {
        nts.BitWriter w = new nts.BitWriter();
        w.writeTagged(value, tag);
        load(w.encode().data);
    }

    @Override
    public void writeTo(nts.BitWriter writer) {
        writer.writeRaw(der);
    }

    @Override
    public byte[] encode() {
        return der;
    }

    public byte[] getEncoded() {
        return der;
    }

    public byte[] encoded() {
        return der;
    }

    /** The serial number's bytes. */
    public byte[] getSerial() {
        return info.serialHolder.serial.value;
    }

    public static class Body {
        public Tbs tbs = new Tbs();
        public Tbs details;
        public SigAlg sigAlg = new SigAlg();
        public SerialHolder serialHolder = new SerialHolder();
        public Name store = new Name();
        public CertChain source;
    }

    public static class Tbs {
        public X509Certificate x509;
        public Name subject = new Name();
        public Name issuer = new Name();
        public KeyBits publicKey = new KeyBits();
        public KeyBits publicKeyInfo = publicKey;
        public WrappedKeyReader keyInfo;
        public SubjectKey subjectKey = new SubjectKey();
        public Validity validity = new Validity();
        public Extensions extensions = new Extensions();

        public String getName() {
            return subject.name;
        }
    }

    public static class Name {
        public String name = "";
    }

    public static class KeyBits {
        public byte[] bytes = Defaults.emptyBytes;
        public byte[] keyBits;
        public byte[] keyData;

        KeyBits() {
        }
    }

    public static class SubjectKey {
        public Object algorithm = new AlgorithmId();
    }

    public static class Validity {
        public HexEncoder notBefore = new HexEncoder();
        public HexEncoder notAfter = new HexEncoder();
    }

    public static class Extensions {
        public boolean present;
        public byte[] encoded = Defaults.emptyBytes;
        public byte[] keyUsage = Defaults.emptyBytes;
        public byte[] extensionList = Defaults.emptyBytes;
    }

    public static class SigAlg {
        public AlgDetails algDetails = new AlgDetails();
    }

    public static class AlgDetails {
        public String algName = "";
    }

    public static class SerialHolder {
        public Serial serial = new Serial();
    }

    public static class Serial {
        public byte[] value = Defaults.emptyBytes;
    }

    /** A certificate time: its text as the certificate holds it (GeneralizedTime form). */
    static final class Time {
        static HexEncoder of(Date date) {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            HexEncoder t = new HexEncoder();
            t.raw = t.value = AliasUtil.stringToBytes(f.format(date));
            t.text = true;
            return t;
        }
    }
}
