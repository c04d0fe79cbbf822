/*
 * Shows a list of projects fetched from the server's GetMarketingToolsProjects endpoint for the
 * signed-in user, titled with a name passed in the intent. onCreate builds the views and adapter,
 * and onResume reloads the stored credentials and language and calls loadProjects. ProjectsTask
 * fetches the JSON off the main thread and fills the shared projects list on the main thread. On a
 * 401 status, refreshAccessToken runs RefreshTokenTask, which saves the new tokens and calls
 * loadProjects again, or on 400 blanks the stored id and restarts at login. Both tasks read
 * session, which onResume sets, so they assume onResume has run first.
 */
package com.norvarix.tcs.activity;

import network.NetworkUtils;
import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PrefsStore;
import app.ui.MyDocsAdapter;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the list state and the two network tasks; the tasks are inner classes so they
 * can update progressBar, projects and adapter directly.
 */
public class MyMarketingList extends AppCompatActivity {
    /**
     * Language id sent as the language query parameter, set in onResume to "1" or "2".
     */
    public String languageCode = "";

    /**
     * Credentials come from the session on every onResume; itemId and the title name come from the
     * launching intent.
     */
    public String userId, accessToken, itemId;

    public PrefsStore session;
    public ProgressBar progressBar;

    public RecyclerView recyclerView;

    /**
     * Rows for the list, one map per project with the keys Code, Name, IconURL, LogoURL and Color;
     * this list is handed to the adapter in onCreate.
     */
    public ArrayList<HashMap<String, String>> projects = new ArrayList<>();

    public TextView titleView;

    public ImageView backButton;

