/*
 * Shows the logged-in user's projects with their task counts and completion percentages, loaded
 * from a server over HTTP. Each onResume clears the list, reads the user id and access token from
 * PrefsStore and calls loadProjects, which runs ProjectTasksLoader on a background thread. The
 * loader's UI-thread step reads a StatusCode from the JSON body: 200 fills projectItems, 401
 * starts RefreshTokenTask, and 400 shows the server's message. On success RefreshTokenTask saves
 * the new tokens and calls loadProjects again; on a 400 it clears the stored id and opens the
 * login screen.
 */
package com.norvarix.tcs.activity;

import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PrefsStore;
import app.ui.TaskProjectSummaryAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import network.NetworkUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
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

public class ProjectTaskActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TaskProjectSummaryAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Backing list for the adapter built in onCreate. Each entry maps ProjectID, ProjectName,
     * TotalTasksCount and three percentage keys to string values. The code clears and refills this
     * one instance and then calls notifyDataSetChanged.
     */
    public ArrayList<HashMap<String, String>> projectItems = new ArrayList<HashMap<String, String>>();
    /**
     * Assigned in onResume, so both background tasks rely on onResume having run before their
     * results arrive; they read and write tokens through it.
     */
    public PrefsStore session;
    /**
     * Read again from the session on every onResume, so a login or token refresh done elsewhere is
     * picked up when the screen returns.
     */
    public String userId;
    public String accessToken;
    public TextView titleView;
    public ImageView backImage;
    public Button actionButton;
    public FloatingActionButton addTaskButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);

        recyclerView = findViewById(R.id.rv_pending);
        progressBar = findViewById(R.id.progressBar5);
        titleView = (TextView) findViewById(R.id.textView48);
        backImage = (ImageView) findViewById(R.id.imageView52);
        actionButton = (Button) findViewById(R.id.button43);
        addTaskButton = (FloatingActionButton) findViewById(R.id.floatingAction2);
        // The layout supplies its own title text and back image, so the action bar is hidden.
        getSupportActionBar().hide();
        backImage.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.GONE);
        // The title comes from the "name" extra set by whichever screen started this one.
        String name = getIntent().getStringExtra("name");
        titleView.setText(name);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addTaskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), TaskNewActivity.class);
                // Passes the new_project string under the same "name" key that this activity reads
                // for its own title.
                intent.putExtra("name",getString(R.string.new_project));
                startActivity(intent);            }
        });

        // Bound while the list is still empty; rows appear only after the load started in onResume
        // finishes.
        adapter = new TaskProjectSummaryAdapter(this, projectItems);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Stale rows from an earlier visit are dropped and the RecyclerView is told about it
        // before the reload starts, so old data is not shown during the request.
        projectItems.clear();
        adapter.notifyDataSetChanged();
        // A fresh PrefsStore is created each time, so tokens saved by RefreshTokenTask or a new
        // login are the ones sent.
        session = new PrefsStore(getApplicationContext());
        userId = session.getId();
        accessToken = session.getAccessToken();
        loadProjects(userId, accessToken);
    }

    /**
     * Static, so the activity is passed in explicitly, and activity.new binds the task to that
     * instance. It returns silently when offline, leaving the progress bar as it was. Both tokens
     * are URI-encoded as query parameters.
     */
    public static void requestTokenRefresh(ProjectTaskActivity activity, String accessToken, String refreshToken) {
        if (!NetworkUtils.isNetworkAvailable(activity))
            return;
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.new RefreshTokenTask().execute(AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(accessToken) + "&refreshToken=" + Uri.encode(refreshToken));
    }

    /**
     * When offline it returns without any message and the list stays empty. Only the access token
     * is Uri.encode'd, so characters such as + or / survive the query string; userId is appended
     * as it is.
     */
    public final void loadProjects(String userId, String accessToken) {
        if (!NetworkUtils.isNetworkAvailable(this))
            return;
        progressBar.setVisibility(View.VISIBLE);
        new ProjectTasksLoader().execute(AppGlobals.baseUrl + "GetTasksProjectsStatus?loggedInUserID=" + userId + "&accessToken=" + Uri.encode(accessToken));
    }

    /**
     * Reads the whole stream line by line and joins the lines with no separator, so "{\"a\":"
     * followed by "1}" becomes "{\"a\":1}". On an IOException it returns whatever was read so far.
     * The reader is closed in finally on every path.
     */
    public static String readStream(ProjectTaskActivity activity, InputStream inputStream) {
        BufferedReader reader = null;
        StringBuffer response = new StringBuffer();
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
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


    /**
     * The response text reaches onPostExecute through the responseBody field, not through the task
     * result, which doInBackground always returns as null.
     */
    public final class RefreshTokenTask extends AsyncTask<String, String, String> {
        public String responseBody;

        public final String doInBackground(String... urls) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(urls[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Any HTTP status other than 200, and any exception, leaves responseBody null, and
                // onPostExecute then shows the generic server error.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    responseBody = readStream(ProjectTaskActivity.this, urlConnection.getInputStream());
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    // Runs on success and failure alike, so the connection is released even after
                    // an exception.
                    urlConnection.disconnect();
                }
            }
            return null;
        }

        public final void onPostExecute(String body) {
            super.onPostExecute(body);
            // The progress bar is hidden before any branch, so it disappears whatever the outcome.
            progressBar.setVisibility(View.GONE);
            if (responseBody != null) {
                try {
                    JSONObject obj = new JSONObject(responseBody);
                    String statusMessage = obj.optString("StatusMessage");
                    int statusCode = obj.optInt("StatusCode");
                    // This is the status inside the JSON body, separate from the HTTP status,
                    // which had to be 200 to get here. If the field is missing, optInt gives 0, no
                    // case matches, and nothing further happens.
                    switch (statusCode) {
                        case HttpURLConnection.HTTP_BAD_REQUEST:
                            // Clear the stored user id and go back to the login screen
                            Context context = ProjectTaskActivity.this;
                            SharedPreferences proPref = context.getSharedPreferences("Language", Context.MODE_PRIVATE);
                            SharedPreferences idDetails = context.getSharedPreferences("id", Context.MODE_PRIVATE);
                            SharedPreferences token = context.getSharedPreferences("access_token", Context.MODE_PRIVATE);
                            SharedPreferences refToken = context.getSharedPreferences("refresh_token", Context.MODE_PRIVATE);
                            SharedPreferences nameDetails = context.getSharedPreferences("name", Context.MODE_PRIVATE);
                            SharedPreferences numberDetails = context.getSharedPreferences("mobile", Context.MODE_PRIVATE);
                            SharedPreferences emailDetails = context.getSharedPreferences("email", Context.MODE_PRIVATE);
                            SharedPreferences requestpref = context.getSharedPreferences("request_type", Context.MODE_PRIVATE);
                            SharedPreferences queuepref = context.getSharedPreferences("queue", Context.MODE_PRIVATE);
                            SharedPreferences rememberpref = context.getSharedPreferences(AppGlobals.rememberPrefName, Context.MODE_PRIVATE);
                            SharedPreferences passwordPref = context.getSharedPreferences(AppGlobals.passwordPrefName, Context.MODE_PRIVATE);
                            SharedPreferences lognumPref = context.getSharedPreferences(AppGlobals.logNumPrefName, Context.MODE_PRIVATE);
                            SharedPreferences unitpref = context.getSharedPreferences("units", Context.MODE_PRIVATE);
                            SharedPreferences deliverypref = context.getSharedPreferences("Delivery_Pref", Context.MODE_PRIVATE);
                            SharedPreferences allowpref = context.getSharedPreferences("Allow_Chat", Context.MODE_PRIVATE);
                            SharedPreferences maxfilepref = context.getSharedPreferences("MaxFileSize", Context.MODE_PRIVATE);
                            SharedPreferences payment_ref_id_pref = context.getSharedPreferences("RequestId", Context.MODE_PRIVATE);
                            SharedPreferences paytokenpref = context.getSharedPreferences("paytoken", Context.MODE_PRIVATE);
                            SharedPreferences payresourcepref = context.getSharedPreferences("payresource", Context.MODE_PRIVATE);
                            SharedPreferences languagepref = context.getSharedPreferences("Language_Pref", Context.MODE_PRIVATE);
                            SharedPreferences Approve_languagepref = context.getSharedPreferences("App_Language_Pref", Context.MODE_PRIVATE);
                            SharedPreferences App_Language_Pref_Code = context.getSharedPreferences("App_Language_Pref_Code", Context.MODE_PRIVATE);
                            SharedPreferences App_Language_Pref_Id = context.getSharedPreferences("App_Language_Pref_Id", Context.MODE_PRIVATE);
                            SharedPreferences user_type_pref = context.getSharedPreferences("User_type_Pref", Context.MODE_PRIVATE);
                            SharedPreferences Approve_order_languagepref = context.getSharedPreferences("name", Context.MODE_PRIVATE);
                            SharedPreferences user_type_Ar_pref = context.getSharedPreferences("User_type_Ar_Pref", Context.MODE_PRIVATE);
                            SharedPreferences  watchman_status = context.getSharedPreferences("Watchman_Pref", Context.MODE_PRIVATE);
                            SharedPreferences  Pro_Image_Path = context.getSharedPreferences("ProImagePref", Context.MODE_PRIVATE);

                            // commit writes synchronously, so the id is already empty before the
                            // login screen starts.
                            SharedPreferences.Editor editor = idDetails.edit();
                            editor.putString("id", "");
                            editor.commit();
                            Intent i = new Intent(ProjectTaskActivity.this, LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK removes this activity and the rest
                            // of the back stack, so Back from login cannot return here.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            break;

                        case 200:
                            // getString throws if either token is missing, which leads to the
                            // server-error dialog and leaves the old tokens stored.
                            String newAccessToken = obj.getString("AccessToken");
                            String newRefreshToken = obj.getString("RefreshToken");
                            session.setAccessToken(newAccessToken);
                            session.setRefreshToken(newRefreshToken);
                            // Reloads at once with the new token; userId is unchanged from
                            // onResume.
                            loadProjects(userId, newAccessToken);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON gets the same dialog as a missing response.
                    DialogUtils.showMessage(ProjectTaskActivity.this, ProjectTaskActivity.this.getString(R.string.server_error), "OK");
                }
            } else {
                DialogUtils.showMessage(ProjectTaskActivity.this, ProjectTaskActivity.this.getString(R.string.server_error), "OK");
            }
        }
    }


    public final class ProjectTasksLoader extends AsyncTask<String, String, String> {
        public String responseBody;

        public final String doInBackground(String... urls) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(urls[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    responseBody = readStream(ProjectTaskActivity.this, urlConnection.getInputStream());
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

        /**
         * The list is cleared at the start of every result, so a failed load leaves an empty list.
         */
        public final void onPostExecute(String body) {
            super.onPostExecute(body);
            progressBar.setVisibility(View.GONE);
            projectItems.clear();
            adapter.notifyDataSetChanged();
            if (responseBody != null) {

                try {
                    JSONObject projectObject = new JSONObject(responseBody);
                    String statusMessage = projectObject.optString("StatusMessage");
                    int statusCode = projectObject.optInt("StatusCode");
                    switch (statusCode) {
                        case HttpURLConnection.HTTP_BAD_REQUEST:
                            // For a 400 the server's own StatusMessage text is shown, not the
                            // generic error.
                            DialogUtils.showMessage(ProjectTaskActivity.this, statusMessage, "OK");
                            break;

                        case HttpURLConnection.HTTP_UNAUTHORIZED:
                            // Uses the refresh token stored in the session together with the
                            // access token read in onResume. If the refresh succeeds,
                            // RefreshTokenTask calls loadProjects again, so each 401 leads to one
                            // refresh and at most one retry.
                            String refToken = session.getRefreshToken();
                            requestTokenRefresh(ProjectTaskActivity.this, accessToken, refToken);
                            break;

                        case HttpURLConnection.HTTP_OK:
                            // getJSONArray throws if ProjectsTasks is absent, and the catch below
                            // then shows the server-error dialog.
                            JSONArray projectsArray = projectObject.getJSONArray("ProjectsTasks");
                            // Each array element becomes one row. getString turns numbers into
                            // text, so a TotalTasksCount of 12 is stored as "12". A missing field
                            // in any element ends the loop and jumps to the catch.
                            for (int i = 0; i < projectsArray.length(); i++) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                JSONObject projectJsonObject = projectsArray.getJSONObject(i);
                                map.put("ProjectID", projectJsonObject.getString("ProjectID"));
                                map.put("ProjectName", projectJsonObject.getString("ProjectName"));
                                map.put("TotalTasksCount", projectJsonObject.getString("TotalTasksCount"));
                                map.put("CompletedTasksPercentage", projectJsonObject.getString("CompletedTasksPercentage"));
                                map.put("InProgressTasksPercentage", projectJsonObject.getString("InProgressTasksPercentage"));
                                // The server's NotStartedPercentage is stored under the
                                // PlannedTasksPercentage key.
                                map.put("PlannedTasksPercentage", projectJsonObject.getString("NotStartedPercentage"));
                                projectItems.add(map);
                            }
                            // A single notify after the loop redraws all the new rows at once.
                            adapter.notifyDataSetChanged();
                            break;
                    }            } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showMessage(ProjectTaskActivity.this, ProjectTaskActivity.this.getString(R.string.server_error), "OK");
                }
            } else {
                // Reached when the HTTP status was not 200, the connection failed or the URL was
                // malformed.
                DialogUtils.showMessage(ProjectTaskActivity.this, ProjectTaskActivity.this.getString(R.string.server_error), "OK");
            }
        }
    }

}
