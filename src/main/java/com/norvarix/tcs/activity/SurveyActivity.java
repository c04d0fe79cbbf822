package com.norvarix.tcs.activity;

import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PrefsStore;
import app.ui.StringHelper;
import app.ui.SurveyAdapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import network.NetworkUtils;

import com.norvarix.tcs.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyActivity extends AppCompatActivity {

    public PrefsStore session;

    public String userId;
    public String accessToken;
    public String surveyId = "";
    public String surveyTitle = "";
    public String surveyUrl = "";
    public String itemsRatings = "";
    public String comments = "";

    /**
     * Static, so every instance of this screen shares the list. It is cleared on every resume and
     * after each load, skip or submit result, so the contents never outlive one request cycle.
     */
    public static ArrayList<HashMap<String, String>> surveyItems = new ArrayList<HashMap<String, String>>();

    public RecyclerView recyclerView;
    public SurveyAdapter adapter;

    public TextView titleView;
    public ProgressBar progressBar;

    public EditText commentsInput;
    public Button submitButton, skipButton;


    @SuppressLint("NonConstantResourceId")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);

        recyclerView = (RecyclerView) findViewById(R.id.rv_pending);
        progressBar = (ProgressBar) findViewById(R.id.progressBar5);

        titleView = (TextView) findViewById(R.id.textView48);

        ImageView back = (ImageView) findViewById(R.id.imageView52);

        submitButton = (Button) findViewById(R.id.button29);
        skipButton = (Button) findViewById(R.id.button41);

        commentsInput = (EditText) findViewById(R.id.editTextTextMultiLine);

        getSupportActionBar().hide();

        surveyId = getIntent().getStringExtra("SurveyID");
        surveyTitle = getIntent().getStringExtra("title");
        surveyUrl = getIntent().getStringExtra("url");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new SurveyAdapter(SurveyActivity.this);
        recyclerView.setAdapter(adapter);

        skipButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {
                // "Later" leaves without telling the server, so the survey can come back. "Don't
                // show" asks the server to skip it and leaves only once that succeeds.
                final Dialog dialog = new Dialog(SurveyActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_skip);

                Button laterButton = (Button) dialog.findViewById(R.id.btn_later);
                laterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        Intent intent;
                        // With no url extra the user goes home. Otherwise the survey hands over to
                        // a web view with the url and title it was opened with.
                        if (surveyUrl.equals("")) {
                            intent = new Intent(getApplicationContext(), HomeActivityNew.class);
                        } else {
                            intent = new Intent(getApplicationContext(), OffersWebView.class);
                            intent.putExtra("url", surveyUrl);
                            intent.putExtra("title", surveyTitle);
                        }
                        startActivity(intent);
                        finish();
                    }
                });

                Button dontShowButton = (Button) dialog.findViewById(R.id.btn_dontshow);
                dontShowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // The id and token are read again at click time, so a refresh stored in
                        // the session since onResume is used.
                        userId = session.getId();
                        accessToken = session.getAccessToken();
                        skipSurvey(SurveyActivity.this, userId, accessToken, surveyId);
                    }
                });

                dialog.show();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean proceed = true;

                // Submitting is blocked while any "item" row still holds "-1" (the value set at
                // load, meaning unrated) or "0". Rows of any other Type are not checked.
                for (HashMap<String, String> map : surveyItems) {
                    if (map.get("Type").equals("item")) {
                        if (map.get("value").equals("-1") || map.get("value").equals("0")) {
                            proceed = false;
                            break;
                        }
                    }
                }

                if (proceed) {
                    ArrayList<HashMap<String, String>> finalItems = new ArrayList<HashMap<String, String>>();
                    finalItems.clear();
                    // Only "item" rows are sent. Other rows in surveyItems never reach
                    // itemsRatings.
                    for (int i = 0; i < surveyItems.size(); i++) {
                        if (surveyItems.get(i).get("Type").equals("item")) {
                            finalItems.add(surveyItems.get(i));
                        }
                    }

                    comments = commentsInput.getText().toString();

                    // A comment is required. An empty box shows the feedback prompt and no request
                    // is made.
                    if (!comments.equals("")) {
                        String itemsString = "";
                        StringBuilder stringBuilder = new StringBuilder();
                        // Each item becomes "{ID,value};". Example: items 5 rated 3 and 7 rated 4
                        // give "{5,3};{7,4};". After the trailing ";" is trimmed and the brackets
                        // are added, the result is "[{5,3};{7,4}]".
                        for (int i = 0; i < finalItems.size(); i++) {
                            stringBuilder.append("{");
                            stringBuilder.append(finalItems.get(i).get("ID"));
                            stringBuilder.append(",");
                            stringBuilder.append(finalItems.get(i).get("value"));
                            stringBuilder.append("}");
                            stringBuilder.append(";");
                        }
                        // With no rated rows the builder is empty and substring(0, -1) throws. The
                        // catch then leaves itemsRatings at its previous value, which is "" on a
                        // first submit.
                        try {
                            // drop the trailing separator
                            itemsString = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
                            itemsRatings = "[" + itemsString + "]";
                        } catch (Exception e) {
                            e.getStackTrace();
                        }

                        submitSurvey(SurveyActivity.this, userId, accessToken, surveyId, itemsRatings, comments);
                    } else {
                        DialogUtils.showMessage(SurveyActivity.this, getString(R.string.please_enter_feedback), "OK");
                    }
                } else {
                    DialogUtils.showMessage(SurveyActivity.this, getString(R.string.please_rate_us), "OK");
                }
            }
        });
    }


    /**
     * Returns silently when offline: no spinner and no message. The survey id comes from the
     * field, not from a parameter.
     */
    public final void loadSurvey(String id, String token) {
        if (!NetworkUtils.isOnline(SurveyActivity.this))
            return;

        progressBar.setVisibility(View.VISIBLE);

        LoadSurveyTask task = new LoadSurveyTask();
        StringBuilder builder = new StringBuilder();
        StringHelper.appendStringMultipleTimes(builder, AppGlobals.baseUrl, "GetSurveyDetails?", "loggedInUserID=", id);
        builder.append("&accessToken=").append(Uri.encode(token)).append("&surveyID=");
        task.execute(builder.append(surveyId).toString());
    }

    /**
     * Static and takes the activity explicitly. The task is an inner class, so it is created
     * through that instance.
     */
    public static void skipSurvey(SurveyActivity surveyActivity, String id, String token, String surveyId) {

        if (!NetworkUtils.isOnline(surveyActivity))
            return;

        surveyActivity.progressBar.setVisibility(View.VISIBLE);

        SkipSurveyTask task = surveyActivity.new SkipSurveyTask();
        StringBuilder builder = new StringBuilder();
        StringHelper.appendStringMultipleTimes(builder, AppGlobals.baseUrl, "SkipSurvey?", "loggedInUserID=", id);
        task.execute(builder.append("&accessToken=").append(Uri.encode(token)).append("&surveyID=").append(surveyId).toString());
    }

    /**
     * Each value except the token and the comment is appended to the query as given. Only those
     * two are percent-encoded.
     */
    public static void submitSurvey(SurveyActivity surveyActivity, String id, String token, String surveyId, String itemsRatings, String comments) {
        if (!NetworkUtils.isOnline(surveyActivity))
            return;

        surveyActivity.progressBar.setVisibility(View.VISIBLE);

        SubmitSurveyTask task = surveyActivity.new SubmitSurveyTask();
        StringBuilder builder = new StringBuilder();
        StringHelper.appendStringMultipleTimes(builder, AppGlobals.baseUrl, "SubmitSurvey?", "loggedInUserID=", id);
        StringHelper.appendStringMultipleTimes(builder, "&accessToken=", Uri.encode(token), "&surveyID=", surveyId);
        builder.append("&itemsRatings=").append(itemsRatings).append("&comments=");
        // the free-text comment goes into the query string, so it must be percent-encoded
        String encodedComments;
        try {
            // URLEncoder produces form encoding, so spaces come out as "+". A literal "+" is
            // already escaped as %2B by then, so this replace only touches spaces. Example: "good
            // job+" becomes "good%20job%2B".
            encodedComments = URLEncoder.encode(comments, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available on the platform, so this fallback is not expected to run.
            // If it did, only spaces would be escaped.
            encodedComments = comments.replaceAll(" ", "%20");
        }
        task.execute(builder.append(encodedComments).toString());
    }

    /**
     * The three refresh methods differ only in which task runs. That task decides the request to
     * retry after a successful refresh.
     */
    public static void refreshTokenForLoad(SurveyActivity surveyActivity, String token, String refToken) {
        if (!NetworkUtils.isOnline(surveyActivity))
            return;

        surveyActivity.progressBar.setVisibility(View.VISIBLE);

        surveyActivity.new LoadRefreshTask()
                .execute(AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(token) + "&refreshToken=" + Uri.encode(refToken));
    }

    public static void refreshTokenForSkip(SurveyActivity surveyActivity, String token, String refToken) {
        if (!NetworkUtils.isOnline(surveyActivity))
            return;

        surveyActivity.progressBar.setVisibility(View.VISIBLE);

        surveyActivity.new SkipRefreshTask()
                .execute(AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(token) + "&refreshToken=" + Uri.encode(refToken));
    }

    public static void refreshTokenForSubmit(SurveyActivity surveyActivity, String token, String refToken) {
        if (!NetworkUtils.isOnline(surveyActivity))
            return;

        surveyActivity.progressBar.setVisibility(View.VISIBLE);

        surveyActivity.new SubmitRefreshTask()
                .execute(AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(token) + "&refreshToken=" + Uri.encode(refToken));
    }

    // Clears the stored user id and sends the user back to the login screen.
    private static void logoutUser(Context context) {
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
        SharedPreferences.Editor editor = idPrefs.edit();
        editor.putString("id", "");
        editor.commit();
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK is needed to start an activity from a plain Context. CLEAR_TASK removes the
        // back stack, so back cannot return to a screen that needs the login.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The session and credentials are read on every resume. Returning from another screen
        // therefore reloads the survey with whatever token is stored now.
        session = new PrefsStore(SurveyActivity.this);
        userId = session.getId();
        accessToken = session.getAccessToken();

        // Clearing before the reload keeps a second resume from appending the same items again.
        surveyItems.clear();

        loadSurvey(userId, accessToken);
    }

    @SuppressLint("StaticFieldLeak")
    public final class SubmitRefreshTask extends AsyncTask<String, String, String> {

        public String response;

        @Override
        public final String doInBackground(String... params) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                int code = connection.getResponseCode();
                if (code == 200) {
                    response = readStream(SurveyActivity.this, connection.getInputStream());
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

        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);

            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.optString("StatusMessage");
                    int statusCode = jsonObject.optInt("StatusCode");

                    switch (statusCode) {
                        case 200:
                            String newAccessToken = jsonObject.getString("AccessToken");
                            String newRefreshToken = jsonObject.getString("RefreshToken");

                            // Both tokens are stored before the retry, so later calls that read
                            // the session pick up the new pair.
                            session.setAccessToken(newAccessToken);
                            session.setRefreshToken(newRefreshToken);

                            submitSurvey(SurveyActivity.this, userId, newAccessToken, surveyId, itemsRatings, comments);

                            break;

                        // A rejected refresh ends the session. The user is sent to login instead
                        // of retrying.
                        case 400:
                            logoutUser(SurveyActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showMessage(SurveyActivity.this, getString(R.string.server_error), "OK");
                }
            } else {
                DialogUtils.showMessage(SurveyActivity.this, getString(R.string.server_error), "OK");
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final class SubmitSurveyTask extends AsyncTask<String, String, String> {

        public String response;

        @Override
        public final String doInBackground(String... params) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                int code = connection.getResponseCode();
                if (code == 200) {
                    response = readStream(SurveyActivity.this, connection.getInputStream());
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

        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);
            surveyItems.clear();

            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.optString("StatusMessage");
                    int statusCode = jsonObject.optInt("StatusCode");

                    switch (statusCode) {
                        case 200:
                            // Not cancelable, so the user must press the button that navigates
                            // away and finishes this screen.
                            Dialog dialog = new SuccessDialog(SurveyActivity.this, message);
                            dialog.setCancelable(false);
                            dialog.show();
                            break;

                        case 400:
                            DialogUtils.showMessage(SurveyActivity.this, message, "OK");
                            break;

                        // The refresh request is sent with the access token read in onResume and
                        // the refresh token stored in the session.
                        case 401:
                            String tokenString = session.getRefreshToken();
                            refreshTokenForSubmit(SurveyActivity.this, accessToken, tokenString);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showMessage(SurveyActivity.this, getString(R.string.server_error), "OK");
                }
            } else {
                DialogUtils.showMessage(SurveyActivity.this, getString(R.string.server_error), "OK");
            }
        }
    }

    /**
     * Same refresh flow as for submit, but it retries loadSurvey afterwards.
     */
    @SuppressLint("StaticFieldLeak")
    public final class LoadRefreshTask extends AsyncTask<String, String, String> {

        public String response;

        @Override
        public final String doInBackground(String... params) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                int code = connection.getResponseCode();
                if (code == 200) {
                    response = readStream(SurveyActivity.this, connection.getInputStream());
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

        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);

            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.optString("StatusMessage");
                    int statusCode = jsonObject.optInt("StatusCode");

                    switch (statusCode) {
                        case 200:
                            String newAccessToken = jsonObject.getString("AccessToken");
                            String newRefreshToken = jsonObject.getString("RefreshToken");

                            session.setAccessToken(newAccessToken);
                            session.setRefreshToken(newRefreshToken);

                            loadSurvey(userId, newAccessToken);

                            break;

                        case 400:
                            logoutUser(SurveyActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showMessage(SurveyActivity.this, getString(R.string.server_error), "OK");
                }
            } else {
                DialogUtils.showMessage(SurveyActivity.this, getString(R.string.server_error), "OK");
            }
        }
    }

    /**
     * Same refresh flow as for submit, but it retries skipSurvey afterwards.
     */
    @SuppressLint("StaticFieldLeak")
    public final class SkipRefreshTask extends AsyncTask<String, String, String> {

        public String response;

        @Override
        public final String doInBackground(String... params) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                int code = connection.getResponseCode();
                if (code == 200) {
                    response = readStream(SurveyActivity.this, connection.getInputStream());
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

        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);

            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.optString("StatusMessage");
                    int statusCode = jsonObject.optInt("StatusCode");

                    switch (statusCode) {
                        case 200:
                            String newAccessToken = jsonObject.getString("AccessToken");
                            String newRefreshToken = jsonObject.getString("RefreshToken");

                            session.setAccessToken(newAccessToken);
                            session.setRefreshToken(newRefreshToken);

                            skipSurvey(SurveyActivity.this, userId, newAccessToken, surveyId);

                            break;

                        case 400:
                            logoutUser(SurveyActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showMessage(SurveyActivity.this, getString(R.string.server_error), "OK");
                }
            } else {
                DialogUtils.showMessage(SurveyActivity.this, getString(R.string.server_error), "OK");
            }
        }
    }

    /**
     * Tells the server not to show this survey again. On success it navigates exactly as the
     * "later" button does.
     */
    @SuppressLint("StaticFieldLeak")
    public final class SkipSurveyTask extends AsyncTask<String, String, String> {

        public String response;

        @Override
        public final String doInBackground(String... params) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                int code = connection.getResponseCode();
                if (code == 200) {
                    response = readStream(SurveyActivity.this, connection.getInputStream());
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

        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);
            // The list is cleared before the status is checked, so an error response also leaves
            // an empty survey until the next resume.
            surveyItems.clear();

            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.optString("StatusMessage");
                    int statusCode = jsonObject.optInt("StatusCode");

                    switch (statusCode) {
                        case 200:
                            Intent intent;
                            if (surveyUrl.equals("")) {
                                intent = new Intent(getApplicationContext(), HomeActivityNew.class);
                            } else {
                                intent = new Intent(getApplicationContext(), OffersWebView.class);
                                intent.putExtra("url", surveyUrl);
                                intent.putExtra("title", surveyTitle);
                            }
                            startActivity(intent);
                            finish();
                            break;

                        case 400:
                            DialogUtils.showMessage(SurveyActivity.this, message, "OK");
                            break;

                        case 401:
                            String tokenString = session.getRefreshToken();
                            refreshTokenForSkip(SurveyActivity.this, accessToken, tokenString);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showMessage(SurveyActivity.this, getString(R.string.server_error), "OK");
                }
            } else {
                DialogUtils.showMessage(SurveyActivity.this, getString(R.string.server_error), "OK");
            }
        }
    }

    /**
     * Fetches the survey definition and fills surveyItems. A JSON StatusCode of 401 triggers one
     * token refresh, after which loadSurvey runs again with the new token.
     */
    @SuppressLint("StaticFieldLeak")
    public final class LoadSurveyTask extends AsyncTask<String, String, String> {

        public String response;

        @Override
        public final String doInBackground(String... params) {
            // The result travels through the response field, not the return value. Any HTTP code
            // other than 200, or a network error, leaves it null, and onPostExecute then shows the
            // server error message.
            HttpURLConnection connection = null;
            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                int code = connection.getResponseCode();
                if (code == 200) {
                    response = readStream(SurveyActivity.this, connection.getInputStream());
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

        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);
            surveyItems.clear();

            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.optString("StatusMessage");
                    int statusCode = jsonObject.optInt("StatusCode");

                    // optInt yields 0 when StatusCode is absent. No case matches then, so nothing
                    // is shown and the list stays empty.
                    switch (statusCode) {
                        case 200:
                            String title = jsonObject.getString("SurveryTitle");
                            titleView.setText(title);
                            // A missing SurveyItems key or a missing item field throws a
                            // JSONException. That ends in the server error dialog, and any rows
                            // already added stay in the list.
                            JSONArray items = jsonObject.getJSONArray("SurveyItems");
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject itemObject = items.getJSONObject(i);

                                HashMap<String, String> hashMap = new HashMap<String, String>();
                                hashMap.put("Name", itemObject.getString("Name"));
                                hashMap.put("Type", itemObject.getString("Type"));
                                hashMap.put("ID", itemObject.getString("ID"));
                                // "-1" marks an item as unrated. The submit check refuses to send
                                // while any item still has it.
                                hashMap.put("value", "-1");

                                surveyItems.add(hashMap);
                            }
                            adapter.notifyDataSetChanged();
                            break;

                        case 400:
                            DialogUtils.showMessage(SurveyActivity.this, message, "OK");
                            break;

                        case 401:
                            String tokenString = session.getRefreshToken();
                            refreshTokenForLoad(SurveyActivity.this, accessToken, tokenString);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showMessage(SurveyActivity.this, getString(R.string.server_error), "OK");
                }
            } else {
                DialogUtils.showMessage(SurveyActivity.this, getString(R.string.server_error), "OK");
            }
        }
    }

    /**
     * Lines are joined without newline characters, which is fine for a single JSON body. If a read
     * fails midway, the text read so far is returned. The reader is built without a charset, so it
     * uses the platform default, which is UTF-8 on Android.
     */
    public static String readStream(SurveyActivity surveyActivity, InputStream is) {
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));

            String line;

            while ((line = reader.readLine()) != null) {
                sb.append(line);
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
        return sb.toString();
    }

    /**
     * Shows the server's success message. Its button is the only exit after a submit, because the
     * dialog is shown as non-cancelable.
     */
    public final class SuccessDialog extends Dialog {

        public Button yesButton;

        public String message = "";

        public SuccessDialog(final Context context, final String message) {
            super(context);

            this.message = message;
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            requestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.dialog_success_documents);

            yesButton = (Button) findViewById(R.id.btn_yes);

            TextView msgText = (TextView) findViewById(R.id.txt_dia);
            msgText.setText(message);

            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();

                    Intent intent;
                    if (surveyUrl.equals("")) {
                        intent = new Intent(getApplicationContext(), HomeActivityNew.class);
                        // Only the home route clears the task. The web view route keeps the back
                        // stack, as the skip paths do.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    } else {
                        intent = new Intent(getApplicationContext(), OffersWebView.class);
                        intent.putExtra("url", surveyUrl);
                        intent.putExtra("title", surveyTitle);
                    }
                    startActivity(intent);
                    finish();
                }
            });

        }
    }
}
