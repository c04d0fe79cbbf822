package errors;

// Stand-in for the vendor checkout SDK's payment exception (the SDK is not served).
public class PaymentException extends Exception {
    /** The error carried (read as params by some callers). */
    public final PaymentError params;

    public PaymentException(PaymentError error) {
        super(error != null ? error.errorMessage : null);
        this.params = error;
    }

    public PaymentError getError() {
        return params;
    }
}
