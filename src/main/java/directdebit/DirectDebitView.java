package directdebit;

import android.widget.EditText;

import checkoutcore.PaymentState;

/**
 * The SEPA direct-debit form: its state and its two fields.
 */
public interface DirectDebitView {
    void bindState(PaymentState state);

    EditText getAccountHolderEditText();

    EditText getIbanEditText();
}
