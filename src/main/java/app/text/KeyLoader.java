package app.text;

import nts.CertRecord;

/** Loads the private key of a certificate record (an EC key, or a token's key) for CipherEngine. Written from its caller. */
public final class KeyLoader {
    private KeyLoader() {
    }

    public static CryptoKey loadKey(CertRecord record) {
        return new CryptoKey(record.getPrivateKey());
    }

    public static CryptoKey loadTokenKey(CertRecord record) {
        return new CryptoKey(record.getPrivateKey());
    }
}
