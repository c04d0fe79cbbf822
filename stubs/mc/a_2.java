package mc;

import android.view.View;
import android.widget.EditText;

/** Stands in for the card-checkout SDK's card-form internals (minified names kept as the app calls them; the SDK is not served): the form view a presenter (mc.b_2) drives. */
public interface a_2<P> {
    /** Hides or shows a field together with its input layout. */
    void hideView(View view, int visibility);

    /** Shows an error under a field; null clears it. */
    void setFieldError(EditText field, String error);

    /** Binds the form to its presenter (the presenter is a PaymentState). */
    void showPaymentDetails(app.payment.PaymentState state);
}
