/*
 * Callback bound to one EditText of a PaymentFormFragment: every string it receives is passed to
 * the fragment's form fields as that field's error through setFieldError. Both mode branches do
 * the same thing, so the mode chosen at construction does not change the effect.
 */
package app.payment.form;

import android.widget.EditText;

public final class PaymentFieldListener implements vc.g_2.a_2 {

    public final int mode;
    public final EditText field;
    public final PaymentFormFragment owner;

    public PaymentFieldListener(PaymentFormFragment owner, EditText field, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.field = field;
    }

    @Override
    public final void a(String value) {
        int mode = this.mode;
        PaymentFormFragment owner = (PaymentFormFragment) this.owner;
        EditText field = this.field;
        // PaymentFormFragment creates this with mode 1 for the card number and mode 0 for holder
        // name and CVV; all reach the same call.
        switch (mode) {
            case 0:
                int i = PaymentFormFragment.DEFAULT_MODE;
                ((PaymentFormFields) owner.c0()).setFieldError(field, value);
                break;
            default:
                int j = PaymentFormFragment.DEFAULT_MODE;
                ((PaymentFormFields) owner.c0()).setFieldError(field, value);
                break;
        }
    }
}
