package app.text;
import java.security.PublicKey;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

public class AsymmetricKeyProvider extends BaseKeyParams {

	public Cipher cipher;

	public PublicKey publicKey;

	public String algorithm;

	/**
	 * Wrap the supplied key bytes with the public key held in this provider.
	 *
	 * @param key the raw key bytes to be wrapped.
	 * @param opaep whether to build the cipher from the given digest name.
	 * @param label the OAEP encoding input, used when padding is given.
	 * @param padding digest name for the OAEP parameters, or null for the cipher's defaults.
	 * @param msgdigest digest name used in the cipher transformation and for MGF1.
	 * @return the wrapped key.
	 * @throws CryptoException if the key algorithm does not match or the operation has an error.
	 */
	public byte[] wrapKey(byte[] key, boolean opaep, byte[] label, Object padding, String msgdigest
			) throws CryptoException {
		if (!algorithm.equals(StringTable.decodeChars("", 726, 3, 102))) {
			throw new CryptoException(StringTable.decodeChars("", 729, 25, 53));
		}

		if (opaep) {
			try {
				// Build the cipher transformation around the digest name.
				String s = StringTable.decodeChars("", 754, 17, 94) + msgdigest + StringTable.decodeChars("", 771, 14, 75);
				if (cipher == null || !s.equals(cipher.getAlgorithm())) {
					cipher = Cipher.getInstance(s, 
							StringTable.decodeChars("", 785, 6, 49));
				}
				if (padding == null) {
					cipher.init(Cipher.WRAP_MODE, publicKey);
				} else {
					cipher.init(Cipher.WRAP_MODE, publicKey,
							new OAEPParameterSpec(
									canonicalAlgorithmName(padding.toString()),
									StringTable.decodeChars("", 791, 4, 1), 
									new MGF1ParameterSpec(canonicalAlgorithmName(msgdigest)),
									new PSource.PSpecified(label)));
				}
				return cipher.wrap(new SecretKeySpec(key, 
						StringTable.decodeChars("", 795, 3, 50)));
			} catch (Exception e) {
				throw new CryptoException(e.getMessage());
			}
		}
		try {
			if (cipher == null) {
				cipher = Cipher.getInstance(
						StringTable.decodeChars("", 798, 21, 22), 
						StringTable.decodeChars("", 819, 6, 74));
			}				
			cipher.init(Cipher.WRAP_MODE, publicKey);
			SecretKeySpec k = new SecretKeySpec(key, 
					StringTable.decodeChars("", 825, 3, 57));
			return cipher.wrap(k);
		} catch (Exception e) {
			throw new CryptoException(e.getMessage());
		}
	}

}
