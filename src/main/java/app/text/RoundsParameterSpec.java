/*
 * Serializable algorithm parameter spec that carries a round count.
 */
package app.text;

import java.io.Serializable;
import java.security.spec.AlgorithmParameterSpec;
import nts.SubstringHelper;

public class RoundsParameterSpec implements AlgorithmParameterSpec, Serializable {
    public int rounds;

    public RoundsParameterSpec(int rounds) {
        // Only 3, 4, 5 or 6 rounds are accepted; any other value throws a BerException before the
        // field is set.
        if (rounds != 3 && rounds != 4 && rounds != 5 && rounds != 6)
            throw new BerException(0x118, SubstringHelper.concatIntsAgain(0x51f5, 0x18, 0x49));
        this.rounds = rounds;
    }
}
