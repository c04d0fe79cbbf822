package app.text;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.Signature;

/**
 * Signs with an RSA key given as RsaKeyData (the library's AsymmetricKeyProvider builds the key), by the platform's
 * signature of the given name. Written from CipherEngine.sign.
 */
public class Signer {
    public RsaKeyData keyMaterial;

    public void setKeyMaterial(RsaKeyData keyMaterial) {
        this.keyMaterial = keyMaterial;
    }

    public byte[] sign(byte[] data, String algorithm, boolean pss, String digest, int saltLength) {
        return CipherFactory.signWith(CipherFactory.importedKey(algorithm, keyMaterial).privateKey, algorithm, data);
    }

    public byte[] signStream(InputStream in, String algorithm, boolean pss, int saltLength) {
        return sign(CipherFactory.readAll(in), algorithm, pss, algorithm, saltLength);
    }
}
