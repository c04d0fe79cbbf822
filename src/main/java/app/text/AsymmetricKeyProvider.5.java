package app.text;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

// Checks signatures and copies the parts of a public/private key pair into key data structures.
public class AsymmetricKeyProvider extends BaseKeyParams {
	public static final byte[] EMPTY_BYTES = {};
	/** The key size, used to size EC key parts and stored with EC key data. */
	public int blockSize;
	/** The signature instance. */
	public Signature signature;
	/** The name of the algorithm. */
	public String algorithm;

	/**
	 * Verifies the given signature bytes. For two of the algorithms the bytes are
	 * converted first, unless they already match the token options.
	 * 
	 * @param signatureBytes
	 *            the signature bytes.
	 * @return true if valid.
	 * @throws CryptoException
	 *             in case of an error.
	 */
	public boolean verifySignature(final byte[] signatureBytes) throws CryptoException {
		try {
			byte[] sBytes = signatureBytes;
			if (algorithm.equals(StringTable.decodeChars("", 413, 5, 97))
					|| algorithm.equals(StringTable.decodeChars("", 418, 3, 58))) {
				if (!CipherFactory.matchesTokenOptions(signatureBytes, new TokenOptions())) {
					sBytes = KeyHolder.combineHalves(signatureBytes);
				}
			}
			return signature.verify(sBytes);
		} catch (SignatureException ex) {
			throw new CryptoException(ex.getMessage());
		}
	}

	/**
	 * Copies the parts of the key pair into the matching key data structure.
	 * 
	 * @param privKey
	 *            the private key, may be null.
	 * @param pubKey
	 *            the public key.
	 * @return the key data, or null if both keys are null or the key type is not supported.
	 */
	public final Object encodeKeyPair(final PrivateKey privKey, final PublicKey pubKey) {
		Object data = null;
		if ((privKey != null) || (pubKey != null)) {
			if (pubKey instanceof ECPublicKey) {
				final KeyHolder kp = new KeyHolder();
				if (privKey != null) {
					kp.inputBlock = KeyHolder.deriveSharedSecret(
							((ECPrivateKey) privKey).getS().toByteArray(),
							KeyHolder.lookupLength(blockSize));
				}
				final ECPublicKey key = (ECPublicKey) pubKey;
				kp.firstOutput = KeyHolder.deriveSharedSecret(key.getW().getAffineX().toByteArray(),
						KeyHolder.lookupLength(blockSize));
				kp.iv = KeyHolder.deriveSharedSecret(key.getW().getAffineY().toByteArray(),
						KeyHolder.lookupLength(blockSize));
				kp.keyId = blockSize;
				data = kp;
			} else if (pubKey instanceof RSAPublicKey) {
				final RsaKeyData kp = new RsaKeyData();
				if (privKey != null) {
					kp.privateExponent = ((RSAPrivateKey) privKey).getPrivateExponent().toByteArray();
					if (privKey instanceof RSAPrivateCrtKey) {
						final RSAPrivateCrtKey prKey = (RSAPrivateCrtKey) privKey;
						kp.primeP = prKey.getPrimeP().toByteArray();
						kp.primeQ = prKey.getPrimeQ().toByteArray();
						kp.exponentP = prKey.getPrimeExponentP().toByteArray();
						kp.exponentQ = prKey.getPrimeExponentQ().toByteArray();
						kp.crtCoefficient = prKey.getCrtCoefficient().toByteArray();
					}
				}
				final RSAPublicKey pKey = (RSAPublicKey) pubKey;
				kp.publicExponent = pKey.getPublicExponent().toByteArray();
				kp.modulus = pKey.getModulus().toByteArray();
				data = kp;
			} else if (pubKey instanceof DSAPublicKey) {
				final DsaKeyData kp = new DsaKeyData();
				final DSAPublicKey pKey = (DSAPublicKey) pubKey;
				final DSAParams dsaParams = pKey.getParams();
				kp.p = CipherFactory.toUnsignedBytes(dsaParams.getP().toByteArray());
				kp.q = CipherFactory.toUnsignedBytes(dsaParams.getQ().toByteArray());
				kp.g = CipherFactory.toUnsignedBytes(dsaParams.getG().toByteArray());
				kp.y = CipherFactory.toUnsignedBytes(pKey.getY().toByteArray());
				if (privKey != null) {
					final DSAPrivateKey prKey = (DSAPrivateKey) privKey;
					kp.x = CipherFactory.toUnsignedBytes(prKey.getX().toByteArray());
				}
				data = kp;
			}
		}
		return data;
	}
}
