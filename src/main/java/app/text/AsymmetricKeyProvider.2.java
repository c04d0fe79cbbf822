package app.text;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECParameterSpec;
import javax.crypto.KeyAgreement;

// Asymmetric key agreement and key import.
public class AsymmetricKeyProvider extends BaseKeyParams {

  /**
   * Perform key exchange protocol to derive the agreement shared secret
   *
   * @param local           local key holder
   * @param peer            peer key holder
   * @param curveAlgCompact curve name inserted into the agreement algorithm name
   * @param symmetric       selects the agreement algorithm used when paramSpec is false
   * @param paramSpec       init the KeyAgreement with a parameter spec
   * @param agreementParams agreement parameter spec value
   * @return shared secret
   * @throws CryptoException if the agreement fails
   */
  public static byte[] deriveSecret(KeyHolder local, KeyHolder peer,
                                    String curveAlgCompact, boolean symmetric,
                                    boolean paramSpec, byte[] agreementParams) throws CryptoException {
    try {
      String keyEncoding = KeyHolder.getKeyTypeName(local.keyId);
      ECParameterSpec curveParameter = EcCurves.getCurveSpec(local.keyId);
      // restore private key
      EcPrivateKey eccPriKey = new EcPrivateKey(
          toPositiveBigInteger(local.getD()), toPositiveBigInteger(local.x), toPositiveBigInteger(local.y),
          curveParameter, keyEncoding);
      // restore public key
      EcPublicKey eccPeerKey = new EcPublicKey(
          toPositiveBigInteger(peer.x), toPositiveBigInteger(peer.y),
          curveParameter, keyEncoding);

      KeyAgreement agreement;
      if (paramSpec) {
        agreement = KeyAgreement.getInstance(StringTable.decodeChars("", 998, 9, 18) + curveAlgCompact
                + StringTable.decodeChars("", 1007, 4, 0),
            StringTable.decodeChars("", 1011, 6, 112));
        // parameter spec class is loaded by name
        AlgorithmParameterSpec algorithmParameterSpec = (AlgorithmParameterSpec)
            Class.forName(StringTable.decodeChars("", 1044, 51, 56)).getConstructor(byte[].class).newInstance(agreementParams);
        agreement.init(eccPriKey, algorithmParameterSpec);

      } else {
        agreement = KeyAgreement
            .getInstance(symmetric ? StringTable.decodeChars("", 1017, 5, 17) : StringTable.decodeChars("", 1022, 4, 92),
                StringTable.decodeChars("", 1026, 6, 50));
        agreement.init(eccPriKey);
      }
      agreement.doPhase(eccPeerKey, true); // final
      return agreement.generateSecret();
    } catch (Exception error) {
      throw new CryptoException(error.getMessage());
    }
  }

  public void init(Object asymmetricKey) {
    try {
      try {
        importKey(asymmetricKey);
        return;
      } catch (Exception error) {
        throw new CryptoException(error.getMessage());
      }
    } catch (Throwable thrown) {
      // rethrows the checked exception without declaring it
      throw sneakyThrow(thrown);
    }
  }
}
