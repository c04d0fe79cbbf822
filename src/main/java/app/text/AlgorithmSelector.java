package app.text;

import java.io.InputStream;

/**
 * Verifies a signature with an RSA public key given as RsaKeyData (the library's AsymmetricKeyProvider builds the
 * key), by the platform's signature of the given name. Written from CipherEngine.verifySignature.
 */
public class AlgorithmSelector {
    public RsaKeyData parameters;

    public void setParameters(RsaKeyData parameters) {
        this.parameters = parameters;
    }

    public boolean sendPacket(byte[] signature, byte[] data, String algorithm, boolean pss, String digest, int saltLength, boolean strict) {
        return CipherFactory.verifyWith(CipherFactory.importedKey(algorithm, parameters).publicKey, algorithm, data, signature);
    }

    public boolean verifyStream(byte[] signature, InputStream in, String algorithm, boolean pss, int saltLength) {
        return sendPacket(signature, CipherFactory.readAll(in), algorithm, pss, algorithm, saltLength, true);
    }
}
