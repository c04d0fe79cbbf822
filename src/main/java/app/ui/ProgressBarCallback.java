/*
 * Picasso load callback that hides the given progress bar when the load ends, whether it succeeded
 * or failed.
 */
package app.ui;

import android.view.View;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;

public final class ProgressBarCallback implements Callback {
    public final ProgressBar progressBar;

    public ProgressBarCallback(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public final void onSuccess() {
        this.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onError(Exception e) {
        this.progressBar.setVisibility(View.GONE);
    }
}
