/*
 * Runs on the UI thread after SplashApiCallback has stored the response body. It parses the body
 * as JSON and, when StatusCode is 200, stores Data.cs_mobile as the app-wide base URL in
 * AppGlobals. Every path, including a null body or malformed JSON, ends in exactly one
 * navigateNext call.
 */
package app.listeners2;

import android.util.Log;

import com.norvarix.tcs.activity.SplashpageActivity;

import app.session.AppGlobals;

import org.json.JSONException;
import org.json.JSONObject;

// Splash API runnable - parses response and navigates
public final class SplashResponseRunnable implements Runnable {
    public final SplashApiCallback callback;
    public SplashResponseRunnable(SplashApiCallback callback) {
        this.callback = callback;
    }
    @Override
    public final void run() {
        SplashpageActivity splashpageActivity = callback.activity;
        if (splashpageActivity.responseJson != null) {
            try {
                JSONObject optJSONObject = new JSONObject(splashpageActivity.responseJson);
                // optInt returns 0 when StatusCode is missing or not a number, so such a body
                // counts as unexpected and baseUrl stays as it was.
                if (optJSONObject.optInt("StatusCode") != 200) {
                    Log.e("API_CALL", "Unexpected Status Code: " + optJSONObject.optInt("StatusCode"));
                } else {
                    // getJSONObject and getString throw if Data or cs_mobile is absent; the catch
                    // below logs this and the activity still navigates on.
                    AppGlobals.baseUrl = optJSONObject.getJSONObject("Data").getString("cs_mobile");
                }
                splashpageActivity.navigateNext();
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("API_CALL", "JSONException: " + e.getMessage());
            }
        } else {
            Log.e("API_CALL", "Empty response");
        }
        splashpageActivity.navigateNext();
    }
}
