package payment;

// Stand-in for the card-checkout SDK's result codes (the SDK is not served). They differ from
// Activity.RESULT_OK (-1) and RESULT_CANCELED (0).
public final class CheckoutResult {
    /** The checkout ended without a payment (nothing was charged). */
    public static final int NONE = 2;
    /** The payment was declined or failed. */
    public static final int ERROR = 3;

    private CheckoutResult() {
    }
}
