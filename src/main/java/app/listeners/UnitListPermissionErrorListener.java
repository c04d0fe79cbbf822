/*
 * Shows a short "Some Error! " toast on the UnitListActivity for any Dexter permission request
 * error, whichever DexterError occurred.
 */
package app.listeners;

import android.widget.Toast;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;

import dranenix.tigerunits.UnitListActivity;

public final class UnitListPermissionErrorListener implements PermissionRequestErrorListener {
    public UnitListPermissionErrorListener(UnitListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(DexterError error) {
        Toast.makeText(this.activity, "Some Error! ", Toast.LENGTH_SHORT).show();
    }

    public final UnitListActivity activity;
}
