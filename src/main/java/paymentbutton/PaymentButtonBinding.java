package paymentbutton;

import android.view.View;

import com.norvarix.tcs.R;
import com.oppwa.mobile.connect.checkout.dialog.view.CheckoutButton;

/** View binding of the pay-button block (layout opp_layout_payment_button). */
public final class PaymentButtonBinding {
    public final View root;
    public final CheckoutButton payButton;

    private PaymentButtonBinding(View root, CheckoutButton payButton) {
        this.root = root;
        this.payButton = payButton;
    }

    public View getRoot() {
        return root;
    }

    /** Binds an inflated pay-button block; throws when the button is missing. */
    public static PaymentButtonBinding bind(View root) {
        CheckoutButton button = root.findViewById(R.id.payment_button_pay);
        if (button == null) {
            throw new NullPointerException("Missing required view in payment button: " + root.getResources().getResourceName(root.getId()));
        }
        return new PaymentButtonBinding(root, button);
    }
}
