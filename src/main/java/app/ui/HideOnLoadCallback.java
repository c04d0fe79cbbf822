package app.ui;

import imaging.ImageLoadCallback;

public final class HideOnLoadCallback implements ImageLoadCallback {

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

    public final void onError() {
        holder.progressBar.setVisibility(8);
    }
}
