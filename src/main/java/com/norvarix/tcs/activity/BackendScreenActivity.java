package com.norvarix.tcs.activity;

import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.norvarix.tcs.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.HttpHelper;
import app.session.PrefsStore;
import network.NetworkUtils;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The written screens that load from the backend (RequestDetailActivityNew, MessageDetailNewActivity,
 * MemoDetailsActivity) share the call, the common answer envelope and the token refresh: a 200 is
 * data, a 400 shows StatusMessage, a 401 refreshes the tokens and repeats the call; a refused
 * refresh opens the login screen. Each sets progressBar and session in onCreate.
 */
public abstract class BackendScreenActivity extends AppCompatActivity {
    public ProgressBar progressBar;
    public PrefsStore session;

    /** GET (one argument) or form POST (url, body) through HttpHelper; the answer's body, or null. */
    public static String call(String... args) {
        try {
            return args.length > 1
                    ? HttpHelper.post(RequestBody.create(args[1], MediaType.get("application/x-www-form-urlencoded")), args[0])
                    : HttpHelper.fetchBody(args[0]);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Handles the common envelope: true when StatusCode is 200; 400 shows the message, 401 refreshes. */
    public boolean handle(String body, Runnable retry) {
        progressBar.setVisibility(View.GONE);
        if (body != null) {
            try {
                JSONObject answer = new JSONObject(body);
                int status = answer.optInt("StatusCode");
                if (status == 200) {
                    return true;
                } else if (status == 400) {
                    DialogUtils.showMessage(this, answer.optString("StatusMessage"), "OK");
                } else if (status == 401) {
                    refreshToken(retry);
                }
                return false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        DialogUtils.showMessage(this, getString(R.string.server_error), "OK");
        return false;
    }

    public void refreshToken(Runnable retry) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        new RefreshTokenTask(retry).execute(AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(session.getAccessToken())
                + "&refreshToken=" + Uri.encode(session.getRefreshToken()));
    }

    public final class RefreshTokenTask extends android.os.AsyncTask<String, Void, String> {
        public final Runnable retry;

        public RefreshTokenTask(Runnable retry) {
            this.retry = retry;
        }

        @Override
        protected String doInBackground(String... args) {
            return call(args);
        }

        @Override
        protected void onPostExecute(String body) {
            progressBar.setVisibility(View.GONE);
            if (body != null) {
                try {
                    JSONObject answer = new JSONObject(body);
                    int status = answer.optInt("StatusCode");
                    if (status == 200) {
                        session.setAccessToken(answer.getString("AccessToken"));
                        session.setRefreshToken(answer.getString("RefreshToken"));
                        retry.run();
                    } else if (status == 400) {
                        NetworkUtils.redirectToLogin(BackendScreenActivity.this);
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            DialogUtils.showMessage(BackendScreenActivity.this, getString(R.string.server_error), "OK");
        }
    }
}
