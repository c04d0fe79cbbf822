/*
 * Keeps the views of the SEPA direct-debit form in final fields, so the code that fills or reads
 * the form reaches each view without looking it up again. The constructor only stores what it is
 * given and checks nothing, so whoever builds it must pass every view already found. getRoot
 * returns the same ConstraintLayout as the public root field.
 */
package bindings;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import headerview.HeaderBinding;
import paymentbutton.PaymentButtonBinding;
import paymentinfo.PaymentInfoBinding;
import storedetails.StorePaymentDetailsBinding;

/**
 * Views of the SEPA direct-debit form (layout oppwa_direct_debit_sepa_fragment).
 */
public final class DirectDebitBinding {
    public final ConstraintLayout root;
    /**
     * header, payButtonLayout, paymentInfoHeader and storePaymentDetailsLayout are bindings
     * themselves, so their views are reached one level further down.
     */
    public final HeaderBinding header;
    public final PaymentButtonBinding payButtonLayout;
    public final PaymentInfoBinding paymentInfoHeader;
    /**
     * Account holder and IBAN each come as a pair: the TextInputEditText holds the typed text, and
     * the TextInputLayout is where that field's hint or error shows.
     */
    public final TextInputEditText accountHolderEditText;
    public final TextInputLayout accountHolderInputLayout;
    public final TextInputEditText ibanEditText;
    public final TextInputLayout ibanInputLayout;
    public final StorePaymentDetailsBinding storePaymentDetailsLayout;

    public DirectDebitBinding(ConstraintLayout root, HeaderBinding header, PaymentButtonBinding payButtonLayout,
                              PaymentInfoBinding paymentInfoHeader, TextInputEditText accountHolderEditText,
                              TextInputLayout accountHolderInputLayout, TextInputEditText ibanEditText,
                              TextInputLayout ibanInputLayout, StorePaymentDetailsBinding storePaymentDetailsLayout) {
        this.root = root;
        this.header = header;
        this.payButtonLayout = payButtonLayout;
        this.paymentInfoHeader = paymentInfoHeader;
        this.accountHolderEditText = accountHolderEditText;
        this.accountHolderInputLayout = accountHolderInputLayout;
        this.ibanEditText = ibanEditText;
        this.ibanInputLayout = ibanInputLayout;
        this.storePaymentDetailsLayout = storePaymentDetailsLayout;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
