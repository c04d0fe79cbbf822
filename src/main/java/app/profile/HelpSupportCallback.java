package app.profile;

import app.session.DialogUtils;

import com.norvarix.tcs.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import tasks.DataRunnable;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the GetHelp response. The fragment can be detached by the time a reply arrives, so every
 * UI step first checks getActivity() and is posted with runOnUiThread.
 */
public final class HelpSupportCallback implements Callback {
    public final HelpSupportFragment fragment;

    public HelpSupportCallback(HelpSupportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        if (fragment.getActivity() == null) return;
        fragment.getActivity().runOnUiThread(() -> {
            fragment.loadingDialog.dismiss();
            showServerError();
        });
    }

    @Override
    public final void onResponse(Call call, Response response) {

        if (fragment.getActivity() != null) {
            // Posted for every response, before success is checked.
            fragment.getActivity().runOnUiThread(() -> fragment.loadingDialog.dismiss());
        }

        // A non-2xx status skips parsing. A body that cannot be read, or is not a JSON object,
        // goes to the catch branch.
        if (response.isSuccessful()) {
            String responseBody;
            try {
                Response network = response;
                JSONObject responseJson = new JSONObject(responseBody = network.body().string());

                int position = HelpSupportFragment.DEFAULT_MODE;
                if (fragment.getActivity() == null) return;
                // The parsed object is handed over with code 10.
                fragment.getActivity().runOnUiThread(new DataRunnable(fragment, responseJson, 10));
            } catch (IOException | JSONException e) {
                if (fragment.getActivity() == null) return;
                fragment.getActivity().runOnUiThread(this::showServerError);
            }
            return;
        }
        if (fragment.getActivity() == null) return;
        fragment.getActivity().runOnUiThread(this::showServerError);
    }

    private void showServerError() {
        if (fragment.getActivity() != null) {
            DialogUtils.showMessage(fragment.getActivity(), fragment.getString(R.string.server_error), "OK");
        }
    }
}
