/*
 * Loads the signed-in user's alerts from the server and shows them in a RecyclerView. onCreate
 * builds the list and starts the first fetch with tokens from PrefsStore. A "push" broadcast
 * received while the activity is resumed starts the same fetch again. fetchAlerts runs
 * GetAlertsTask, which refills the shared alerts list and notifies the adapter. When the JSON body
 * reports 401, RefreshTokenTask trades the stored tokens for new ones and calls fetchAlerts again;
 * when it reports 400 the stored id is blanked and LoginActivity opens. Both tasks read their
 * response body with readStream.
 */
package com.norvarix.tcs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PrefsStore;
import app.session.WaitingDialog;
import app.ui.AlertAdapter;

import network.NetworkUtils;

import com.norvarix.tcs.R;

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

public class AlertActivity extends AppCompatActivity {

    public TextView titleText;
    /**
     * Not cancelable. fetchAlerts and the 401 branch show it, and each task's onPostExecute
     * dismisses it.
     */
    public WaitingDialog progressDialog;
    public LinearLayout emptyLayout;
    /**
     * Backing data for the adapter. Each entry maps the keys Title, Details, Date, URL and
     * Language to strings. It is cleared at the start of every GetAlertsTask result and refilled
     * in place, so the adapter keeps seeing the same list object.
     */
    public ArrayList<HashMap<String, String>> alerts = new ArrayList<>();
    public AlertAdapter adapter;
    public RecyclerView recyclerView;
    public ImageView backButton;
    public PrefsStore session;

