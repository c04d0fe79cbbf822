/*
 * Fetches the signed-in customer's access log entries from a remote service and shows them as a
 * vertical list. onCreate reads the saved access token, shows a loading dialog that the user
 * cannot cancel, sets up the RecyclerView and starts FetchAccessLogsTask with the request URL. The
 * task makes the HTTP call on a background thread and keeps the body in its responseBody field
 * through readResponse. onPostExecute then runs on the main thread: it dismisses the dialog and
 * either fills accessLogs and attaches a MessageAdapter, shows the server's message, or shows a
 * generic error toast. onDestroy dismisses the dialog if it is still open.
 */
package com.norvarix.tcs;

import app.ui.MessageAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.session.AppGlobals;

import com.mrtyvz.archedimageprogress.ArchedImageProgressBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccessLogs extends AppCompatActivity {
    public RecyclerView recyclerView;
    public MessageAdapter adapter;
    public String accessToken;
    public LoadingDialog loadingDialog;
    public ImageView backButton;

    /**
     * Each entry is a map with the single key "title" holding one log line. The list is only
     * appended to in onPostExecute, and the same list object is handed to MessageAdapter.
     */
    public ArrayList<HashMap<String, String>> accessLogs = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_access_logs);

        // requireNonNull throws if the theme supplies no action bar. The bar gets a custom view
        // and is then hidden, so the layout's own title text and back arrow act as the header.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom);
        getSupportActionBar().hide();

        recyclerView = findViewById(R.id.rv_view);

        TextView textView = findViewById(R.id.textView48);
        textView.setText(getString(R.string.access_logs));

        backButton = findViewById(R.id.imageView52);
        backButton.setVisibility(View.VISIBLE);
		// The back arrow is made visible here and simply closes this screen, returning to the
		// previous activity.
		backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        SharedPreferences languagePreferences = getSharedPreferences("Language", 0);
        String language = AppGlobals.pickedLanguageId;
        SharedPreferences idPreferences = getSharedPreferences("id", 0);
        SharedPreferences accessTokenPreferences = getSharedPreferences("access_token", 0);
        SharedPreferences refreshTokenPreferences = getSharedPreferences("refresh_token", 0);
        SharedPreferences namePrefence = getSharedPreferences("name", 0);
        SharedPreferences mobilePrefence = getSharedPreferences("mobile", 0);
        SharedPreferences emailPrefence = getSharedPreferences("email", 0);
        SharedPreferences requestTypePrefence = getSharedPreferences("request_type", 0);
        SharedPreferences queuePrefence = getSharedPreferences("queue", 0);
        SharedPreferences rememberPreferences = getSharedPreferences(AppGlobals.rememberPrefName, 0);
        SharedPreferences passwordPrefences = getSharedPreferences(AppGlobals.passwordPrefName, 0);
        SharedPreferences logPreferences = getSharedPreferences(AppGlobals.logNumPrefName, 0);
        SharedPreferences units = getSharedPreferences("units", 0);
        SharedPreferences Delivery_Pref = getSharedPreferences("Delivery_Pref", 0);
        SharedPreferences Allow_Chat = getSharedPreferences("Allow_Chat", 0);
        SharedPreferences MaxFileSize = getSharedPreferences("MaxFileSize", 0);
        SharedPreferences RequestId = getSharedPreferences("RequestId", 0);
        SharedPreferences paytoken = getSharedPreferences("paytoken", 0);
        SharedPreferences payresource = getSharedPreferences("payresource", 0);
        SharedPreferences Language_Pref = getSharedPreferences("Language_Pref", 0);
        SharedPreferences App_Language = getSharedPreferences("App_Language_Pref", 0);
        SharedPreferences App_Language_Code = getSharedPreferences("App_Language_Pref_Code", 0);
        SharedPreferences App_Language_Id = getSharedPreferences("App_Language_Pref_Id", 0);
        SharedPreferences User_type_Pref = getSharedPreferences("User_type_Pref", 0);
        SharedPreferences Name_Pref = getSharedPreferences("name", 0);
        SharedPreferences User_type_Ar_Pref = getSharedPreferences("User_type_Ar_Pref", 0);
        SharedPreferences Watchman_Pref = getSharedPreferences("Watchman_Pref", 0);
        SharedPreferences ProImagePref = getSharedPreferences("ProImagePref", 0);

        String currentLanguage = AppGlobals.pickedLanguageId;

        // A missing "access_token" key yields an empty string, which is still sent (see the
        // request comment below).
        if (accessTokenPreferences != null) {
            accessToken = accessTokenPreferences.getString("access_token", "");
        } else
            accessToken = "";

        // The dialog stays up until onPostExecute dismisses it. setCancelable(false) stops the
        // back key from closing it while the request is running.
        loadingDialog = new LoadingDialog(com.norvarix.tcs.AccessLogs.this);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        RecyclerView.LayoutManager recyceLayoutManager = new LinearLayoutManager(AccessLogs.this);
        ((LinearLayoutManager) recyceLayoutManager).setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(recyceLayoutManager);
        // The list's size does not depend on its contents, so RecyclerView can skip re-measuring
        // it when items change.
        recyclerView.setHasFixedSize(true);

        // Enable item animations
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(animator);

        // The token is URL-encoded into the query; a missing preference still sends the request
        // with an empty token.
        new FetchAccessLogsTask().execute(AppGlobals.baseUrl + "GetCutomerAccessLogs?" + "accessToken=" + Uri.encode(accessToken));
    }

    /**
     * Inner dialog bound to this activity. Dialog.onCreate runs on the first show(), so the layout
     * and spinner are built lazily at that point.
     */
    public final class LoadingDialog extends Dialog {

        public LoadingDialog(Context context) {
            super(context);
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature must come before setContentView, otherwise Android throws at
            // runtime.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_please_waiting);
            ArchedImageProgressBar progressBar = findViewById(R.id.progressBar9);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loader_logo_alt);
            progressBar.setImage(bitmap);
            progressBar.setCircleSize(24F);
            progressBar.setArchSize(26.75F);
            progressBar.setCircleColor(Color.parseColor("#FFFFFFFF"));
            progressBar.setArchColor(Color.parseColor("#3C3F41"));
            progressBar.setArchLength(210);
            progressBar.setArchStroke(8.85F);
            progressBar.setArchSpeed(6);
        }
    }

    /**
     * params[0] must be the full request URL. The body is passed through the responseBody field
     * rather than the return value: doInBackground returns null, so onPostExecute ignores its
     * result argument. AsyncTask ensures the field written on the worker thread is visible on the
     * main thread.
     */
    public final class FetchAccessLogsTask extends AsyncTask<String, String, String> {
        public String responseBody;

        @Override
        public final String doInBackground(String... params) {

            try {

                final URL url = new URL(params[0]);
                final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                try {
                    // getResponseCode opens the connection. Any status other than 200 leaves
                    // responseBody null, which onPostExecute reports as "service not available".
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        responseBody = readResponse(AccessLogs.this, urlConnection.getInputStream());
                    }
                } finally {
                    // Runs after readResponse has consumed the stream, or after an exception, so
                    // the connection is released on every path.
                    urlConnection.disconnect();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            // Each switch branch returns, so the generic toast at the end is reached only when the
            // body is null or the JSON fails to parse.
            if (responseBody != null) {
                try {
                    JSONObject object = new JSONObject(responseBody);
                    String statusMessage = object.optString("StatusMessage");
                    // This is the status inside the JSON body, separate from the HTTP status
                    // already checked. optInt gives 0 when the key is missing, which falls to the
                    // default branch: the dialog closes with no list and no message.
                    int statusCode = object.optInt("StatusCode");
                    switch (statusCode) {
                        case 200:
                            //Parse response obtained
                            JSONArray jsonArray = object.getJSONArray("Data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String logs = jsonArray.getString(i);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("title", logs);
                                accessLogs.add(map);
                            }
                            // The adapter is created once per response. accessLogs is not cleared
                            // first, which is fine because only one task is started per onCreate.
                            adapter = new MessageAdapter(accessLogs);
                            recyclerView.setAdapter(adapter);
                            return;
                        case 400:
                            // Shows the server's StatusMessage. optString returns an empty string
                            // if that key is absent, so the toast can be blank.
                            Toast.makeText(AccessLogs.this, statusMessage, Toast.LENGTH_SHORT).show();
                            return;
                        default:
                            return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Toast.makeText(AccessLogs.this, "Service is not available right now. Please try after sometime.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the whole body as one string. It is called on the background thread with the
     * connection's input stream.
     */
    public static String readResponse(AccessLogs accessLogs, InputStream is) {
        BufferedReader streamreader = null;
        StringBuffer responseStringBuffer = new StringBuffer();

        try {
            String responseline;
            streamreader = new BufferedReader(new InputStreamReader(is));
            // readLine strips line breaks, so lines are joined with nothing between them. JSON
            // tolerates this because raw newlines are only whitespace between tokens.
            // InputStreamReader uses the platform default charset, which is UTF-8 on Android.
            while ((responseline = streamreader.readLine()) != null) {
                responseStringBuffer.append(responseline);
            }
        } catch (IOException e) {
            // If reading fails partway, the text gathered so far is still returned. That partial
            // text may then fail to parse as JSON in onPostExecute.
            e.printStackTrace();
        } finally {
            if (streamreader != null) {
                try {
                    // Closing the reader also closes the wrapped input stream.
                    streamreader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return responseStringBuffer.toString();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if the activity ends before the task completes, so it is not left
        // attached to a window that no longer exists.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }
}
