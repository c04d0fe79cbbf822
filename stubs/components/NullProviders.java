package components;

import com.google.firebase.inject.Provider;

// Stand-in for the empty provider of firebase-components' OptionalProvider (a private field of a
// package-private class in the served firebase-components 17.0.0).
public final class NullProviders {
    public static final Provider EMPTY = () -> null;

    private NullProviders() {
    }
}
