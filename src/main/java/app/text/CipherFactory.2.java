package app.text;
import javax.crypto.spec.SecretKeySpec;

public class CipherFactory extends CipherBase {
	public String algorithm;
	public String label;

	// Picks the key spec algorithm from the configured algorithm name, then wraps it in an AEAD cipher
	@Override
	public CipherTransform newCipher(byte[] secret, byte[] nonce, byte[] additionalData) {
		checkJavaVersion();
		SecretKeySpec key = !algorithm.equals(app.text.DefaultCipher.decodeString("",
		                          97, 6, 21))
		                  && !algorithm.equals(app.text.DefaultCipher.decodeString("",
		                          103, 7, 30))
		                  && !algorithm.equals(app.text.DefaultCipher.decodeString("",
		                          110, 7, 97))
		                  ? new SecretKeySpec(secret,
		                          app.text.DefaultCipher.decodeString("",
		                          120, 6, 41))
		                  : new SecretKeySpec(secret,
		                          app.text.DefaultCipher.decodeString("",
		                          117, 3, 115));
		return new AeadCipher(key, nonce, additionalData, position, tagLength, label);
	}
	
}
