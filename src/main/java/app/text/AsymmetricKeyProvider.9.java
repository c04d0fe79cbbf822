package app.text;

import java.security.PublicKey;
import java.security.Signature;

public class AsymmetricKeyProvider extends BaseKeyParams {

    public String algorithm;
    public PublicKey publicKey;
    public Signature signature;

    public boolean verify(byte[] input, String keyName, byte[] signatureBytes, boolean signatureIsV3) throws CryptoException {
        try {
            if (signature==null) {
                signature = Signature.getInstance(CipherFactory.decodeChars("",  489, 8,  34) + algorithm, CipherFactory.decodeChars("",  497, 6,  8));
            }

            signature.initVerify(publicKey);
            if (algorithm.equals(CipherFactory.decodeChars("",  503, 3,  103))) {
                if (signatureIsV3 == true) throw new CryptoException(CipherFactory.decodeChars("",  506, 43, 52));
                // the signed data is prefixed with bytes derived from the key name
                signature.update(bytesForName(keyName));
            }

            boolean doCombineHalves = (algorithm.equals(CipherFactory.decodeChars("",  549, 5,  12)) || algorithm.equals(CipherFactory.decodeChars("",  554, 3,  5))) && !SignatureCodec.isEnabled(signatureBytes, new TokenOptions());

            if (doCombineHalves) signatureBytes = KeyHolder.combineHalves(signatureBytes);
            signature.update(input);
            return signature.verify(SignatureCodec.normalize(signatureBytes));
        }
        catch (Exception e) {
            throw new CryptoException(e.getMessage());
        }
    }
}
