package network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norvarix.tcs.activity.LoginActivity;

import app.session.NoInternetRunnable;
import app.session.PrefsStore;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Connectivity checks made before a request is sent.
 */
public final class NetworkUtils {

    /**
     * True when the active network reaches the internet. Quiet: the caller decides what to show.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isActionAllowed(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean canProceed(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * Like isNetworkAvailable, but when offline an activity shows the "no internet" message.
     */
    public static boolean isConnected(Context context) {
        boolean connected = isNetworkAvailable(context);
        if (!connected && context instanceof Activity) {
            ((Activity) context).runOnUiThread(new NoInternetRunnable(context));
        }
        return connected;
    }

    /**
     * True when the device has an NFC adapter that is switched on (card reading by NFC).
     */
    public static boolean hasNfc(Context context) {
        android.nfc.NfcAdapter adapter = android.nfc.NfcAdapter.getDefaultAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Opens a POST to the address before the '?' of url and sends the query after it as the form
     * body, so values such as passwords stay out of the URL.
     */
    public static HttpURLConnection openPost(String url) throws IOException {
        int query = url.indexOf('?');
        HttpURLConnection connection = (HttpURLConnection) new URL(url.substring(0, query)).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream os = connection.getOutputStream()) {
            os.write(url.substring(query + 1).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            connection.disconnect();
            throw e;
        }
        return connection;
    }

    /**
     * Ends the session on this device and opens the login screen as a new task.
     */
    public static void redirectToLogin(Activity activity) {
        new PrefsStore(activity.getApplicationContext()).setId("");
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
