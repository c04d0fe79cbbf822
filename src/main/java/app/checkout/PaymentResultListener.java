/*
 * Forwards fragment results and store-payment toggles to a CheckoutController. onFragmentResult
 * reads the string under PAYMENT_METHOD_RESULT_KEY and the parcelable under TOKEN_RESULT_KEY and
 * ignores requestKey, so one instance can serve any request key it is registered for.
 */
package app.checkout;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import app.checkout.KeyguardChecker.KeyguardListener;

public final class PaymentResultListener implements FragmentResultListener, KeyguardListener {

    public final CheckoutController controller;

    public PaymentResultListener(final CheckoutController controller) {
        this.controller = controller;
    }

    public void onStorePaymentToggled(final boolean enabled) {
        controller.setStorePaymentEnabled(enabled);
    }

    @Override
    public void onFragmentResult(final String requestKey, final Bundle result) {
        controller.onPaymentMethodResult(result.getString("PAYMENT_METHOD_RESULT_KEY"),
                result.getParcelable("TOKEN_RESULT_KEY"));
    }
}