    public MyDocsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.document_list_activity);

        recyclerView = findViewById(R.id.rv_pending);
        progressBar = findViewById(R.id.progressBar5);

        TextView headingView = findViewById(R.id.textView45);
        titleView = findViewById(R.id.textView48);
        backButton = findViewById(R.id.imageView52);

        // The action bar is hidden, so the back arrow in the layout is the on-screen way to close
        // the screen.
        getSupportActionBar().hide();

        backButton.setVisibility(View.VISIBLE);

        // Extras read once here; itemId is kept in a field so later reloads, including the one
        // after a token refresh, can pass it along.
        itemId = getIntent().getStringExtra("ItemID");
        String itemName = getIntent().getStringExtra("Name");

        titleView.setText(itemName);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Row size does not depend on adapter content, letting RecyclerView skip relayout of
        // itself on data changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new MyDocsAdapter(this, projects);
        recyclerView.setAdapter(adapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only finishes this activity, returning to whatever launched it.
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Session values are read in onResume rather than onCreate so a token saved elsewhere
        // while this screen was paused is picked up on return.
        session = new PrefsStore(this);
        userId = session.getId();
        accessToken = session.getAccessToken();
        // The list is emptied and the adapter told before the request starts, so rows from an
        // earlier visit are not shown while loading.
        projects.clear();
        adapter.notifyDataSetChanged();

        String appLanguage = session.getAppLanguage();
        // Any language other than "Arabic" falls back to "1", so a stored value of "French" sends
        // language=1.
        if (appLanguage.equals("English")) languageCode = "1";
        else if (appLanguage.equals("Arabic")) languageCode = "2";
        else languageCode = "1";

        loadProjects(userId, accessToken, itemId);
    }

    public void loadProjects(String userId, String accessToken, String itemId) {
        // With no network the method returns quietly: no request, no spinner and no message,
        // leaving the list empty.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);

        // The access token is URL-encoded because it can contain characters such as + or / that
        // would otherwise change the query.
        new ProjectsTask().execute(AppGlobals.baseUrl + "GetMarketingToolsProjects?loggedInUserID=" + userId + "&accessToken=" + Uri.encode(accessToken) + "&language=" + languageCode);
    }

    /**
     * Downloads the project list; the body is kept in responseBody rather than returned, and
     * onPostExecute reads that field.
     */
    public class ProjectsTask extends AsyncTask<String, String, String> {
        public String responseBody;

        @Override
        public String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Only an HTTP 200 reads the body; any other HTTP status, a bad URL or an I/O
                // error leaves responseBody null, which onPostExecute reports as a server error.
                if (urlConnection.getResponseCode() == 200) {
                    InputStream in = urlConnection.getInputStream();
                    responseBody = readStream(MyMarketingList.this, in);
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
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar.setVisibility(View.GONE);
            // Cleared again here so a second reload that finished after the first cannot leave
            // duplicate rows.
            projects.clear();
            adapter.notifyDataSetChanged();

            if (responseBody != null) {
                try {
                    JSONObject object = new JSONObject(responseBody);
                    String message = object.optString("StatusMessage");
                    // optInt gives 0 when StatusCode is absent, and a code that matches no case
                    // leaves the list empty without any message.
                    int code = object.optInt("StatusCode");

                    switch (code) {
                        case 200:
                            JSONArray projectsArray = object.getJSONArray("Projects");
                            for (int i=0; i<projectsArray.length(); i++) {
                                JSONObject jsonObject = projectsArray.getJSONObject(i);
                                HashMap<String, String> hashMap = new HashMap<>();
                                // getString throws JSONException if any of the five keys is
                                // missing in a project, which jumps to the server error dialog
                                // below.
                                hashMap.put("Code", jsonObject.getString("Code"));
                                hashMap.put("Name", jsonObject.getString("Name"));
                                hashMap.put("IconURL", jsonObject.getString("IconURL"));
                                hashMap.put("LogoURL", jsonObject.getString("LogoURL"));
                                hashMap.put("Color", jsonObject.getString("Color"));
                                projects.add(hashMap);
                            }

                            adapter.notifyDataSetChanged();
                            break;

                        case 400:
                            DialogUtils.showMessage(MyMarketingList.this, message,  "OK");
                            break;

                        case 401:
                            String token = session.getRefreshToken();

                            // An expired token leads to a refresh; the list is reloaded only if
                            // the refresh succeeds.
                            refreshAccessToken(MyMarketingList.this, accessToken, token);
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showMessage(MyMarketingList.this, getString(R.string.server_error), "OK");
                }
            } else {
                DialogUtils.showMessage(MyMarketingList.this, getString(R.string.server_error), "OK");
            }
        }
    }

    /**
     * Static helper that needs the activity passed in to reach its progress bar and to create the
     * inner RefreshTokenTask with activity.new.
     */
    public static void refreshAccessToken(MyMarketingList activity, String accessToken, String token) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }
        activity.progressBar.setVisibility(View.VISIBLE);
        // Both tokens are URL-encoded for the same reason as in loadProjects.
        activity.new RefreshTokenTask().execute(AppGlobals.baseUrl + "RefreshToken?accessToken="+Uri.encode(accessToken)+"&refreshToken=" + Uri.encode(token));
    }

    /**
     * Exchanges the access and refresh tokens for new ones, using the same background read pattern
     * as ProjectsTask.
     */
    public class RefreshTokenTask extends AsyncTask<String, String, String> {
        public String responseBody;

        @Override
        public String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                int code = urlConnection.getResponseCode();

                if (code == 200) {
                    InputStream in = urlConnection.getInputStream();
                    responseBody = readStream(MyMarketingList.this, in);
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
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar.setVisibility(View.GONE);

            if (responseBody != null) {
                try {
                    JSONObject object = new JSONObject(responseBody);
                    String message = object.optString("StatusMessage");
                    int code = object.optInt("StatusCode");

                    switch (code) {
                        case 200:
                            String accessToken = object.getString("AccessToken");
                            String refreshToken = object.getString("RefreshToken");

                            // Store the updated access and refresh tokens
                            session.setAccessToken(accessToken);
                            session.setRefreshToken(refreshToken);

                            // Passing the freshly returned token, not the field, makes the retried
                            // request use the new credentials.
                            loadProjects(userId, accessToken, itemId);
                            break;

                        case 400:
                            Context context = MyMarketingList.this;
                            context.getSharedPreferences("Language", Context.MODE_PRIVATE);

                            // Only this preferences file is written below; its "id" key is set to
                            // an empty string.
                            SharedPreferences idPref = context.getSharedPreferences("id", Context.MODE_PRIVATE);
                            context.getSharedPreferences("access_token", Context.MODE_PRIVATE);
                            context.getSharedPreferences("refresh_token", Context.MODE_PRIVATE);
                            context.getSharedPreferences("name", Context.MODE_PRIVATE);
                            context.getSharedPreferences("mobile", Context.MODE_PRIVATE);
                            context.getSharedPreferences("email", Context.MODE_PRIVATE);
                            context.getSharedPreferences("request_type", Context.MODE_PRIVATE);
                            context.getSharedPreferences("queue", Context.MODE_PRIVATE);
                            context.getSharedPreferences(AppGlobals.rememberPrefName, Context.MODE_PRIVATE);
                            context.getSharedPreferences(AppGlobals.passwordPrefName, Context.MODE_PRIVATE);
                            context.getSharedPreferences(AppGlobals.logNumPrefName, Context.MODE_PRIVATE);
                            context.getSharedPreferences("units", Context.MODE_PRIVATE);
                            context.getSharedPreferences("Delivery_Pref", Context.MODE_PRIVATE);
                            context.getSharedPreferences("Allow_Chat", Context.MODE_PRIVATE);
                            context.getSharedPreferences("MaxFileSize", Context.MODE_PRIVATE);
                            context.getSharedPreferences("RequestId", Context.MODE_PRIVATE);
                            context.getSharedPreferences("paytoken", Context.MODE_PRIVATE);
                            context.getSharedPreferences("payresource", Context.MODE_PRIVATE);
                            context.getSharedPreferences("Language_Pref", Context.MODE_PRIVATE);
                            context.getSharedPreferences("App_Language_Pref", Context.MODE_PRIVATE);
                            context.getSharedPreferences("App_Language_Pref_Code", Context.MODE_PRIVATE);
                            context.getSharedPreferences("App_Language_Pref_Id", Context.MODE_PRIVATE);
                            context.getSharedPreferences("User_type_Pref", Context.MODE_PRIVATE);
                            context.getSharedPreferences("name", Context.MODE_PRIVATE);
                            context.getSharedPreferences("User_type_Ar_Pref", Context.MODE_PRIVATE);
                            context.getSharedPreferences("Watchman_Pref", Context.MODE_PRIVATE);
                            context.getSharedPreferences("ProImagePref", Context.MODE_PRIVATE);

                            SharedPreferences.Editor editor = idPref.edit();
                            editor.putString("id", "");
                            // commit writes synchronously, so the value is on disk before the
                            // login screen starts.
                            editor.commit();

                            Intent i = new Intent(MyMarketingList.this, LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK removes this activity and the rest
                            // of the back stack, so Back from login does not return here.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showMessage(MyMarketingList.this, getString(R.string.server_error), "OK");
                }

            } else {
                DialogUtils.showMessage(MyMarketingList.this, getString(R.string.server_error),  "OK");
            }
        }
    }

    /**
     * Reads the whole stream with the platform default charset and returns it as one string.
     */
    public static String readStream (MyMarketingList context, InputStream in){
        BufferedReader reader = null;
        StringBuffer response = new StringBuffer();
        try {
            reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            while ((line = reader.readLine()) != null) {
                // readLine drops line terminators and nothing is appended in their place, so a
                // body of two lines "{\"a\":" and "1}" becomes "{\"a\":1}", still valid JSON since
                // JSON ignores line breaks between tokens.
                response.append(line);
            }
        } catch (IOException e) {
            // A read error partway through is logged and the text gathered so far is still
            // returned, so callers may get a truncated body that then fails JSON parsing.
            e.printStackTrace();
        } finally {
            // reader stays null if the BufferedReader was never created, so this check avoids
            // closing nothing.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return response.toString();
    }
}
