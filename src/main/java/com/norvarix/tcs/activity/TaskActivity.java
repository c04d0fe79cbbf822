/*
 * Shows the server's task list for one project, with filtering, adding and token refresh. onCreate
 * wires the views and reads the project name and ID from the Intent. onResume and refresh read the
 * user ID and access token from PrefsStore and call loadTasks, which builds a GetTasks query from
 * the AppGlobals filter selections and runs LoadTasksTask. That task refills the shared tasks list
 * behind TaskAdapter and keeps the statuses, users and projects JSON for the filter dialog. On a
 * 401 it calls refreshToken, whose RefreshTokenTask either saves new tokens and reloads, or clears
 * the stored id and sends the user to LoginActivity.
 */
package com.norvarix.tcs.activity;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.ResultCallback;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norvarix.tcs.R;

import app.dialog.TaskFilterDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import listener.Refreshable;

import network.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PrefsStore;

import app.state.ListEntry;

import app.ui.TaskAdapter;

/**
 * Implements Refreshable through refresh(), which repeats the credential read and reload that
 * onResume performs.
 */
public class TaskActivity extends AppCompatActivity implements Refreshable{



    public PrefsStore sessionManager;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TextView titleView;
    public ImageView backButton;

    public Button filterButton;

    public FloatingActionButton addButton;

    /**
     * Each map holds the ProjectName, Deadline, Status, ID and Description strings of one task.
     * The same list instance is handed to TaskAdapter, so it is cleared and refilled in place, and
     * each change is followed by notifyDataSetChanged.
     */
    public ArrayList<HashMap<String,String>> tasks=new ArrayList<>();
    public TaskAdapter adapter;

    /**
     * Read from PrefsStore on every resume or refresh, and overwritten by RefreshTokenTask after a
     * successful token refresh.
     */
    public String accessToken;
    public String userId;

    /**
     * Set from the Intent's "ID" extra; loadTasks sends it as the only project filter when no
     * projects are selected in AppGlobals.
     */
    public String projectId="";

