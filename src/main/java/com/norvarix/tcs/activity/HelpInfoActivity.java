/*
 * Shows a server-supplied list of help entries for the signed-in user, under a title taken from
 * the launching intent and with a back button that closes the screen. On every resume the list is
 * emptied and the stored user id and access token are read from PrefsStore and passed to
 * loadHelpInfo, which starts HelpInfoTask when the device is online. That task downloads the body
 * on a background thread, then on the main thread reads the JSON StatusCode: 200 fills the list,
 * 400 shows the server message, and 401 starts TokenRefreshTask. A successful refresh stores both
 * new tokens and repeats the load; a 400 from the refresh empties the stored id and opens
 * LoginActivity in a fresh task. The items list is shared with the adapter and is changed only on
 * the main thread, each change followed by notifyDataSetChanged.
 */
package com.norvarix.tcs.activity;

import app.ui.MiscUtils;
import app.ui.StringHelper;
import app.ui.InformationAdapter;

import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PrefsStore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class HelpInfoActivity extends AppCompatActivity {

    /**
     * Each map holds the Title, URL, Date and Type strings of one entry. The adapter keeps this
     * same list instance, so the list is cleared and refilled in place rather than replaced.
     */
    public ArrayList<HashMap<String, String>> items = new ArrayList<>();

    public RecyclerView recyclerView;

    public ProgressBar progressBar;

    public InformationAdapter adapter;

    public TextView titleView;

    public ImageView backButton;

    public LinearLayoutManager layoutManager;

    public PrefsStore session;

    /**
     * Both are reloaded from PrefsStore on each resume; TokenRefreshTask reuses userId when it
     * repeats the load.
     */
    public String userId,accessToken;

    /**
     * Joins the lines with no separator, because readLine drops the line endings, so the lines "{"
     * and "}" come back as "{}". An IOException is printed and whatever was read so far is
     * returned, so the result can be partial or empty but is never null. The activity argument is
     * only checked for null.
     */
    public static String readStream(HelpInfoActivity activity, InputStream is) {
        Objects.requireNonNull(activity);
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while((line = reader.readLine()) != null)
            {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally
        {
            if (reader != null)
            {
                try {
                    // Closing the BufferedReader also closes the wrapped InputStreamReader and the
                    // connection's input stream.
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_helpinfo);

        recyclerView = findViewById(R.id.rvView);
        progressBar = findViewById(R.id.progressBar19);
        titleView = findViewById(R.id.textView48);
        backButton = findViewById(R.id.imageView52);
        ConstraintLayout clPage = findViewById(R.id.layoutView);

        getSupportActionBar().hide();

            backButton.setVisibility(View.VISIBLE);

        Intent intent = getIntent();

        // A missing "Name" extra gives null, which the TextView shows as empty text.
        titleView.setText(intent.getStringExtra("Name"));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // onResume calls notifyDataSetChanged on this adapter, so it must exist before the first
        // resume; onCreate always runs first.
        adapter = new InformationAdapter(HelpInfoActivity.this, items);

        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing here means each return to the screen shows an empty list until the new response
        // arrives, instead of stale rows.
        items.clear();
        adapter.notifyDataSetChanged();
        // A fresh PrefsStore is made on each resume, so tokens saved by a refresh are picked up
        // the next time the screen is shown.
        session = new PrefsStore(getApplicationContext());
        userId = session.getId();
        accessToken = session.getAccessToken();
        loadHelpInfo(userId, accessToken);
    }

    public void loadHelpInfo(String userId, String accessToken){
        // When offline, nothing is requested and no message is shown, so the list stays empty and
        // the progress bar stays hidden.
        if(NetworkUtils.isOnline(this)){
            progressBar.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            StringHelper.appendStringMultipleTimes(builder, AppGlobals.baseUrl, "GetInfo?", "loggedInUserID=", userId);
            // The parts passed in are the base URL, the GetInfo path and the loggedInUserID
            // parameter, then the access token as the accessToken parameter. Uri.encode turns
            // characters such as '+' or '/' into percent escapes, so the token arrives as a single
            // query value.
            new HelpInfoActivity.HelpInfoTask().execute(MiscUtils.appendStrings(builder, "&accessToken=", Uri.encode(accessToken)));
        }
    }

    /**
     * Static, yet it works through the given instance: it uses that instance's progress bar, and
     * instance.new is needed because TokenRefreshTask is an inner class tied to an activity.
     */
    public static void requestTokenRefresh(HelpInfoActivity instance, String accessToken, String refreshToken) {
        if(NetworkUtils.isOnline(instance)){
            instance.progressBar.setVisibility(View.VISIBLE);
            instance.new TokenRefreshTask().execute(AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(accessToken) + "&refreshToken=" + Uri.encode(refreshToken));
        }
    }

    /**
     * doInBackground stores the body in responseString and returns null, so onPostExecute reads
     * the field, not its own parameter.
     */
    public final class HelpInfoTask extends AsyncTask<String, Integer, String> {

        public String responseString;

        @Override
        public String doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                try {
                    // Only an HTTP 200 body is read. Any other HTTP code, or an exception, leaves
                    // responseString null, and that leads to the generic server error dialog.
                    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                        responseString = readStream(HelpInfoActivity.this, conn.getInputStream());
                    }
                } finally {
                    // Runs whether reading succeeded or threw, so the connection is released on
                    // every path that opened it.
                    conn.disconnect();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String string) {
            super.onPostExecute(string);
            progressBar.setVisibility(View.GONE);
            // Clearing again before parsing keeps a repeated load, such as the one after a token
            // refresh, from showing rows twice.
            items.clear();
            adapter.notifyDataSetChanged();

            if(responseString != null) {
                try {
                    JSONObject jsonResult = new JSONObject(responseString);
                    String serverMessage = jsonResult.optString("StatusMessage");
                    // This is the code inside the JSON body, not the HTTP status. optInt gives 0
                    // when it is missing, which matches no case, so the method returns with no
                    // rows and no message.
                    switch (jsonResult.optInt("StatusCode")){
                        case 200:
                            // getJSONArray and getString throw when Info or any field is missing.
                            // Rows added before the throw stay in items, the catch refreshes the
                            // adapter, and then the server error dialog appears. For example, if
                            // the third entry lacks Date, the first two entries are shown along
                            // with the dialog.
                            JSONArray contentArray = jsonResult.getJSONArray("Info");

                            for (int i = 0; i < contentArray.length(); i++) {
                                JSONObject jsonObject = contentArray.getJSONObject(i);

                                HashMap<String,String> item = new HashMap<>();
                                item.put("Title", jsonObject.getString("Title"));
                                item.put("URL", jsonObject.getString("URL"));
                                item.put("Date", jsonObject.getString("Date"));
                                item.put("Type", jsonObject.getString("Type"));

                                items.add(item);
                            }
                            adapter.notifyDataSetChanged();
                            break;
                        case 400:
                            DialogUtils.showMessage(HelpInfoActivity.this, serverMessage, "OK");
                            break;
                        case 401:
                            String refreshToken = session.getRefreshToken();
                            // Sends the token this activity loaded with, together with the refresh
                            // token currently stored.
                            requestTokenRefresh(HelpInfoActivity.this, accessToken, refreshToken);
                            break;
                    }
                    // Skips the error dialog for every body that parsed, including status codes
                    // that no case handles.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                }
            }
            // Reached when no body was read, or when the body was not valid JSON or lacked a field
            // the 200 case reads.
            DialogUtils.showMessage(HelpInfoActivity.this, getString(R.string.server_error), "OK");
        }
    }

    /**
     * Uses the same download pattern as HelpInfoTask, with the body kept in its own responseString
     * field.
     */
    public final class TokenRefreshTask extends AsyncTask<String, Integer, String> {

        public String responseString;

        @Override
        public String doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                try {
                    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                        responseString = readStream(HelpInfoActivity.this, conn.getInputStream());
                    }
                } finally {
                    conn.disconnect();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String string) {
            super.onPostExecute(string);
            progressBar.setVisibility(View.GONE);
            if(responseString != null) {
                try {
                    JSONObject jsonResult = new JSONObject(responseString);
                    String message = jsonResult.optString("StatusMessage");
                    switch (jsonResult.optInt("StatusCode")){
                        case 200:
                            // Both values are read before anything is saved, so a body missing
                            // either token stores nothing and ends in the server error dialog.
                            String accessToken = jsonResult.getString("AccessToken");
                            String refreshToken = jsonResult.getString("RefreshToken");

                            session.setAccessToken(accessToken);
                            session.setRefreshToken(refreshToken);

                            // The new token is passed in directly, because the activity's
                            // accessToken field still holds the old one.
                            loadHelpInfo(userId, accessToken);

                            break;
                        case 400: {
                            // Clear the stored user id and return to the login screen
                            Context context = HelpInfoActivity.this;
                            context.getSharedPreferences("Language", 0);
                            SharedPreferences idPrefs = context.getSharedPreferences("id", 0);
                            context.getSharedPreferences("access_token", 0);
                            context.getSharedPreferences("refresh_token", 0);
                            context.getSharedPreferences("name", 0);
                            context.getSharedPreferences("mobile", 0);
                            context.getSharedPreferences("email", 0);
                            context.getSharedPreferences("request_type", 0);
                            context.getSharedPreferences("queue", 0);
                            context.getSharedPreferences(AppGlobals.rememberPrefName, 0);
                            context.getSharedPreferences(AppGlobals.passwordPrefName, 0);
                            context.getSharedPreferences(AppGlobals.logNumPrefName, 0);
                            context.getSharedPreferences("units", 0);
                            context.getSharedPreferences("Delivery_Pref", 0);
                            context.getSharedPreferences("Allow_Chat", 0);
                            context.getSharedPreferences("MaxFileSize", 0);
                            context.getSharedPreferences("RequestId", 0);
                            context.getSharedPreferences("paytoken", 0);
                            context.getSharedPreferences("payresource", 0);
                            context.getSharedPreferences("Language_Pref", 0);
                            context.getSharedPreferences("App_Language_Pref", 0);
                            context.getSharedPreferences("App_Language_Pref_Code", 0);
                            context.getSharedPreferences("App_Language_Pref_Id", 0);
                            context.getSharedPreferences("User_type_Pref", 0);
                            context.getSharedPreferences("name", 0);
                            context.getSharedPreferences("User_type_Ar_Pref", 0);
                            context.getSharedPreferences("Watchman_Pref", 0);
                            context.getSharedPreferences("ProImagePref", 0);
                            // Only the "id" file is edited. commit writes synchronously, so the
                            // empty id is already saved before LoginActivity starts.
                            SharedPreferences.Editor editor = idPrefs.edit();
                            editor.putString("id", "");
                            editor.commit();
                            Intent intent = new Intent(HelpInfoActivity.this, LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK removes this screen and the rest
                            // of its task, so pressing back cannot return here without signing in.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            break;
                        }
                    }
                    // Any other refresh status, 401 included, ends here silently, and the progress
                    // bar has already been hidden.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Shown when the refresh request failed at the HTTP level or its body could not be
            // parsed.
            DialogUtils.showMessage(HelpInfoActivity.this, getString(R.string.server_error), "OK");
        }
    }
}
