/*
 * Collects a new task's project, assignees, deadline date and time, and description on one screen,
 * then sends them to the server as one GET request. The project choice arrives through
 * onProjectSelected, and the assignee dialog opens only once a project id is set. Assignee rows
 * are read from the shared AppGlobals.newTaskAssignees list, which onCreate clears. The submit
 * button checks the fields in a fixed order and calls submitTask, which builds the URL and runs
 * SubmitTaskTask off the main thread. A 401 reply leads through refreshToken and RefreshTokenTask,
 * which store new tokens and call submitTask again.
 */
package com.norvarix.tcs.activity;


import app.dialog.ProjectTaskDialog;
import app.dialog.UserFilterDialog2;
import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PrefsStore;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;


import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import network.NetworkUtils;

import com.norvarix.tcs.R;



import listener.EmployeeSelectListener;
import listener.ProjectPickListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces and hands itself to the dialogs it opens, so their picks can
 * come back through onProjectSelected and onEmployeesSelected.
 */
public class TaskNewActivity extends AppCompatActivity implements ProjectPickListener, EmployeeSelectListener {

    /**
     * Read once in onCreate from the session store; the 401 branch of SubmitTaskTask passes this
     * field's value, not a newer one, to refreshToken.
     */
    String userId, accessToken;
    PrefsStore session;

    /**
     * An empty string means "not chosen yet": projectId gates the assignee dialog and projectName
     * gates submission, while deadline and description are rebuilt on each submit press and then
     * read by submitTask.
     */
    String projectName = "", projectId = "", deadline = "", description = "";

    TextView titleView;
    ImageView backButton;
    Button saveButton, cancelButton, submitButton;

    ConstraintLayout dateLayout, timeLayout, employeeLayout, projectLayout;

    /**
     * Holds only the chosen date; it starts at the current moment, and the date picker opens on
     * whatever it holds.
     */
    Calendar calendar;
    TextView dateView, timeView, employeeCountView, projectView;
    EditText descriptionInput;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Panning rather than resizing keeps the focused multiline description visible above the
        // soft keyboard without reflowing the form.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_new_task);

        progressBar = findViewById(R.id.progressBar32);

        titleView = findViewById(R.id.textView48);
        backButton = findViewById(R.id.imageView52);
        saveButton = findViewById(R.id.button43);
        cancelButton = findViewById(R.id.button56);
        submitButton = findViewById(R.id.button55);
        dateLayout = findViewById(R.id.constraintLayout22);
        timeLayout = findViewById(R.id.constraintLayout25);
        employeeLayout = findViewById(R.id.constraintLayout28);

        dateView = findViewById(R.id.textView278);
        timeView = findViewById(R.id.textView279);
        employeeCountView = findViewById(R.id.textView277);
        projectLayout = findViewById(R.id.constraintLayout23);
        projectView = findViewById(R.id.textView276);
        descriptionInput = findViewById(R.id.editTextTextMultiLine4);

        getSupportActionBar().hide();
        backButton.setVisibility(View.VISIBLE);
        titleView.setText(R.string.new_task);
        saveButton.setVisibility(View.GONE);
        // The assignee list lives in AppGlobals rather than in this activity, so it is emptied
        // here to keep rows from an earlier screen out of this task.
        AppGlobals.newTaskAssignees.clear();

