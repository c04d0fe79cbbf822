/*
 * Holds the grid item's root, logo and progress bar, and hands the same three views to
 * ImageRowBinding so shared image-row code and these fields refer to identical objects.
 */
package app.databinding;

import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.binding.ImageRowBinding;

/**
 * Views of oppwa_payment_method_grid_item: the brand logo and its progress.
 */
public final class GridItemBinding extends ImageRowBinding {
    public final ConstraintLayout root;
    public final ImageView logo;
    public final ProgressBar progress;

    public GridItemBinding(ConstraintLayout root, ImageView logo, ProgressBar progress) {
        super(root, logo, progress);
        this.root = root;
        this.logo = logo;
        this.progress = progress;
    }
}
