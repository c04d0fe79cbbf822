package state;

/** Stands in for the 3-D Secure SDK's "not initialized" exception (not served). */
public class NotInitializedException extends RuntimeException {
    public NotInitializedException(String message) {
        super(message);
    }
}
