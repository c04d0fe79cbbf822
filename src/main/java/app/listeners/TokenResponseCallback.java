/*
 * OkHttp callback for UnitListActivity's token refresh request. The body is read on the callback
 * thread, then parsing and all UI work are posted to the UI thread. Body-read failures and network
 * failures both end in showServerError, which dismisses the progress dialog and shows a toast.
 */
package app.listeners;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.LoginActivity;

import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import dranenix.tigerunits.UnitListActivity;

public final class TokenResponseCallback implements okhttp3.Callback {
    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        String res;
        try {
            // An OkHttp body can be read only once, and reading it here keeps that read off the
            // main thread.
            res = response.body().string();
        } catch (IOException e) {
            // A failed read goes through onFailure, so it gets the same handling as a network
            // failure.
            onFailure(call, e);
            return;
        }
        Log.d("getRefreshToken", "Response: " + response.code());
        // The text already read is captured, because the response body cannot be read a second
        // time.
        this.activity.runOnUiThread(() -> storeTokens(response, res));
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        this.activity.runOnUiThread(this::showServerError);
    }

    /**
     * RefreshToken: 200 stores AccessToken and RefreshToken and reloads the list from its first
     * page; 400 blanks the stored id and opens the login screen.
     */
    public final void storeTokens(Response response, String res) {
        // The dialog is dismissed first, so it closes on every outcome, including the error path.
        activity.progressDialog.dismiss();
        try {
            // A non-2xx code becomes a JSONException, so it takes the same server-error path as an
            // unparsable body.
            if (!response.isSuccessful()) {
                throw new JSONException("HTTP " + response.code());
            }
            JSONObject json = new JSONObject(res);
            // optInt gives 0 when StatusCode is missing or not a number. Such a body matches
            // neither branch and only closes the dialog.
            int statusCode = json.optInt("StatusCode");
            if (statusCode == 200) {
                // getString throws when a token key is missing, which ends in the server-error
                // toast.
                activity.session.setAccessToken(json.getString("AccessToken"));
                activity.session.setRefreshToken(json.getString("RefreshToken"));
                activity.pageNumber = 0;
                activity.getUnitList();
            } else if (statusCode == 400) {
                activity.session.setId("");
                Intent intent = new Intent(activity, LoginActivity.class);
                // These flags start login in a fresh task and clear the current one, so Back does
                // not return to the unit list.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            }
        } catch (JSONException e) {
            showServerError();
        }
    }

    public final void showServerError() {
        activity.progressDialog.dismiss();
        Toast.makeText(activity, R.string.server_error, Toast.LENGTH_SHORT).show();
    }

    public TokenResponseCallback(UnitListActivity activity) {
        this.activity = activity;
    }

    public final UnitListActivity activity;
}
