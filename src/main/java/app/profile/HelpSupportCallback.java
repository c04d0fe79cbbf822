package app.profile;

import androidx.appcompat.widget.a1_2;

import http.HttpCallback;
import http.HttpResponse;

import tasks.DataRunnable;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the GetHelp response. The fragment can be detached by the time a reply arrives, so every
 * UI step first checks getActivity() and is posted with runOnUiThread.
 */
public final class HelpSupportCallback implements HttpCallback {
    public final HelpSupportFragment fragment;

    public HelpSupportCallback(HelpSupportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailure(IOException e) {
        if (fragment.getActivity() == null) return;
        fragment.getActivity().runOnUiThread(new a1_2(this, 18));
    }

    @Override
    public final void onResponse(HttpResponse response) {

        if (fragment.getActivity() != null) {
            // Posted for every response, before success is checked.
            fragment.getActivity().runOnUiThread(new androidx.activity.k_2(this, 19));
        }

        // A non-2xx status skips parsing. A body that cannot be read, or is not a JSON object,
        // goes to the catch branch.
        if (response.isSuccessful()) {
            String responseBody;
            try {
                HttpResponse network = response;
                JSONObject responseJson = new JSONObject(responseBody = network.body.string());

                int position = HelpSupportFragment.DEFAULT_MODE;
                if (fragment.getActivity() == null) return;
                // The parsed object is handed over with code 10.
                fragment.getActivity().runOnUiThread(new DataRunnable(fragment, responseJson, 10));
            } catch (IOException | JSONException e) {
                if (fragment.getActivity() == null) return;
                fragment.getActivity().runOnUiThread(new androidx.activity.g_2(this, 22));
            }
            return;
        }
        if (fragment.getActivity() == null) return;
        fragment.getActivity().runOnUiThread(new androidx.activity.d_2(this, 12));
    }
}
