package runtime;

// Stand-in for the Kotlin runtime's parameter checks (kotlin.jvm.internal.Intrinsics), which the
// copied library code calls under this name.
public final class NullChecks {
    private NullChecks() {
    }

    public static void requireParam(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static String concat(String prefix, Object value) {
        return prefix + value;
    }
}
