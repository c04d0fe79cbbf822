package support;

/** The string-building step SslContextManager joins certificate texts with: a builder holding the two texts. */
public final class StringConcat {
    private StringConcat() {
    }

    public static StringBuilder builder(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
