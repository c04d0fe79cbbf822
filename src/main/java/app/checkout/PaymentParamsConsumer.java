package app.checkout;

import android.os.Bundle;

import java.util.function.Consumer;

import app.params.PaymentParams;

/**
 * Hands payment params from a fragment result (with its tokenized flag) to the controller.
 */
public final class PaymentParamsConsumer implements Consumer<PaymentParams> {
    public final CheckoutController controller;
    public final Bundle result;

    public PaymentParamsConsumer(CheckoutController controller, Bundle result) {
        this.controller = controller;
        this.result = result;
    }

    @Override
    public void accept(PaymentParams params) {
        controller.handleResult(params, result.getBoolean("TOKENIZED_RESULT_KEY", false));
    }
}
