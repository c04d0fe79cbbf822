package app.text;

import java.security.AlgorithmParameters;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;

/**
 * The curve of an EC key id, written from its callers (AsymmetricKeyProvider, KeyHolder): the id picks the curve
 * name (the names are hidden strings; AsymmetricKeyProvider.getKey picks it here too), and the platform gives its
 * parameters.
 */
public class EcCurves {

    /** The curve name of a key id (moved from AsymmetricKeyProvider.getKey); unknown ids give an empty name. */
    public static String curveName(int keyId) {
        String curveName = "";
        switch (keyId) {
            case 0: curveName = StringTable.decodeChars("",602,9,98); break;
            case 1: curveName = StringTable.decodeChars("",611,9,101); break;
            case 2: curveName = StringTable.decodeChars("",620,9,59); break;
            case 7: curveName = StringTable.decodeChars("",656,9,74); break;
            case 8: curveName = StringTable.decodeChars("",647,9,51); break;
            case 9: curveName = StringTable.decodeChars("",638,9,44); break;
            case 10: curveName = StringTable.decodeChars("",629,9,80); break;
        }
        return curveName;
    }

    public static ECParameterSpec getCurve(int keyId) {
        String name = curveName(keyId);
        try {
            AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
            parameters.init(new ECGenParameterSpec(name));
            return parameters.getParameterSpec(ECParameterSpec.class);
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
