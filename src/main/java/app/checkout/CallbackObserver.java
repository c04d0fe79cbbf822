/*
 * Dispatches LiveData updates by kind: kind 0 forwards a PaymentError to a CheckoutActivity, kind
 * 1 completes a BLIK payment in a BlikPaymentFragment when a non-null Bundle arrives, and any
 * other kind attaches an emitted WebView to the FrameLayout held by an h_2 host. The target is
 * cast on every change, so the object given to the constructor must match its kind, or onChanged
 * throws ClassCastException.
 */
package app.checkout;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;

import java.util.Objects;

import errors.PaymentError;

public final class CallbackObserver implements Observer {
    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 0:
                ((CheckoutActivity) target).onPaymentError(null, (PaymentError) value);
                break;

            case 1:
                BlikPaymentFragment blikPaymentFragment = (BlikPaymentFragment) target;
                Bundle bundleData = (Bundle) value;
                Objects.requireNonNull(blikPaymentFragment);
                // A null Bundle is ignored entirely, leaving processing and the input state
                // unchanged.
                if (bundleData != null) {
                    blikPaymentFragment.restoreInputState();
                    blikPaymentFragment.processing = false;
                    com.oppwa.mobile.connect.provider.k_2 transaction = blikPaymentFragment.transaction;
                    if (transaction != null) {
                        // Field b is set to SYNC before the transaction is wrapped under
                        // TRANSACTION_RESULT_KEY and passed to deliverResult.
                        transaction.b = com.oppwa.mobile.connect.provider.l_2.SYNC;
                        Bundle data = new Bundle();
                        data.putParcelable("TRANSACTION_RESULT_KEY", transaction);
                        blikPaymentFragment.deliverResult(data);
                    } else {
                        blikPaymentFragment.deliverError(null, PaymentError.internalError("Transaction is null."));
                    }
                }
                break;

            default:
                final com.oppwa.mobile.connect.provider.h_2 webHost = (com.oppwa.mobile.connect.provider.h_2) target;
                WebView webView = (WebView) value;
                Objects.requireNonNull(webHost);
                // The view is added only when it has no parent, so a repeated emission of an
                // attached WebView does nothing instead of throwing IllegalStateException.
                if (webView.getParent() == null) {
                    ((FrameLayout) webHost.a.c).addView(webView);
                }
                break;
        }
    }

    /**
     * kind selects the branch in onChanged, and target is the object cast in that branch.
     */
    public final int kind;
    public final Object target;
    public CallbackObserver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
