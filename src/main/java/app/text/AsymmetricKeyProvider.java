package app.text;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

import javax.crypto.Cipher;

public class AsymmetricKeyProvider extends BaseKeyParams {

    public static final byte[] EMPTY_BYTES = {};
    public static final byte[] EMPTY_BYTES_B = {};
    public static final byte[] EMPTY_BYTES_C = {};
    public static final byte[] EMPTY_BYTES_D = {};
    public static final byte[] EMPTY_BYTES_E = {};
    public Cipher cipher;
    public int blockSize;
    public PublicKey publicKey;
    public PrivateKey privateKey;
    public Signature signature;
    public int mode =0;
    public String algorithm;

    public AsymmetricKeyProvider(String algorithm) {
        this.algorithm = algorithm.toUpperCase();
        if (this.algorithm.equals(SubstringHelper.formatRgbValue(0, 3, 21))) {
            items = new RsaParameterSet[]{
                    new RsaParameterSet(384, 4096, 8),
            };
            count = 2048;
        } else if (this.algorithm.equals(SubstringHelper.formatRgbValue(3, 3, 11))) {
            items = new RsaParameterSet[]{
                    new RsaParameterSet(512, 4096, 64)
            };
            count = 2048;
        }

    }

    public static BigInteger toPositiveBigInteger(byte[] bytes) {
        if (isNullOrEmpty(bytes)) {
            return null;
        }
        return new BigInteger(1, bytes);
    }

    // Maps a known algorithm alias to its canonical name; other names are returned upper-cased.
    public static String canonicalAlgorithmName(String algorithm) {
        String normalized = algorithm.toUpperCase();
        if (normalized.equals(StringTable.decodeChars("",
                665, 4, 122))) {
            return StringTable.decodeChars("",
                    669, 5, 18);
        }
        if (normalized.equals(StringTable.decodeChars("",
                674, 6, 103))) {
            return StringTable.decodeChars("",
                    680, 7, 31);
        }
        if (normalized.equals(StringTable.decodeChars("",
                687, 6, 86))) {
            return StringTable.decodeChars("",
                    693, 7, 89);
        }
        if (normalized.equals(StringTable.decodeChars("",
                700, 6, 119))) {
            return StringTable.decodeChars("",
                    706, 7, 80);
        }
        if (normalized.equals(StringTable.decodeChars("",
                713, 6, 45))) {
            return StringTable.decodeChars("",
                    719, 7, 76);
        }
        return normalized;
    }

    public static boolean isNullOrEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

}
