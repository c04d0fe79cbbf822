/*
 * Picasso load callback that hides the row's progress bar on success and on error alike, so the
 * spinner is removed whichever way the image load ends.
 */
package app.ui;

import android.view.View;

import com.squareup.picasso.Callback;

public final class LoadingHideListener implements Callback {
    public final HomeAdapter.HomeViewHolder holder;

    public LoadingHideListener(HomeAdapter.HomeViewHolder holder) {
        this.holder = holder;

    }

    @Override
    public final void onSuccess() {
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onError(Exception e) {
        holder.progressBar.setVisibility(View.GONE);
    }
}
