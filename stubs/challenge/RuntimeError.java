package challenge;

/** Stands in for the 3-D Secure SDK's runtime-error event: an error code and message. */
public final class RuntimeError {
    public final String errorCode;
    public final String errorMessage;

    public RuntimeError(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() { return errorCode; }

    public String getErrorMessage() { return errorMessage; }
}
