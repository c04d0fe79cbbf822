package app.checkout.core;

import checkoutcore.PaymentState;

/**
 * A checkout screen that shows what the presenter offers once the checkout is ready.
 */
public interface CheckoutView {
    void onCheckoutReady(PaymentState state);
}
