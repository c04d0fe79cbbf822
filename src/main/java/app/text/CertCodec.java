package app.text;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;
import nts.CertRecord;
import nts.DocumentInfo;

/**
 * Certificate helpers of the key stores and the chain validator, written from their callers.
 * Certificates and key stores are handed on to the JDK (CertificateFactory, KeyStore, MessageDigest).
 */
public final class CertCodec {

    /** Put before the messages of key errors. */
    public static final String errorPrefix = "";

    private CertCodec() {
    }

    /** True when both arrays hold the same bytes. */
    public static boolean bytesEqual(byte[] first, byte[] second) {
        return AliasUtil.equalBytes(first, second);
    }

    public static boolean sameBytes(byte[] first, byte[] second) {
        return AliasUtil.equalBytes(first, second);
    }

    /** Parses a DER (or PEM) X.509 certificate. */
    public static X509Certificate decodeCert(byte[] encoded) {
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(encoded));
        } catch (Exception e) {
            throw new BerException(e, 271);
        }
    }

    public static X509Certificate parseCertificate(byte[] encoded) {
        return decodeCert(encoded);
    }

    /** A distinguished name with the blanks around its separators dropped, for comparing names. */
    public static String normalizeName(String name) {
        StringBuilder sb = new StringBuilder(name.length());
        String[] parts = name.split(",");
        for (int i = 0; i < parts.length; i++) {
            String[] pair = parts[i].split("=", 2);
            if (i > 0) {
                sb.append(',');
            }
            sb.append(pair[0].trim());
            if (pair.length > 1) {
                sb.append('=').append(pair[1].trim());
            }
        }
        return sb.toString();
    }

    /** The digest of {@code data} by the platform's algorithm name, in upper-case hex. */
    public static String digest(String algorithm, byte[] data) {
        try {
            return AliasUtil.toHex(MessageDigest.getInstance(algorithm).digest(data));
        } catch (Exception e) {
            throw new BerException(e, 272);
        }
    }

    public static String computeDigest(String algorithm, byte[] data) {
        return digest(algorithm, data);
    }

    /** An empty key store of the given type name, or of the platform's default type when none is named. */
    public static KeyStore createStore(int format, String type) throws Exception {
        return KeyStore.getInstance(AliasUtil.isEmpty(type) ? KeyStore.getDefaultType() : type);
    }

    public static byte[] readFile(String path) {
        try {
            return Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            throw new BerException(e, 271);
        }
    }

    /** Key usage names and their bits (CertRecord.setKeyUsage); the names are hidden strings: none is known. */
    public static final String[] FLAG_NAMES = new String[0];
    public static final int[] FLAG_VALUES = new int[0];
    public static final int[] CODES = FLAG_VALUES;

    /** A certificate time's text (GeneralizedTime when {@code generalized}, else UTCTime) as a date. */
    public static Date parseDate(byte[] raw, boolean generalized) {
        SimpleDateFormat format = new SimpleDateFormat(generalized ? "yyyyMMddHHmmss'Z'" : "yyMMddHHmmss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (!generalized) {
            // UTCTime years run from 1950 to 2049 (1950-01-01T00:00:00Z).
            format.set2DigitYearStart(new Date(-631152000000L));
        }
        try {
            return format.parse(AliasUtil.toText(raw));
        } catch (ParseException e) {
            throw new BerException(e, 271);
        }
    }

    /** The records of the certificates a chain text holds (one base64 certificate a line). */
    public static void decode(CertRecord record, String chain, Vector children) {
        String[] lines = chain.split("\\n");
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].trim().length() > 0) {
                children.add(new CertRecord(9, AliasUtil.stringToBytes(lines[i].trim()), "", "", CertType.X509, ""));
            }
        }
    }

    /** Reads a private key given as base64 PKCS#8 text into the document's store. */
    public static void storeDocument(StoreInfo store, String key) {
        store.load(AliasUtil.normalize(AliasUtil.stringToBytes(key)));
    }

    /** Keeps a private key given as base64 PKCS#8 text in the key document. */
    public static void bindDocument(DocumentInfo document, String key) {
        document.storeEntry(AliasUtil.normalize(AliasUtil.stringToBytes(key)));
    }

    public static byte[] encodeBytes(byte[] data) {
        return AliasUtil.normalize(data);
    }

    public static String formatHex(byte[] data, boolean upperCase, boolean spaced) {
        return CertUtil.formatBytes(data, upperCase, spaced);
    }

    /** A serial number's hex text (its content bytes as a positive number). */
    public static String serialText(byte[] serial) {
        return new java.math.BigInteger(1, serial).toString(16);
    }

    /** Checks that each element (CertificateChain) is an X.509 certificate. */
    public static void validate(Vector certificates) {
        for (int i = 0; i < certificates.size(); i++) {
            decodeCert(((nts.DerObject) certificates.get(i)).encode());
        }
    }

    /** Adds the records of the certificates of a record's chain and of a further document given as text (CertRecord.select). */
    public static void parseCertificates(CertRecord record, String text, Vector list) {
        CertRecord[] found = record.select(text);
        if (found != null) {
            list.addAll(java.util.Arrays.asList(found));
        }
    }

    /**
     * Checks a certificate record against a trust store with CertChainValidator (SslContextManager re-checks a chain
     * the trust managers refused): 0 when it chains to a trusted issuer, else the validator's status; issuer[0] and
     * subject[0] take the names it read. The validator builds the chain from its own trust store; trustStore is handed
     * on to it, the chain's other certificates and the remaining arguments are not read.
     */
    public static int verify(CertRecord record, Vector chain, String trustStore, String host, String usage, int depth,
            String policy, String purpose, String[] issuer, String[] subject, int flags, boolean strict, String code) {
        CertChainValidator validator = new CertChainValidator();
        int status = validator.encode(record, trustStore, flags, code);
        issuer[0] = validator.issuerDn;
        subject[0] = validator.subjectDn;
        return status;
    }

    // LicenseParser's helpers.

    public static boolean sameBytes(String first, String second) {
        return first.equals(second);
    }

    /** The text of an X.500 Name as read. */
    public static String readCertName(ContentDecoder name, boolean reverse, boolean multiLine) {
        return new javax.security.auth.x500.X500Principal(name.encode()).getName();
    }

    /** The text of a certificate's subject name (Certificate3.signedData.content.header). */
    public static String decodeVersion(byte[] encodedName) {
        return new javax.security.auth.x500.X500Principal(encodedName).getName();
    }

    /** Extensions as Certificate2 values: issuer is the OID, baseUrl the value's hex text. */
    public static Vector parseCertList(Attributes extensions) {
        Vector list = new Vector();
        for (int i = 0; i < extensions.items.size(); i++) {
            nts.BitWriter extension = extensions.items.get(i);
            ObjectIdentifier oid = new ObjectIdentifier();
            oid.decode(extension.getChild(0).data);
            nts.DerObject value = new nts.DerObject();
            value.tag = 4;
            value.decode(extension.getChild(extension.childCount() - 1).data);
            Certificate2 entry = new Certificate2(oid.oidText, value.value, extension.childCount() == 3);
            entry.issuer = oid.oidText;
            entry.baseUrl = AliasUtil.toHex(value.value);
            list.add(entry);
        }
        return list;
    }

    /** Keeps a certificate's public key bits in the key document. */
    public static void loadDocument(DocumentInfo document, Certificate3.KeyInfo info) {
        document.storeEntry(info.keyInfo.bytes);
    }

    /**
     * Verifies a signature (its BIT STRING element) over the data with the signer record's public key, by the
     * platform's signature for the algorithm OID; throws code 280 when it doesn't verify.
     */
    public static void verifySignature(byte[] signature, byte[] data, String algorithmOid, CertRecord signer) throws Exception {
        nts.DerObject bits = new nts.DerObject();
        bits.tag = 3;
        bits.decode(signature);
        java.security.Signature verifier = java.security.Signature.getInstance(algorithmOid);
        verifier.initVerify(signer.getPublicKey());
        verifier.update(data);
        if (bits.value.length == 0 || !verifier.verify(AliasUtil.copyRange(bits.value, 1, bits.value.length - 1))) {
            throw new BerException(null, 280, "signature doesn't verify");
        }
    }
}
