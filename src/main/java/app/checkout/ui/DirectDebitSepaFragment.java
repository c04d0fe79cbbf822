package app.checkout.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.checkout.ErrorSupplier;
import app.payment.ConfirmationMode;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.oppwa.mobile.connect.checkout.dialog.view.CheckoutButton;
import com.norvarix.tcs.R;

import bindings.DirectDebitBinding;
import paymentinfo.PaymentInfoBinding;
import headerview.HeaderBinding;
import storedetails.StorePaymentDetailsBinding;
import checkoutcore.PaymentState;
import directdebit.DirectDebitPresenter;
import directdebit.DirectDebitView;
import app.view.ViewFinder;
import paymentbutton.PaymentButtonBinding;

import java.util.Optional;

/**
 * Direct-debit SEPA payment screen. onCreateView inflates the layout and builds a
 * DirectDebitBinding from its required child views; bindState later fills that binding from a
 * DirectDebitPresenter. The account-holder and IBAN fields are exposed through the DirectDebitView
 * getters. getBinding throws until onCreateView has succeeded, so bindState and the getters must
 * run only after the view exists.
 */
public class DirectDebitSepaFragment extends CheckoutFragment implements DirectDebitView {
    public static final int INIT_MARKER = 0;
    /**
     * Set only by a successful onCreateView and null before it.
     */
    public DirectDebitBinding binding;

    public final DirectDebitBinding getBinding() {
        // Throws the error from ErrorSupplier.missingBindingError instead of returning null, so
        // callers never receive a missing binding.
        return (DirectDebitBinding) Optional.ofNullable(this.binding).orElseThrow(ErrorSupplier.missingBindingError);
    }

    @Override
    public final void bindState(PaymentState paymentState) {
        // The cast expects the state to be the DirectDebitPresenter itself; any other PaymentState
        // throws ClassCastException.
        DirectDebitPresenter directDebitPresenter = (DirectDebitPresenter) paymentState;
        bindPaymentDetails(directDebitPresenter, getBinding().header);
        // The key selects which payment-method info the header shows.
        showPaymentInfo(getBinding().paymentInfoHeader, "DIRECTDEBIT_SEPA");
        attachFocusHelper(getBinding().accountHolderInputLayout, getString(R.string.checkout_layout_hint_direct_debit_sepa_account_holder));
        attachFocusHelper(getBinding().ibanInputLayout, getString(R.string.checkout_helper_iban));
        // Only PROMPT mode shows the store-details checkbox and connects it to the presenter.
        // Other modes hide the checkbox and attach no listener.
        if (directDebitPresenter.getFormFields().confirmationMode == ConfirmationMode.PROMPT) {
            ((LinearLayout) getBinding().storePaymentDetailsLayout.container).setVisibility(View.VISIBLE);
            ((AppCompatCheckBox) getBinding().storePaymentDetailsLayout.checkBox).setOnCheckedChangeListener(new CheckedChangeListener(directDebitPresenter));
        } else {
            ((LinearLayout) getBinding().storePaymentDetailsLayout.container).setVisibility(View.GONE);
        }
        setupPayButton(directDebitPresenter, (CheckoutButton) getBinding().payButtonLayout.payButton);
        // IME action 5 is EditorInfo.IME_ACTION_NEXT, which moves from account holder to IBAN; 6
        // on the IBAN field is IME_ACTION_DONE.
        getBinding().accountHolderEditText.setImeOptions(5);
        getBinding().ibanEditText.setImeOptions(6);
    }

    @Override
    public final EditText getAccountHolderEditText() {
        return getBinding().accountHolderEditText;
    }

    @Override
    public final EditText getIbanEditText() {
        return getBinding().ibanEditText;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.oppwa_direct_debit_sepa_fragment, viewGroup, false);
        // i holds the ID of the lookup in progress, updated before each lookup, so a failure
        // reports the first missing view.
        int i = R.id.header;
        View findView = ViewFinder.findView(inflate, R.id.header);
        if (findView != null) {
            HeaderBinding bind = HeaderBinding.bind(findView);
            i = R.id.payment_button_layout;
            View findView2 = ViewFinder.findView(inflate, R.id.payment_button_layout);
            if (findView2 != null) {
                PaymentButtonBinding bind2 = PaymentButtonBinding.bind(findView2);
                i = R.id.payment_info_header;
                View findView3 = ViewFinder.findView(inflate, R.id.payment_info_header);
                if (findView3 != null) {
                    PaymentInfoBinding bind3 = PaymentInfoBinding.bind(findView3);
                    i = R.id.sepa_account_holder_edit_text;
                    TextInputEditText textInputEditText = (TextInputEditText) ViewFinder.findView(inflate, R.id.sepa_account_holder_edit_text);
                    if (textInputEditText != null) {
                        i = R.id.sepa_account_holder_input_layout;
                        TextInputLayout textInputLayout = (TextInputLayout) ViewFinder.findView(inflate, R.id.sepa_account_holder_input_layout);
                        if (textInputLayout != null) {
                            i = R.id.sepa_iban_edit_text;
                            TextInputEditText textInputEditText2 = (TextInputEditText) ViewFinder.findView(inflate, R.id.sepa_iban_edit_text);
                            if (textInputEditText2 != null) {
                                i = R.id.sepa_iban_input_layout;
                                TextInputLayout textInputLayout2 = (TextInputLayout) ViewFinder.findView(inflate, R.id.sepa_iban_input_layout);
                                if (textInputLayout2 != null) {
                                    i = R.id.store_payment_details_layout;
                                    View findView4 = ViewFinder.findView(inflate, R.id.store_payment_details_layout);
                                    if (findView4 != null) {
                                        // The binding is assigned only after all eight lookups
                                        // succeed, so an incomplete layout never leaves a partly
                                        // built binding.
                                        this.binding = new DirectDebitBinding((ConstraintLayout) inflate, bind, bind2, bind3, textInputEditText, textInputLayout, textInputEditText2, textInputLayout2, StorePaymentDetailsBinding.bind(findView4));
                                        return inflate;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returned null. The message carries the resource name for ID i;
        // for example, a missing IBAN layout reports the name of R.id.sepa_iban_input_layout.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }
}
