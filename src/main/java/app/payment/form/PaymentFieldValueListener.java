/*
 * Error callback for the expiry date (mode 1) and phone number (mode 0) fields of a
 * PaymentFormFragment: the received string is set as that field's error through the fragment's
 * form fields. The two branches differ only in local names.
 */
package app.payment.form;

import android.widget.EditText;

public final class PaymentFieldValueListener implements vc.g_2.a_2 {

    public final int mode;
    public final EditText field;
    public final PaymentFormFragment owner;

    public PaymentFieldValueListener(PaymentFormFragment owner, EditText field, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.field = field;
    }

    @Override
    public final void a(String value) {
        // Any mode other than 0 takes the default branch, which has the same effect as case 0.
        switch (mode) {
            case 0:
                PaymentFormFragment owner = this.owner;
                EditText field = this.field;
                int i = PaymentFormFragment.DEFAULT_MODE;
                ((PaymentFormFields) owner.c0()).setFieldError(field, value);
                break;
            default:
                PaymentFormFragment owner2 = this.owner;
                EditText field2 = this.field;
                int j = PaymentFormFragment.DEFAULT_MODE;
                ((PaymentFormFields) owner2.c0()).setFieldError(field2, value);
                break;
        }
    }
}
