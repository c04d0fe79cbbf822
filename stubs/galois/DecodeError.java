package galois;

// Stand-in for a library internal that copied library code names (not public API / library not served).
public class DecodeError extends Exception {
    public DecodeError(String message) {
        super(message);
    }
}
