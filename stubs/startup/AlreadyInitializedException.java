package startup;

/** Stands in for the 3-D Secure SDK's "already initialized" exception (not served); its argument is a string facade. */
public class AlreadyInitializedException extends RuntimeException {
    public AlreadyInitializedException(androidx.appcompat.widget.d_2 text) {
        super();
    }
}
