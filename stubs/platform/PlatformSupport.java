package platform;

import app.compat.CompatDelegateProvider;
import common.IntSource;

/**
 * Stands in for the language runtime's holder of the platform implementations; INSTANCE supplies
 * the default IntSource through app.compat.CompatDelegateProvider.
 */
public final class PlatformSupport {
    public static final PlatformSupport INSTANCE = new PlatformSupport();

    private final CompatDelegateProvider provider = new CompatDelegateProvider();

    private PlatformSupport() {
    }

    public IntSource defaultIntSource() {
        return provider.createDelegate();
    }
}