    /**
     * Raw JSON arrays from the last successful GetTasks response, handed to TaskFilterDialog. They
     * stay empty strings until a load succeeds, so a dialog opened earlier receives empty data.
     */
    public String statusesJson = "";
    public String usersJson = "";
    public String projectsJson = "";


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);

        recyclerView = findViewById(R.id.rv_pending);
        progressBar = findViewById(R.id.progressBar5);
        titleView = findViewById(R.id.textView48);
        backButton = findViewById(R.id.imageView52);
        filterButton=findViewById(R.id.button43);
        addButton=findViewById(R.id.floatingAction2);

        // The layout supplies its own title text and back image, so the support action bar is
        // hidden.
        getSupportActionBar().hide();

        backButton.setVisibility(View.VISIBLE);
        filterButton.setVisibility(View.VISIBLE);
        filterButton.setBackgroundResource(R.drawable.ic_iconfinder_filter);

        // title and project id come from the Intent
        String name = getIntent().getStringExtra("name");
        projectId = getIntent().getStringExtra("ID");
        titleView.setText(name);
        backButton.setOnClickListener(v -> finish());
        // loadTasks reads its filters from AppGlobals at call time, so the reload in the dialog's
        // completion callback uses whatever selections are stored there when the dialog finishes.
        filterButton.setOnClickListener(v->
        {
            TaskFilterDialog fullScreenNewMemo=new TaskFilterDialog(projectsJson, usersJson, statusesJson,new ResultCallback()
            {
                @Override
                public void onCompletion(Object result)
                {
                    loadTasks(userId, accessToken);
                }
            });
            fullScreenNewMemo.show(getSupportFragmentManager().beginTransaction(), "FullScreenNewMemo");
        });

        // No result is awaited; when the user comes back, onResume reloads the list, so a newly
        // added task shows up.
        addButton.setOnClickListener(v->
        {
            Intent intent = new Intent(getApplicationContext(), TaskNewActivity.class);
            startActivity(intent);
        });



        adapter = new TaskAdapter(this, tasks);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // PrefsStore is rebuilt on each resume so that credentials changed while the activity was
        // hidden, such as refreshed tokens, are used for the reload.
        sessionManager=new PrefsStore(getApplicationContext());
        userId = sessionManager.getId();
        accessToken = sessionManager.getAccessToken();
        loadTasks(userId, accessToken);
    }

    @Override
    public final void refresh()
    {
        sessionManager=new PrefsStore(getApplicationContext());
        userId = sessionManager.getId();
        accessToken = sessionManager.getAccessToken();
        loadTasks(userId, accessToken);
    }

    /**
     * Builds the GetTasks URL and starts LoadTasksTask. Without a network it returns silently: the
     * progress bar is not shown and the current list stays as it is.
     */
    public final void loadTasks(String loggedInUserID, String accessToken)
    {
        // no network: do nothing
        if (!NetworkUtils.isNetworkAvailable(this)) return;

        progressBar.setVisibility(View.VISIBLE);

        StringBuilder projectIDs = new StringBuilder();
        // The label field of each selected ListEntry is sent as the ID. For example, labels "3"
        // and "7" give "3,7," here, and the substring below drops the trailing comma to give
        // "[3,7]".
        for(int i = 0; i < AppGlobals.selectedTaskProjects.size(); i++) {
            projectIDs.append(((ListEntry) AppGlobals.selectedTaskProjects.get(i)).label).append(',');
        }
        String projectIdsParam = "";
        try{
            // With no project selected, this falls back to the Intent's project, for example
            // "[12]", so the projectsIDs filter always carries a value unless building it throws.
            if (AppGlobals.selectedTaskProjects.size() > 0) projectIdsParam = "["+projectIDs.substring(0, projectIDs.length() - 1)+"]";
            else projectIdsParam = "[" + projectId + "]";
        }
        catch (Exception e){
            projectIdsParam = "";
        }

        StringBuilder toUsersIDs = new StringBuilder();
        for(int i = 0; i < AppGlobals.selectedTaskUsers.size(); i++) {
            toUsersIDs.append(((ListEntry) AppGlobals.selectedTaskUsers.get(i)).label).append(',');
        }
        String toUserIdsParam = "";
        try{
            // With no user selected the parameter stays empty, so the query sends "toUsersIDs="
            // with no value; statuses below follow the same rule.
            if (  AppGlobals.selectedTaskUsers.size() > 0) toUserIdsParam   = "["+ toUsersIDs.substring(0,  toUsersIDs.length() - 1)+"]";
        }
        catch (Exception e){
            toUserIdsParam = "";
        }

        StringBuilder statuses = new StringBuilder();
        for(int i = 0; i < AppGlobals.selectedTaskStatuses.size(); i++) {
            statuses.append(((ListEntry) AppGlobals.selectedTaskStatuses.get(i)).label).append(',');
        }
        String statusesParam = "";
        try{
            if ( AppGlobals.selectedTaskStatuses.size() > 0)  statusesParam = "["+  statuses.substring(0, statuses.length() - 1)+"]";
        }
        catch (Exception e){
            statusesParam = "";
        }



        // Only the access token goes through Uri.encode; the ID, dates and bracketed lists are
        // appended exactly as built.
        new LoadTasksTask().execute(AppGlobals.baseUrl + "GetTasks?" +
                "loggedInUserID=" + loggedInUserID +
                "&accessToken=" + Uri.encode(accessToken)+
                "&projectsIDs=" + projectIdsParam +
                "&fromDate=" + AppGlobals.taskFromDate +
                "&toDate=" + AppGlobals.taskToDate +
                "&toUsersIDs=" + toUserIdsParam +
                "&statuses=" + statusesParam);
    }

    /**
     * Lines are joined without separators, so a response split over lines still parses as one JSON
     * text. On an IOException it returns whatever was read before the error, and the reader is
     * closed in every case.
     */
    public static String readStream(TaskActivity taskActivity, InputStream is) {
        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(is));
            String inputLine = "";
            while ((inputLine = br.readLine()) != null) {
                sb.append(inputLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return sb.toString();
    }

    /**
     * The response body is kept only when the server answers HTTP 200. doInBackground always
     * returns null, so onPostExecute reads the responseServerStatus field instead of its result
     * argument.
     */
    public final class RefreshTokenTask extends AsyncTask<String, String, String> {

        public String responseServerStatus;
        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                int responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    responseServerStatus = readStream(TaskActivity.this, urlConnection.getInputStream());
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);

            // A null body (a non-200 reply or an I/O failure) or invalid JSON falls through to the
            // generic server error dialog. StatusCode values other than 200 and 400 return
            // silently.
            if (responseServerStatus != null) {
                try {
                    JSONObject jsonObject = new JSONObject(responseServerStatus);
                    String statusMessage = jsonObject.optString("StatusMessage");

                    // Obtain new tokens
                    int statusCode = jsonObject.optInt("StatusCode");
                    switch (statusCode) {
                        case 200:
                            // getString throws if either token is missing, so a 200 without both
                            // tokens ends at the server error dialog and nothing is saved.
                            String ACCESS_TOKEN = jsonObject.getString("AccessToken");
                            String REFRESH_TOKEN = jsonObject.getString("RefreshToken");

                            sessionManager.setAccessToken(ACCESS_TOKEN);
                            sessionManager.setRefreshToken(REFRESH_TOKEN);
                            accessToken = ACCESS_TOKEN;

                            // Load tasks with new tokens
                            loadTasks(userId, ACCESS_TOKEN);
                            break;

                        case 400:
                            // logout the user
                            getSharedPreferences("Language", Context.MODE_PRIVATE);
                            // Of the preference files opened here, only idPrefs is edited below.
                            SharedPreferences idPrefs = getSharedPreferences("id", Context.MODE_PRIVATE);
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
                            // commit writes synchronously, so the empty id is stored before
                            // LoginActivity starts.
                            SharedPreferences.Editor editor = idPrefs.edit();
                            editor.putString("id", "");
                            editor.commit();

                            Intent i = new Intent(TaskActivity.this, LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK drops the existing back stack, so
                            // Back from the login screen cannot return to this list.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            break;
                    }
                    return;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            DialogUtils.showMessage(TaskActivity.this, getString(R.string.server_error), "OK");
        }
    }

    /**
     * Static entry point that starts RefreshTokenTask on the given activity. It does nothing
     * without a network, and the progress bar is hidden again in the task's onPostExecute.
     */
    public static void refreshToken(TaskActivity taskActivity, String accessToken, String refreshToken) {

        // no network: do nothing
        if (!NetworkUtils.isNetworkAvailable(taskActivity)) return;

        taskActivity.progressBar.setVisibility(View.VISIBLE);

        // Both tokens are URI-encoded because they are placed raw in the query string.
        taskActivity.new RefreshTokenTask().execute(AppGlobals.baseUrl + "RefreshToken?" +
                "accessToken=" + Uri.encode(accessToken) +
                "&refreshToken=" + Uri.encode(refreshToken));
    }

    /**
     * Runs the GetTasks request and applies the reply to the list, the filter data or the token
     * refresh flow, according to the body's StatusCode.
     */
    public final class LoadTasksTask extends AsyncTask<String, String, String> {

        public String responseServerStatus;
        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                int responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    responseServerStatus = readStream(TaskActivity.this, urlConnection.getInputStream());
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);
            // The list is emptied before the response is examined, so a failed or rejected load
            // leaves an empty list instead of stale tasks.
            tasks.clear();
            adapter.notifyDataSetChanged();

            if (responseServerStatus != null) {
                try {
                    // Parse JSON response
                    JSONObject jsonObject = new JSONObject(responseServerStatus);
                    String statusMessage = jsonObject.optString("StatusMessage");
                    int statusCode = jsonObject.optInt("StatusCode");
                    switch (statusCode) {
                        case 200:
                            // getString throws on any missing key. Parsing then stops, the server
                            // error dialog appears, and tasks added before the bad entry stay in
                            // the list without a further notifyDataSetChanged.
                            JSONArray jsArray = jsonObject.getJSONArray("Tasks");
                            for (int i = 0; i < jsArray.length(); i++) {
                                JSONObject inJson = jsArray.getJSONObject(i);
                                HashMap<String, String> hmap = new HashMap<>();
                                hmap.put("ProjectName", inJson.getString("ProjectName"));
                                hmap.put("Deadline", inJson.getString("Deadline"));
                                hmap.put("Status", inJson.getString("Status"));
                                hmap.put("ID", inJson.getString("ID"));
                                hmap.put("Description", inJson.getString("Description"));

                                tasks.add(hmap);
                            }
                            adapter.notifyDataSetChanged();

                            // The filter arrays are read only after the tasks are shown, so
                            // missing arrays still show the dialog but leave the previous filter
                            // JSON in place.
                            statusesJson = jsonObject.getJSONArray("Statuses").toString();
                            usersJson = jsonObject.getJSONArray("Users").toString();
                            projectsJson = jsonObject.getJSONArray("Projects").toString();

                            break;
                        // After a 401 the stored refresh token is exchanged for new tokens, and
                        // RefreshTokenTask then calls loadTasks again with the new access token.
                        case 401:
                            // Access rights error, refresh tokens
                            String REFRESH_TOKEN = sessionManager.getRefreshToken();
                            refreshToken(TaskActivity.this, accessToken, REFRESH_TOKEN);
                            break;
                        case 400:
                            // popup warning message
                            DialogUtils.showMessage(TaskActivity.this, statusMessage, "OK");
                            break;
                    }
                    // Returning here skips the generic error for every parsed response, including
                    // StatusCode values the switch does not handle.
                    return;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            DialogUtils.showMessage(TaskActivity.this, getString(R.string.server_error), "OK");
        }


    }
}
