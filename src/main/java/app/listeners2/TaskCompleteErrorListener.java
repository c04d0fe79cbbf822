/*
 * Dexter error listener for a TaskCompleteActivity: whatever DexterError occurs during a
 * permission request, it shows the same short toast, using the activity as the toast's context.
 */
package app.listeners2;

import android.widget.Toast;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.norvarix.tcs.activity.TaskCompleteActivity;

// Error listener for TaskCompleteActivity
public final class TaskCompleteErrorListener implements PermissionRequestErrorListener {
    public final TaskCompleteActivity activity;
    public TaskCompleteErrorListener(TaskCompleteActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onError(DexterError dexterError) {
        Toast.makeText(this.activity, "Some Error! ", Toast.LENGTH_SHORT).show();
    }
}
