/*
 * Runs the last step of sign-up. It shows the phone number passed in the launching Intent, counts
 * down an eight-minute window, and sends the four-character code with the other Intent extras to
 * the RegisterNewUser endpoint through VerifyOtpTask. The shared timerExpired flag links the
 * countdown to the resend label. Only once the timer finishes does a tap open ExpiredDialog, whose
 * resend button restarts the countdown and asks SendOTP for a new code through ResendOtpTask.
 * VerifyOtpTask's reply chooses SuccessDialog, FailDialog or a server-error message, and
 * SuccessDialog resets stored session values before opening LoginActivity on a cleared task.
 */
package com.norvarix.tcs.activity;

import network.NetworkUtils;
import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.LocaleUtils;
import app.session.PrefsStore;
import app.session.WaitingDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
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
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPActivity extends AppCompatActivity {

    public TextView titleText, descriptionText, resendText, timerText;
    public FloatingActionButton submitButton;
    public EditText otpInput;
    public WaitingDialog progressDialog;
    public String mobile, email, password, language, userType, countryCode, userName, name;
    /**
     * Only the countdown's onFinish sets this to true, and the resend label sets it back to false
     * when it opens ExpiredDialog. The resend label reads it to choose between the expired dialog
     * and a wait message.
     */
    public Boolean timerExpired = false;
    public String appVersion = "";
    public ProgressBar progressBar;
    /**
     * Holds the running countdown so onDestroy can cancel it. ExpiredDialog's resend button stores
     * its new timer here too.
     */
    private CountDownTimer countDownTimer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        {
            Context context = getApplicationContext();
            SharedPreferences preferences = context.getSharedPreferences("Language", MODE_PRIVATE);
            String token = AppGlobals.pickedLanguageId;
            preferences = context.getSharedPreferences("id", MODE_PRIVATE);
            preferences = context.getSharedPreferences("access_token", MODE_PRIVATE);
            preferences = context.getSharedPreferences("refresh_token", MODE_PRIVATE);
            preferences = context.getSharedPreferences("name", MODE_PRIVATE);
            preferences = context.getSharedPreferences("mobile", MODE_PRIVATE);
            preferences = context.getSharedPreferences("email", MODE_PRIVATE);
            preferences = context.getSharedPreferences("request_type", MODE_PRIVATE);
            preferences = context.getSharedPreferences("queue", MODE_PRIVATE);
            preferences = context.getSharedPreferences(AppGlobals.rememberPrefName, MODE_PRIVATE);
            preferences = context.getSharedPreferences(AppGlobals.passwordPrefName, MODE_PRIVATE);
            preferences = context.getSharedPreferences(AppGlobals.logNumPrefName, MODE_PRIVATE);
            preferences = context.getSharedPreferences("units", MODE_PRIVATE);
            preferences = context.getSharedPreferences("Delivery_Pref", MODE_PRIVATE);
            preferences = context.getSharedPreferences("Allow_Chat", MODE_PRIVATE);
            preferences = context.getSharedPreferences("MaxFileSize", MODE_PRIVATE);
            preferences = context.getSharedPreferences("RequestId", MODE_PRIVATE);
            preferences = context.getSharedPreferences("paytoken", MODE_PRIVATE);
            preferences = context.getSharedPreferences("payresource", MODE_PRIVATE);
            preferences = context.getSharedPreferences("Language_Pref", MODE_PRIVATE);
            preferences = context.getSharedPreferences("App_Language_Pref", MODE_PRIVATE);
            // The locale code is read from this store, under a key of the same name.
            SharedPreferences languageSP = context.getSharedPreferences("App_Language_Pref_Code", MODE_PRIVATE);
            preferences = context.getSharedPreferences("App_Language_Pref_Id", MODE_PRIVATE);
            preferences = context.getSharedPreferences("User_type_Pref", MODE_PRIVATE);
            preferences = context.getSharedPreferences("name", MODE_PRIVATE);
            preferences = context.getSharedPreferences("User_type_Ar_Pref", MODE_PRIVATE);
            preferences = context.getSharedPreferences("Watchman_Pref", MODE_PRIVATE);
            preferences = context.getSharedPreferences("ProImagePref", MODE_PRIVATE);

            token = AppGlobals.pickedLanguageId;

            //setup language
            String languageCode = "";
            // When the key is absent the code stays empty, and that empty string is what
            // LocaleUtils.setLocale receives.
            if (languageSP != null) {
                languageCode = languageSP.getString("App_Language_Pref_Code", "");
            }
            // Runs before setContentView, so whatever locale LocaleUtils sets is in place when the
            // layout and the getString calls below resolve their strings.
            LocaleUtils.setLocale(OTPActivity.this, languageCode);
        }

        setContentView(R.layout.activity_otp);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The action bar is hidden because the layout supplies its own title text and back image.
        getSupportActionBar().hide();

        // app version code sent with the resend request
        appVersion = String.valueOf(36);

        titleText = (TextView) findViewById(R.id.textView48);
        ImageView backImage = (ImageView) findViewById(R.id.imageView52);
        backImage.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.verify_mobile_number));
        backImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        progressDialog = new WaitingDialog(OTPActivity.this);
        progressDialog.setCancelable(false);

        submitButton = (FloatingActionButton) findViewById(R.id.button32);
        otpInput = (EditText) findViewById(R.id.editText34);
        timerText = (TextView) findViewById(R.id.textView144);
        resendText = (TextView) findViewById(R.id.textView147);
        descriptionText = (TextView) findViewById(R.id.textView148);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        resendText.setClickable(false);

        Intent dataIntent = getIntent();
        String verifyId = dataIntent.getStringExtra("verifyid");
        mobile = dataIntent.getStringExtra("MOB");
        email = dataIntent.getStringExtra("email");
        password = dataIntent.getStringExtra("PASSWORD");
        language = dataIntent.getStringExtra("lang");
        userType = dataIntent.getStringExtra("type");
        countryCode = dataIntent.getStringExtra("countryCode");
        name = dataIntent.getStringExtra("name");
        userName = dataIntent.getStringExtra("userName");

        if (language.equals("1")) {

        }

        // StringBuilder.append writes the word null for a missing MOB extra, so that word would
        // appear in this text.
        descriptionText.setText(new StringBuilder().append("Enter the Verification Code send to ").append(mobile).append(" via SMS").toString());

        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag before the dialog opens means later taps show the wait message
                // until a countdown finishes again.
                if (timerExpired) {
                    resendText.setClickable(true);
                    timerExpired = false;
                    ExpiredDialog expiredDialog = new ExpiredDialog(OTPActivity.this);
                    expiredDialog.setCancelable(false);
                    expiredDialog.show();
                } else {
                    // The remaining time is copied from the label the countdown writes, for
                    // example 03:07, and placed between the please_wait and minutes strings.
                    String remainingTime = timerText.getText().toString();
                    DialogUtils.showMessage(OTPActivity.this, (getString(R.string.please_wait) + " " + remainingTime + " " + getString(R.string.minutes)), getString(R.string.ok));
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp = otpInput.getText().toString();
                // Only a code of exactly four characters is sent. The check looks only at length,
                // not at whether the characters are digits.
                if (otp.length() == 4) {

                    // With no network the handler returns before disabling the button or showing
                    // the progress dialog, so the user can tap again.
                    if (!NetworkUtils.isNetworkAvailable(OTPActivity.this)) {
                        return;
                    }

                    // Disabled to block duplicate submissions. VerifyOtpTask re-enables it on
                    // every outcome other than status 200.
                    submitButton.setEnabled(false);
                    progressDialog.show();

                    VerifyOtpTask newSignupTask = new VerifyOtpTask();
                    // Every value but the password (already encoded by RegisterActivity) goes through
                    // encodeParam, so a null extra is sent as "null".
                    // "language" is sent empty, and "languageID" carries AppGlobals.pickedLanguageId.
                    String url = AppGlobals.baseUrl + "RegisterNewUser?" + "username=" + encodeParam(userName) + "&password=" + password + "&mobile=" + encodeParam(mobile) + "&otp=" + encodeParam(otp) + "&language=&languageID=" + encodeParam(AppGlobals.pickedLanguageId) + "&userType=" + encodeParam(userType) + "&countryCode=" + encodeParam(countryCode) + "&email=" + encodeParam(email) + "&name=" + encodeParam(name) + "&osType=android";
                    // AsyncTask runs doInBackground off the main thread and onPostExecute back on
                    // it, where the dialogs and button are touched.
                    newSignupTask.execute(url);
                } else {
                    //Invalid OTP
                    DialogUtils.showMessage(OTPActivity.this, getString(R.string.valid_otp), getString(R.string.ok));
                }
            }
        });

        //timercode
        countDownTimer = new CountDownTimer(480000, 1000) {

            // About once a second the remaining time is written as mm:ss. For 187500 ms, toMinutes
            // gives 3 and (187500 % 60000) / 1000 gives 7, which shows as 03:07. The 480000 ms
            // window starts near 08:00.
            public void onTick(long millisUntilFinished) {
                timerText.setText(new StringBuilder().append(String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))).append(":").append(String.format("%02d", (int) ((millisUntilFinished % 60000) / 1000))).toString());
            }

            // The last tick can fall at about a second left, so onFinish writes 00:00 itself and
            // opens the resend path.
            public void onFinish() {
                timerExpired = true;
                timerText.setText("00:00");
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops tick callbacks from writing to this activity's views after it is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Posts the registration URL and keeps the reply body in the response field. doInBackground
     * always returns null, so onPostExecute decides from response alone.
     */
    public final class VerifyOtpTask extends AsyncTask<String, Void, String> {

        public String response;

        @Override
        public final String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            try {
                // NetworkUtils.openPost builds the connection. getResponseCode sends the request
                // and blocks until the status line arrives.
                urlConnection = NetworkUtils.openPost(params[0]);
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    response = readStream(OTPActivity.this, urlConnection.getInputStream());
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including after an exception, so the connection is released.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // A null response means a non-200 HTTP status or an exception in doInBackground. Both
            // lead to the server-error branch, which re-enables the button.
            if (response != null) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String statusMessage = jsonObj.optString("StatusMessage");
                    // optInt returns 0 when StatusCode is absent. Codes other than 200 and 400
                    // re-enable the submit button and show the server-error message.
                    int statusCode = jsonObj.optInt("StatusCode");

                    switch (statusCode) {
                        // The button stays disabled here, because SuccessDialog's one button
                        // leaves for LoginActivity.
                        case 200:
                            SuccessDialog successDialog = new SuccessDialog(OTPActivity.this);
                            successDialog.setCancelable(false);
                            successDialog.show();
                            break;
                        // The server's StatusMessage is shown in FailDialog, and the button is
                        // re-enabled so another code can be tried.
                        case 400:
                            submitButton.setEnabled(true);
                            FailDialog failDialog = new FailDialog(OTPActivity.this, statusMessage);
                            failDialog.setCancelable(false);
                            failDialog.show();
                            break;
                        default:
                            submitButton.setEnabled(true);
                            DialogUtils.showMessage(OTPActivity.this, getString(R.string.server_error), getString(R.string.ok));
                            break;
                    }

                } catch (JSONException e) {
                    // A body that is not a JSON object ends here and is handled like a server
                    // error.
                    e.printStackTrace();
                    submitButton.setEnabled(true);
                    DialogUtils.showMessage(OTPActivity.this, getString(R.string.server_error), getString(R.string.ok));
                }
            } else {
                submitButton.setEnabled(true);
                DialogUtils.showMessage(OTPActivity.this, getString(R.string.server_error), getString(R.string.ok));
            }
        }
    }

    /**
     * URL-encodes a value as UTF-8 and turns the plus sign URLEncoder uses for a space into %20,
     * so Ann Lee becomes Ann%20Lee. A literal plus is already %2B by then, so the replace touches
     * only spaces. UTF-8 is always supported, so the catch only wraps the checked exception.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Joins the stream's lines into one string. readLine drops the line breaks, so a multi-line
     * body comes back without them. requireNonNull throws NullPointerException at once if activity
     * is null. If an IOException occurs partway through, the text read so far is returned.
     */
    public static String readStream(OTPActivity activity, InputStream is) {
        Objects.requireNonNull(activity);
        BufferedReader reader = null;
        StringBuffer response = new StringBuffer();
        try {
            // No charset is given, so the reader decodes with the platform default.
            reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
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
     * Same pattern as VerifyOtpTask: the body goes into "response", and a null value means a
     * non-200 reply or an I/O failure.
     */
    public final class ResendOtpTask extends AsyncTask<String, Void, String> {

        public String response;

        @Override
        public final String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            try {
                // This connection is opened directly rather than through NetworkUtils.openPost, so
                // it uses HttpURLConnection's default method, GET.
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    response = readStream(OTPActivity.this, urlConnection.getInputStream());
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
        public final void onPostExecute(String result) {
            super.onPostExecute(result);
            // Hides the progress bar that ExpiredDialog's resend button showed.
            progressBar.setVisibility(View.GONE);
            if (response != null) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String statusMessage = jsonObj.optString("StatusMessage");
                    int statusCode = jsonObj.optInt("StatusCode");

                    // For 200 the server's message is replaced by the local please_wait_for_otp
                    // string, and for 400 the server's StatusMessage is shown. Any other code,
                    // including the 0 that optInt gives when StatusCode is missing, shows no
                    // dialog.
                    switch (statusCode) {
                        case 200:
                            statusMessage = getString(R.string.please_wait_for_otp);
                            DialogUtils.showMessage(OTPActivity.this, statusMessage, getString(R.string.ok));
                            break;
                        case 400:
                            DialogUtils.showMessage(OTPActivity.this, statusMessage, getString(R.string.ok));
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showMessage(OTPActivity.this, getString(R.string.server_error), getString(R.string.ok));
                }
            } else {
                DialogUtils.showMessage(OTPActivity.this, getString(R.string.server_error), getString(R.string.ok));
            }
        }
    }

    /**
     * Opened once the countdown has run out. Yes closes this screen, no opens LoginActivity on a
     * cleared task, and resend restarts the countdown and asks for a new code.
     */
    public final class ExpiredDialog extends Dialog {

        public Button yesButton, noButton, resendButton;

        public ExpiredDialog(@NonNull Context context) {
            super(context);
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature must come before setContentView, because Android throws if a
            // window feature is requested after content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_otp);

            yesButton = findViewById(R.id.btn_yes);
            noButton = findViewById(R.id.btn_no);
            resendButton = findViewById(R.id.button33);

            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Dialog has no finish method, so this call finishes the enclosing
                    // OTPActivity.
                    finish();
                }
            });
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    // NEW_TASK together with CLEAR_TASK empties the back stack, so Back cannot
                    // return to this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            });
            resendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The countdown restarts before the network check, so the eight-minute wait
                    // runs again whether or not a request goes out. The new timer is stored in
                    // countDownTimer, so onDestroy cancels it.
                    dismiss();

                    //timer code
                    countDownTimer = new CountDownTimer(480000, 1000) {

                        public void onTick(long millisUntilFinished) {
                            timerText.setText(new StringBuilder().append(String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))).append(":").append(String.format("%02d", (int) ((millisUntilFinished % 60000) / 1000))).toString());
                        }

                        public void onFinish() {
                            timerExpired = true;
                            timerText.setText("00:00");
                        }
                    }.start();

                    if (!NetworkUtils.isNetworkAvailable(OTPActivity.this)) {
                        return;
                    }

                    progressBar.setVisibility(View.VISIBLE);

                    ResendOtpTask resendOtpTask = new ResendOtpTask();
                    // Asks SendOTP for a registration code, sending appVersion as currentVersion
                    // along with the encoded user name and user type.
                    String url = AppGlobals.baseUrl + "SendOTP?" + "username=" + encodeParam(userName) + "&type=registration&osType=android&currentVersion=" + encodeParam(appVersion) + "&userType=" + encodeParam(userType);
                    resendOtpTask.execute(url);
                }
            });

        }
    }

    /**
     * Shows the server's StatusMessage after a 400 reply. Close just dismisses it, and the submit
     * button is already re-enabled. The second button opens LoginActivity on a cleared task.
     */
    public final class FailDialog extends Dialog {

        public Button closeButton, loginButton;
        public String message = "";

        public FailDialog(@NonNull Context context, String statusMessage) {
            super(context);
            // Kept until onCreate, because the message TextView exists only after setContentView.
            this.message = statusMessage;
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_fail_otp);

            closeButton = (Button) findViewById(R.id.btn_no);
            loginButton = (Button) findViewById(R.id.btn_no2);
            TextView messageText = findViewById(R.id.txt_dia);
            messageText.setText(message);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Confirms registration. Its one button resets stored session values and opens LoginActivity
     * on a cleared task.
     */
    public final class SuccessDialog extends Dialog {
        public Button okButton;

        public SuccessDialog(Context context) {
            super(context);
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_success_documents);

            okButton = (Button) findViewById(R.id.btn_yes);
            TextView messageText = findViewById(R.id.txt_dia);
            messageText.setText(getString(R.string.success_register));

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before the login screen opens, the remember flag is stored as 0, and the
                    // stored password, log number, user types, id and both tokens are emptied, so
                    // no earlier session carries over.
                    PrefsStore prefsStore = new PrefsStore(getApplicationContext());
                    prefsStore.saveRemember(AppGlobals.rememberPrefName, "0");
                    prefsStore.savePassword(AppGlobals.passwordPrefName, "");
                    prefsStore.saveLogNum(AppGlobals.logNumPrefName, "");
                    String token = AppGlobals.pickedLanguageId;
                    prefsStore.setUserTypeAr("");
                    prefsStore.setUserType("");
                    prefsStore.setId("");
                    prefsStore.setAccessToken("");
                    prefsStore.setRefreshToken("");

                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    // Finishes the enclosing OTPActivity, since Dialog itself has no finish
                    // method.
                    finish();
                }
            });
        }
    }
}
