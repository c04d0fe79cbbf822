/*
 * Lets a user ask the server for a password-change OTP by entering a username and choosing a role,
 * then hands both to ResetPasswordActivity. onCreate wires the views, and the send button stores
 * the typed username, shows progressDialog and runs SendOtpTask with a GET URL. SendOtpTask
 * fetches the body off the main thread into its response field. Its onPostExecute dismisses the
 * dialog and branches on the JSON StatusCode: 200 moves on with username and role, 400 shows the
 * server's message, and 426 opens VersionDialog. The username and role fields are shared state
 * that onPostExecute reads, so it sends whatever they hold when the reply arrives.
 */
package com.norvarix.tcs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import network.NetworkUtils;

import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.WaitingDialog;

import com.norvarix.tcs.activity.LoginActivity;
import com.norvarix.tcs.activity.ResetPasswordActivity;
import com.weiwangcn.betterspinner.library.BetterSpinner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordFirst extends AppCompatActivity {

    public TextView backText;

    public EditText usernameInput;

    public Button sendOtpButton;

    public BetterSpinner roleSpinner;
    /**
     * Spinner labels as localized strings; the item listener indexes into this array, so its order
     * must match the adapter built from it.
     */
    public String[] roles;
    /**
     * Created once in onCreate, shown before each SendOtpTask run, and dismissed in onPostExecute
     * and onDestroy.
     */
    public WaitingDialog progressDialog;
    /**
     * Set from the input box on each send click and later passed as the MOB extra; role stays
     * empty until a spinner item is picked, so the type extra can be an empty string.
     */
    public String username = "";
    public String role = "";

    /**
     * Sent as currentVersion in the OTP query, and a 426 reply opens VersionDialog; packageName
     * builds the store URIs in that dialog.
     */
    public String appVersion = "";
    public String packageName = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so these calls
        // come first.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_reset_password_first);
        backText = findViewById(R.id.txt_back);
        usernameInput = findViewById(R.id.editText22);
        sendOtpButton = findViewById(R.id.bt_send_otp);
        ProgressBar progBar = findViewById(R.id.progressBar);
        roleSpinner = findViewById(R.id.spinnerUnit2);
        ImageView imag = findViewById(R.id.flag);

        // Opens the app's preference files; the results are not used here.
        Context app_context = getApplicationContext();
        app_context.getSharedPreferences("Language", 0);
        String language = AppGlobals.pickedLanguageId;
        app_context.getSharedPreferences("id", 0);
        app_context.getSharedPreferences("access_token", 0);
        app_context.getSharedPreferences("refresh_token", 0);
        app_context.getSharedPreferences("name", 0);
        app_context.getSharedPreferences("mobile", 0);
        app_context.getSharedPreferences("email", 0);
        app_context.getSharedPreferences("request_type", 0);
        app_context.getSharedPreferences("queue", 0);
        app_context.getSharedPreferences(AppGlobals.rememberPrefName, 0);
        app_context.getSharedPreferences(AppGlobals.passwordPrefName, 0);
        app_context.getSharedPreferences(AppGlobals.logNumPrefName, 0);
        app_context.getSharedPreferences("units", 0);
        app_context.getSharedPreferences("Delivery_Pref", 0);
        app_context.getSharedPreferences("Allow_Chat", 0);
        app_context.getSharedPreferences("MaxFileSize", 0);
        app_context.getSharedPreferences("RequestId", 0);
        app_context.getSharedPreferences("paytoken", 0);
        app_context.getSharedPreferences("payresource", 0);
        app_context.getSharedPreferences("Language_Pref", 0);
        app_context.getSharedPreferences("App_Language_Pref", 0);
        app_context.getSharedPreferences("App_Language_Pref_Code", 0);
        app_context.getSharedPreferences("App_Language_Pref_Id", 0);
        app_context.getSharedPreferences("User_type_Pref", 0);
        app_context.getSharedPreferences("name", 0);
        app_context.getSharedPreferences("User_type_Ar_Pref", 0);
        app_context.getSharedPreferences("Watchman_Pref", 0);
        app_context.getSharedPreferences("ProImagePref", 0);

        progressDialog = new WaitingDialog(this);
        progressDialog.setCancelable(false);

        roles = new String[]{getString(R.string.Landlord), getString(R.string.Broker), getString(R.string.Employee)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, roles);
        roleSpinner.setAdapter(adapter);

        appVersion = String.valueOf(36);
        packageName = "com.norvarix.tcs";

        roleSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Position 0 stores the fixed word "Landlord", while positions 1 and 2 store the
                // localized label from roles, so the type extra for Broker or Employee follows the
                // device language.
                switch (position) {
                    case 0:
                        role = "Landlord";
                        break;
                    default:
                        role = roles[position];
                        break;
                }

            }
        });

        backText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent contactIntent = new Intent(getApplicationContext(), LoginActivity.class);
                // NEW_TASK with CLEAR_TASK drops every activity in the current task, so
                // LoginActivity becomes the only screen and Back cannot return here.
                contactIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(contactIntent);
                finish();
                // Called right after finish so the slide animation replaces the default exit
                // transition.
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        });

        sendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                username = usernameInput.getText().toString();
                // Only non-empty text is sent, and whitespace-only input such as "  " still passes
                // this check; empty input shows a non-cancelable message instead.
                if (username.length() > 0) {
                    // With no network the click ends here, before the progress dialog is shown, so
                    // no dialog is left waiting for a task that never runs.
                    if ( !NetworkUtils.isNetworkAvailable( ResetPasswordFirst.this ) ) {
                        return;
                    }
                    progressDialog.show();
                    // Uri.encode escapes reserved characters so the username cannot break the
                    // query; for example "ali@x&y" becomes "ali%40x%26y".
                    new SendOtpTask().execute(AppGlobals.baseUrl + "SendOTPPasswordChange?" + "username=" + Uri.encode(username) + "&osType=android&currentVersion=" + appVersion);
                } else {
                    DialogUtils.MessageDialog dialogi = new DialogUtils.MessageDialog(ResetPasswordFirst.this, getString(R.string.please_enter_username), "");
                    dialogi.setCancelable(false);
                    dialogi.show();
                }

            }
        });




    }

    /**
     * Reads every line and joins them with no separator, so a body of "{" and "\"a\":1}" on two
     * lines becomes "{\"a\":1}", which JSONObject still parses. An IOException mid-read is
     * printed, and the text read before it is returned. The reader is closed in finally either
     * way. The activity argument is only checked for null.
     */
    public static String readStream(ResetPasswordFirst tgrct, InputStream in) {
        Objects.requireNonNull(tgrct);
        BufferedReader reader = null;
        StringBuffer response = new StringBuffer();
        try {
            reader = new BufferedReader(new InputStreamReader(in));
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
     * Runs the GET in doInBackground and handles the reply on the main thread in onPostExecute;
     * the body travels between them in the response field, not in the task's result value.
     */
    public final class SendOtpTask extends AsyncTask<String, String, String> {

        /**
         * Stays null unless the server answered HTTP 200 and the body was read; null makes
         * onPostExecute show the server error message.
         */
        public String response;

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                // getResponseCode sends the request; any other status, such as 404 or 500, leaves
                // response null.
                int responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    response = readStream(ResetPasswordFirst.this, urlConnection.getInputStream());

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
            // Always null; onPostExecute ignores its argument and reads the response field.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed first so the dialog closes on every path, including parse failures.
            progressDialog.dismiss();
            if (response != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    String statusMessage = jsonObject.optString("StatusMessage");
                    int statusCode = jsonObject.optInt("StatusCode");
                    // A code other than 200, 400 or 426 matches no case and reaches the return
                    // with no message shown. A missing StatusCode, which optInt turns into 0, does
                    // the same.
                    switch (statusCode) {
                        case 200: {
                            Intent intent = new Intent(getApplicationContext(), ResetPasswordActivity.class);
                            intent.putExtra("MOB", username);
                            intent.putExtra("type", role);
                            startActivity(intent);
                            break;
                        }
                        case 400: {
                            DialogUtils.showMessage(ResetPasswordFirst.this, statusMessage, "OK");
                            break;
                        }
                        case 426: {
                            VersionDialog dialogi = new VersionDialog(ResetPasswordFirst.this);
                            dialogi.setCancelable(false);
                            dialogi.show();
                            break;
                        }
                    }
                    // Returning here skips the server error message; this line is reached only
                    // when the body parsed as JSON.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached when response is null or is not valid JSON.
            DialogUtils.showMessage(ResetPasswordFirst.this, getString(R.string.server_error), "");
        }
    }


    /**
     * Update prompt shown for status 426; its button closes the dialog and opens this package's
     * store page.
     */
    public final class VersionDialog extends Dialog {
        public VersionDialog( Context context ) {
            super(context);
        }
        @Override
        public void onCreate( Bundle savedInstanceState ) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView( R.layout.dialog_version);
            Button updateButton = findViewById( R.id.button15 );
            updateButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dismiss();
                    try {
                        // The market scheme needs an installed store app to handle it; when none
                        // exists, the ActivityNotFoundException falls back to the web store page.
                        // startActivity here is the enclosing activity's method.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                }
            });
        }
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving its activity when the screen
        // closes mid-request.
        if (progressDialog != null) progressDialog.dismiss();
    }
}
