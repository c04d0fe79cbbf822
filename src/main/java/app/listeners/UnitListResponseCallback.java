/*
 * OkHttp callback for one page of units on UnitListActivity. The body is read and logged on the
 * callback thread, then showUnits parses it on the UI thread. On success it updates the activity's
 * units list, hasMore flag, adapter and empty-state layout. Body-read and network failures both
 * reach showServerError.
 */
package app.listeners;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.norvarix.tcs.R;

import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.session.DialogUtils;
import app.state.Unit;
import dranenix.tigerunits.UnitListActivity;

public final class UnitListResponseCallback implements okhttp3.Callback {
    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        String res;
        try {
            // An OkHttp body can be read only once, and reading it here keeps that read off the
            // main thread.
            res = response.body().string();
        } catch (IOException e) {
            // A failed read is handled exactly like a network failure.
            onFailure(call, e);
            return;
        }
        Log.d("getUnits", "Response: " + res);
        this.activity.runOnUiThread(() -> showUnits(response, res));
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        this.activity.runOnUiThread(this::showServerError);
    }

    /**
     * GetUnitsAvailability: StatusCode 200 adds the page's Units[] {ID, ProjectID, Number,
     * ProjectName, Price, Type, Size, ImageURL} to the list (an empty page ends the paging); 400
     * shows StatusMessage; 401 refreshes the token, which then reloads.
     */
    public final void showUnits(Response response, String res) {
        // Dismissing first closes the dialog on every outcome.
        activity.progressDialog.dismiss();
        try {
            if (!response.isSuccessful()) {
                // A non-2xx code is thrown as a JSONException, so it joins the server-error path.
                throw new JSONException("HTTP " + response.code());
            }
            JSONObject json = new JSONObject(res);
            // A missing or non-numeric StatusCode reads as 0, matches no branch and only closes
            // the dialog.
            int statusCode = json.optInt("StatusCode");
            if (statusCode == 200) {
                JSONArray array = json.getJSONArray("Units");
                // Units are appended without clearing the list, so each page adds to the units
                // already shown.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    Unit unit = new Unit();
                    // ID and ProjectID use getString, so a unit lacking either ends in the server
                    // error. Units added before it stay in the list, while hasMore, the adapter
                    // and the empty view are left unchanged.
                    unit.id = item.getString("ID");
                    unit.projectId = item.getString("ProjectID");
                    // The remaining fields use optString, which gives an empty string for a
                    // missing key.
                    unit.number = item.optString("Number");
                    unit.projectName = item.optString("ProjectName");
                    unit.price = item.optString("Price");
                    unit.type = item.optString("Type");
                    unit.size = item.optString("Size");
                    unit.imageUrl = item.optString("ImageURL");
                    activity.units.add(unit);
                }
                // A page with 3 units sets hasMore to true, and an empty page sets it to false.
                activity.hasMore = array.length() > 0;
                activity.unitAdapter.notifyDataSetChanged();
                // restLayout depends on the whole list, not this page: an empty second page after
                // 10 units keeps it hidden.
                activity.restLayout.setVisibility(activity.units.isEmpty() ? View.VISIBLE : View.GONE);
            } else if (statusCode == 400) {
                DialogUtils.showSimpleMessage(activity, json.optString("StatusMessage"));
            } else if (statusCode == 401) {
                // The access token passed is the activity's own field, while the refresh token
                // comes from the session.
                activity.refreshToken(activity.accessToken, activity.session.getRefreshToken());
            }
        } catch (JSONException e) {
            showServerError();
        }
    }

    public final void showServerError() {
        activity.progressDialog.dismiss();
        Toast.makeText(activity, R.string.server_error, Toast.LENGTH_SHORT).show();
    }

    public UnitListResponseCallback(UnitListActivity activity) {
        this.activity = activity;
    }

    public final UnitListActivity activity;
}
