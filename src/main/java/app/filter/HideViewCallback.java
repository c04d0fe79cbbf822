/*
 * Picasso callback that hides a UnitAdapter row's loading view once the image load ends, whether
 * it succeeded or failed.
 */
package app.filter;

import android.view.View;

import com.squareup.picasso.Callback;

public final class HideViewCallback implements Callback {
    public final UnitAdapter.UnitViewHolder owner;

    public HideViewCallback(UnitAdapter.UnitViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess() {
        owner.loadingView.setVisibility(View.GONE);
    }

    @Override
    public final void onError(Exception e) {
        owner.loadingView.setVisibility(View.GONE);
    }
}
