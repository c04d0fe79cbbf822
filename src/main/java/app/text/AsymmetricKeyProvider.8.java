package app.text;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;

public class AsymmetricKeyProvider extends RecordBase2 {
  public PublicKey publicKey;
  public PrivateKey privateKey;
  public Signature signature;
  public String algorithm;

  // Prepares the signature engine for signing or verifying, either with PSS padding or with the configured algorithm.
  public void init(
    String d,
    boolean e,
    boolean i,
    int n)
    throws AppException
  {
    try {
      String s;
      if (i) {
        s = d + ThreeDsUtils.decodeChars("", 374, 14, 109);
        if (signature == null || !s.equals(signature.getAlgorithm())) {
          signature = Signature.getInstance(s, ThreeDsUtils.decodeChars("", 388, 6, 75));
        }
        // A negative salt length falls back to the digest length in bytes
        if (n < 0)
          n = ByteUtils.getKeySize(d) / 8;
        signature.setParameter(new PSSParameterSpec(d, ThreeDsUtils.decodeChars("", 394, 4, 68),
          new MGF1ParameterSpec(d), n,
          PSSParameterSpec.DEFAULT.getTrailerField()));
      } else {
        s = d + ThreeDsUtils.decodeChars("", 398, 4, 46) + algorithm;
        if (signature == null || !s.equals(signature.getAlgorithm()))
          signature = Signature.getInstance(s, ThreeDsUtils.decodeChars("", 402, 6, 90));
      }
      if (e) {
        signature.initSign(privateKey);
      } else {
        signature.initVerify(publicKey);
      }
    } catch (Exception x) {
      throw new AppException(x.getMessage());
    }
  }

  public void update(
    byte[] out,
    int offset,
    int length)
    throws AppException
  {
    try {
      signature.update(out, offset, length);
    } catch (SignatureException x) {
      throw new AppException(x.getMessage());
    }
  }
}
