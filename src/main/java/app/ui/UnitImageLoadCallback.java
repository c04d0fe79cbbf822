/*
 * Picasso callback that ignores both the success and the failure of a unit logo load.
 */
package app.ui;

import com.squareup.picasso.Callback;

public final class UnitImageLoadCallback implements Callback {
    @Override
    public final void onSuccess() {
    }

    @Override
    public final void onError(Exception e) {
    }
}
