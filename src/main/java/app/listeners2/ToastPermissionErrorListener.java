/*
 * Dexter error listener for the documents screen: any permission-request error is reported only as
 * a short "Some Error! " toast.
 */
package app.listeners2;

import android.widget.Toast;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;

public class ToastPermissionErrorListener implements PermissionRequestErrorListener {
    private final DocumentsActivity activity;

    public ToastPermissionErrorListener(DocumentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(DexterError error) {
        Toast.makeText(this.activity, "Some Error! ", Toast.LENGTH_SHORT).show();
    }
}
