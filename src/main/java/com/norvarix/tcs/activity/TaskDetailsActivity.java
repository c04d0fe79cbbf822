/*
 * Shows one task loaded from the server by the id in the launching intent, and lets the user
 * start, close or complete it. onResume reads the user id and access token from PrefsStore and
 * calls fetchTaskDetails, whose FetchTaskDetailsTask fills the text views, the two lists and the
 * visibility of the three action buttons. Start and close pass through a confirmation dialog to
 * startTask or closeTask, and a reply with StatusCode 200 triggers a fresh fetch. A 401 reply
 * sends the stored refresh token to RefreshAndStartTask, RefreshAndCloseTask or
 * RefreshAndReloadTask, which saves the new token pair and retries the same request, or clears the
 * stored id and opens LoginActivity when the refresh is rejected. Completing hands off to
 * TaskCompleteActivity, and the fetch in onResume reloads the task when the user comes back.
 */
package com.norvarix.tcs.activity;

import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PrefsStore;
import app.ui.MemoActionsAdapter;
import app.ui.MemoAttachmentAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request classes are inner classes, so they read and write this activity's public fields
 * directly. The static helpers reach the same state through the activity instance they are given,
 * which means they can only be used with a live TaskDetailsActivity.
 */
public class TaskDetailsActivity extends AppCompatActivity {

    /**
     * One spinner shared by every request. Each launcher shows it only when
     * NetworkUtils.isNetworkAvailable passes, and each onPostExecute hides it. If two requests
     * overlap, the first one to finish hides it while the other is still running.
     */
    public ProgressBar progressBar;
    public ImageView backButton;
    public TextView titleText, projectNameText, statusText, toEmployeeText, deadlineText, lateByText, descriptionText;
    public RecyclerView actionsList, attachmentsList;
    public PrefsStore sessionManager;
    /**
     * Copies of the session values taken from PrefsStore in onCreate, in onResume, and after a
     * successful start or close. The refresh tasks write new tokens to PrefsStore, but they leave
     * accessToken here unchanged until one of those re-reads.
     */
    public String loggedInUserId, accessToken;
    /**
     * Rows for the two lists, one map per row. Action rows carry only the key Detail, and
     * attachment rows carry Name, FileURL and IsDocument. Both lists are cleared and refilled in
     * place on each fetch, so the same objects handed to the adapters in onCreate stay in use.
     */
    public ArrayList<HashMap<String, String>> actions = new ArrayList<>();
    public ArrayList<HashMap<String, String>> attachments = new ArrayList<>();
    public MemoActionsAdapter actionsAdapter;
    public MemoAttachmentAdapter attachmentsAdapter;
    public LinearLayoutManager actionsLayoutManager, attachmentsLayoutManager;
    /**
     * taskId is read once from the intent extra ID. The three show flags keep the raw strings from
     * the last successful fetch, and are compared with the text false to decide button visibility.
     */
    public String taskId, showStartTask, showCloseTask, showCompleteTask;
    public Button startTaskButton, closeTaskButton, completeTaskButton;
    public ImageView actionsArrow, attachmentsArrow;
    public ConstraintLayout actionsHeader, attachmentsHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the soft keyboard opens, so the layout keeps
        // its size while the multi-line description field is in view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_task_details);
        progressBar = findViewById(R.id.progressBar19);
        titleText = findViewById(R.id.textView48);
        backButton = findViewById(R.id.imageView52);
        projectNameText = findViewById(R.id.textView177);
        statusText = findViewById(R.id.textView293);
        toEmployeeText = findViewById(R.id.textView273);
        deadlineText = findViewById(R.id.textView175);
        lateByText = findViewById(R.id.textView292);
        descriptionText = findViewById(R.id.editTextTextMultiLine2);
        startTaskButton = findViewById(R.id.button58);
        completeTaskButton = findViewById(R.id.button53);
        closeTaskButton = findViewById(R.id.button50);
        actionsList = findViewById(R.id.recyclerView32);
        attachmentsList = findViewById(R.id.recyclerView322);
        actionsArrow = findViewById(R.id.imageView116);
        attachmentsArrow = findViewById(R.id.imageView126);
        actionsHeader = findViewById(R.id.constraintLayout30);
        attachmentsHeader = findViewById(R.id.constraintLayout229);
        // The built-in action bar is hidden, so the layout's own title text and back image act as
        // the header.
        getSupportActionBar().hide();

        backButton.setVisibility(View.VISIBLE);

        // If the extra ID is missing, taskId is null, and string concatenation then puts the
        // literal taskID=null into every request URL built from it.
        taskId = getIntent().getStringExtra("ID");

        titleText.setText(R.string.task_details);

        // The back image just finishes this activity. Any request still in flight keeps running,
        // and its onPostExecute still touches this activity's views.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Reads the session early so the button listeners have values. onResume reads it again
        // before the first fetch, and that later read is the one the initial request uses.
        sessionManager = new PrefsStore(getApplicationContext());
        loggedInUserId = sessionManager.getId();

        accessToken = sessionManager.getAccessToken();

