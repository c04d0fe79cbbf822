/*
 * Hides the given progress bar once a Picasso image load finishes, on success or on error, so the
 * spinner never outlasts the request.
 */
package app.ui;

import android.view.View;
import android.widget.ProgressBar;

public final class ImageLoadCallback implements com.squareup.picasso.Callback {
    public final ProgressBar progressBar;

    public ImageLoadCallback(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public final void onSuccess() {
        // GONE, unlike INVISIBLE, also releases the bar's layout space.
        this.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onError(Exception e) {
        this.progressBar.setVisibility(View.GONE);
    }
}
