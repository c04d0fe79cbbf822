/*
 * A single click listener that picks its action from the int kind set at construction, casting
 * owner and payload to the types that kind expects. Kind 0 hides the keyboard and confirms a
 * payment. Kind 1 sends a billing address in a Bundle to a card fragment's parent. Any other kind
 * forwards a string to a dialog through the owner's listener.
 */
package app.checkout.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import com.oppwa.mobile.connect.checkout.dialog.h0_2;
import com.oppwa.mobile.connect.checkout.dialog.p_2;

import billing.BillingAddress;
import callbacks.PresenterHolder;
import checkoutcore.PaymentPresenter;
import ui.cardpayment.BundleConsumer;
import ui.cardpayment.CardPaymentDetailsFragment;

import java.util.Objects;
import java.util.Optional;

public final class DispatchClickListener implements View.OnClickListener {
    /**
     * The kind must match the owner and payload types; a mismatch throws ClassCastException on
     * click, not at construction.
     */
    public final int kind;
    public final Object owner;
    public final Object payload;

    public DispatchClickListener(Object owner, Object payload2, int i) {
        this.kind = i;
        this.owner = owner;
        this.payload = payload2;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                CheckoutFragment checkoutFragment = (CheckoutFragment) owner;
                PaymentPresenter paymentPresenter = (PaymentPresenter) payload;
                int i = CheckoutFragment.INIT_MARKER;
                FragmentActivity requireActivity = checkoutFragment.requireActivity();
                View currentFocus = requireActivity.getCurrentFocus();
                // Hides the keyboard and clears focus before confirmPayment. With nothing focused,
                // the payment is confirmed directly.
                if (currentFocus != null) {
                    ((InputMethodManager) requireActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    currentFocus.clearFocus();
                }
                paymentPresenter.confirmPayment();
                return;
            case 1:
                CardPaymentDetailsFragment cardPaymentDetailsFragment = (CardPaymentDetailsFragment) owner;
                BillingAddress billingAddress = (BillingAddress) payload;
                int i2 = CardPaymentDetailsFragment.INIT_MARKER;
                Objects.requireNonNull(cardPaymentDetailsFragment);
                Bundle bundle = new Bundle();
                bundle.putParcelable("BILLING_ADDRESS_KEY", billingAddress);
                // The address is stored under BILLING_ADDRESS_KEY. A fragment with no parent drops
                // the bundle and nothing happens.
                Optional.ofNullable(cardPaymentDetailsFragment.getParentFragment()).ifPresent(new BundleConsumer(bundle, 0));
                return;
            default:
                h0_2 host = (h0_2) owner;
                String str = (String) payload;
                h0_2.a_2 listener = host.d;
                // With no listener set on the host, the click has no effect.
                if (listener != null) {
                    p_2 dialog = (p_2) ((PresenterHolder) listener).dialog;
                    int i3 = p_2.o;
                    dialog.b0(str, null);
                    return;
                }
                return;
        }
    }
}
