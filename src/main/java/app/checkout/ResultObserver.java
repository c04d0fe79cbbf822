/*
 * One LiveData Observer whose action picks how a changed value is handled, with owner cast to the
 * matching fragment or handler. Action 0 splits a PaymentResult into an error callback or a
 * completion callback. Action 1 and the default republish a non-null Bundle as a fragment result
 * on the parent fragment manager, each under its own key. Action 2 keeps a payment form's selected
 * brand inside the supported brand set.
 */
package app.checkout;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.oppwa.mobile.connect.provider.k_2;

import errors.PaymentError;
import app.payment.form.PaymentFormFields;
import app.payment.form.PaymentFormFragment;
import screens.ResultFragment;

import java.util.Objects;
import java.util.Set;

// Shared observer; the action selects which handler receives the value
public final class ResultObserver implements androidx.lifecycle.Observer
{
    public final int action;
    public final Object owner;
    
    public ResultObserver(final Object owner, final int action) {
        super();
        this.action = action;
        this.owner = owner;
    }
    
    @Override
    public final void onChanged(final Object o) {
        switch (this.action) {
            default: {
                // The default action publishes under the "async_result" key and ignores a null
                // bundle.
                final Fragment fragment = (com.oppwa.mobile.connect.provider.h_2)this.owner;
                final Bundle bundle = (Bundle)o;
                Objects.requireNonNull(fragment);
                if (bundle != null) {
                    fragment.getParentFragmentManager().setFragmentResult("async_result", bundle);
                    break;
                }
                break;
            }
            case 2: {
                final PaymentFormFragment formFragment = (PaymentFormFragment)this.owner;
                final Set set = (Set)o;
                final int defaultMode = PaymentFormFragment.DEFAULT_MODE;
                Objects.requireNonNull(formFragment);
                // Example: with the set {VISA, MASTER} and current brand AMEX, the form switches
                // to whichever brand the set's iterator returns first; an empty set clears the
                // brand to null.
                if (!set.isEmpty()) {
                    if (!set.contains(formFragment.paymentBrand)) {
                        formFragment.setPaymentBrand((String)set.iterator().next());
                    }
                }
                else {
                    formFragment.setPaymentBrand(null);
                }
                ((PaymentFormFields)formFragment.c0()).setSupportedBrands(set);
                break;
            }
            case 1: {
                final Fragment fragment = (ResultFragment)this.owner;
                final Bundle bundle = (Bundle)o;
                Objects.requireNonNull(fragment);
                if (bundle != null) {
                    // The key is ProcessingFragment's class name, so only a listener registered
                    // under that name receives this bundle.
                    fragment.getParentFragmentManager().setFragmentResult(ProcessingFragment.class.getName(), bundle);
                    break;
                }
                break;
            }
            case 0: {
                final TransactionHandler handler = (CheckoutTransactionHandler)this.owner;
                final PaymentResult paymentResult = (PaymentResult)o;
                Objects.requireNonNull(handler);
                if (paymentResult != null) {
                    final k_2 transactionParams = paymentResult.transactionParams;
                    final PaymentError resultData = paymentResult.resultData;
                    // A non-null error wins; only a result without an error counts as complete.
                    if (resultData != null) {
                        handler.onTransactionError(transactionParams, resultData);
                        break;
                    }
                    handler.onTransactionComplete(transactionParams);
                    break;
                }
                break;
            }
        }
    }
}
