/*
 * Collects a new task project's name, deadline, description and members, and sends them to the
 * server as one GET request. The submit handler checks the fields in a fixed order and calls
 * createProject, which joins the member IDs, builds the URL and starts CreateProjectTask. That
 * task's onPostExecute reads the JSON status: 200 broadcasts "newProject" and closes the screen.
 * 401 goes through RefreshTokenTask, which stores new tokens and resends using the fields saved at
 * submit, or clears the stored id and opens login. Members live in the global
 * AppGlobals.newTaskProjectMembers list, which the adapter shares, and a "selectedusers" broadcast
 * re-renders it.
 */
package com.norvarix.tcs.activity;

import app.dialog.UserFilterDialog;
import network.NetworkUtils;
import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PrefsStore;
import app.ui.ProjectMemberAdapter;
import app.ui.MiscUtils;
import app.ui.StringHelper;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for creating a task project. Submit needs a name, a deadline, a description and at least
 * one member; members are the rows of AppGlobals.newTaskProjectMembers, which the user filter dialog fills.
 */
public class TaskNewProjectActivity extends AppCompatActivity {

    /**
     * Registered in onResume and unregistered in onPause, so member-list refreshes arrive only
     * while this screen is in front.
     */
    public ProjectSelectionReceiver selectionReceiver = new ProjectSelectionReceiver();
    public Button cancelButton,submitButton,optionsButton;
    public TextView nameInput,deadlineText,descriptionInput,titleText;
    /**
     * The three form values are copied here at submit time so that RefreshTokenTask can resend the
     * same project after a token refresh.
     */
    public String projectName = "";
    public String deadline = "";
    public String projectDescription = "";
    public String accessToken,userId;
    public PrefsStore sessionStore;
    public ImageView backImage;
    /**
     * Static, so it is shared by every instance of this screen; CreateProjectTask empties it on
     * each reply.
     */
    public static ArrayList<HashMap<String, String>> userList = new ArrayList<>();
    public RecyclerView membersList;
    public ProjectMemberAdapter membersAdapter;
    public ProgressBar progressBar;
    public ConstraintLayout dateLayout;
    /**
     * Starts at the current date and holds the last picked deadline, so the picker reopens on that
     * day.
     */
    public Calendar calendar;
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it, so the focused input stays visible above the
        // keyboard.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_project_new);
        progressBar = findViewById(R.id.progressBar19);

        titleText = findViewById(R.id.textView48);
        backImage = findViewById(R.id.imageView52);
        optionsButton = findViewById(R.id.button48);
        membersList = findViewById(R.id.recyclerView3);
        submitButton = findViewById(R.id.button53);
        cancelButton = findViewById(R.id.button54);
        nameInput = findViewById(R.id.textView274);
        deadlineText = findViewById(R.id.textView275);
        descriptionInput = findViewById(R.id.editTextTextMultiLine2);
        dateLayout = findViewById(R.id.constraintLayout19);

        // The layout draws its own title and back image, so the system action bar is hidden.
        getSupportActionBar().hide();
        backImage.setVisibility(View.VISIBLE);
        String projectTitle = getIntent().getStringExtra("name");
        titleText.setText(projectTitle);
        // The member list is global, so members left over from an earlier visit are dropped before
        // the adapter is bound to it.
        AppGlobals.newTaskProjectMembers.clear();

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Session user id and access token are read once here and used for every submit from this
        // screen.
        sessionStore = new PrefsStore(TaskNewProjectActivity.this);
        String sessionToken = AppGlobals.pickedLanguageId;
        userId = sessionStore.getId();
        accessToken = sessionStore.getAccessToken();

        calendar = Calendar.getInstance();