    @Override
    public void onResume() {
        super.onResume();
        // The RECEIVER_NOT_EXPORTED flag is used only when the device runs Android 14 or later and
        // the app also targets it. The flag limits the receiver to broadcasts sent from inside the
        // app. If registering with the flag throws, the error is logged and the receiver is
        // registered again without a flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            try {
                registerReceiver(pushReceiver, new IntentFilter("push"), Context.RECEIVER_NOT_EXPORTED);
            } catch (Exception e) {
                Log.e("AlertActivity", "Failed to register receiver with RECEIVER_NOT_EXPORTED flag", e);
                registerReceiver(pushReceiver, new IntentFilter("push"));
            }
        } else {
            registerReceiver(pushReceiver, new IntentFilter("push"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with the registration in onResume. A push that arrives while the activity is
        // paused therefore never starts a fetch.
        unregisterReceiver(pushReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(R.layout.alert_fragment);
        this.recyclerView = (RecyclerView) findViewById(R.id.rvviews);
        emptyLayout = (LinearLayout) findViewById(R.id.linearLayout10);
        this.backButton = (ImageView) findViewById(R.id.imageView52);

        // The custom action bar view is configured and then hidden. The visible title and back
        // button come from the layout's own views, textView48 and imageView52.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom);
        getSupportActionBar().hide();
        titleText = findViewById(R.id.textView48);
        // The title is taken from the "name" extra of the launching intent. If that extra is
        // absent, the value passed is null.
        titleText.setText(getIntent().getStringExtra("name"));
        backButton.setVisibility(View.VISIBLE);

        progressDialog = new WaitingDialog(AlertActivity.this);
        progressDialog.setCancelable(false);

        backButton.setOnClickListener(v -> finish());

        this.session = new PrefsStore(this);
        // The empty view stays hidden until a successful response contains zero alerts.
        emptyLayout.setVisibility(View.GONE);
        alerts.clear();
        // The adapter receives the alerts list itself. Every later refresh edits this list and
        // then calls notifyDataSetChanged.
        adapter = new AlertAdapter(AlertActivity.this, alerts);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        String sessionToken = AppGlobals.pickedLanguageId;
        // The first fetch reads id and token through PrefsStore. The push receiver and the refresh
        // path read the raw "id" and "access_token" preference files instead.
        fetchAlerts(session.getId(),session.getAccessToken(),AppGlobals.secondaryFlag);
    }

    /**
     * If the device is offline, this returns at once: no dialog is shown and the list is left as
     * it is. Otherwise it shows the waiting dialog and starts one background request.
     */
    public void fetchAlerts(String id,String accessToken,String secondaryFlag) {
        if (!NetworkUtils.isOnline(this)) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.show();
        }
        // Only the access token is placed in the query, encoded with Uri.encode. For example, the
        // token "a b+c" is sent as accessToken=a%20b%2Bc.
        String url = AppGlobals.baseUrl + "GetAlerts?" +
                "accessToken=" + Uri.encode(accessToken);
        // Each call creates a new task, because an AsyncTask instance can run only once. On
        // current platforms, tasks started with execute() run one after another. A push that
        // arrives during a fetch therefore queues a second full fetch.
        new GetAlertsTask().execute(url);
    }

    /**
     * Each "push" broadcast reads id and access_token from their own preference files and starts a
     * new fetch. Missing keys fall back to empty strings, so an empty accessToken value is sent.
     */
    public BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Opens all of the app's preference files while the stored session is read
            getSharedPreferences("Language", Context.MODE_PRIVATE);
            String sessionToken = AppGlobals.pickedLanguageId;
            SharedPreferences userPrefs = getSharedPreferences("id", Context.MODE_PRIVATE);
            SharedPreferences accessTokenPref = getSharedPreferences("access_token", Context.MODE_PRIVATE);
            getSharedPreferences("refresh_token", Context.MODE_PRIVATE);
            getSharedPreferences("name", Context.MODE_PRIVATE);
            getSharedPreferences("mobile", Context.MODE_PRIVATE);
            getSharedPreferences("email", Context.MODE_PRIVATE);
            getSharedPreferences("request_type", Context.MODE_PRIVATE);
            getSharedPreferences("queue", Context.MODE_PRIVATE);
            getSharedPreferences(AppGlobals.rememberPrefName, Context.MODE_PRIVATE);
            getSharedPreferences(AppGlobals.passwordPrefName, Context.MODE_PRIVATE);
            getSharedPreferences(AppGlobals.logNumPrefName, Context.MODE_PRIVATE);
            getSharedPreferences("units", Context.MODE_PRIVATE);
            getSharedPreferences("Delivery_Pref", Context.MODE_PRIVATE);
            getSharedPreferences("Allow_Chat", Context.MODE_PRIVATE);
            getSharedPreferences("MaxFileSize", Context.MODE_PRIVATE);
            getSharedPreferences("RequestId", Context.MODE_PRIVATE);
            getSharedPreferences("paytoken", Context.MODE_PRIVATE);
            getSharedPreferences("payresource", Context.MODE_PRIVATE);
            getSharedPreferences("Language_Pref", Context.MODE_PRIVATE);
            getSharedPreferences("App_Language_Pref", Context.MODE_PRIVATE);
            getSharedPreferences("App_Language_Pref_Code", Context.MODE_PRIVATE);
            getSharedPreferences("App_Language_Pref_Id", Context.MODE_PRIVATE);
            getSharedPreferences("User_type_Pref", Context.MODE_PRIVATE);
            getSharedPreferences("name", Context.MODE_PRIVATE);
            getSharedPreferences("User_type_Ar_Pref", Context.MODE_PRIVATE);
            getSharedPreferences("Watchman_Pref", Context.MODE_PRIVATE);
            getSharedPreferences("ProImagePref", Context.MODE_PRIVATE);
            String id = "";
            String accessToken = "";
            id = userPrefs != null ? userPrefs.getString("id", "") : "";
            accessToken = accessTokenPref != null ? accessTokenPref.getString("access_token", "") : "";
            fetchAlerts(id,accessToken,AppGlobals.secondaryFlag);
        }
    };

    /**
     * Performs the GET on a background thread and keeps the body in the response field.
     * doInBackground always returns null, so onPostExecute reads the field and ignores its
     * parameter.
     */
    public class GetAlertsTask extends AsyncTask<String, Void, String> {
        public String response;

        @Override
        public String doInBackground(String... strings) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(strings[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                // getResponseCode sends the request, which is a GET by default. Any HTTP status
                // other than 200 leaves response null, and the server-error dialog follows.
                int statusCode = urlConnection.getResponseCode();
                if (statusCode == 200) {
                    this.response = readStream(AlertActivity.this, urlConnection.getInputStream());
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    // Disconnecting in finally releases the connection on success and after an
                    // exception alike.
                    urlConnection.disconnect();
                }
            }
            return null;
        }

        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // The old alerts are cleared and the view is refreshed before anything is parsed. A
            // failed request therefore still empties the list.
            alerts.clear();
            adapter.notifyDataSetChanged();
            if (this.response != null) {
                try {
                    JSONObject jsonResponse = new JSONObject(this.response);
                    String statusMessage = jsonResponse.optString("StatusMessage");
                    // This StatusCode comes from the JSON body and is separate from the HTTP
                    // status, which had to be 200 already. optInt returns 0 when the key is
                    // missing. A 0 matches no branch and reaches the return below without any
                    // dialog.
                    int statusCode = jsonResponse.optInt("StatusCode");
                    if (statusCode == 200) {
                        // getJSONArray throws if "Alerts" is missing, which leads to the
                        // server-error dialog through the catch.
                        JSONArray jsonRequestsArray = jsonResponse.getJSONArray("Alerts");
                        for (int i = 0; i < jsonRequestsArray.length(); i++) {
                            JSONObject jsonObject = jsonRequestsArray.getJSONObject(i);
                            HashMap<String, String> hashMap = new HashMap<>();
                            // Title and Details are optional and default to "". Date, URL and
                            // Language use getString, so a missing key in any item throws
                            // JSONException. That exception abandons the loop and shows the
                            // server-error dialog.
                            hashMap.put("Title",jsonObject.optString("Title"));
                            hashMap.put("Details",jsonObject.optString("Details"));
                            hashMap.put("Date", jsonObject.getString("Date"));
                            hashMap.put("URL", jsonObject.getString("URL"));
                            hashMap.put("Language", jsonObject.getString("Language"));
                            alerts.add(hashMap);
                        }
                      // The empty view appears only after a successful response with zero alerts.
                      // A response with at least one alert hides it.
                      emptyLayout.setVisibility(alerts.isEmpty() ? View.VISIBLE : View.GONE);
                      adapter.notifyDataSetChanged();
                    } else if (statusCode == 400) {
                        // For 400, the server's StatusMessage is shown as it is.
                        DialogUtils.showSimpleMessage(AlertActivity.this, statusMessage);
                    } else if (statusCode == 401) {
                        // A 401 in the body starts a token refresh. When offline, nothing more
                        // happens and the list stays empty.
                        if (NetworkUtils.isOnline(AlertActivity.this)) {
                            if (progressDialog != null) {
                                // The dialog was dismissed at the start of onPostExecute, so it is
                                // shown again to cover the refresh. RefreshTokenTask dismisses it.
                                progressDialog.show();
                            }
                            String accessToken = "";
                            String refreshToken = "";
                            getSharedPreferences("Language", Context.MODE_PRIVATE);
                            String sessionToken = AppGlobals.pickedLanguageId;
                            getSharedPreferences("id", Context.MODE_PRIVATE);
                            SharedPreferences accessTokenPref = getSharedPreferences("access_token", Context.MODE_PRIVATE);
                            SharedPreferences refreshTokenPref = getSharedPreferences("refresh_token", Context.MODE_PRIVATE);
                            getSharedPreferences("name", Context.MODE_PRIVATE);
                            getSharedPreferences("mobile", Context.MODE_PRIVATE);
                            getSharedPreferences("email", Context.MODE_PRIVATE);
                            getSharedPreferences("request_type", Context.MODE_PRIVATE);
                            getSharedPreferences("queue", Context.MODE_PRIVATE);
                            getSharedPreferences(AppGlobals.rememberPrefName, Context.MODE_PRIVATE);
                            getSharedPreferences(AppGlobals.passwordPrefName, Context.MODE_PRIVATE);
                            getSharedPreferences(AppGlobals.logNumPrefName, Context.MODE_PRIVATE);
                            getSharedPreferences("units", Context.MODE_PRIVATE);
                            getSharedPreferences("Delivery_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("Allow_Chat", Context.MODE_PRIVATE);
                            getSharedPreferences("MaxFileSize", Context.MODE_PRIVATE);
                            getSharedPreferences("RequestId", Context.MODE_PRIVATE);
                            getSharedPreferences("paytoken", Context.MODE_PRIVATE);
                            getSharedPreferences("payresource", Context.MODE_PRIVATE);
                            getSharedPreferences("Language_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("App_Language_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("App_Language_Pref_Code", Context.MODE_PRIVATE);
                            getSharedPreferences("App_Language_Pref_Id", Context.MODE_PRIVATE);
                            getSharedPreferences("User_type_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("name", Context.MODE_PRIVATE);
                            getSharedPreferences("User_type_Ar_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("Watchman_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("ProImagePref", Context.MODE_PRIVATE);
                            accessToken = accessTokenPref != null ? accessTokenPref.getString("access_token", "") : "";
                            refreshToken = refreshTokenPref != null ? refreshTokenPref.getString("refresh_token", "") : "";
                            // Both tokens are URI-encoded into one GET URL, in the form
                            // RefreshToken?accessToken=<encoded>&refreshToken=<encoded>.
                            String url = AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(accessToken) + "&refreshToken=" + Uri.encode(refreshToken);
                            new RefreshTokenTask().execute(url);
                        }
                    }
                    // Every body that parses returns here, whatever its StatusCode. Only a null
                    // response or a JSONException reaches the generic server-error dialog below.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            DialogUtils.showMessage(AlertActivity.this, getString(R.string.server_error), "OK");
        }
    }

    /**
     * Uses the same request pattern as GetAlertsTask against the RefreshToken endpoint. A body
     * StatusCode of 200 stores the new tokens and repeats the fetch, and 400 logs the user out.
     * Other codes only dismiss the dialog.
     */
    public class RefreshTokenTask extends AsyncTask<String, Void, String> {
        public String response;

        @Override
        public String doInBackground(String... strings) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(strings[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                int statusCode = urlConnection.getResponseCode();
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    // The body is read only for HTTP 200. Any other status falls through to the
                    // server-error dialog in onPostExecute.
                    this.response = readStream(AlertActivity.this, urlConnection.getInputStream());
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (response != null) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String statusMessage = jsonResponse.optString("StatusMessage");
                    int statusCode = jsonResponse.optInt("StatusCode");
                    if (statusCode == 200) {
                        // Both tokens are read before anything is written. If either key is
                        // missing, the JSONException leaves the stored tokens unchanged and shows
                        // the server-error dialog.
                        String accessToken = jsonResponse.getString("AccessToken");
                        String refreshToken = jsonResponse.getString("RefreshToken");
                        getSharedPreferences("Language", Context.MODE_PRIVATE);
                        String sessionToken = AppGlobals.pickedLanguageId;
                        SharedPreferences userPrefs = getSharedPreferences("id", Context.MODE_PRIVATE);
                        SharedPreferences accessTokenPref = getSharedPreferences("access_token", Context.MODE_PRIVATE);
                        SharedPreferences refreshTokenPref = getSharedPreferences("refresh_token", Context.MODE_PRIVATE);
                        getSharedPreferences("name", Context.MODE_PRIVATE);
                        getSharedPreferences("mobile", Context.MODE_PRIVATE);
                        getSharedPreferences("email", Context.MODE_PRIVATE);
                        getSharedPreferences("request_type", Context.MODE_PRIVATE);
                        getSharedPreferences("queue", Context.MODE_PRIVATE);
                        getSharedPreferences(AppGlobals.rememberPrefName, Context.MODE_PRIVATE);
                        getSharedPreferences(AppGlobals.passwordPrefName, Context.MODE_PRIVATE);
                        getSharedPreferences(AppGlobals.logNumPrefName, Context.MODE_PRIVATE);
                        getSharedPreferences("units", Context.MODE_PRIVATE);
                        getSharedPreferences("Delivery_Pref", Context.MODE_PRIVATE);
                        getSharedPreferences("Allow_Chat", Context.MODE_PRIVATE);
                        getSharedPreferences("MaxFileSize", Context.MODE_PRIVATE);
                        getSharedPreferences("RequestId", Context.MODE_PRIVATE);
                        getSharedPreferences("paytoken", Context.MODE_PRIVATE);
                        getSharedPreferences("payresource", Context.MODE_PRIVATE);
                        getSharedPreferences("Language_Pref", Context.MODE_PRIVATE);
                        getSharedPreferences("App_Language_Pref", Context.MODE_PRIVATE);
                        getSharedPreferences("App_Language_Pref_Code", Context.MODE_PRIVATE);
                        getSharedPreferences("App_Language_Pref_Id", Context.MODE_PRIVATE);
                        getSharedPreferences("User_type_Pref", Context.MODE_PRIVATE);
                        getSharedPreferences("name", Context.MODE_PRIVATE);
                        getSharedPreferences("User_type_Ar_Pref", Context.MODE_PRIVATE);
                        getSharedPreferences("Watchman_Pref", Context.MODE_PRIVATE);
                        getSharedPreferences("ProImagePref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor accessTokenEditor = accessTokenPref.edit();
                        accessTokenEditor.putString("access_token", accessToken);
                        // commit writes synchronously. The access token read back a few lines
                        // below is therefore the value just stored.
                        accessTokenEditor.commit();

                        SharedPreferences.Editor refreshTokenEditor = refreshTokenPref.edit();
                        refreshTokenEditor.putString("refresh_token", refreshToken);
                        refreshTokenEditor.commit();

                        String id = "";
                        id = userPrefs != null ? userPrefs.getString("id", "") : "";
                        accessToken = accessTokenPref.getString("access_token", "");

                        // The repeated fetch goes through the full GetAlertsTask handling again,
                        // including a further refresh if the server answers 401 once more.
                        fetchAlerts(id,accessToken,AppGlobals.secondaryFlag);

                    } else if (statusCode == 400) {
                        // The refresh token was rejected: clear the stored user and go back to login
                        try {
                            getSharedPreferences("Language", Context.MODE_PRIVATE);
                            String sessionToken = AppGlobals.pickedLanguageId;
                            SharedPreferences userPrefs = getSharedPreferences("id", Context.MODE_PRIVATE);
                            getSharedPreferences("access_token", Context.MODE_PRIVATE);
                            getSharedPreferences("refresh_token", Context.MODE_PRIVATE);
                            getSharedPreferences("name", Context.MODE_PRIVATE);
                            getSharedPreferences("mobile", Context.MODE_PRIVATE);
                            getSharedPreferences("email", Context.MODE_PRIVATE);
                            getSharedPreferences("request_type", Context.MODE_PRIVATE);
                            getSharedPreferences("queue", Context.MODE_PRIVATE);
                            getSharedPreferences(AppGlobals.rememberPrefName, Context.MODE_PRIVATE);
                            getSharedPreferences(AppGlobals.passwordPrefName, Context.MODE_PRIVATE);
                            getSharedPreferences(AppGlobals.logNumPrefName, Context.MODE_PRIVATE);
                            getSharedPreferences("units", Context.MODE_PRIVATE);
                            getSharedPreferences("Delivery_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("Allow_Chat", Context.MODE_PRIVATE);
                            getSharedPreferences("MaxFileSize", Context.MODE_PRIVATE);
                            getSharedPreferences("RequestId", Context.MODE_PRIVATE);
                            getSharedPreferences("paytoken", Context.MODE_PRIVATE);
                            getSharedPreferences("payresource", Context.MODE_PRIVATE);
                            getSharedPreferences("Language_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("App_Language_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("App_Language_Pref_Code", Context.MODE_PRIVATE);
                            getSharedPreferences("App_Language_Pref_Id", Context.MODE_PRIVATE);
                            getSharedPreferences("User_type_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("name", Context.MODE_PRIVATE);
                            getSharedPreferences("User_type_Ar_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("Watchman_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("ProImagePref", Context.MODE_PRIVATE);
                            SharedPreferences.Editor userEditor = userPrefs.edit();
                            // The id is overwritten with an empty string, not removed. The other
                            // preference files are not changed here.
                            userEditor.putString("id", "");
                            userEditor.commit();
                            Intent intent = new Intent(AlertActivity.this, LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK finishes every activity in the
                            // current task. Back from the login screen therefore cannot return
                            // here.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            // Failures while logging out are ignored
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showMessage(AlertActivity.this, getString(R.string.server_error), "OK");
                }
            } else {
                // Reached when the refresh request failed or returned a non-200 HTTP status.
                DialogUtils.showMessage(AlertActivity.this, getString(R.string.server_error), "OK");
            }
        }

    }

    /**
     * Concatenates every line of the stream with the line breaks dropped, which JSON parsing
     * tolerates because newlines are only whitespace. Bytes are decoded with the platform default
     * charset. If an IOException occurs partway, the text read so far is returned, and it may then
     * fail to parse.
     */
    public static String readStream(AlertActivity register, InputStream iStream) {
        // The activity argument is only checked for null. A null argument throws
        // NullPointerException before any reading starts.
        Objects.requireNonNull(register);
        BufferedReader bufferedReader = null;
        StringBuffer buffer = new StringBuffer();
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(iStream));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                buffer.append(readLine);
            }
        } catch (IOException e3) {
            e3.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    // Closing the reader also closes the wrapped stream. It runs in finally, so it
                    // also happens when reading failed.
                    bufferedReader.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
        }
        return buffer.toString();
    }


}
