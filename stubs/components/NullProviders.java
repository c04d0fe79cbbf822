package components;

import inject.ValueProvider;

// Stand-in for a library's empty providers (copied library code names it).
public final class NullProviders {
    public static final ValueProvider EMPTY = () -> null;

    private NullProviders() {
    }
}
