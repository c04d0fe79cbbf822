package app.text;

import java.security.PublicKey;

/** A certificate record's public key as CipherEngine verifies with it. Written from its callers. */
public class KeyData {
    public final PublicKey publicKey;

    public KeyData(PublicKey publicKey) {
        this.publicKey = publicKey;
    }
}
