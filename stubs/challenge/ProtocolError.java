package challenge;

/** Stands in for the 3-D Secure SDK's protocol-error event: the SDK transaction id and the error message. */
public final class ProtocolError {
    public final String sdkTransactionId;
    public final String errorMessage;

    public ProtocolError(String sdkTransactionId, String errorMessage) {
        this.sdkTransactionId = sdkTransactionId;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() { return errorMessage; }
}
