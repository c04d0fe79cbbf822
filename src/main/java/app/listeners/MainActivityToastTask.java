/*
 * Shows a short server-error toast on a MainActivity when run.
 */
package app.listeners;

import android.content.Context;
import android.widget.Toast;

import com.norvarix.tcs.R;

import dranenix.tigerunits.MainActivity;

public final class MainActivityToastTask implements Runnable {
    public final int mode;
    public final MainActivity activity;

    @Override
    public final void run() {
        // Both modes show the same R.string.server_error text. Mode 0 passes the resource id, and
        // any other value resolves the string through the activity's Context first.
        switch (mode) {
            case 0:
                Toast.makeText(activity, R.string.server_error, Toast.LENGTH_SHORT).show();
                break;
            default:
                Context context = activity;
                Toast.makeText(context, context.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    public MainActivityToastTask(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