        // A one-element array gives the click listener below a final reference to the date
        // listener.
        final DatePickerDialog.OnDateSetListener[] date = new DatePickerDialog.OnDateSetListener[1];
        date[0] = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Calendar months are zero-based, so the picker's month index is stored as given;
                // for example, index 2 prints as "03" in dateInString.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                dateInString();
            }

        };



        // The picker opens on the date held in calendar: today at first, then the last choice.
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(TaskNewProjectActivity.this, date[0], calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Opens the full-screen user filter dialog, which is where members for the list come from.
        optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment newFragment = new UserFilterDialog();
                int defaultValue = UserFilterDialog.defaultValue;
                newFragment.show(getSupportFragmentManager().beginTransaction(), "FullScreenDialogStatus");

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                projectName = nameInput.getText().toString();
                deadline = deadlineText.getText().toString();
                projectDescription = descriptionInput.getText().toString();
                // Checks run in the order name, deadline, description, members. Only the first
                // empty field is reported, each with its own message.
                if (!projectName.equals("")) {
                    if (!deadline.equals("")) {
                        if (!projectDescription.equals("")) {
                            // createProject builds the usersIDs value from this list, so an empty
                            // list is refused here.
                            if(AppGlobals.newTaskProjectMembers.size() > 0) {
                                createProject(TaskNewProjectActivity.this,userId, accessToken, projectName, deadline, projectDescription);
                            }else {
                                Context context = TaskNewProjectActivity.this;
                                DialogUtils.showMessage(context, context.getString(R.string.please_add_members), "OK");
                            }
                        }else {
                            Context context = TaskNewProjectActivity.this;
                            DialogUtils.showMessage(context, context.getString(R.string.enter_description), "OK");
                        }
                    }else {
                        Context context = TaskNewProjectActivity.this;
                        DialogUtils.showMessage(context, context.getString(R.string.select_date), "OK");
                    }
                }else {
                    Context context = TaskNewProjectActivity.this;
                    DialogUtils.showMessage(context, context.getString(R.string.project_name), "OK");
                }
            }
        });

        LinearLayoutManager membersListlayoutManager = new LinearLayoutManager(TaskNewProjectActivity.this);
        membersListlayoutManager.setOrientation(RecyclerView.VERTICAL);
        membersList.setLayoutManager(membersListlayoutManager);
        membersList.setHasFixedSize(true);
        membersList.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets the global list itself, not a copy, so notifyDataSetChanged alone shows
        // later changes.
        membersAdapter = new ProjectMemberAdapter(this, AppGlobals.newTaskProjectMembers);
        membersList.setAdapter(membersAdapter);
    }

    private void dateInString() {
        String myFormat = "yyyy-MM-dd";
        // Locale.US keeps ASCII digits whatever the device language is, so the server always gets
        // a plain yyyy-MM-dd string.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat(myFormat, Locale.US);
        deadlineText.setText(simpleDateFormat.format(calendar.getTime()));
    }

    /**
     * Static but tied to this activity: it needs the activity to show the progress bar and to
     * create the inner task. It also runs again from RefreshTokenTask with a fresh token.
     */
    public static void createProject(TaskNewProjectActivity context,String userId, String accessToken, String projectName, String deadline, String description) {
        // Without a network nothing is sent and no message is shown.
        if (NetworkUtils.isNetworkAvailable(context)) {
            context.progressBar.setVisibility(View.VISIBLE);
            // Each member's "ID" value is followed by a comma; for IDs 5 and 9 this gives "5,9,",
            // and the trailing comma is cut below to give "[5,9]".
            StringBuilder userListString = new StringBuilder();
            for (int i = 0; i< AppGlobals.newTaskProjectMembers.size(); i++) {
                userListString.append(AppGlobals.newTaskProjectMembers.get(i).get("ID"));
                userListString.append(',');
            }
            String users;
            // With no members the substring end is -1 and throws, which leaves usersIDs empty
            // instead of crashing.
            try {
                String userListStringJoin = userListString.substring(0,userListString.length() -1);
                users = "[" + userListStringJoin + "]";
            } catch (Exception ignored) {
                users = "";
            }
            // "context.new" is needed because CreateProjectTask is an inner class bound to this
            // activity's fields.
            CreateProjectTask createProjectTask = context.new CreateProjectTask();
            StringBuilder createProjectUrl = new StringBuilder();
            StringHelper.appendStringMultipleTimes(createProjectUrl, AppGlobals.baseUrl,"NewTaskProject?","loggedInUserID=",userId);
            createProjectUrl.append("&accessToken=").append(Uri.encode(accessToken)).append("&name=");
            // The name and description are percent-encoded. The deadline and the member list
            // are appended unchanged.
            String urlRoutineBuilt = MiscUtils.appendStrings(createProjectUrl.append(Uri.encode(projectName))
                    .append("&deadline=").append(deadline)
                    .append("&description=").append(Uri.encode(description)),"&usersIDs=",users);

            createProjectTask.execute(
                    urlRoutineBuilt
            );

        }
    }

    /**
     * Runs the create request off the main thread and handles the reply on it. The body is kept in
     * response, not returned, so onPostExecute reads that field and ignores its argument.
     */
    @SuppressLint("SetTextI18n")
    public class CreateProjectTask extends AsyncTask<String, Void, String> {
        public String response;

        @Override
        public String doInBackground(String... strings) {
            String url = strings[0];

            HttpURLConnection httpURLConnection = null;
            try
            {
                URL urlObj = new URL(url);
                httpURLConnection = (HttpURLConnection) urlObj.openConnection();
                // getResponseCode sends the request, which uses the default GET method.
                int responseCode = httpURLConnection.getResponseCode();

                // Any other HTTP code, or an exception, leaves response null, which ends in the
                // server-error message.
                if(responseCode == 200)
                    response = readStream(TaskNewProjectActivity.this,httpURLConnection.getInputStream());

            }catch (MalformedURLException me)
            {
                me.printStackTrace();
            }catch(IOException ie) {
                ie.printStackTrace();
            }finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(String s)
        {
            super.onPostExecute(s);
            // The progress bar shown by createProject is hidden whatever the outcome.
            progressBar.setVisibility(View.GONE);
            userList.clear();
            if(response!=null)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(response);

                    String statusMessage = jsonObject.optString("StatusMessage");
                    int statusCode = jsonObject.optInt("StatusCode");

                    // Statuses other than these four, and 403, end silently at the return below.
                    switch (statusCode) {
                        case 200:
                            // Other screens can listen for "newProject" to learn that a project
                            // was made; finish then closes this one.
                            Intent intent = new Intent("newProject");
                            sendBroadcast(intent);
                            finish();
                            break;
                        case 401:
                            // Access token expired: refresh it, then the request is sent again
                            String refreshToken = sessionStore.getRefreshToken();
                            String sessionToken = AppGlobals.pickedLanguageId;
                            // Sends the current access token together with the stored refresh
                            // token; on success RefreshTokenTask repeats createProject itself.
                            refreshAccessToken(TaskNewProjectActivity.this, accessToken, refreshToken);
                            break;
                        case 400:
                            DialogUtils.showMessage(TaskNewProjectActivity.this, statusMessage, "OK");
                            break;
                        case 403:
                            break;
                    }
                    // Any parsed reply returns here, so the server-error dialog below shows only
                    // for a missing body or invalid JSON.
                    return;

                }catch(JSONException je) {
                    je.printStackTrace();
                }

            }
            Context context = TaskNewProjectActivity.this;
            DialogUtils.showMessage(context, context.getString(R.string.server_error), "OK");

        }
    }

    /**
     * Same pattern as createProject: without a network nothing is sent, so a 401 then ends with no
     * message.
     */
    public static void refreshAccessToken(TaskNewProjectActivity context, String accessToken, String refreshToken) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            context.progressBar.setVisibility(View.VISIBLE);
            RefreshTokenTask refreshTokenTask = context.new RefreshTokenTask();
            refreshTokenTask.execute(
                    AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(accessToken) + "&refreshToken=" + Uri.encode(refreshToken)
            );

        }
    }
    /**
     * Mirrors CreateProjectTask but calls RefreshToken, and like it keeps the body in response,
     * not in the returned value.
     */
    @SuppressLint("SetTextI18n")
    public class RefreshTokenTask extends AsyncTask<String, Void, String> {
        public String response;

        @Override
        public String doInBackground(String... strings) {
            String url = strings[0];

            HttpURLConnection httpURLConnection = null;
            try
            {
                URL urlObj = new URL(url);
                httpURLConnection = (HttpURLConnection) urlObj.openConnection();
                int responseCode = httpURLConnection.getResponseCode();

                // Non-200 HTTP codes and I/O errors leave response null, which shows the
                // server-error message.
                if(responseCode == 200)
                    response = readStream(TaskNewProjectActivity.this, httpURLConnection.getInputStream());

            }catch (MalformedURLException me)
            {
                me.printStackTrace();
            }catch(IOException ie) {
                ie.printStackTrace();
            }finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(String s)
        {
            super.onPostExecute(s);
            progressBar.setVisibility(View.GONE);
            if(response!=null)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(response);

                    String statusMessage = jsonObject.optString("StatusMessage");
                    int statusCode = jsonObject.optInt("StatusCode");

                    switch (statusCode) {
                        case 200:
                            // getString throws JSONException if either token is missing, which
                            // falls through to the server-error message.
                            String newAccessToken = jsonObject.getString("AccessToken");
                            String newRefreshToken = jsonObject.getString("RefreshToken");
                            String sessionToken = AppGlobals.pickedLanguageId;
                            sessionStore.setAccessToken(newAccessToken);
                            sessionStore.setRefreshToken(newRefreshToken);
                            // Resends with the project fields saved at submit and the new token,
                            // which restarts the create-and-refresh cycle.
                            createProject(TaskNewProjectActivity.this,userId, newAccessToken, projectName, deadline, projectDescription);
                            break;
                        case 400:
                            // Refresh rejected: clear the stored user id and go back to the login screen
                            SharedPreferences sessionPref = getSharedPreferences("Language", Context.MODE_PRIVATE);

                            String token = AppGlobals.pickedLanguageId;
                            SharedPreferences userDataPref = getSharedPreferences("id", Context.MODE_PRIVATE);
                            SharedPreferences userDataPref2 = getSharedPreferences("access_token", Context.MODE_PRIVATE);
                            SharedPreferences userDataPref3 = getSharedPreferences("refresh_token", Context.MODE_PRIVATE);
                            SharedPreferences userDataPref4 = getSharedPreferences("name", Context.MODE_PRIVATE);
                            SharedPreferences userDataPref5 = getSharedPreferences("mobile", Context.MODE_PRIVATE);
                            SharedPreferences userDataPref6 = getSharedPreferences("email", Context.MODE_PRIVATE);
                            SharedPreferences userDataPref7 = getSharedPreferences("request_type", Context.MODE_PRIVATE);
                            SharedPreferences userDataPref8 = getSharedPreferences("queue", Context.MODE_PRIVATE);
                            SharedPreferences userDataPref9 = getSharedPreferences(AppGlobals.rememberPrefName, Context.MODE_PRIVATE);
                            SharedPreferences userDataPref10 = getSharedPreferences(AppGlobals.passwordPrefName, Context.MODE_PRIVATE);
                            SharedPreferences userDataPref11 = getSharedPreferences(AppGlobals.logNumPrefName, Context.MODE_PRIVATE);
                            SharedPreferences unitsPref = getSharedPreferences("units", Context.MODE_PRIVATE);
                            SharedPreferences deliveryPref = getSharedPreferences("Delivery_Pref", Context.MODE_PRIVATE);
                            SharedPreferences allowChatPref = getSharedPreferences("Allow_Chat", Context.MODE_PRIVATE);
                            SharedPreferences maxFilePref = getSharedPreferences("MaxFileSize", Context.MODE_PRIVATE);
                            SharedPreferences requestIdPref = getSharedPreferences("RequestId", Context.MODE_PRIVATE);
                            SharedPreferences tokenPref = getSharedPreferences("paytoken", Context.MODE_PRIVATE);
                            SharedPreferences payResourcePref = getSharedPreferences("payresource", Context.MODE_PRIVATE);
                            SharedPreferences languagePref = getSharedPreferences("Language_Pref", Context.MODE_PRIVATE);
                            SharedPreferences languagePref2 = getSharedPreferences("App_Language_Pref", Context.MODE_PRIVATE);
                            SharedPreferences languagePref3 = getSharedPreferences("App_Language_Pref_Code", Context.MODE_PRIVATE);
                            SharedPreferences languagePref4 = getSharedPreferences("App_Language_Pref_Id", Context.MODE_PRIVATE);
                            SharedPreferences userTypePref = getSharedPreferences("User_type_Pref", Context.MODE_PRIVATE);
                            SharedPreferences displayPref = getSharedPreferences("name", Context.MODE_PRIVATE);
                            SharedPreferences userTypeArPref = getSharedPreferences("User_type_Ar_Pref", Context.MODE_PRIVATE);
                            SharedPreferences watchmanDataPref = getSharedPreferences("Watchman_Pref", Context.MODE_PRIVATE);
                            SharedPreferences profileDataPref = getSharedPreferences("ProImagePref", Context.MODE_PRIVATE);
                            // commit writes synchronously, so the emptied id is stored before the
                            // login screen starts.
                            SharedPreferences.Editor editor = userDataPref.edit();
                            editor.putString("id", "");
                            editor.commit();
                            Intent intent = new Intent(TaskNewProjectActivity.this, LoginActivity.class);
                            // NEW_TASK with CLEAR_TASK removes this screen and the rest of the
                            // back stack, so back cannot return here.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            break;
                        case 403:
                            break;
                    }
                    return;

                }catch(JSONException je) {
                    je.printStackTrace();
                }

            }
            Context context = TaskNewProjectActivity.this;
            DialogUtils.showMessage(context, context.getString(R.string.server_error), "OK");

        }
    }

    /**
     * Reads the whole stream as text and drops the line breaks, since readLine strips them; an I/O
     * error returns whatever was read before it.
     */
    public static String readStream(TaskNewProjectActivity context, InputStream inputStream)
    {
        StringBuffer buffer = new StringBuffer();
        BufferedReader bufferedReader = null;

        try
        {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;

            while ((line = bufferedReader.readLine()) != null)
            {
                buffer.append(line);
            }

        }catch (IOException ie) {
            ie.printStackTrace();
        }finally {
            // The reader is closed even after an error, and a failure to close is only logged.
            if(bufferedReader != null)
            {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer.toString();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must stay paired with the registration in onResume; unregistering a receiver that is not
        // registered throws.
        unregisterReceiver(selectionReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(selectionReceiver, new IntentFilter("selectedusers"));
    }

    /**
     * The adapter holds AppGlobals.newTaskProjectMembers itself, so a data-set refresh is enough to show
     * changes the dialog made to the members.
     */
    private class ProjectSelectionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The dialog changes the shared global list, so a full data-set refresh is enough to
            // show the new members.
            membersAdapter.notifyDataSetChanged();

        }
    }

}
