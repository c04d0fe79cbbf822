package app.ui;

import app.image.ImageLoadCallback;

/**
 * Image load callback that ignores both success and failure.
 */
public final class EmptyCallbackB implements ImageLoadCallback {
    @Override
    public void onError() {
    }

    @Override
    public void onSuccess() {
    }
}
