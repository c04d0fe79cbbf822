package app.ui;

import android.view.View;
import android.widget.ProgressBar;

import imaging.ImageLoadCallback;

/**
 * The spinner is hidden on either outcome, so a failed load never leaves it spinning over the
 * page.
 */
public final class ProgressBarCallback implements ImageLoadCallback {
    public final ProgressBar progressBar;

    public ProgressBarCallback(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public final void onSuccess() {
        this.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onError() {
        this.progressBar.setVisibility(View.GONE);
    }
}
