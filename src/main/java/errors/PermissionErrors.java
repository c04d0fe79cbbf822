package errors;

import android.util.Log;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;

/**
 * Logs the errors Dexter reports while asking for permissions (for example a second request
 * started while one is still open).
 */
public class PermissionErrors implements PermissionRequestErrorListener {

    @Override
    public void onError(DexterError error) {
        Log.e("Dexter", "Permission request error: " + error.toString());
    }
}
