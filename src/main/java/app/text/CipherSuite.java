package app.text;

/**
 * The key-exchange secret turned into key material (CipherWrapper, CipherAdapter): the TLS 1.2 PRF
 * of CipherEngine's modes (1: SHA-256, 2: SHA-384; else the TLS 1.0 PRF) over label + seed + extra,
 * 48 bytes as a master secret; and the key length of a cipher named as AlgorithmCipherBuilder
 * names them.
 */
public final class CipherSuite {

    private CipherSuite() {
    }

    public static byte[] transform(int type, byte[] label, byte[] secret, byte[] seed, byte[] extra) {
        byte[] joined = KeyHolder.concatArrays(label, seed, extra);
        return type == 1 || type == 2 ? MixedCipher.processWithMode(secret, joined, 48, type)
                : MixedCipher.splitXorProcess(secret, joined, 48);
    }

    public static int keyBits(String algorithm) {
        return new ExtendedCipherFactory(algorithm).currentValue;
    }
}
