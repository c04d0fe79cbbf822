/*
 * Makes one UI change on a MainActivity when run, chosen by mode.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.norvarix.tcs.R;

import dranenix.tigerunits.MainActivity;

/**
 * Both branches touch views or show a toast, so instances must run on the main thread, for example
 * through runOnUiThread.
 */
public final class MainActivityUiTask implements Runnable {
    // Selects which UI action runs: 0 hides the progress bar, anything else shows a server error.
    public final int mode;
    public final MainActivity activity;

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                activity.progressBar.setVisibility(View.GONE);
                break;
            default:
                Toast.makeText(activity, R.string.server_error, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    public MainActivityUiTask(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
