package app.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.binding.ImageRowBinding;

/**
 * Views of oppwa_payment_method_token_list_item: a stored payment method's logo (with its
 * progress) and its title, or its title in the error style.
 */
public final class TokenItemBinding extends ImageRowBinding {
    public final LinearLayout root;
    public final ProgressBar loadingPanel;
    public final TextView erroredTitle;
    public final TextView title;

    public TokenItemBinding(LinearLayout root, ProgressBar loadingPanel, TextView erroredTitle, ImageView image, TextView title) {
        super(root, image, loadingPanel);
        this.root = root;
        this.loadingPanel = loadingPanel;
        this.erroredTitle = erroredTitle;
        this.title = title;
    }
}
