/*
 * OkHttp callback for a request made from the Help screen: whatever the outcome, it dismisses the
 * screen's waiting dialog, then either hands the parsed JSON body to a FragmentTask with code 12
 * or shows the server error message.
 */
package com.norvarix.tcs;

import app.fragment.FragmentTask;
import app.session.DialogUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class HelpResponseCallback implements Callback {
    public final Help help;

    public HelpResponseCallback(Help help) {
        this.help = help;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        help.runOnUiThread(() -> {
            help.waitingDialog.dismiss();
            showServerError();
        });
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // OkHttp calls back on a worker thread, so every UI change is posted through
        // runOnUiThread.
        help.runOnUiThread(() -> help.waitingDialog.dismiss());
        if (response.isSuccessful()) {
            try {
                // A body that cannot be read or is not a JSON object falls to the catch and shows
                // the server error.
                String json = response.body().string();
                JSONObject jsonObject = new JSONObject(json);
                help.runOnUiThread(new FragmentTask(help, jsonObject, 12));
                return;
            } catch (IOException | JSONException ignored) {
                help.runOnUiThread(this::showServerError);
            }
        } else {
            // The body is not read on this path, so it is closed here to release the connection.
            response.close();
            help.runOnUiThread(this::showServerError);
        }
    }

    private void showServerError() {
        DialogUtils.showMessage(help, help.getString(R.string.server_error), "OK");
    }
}