        // Start asks for confirmation first. Only the positive button sends the request, through
        // the static startTask with this activity and the current field values.
        startTaskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TaskDetailsActivity.this);
                alertDialogBuilder.setMessage(getString(R.string.are_you_sure));
                // Not cancelable, so the back key or a touch outside cannot dismiss the dialog;
                // the user must choose Yes or No.
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startTask(TaskDetailsActivity.this, loggedInUserId, accessToken, taskId);
                    }
                });
                alertDialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.show();
            }
        });

        // Close follows the same confirm-then-send pattern as start, but it calls closeTask, which
        // hits the CloseTask endpoint instead.
        closeTaskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TaskDetailsActivity.this);
                alertDialogBuilder.setMessage(getString(R.string.are_you_sure));
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        closeTask(TaskDetailsActivity.this, loggedInUserId, accessToken, taskId);
                    }
                });
                alertDialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.show();
            }
        });

        // Complete makes no server call here. After confirmation it opens TaskCompleteActivity,
        // and the fetch in onResume refreshes this screen when the user returns.
        completeTaskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TaskDetailsActivity.this);
                alertDialogBuilder.setMessage(getString(R.string.are_you_sure));
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String name = getString(R.string.complete_task);
                        // TaskCompleteActivity receives the same task id under the key ID, plus
                        // the localized complete_task string as its name extra.
                        Intent intent = new Intent(getApplicationContext(), TaskCompleteActivity.class);
                        intent.putExtra("ID", taskId);
                        intent.putExtra("name", name);
                        startActivity(intent);
                    }
                });
                alertDialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.show();
            }
        });

        // Each list gets its own LinearLayoutManager, a default item animator and a vertical
        // divider. The adapters are built over the actions and attachments lists that
        // FetchTaskDetailsTask later fills.
        actionsAdapter = new MemoActionsAdapter(actions);
        actionsLayoutManager = new LinearLayoutManager(getApplicationContext());
        actionsList.setLayoutManager(actionsLayoutManager);
        actionsList.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        actionsList.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(this, androidx.recyclerview.widget.DividerItemDecoration.VERTICAL));
        actionsList.setAdapter(actionsAdapter);

        attachmentsAdapter = new MemoAttachmentAdapter(TaskDetailsActivity.this, attachments);
        attachmentsLayoutManager = new LinearLayoutManager(getApplicationContext());
        attachmentsList.setLayoutManager(attachmentsLayoutManager);
        attachmentsList.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        attachmentsList.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(this, androidx.recyclerview.widget.DividerItemDecoration.VERTICAL));
        attachmentsList.setAdapter(attachmentsAdapter);

        // Tapping the actions header collapses or expands the actions list and swaps the arrow
        // image to match. The down arrow marks the collapsed state and the up arrow the expanded
        // one.
        actionsHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isShown is false when any ancestor is hidden, not only the list itself, so in
                // that case the tap takes the expand branch.
                if (actionsList.isShown()) {
                    actionsArrow.setBackgroundResource(R.drawable.down_arrow);
                    actionsList.setVisibility(View.GONE);
                }
                else {
                    actionsList.setVisibility(View.VISIBLE);
                    actionsArrow.setBackgroundResource(R.drawable.up_arrow);
                }
            }
        });

        // Same collapse and expand toggle as above, applied to the attachments list and its arrow.
        attachmentsHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (attachmentsList.isShown()) {
                    attachmentsArrow.setBackgroundResource(R.drawable.down_arrow);
                    attachmentsList.setVisibility(View.GONE);
                }
                else {
                    attachmentsList.setVisibility(View.VISIBLE);
                    attachmentsArrow.setBackgroundResource(R.drawable.up_arrow);
                }
            }
        });
    }

    /**
     * Loads the task details, running the GET in doInBackground and updating the UI in
     * onPostExecute. The response text passes between the two through the responseBody field
     * rather than through the AsyncTask result.
     */
    public class FetchTaskDetailsTask extends AsyncTask {
        /**
         * Stays null unless the HTTP status was 200 and the stream was read. Null is how
         * onPostExecute tells that the transport failed.
         */
        public String responseBody;

        @Override
        public Object doInBackground(Object[] arg) {
            // The single argument is the complete request URL built by fetchTaskDetails.
            String urlValue = (String) arg[0];
            HttpURLConnection conn = null;
            try {
                URL url = new URL(urlValue);
                conn = (HttpURLConnection) url.openConnection();
                // Only an HTTP 200 body is read. Any other code, and any exception, leaves
                // responseBody null, which leads to the server_error dialog.
                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
                    responseBody = readStream(TaskDetailsActivity.this, conn.getInputStream());
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The connection is released on every path, including after an exception, because
                // the finally block always runs.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // The result is always null; onPostExecute reads responseBody instead.
            return null;
        }

        @Override
        public void onPostExecute(Object res) {
            // res is always null here, since doInBackground returns null, so the cast to String
            // cannot fail.
            super.onPostExecute((String) res);

            progressBar.setVisibility(View.GONE);

            // The old rows are cleared and the adapters notified before anything is parsed. A
            // reload after start or close therefore never duplicates rows, and on any error the
            // lists end up empty.
            attachments.clear();
            actions.clear();
            attachmentsAdapter.notifyDataSetChanged();
            actionsAdapter.notifyDataSetChanged();

            if (responseBody != null) {
                try {
                    JSONObject responseObject = new JSONObject(responseBody);
                    // optString and optInt fall back to an empty string and 0 when a key is
                    // missing or not convertible. A StatusCode that is missing, or any value other
                    // than 200, 400 or 401, matches no case, so the user sees emptied lists and no
                    // message.
                    String statusMessage = responseObject.optString("StatusMessage");
                    int statusCode = responseObject.optInt("StatusCode");
                    switch (statusCode) {
                        case 200:
                            // getJSONObject and getString throw JSONException when a key is
                            // missing. Views already set keep their new text, and the catch below
                            // shows server_error.
                            JSONObject task = responseObject.getJSONObject("Task");

                            projectNameText.setText(task.getString("ProjectName"));
                            statusText.setText(task.getString("Status"));
                            toEmployeeText.setText(task.getString("ToEmployee"));
                            deadlineText.setText(task.getString("Deadline"));
                            // The localized label and the server value are joined with a single
                            // space. For example, a LateBy of 3 days shows as the late_by text, a
                            // space, then 3 days.
                            lateByText.setText(getString(R.string.late_by) + " " + task.getString("LateBy"));
                            descriptionText.setText(task.getString("Description"));

                            // Each element of Actions becomes one row holding only its Detail
                            // text, kept in server order.
                            JSONArray actionsArray = task.getJSONArray("Actions");
                            for (int i = 0; i < actionsArray.length(); i++) {
                                JSONObject action = actionsArray.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("Detail", action.getString("Detail"));
                                actions.add(map);
                            }

                            actionsAdapter.notifyDataSetChanged();

                            // Each attachment row keeps Name, FileURL and IsDocument as strings.
                            // getString turns a JSON boolean or number into its text form.
                            JSONArray attachmentsArray = task.getJSONArray("Attachments");
                            for (int i = 0; i < attachmentsArray.length(); i++) {
                                JSONObject attachment = attachmentsArray.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("Name", attachment.getString("Name"));
                                map.put("FileURL", attachment.getString("FileURL"));
                                map.put("IsDocument", attachment.getString("IsDocument"));
                                attachments.add(map);
                            }

                            // All three flags are read before any button is changed. A missing
                            // flag therefore throws before any visibility changes, and the buttons
                            // keep their previous state.
                            showCloseTask = task.getString("ShowCloseTask");
                            showCompleteTask = task.getString("ShowCompleteTask");
                            showStartTask = task.getString("ShowStartTask");

                            // Only the exact lowercase text false hides a button. Any other value,
                            // such as true, False or 0, leaves it visible.
                            if (showCloseTask.equals("false"))
                                closeTaskButton.setVisibility(View.GONE);
                            else
                                closeTaskButton.setVisibility(View.VISIBLE);

                            if (showCompleteTask.equals("false"))
                                completeTaskButton.setVisibility(View.GONE);
                            else
                                completeTaskButton.setVisibility(View.VISIBLE);

                            if (showStartTask.equals("false"))
                                startTaskButton.setVisibility(View.GONE);
                            else
                                startTaskButton.setVisibility(View.VISIBLE);

                            // The attachments adapter is notified only at the end of the success
                            // path, after the button flags have been read.
                            attachmentsAdapter.notifyDataSetChanged();
                            break;
                        case 400:
                            // For 400 the server's own StatusMessage is shown as is, and the
                            // fields stay empty because the lists were cleared above.
                            DialogUtils.showMessage(TaskDetailsActivity.this, statusMessage, "OK");
                            break;
                        case 401:
                            // For 401 the stored refresh token is sent with the current
                            // accessToken field to refreshAndReloadTask. On success, that task
                            // runs this same fetch again.
                            String refreshToken = sessionManager.getRefreshToken();
                            refreshAndReloadTask(TaskDetailsActivity.this, accessToken, refreshToken);
                            break;
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON, including the empty string readStream returns
                    // on a read error, ends up here.
                    e.printStackTrace();
                    DialogUtils.showMessage(TaskDetailsActivity.this, getString(R.string.server_error), "OK");
                }
            }
            else {
                // Reached when the HTTP status was not 200 or the connection failed; both cases
                // show the same server_error dialog.
                DialogUtils.showMessage(TaskDetailsActivity.this, getString(R.string.server_error), "OK");
            }
        }
    }

    /**
     * Called after CloseTaskRequest gets a 401. When the network check fails, nothing happens: no
     * spinner and no message.
     */
    public static void refreshAndCloseTask(TaskDetailsActivity taskDetailsActivity, String accessToken, String refreshToken) {
        if (NetworkUtils.isNetworkAvailable(taskDetailsActivity)) {
            taskDetailsActivity.progressBar.setVisibility(View.VISIBLE);
            // Both tokens are passed through Uri.encode, so reserved characters are
            // percent-escaped. For example, a token a+b/c is sent as a%2Bb%2Fc.
            taskDetailsActivity.new RefreshAndCloseTask().execute(AppGlobals.baseUrl + "RefreshToken?" + "accessToken=" + Uri.encode(accessToken) + "&refreshToken=" + Uri.encode(refreshToken));
        }
    }

    /**
     * Handles the token refresh started after a rejected close. On success it saves the new pair
     * and retries closeTask; on rejection it logs the user out.
     */
    public class RefreshAndCloseTask extends AsyncTask {
        public String responseBody;

        @Override
        public Object doInBackground(Object[] arg) {
            String urlValue = (String) arg[0];
            HttpURLConnection conn = null;
            try {
                URL url = new URL(urlValue);
                conn = (HttpURLConnection) url.openConnection();
                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
                    // Same transport rule as FetchTaskDetailsTask: responseBody is set only for an
                    // HTTP 200 reply.
                    responseBody = readStream(TaskDetailsActivity.this, conn.getInputStream());
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object res) {
            super.onPostExecute((String) res);

            progressBar.setVisibility(View.GONE);

            if (responseBody != null) {
                try {
                    JSONObject responseObject = new JSONObject(responseBody);
                    String statusMessage = responseObject.optString("StatusMessage");
                    int statusCode = responseObject.optInt("StatusCode");
                    switch (statusCode) {
                        case 200:
                            // These locals shadow the activity's accessToken field. The new token
                            // reaches the retry only through the argument below, while the field
                            // keeps its old value.
                            String accessToken = responseObject.getString("AccessToken");
                            String refreshToken = responseObject.getString("RefreshToken");
                            sessionManager.setAccessToken(accessToken);
                            sessionManager.setRefreshToken(refreshToken);
                            // The retry is a new CloseTaskRequest. If it returns 401 again,
                            // another refresh starts, since nothing counts the attempts.
                            closeTask(TaskDetailsActivity.this, loggedInUserId, accessToken, taskId);
                            break;
                        case 400:
                            // Refresh rejected: clear the stored user id and return to the login screen
                            Context context = TaskDetailsActivity.this;
                            SharedPreferences languagePreferences = context.getSharedPreferences("Language",
                                    0);
                            SharedPreferences preferences = context.getSharedPreferences("id", 0);
                            SharedPreferences accessTokenPreferences = context.getSharedPreferences("access_token",
                                    0);
                            SharedPreferences refreshTokenPreferences = context.getSharedPreferences("refresh_token",
                                    0);
                            SharedPreferences nameTokenPreferences = context.getSharedPreferences("name",
                                    0);
                            SharedPreferences mobilePreferences = context.getSharedPreferences("mobile",
                                    0);
                            SharedPreferences emailPreferences = context.getSharedPreferences("email",
                                    0);
                            SharedPreferences requestPreferences = context.getSharedPreferences("request_type",
                                    0);
                            SharedPreferences numberPreferences = context.getSharedPreferences("queue",
                                    0);
                            SharedPreferences rememberMePreferences = context.getSharedPreferences(AppGlobals.rememberPrefName,
                                    0);
                            SharedPreferences passwordPreferences = context.getSharedPreferences(AppGlobals.passwordPrefName,
                                    0);
                            SharedPreferences logNumPreferences = context.getSharedPreferences(AppGlobals.logNumPrefName,
                                    0);
                            SharedPreferences unitsPreferences = context.getSharedPreferences("units",
                                    0);
                            SharedPreferences notesPreferences = context.getSharedPreferences("Delivery_Pref",
                                    0);
                            SharedPreferences chatPreferences = context.getSharedPreferences("Allow_Chat",
                                    0);
                            SharedPreferences filePreferences = context.getSharedPreferences("MaxFileSize",
                                    0);
                            SharedPreferences requestIdPreferences = context.getSharedPreferences("RequestId",
                                    0);
                            SharedPreferences PayTokenPreferences = context.getSharedPreferences("paytoken",
                                    0);
                            SharedPreferences payResourcePreferences = context.getSharedPreferences("payresource",
                                    0);
                            SharedPreferences La_Preferences = context.getSharedPreferences("Language_Pref",
                                    0);
                            SharedPreferences applanPreferences = context.getSharedPreferences("App_Language_Pref",
                                    0);
                            SharedPreferences applancodePreferences = context.getSharedPreferences("App_Language_Pref_Code",
                                    0);
                            SharedPreferences applanidPreferences = context.getSharedPreferences("App_Language_Pref_Id",
                                    0);
                            SharedPreferences usertypePreferences = context.getSharedPreferences("User_type_Pref",
                                    0);
                            SharedPreferences usertypeng_Preferences = context.getSharedPreferences("name",
                                    0);
                            SharedPreferences usertypeAr_Preferences = context.getSharedPreferences("User_type_Ar_Pref",
                                    0);
                            SharedPreferences watchmanPreferences = context.getSharedPreferences("Watchman_Pref",
                                    0);
                            SharedPreferences proImagePreferences = context.getSharedPreferences("ProImagePref",
                                    0);

                            // Of the preference files opened above, only the id file is written.
                            // Its id key is set to an empty string, and commit writes it
                            // synchronously before LoginActivity starts.
                            SharedPreferences.Editor editor2 = preferences.edit();
                            editor2.putString("id", "");
                            editor2.commit();

                            Intent intent = new Intent(TaskDetailsActivity.this, LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK makes LoginActivity the root of a
                            // fresh task. This activity and the rest of the back stack are
                            // cleared, so back cannot return here.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparsable refresh reply leaves the stored tokens unchanged and just
                    // shows server_error.
                    DialogUtils.showMessage(TaskDetailsActivity.this, getString(R.string.server_error), "OK");
                }
            }
            else {
                DialogUtils.showMessage(TaskDetailsActivity.this, getString(R.string.server_error), "OK");
            }
        }
    }

    /**
     * Sends the close request for taskId, and is called from the close button dialog and from
     * RefreshAndCloseTask. The user id and task id are inserted without encoding; only the access
     * token goes through Uri.encode.
     */
    public static void closeTask(TaskDetailsActivity taskDetailsActivity, String loggedInUserId, String accessToken, String taskId) {
        if (NetworkUtils.isNetworkAvailable(taskDetailsActivity)) {
            taskDetailsActivity.progressBar.setVisibility(View.VISIBLE);
            // The qualified new is needed because CloseTaskRequest is an inner class and needs an
            // enclosing TaskDetailsActivity, which a static method does not have on its own.
            taskDetailsActivity.new CloseTaskRequest().execute(AppGlobals.baseUrl + "CloseTask?" +
                    "loggedInUserID=" + loggedInUserId +
                    "&accessToken=" + Uri.encode(accessToken) +
                    "&taskID=" + taskId);
        }
    }

    /**
     * Sends the close request and reacts to the server's StatusCode. 200 reloads the task, 400
     * shows the server message, and 401 starts a token refresh followed by a retry.
     */
    public class CloseTaskRequest extends AsyncTask {
        public String responseBody;

        @Override
        public Object doInBackground(Object[] arg) {
            String urlValue = (String) arg[0];
            HttpURLConnection conn = null;
            try {
                URL url = new URL(urlValue);
                conn = (HttpURLConnection) url.openConnection();
                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
                    responseBody = readStream(TaskDetailsActivity.this, conn.getInputStream());
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object res) {
            super.onPostExecute((String) res);

            progressBar.setVisibility(View.GONE);

            if (responseBody != null) {
                try {
                    JSONObject responseObject = new JSONObject(responseBody);
                    String statusMessage = responseObject.optString("StatusMessage");
                    int statusCode = responseObject.optInt("StatusCode");
                    switch (statusCode) {
                        case 200:
                            // The session is re-read from PrefsStore first, so the reload below,
                            // and the fields, use any token a refresh has just stored.
                            sessionManager = new PrefsStore(getApplicationContext());
                            loggedInUserId = sessionManager.getId();
                            accessToken = sessionManager.getAccessToken();
                            // The reload clears and refills both lists and resets the buttons.
                            // That is how the screen shows the task's new status after the close.
                            fetchTaskDetails(loggedInUserId, accessToken, taskId);
                            break;
                        case 400:
                            DialogUtils.showMessage(TaskDetailsActivity.this, statusMessage, "OK");
                            break;
                        case 401:
                            // The field accessToken goes along with the refresh token. After an
                            // earlier refresh it can be older than the token stored in PrefsStore.
                            String refreshToken = sessionManager.getRefreshToken();
                            refreshAndCloseTask(TaskDetailsActivity.this, accessToken, refreshToken);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showMessage(TaskDetailsActivity.this, getString(R.string.server_error), "OK");
                }
            }
            else {
                DialogUtils.showMessage(TaskDetailsActivity.this, getString(R.string.server_error), "OK");
            }
        }
    }

    /**
     * Called after StartTaskRequest gets a 401. It builds the same RefreshToken URL as
     * refreshAndCloseTask, but hands it to RefreshAndStartTask.
     */
    public static void refreshAndStartTask(TaskDetailsActivity taskDetailsActivity, String accessToken, String refreshToken) {
        if (NetworkUtils.isNetworkAvailable(taskDetailsActivity)) {
            taskDetailsActivity.progressBar.setVisibility(View.VISIBLE);
            taskDetailsActivity.new RefreshAndStartTask().execute(AppGlobals.baseUrl + "RefreshToken?" + "accessToken=" + Uri.encode(accessToken) + "&refreshToken=" + Uri.encode(refreshToken));
        }
    }

    /**
     * Handles the token refresh started after a rejected start. It works like RefreshAndCloseTask,
     * but its retry calls startTask instead of closeTask.
     */
    public class RefreshAndStartTask extends AsyncTask {
        public String responseBody;

        @Override
        public Object doInBackground(Object[] arg) {
            String urlValue = (String) arg[0];
            HttpURLConnection conn = null;
            try {
                URL url = new URL(urlValue);
                conn = (HttpURLConnection) url.openConnection();
                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
                    responseBody = readStream(TaskDetailsActivity.this, conn.getInputStream());
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object res) {
            super.onPostExecute((String) res);

            progressBar.setVisibility(View.GONE);

            if (responseBody != null) {
                try {
                    JSONObject responseObject = new JSONObject(responseBody);
                    String statusMessage = responseObject.optString("StatusMessage");
                    int statusCode = responseObject.optInt("StatusCode");
                    switch (statusCode) {
                        case 200:
                            // As in RefreshAndCloseTask, the new tokens are local variables. They
                            // go to PrefsStore and to the retry, but not to the activity field.
                            String accessToken = responseObject.getString("AccessToken");
                            String refreshToken = responseObject.getString("RefreshToken");
                            sessionManager.setAccessToken(accessToken);
                            sessionManager.setRefreshToken(refreshToken);
                            // The retry calls the StartProjectTask endpoint again with the fresh
                            // token and the same user and task ids.
                            startTask(TaskDetailsActivity.this, loggedInUserId, accessToken, taskId);
                            break;
                        case 400:
                            // Refresh rejected: clear the stored user id and return to the login screen
                            Context context = TaskDetailsActivity.this;
                            SharedPreferences languagePreferences = context.getSharedPreferences("Language",
                                    0);
                            SharedPreferences preferences = context.getSharedPreferences("id", 0);
                            SharedPreferences accessTokenPreferences = context.getSharedPreferences("access_token",
                                    0);
                            SharedPreferences refreshTokenPreferences = context.getSharedPreferences("refresh_token",
                                    0);
                            SharedPreferences nameTokenPreferences = context.getSharedPreferences("name",
                                    0);
                            SharedPreferences mobilePreferences = context.getSharedPreferences("mobile",
                                    0);
                            SharedPreferences emailPreferences = context.getSharedPreferences("email",
                                    0);
                            SharedPreferences requestPreferences = context.getSharedPreferences("request_type",
                                    0);
                            SharedPreferences numberPreferences = context.getSharedPreferences("queue",
                                    0);
                            SharedPreferences rememberMePreferences = context.getSharedPreferences(AppGlobals.rememberPrefName,
                                    0);
                            SharedPreferences passwordPreferences = context.getSharedPreferences(AppGlobals.passwordPrefName,
                                    0);
                            SharedPreferences logNumPreferences = context.getSharedPreferences(AppGlobals.logNumPrefName,
                                    0);
                            SharedPreferences unitsPreferences = context.getSharedPreferences("units",
                                    0);
                            SharedPreferences notesPreferences = context.getSharedPreferences("Delivery_Pref",
                                    0);
                            SharedPreferences chatPreferences = context.getSharedPreferences("Allow_Chat",
                                    0);
                            SharedPreferences filePreferences = context.getSharedPreferences("MaxFileSize",
                                    0);
                            SharedPreferences requestIdPreferences = context.getSharedPreferences("RequestId",
                                    0);
                            SharedPreferences PayTokenPreferences = context.getSharedPreferences("paytoken",
                                    0);
                            SharedPreferences payResourcePreferences = context.getSharedPreferences("payresource",
                                    0);
                            SharedPreferences La_Preferences = context.getSharedPreferences("Language_Pref",
                                    0);
                            SharedPreferences applanPreferences = context.getSharedPreferences("App_Language_Pref",
                                    0);
                            SharedPreferences applancodePreferences = context.getSharedPreferences("App_Language_Pref_Code",
                                    0);
                            SharedPreferences applanidPreferences = context.getSharedPreferences("App_Language_Pref_Id",
                                    0);
                            SharedPreferences usertypePreferences = context.getSharedPreferences("User_type_Pref",
                                    0);
                            SharedPreferences usertypeng_Preferences = context.getSharedPreferences("name",
                                    0);
                            SharedPreferences usertypeAr_Preferences = context.getSharedPreferences("User_type_Ar_Pref",
                                    0);
                            SharedPreferences watchmanPreferences = context.getSharedPreferences("Watchman_Pref",
                                    0);
                            SharedPreferences proImagePreferences = context.getSharedPreferences("ProImagePref",
                                    0);

                            // Same logout step as in RefreshAndCloseTask: only the id key in the
                            // id preference file is blanked, then the login screen replaces the
                            // task.
                            SharedPreferences.Editor editor2 = preferences.edit();
                            editor2.putString("id", "");
                            editor2.commit();

                            Intent intent = new Intent(TaskDetailsActivity.this, LoginActivity.class);
                            // The back stack is cleared here, the same way as in the close flow.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showMessage(TaskDetailsActivity.this, getString(R.string.server_error), "OK");
                }
            }
            else {
                DialogUtils.showMessage(TaskDetailsActivity.this, getString(R.string.server_error), "OK");
            }
        }
    }

    /**
     * Sends the start request to the StartProjectTask endpoint; only the positive button of the
     * start dialog and RefreshAndStartTask call it. As in closeTask, the ids are appended raw and
     * only the token is encoded.
     */
    public static void startTask(TaskDetailsActivity taskDetailsActivity, String loggedInUserId, String accessToken, String taskId) {
        if (NetworkUtils.isNetworkAvailable(taskDetailsActivity)) {
            taskDetailsActivity.progressBar.setVisibility(View.VISIBLE);
            // The qualified new binds the inner StartTaskRequest to the given activity, whose
            // fields its callbacks update.
            taskDetailsActivity.new StartTaskRequest().execute(AppGlobals.baseUrl + "StartProjectTask?" +
                    "loggedInUserID=" + loggedInUserId +
                    "&accessToken=" + Uri.encode(accessToken) +
                    "&taskID=" + taskId);
        }
    }

    /**
     * Sends the start request and reacts to the server's StatusCode. 200 re-reads the session and
     * reloads, 400 shows the server message, and 401 starts RefreshAndStartTask.
     */
    public class StartTaskRequest extends AsyncTask {
        public String responseBody;

        @Override
        public Object doInBackground(Object[] arg) {
            String urlValue = (String) arg[0];
            HttpURLConnection conn = null;
            try {
                URL url = new URL(urlValue);
                conn = (HttpURLConnection) url.openConnection();
                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
                    responseBody = readStream(TaskDetailsActivity.this, conn.getInputStream());
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object res) {
            super.onPostExecute((String) res);

            progressBar.setVisibility(View.GONE);

            if (responseBody != null) {
                try {
                    JSONObject responseObject = new JSONObject(responseBody);
                    String statusMessage = responseObject.optString("StatusMessage");
                    int statusCode = responseObject.optInt("StatusCode");
                    switch (statusCode) {
                        case 200:
                            // Reloading after a successful start brings in the server's new status
                            // and flags. For example, the start button is hidden once
                            // ShowStartTask comes back as false.
                            sessionManager = new PrefsStore(getApplicationContext());
                            loggedInUserId = sessionManager.getId();
                            accessToken = sessionManager.getAccessToken();
                            fetchTaskDetails(loggedInUserId, accessToken, taskId);
                            break;
                        case 400:
                            DialogUtils.showMessage(TaskDetailsActivity.this, statusMessage, "OK");
                            break;
                        case 401:
                            String refreshToken = sessionManager.getRefreshToken();
                            // This passes the possibly stale field accessToken, as
                            // CloseTaskRequest does in its own 401 branch.
                            refreshAndStartTask(TaskDetailsActivity.this, accessToken, refreshToken);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showMessage(TaskDetailsActivity.this, getString(R.string.server_error), "OK");
                }
            }
            else {
                DialogUtils.showMessage(TaskDetailsActivity.this, getString(R.string.server_error), "OK");
            }
        }
    }

    /**
     * Called from FetchTaskDetailsTask on a 401. On success, RefreshAndReloadTask calls
     * fetchTaskDetails rather than a start or close request.
     */
    public static void refreshAndReloadTask(TaskDetailsActivity taskDetailsActivity, String accessToken, String refreshToken) {
        if (NetworkUtils.isNetworkAvailable(taskDetailsActivity)) {
            taskDetailsActivity.progressBar.setVisibility(View.VISIBLE);
            taskDetailsActivity.new RefreshAndReloadTask().execute(AppGlobals.baseUrl + "RefreshToken?" + "accessToken=" + Uri.encode(accessToken) + "&refreshToken=" + Uri.encode(refreshToken));
        }
    }

    /**
     * Handles the token refresh started after a rejected fetch. On success it saves the new pair
     * and loads the task again; on rejection it logs out like the other refresh tasks.
     */
    public class RefreshAndReloadTask extends AsyncTask {
        public String responseBody;

        @Override
        public Object doInBackground(Object[] arg) {
            String urlValue = (String) arg[0];
            HttpURLConnection conn = null;
            try {
                URL url = new URL(urlValue);
                conn = (HttpURLConnection) url.openConnection();
                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
                    responseBody = readStream(TaskDetailsActivity.this, conn.getInputStream());
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object res) {
            super.onPostExecute((String) res);

            progressBar.setVisibility(View.GONE);

            if (responseBody != null) {
                try {
                    JSONObject responseObject = new JSONObject(responseBody);
                    String statusMessage = responseObject.optString("StatusMessage");
                    int statusCode = responseObject.optInt("StatusCode");
                    switch (statusCode) {
                        case 200:
                            // The new pair goes to PrefsStore, and the fresh access token is
                            // passed straight into the reload, while the activity field is left
                            // unchanged.
                            String accessToken = responseObject.getString("AccessToken");
                            String refreshToken = responseObject.getString("RefreshToken");
                            sessionManager.setAccessToken(accessToken);
                            sessionManager.setRefreshToken(refreshToken);
                            // If this reload gets 401 again, FetchTaskDetailsTask starts another
                            // refresh, since nothing limits the number of rounds.
                            fetchTaskDetails(loggedInUserId, accessToken, taskId);
                            break;
                        case 400:
                            // Refresh rejected: clear the stored user id and return to the login screen
                            Context context = TaskDetailsActivity.this;
                            SharedPreferences languagePreferences = context.getSharedPreferences("Language",
                                    0);
                            SharedPreferences preferences = context.getSharedPreferences("id", 0);
                            SharedPreferences accessTokenPreferences = context.getSharedPreferences("access_token",
                                    0);
                            SharedPreferences refreshTokenPreferences = context.getSharedPreferences("refresh_token",
                                    0);
                            SharedPreferences nameTokenPreferences = context.getSharedPreferences("name",
                                    0);
                            SharedPreferences mobilePreferences = context.getSharedPreferences("mobile",
                                    0);
                            SharedPreferences emailPreferences = context.getSharedPreferences("email",
                                    0);
                            SharedPreferences requestPreferences = context.getSharedPreferences("request_type",
                                    0);
                            SharedPreferences numberPreferences = context.getSharedPreferences("queue",
                                    0);
                            SharedPreferences rememberMePreferences = context.getSharedPreferences(AppGlobals.rememberPrefName,
                                    0);
                            SharedPreferences passwordPreferences = context.getSharedPreferences(AppGlobals.passwordPrefName,
                                    0);
                            SharedPreferences logNumPreferences = context.getSharedPreferences(AppGlobals.logNumPrefName,
                                    0);
                            SharedPreferences unitsPreferences = context.getSharedPreferences("units",
                                    0);
                            SharedPreferences notesPreferences = context.getSharedPreferences("Delivery_Pref",
                                    0);
                            SharedPreferences chatPreferences = context.getSharedPreferences("Allow_Chat",
                                    0);
                            SharedPreferences filePreferences = context.getSharedPreferences("MaxFileSize",
                                    0);
                            SharedPreferences requestIdPreferences = context.getSharedPreferences("RequestId",
                                    0);
                            SharedPreferences PayTokenPreferences = context.getSharedPreferences("paytoken",
                                    0);
                            SharedPreferences payResourcePreferences = context.getSharedPreferences("payresource",
                                    0);
                            SharedPreferences La_Preferences = context.getSharedPreferences("Language_Pref",
                                    0);
                            SharedPreferences applanPreferences = context.getSharedPreferences("App_Language_Pref",
                                    0);
                            SharedPreferences applancodePreferences = context.getSharedPreferences("App_Language_Pref_Code",
                                    0);
                            SharedPreferences applanidPreferences = context.getSharedPreferences("App_Language_Pref_Id",
                                    0);
                            SharedPreferences usertypePreferences = context.getSharedPreferences("User_type_Pref",
                                    0);
                            SharedPreferences usertypeng_Preferences = context.getSharedPreferences("name",
                                    0);
                            SharedPreferences usertypeAr_Preferences = context.getSharedPreferences("User_type_Ar_Pref",
                                    0);
                            SharedPreferences watchmanPreferences = context.getSharedPreferences("Watchman_Pref",
                                    0);
                            SharedPreferences proImagePreferences = context.getSharedPreferences("ProImagePref",
                                    0);

                            // Blanking the stored id happens before the intent is fired, so
                            // LoginActivity starts with the id already empty.
                            SharedPreferences.Editor editor2 = preferences.edit();
                            editor2.putString("id", "");
                            editor2.commit();

                            Intent intent = new Intent(TaskDetailsActivity.this, LoginActivity.class);
                            // Clearing the back stack also removes this activity, so no later
                            // callback can bring the user back to this screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showMessage(TaskDetailsActivity.this, getString(R.string.server_error), "OK");
                }
            }
            else {
                DialogUtils.showMessage(TaskDetailsActivity.this, getString(R.string.server_error), "OK");
            }
        }
    }

    /**
     * The only entry point for loading the task, called from onResume and after a successful
     * start, close or refresh. Nothing is sent, and no message is shown, when the network check
     * fails.
     */
    public void fetchTaskDetails(String loggedInUserId, String accessToken, String taskId) {
        if (NetworkUtils.isNetworkAvailable(TaskDetailsActivity.this)) {

            progressBar.setVisibility(View.VISIBLE);

            // A new task object is built for each call because an AsyncTask instance can run only
            // once.
            FetchTaskDetailsTask fetchTaskDetailsTask = new FetchTaskDetailsTask();
            fetchTaskDetailsTask.execute(AppGlobals.baseUrl + "GetTaskDetails?" +
                    "loggedInUserID=" + loggedInUserId +
                    "&accessToken=" + Uri.encode(accessToken) +
                    "&taskID=" + taskId);
        }
    }

    /**
     * Reads the whole stream into one string. It never returns null: on an IOException it returns
     * whatever was read before the failure, which can be an empty string.
     */
    public static String readStream(TaskDetailsActivity taskDetailsActivity, InputStream is) {
        StringBuffer response = new StringBuffer();
        BufferedReader in = null;
        try {
            in = new BufferedReader(
                    new InputStreamReader(is));
            String inputLine;
            // readLine removes the line breaks and nothing puts them back. A body sent as two
            // lines, {"a": and 1}, arrives as {"a":1}. That is harmless for JSON but joins lines
            // in any multi-line text value.
            while ((inputLine = in.readLine()) != null)
                response.append(inputLine);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader is closed even after a read error. Closing it also closes the
            // connection's input stream, and a failure on close is only logged.
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        // A StringBuffer is used, though the buffer is only touched by the thread running this
        // method.
        return response.toString();
    }

    /**
     * Runs after onCreate on first launch and on every return to the foreground, including the
     * return from TaskCompleteActivity. That makes it the point where the screen is first filled
     * and later refreshed.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The session is re-read on every resume, so tokens refreshed elsewhere while this screen
        // was in the background are picked up before the request.
        sessionManager = new PrefsStore(getApplicationContext());
        loggedInUserId = sessionManager.getId();
        accessToken = sessionManager.getAccessToken();

        // taskId was set in onCreate, which always runs before the first onResume, so the first
        // fetch already has the id from the intent.
        fetchTaskDetails(loggedInUserId, accessToken, taskId);
    }
}
