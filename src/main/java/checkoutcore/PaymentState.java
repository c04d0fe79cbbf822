package checkoutcore;

/**
 * What a checkout screen shows of the payment: the currency and amount. Presenters handed to the
 * screens' bindState are PaymentStates too.
 */
public class PaymentState {
    public String currency;
    public double amount;
}
