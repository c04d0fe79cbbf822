/*
 * Picasso callback for a message row's image: success and failure both hide the row's progress
 * bar, so the spinner does not stay up after a failed load.
 */
package app.ui;

import android.view.View;
import com.squareup.picasso.Callback;

public final class HideOnLoadCallback implements Callback {

    public final MessageAdapter.MessageViewHolder holder;

    public HideOnLoadCallback(MessageAdapter.MessageViewHolder holder) {
        this.holder = holder;
    }

    public final void onSuccess() {
        holder.progressBar.setVisibility(View.GONE);
    }

    public final void onError(Exception e) {
        holder.progressBar.setVisibility(View.GONE);
    }
}
