/*
 * Resumes a payment once a browser fingerprint has been collected. A non-empty fingerprint is
 * first put into connectProvider.a under customer.browserFingerprint.value. The payment service's
 * e call then runs with the provider, checkout id and view model.
 */
package app.checkout;

import android.text.TextUtils;

import com.oppwa.mobile.connect.provider.f_2;
import com.oppwa.mobile.connect.provider.k_2;

import java.util.Objects;

public final class FingerprintCallback implements BlackboxCollector.BlackboxCallback
{
    public final PaymentViewModel viewModel;
    public final k_2 connectProvider;
    public final f_2 paymentService;
    public final String checkoutId;
    
    public FingerprintCallback(final PaymentViewModel viewModel, final k_2 connectProvider, final f_2 paymentService, final String checkoutId) {
        this.viewModel = viewModel;
        this.connectProvider = connectProvider;
        this.paymentService = paymentService;
        this.checkoutId = checkoutId;
    }
    
    @Override
    public final void onFingerprintCollected(final String s) {
        final k_2 connectProvider = this.connectProvider;
        final PaymentViewModel viewModel = this.viewModel;
        final f_2 paymentService = this.paymentService;
        final String checkoutId = this.checkoutId;
        // Throws before any work if the view model is null.
        Objects.requireNonNull(viewModel);
        // A null or empty fingerprint is skipped, but the payment call below still runs.
        if (!TextUtils.isEmpty(s)) {
            connectProvider.a.b("customer.browserFingerprint.value", s);
        }
        paymentService.e(connectProvider, checkoutId, viewModel);
    }
}
