package app.text;

import java.security.PrivateKey;

/** A certificate record's private key as CipherEngine signs with it (KeyLoader loads it). Written from its callers. */
public class CryptoKey {
    public final PrivateKey privateKey;

    public CryptoKey(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }
}