        session = new PrefsStore(TaskNewActivity.this);
        userId = session.getId();
        accessToken = session.getAccessToken();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        calendar = Calendar.getInstance();
        // Set date picker listener
        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };

        // Click listener for date selection
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(TaskNewActivity.this, dateSetListener,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Click listener for time selection
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local calendar shadows the field, so the time picker always opens at the
                // current clock time, not the last pick, and the chosen date is left alone; the
                // final true selects 24-hour mode.
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                TimePickerDialog timePickerDialog = new TimePickerDialog(TaskNewActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Update the display with the selected time
                        timeView.setText(String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
                    }
                }, hour, minute, true);

                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        projectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment dialogFragment = new ProjectTaskDialog(TaskNewActivity.this);
                dialogFragment.show(getSupportFragmentManager().beginTransaction(), "FullScreenDialogProject");
            }
        });

        employeeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The assignee dialog is built with the project id, so without one only a prompt
                // to pick a project is shown.
                if (!projectId.equals("")) {
                    DialogFragment dialogFragment = new UserFilterDialog2(projectId, TaskNewActivity.this);
                    dialogFragment.show(getSupportFragmentManager().beginTransaction(), "FullScreenDialogTaskEmployee");
                } else {
                    DialogUtils.showMessage(TaskNewActivity.this, getString(R.string.please_select_project), "OK");
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission reads whatever the views show at this moment; the date text comes
                // from updateLabel and the time text from the time picker.
                deadline = dateView.getText().toString();
                String timeValue = timeView.getText().toString();
                description = descriptionInput.getText().toString();
                // The deadline string is always assembled, e.g. date D and time 14:05 give "D
                // 14:05:00"; the emptiness check below uses the raw date and time texts, not this
                // combined value.
                deadline = deadline + " " + timeValue + ":00";

                String msg = "";
                // Checks run in the order project, assignees, date and time, description, and only
                // the first failing check shows its message; submitTask runs only when all pass.
                if (!projectName.equals("")) {
                    if (AppGlobals.newTaskAssignees.size() > 0) {
                        if (!dateView.getText().toString().equals("") && !timeValue.equals("")) {
                            if (!description.equals("")) {
                                submitTask(TaskNewActivity.this, userId, accessToken);
                            } else {
                                msg = getString(R.string.enter_description);
                                DialogUtils.showMessage(TaskNewActivity.this, msg, "OK");
                            }
                        } else {
                            msg = getString(R.string.please_deadline_date);
                            DialogUtils.showMessage(TaskNewActivity.this, msg, "OK");
                        }
                    } else {
                        msg = getString(R.string.please_select_employees);
                        DialogUtils.showMessage(TaskNewActivity.this, msg, "OK");
                    }
                } else {
                    msg = getString(R.string.please_select_project);
                    DialogUtils.showMessage(TaskNewActivity.this, msg, "OK");
                }
            }
        });
    }

    /**
     * Formats with Locale.US so the digits stay ASCII whatever the device locale, giving the
     * yyyy-MM-dd text that the submit handler joins with the time.
     */
    private void updateLabel() {
        String dateFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
        dateView.setText(sdf.format(calendar.getTime()));
    }

    /**
     * Setting projectId unlocks the assignee dialog, and projectName is what the submit check
     * tests.
     */
    @Override
    public void onProjectSelected(String projId, String projName) {
        projectView.setText(projName);
        projectId = projId;
        projectName = projName;
    }

    @Override
    public void onEmployeesSelected(ArrayList<HashMap<String, String>> emps) {
        // Only the count is shown here. The selected rows themselves are read from
        // AppGlobals.newTaskAssignees.
        employeeCountView.setText(emps.size() + " " + getString(R.string.selected));
    }


    /**
     * Joins the lines with no separator, so line breaks in the body are dropped, which a single
     * JSON object survives; decoding uses the platform default charset. On an IOException partway
     * through, the text read so far is returned.
     */
    private static String readStream(TaskNewActivity activity, InputStream inputStream) {
        BufferedReader reader = null;
        StringBuffer data = new StringBuffer();
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            while ((line = reader.readLine()) != null) {
                data.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return data.toString();
    }

    @SuppressLint("StaticFieldLeak")
    public static void refreshToken(TaskNewActivity activity, String accessToken, String refreshToken) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            activity.progressBar.setVisibility(View.VISIBLE);
            // Both tokens are percent-encoded because they are placed in the query string as free
            // text.
            String url = AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(accessToken) + "&refreshToken=" + Uri.encode(refreshToken);

            // The inner task is bound to this activity instance and receives the URL as a String
            // array, which doInBackground casts back.
            activity.new RefreshTokenTask().execute(new String[]{url});
        }
    }

    @SuppressLint("StaticFieldLeak")
    public static void submitTask(TaskNewActivity activity, String userId, String accessToken) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            activity.progressBar.setVisibility(View.VISIBLE);
            String url;
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < AppGlobals.newTaskAssignees.size(); i++) {
                builder.append(AppGlobals.newTaskAssignees.get(i).get("ID")).append(',');
            }

            // Left as "" if the builder step below throws, which sends an empty toUserIDs value.
            String employeeIds = "";
            try {
                // Removes the trailing comma and wraps the list, so IDs 4 and 9 give "4,9," and
                // then "[4,9]". With no rows the end index is -1, substring throws, and employeeIds
                // stays "".
                employeeIds = builder.substring(0, builder.length() - 1);
                employeeIds = '[' + employeeIds + ']';
            } catch (Exception e) {
            }

            // Free text may contain line breaks or '&', so it is fully percent-encoded
            String encodedDescription;
            try {
                // URLEncoder writes spaces as '+', so they are swapped for %20 to match how the
                // deadline's space is sent.
                encodedDescription = URLEncoder.encode(activity.description, "UTF-8").replace("+", "%20");
            } catch (UnsupportedEncodingException e) {
                // This fallback only escapes spaces and leaves every other character as typed.
                encodedDescription = activity.description.replace(" ", "%20");
            }

            // userId, projectId and the bracketed id list go in as they are; the deadline's space
            // becomes %20, so "D 14:05:00" is sent as "D%2014:05:00" with the colons kept.
            url = AppGlobals.baseUrl + "SubmitTask?" + "loggedInUserID=" + userId + "&accessToken=" + Uri.encode(accessToken) + "&projectID=" + activity.projectId + "&deadline=" + activity.deadline.replace(" ", "%20") + "&description=" + encodedDescription + "&toUserIDs=" + employeeIds;
            activity.new SubmitTaskTask().execute(new String[]{url});
        }
    }

    /**
     * doInBackground stores the body in the response field and returns null, so onPostExecute
     * reads that field rather than its argument.
     */
    public final class RefreshTokenTask extends AsyncTask {

        public String response;

        @Override
        protected void onPostExecute(Object object) {
            // The argument is always null here, so the cast cannot fail.
            super.onPostExecute((String) object);
            progressBar.setVisibility(View.GONE);
            // Null means the HTTP status was not 200 or the request failed, and both cases show
            // the generic server error.
            if (response != null) {
                JSONObject obj;
                try {
                    obj = new JSONObject(response);
                    obj.optString("StatusMessage");
                    // A missing StatusCode reads as 0 and falls to the default branch, which shows
                    // nothing, though the progress bar is already hidden.
                    int statusCode = obj.optInt("StatusCode");
                    switch (statusCode) {
                        case 200:
                            String accessToken = obj.getString("AccessToken");
                            String refreshToken = obj.getString("RefreshToken");
                            // Both new tokens are saved before resubmitting, so a later refresh
                            // starts from the stored refresh token.
                            session.setAccessToken(accessToken);
                            session.setRefreshToken(refreshToken);
                            // The new token is passed directly, since this activity's accessToken
                            // field still holds the value read in onCreate.
                            submitTask(TaskNewActivity.this, userId, accessToken);
                            break;
                        case 400:
                            // Refresh rejected: clear the stored user id and return to the login screen
                            Context context = TaskNewActivity.this;
                            context.getSharedPreferences("Language", Context.MODE_PRIVATE);
                            SharedPreferences idPrefs = context.getSharedPreferences("id", Context.MODE_PRIVATE);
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
                            // The edit goes to the "id" preference file, setting key "id" to an
                            // empty string, and commit writes it synchronously before the login
                            // screen starts.
                            SharedPreferences.Editor editor = idPrefs.edit();
                            editor.putString("id", "");
                            editor.commit();
                            Intent intent = new Intent(TaskNewActivity.this, LoginActivity.class);
                            // Clearing the task means back navigation cannot return to this form
                            // or other screens after the login screen opens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showMessage(TaskNewActivity.this, getString(R.string.server_error), "OK");
                }
            } else {
                DialogUtils.showMessage(TaskNewActivity.this, getString(R.string.server_error), "OK");
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String urlString = ((String[]) params)[0];
            HttpURLConnection connection = null;
            try {
                URL url = new URL(urlString);
                connection = (HttpURLConnection) url.openConnection();
                // The server's own StatusCode is carried inside the JSON body; this check is on
                // the HTTP status, and only a 200 reply is read at all.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    response = readStream(TaskNewActivity.this, connection.getInputStream());
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return null;
        }
    }

    /**
     * Mirrors RefreshTokenTask: the body is kept in the response field and the status inside it
     * selects the outcome.
     */
    public final class SubmitTaskTask extends AsyncTask {
        public final TaskNewActivity activity = TaskNewActivity.this;

        public String response;

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute((String) object);
            progressBar.setVisibility(View.GONE);
            if (response != null) {
                JSONObject obj;
                try {
                    obj = new JSONObject(response);
                    String message = obj.optString("StatusMessage");
                    int statusCode = obj.optInt("StatusCode");
                    switch (statusCode) {
                        case 200:
                            // Emptying the shared list after success keeps these assignees out of
                            // the next new-task form.
                            AppGlobals.newTaskAssignees.clear();
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(TaskNewActivity.this);
                            alertDialog.setMessage("Task saved successfully");
                            // The dialog cannot be dismissed by tapping outside it, so the user
                            // leaves only through the button, whose listener receives this task
                            // object.
                            alertDialog.setCancelable(false);
                            alertDialog.setPositiveButton(android.R.string.yes, new TaskNewCloseListener(this));
                            alertDialog.show();
                            break;

                        case 400:
                            // The server's StatusMessage is shown as it was sent, without a local
                            // string.
                            DialogUtils.showMessage(TaskNewActivity.this, message, "OK");
                            break;
                        case 401:
                            // Access token expired: refresh it and resubmit
                            refreshToken(TaskNewActivity.this, accessToken, session.getRefreshToken());
                            break;
                        // Any other status, including 0 for a missing StatusCode, ends with no
                        // message.
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showMessage(TaskNewActivity.this, getString(R.string.server_error), "OK");
                }
            } else {
                DialogUtils.showMessage(TaskNewActivity.this, getString(R.string.server_error), "OK");
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String urlString = ((String[]) params)[0];
            HttpURLConnection connection = null;
            try {
                URL url = new URL(urlString);
                connection = (HttpURLConnection) url.openConnection();
                // Non-200 HTTP replies leave response null, which onPostExecute reports as a
                // server error.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    response = readStream(TaskNewActivity.this, connection.getInputStream());
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return null;
        }
    }
}
