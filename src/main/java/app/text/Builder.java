package app.text;

import java.math.BigInteger;
import java.security.Signature;
import java.security.spec.ECParameterSpec;
import javax.crypto.KeyAgreement;

/**
 * CipherWrapper's EC engine, written from its calls: the key (state: KeyHolder with the curve id,
 * public point and private value), ECDSA checks of a hash with the public point (a raw r||s
 * signature when raw is set), and the ECDH secret of a private value with a peer's point. The
 * curve comes from EcCurves (named by hidden strings); the platform does the arithmetic.
 */
public class Builder {

    public KeyHolder state = new KeyHolder();

    public void init(KeyHolder key) {
        state = key;
    }

    public void reset() {
    }

    public boolean verify(byte[] hash, byte[] signature) throws CryptoException {
        return verifyTagged(hash, signature, false, null);
    }

    public boolean verifyTagged(byte[] hash, byte[] signature, boolean raw, byte[] extra) throws CryptoException {
        try {
            ECParameterSpec curve = EcCurves.getCurve(state.keyId);
            Signature check = Signature.getInstance("NONEwithECDSA");
            check.initVerify(new EcPublicKey(new BigInteger(1, state.firstOutput), new BigInteger(1, state.iv), curve,
                    KeyHolder.getKeyTypeName(state.keyId)));
            check.update(hash);
            return check.verify(raw ? KeyHolder.combineHalves(signature) : signature);
        } catch (Exception e) {
            throw new CryptoException(ProtocolException.describe(e));
        }
    }

    /** The ECDH secret (the shared point's X, at the curve's length) of the private value d and the peer's point. */
    public static byte[] deriveBytes(byte[] d, KeyHolder peer, boolean unused) throws CryptoException {
        try {
            ECParameterSpec curve = EcCurves.getCurve(peer.keyId);
            String type = KeyHolder.getKeyTypeName(peer.keyId);
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
            agreement.init(new EcPrivateKey(new BigInteger(1, d), null, null, curve, type));
            agreement.doPhase(new EcPublicKey(new BigInteger(1, peer.firstOutput), new BigInteger(1, peer.iv), curve, type), true);
            return agreement.generateSecret();
        } catch (Exception e) {
            throw new CryptoException(ProtocolException.describe(e));
        }
    }
}
