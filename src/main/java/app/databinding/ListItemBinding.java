/*
 * Holds the list item's views. ImageRowBinding receives the root, brand image and loading panel,
 * while brandTitle is kept only here.
 */
package app.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.binding.ImageRowBinding;

/**
 * Views of oppwa_payment_method_list_item: brand logo (with its progress) and name.
 */
public final class ListItemBinding extends ImageRowBinding {
    public final LinearLayout root;
    public final ProgressBar loadingPanel;
    public final ImageView brandImage;
    public final TextView brandTitle;

    public ListItemBinding(LinearLayout root, ProgressBar loadingPanel, ImageView brandImage, TextView brandTitle) {
        // The superclass takes image before progress, the reverse of this constructor's parameter
        // order.
        super(root, brandImage, loadingPanel);
        this.root = root;
        this.loadingPanel = loadingPanel;
        this.brandImage = brandImage;
        this.brandTitle = brandTitle;
    }
}
