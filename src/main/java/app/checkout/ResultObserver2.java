/*
 * Handles three LiveData streams. Kind 0 consumes a PaymentResult once and routes it to the
 * completed, canceled or failed handler on CheckoutActivity. Kind 1 stores BrandsValidation,
 * reorders its brands by the configured brand order, updates the adapter and selection, and
 * continues checkout. Other kinds attach a ContentView to the host's container. Exceptions from
 * the activity callbacks in kinds 0 and 1 go to handleException rather than being thrown.
 */
package app.checkout;

import android.widget.FrameLayout;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Objects;

import content.ContentHost;
import content.ContentView;
import errors.PaymentError;
import errors.PaymentErrorCode;
import errors.PaymentException;
import model.BrandsValidation;

public final class ResultObserver2 implements Observer {

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 0:
                CheckoutActivity host = (CheckoutActivity) target;
                PaymentResult paymentResult = (PaymentResult) value;
                Objects.requireNonNull(host);
                // success serves as a consumed flag and is set before handling, so a result
                // replayed by LiveData to a new observer is not processed twice.
                if (!paymentResult.success) {
                    paymentResult.success = true;
                    com.oppwa.mobile.connect.provider.k_2 transactionParams = paymentResult.transactionParams;
                    PaymentError paymentError = paymentResult.resultData;
                    try {
                        // No error means completion, ERROR_CODE_THREEDS2_CANCELED means
                        // cancellation, and any other code is a failure reported with the
                        // transaction.
                        if (paymentError == null) {
                            host.onTransactionCompleted(transactionParams);
                            return;
                        }

                        if (paymentError.errorCode == PaymentErrorCode.ERROR_CODE_THREEDS2_CANCELED) {
                            host.onTransactionCanceled();
                        } else
                            host.onTransactionFailed(transactionParams, paymentError);

                    } catch (Exception exception) {
                        host.handleException(transactionParams, exception);
                    }
                }
                break;

            case 1:
                CheckoutActivity host2 = (CheckoutActivity) target;
                BrandsValidation brandsValidation = (BrandsValidation) value;
                Objects.requireNonNull(host2);
                try {
                    if (brandsValidation == null) {
                        throw new PaymentException(new PaymentError(PaymentErrorCode.ERROR_CODE_PAYMENT_PROVIDER_INTERNAL_ERROR, "BrandsValidation is null"));
                    }
                    host2.brandsValidation = brandsValidation;
                    ArrayList set = host2.checkoutSettings.brandOrder;
                    // With a brand order set, the configured order comes first, then valid brands
                    // not yet present; for example order [B, A] and valid {A, C} give [B, A, C].
                    // Without it, brands is left unchanged.
                    if (set != null) {
                        brandsValidation.brands = new LinkedHashSet();
                        brandsValidation.brands.addAll(set);
                        brandsValidation.brands.addAll(brandsValidation.validBrands);
                    }
                    // brandsAdapter is set by the CheckoutInfo observer, and if it is still null
                    // the NullPointerException is caught and passed to handleException.
                    host2.brandsAdapter.applyBrandsValidation(brandsValidation);
                    host2.refreshBrands();
                    host2.uiState.selection = host2.resolveSelection(host2.brandsAdapter, brandsValidation);
                    host2.continueCheckout();
                    return;

                } catch (Exception exception) {
                    host2.handleException(null, exception);
                }
                return;

            default:
                final ContentHost contentHost = (ContentHost) target;
                ContentView view = (ContentView) value;
                Objects.requireNonNull(contentHost);
                FrameLayout frameLayout = (FrameLayout) contentHost.binding.container;
                // Only parentless views are added, so a repeated emission of an attached view does
                // nothing.
                if (view.getParent() == null) {
                    frameLayout.addView(view);
                }
                break;
        }
    }

    public final int kind;
    public final Object target;
    public ResultObserver2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
