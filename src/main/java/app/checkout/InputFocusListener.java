/*
 * Reacts to focus changes on payment form inputs, with kind choosing the owner's type. Kind 0
 * expects a BlikPaymentFragment and other kinds expect a PaymentDetailsFragment, so the owner
 * passed in must match or the cast fails. Losing focus validates; gaining focus clears errors.
 */
package app.checkout;

import android.view.View;

import com.oppwa.mobile.connect.checkout.dialog.InputLayout;
import com.oppwa.mobile.connect.checkout.dialog.PaymentDetailsFragment;
import com.oppwa.mobile.connect.checkout.dialog.PaymentFormFragment;

import java.util.regex.Pattern;

public final class InputFocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final PaymentFormFragment owner;

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (kind) {
            case 0: {
                BlikPaymentFragment blikPaymentFragment = (BlikPaymentFragment) owner;
                Pattern pattern = BlikPaymentFragment.digitPattern;
                if (!hasFocus) {
                    blikPaymentFragment.isCodeValid();
                } else {
                    blikPaymentFragment.clearCodeError();
                }
                break;
            }
            default: {
                PaymentDetailsFragment detailsFragment = (PaymentDetailsFragment) owner;
                InputLayout inputLayout = detailsFragment.binding.firstInput;
                // Both inputs are validated or cleared together, so one focus event updates the
                // pair.
                if (!hasFocus) {
                    inputLayout.validate();
                    detailsFragment.binding.secondInput.validate();
                    return;
                }
                inputLayout.clearError();
                detailsFragment.binding.secondInput.clearError();
                // On gaining focus the second input is reported as focused, not the view v whose
                // focus changed.
                detailsFragment.onInputFocused(detailsFragment.binding.secondInput);
            }
        }
    }

    public InputFocusListener(PaymentFormFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
