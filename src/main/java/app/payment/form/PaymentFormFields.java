package app.payment.form;

import android.widget.EditText;

import java.util.Set;

public interface PaymentFormFields extends mc.a_2<PaymentFormView> {

    void setSupportedBrands(Set<String> brands);

    /** Null when the view has no phone fields. */
    default EditText getPhoneCountryField() {
        return null;
    }

    /**
     * The fragment calls setFilters on the holder field without a null check, so it must never
     * return null.
     */
    EditText getHolderNameField();

    EditText getExpiryDateField();

    /** See {@link #getPhoneCountryField()} — same fallback. */
    default EditText getPhoneNumberField() {
        return null;
    }

    void setCardBrand(String brand);

    EditText getCvvField();

    EditText getCardNumberField();
}
