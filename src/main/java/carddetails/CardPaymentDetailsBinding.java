/*
 * Gathers the views of the card entry form in final fields, so the fragment can read and fill them
 * directly. The constructor stores each argument in the field of the same name with no checks. The
 * order of its eighteen parameters must therefore be kept exactly: two of the same type, such as
 * two TextInputEditTexts, would still compile if swapped but would bind the wrong views. getRoot
 * returns the root field.
 */
package carddetails;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.oppwa.mobile.connect.checkout.dialog.BillingAddressLayout;
import com.oppwa.mobile.connect.checkout.dialog.CardBrandSelectionLayout;

import headerview.HeaderBinding;
import installments.InstallmentsBinding;
import paymentbutton.PaymentButtonBinding;
import paymentinfo.PaymentInfoBinding;
import storedetails.StorePaymentDetailsBinding;

/**
 * View binding of the card entry screen (layout oppwa_card_payment_details_fragment); built by
 * CardPaymentDetailsFragment.onCreateView after it has looked every view up.
 */
public final class CardPaymentDetailsBinding {
    public final ConstraintLayout root;
    public final BillingAddressLayout billingAddressLayout;
    /**
     * cardBrandLogo is typed PaymentInfoBinding, a nested binding rather than a single image view,
     * so its views are reached through it.
     */
    public final PaymentInfoBinding cardBrandLogo;
    public final CardBrandSelectionLayout cardBrandSelectionLayout;
    /**
     * Expiry date, holder, number and security code each come as an edit text that holds the
     * input, together with its TextInputLayout, where that field's hint or error is shown.
     */
    public final TextInputEditText cardExpiryDateEditText;
    public final TextInputLayout cardExpiryDateInputLayout;
    public final TextInputEditText cardHolderEditText;
    public final TextInputLayout cardHolderInputLayout;
    public final TextInputEditText cardNumberEditText;
    public final TextInputLayout cardNumberInputLayout;
    public final TextInputEditText cardSecurityCodeEditText;
    public final TextInputLayout cardSecurityCodeInputLayout;
    /**
     * header, installments, paymentButton and storePaymentDetails are bindings of their own, and
     * each one holds the views of its part of the form.
     */
    public final HeaderBinding header;
    public final InstallmentsBinding installments;
    public final PaymentButtonBinding paymentButton;
    /**
     * The two phone fields have edit texts only; no TextInputLayout field stands beside them.
     */
    public final TextInputEditText phoneCountryCodeEditText;
    public final TextInputEditText phoneNumberEditText;
    public final StorePaymentDetailsBinding storePaymentDetails;

    /**
     * Each argument goes into the field of the same name, so a caller must keep this exact
     * parameter order.
     */
    public CardPaymentDetailsBinding(ConstraintLayout root, BillingAddressLayout billingAddressLayout,
                                     PaymentInfoBinding cardBrandLogo, CardBrandSelectionLayout cardBrandSelectionLayout,
                                     TextInputEditText cardExpiryDateEditText, TextInputLayout cardExpiryDateInputLayout,
                                     TextInputEditText cardHolderEditText, TextInputLayout cardHolderInputLayout,
                                     TextInputEditText cardNumberEditText, TextInputLayout cardNumberInputLayout,
                                     TextInputEditText cardSecurityCodeEditText, TextInputLayout cardSecurityCodeInputLayout,
                                     HeaderBinding header, InstallmentsBinding installments,
                                     PaymentButtonBinding paymentButton, TextInputEditText phoneCountryCodeEditText,
                                     TextInputEditText phoneNumberEditText, StorePaymentDetailsBinding storePaymentDetails) {
        this.root = root;
        this.billingAddressLayout = billingAddressLayout;
        this.cardBrandLogo = cardBrandLogo;
        this.cardBrandSelectionLayout = cardBrandSelectionLayout;
        this.cardExpiryDateEditText = cardExpiryDateEditText;
        this.cardExpiryDateInputLayout = cardExpiryDateInputLayout;
        this.cardHolderEditText = cardHolderEditText;
        this.cardHolderInputLayout = cardHolderInputLayout;
        this.cardNumberEditText = cardNumberEditText;
        this.cardNumberInputLayout = cardNumberInputLayout;
        this.cardSecurityCodeEditText = cardSecurityCodeEditText;
        this.cardSecurityCodeInputLayout = cardSecurityCodeInputLayout;
        this.header = header;
        this.installments = installments;
        this.paymentButton = paymentButton;
        this.phoneCountryCodeEditText = phoneCountryCodeEditText;
        this.phoneNumberEditText = phoneNumberEditText;
        this.storePaymentDetails = storePaymentDetails;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
