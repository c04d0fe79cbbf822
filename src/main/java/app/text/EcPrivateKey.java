/*
 * Holds an EC private scalar with its curve parameters and algorithm name so the platform's key
 * agreement can take it as an ECPrivateKey. Each value is set once in the constructor, and the
 * getters return it unchanged.
 */
package app.text;

import java.math.BigInteger;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECParameterSpec;

/** An EC private key restored from KeyHolder data for key agreement, written from AsymmetricKeyProvider.deriveSecret. */
public class EcPrivateKey implements ECPrivateKey {
    private final BigInteger s;
    private final ECParameterSpec params;
    private final String algorithm;

    public EcPrivateKey(BigInteger s, BigInteger x, BigInteger y, ECParameterSpec params, String algorithm) {
        this.s = s;
        this.params = params;
        this.algorithm = algorithm;
    }

    public BigInteger getS() { return s; }
    public ECParameterSpec getParams() { return params; }
    public String getAlgorithm() { return algorithm; }
    /**
     * No encoding is offered: both the format and the encoded bytes are null.
     */
    public String getFormat() { return null; }
    public byte[] getEncoded() { return null; }
}
