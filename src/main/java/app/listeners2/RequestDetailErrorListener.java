/*
 * Dexter error listener tied to a RequestDetailActivityNew: any error raised while requesting
 * permissions shows one short toast, with the activity as the toast's context.
 */
package app.listeners2;

import android.widget.Toast;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.norvarix.tcs.activity.RequestDetailActivityNew;

// Error listener for RequestDetailActivityNew
public final class RequestDetailErrorListener implements PermissionRequestErrorListener {
    public final RequestDetailActivityNew activity;
    public RequestDetailErrorListener(RequestDetailActivityNew activity) {
        this.activity = activity;
    }
    @Override
    public final void onError(DexterError dexterError) {
        // The DexterError is not inspected, so every error kind produces the same message.
        Toast.makeText(activity, "Some Error! ", Toast.LENGTH_SHORT).show();
    }
}
