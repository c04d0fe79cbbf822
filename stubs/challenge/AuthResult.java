package challenge;

/** Stands in for the 3-D Secure SDK's completed-challenge result: the SDK transaction id and the final status. */
public final class AuthResult {
    public final String sdkTransactionId;
    public final String transactionStatus;

    public AuthResult(String sdkTransactionId, String transactionStatus) {
        this.sdkTransactionId = sdkTransactionId;
        this.transactionStatus = transactionStatus;
    }
}
