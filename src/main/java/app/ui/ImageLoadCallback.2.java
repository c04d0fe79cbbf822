package app.ui;

import android.widget.ProgressBar;

/**
 * Both callbacks hide the bar, so the spinner goes away whichever one fires.
 */
public final class ImageLoadCallback implements ke.e_2 {
    public final ProgressBar progressBar;

    public ImageLoadCallback(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override // ke.e_2
    public final void a() {
        this.progressBar.setVisibility(8);
    }

    @Override // ke.e_2
    public final void onError() {
        this.progressBar.setVisibility(8);
    }
}
