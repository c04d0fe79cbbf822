package app.ui;

import com.squareup.picasso.Callback;

public final class HideOnLoadCallback implements Callback {

    public final MessageAdapter.MessageViewHolder holder;

    public HideOnLoadCallback(MessageAdapter.MessageViewHolder holder) {
        this.holder = holder;
    }

    /**
     * The progress bar is hidden (8 is View.GONE) on both success and error, so it does not stay
     * visible after a failed load.
     */
    public final void onSuccess() {
        holder.progressBar.setVisibility(8);
    }

    public final void onError(Exception e) {
        holder.progressBar.setVisibility(8);
    }
}
