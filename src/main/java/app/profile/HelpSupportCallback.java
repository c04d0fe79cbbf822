/*
 * Handles the GetHelp response for HelpSupportFragment on OkHttp's callback thread, so each UI
 * step is posted with runOnUiThread and first re-checks that the fragment still has an activity.
 * It dismisses the fragment's loading dialog. A successful body parsed as JSON goes to
 * DataRunnable with code 10. A network failure, a non-2xx status, or a body that can't be read or
 * parsed shows the server error dialog instead.
 */
package app.profile;

import android.app.Activity;

import app.session.DialogUtils;

import com.norvarix.tcs.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import tasks.DataRunnable;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class HelpSupportCallback implements Callback {
    public final HelpSupportFragment fragment;

    public HelpSupportCallback(HelpSupportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        Activity activity = fragment.getActivity();
        if (activity == null) return;
        activity.runOnUiThread(() -> {
            fragment.loadingDialog.dismiss();
            showServerError();
        });
    }

    @Override
    public final void onResponse(Call call, Response response) {

        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> fragment.loadingDialog.dismiss());
        }

        if (response.isSuccessful()) {
            String responseBody;
            try {
                // string() reads the whole body and closes it, which is why this branch has no
                // close call.
                JSONObject responseJson = new JSONObject(responseBody = response.body().string());

                int position = HelpSupportFragment.DEFAULT_MODE;
                if ((activity = fragment.getActivity()) == null) return;
                activity.runOnUiThread(new DataRunnable(fragment, responseJson, 10));
            } catch (IOException | JSONException e) {
                if ((activity = fragment.getActivity()) == null) return;
                activity.runOnUiThread(this::showServerError);
            }
            return;
        }
        // Non-2xx bodies are never read, so the response is closed here to release the connection.
        response.close();
        if ((activity = fragment.getActivity()) == null) return;
        activity.runOnUiThread(this::showServerError);
    }

    /**
     * Checks again because the activity can go away between posting this task and running it.
     */
    private void showServerError() {
        if (fragment.getActivity() != null) {
            DialogUtils.showMessage(fragment.getActivity(), fragment.getString(R.string.server_error), "OK");
        }
    }
}
