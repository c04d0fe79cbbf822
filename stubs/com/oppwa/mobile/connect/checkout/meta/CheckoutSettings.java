package com.oppwa.mobile.connect.checkout.meta;

import com.oppwa.mobile.connect.provider.b_2;

import app.payment.ConfirmationMode;
import app.payment.MbWayConfig;

// Stand-in for the vendor checkout SDK's checkout settings (the SDK is not served).
public class CheckoutSettings {
    /** The checkout id (also readable as checkoutId). */
    public String a_5;
    public String checkoutId;
    public ConfirmationMode d = ConfirmationMode.NEVER;
    public MbWayConfig N;
    /** Provider mode (test/live). */
    public b_2 mode = b_2.TEST;
    /** Card form (app.payment.form): D billing address, h holder field shown, t installments
     *  offered (installmentOptions), J expired cards accepted by the expiry check. */
    public billing.BillingAddress D;
    public boolean h = true;
    public boolean t;
    public Integer[] installmentOptions = new Integer[0];
    public boolean J;
    public boolean cardScanEnabled;
    public app.payment.settings.PaymentMode paymentMode = app.payment.settings.PaymentMode.ACTIVE;
    /** What the pay button shows: the amount and its currency (when showAmount). */
    public boolean showAmount = true;
    public double amount;
    public String currency;
}
