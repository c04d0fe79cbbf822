/*
 * Base payment form built on o that handles the store-payment checkbox and relabels the action for
 * registration flows. isRegistrationFlow compares f.a with "/registration" and "/omnitoken".
 * onViewCreated uses that check to set the register label; otherwise, under
 * ConfirmationMode.PROMPT with i null, it reveals the checkbox layout. shouldStorePayment combines
 * the flow check, e.d and the checkbox state.
 */
package app.checkout;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.Nullable;

import com.oppwa.mobile.connect.checkout.dialog.o;
import com.norvarix.tcs.R;

import app.payment.ConfirmationMode;

/**
 * Superclass for payment form fragments that handles the "store payment information" checkbox.
 */
public abstract class PaymentFormFragment extends o {

    public CheckBox storePaymentCheckbox;

    public final boolean isRegistrationFlow() {
        return "/registration".equals(f.a) || "/omnitoken".equals(f.a);
    }

    public final boolean shouldStorePayment() {
        return !isRegistrationFlow() && (e.d == ConfirmationMode.ALWAYS) || storePaymentCheckbox.isChecked();
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be assigned here before shouldStorePayment is called, since that method reads the
        // checkbox's checked state.
        storePaymentCheckbox = view.findViewById(R.id.store_payment_info_checkbox);

        if (isRegistrationFlow()) {
            l.setText(R.string.checkout_layout_text_register);
        } else if ((e.d == ConfirmationMode.PROMPT) && (i == null)) {
            view.findViewById(R.id.store_payment_info_layout).setVisibility(View.VISIBLE);
        }
    }
}
