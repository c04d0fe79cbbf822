package platform;

import common.IntSource;

import java.util.concurrent.ThreadLocalRandom;

/** Stands in for the language runtime's platform random source: it reads ThreadLocalRandom. */
public final class PlatformIntSource extends IntSource {
    @Override
    public int value() {
        return ThreadLocalRandom.current().nextInt();
    }
}
