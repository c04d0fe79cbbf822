package app.ui;

import imaging.ImageLoadCallback;

/**
 * Callback for image loads that need no follow-up. Both methods are empty.
 */
public final class NoOpImageLoadCallback implements ImageLoadCallback {
    @Override
    public final void onSuccess() {
    }

    @Override
    public final void onError() {
    }
}
