package app.text;

import java.security.AlgorithmParameters;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;

/**
 * The EC curve table of CertKeyStore.getKeySize, written from its calls: a curve OID gives the key id
 * EcCurves knows the curve under (the platform compares the curves), and an id gives the curve's field
 * length in bytes. EcCurves names its curves with hidden strings: until they decode, no id matches.
 */
public final class StringConstants9 {

    private static final int[] IDS = {0, 1, 2, 7, 8, 9, 10};

    private StringConstants9() {
    }

    public static int getKeyTypeIndex(String curveOid) {
        ECParameterSpec target;
        try {
            AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
            parameters.init(new ECGenParameterSpec(curveOid));
            target = parameters.getParameterSpec(ECParameterSpec.class);
        } catch (Exception e) {
            return -1;
        }
        for (int id : IDS) {
            try {
                ECParameterSpec curve = EcCurves.getCurve(id);
                if (curve.getOrder().equals(target.getOrder()) && curve.getGenerator().equals(target.getGenerator())) {
                    return id;
                }
            } catch (IllegalArgumentException e) {
                // a curve whose name doesn't decode
            }
        }
        return -1;
    }

    public static int lookupLength(int index) {
        return (EcCurves.getCurve(index).getCurve().getField().getFieldSize() + 7) / 8;
    }
}
