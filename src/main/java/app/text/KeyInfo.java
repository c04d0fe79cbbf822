package app.text;

/** The key size a TLS key exchange fixed (CipherEngine.getKeySize reports it first). Written from its caller. */
public class KeyInfo {
    public int keySize;
}
