package app.payment;

/**
 * How the payment brands are laid out on the method selection screen.
 */
public enum PaymentLayout {
    LIST,
    GROUPED
}
