package app.params;

/**
 * The outcome of a payment as the server reports it: info is the result description.
 */
public class PaymentResult {
    public final String info;

    public PaymentResult(String info) {
        this.info = info;
    }
}
