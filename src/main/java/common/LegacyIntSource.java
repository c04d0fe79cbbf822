package common;

import java.util.Random;

/**
 * IntSource for platforms without a usable thread-local generator: each thread keeps its own
 * java.util.Random.
 */
public final class LegacyIntSource extends IntSource {

    private static final ThreadLocal<Random> RANDOM = new ThreadLocal<Random>() {
        @Override
        protected Random initialValue() {
            return new Random();
        }
    };

    @Override
    public int value() {
        return RANDOM.get().nextInt();
    }
}
