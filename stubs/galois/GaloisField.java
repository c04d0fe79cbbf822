package galois;

// Stand-in for a library internal that copied library code names (not public API / library not served). GF(256) with exp/log tables.
public final class GaloisField {
    /** The field of the 2-D code's Reed-Solomon words: x^8 + x^5 + x^3 + x^2 + 1. */
    public static final GaloisField CODE_FIELD = new GaloisField(0x012D, 256, 1);

    public final int[] exp;
    public final int[] log;
    public final int size;
    public final int generatorBase;

    public GaloisField(int primitive, int size, int generatorBase) {
        this.size = size;
        this.generatorBase = generatorBase;
        exp = new int[size];
        log = new int[size];
        int x = 1;
        for (int i = 0; i < size; i++) {
            exp[i] = x;
            x <<= 1;
            if (x >= size) {
                x ^= primitive;
                x &= size - 1;
            }
        }
        for (int i = 0; i < size - 1; i++) {
            log[exp[i]] = i;
        }
    }

    public int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        return exp[(log[a] + log[b]) % (size - 1)];
    }
}
