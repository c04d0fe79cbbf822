package barcode;

// Stand-in for a library internal that copied library code names (not public API / library not served).
public final class ChecksumError extends Exception {
    private static final ChecksumError INSTANCE = new ChecksumError();

    public static ChecksumError getInstance() {
        return INSTANCE;
    }
}
