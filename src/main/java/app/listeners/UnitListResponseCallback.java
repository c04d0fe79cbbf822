package app.listeners;

import android.util.Log;

import gh.e0_2;

import java.io.IOException;

import dranenix.tigerunits.UnitListActivity;

/**
 * Body is read on the callback thread. All UI work goes through runOnUiThread.
 */
public final class UnitListResponseCallback implements gh.f_2 {
    @Override
    public final void a(e0_2 response) {
        String res = response.h.e();
        Log.d("getUnits", "Response: " + res);
        this.activity.runOnUiThread(new m9.c_2(this, response, res, 3));
    }

    @Override
    public final void b(IOException e) {
        // Failures are also handled on the UI thread; the exception is not passed on.
        this.activity.runOnUiThread(new androidx.activity.d_2(this, 14));
    }

    public UnitListResponseCallback(UnitListActivity activity) {
        this.activity = activity;
    }

    public final UnitListActivity activity;
}
