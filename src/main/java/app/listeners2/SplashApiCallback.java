/*
 * OkHttp callback for the splash screen's API call. A successful HTTP response has its body read
 * into the activity's responseJson field, and a SplashResponseRunnable is then posted to the UI
 * thread to parse it. A non-2xx status or a network failure is logged and the activity moves on
 * through navigateNext, so the splash screen does not wait on a failed call.
 */
package app.listeners2;

import android.util.Log;

import com.norvarix.tcs.activity.SplashpageActivity;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

// API callback for Splash screen
public final class SplashApiCallback implements Callback {
    public final SplashpageActivity activity;
    public SplashApiCallback(SplashpageActivity splashpageActivity) {
        this.activity = splashpageActivity;
    }
    @Override
    public final void onResponse(Call call, Response httpResponse) throws IOException {
        if (httpResponse.isSuccessful()) {
            try {
                // string() reads the whole body and closes it; if reading fails, the error is
                // passed to onFailure and the return keeps navigateNext from running a second
                // time.
                this.activity.responseJson = httpResponse.body().string();
            } catch (IOException e) {
                onFailure(call, e);
                return;
            }
            Log.d("API_CALL", app.ui.StringBuilders.of("Response: ").append(this.activity.responseJson).toString());
            this.activity.runOnUiThread(new SplashResponseRunnable(this));
            return;
        }
        // isSuccessful covers codes 200 to 299; any other code, for example 404, is logged here
        // and the body is closed unread.
        StringBuilder message = app.ui.StringBuilders.of("onResponse: Unsuccessful ");
        message.append(httpResponse.code());
        Log.e("API_CALL", message.toString());
        httpResponse.close();
        this.activity.navigateNext();
    }
    @Override
    public final void onFailure(Call call, IOException iOException) {
        iOException.printStackTrace();
        Log.e("API_CALL", "onFailure: " + iOException.getMessage());
        this.activity.navigateNext();
    }
}
