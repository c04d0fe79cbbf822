/*
 * Picasso callback that does nothing on success or on failure.
 */
package app.ui;

import com.squareup.picasso.Callback;

public final class NoOpImageLoadCallback implements Callback {
    @Override
    public final void onSuccess() {
    }

    @Override
    public final void onError(Exception e) {
    }
}
