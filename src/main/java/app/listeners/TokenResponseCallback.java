package app.listeners;

import android.util.Log;

import gh.e0_2;

import java.io.IOException;

import dranenix.tigerunits.UnitListActivity;

/**
 * Reads the token response body on the callback thread. UI changes run only through runOnUiThread.
 */
public final class TokenResponseCallback implements gh.f_2 {
    @Override
    public final void a(e0_2 response) {
        String res = response.h.e();
        Log.d("getRefreshToken", "Response: " + res);
        this.activity.runOnUiThread(new androidx.emoji2.text.f_2(this, response, res, 4));
    }

    @Override
    public final void b(IOException e) {
        // The IOException is dropped; only the UI-thread task handles the failure.
        this.activity.runOnUiThread(new androidx.activity.k_2(this, 21));
    }

    public TokenResponseCallback(UnitListActivity activity) {
        this.activity = activity;
    }

    public final UnitListActivity activity;
}
