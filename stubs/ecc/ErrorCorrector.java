package ecc;

import galois.DecodeError;
import galois.GaloisField;

// Stand-in for a library internal that copied library code names (not public API / library not served). This one checks the syndromes and reports words with errors (it does not repair them).
public class ErrorCorrector {
    public final GaloisField field;

    public ErrorCorrector(GaloisField field) {
        this.field = field;
    }

    public void decode(int[] received, int twoS) throws DecodeError {
        for (int i = 0; i < twoS; i++) {
            int x = field.exp[(i + field.generatorBase) % (field.size - 1)];
            int syndrome = 0;
            for (int c : received) {
                syndrome = field.multiply(syndrome, x) ^ c;
            }
            if (syndrome != 0) {
                throw new DecodeError("Codewords have errors");
            }
        }
    }
}
