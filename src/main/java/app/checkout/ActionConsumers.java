package app.checkout;

import android.graphics.Bitmap;
import android.view.View;

import java.util.function.Consumer;

import errors.PaymentError;
import paymentinfo.PaymentInfoBinding;

/**
 * kind 0: the checkout controller (target) shows the error received; kind 1: the brand logo
 * received goes into the payment-info header (target) and its spinner is hidden.
 */
public final class ActionConsumers implements Consumer {
    public final Object target;
    public final int kind;

    public ActionConsumers(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        if (kind == 0) {
            ((CheckoutController) target).showError(null, (PaymentError) value);
        } else {
            PaymentInfoBinding binding = (PaymentInfoBinding) target;
            binding.brandLogo.setImageBitmap((Bitmap) value);
            binding.progressBar.setVisibility(View.GONE);
        }
    }
}
