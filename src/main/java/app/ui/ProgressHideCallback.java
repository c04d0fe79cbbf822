/*
 * Picasso callback that hides the given progress bar when a load ends, whether it succeeded or
 * failed, so the spinner does not outlast the request.
 */
package app.ui;

import android.view.View;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;

public final class ProgressHideCallback implements Callback {


    @Override
    public final void onSuccess() {
        this.progressBar.setVisibility(View.GONE);
    }


    @Override
    public final void onError(Exception e) {
        this.progressBar.setVisibility(View.GONE);
    }

    public ProgressHideCallback(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    private final ProgressBar progressBar;
}
