package checkoutcore;

import app.payment.ConfirmationMode;

/**
 * How a payment form is set up: whether the pay button shows the amount, and how the user is
 * asked about storing the payment details.
 */
public class FormFields {
    public boolean showAmount;
    public ConfirmationMode confirmationMode = ConfirmationMode.NEVER;
}
