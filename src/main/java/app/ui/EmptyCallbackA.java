/*
 * Picasso load callback that does nothing on success or on failure.
 */
package app.ui;

import com.squareup.picasso.Callback;

public final class EmptyCallbackA implements Callback {
    @Override
    public void onError(Exception e) {
    }

    @Override
    public void onSuccess() {
    }
}
