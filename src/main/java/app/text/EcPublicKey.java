/*
 * Wraps a peer's affine point and curve parameters as an ECPublicKey so the platform's key
 * agreement can use them. The point is built from x and y at construction, and each getter returns
 * a stored value.
 */
package app.text;

import java.math.BigInteger;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;

/** An EC public key (the peer's point) restored from KeyHolder data, written from AsymmetricKeyProvider.deriveSecret. */
public class EcPublicKey implements ECPublicKey {
    private final ECPoint w;
    private final ECParameterSpec params;
    private final String algorithm;

    public EcPublicKey(BigInteger x, BigInteger y, ECParameterSpec params, String algorithm) {
        // Joins the two coordinates into the single ECPoint that getW hands out.
        this.w = new ECPoint(x, y);
        this.params = params;
        this.algorithm = algorithm;
    }

    public ECPoint getW() { return w; }
    public ECParameterSpec getParams() { return params; }
    public String getAlgorithm() { return algorithm; }
    /**
     * No encoding is offered: both the format and the encoded bytes are null.
     */
    public String getFormat() { return null; }
    public byte[] getEncoded() { return null; }
}
