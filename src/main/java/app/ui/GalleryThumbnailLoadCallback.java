package app.ui;

import android.view.View;

import com.squareup.picasso.Callback;

/**
 * Callback used to hide the cell progress indicator after an image load attempt.
 */
public final class GalleryThumbnailLoadCallback implements Callback {

    /** Holder whose state should be updated when the load completes. */
    public final GalleryAdapter.GalleryViewHolder holder;

    /**
     * Creates a new callback for the provided holder.
     *
     * @param holder cell holder to update
     */
    public GalleryThumbnailLoadCallback(GalleryAdapter.GalleryViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        // The indicator is hidden on success and on error, so a failed load never leaves it
        // spinning.
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(Exception e) {
        holder.progressBar.setVisibility(View.GONE);
    }
}
