/*
 * Shows a screen with three request types: each has an entry that opens a NewRequestDialog, an
 * entry that lists requests in RequestActivity, and a count badge. Counts load whenever onStart,
 * onResume or a "counts" broadcast reads the id and token from PrefsStore and calls
 * loadRequestCounts, which runs RequestCountsTask. That task's onPostExecute rebuilds
 * requestCounts and updates the three badges by position. If the reply's StatusCode is 401,
 * refreshAccessToken runs RefreshTokenTask, which saves the new tokens and loads the counts again.
 * If the refresh reply's StatusCode is 400, the stored id is blanked and the login screen opens.
 * Both tasks share the userSession, progressBar and token fields, and they read their result from
 * a field rather than from the AsyncTask return value.
 */
package com.norvarix.tcs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import network.NetworkUtils;

import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PrefsStore;

import app.dialog.NewRequestDialog;

import com.norvarix.tcs.Help;
import com.norvarix.tcs.R;
import com.norvarix.tcs.Security;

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

public class RequestFirstActivity extends AppCompatActivity {

    /**
     * These are re-read from PrefsStore on every start, resume and "counts" broadcast; the 401
     * branch passes this accessToken field to the refresh call.
     */
    public String userId, accessToken;
    public LinearLayout newSuggestionLayout, newComplaintLayout, newCustomerRequestLayout, mySuggestionsLayout, myComplaintsLayout, customerRequestsLayout;
    /**
     * Holds one map per element of the server's RequestsCounts array, keyed "ID", "Name" and
     * "Count". It is cleared and rebuilt on each StatusCode 200 reply, so it holds only the latest
     * reply; Count is kept as a string, and a missing Count becomes "0" through optInt.
     */
    public ArrayList<HashMap<String, String>> requestCounts= new ArrayList<>();
    /**
     * The three badges match requestCounts by position only (indexes 0, 1 and 2 in server order),
     * not by ID or Name.
     */
    public Button firstCountButton, secondCountButton, thirdCountButton;
    public AppCompatButton customerServiceCountButton;
    public PrefsStore userSession;
    public FrameLayout homeButton, helpButton, profileButton, securityButton;
    public ImageView homeIcon;
    public ProgressBar progressBar;
    public TextView titleText;
    /**
     * It is registered in onResume and unregistered in onPause, so a "counts" broadcast refreshes
     * the badges only while the screen is in the foreground. It rebuilds the session from
     * preferences first, so a token stored since the last load is used.
     */
    public BroadcastReceiver countsReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            userSession = new PrefsStore(RequestFirstActivity.this);
            userId = userSession.getId();
            accessToken = userSession.getAccessToken();
            loadRequestCounts(userId, accessToken);
        }
    };

    /**
     * doInBackground takes the URL as the first element of a String array and stores the body in
     * the response field. onPostExecute then reads that field on the UI thread, because the value
     * it is passed is the null returned by doInBackground.
     */
    public final class RequestCountsTask extends AsyncTask {
        public String response;

        public Object doInBackground(Object[] inArr) {
            HttpURLConnection httpUrlConnection = null;
            try {
                // getResponseCode sends the GET with default settings. Any HTTP status other than
                // 200 leaves response null, which onPostExecute reports as a server error.
                httpUrlConnection = (HttpURLConnection) new URL(((String[]) inArr)[0]).openConnection();
                if (httpUrlConnection.getResponseCode() == 200) {
                    this.response = RequestFirstActivity.readStream(RequestFirstActivity.this, httpUrlConnection.getInputStream());
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (httpUrlConnection != null) {
                    // Runs in finally, so the connection is released after success, a non-200
                    // status and an exception alike.
                    httpUrlConnection.disconnect();
                }
            }
            // The body travels in the response field, so returning null loses nothing.
            return null;
        }

        public void onPostExecute(Object obj) {
            // obj is the null from doInBackground, so the cast succeeds.
            super.onPostExecute((String) obj);
            // The spinner is hidden before any branch, so it clears on success, on error statuses
            // and on parse failures.
            progressBar.setVisibility(View.GONE);
            if (this.response != null) {
                try {
                    JSONObject jo = new JSONObject(response);
                    String statusMessage = jo.optString("StatusMessage");
                    // The JSON StatusCode decides the outcome, separately from the HTTP 200
                    // already checked. A missing StatusCode reads as 0, falls to default and
                    // changes nothing on screen.
                    switch (jo.optInt("StatusCode")) {
                        case 200:
                            requestCounts.clear();
                            // getJSONArray throws if RequestsCounts is missing, and getString
                            // throws if an element lacks ID or Name; both land in the
                            // JSONException handler with its server-error dialog.
                            JSONArray counts = jo.getJSONArray("RequestsCounts");
                            for (int i = 0; i < counts.length(); i++) {
                                JSONObject count = counts.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("ID", count.getString("ID"));
                                map.put("Name", count.getString("Name"));
                                map.put("Count", String.valueOf(count.optInt("Count")));
                                requestCounts.add(map);
                            }
                            // Each badge is guarded by the list size, so a reply with fewer than
                            // three entries leaves the unmatched buttons as they were. Example:
                            // Counts 0 and 5 hide the first badge, show "5" on the second and
                            // leave the third untouched.
                            if (requestCounts.size() > 0) {
                                // The check compares the string form, so a zero count hides the
                                // badge instead of showing "0".
                                if (requestCounts.get(0).get("Count").equals("0"))
                                    firstCountButton.setVisibility(View.GONE);
                                else {
                                    firstCountButton.setVisibility(View.VISIBLE);
                                    firstCountButton.setText(requestCounts.get(0).get("Count"));
                                }

                                if (requestCounts.size() > 1) {
                                    if (requestCounts.get(1).get("Count").equals("0"))
                                        secondCountButton.setVisibility(View.GONE);
                                    else {
                                        secondCountButton.setVisibility(View.VISIBLE);
                                        secondCountButton.setText(requestCounts.get(1).get("Count"));
                                    }
                                }

                                if (requestCounts.size() > 2) {
                                    if (requestCounts.get(2).get("Count").equals("0"))
                                        thirdCountButton.setVisibility(View.GONE);
                                    else {
                                        thirdCountButton.setVisibility(View.VISIBLE);
                                        thirdCountButton.setText(requestCounts.get(2).get("Count"));
                                    }
                                }
                            }
                            break;
                        case 400:
                            DialogUtils.showMessage(RequestFirstActivity.this, statusMessage, "OK");
                            break;
                        case 401:
                            // An expired token starts a refresh. When that succeeds,
                            // RefreshTokenTask calls loadRequestCounts again, which runs a new
                            // RequestCountsTask with the new token.
                            refreshAccessToken(RequestFirstActivity.this, accessToken, userSession.getRefreshToken());
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showMessage(RequestFirstActivity.this, getString(R.string.server_error), "OK");
                }
            } else {
                // Reached when the HTTP status was not 200 or the request threw, because response
                // was then never set.
                DialogUtils.showMessage(RequestFirstActivity.this, getString(R.string.server_error), "OK");
            }
        }
    }

    /**
     * Fetches in the same way as RequestCountsTask and differs only in how it handles the reply.
     */
    public final class RefreshTokenTask extends AsyncTask {
        public String response;

        public Object doInBackground(Object[] inArr) {
            HttpURLConnection httpUrlConnection = null;
            try {
                httpUrlConnection = (HttpURLConnection) new URL(((String[]) inArr)[0]).openConnection();
                if (httpUrlConnection.getResponseCode() == 200) {
                    this.response = RequestFirstActivity.readStream(RequestFirstActivity.this, httpUrlConnection.getInputStream());
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (httpUrlConnection != null) {
                    httpUrlConnection.disconnect();
                }
            }
            return null;
        }

        public void onPostExecute(Object obj) {
            super.onPostExecute((String) obj);

            progressBar.setVisibility(View.GONE);

            if (response != null) {
                try {
                    JSONObject jo = new JSONObject(response);
                    String statusMessage = jo.optString("StatusMessage");
                    int statusCode = jo.optInt("StatusCode");

                    switch (statusCode) {
                        case 200:
                            // getString throws if either token is missing, which leads to the
                            // server-error dialog with nothing stored.
                            String accessToken = jo.getString("AccessToken");
                            String refreshToken = jo.getString("RefreshToken");
                            // Both tokens are stored before the reload, so later reads from
                            // PrefsStore by the receiver and the lifecycle hooks see the new pair.
                            userSession.setAccessToken(accessToken);
                            userSession.setRefreshToken(refreshToken);

                            // The reload uses the local new token. The accessToken field is not
                            // changed here; it is read again from PrefsStore on the next start,
                            // resume or broadcast.
                            loadRequestCounts(userId, accessToken);

                            break;
                        // A 400 from the refresh ends the session: the stored id is blanked and
                        // the login screen replaces this task.
                        case 400:
                            try {
                                getSharedPreferences("Language", 0);
                                SharedPreferences userIdPreferences = getSharedPreferences("id", 0);
                                getSharedPreferences("access_token", 0);
                                getSharedPreferences("refresh_token", 0);
                                getSharedPreferences("name", 0);
                                getSharedPreferences("mobile", 0);
                                getSharedPreferences("email", 0);
                                getSharedPreferences("request_type", 0);
                                getSharedPreferences("queue", 0);
                                getSharedPreferences(AppGlobals.rememberPrefName, 0);
                                getSharedPreferences(AppGlobals.passwordPrefName, 0);
                                getSharedPreferences(AppGlobals.logNumPrefName, 0);
                                getSharedPreferences("units", 0);
                                getSharedPreferences("Delivery_Pref", 0);
                                getSharedPreferences("Allow_Chat", 0);
                                getSharedPreferences("MaxFileSize", 0);
                                getSharedPreferences("RequestId", 0);
                                getSharedPreferences("paytoken", 0);
                                getSharedPreferences("payresource", 0);
                                getSharedPreferences("Language_Pref", 0);
                                getSharedPreferences("App_Language_Pref", 0);
                                getSharedPreferences("App_Language_Pref_Code", 0);
                                getSharedPreferences("App_Language_Pref_Id", 0);
                                getSharedPreferences("User_type_Pref", 0);
                                getSharedPreferences("name", 0);
                                getSharedPreferences("User_type_Ar_Pref", 0);
                                getSharedPreferences("Watchman_Pref", 0);
                                getSharedPreferences("ProImagePref", 0);

                                // Only the "id" key in the "id" preferences file is blanked.
                                // commit writes it synchronously, before the login activity
                                // starts.
                                SharedPreferences.Editor editor = userIdPreferences.edit();
                                editor.putString("id", "");
                                editor.commit();

                                Intent intent = new Intent(RequestFirstActivity.this, LoginActivity.class);
                                // NEW_TASK with CLEAR_TASK removes every activity in the task, so
                                // pressing back on the login screen cannot return here.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);

                                break;
                            } catch (Exception e) {
                            }
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showMessage(RequestFirstActivity.this, getString(R.string.server_error), "OK");
                }
            } else {
                DialogUtils.showMessage(RequestFirstActivity.this, getString(R.string.server_error), "OK");
            }
        }
    }

    /**
     * It is static but needs a live activity, because it uses the activity's progressBar and
     * creates the inner task through activity.new. When offline it does nothing. Both tokens are
     * URL-encoded: for example, "a b" and "r" give baseUrl +
     * "RefreshToken?accessToken=a%20b&refreshToken=r".
     */
    public static void refreshAccessToken(RequestFirstActivity activity, String accessToken, String refreshToken) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            activity.progressBar.setVisibility(View.VISIBLE);
            RefreshTokenTask refreshTokenTask = activity.new RefreshTokenTask();
            String[] strArr = new String[1];
            StringBuilder sb = new StringBuilder();
            sb.append(AppGlobals.baseUrl).append("RefreshToken?");
            sb.append("accessToken=").append(Uri.encode(accessToken)).append("&");

            sb.append("refreshToken=").append(Uri.encode(refreshToken));

            strArr[0] = sb.toString();
            refreshTokenTask.execute(strArr);
        }
    }

    /**
     * Joins the lines without separators, so a multi-line body comes back as one line, which is
     * enough for JSON. If an IOException occurs partway, it returns what was read up to that
     * point.
     */
    public static String readStream(RequestFirstActivity activity, InputStream inputStream) {
        StringBuffer stringBuffer = new StringBuffer();
        BufferedReader bufferedReader = null;
        try {
            // InputStreamReader without a charset uses the platform default, which is UTF-8 on
            // Android.
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                stringBuffer.append(readLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    // Closing the reader also closes the connection's input stream it wraps.
                    bufferedReader.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return stringBuffer.toString();
    }

    public void onStart() {
        super.onStart();
        // A new PrefsStore is built each time, so the screen picks up an id or token changed by
        // another screen while it was stopped.
        userSession = new PrefsStore(RequestFirstActivity.this);
        userId = userSession.getId();
        accessToken = userSession.getAccessToken();

        loadRequestCounts(userId, accessToken);
    }

    public void onResume() {
        super.onResume();

        // Registration here pairs with the unregister in onPause. The filter matches only the
        // action string "counts".
        registerReceiver(countsReceiver, new IntentFilter("counts"));

        userSession = new PrefsStore(RequestFirstActivity.this);
        userId = userSession.getId();
        accessToken = userSession.getAccessToken();

        loadRequestCounts(userId, accessToken);
    }

    public void onPause() {
        super.onPause();
        // This must mirror the registration in onResume, because unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        unregisterReceiver(countsReceiver);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(R.layout.units_first_fragment);

        newSuggestionLayout = findViewById(R.id.buttonnew1);
        newComplaintLayout = findViewById(R.id.buttonnew2);
        newCustomerRequestLayout = findViewById(R.id.buttonnew3);
        mySuggestionsLayout = findViewById(R.id.button27);
        myComplaintsLayout = findViewById(R.id.button34);
        customerRequestsLayout = findViewById(R.id.button25);
        progressBar = findViewById(R.id.progressBar13);
        firstCountButton = findViewById(R.id.button40);
        secondCountButton = findViewById(R.id.button35);
        thirdCountButton = findViewById(R.id.button16);

        homeIcon = findViewById(R.id.imageView52);
        homeButton = findViewById(R.id.home);
        helpButton = findViewById(R.id.myUnits);
        profileButton = findViewById(R.id.profile);
        customerServiceCountButton = findViewById(R.id.customerServiceCount);

        securityButton = findViewById(R.id.security);

        // Only the exact string "false" hides the security entry; any other value, including
        // "False", shows it. The global must not be null, or equals throws.
        if (AppGlobals.showSecurityAccess.equals("false"))
            securityButton.setVisibility(View.GONE);
        else
            securityButton.setVisibility(View.VISIBLE);


        // The action bar is configured and then hidden, so the title comes from the in-layout
        // TextView set below.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom);
        getSupportActionBar().hide();

        titleText = findViewById(R.id.textView48);

        // The title comes from the launching Intent's "name" extra. If that extra is absent,
        // setText receives null and shows empty text.
        String activityTitle = getIntent().getStringExtra("name");
        titleText.setText(activityTitle);

        homeIcon.setVisibility(View.VISIBLE);

        // Each "new" entry opens a NewRequestDialog for its request type, and all three use the
        // same fragment tag.
        newSuggestionLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DialogFragment fragment = new NewRequestDialog(RequestFirstActivity.this, AppGlobals.requestTypeSuggestion);
                fragment.show(getSupportFragmentManager().beginTransaction(), "FullScreenNewRequest");
            }
        });

        newComplaintLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DialogFragment fragment = new NewRequestDialog(RequestFirstActivity.this, AppGlobals.requestTypeComplaint);
                fragment.show(getSupportFragmentManager().beginTransaction(), "FullScreenNewRequest");
            }
        });

        newCustomerRequestLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DialogFragment fragment = new NewRequestDialog(RequestFirstActivity.this, AppGlobals.requestTypeCustomerRequest);
                fragment.show(getSupportFragmentManager().beginTransaction(), "FullScreenNewRequest");
            }
        });

        // Each list entry opens RequestActivity with its request type turned into a string by
        // concatenating it with "" and passed as the "type" extra.
        mySuggestionsLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(RequestFirstActivity.this, RequestActivity.class);
                intent.putExtra("type", "" + AppGlobals.requestTypeSuggestion);
                startActivity(intent);
            }
        });
        myComplaintsLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(RequestFirstActivity.this, RequestActivity.class);
                intent.putExtra("type", "" + AppGlobals.requestTypeComplaint);
                startActivity(intent);
            }
        });
        customerRequestsLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(RequestFirstActivity.this, RequestActivity.class);
                intent.putExtra("type", "" + AppGlobals.requestTypeCustomerRequest);
                startActivity(intent);
            }
        });

        // homeIcon and homeButton do the same thing. Each navigation target here finishes this
        // activity, so it does not stay on the back stack.
        homeIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(RequestFirstActivity.this, HomeActivityNew.class);
                intent.putExtra("name", getString(R.string.home));
                startActivity(intent);
                finish();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(RequestFirstActivity.this, HomeActivityNew.class);
                intent.putExtra("name", getString(R.string.home));
                startActivity(intent);
                finish();
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(RequestFirstActivity.this, Help.class);
                intent.putExtra("name", getString(R.string.help));
                startActivity(intent);
                finish();
            }
        });

        profileButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(RequestFirstActivity.this, UserAccountActivity.class);
                intent.putExtra("name", getString(R.string.profile));
                startActivity(intent);
                finish();
            }
        });

        // When offline, the tap does nothing and shows no message.
        securityButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!NetworkUtils.isNetworkAvailable(RequestFirstActivity.this))
                    return;

                Intent intent = new Intent(RequestFirstActivity.this, Security.class);
                intent.putExtra("name", "Access Keys");
                startActivity(intent);
                finish();
            }
        });

        // An empty pendingRequestsCount leaves the button as the layout set it. "0" hides it, and any other
        // value is shown as its text.
        if (!AppGlobals.pendingRequestsCount.equals("")) {
            if (!AppGlobals.pendingRequestsCount.equals("0")) {
                customerServiceCountButton.setVisibility(View.VISIBLE);
                customerServiceCountButton.setText(AppGlobals.pendingRequestsCount);
            } else {
                customerServiceCountButton.setVisibility(View.GONE);
            }
        }

        // Only the exact string "true" shows the profile tab; any other value hides it.
        if (AppGlobals.showProfileTab.equals("true")) {
            profileButton.setVisibility(View.VISIBLE);
        } else
            profileButton.setVisibility(View.GONE);


    }

    /**
     * Back always opens the home screen and finishes this one, instead of returning to whatever
     * screen was below.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(RequestFirstActivity.this, HomeActivityNew.class);
        intent.putExtra("name", getString(R.string.home));
        startActivity(intent);
        finish();
    }

    /**
     * When offline this returns silently, without a spinner or a message. The id is appended as
     * given and the token URL-encoded. For example, userId 12 and token abc give baseUrl +
     * "GetRequestsCounts?loggedInUserID=12&accessToken=abc".
     */
    public void loadRequestCounts(String userId, String accessToken) {
        if (!NetworkUtils.isNetworkAvailable(this))
            return;

        progressBar.setVisibility(View.VISIBLE);

        // A fresh task is created on each call, because an AsyncTask instance can execute only
        // once.
        RequestCountsTask requestCountsTask = new RequestCountsTask();
        String[] strArr = new String[1];

        StringBuilder sb = new StringBuilder();
        sb.append(AppGlobals.baseUrl).append("GetRequestsCounts?");
        // The id is appended unencoded, while the token below goes through Uri.encode.
        sb.append("loggedInUserID=").append(userId).append("&");
        sb.append("accessToken=").append(Uri.encode(accessToken));

        strArr[0] = sb.toString();
        requestCountsTask.execute(strArr);
    }
}
