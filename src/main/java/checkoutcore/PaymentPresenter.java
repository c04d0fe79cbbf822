package checkoutcore;

/**
 * Drives a payment form: its state, its set-up, and the pay / cancel actions.
 */
public interface PaymentPresenter {
    /** True while a payment runs; the form cannot be left. */
    boolean isLocked();

    /** True when the form stores payment details instead of paying. */
    boolean isRegisterMode();

    FormFields getFormFields();

    PaymentState getPaymentState();

    void confirmPayment();

    void cancelCheckout();
}
