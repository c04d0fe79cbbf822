package util;

// Stand-in for the Kotlin runtime's null checks (kotlin.jvm.internal.Intrinsics), which the
// copied library code calls under this name.
public final class Checks {
    private Checks() {
    }

    public static void requireNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
    }
}
