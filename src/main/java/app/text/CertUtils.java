package app.text;

import java.security.cert.X509Certificate;
import nts.CertRecord;

/** Certificate helpers of CertKeyStore's chain building, written from its calls (the JDK does the work). */
public final class CertUtils {

    private CertUtils() {
    }

    public static String encodeName(String name) {
        return CertUtil.formatName(name);
    }

    /**
     * True when the certificate (its TBS part as CertChain read it) was signed by the key of the
     * issuer's record; the algorithm and subject name are the certificate's own.
     */
    public static boolean verifyRecord(String algorithm, String subject, CertChain.Tbs details, CertRecord issuer)
            throws CryptoException {
        try {
            details.x509.verify(issuer.getPublicKey());
            return true;
        } catch (java.security.SignatureException | java.security.InvalidKeyException e) {
            return false;
        } catch (Exception e) {
            throw new CryptoException(null, 272, BerException.describe(e));
        }
    }

    public static X509Certificate decodeCertificate(byte[] data) {
        return CertCodec.decodeCert(AliasUtil.normalize(data));
    }
}
