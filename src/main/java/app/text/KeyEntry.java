package app.text;

import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * A key held in a store, written from its callers: its kind (type) and its size in bits (RsaKeyParams2);
 * the certificate stores (CertKeyStore) read its public and private key and its algorithm
 * (1 RSA, 2 DSA, 3 EC as the stores' key types count them).
 */
public abstract class KeyEntry {
    public int type;
    public int algorithm;
    public PublicKey key;
    public PrivateKey privateKey;

    public abstract int getBitLength();

    /** Called once the store has read the key's digests; an entry that caches derived values drops them here. */
    public void notifyChange() {
    }
}
