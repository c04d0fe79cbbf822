package app.text;

/**
 * KeyStoreCertStore's second match of a stored certificate against the searched bytes: the search
 * may hold the certificate in text (base64) form.
 */
public final class CertMatcher {
    private CertMatcher() {
    }

    public static boolean matches(byte[] certificate, byte[] search) {
        return search != null && search.length > 0 && AliasUtil.equalBytes(certificate, CertUtil.toFingerprint(search));
    }
}
