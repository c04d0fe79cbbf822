/*
 * OkHttp calls this off the UI thread, so any view change goes through runOnUiThread. A response
 * is read only while the fragment still has an activity. A 2xx reply's JSON "StatusCode" then
 * chooses the branch, and a code outside 200, 401 and 400 changes nothing.
 */
package app.profile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norvarix.tcs.activity.LoginActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import ui.host.TaskRunnable;

/**
 * Handles the GetHomePage response of HomeFragment (the fragment twin of HomeResponseCallback):
 * StatusCode 200 is parsed by parseHomePage, 401 returns to login, 400 shows StatusMessage. A
 * failure or an unreadable body only hides the loading animation.
 */
public final class RequestCallback implements Callback {
    public final HomeFragment fragment;

    public RequestCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        hideLoading();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Activity activity = fragment.getActivity();
        // A detached fragment has no activity, so the response is only closed: no login screen and
        // no view change.
        if (activity == null) {
            response.close();
            return;
        }
        // An HTTP error status never reaches the JSON switch; the body is closed unread and only
        // the loading animation is hidden.
        if (!response.isSuccessful()) {
            response.close();
            hideLoading();
            return;
        }
        try {
            // A missing "StatusCode" makes optInt return 0, which takes the default branch.
            JSONObject json = new JSONObject(response.body().string());
            String message = json.optString("StatusMessage");
            switch (json.optInt("StatusCode")) {
                case 200:
                    fragment.parseHomePage(json);
                    break;
                case 401:
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    activity.finish();
                    break;
                case 400:
                    activity.runOnUiThread(new TaskRunnable(fragment, message, 12));
                    break;
                default:
                    break;
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            hideLoading();
        }
    }

    /**
     * Posts to the UI thread because the callbacks run on OkHttp's thread; it does nothing once
     * the fragment has lost its activity.
     */
    private void hideLoading() {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> fragment.loadingAnimation.setVisibility(View.GONE));
        }
    }
}
