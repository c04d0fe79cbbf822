/*
 * Dexter error listener that reports any failed permission request with a short fixed toast, using
 * the context of the NewRequestDialog it was given.
 */
package app.dialog;

import android.widget.Toast;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;

/**
 * Shows a toast when a permission request fails.
 */
public final class ErrorToastListener implements PermissionRequestErrorListener {
    public final NewRequestDialog host;

    public ErrorToastListener(NewRequestDialog host) {
        super();
        this.host = host;
    }

    @Override
    public final void onError(DexterError error) {
        Toast.makeText(host.getContext(), "Some Error! ", Toast.LENGTH_SHORT).show();
    }
}
