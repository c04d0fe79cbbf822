package app.ui;

import android.view.View;

import app.image.ImageLoadCallback;

/**
 * Hides the progress bar once the image load ends, on success and on error alike, so it never
 * stays visible.
 */
public final class LoadingHideListener implements ImageLoadCallback {
    public final MenuAdapter.ImageViewHolder holder;

    public LoadingHideListener(MenuAdapter.ImageViewHolder holder) {
        this.holder = holder;

    }

    @Override
    public final void onSuccess() {
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onError() {
        holder.progressBar.setVisibility(View.GONE);
    }
}
