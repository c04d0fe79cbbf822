package headerview;

import android.view.View;
import android.widget.ImageButton;

import com.norvarix.tcs.R;
import com.oppwa.mobile.connect.checkout.dialog.view.CheckoutTextView;

/**
 * View binding of the checkout screens' header (layout opp_layout_header): back button, title,
 * action button and close button. title and titleText are the same view.
 */
public final class HeaderBinding {
    public final View root;
    public final ImageButton backButton;
    public final CheckoutTextView titleText;
    public final CheckoutTextView title;
    public final ImageButton actionButton;
    public final ImageButton closeButton;

    private HeaderBinding(View root, ImageButton backButton, CheckoutTextView titleText, ImageButton actionButton, ImageButton closeButton) {
        this.root = root;
        this.backButton = backButton;
        this.titleText = titleText;
        this.title = titleText;
        this.actionButton = actionButton;
        this.closeButton = closeButton;
    }

    public View getRoot() {
        return root;
    }

    /** Binds an inflated header; throws when one of its views is missing. */
    public static HeaderBinding bind(View root) {
        ImageButton back = root.findViewById(R.id.header_back_button);
        CheckoutTextView title = root.findViewById(R.id.header_title);
        ImageButton action = root.findViewById(R.id.header_action_button);
        ImageButton close = root.findViewById(R.id.header_close_button);
        if (back == null || title == null || action == null || close == null) {
            throw new NullPointerException("Missing required view in header: " + root.getResources().getResourceName(root.getId()));
        }
        return new HeaderBinding(root, back, title, action, close);
    }
}
