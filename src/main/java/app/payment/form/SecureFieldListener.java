/*
 * Error callback shared by two screens: mode 0 treats the owner as a PaymentFormFragment and any
 * other mode as an sc.b_2, and each sets the received string as the field's error on that owner's
 * form fields.
 */
package app.payment.form;

import android.widget.EditText;

public final class SecureFieldListener implements vc.g_2.a_2 {

    public final int mode;
    public final mc.b_2 owner;
    public final EditText field;

    public SecureFieldListener(mc.b_2 owner, EditText field, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.field = field;
    }

    @Override
    public final void a(String value) {
        switch (mode) {
            case 0:
                // The cast throws ClassCastException if mode 0 is used with another owner type;
                // PaymentFormFragment creates this with mode 0 for the phone country field.
                mc.f_2 view = (PaymentFormFragment) owner;
                EditText field = this.field;
                int i = PaymentFormFragment.DEFAULT_MODE;
                ((PaymentFormFields) view.c0()).setFieldError(field, value);
                break;
            default:
                // Any other mode requires an sc.b_2 owner whose c0() returns an sc.a_2.
                mc.f_2 view2 = (sc.b_2) owner;
                EditText field2 = this.field;
                int j = sc.b_2.n;
                ((sc.a_2) view2.c0()).setFieldError(field2, value);
                break;
        }
    }
}
