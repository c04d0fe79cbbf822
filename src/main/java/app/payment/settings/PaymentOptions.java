package app.payment.settings;

import app.payment.ConfirmationMode;
import billing.BillingAddress;

/** The options a card form is shown with (taken from the checkout settings by its presenter). */
public final class PaymentOptions {
    /** Card scanning (camera or NFC) may be offered. */
    public boolean cardScanEnabled;
    /** Shown under the card fields when not null. */
    public BillingAddress billingAddress;
    public boolean installmentsEnabled;
    public Integer[] installmentOptions = new Integer[0];
    /** How the shopper is asked about storing the card. */
    public ConfirmationMode confirmationMode = ConfirmationMode.NEVER;
    public PaymentMode paymentMode = PaymentMode.ACTIVE;
}
