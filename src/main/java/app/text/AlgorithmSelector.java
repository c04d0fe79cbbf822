package app.text;

import java.io.InputStream;

/**
 * Verifies a signature with an RSA public key given as RsaKeyData (the library's AsymmetricKeyProvider builds the
 * key), by the platform's signature of the given name. Written from CipherEngine.verifySignature.
 */
public class AlgorithmSelector {
    public RsaKeyData parameters;

    /** The configured cipher the stream pump (BlockCipherMode2) runs. */
    public CipherEngine3 cipher;

    public void setParameters(RsaKeyData parameters) {
        this.parameters = parameters;
    }

    public boolean sendPacket(byte[] signature, byte[] data, String algorithm, boolean pss, String digest, int saltLength, boolean strict) {
        return CipherFactory.verifyWith(CipherFactory.importedKey(algorithm, parameters).publicKey, algorithm, data, signature);
    }

    public boolean verifyStream(byte[] signature, InputStream in, String algorithm, boolean pss, int saltLength) {
        return sendPacket(signature, CipherFactory.readAll(in), algorithm, pss, algorithm, saltLength, true);
    }

    /** The digest (a ProtocolSession) or keyed digest (a FormatDecoder) chosen by name for nts.Compressor. */
    public Object engine;

    /** -1 until setAlgorithm or setKey has taken a name. */
    public int algorithmId = -1;

    public void setAlgorithm(String name, int options) throws CryptoException {
        ProtocolSession session = new ProtocolSession();
        try {
            session.init(name);
        } catch (AppException e) {
            throw new CryptoException(e.getMessage());
        }
        engine = session;
        algorithmId = 0;
    }

    public void setKey(String name, byte[] key) throws CryptoException {
        FormatDecoder decoder = new FormatDecoder();
        decoder.open(name, key);
        engine = decoder;
        algorithmId = 0;
    }

    /** The digest of what the ProtocolSession was fed. */
    public byte[] getId() {
        return ((DataProcessor) engine).getOutput();
    }

    /** The keyed digest of what the FormatDecoder was fed. */
    public byte[] getData() {
        return ((ByteSink) engine).getOutput();
    }
}
