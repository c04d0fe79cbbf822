package app.text;

import java.security.AlgorithmParameters;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;

/**
 * The curve of an EC key id, written from its callers (AsymmetricKeyProvider, KeyHolder): the id picks the curve
 * name the way AsymmetricKeyProvider.getKey does (the names are hidden strings), and the platform gives its
 * parameters.
 */
public class EcCurves {

    public static ECParameterSpec getCurve(int keyId) {
        String name = "";
        switch (keyId) {
            case 0: name = StringTable.decodeChars("", 602, 9, 98); break;
            case 1: name = StringTable.decodeChars("", 611, 9, 101); break;
            case 2: name = StringTable.decodeChars("", 620, 9, 59); break;
            case 7: name = StringTable.decodeChars("", 656, 9, 74); break;
            case 8: name = StringTable.decodeChars("", 647, 9, 51); break;
            case 9: name = StringTable.decodeChars("", 638, 9, 44); break;
            case 10: name = StringTable.decodeChars("", 629, 9, 80); break;
        }
        try {
            AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
            parameters.init(new ECGenParameterSpec(name));
            return parameters.getParameterSpec(ECParameterSpec.class);
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
