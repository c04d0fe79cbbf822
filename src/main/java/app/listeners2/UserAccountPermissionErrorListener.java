/*
 * Dexter error listener for the user account screen: every permission-request error becomes a
 * short "Some Error! " toast, whatever kind of DexterError it is.
 */
package app.listeners2;

import android.widget.Toast;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.norvarix.tcs.activity.UserAccountActivity;

public class UserAccountPermissionErrorListener implements PermissionRequestErrorListener {
    private final UserAccountActivity activity;

    public UserAccountPermissionErrorListener(UserAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(DexterError error) {
        Toast.makeText(this.activity, "Some Error! ", Toast.LENGTH_SHORT).show();
    }
}
