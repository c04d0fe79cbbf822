/*
 * Holds the already-inflated views of the BLIK payment screen so the fragment can reach them
 * without lookups: the code field with its label and helper text, the logo, the bindings of the
 * included header and payment-info header, and the overlap and progress views.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oppwa.mobile.connect.checkout.dialog.view.CheckoutEditText;
import com.oppwa.mobile.connect.checkout.dialog.view.CheckoutTextView;

import headerview.HeaderBinding;
import paymentinfo.PaymentInfoBinding;

/**
 * Views of opp_fragment_blik_payment_info. imageView is the BLIK logo (blikLogo).
 */
public final class BlikBinding {
    public final RelativeLayout root;
    public final CheckoutEditText blikCode;
    public final CheckoutTextView blikHelperTextView;
    public final CheckoutTextView blikLabelTextView;
    public final ImageView blikLogo;
    public final ImageView imageView;
    public final HeaderBinding header;
    public final View overlapView;
    public final PaymentInfoBinding paymentInfoHeader;
    public final RelativeLayout progressView;

    public BlikBinding(RelativeLayout root, CheckoutEditText blikCode, CheckoutTextView blikHelperTextView,
                       CheckoutTextView blikLabelTextView, ImageView blikLogo, HeaderBinding header, View overlapView,
                       PaymentInfoBinding paymentInfoHeader, RelativeLayout progressView) {
        this.root = root;
        this.blikCode = blikCode;
        this.blikHelperTextView = blikHelperTextView;
        this.blikLabelTextView = blikLabelTextView;
        this.blikLogo = blikLogo;
        // Both fields hold the same ImageView object, so a change made through either one shows on
        // the same view.
        this.imageView = blikLogo;
        this.header = header;
        this.overlapView = overlapView;
        this.paymentInfoHeader = paymentInfoHeader;
        this.progressView = progressView;
    }
}
