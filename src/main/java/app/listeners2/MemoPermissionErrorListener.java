/*
 * Dexter error listener for the memo screen: any permission-request error only shows a short "Some
 * Error! " toast, whatever the DexterError says.
 */
package app.listeners2;

import android.widget.Toast;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.norvarix.tcs.activity.MemoNewActivity;

public class MemoPermissionErrorListener implements PermissionRequestErrorListener {
    private final MemoNewActivity activity;

    public MemoPermissionErrorListener(MemoNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(DexterError error) {
        Toast.makeText(this.activity, "Some Error! ", Toast.LENGTH_SHORT).show();
    }
}
