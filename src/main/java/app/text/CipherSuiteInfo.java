package app.text;

/**
 * The negotiated cipher suite as CipherEngine reads it: its PRF (protocolMode: 0 the TLS 1.0 MD5/SHA-1 PRF, 1 SHA-256,
 * 2 SHA-384), whether the key exchange is RSA, and the bulk key and IV applied to it. Written from its callers.
 */
public class CipherSuiteInfo {
    public int protocolMode;
    public boolean rsaKeyExchange;
    public byte[] key;
    public byte[] iv;

    public boolean usesRsa() {
        return rsaKeyExchange;
    }

    public void apply(byte[] key, byte[] iv) {
        this.key = key;
        this.iv = iv;
    }
}
