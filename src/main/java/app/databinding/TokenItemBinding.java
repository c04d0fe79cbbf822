package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import binding.Binding;

/**
 * Views of oppwa_payment_method_token_list_item: a stored payment method's logo (with its
 * progress) and its title, or its title in the error style.
 */
public final class TokenItemBinding implements Binding {
    public final LinearLayout rootView;
    public final ProgressBar loadingPanel;
    public final TextView erroredTitle;
    public final ImageView image;
    public final TextView title;

    public TokenItemBinding(LinearLayout rootView, ProgressBar loadingPanel, TextView erroredTitle, ImageView image, TextView title) {
        this.rootView = rootView;
        this.loadingPanel = loadingPanel;
        this.erroredTitle = erroredTitle;
        this.image = image;
        this.title = title;
    }

    @Override
    public View root() {
        return rootView;
    }
}
