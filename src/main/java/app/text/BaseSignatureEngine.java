package app.text;

/**
 * Base of the signature verifiers, written from RsaSignatureVerifier: the allowed key sizes
 * (parameterSets: from, to, step in bits), the size of the key in use, and the check itself.
 */
public abstract class BaseSignatureEngine {
    public IntTriple[] parameterSets;
    public int keySize;

    public abstract boolean verifySignature(byte[] digest, String algorithm, byte[] signature) throws CryptoException;
}
