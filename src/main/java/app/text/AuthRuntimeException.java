package app.text;

/** Unchecked wrapper that the service and transaction calls throw for an engine error. */
public class AuthRuntimeException extends RuntimeException {
    public AuthRuntimeException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
