package paymentinfo;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norvarix.tcs.R;

/**
 * View binding of the brand-logo block (layout opp_layout_payment_info): the logo container with
 * the logo and its loading spinner, and the brand selection arrow.
 */
public final class PaymentInfoBinding {
    public final View root;
    public final FrameLayout logoContainer;
    public final ImageView brandLogo;
    public final ProgressBar progressBar;
    public final ImageView brandSelectionArrow;

    private PaymentInfoBinding(View root, FrameLayout logoContainer, ImageView brandLogo, ProgressBar progressBar, ImageView brandSelectionArrow) {
        this.root = root;
        this.logoContainer = logoContainer;
        this.brandLogo = brandLogo;
        this.progressBar = progressBar;
        this.brandSelectionArrow = brandSelectionArrow;
    }

    public View getRoot() {
        return root;
    }

    /** Binds an inflated brand-logo block; throws when one of its views is missing. */
    public static PaymentInfoBinding bind(View root) {
        FrameLayout container = root.findViewById(R.id.payment_info_logo_container);
        ImageView logo = root.findViewById(R.id.payment_info_brand_logo);
        ProgressBar progress = root.findViewById(R.id.payment_info_progress_bar);
        ImageView arrow = root.findViewById(R.id.payment_info_brand_selection_arrow);
        if (container == null || logo == null || progress == null || arrow == null) {
            throw new NullPointerException("Missing required view in payment info: " + root.getResources().getResourceName(root.getId()));
        }
        return new PaymentInfoBinding(root, container, logo, progress, arrow);
    }
}
