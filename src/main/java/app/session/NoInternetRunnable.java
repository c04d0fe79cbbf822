/*
 * Shows the no-internet message dialog with type "Internet", which makes MessageDialog show its
 * animation; because it is a Runnable, it can be posted to the UI thread.
 */
package app.session;

import android.content.Context;

import com.norvarix.tcs.R;

public final class NoInternetRunnable implements Runnable {

    public final Context context;

    public NoInternetRunnable(Context ctx) {
        this.context = ctx;
    }

    @Override
    public final void run() {
        DialogUtils.showMessage(context, context.getString(R.string.no_internet), "Internet");
    }
}
