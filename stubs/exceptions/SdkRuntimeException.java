package exceptions;

/** Stands in for the 3-D Secure SDK's runtime exception (not served). */
public class SdkRuntimeException extends RuntimeException {
    public SdkRuntimeException(String message) {
        super(message);
    }
}
