package app.ui;

import imaging.ImageLoadCallback;

/**
 * Both outcomes of the unit logo load are ignored.
 */
public final class UnitImageLoadCallback implements ImageLoadCallback {
    @Override
    public final void onSuccess() {
    }

    @Override
    public final void onError() {
    }
}
