package app.text;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;

public class AsymmetricKeyProvider extends BaseKeyParams {
    public String algorithm;
    public int blockSize;
    public PrivateKey privateKey;
    public PublicKey publicKey;

    public Object getKey(boolean isPrivate) {
        try {
            if (publicKey == null) {
                KeyPairGenerator keyPairGenerator = null;

                if (algorithm.equals(StringTable.decodeChars("",125,4,51)) ||
                        algorithm.equals(StringTable.decodeChars("",129,5,28))) {
                    // Curve name is chosen by blockSize; unknown values give an empty name
                    String curveName = "";
                    switch (blockSize) {
                        case 0: curveName = StringTable.decodeChars("",602,9,98); break;
                        case 1: curveName = StringTable.decodeChars("",611,9,101); break;
                        case 2: curveName = StringTable.decodeChars("",620,9,59); break;
                        case 7: curveName = StringTable.decodeChars("",656,9,74); break;
                        case 8: curveName = StringTable.decodeChars("",647,9,51); break;
                        case 9: curveName = StringTable.decodeChars("",638,9,44); break;
                        case 10: curveName = StringTable.decodeChars("",629,9,80); break;
                    }

                    AlgorithmParameterSpec params = new ECGenParameterSpec(curveName);

                    try {
                        keyPairGenerator = KeyPairGenerator.getInstance(algorithm, StringTable.decodeChars("",134,6,60));
                        keyPairGenerator.initialize(params, SecureRandom.getInstance(StringTable.decodeChars("",140,7,125), StringTable.decodeChars("",147,6,26)));
                    } catch (Exception e) {
                        throw new CryptoException(e.getMessage());
                    }
                }  else if (algorithm.equals(StringTable.decodeChars("",153,3,118))) {
                    int keySize = keyBits;
                    BigInteger publicExponent = RSAKeyGenParameterSpec.F4;
                    AlgorithmParameterSpec params = new RSAKeyGenParameterSpec(keySize, publicExponent);
                    try {
                        keyPairGenerator = KeyPairGenerator.getInstance(algorithm, StringTable.decodeChars("",156,6,12));
                        keyPairGenerator.initialize(params, SecureRandom.getInstance(StringTable.decodeChars("",162,7,92), StringTable.decodeChars("",169,6,83)));
                    } catch (Exception e) {
                        throw new CryptoException(e.getMessage());
                    }
                } else if (algorithm.equals(StringTable.decodeChars("",175,3,114))) {
                    try {
                        keyPairGenerator = KeyPairGenerator.getInstance(algorithm, StringTable.decodeChars("",178,6,4));
                        keyPairGenerator.initialize(keyBits, SecureRandom.getInstance(StringTable.decodeChars("",184,7,127), StringTable.decodeChars("",191,6,46)));
                    } catch (Exception e) {
                        throw new CryptoException(e.getMessage());
                    }
                }

                KeyPair keyPair = keyPairGenerator.generateKeyPair();
                privateKey = keyPair.getPrivate();
                publicKey = keyPair.getPublic();
            }

            return encodeKeyPair(isPrivate ? privateKey : null, publicKey);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

}
