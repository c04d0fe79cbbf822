/*
 * Dexter error listener for the home screen: any permission-request error is reported only as a
 * short "Some Error! " toast, without looking at which DexterError occurred.
 */
package app.listeners2;

import android.widget.Toast;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.norvarix.tcs.activity.HomeActivityNew;

public class HomePermissionErrorListener implements PermissionRequestErrorListener {
    private final HomeActivityNew activity;

    public HomePermissionErrorListener(HomeActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onError(DexterError error) {
        Toast.makeText(this.activity, "Some Error! ", Toast.LENGTH_SHORT).show();
    }
}
