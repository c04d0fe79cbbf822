/*
 * Lets a user finish a password reset by entering a four-digit code sent by SMS and a new password
 * typed twice. onCreate wires the views, reads the mobile number and user type from the launching
 * intent, and starts an eight-minute countdown that gates the resend link. Once the countdown runs
 * out, the link opens OtpDialog, whose resend button restarts the countdown and runs SendOtpTask.
 * The submit button validates input and runs ResetPasswordTask; on success it opens SuccessDialog,
 * which clears stored login data and returns to LoginActivity. Both tasks read bodies through
 * readStream and share progressDialog.
 */
package com.norvarix.tcs.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PasswordVisibility;
import app.session.PrefsStore;
import app.session.WaitingDialog;

import network.NetworkUtils;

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

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends AppCompatActivity {
    public TextView titleText;
    public TextView timerText;
    public TextView resendText;
    public TextView messageText;
    /**
     * Set by the countdown's onFinish and cleared when the resend dialog opens; the resend link
     * offers a new code only while this is true.
     */
    public Boolean timerFinished = false;
    public EditText confirmPasswordEdit;
    public EditText newPasswordEdit;
    public EditText otpEdit;
    public FloatingActionButton submitButton;
    /**
     * Holds the URL-encoded form of the new password after submit is tapped, and is pasted
     * directly into the reset request's query string.
     */
    public String password;
    public String confirmPassword;
    /**
     * Mobile number from the "MOB" intent extra; it is shown in the message and sent as username
     * in both requests.
     */
    public String mobile;
    /**
     * Made non-cancelable so it can't be dismissed while a request runs; each task's onPostExecute
     * dismisses it.
     */
    public WaitingDialog progressDialog;
    /**
     * Overwritten in onCreate by the "type" intent extra and forwarded as userType to SendOTP.
     */
    public String userType = "";
    public String appVersion = "";
    public ImageView showHidePasswordIcon;
    public ImageView showHideConfirmIcon;
    /**
     * Holds the most recently started countdown so onDestroy can cancel it; a resend replaces this
     * reference with the new timer.
     */
    private CountDownTimer countDownTimer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reset_password);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom);
        // The action bar is configured and then hidden, so the screen's title and back image come
        // from views in the layout, found just below.
        getSupportActionBar().hide();
        titleText = (TextView) findViewById(R.id.textView48);
        ImageView menuImage = (ImageView) findViewById(R.id.imageView52);
        menuImage.setVisibility(View.VISIBLE);
        titleText.setText(R.string.reset_password);
        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressDialog = new WaitingDialog(this);
        progressDialog.setCancelable(false);
        submitButton = (FloatingActionButton) findViewById(R.id.button32);
        newPasswordEdit = (EditText) findViewById(R.id.editText16);
        confirmPasswordEdit = (EditText) findViewById(R.id.confirm_password_edit);
        otpEdit = (EditText) findViewById(R.id.editText34);
        timerText = (TextView) findViewById(R.id.textView144);
        resendText = (TextView) findViewById(R.id.textView147);
        messageText = (TextView) findViewById(R.id.textView148);
        showHidePasswordIcon = (ImageView) findViewById(R.id.showHidePasswordResetPassword);
        showHideConfirmIcon = (ImageView) findViewById(R.id.showHideConfirmPasswordReset);
        resendText.setClickable(false);
        // Sent as currentVersion in the SendOTP request.
        appVersion = String.valueOf(36);
        Intent intent = getIntent();
        mobile = intent.getStringExtra("MOB");
        userType = intent.getStringExtra("type");
        PasswordVisibility.bindPasswordToggle(newPasswordEdit, showHidePasswordIcon);
        PasswordVisibility.bindPasswordToggle(confirmPasswordEdit, showHideConfirmIcon);
        messageText.setText(getString(R.string.we_send_verification_code) + " " + this.mobile + " " + getString(R.string.via_sms));
        resendText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // While the countdown runs, tapping resend only shows the current timerText value,
                // such as 05:12, between the wait and minutes strings.
                if (timerFinished)
                {
                    resendText.setClickable(true);
                    // Cleared so the resend path can't be taken again until a new countdown
                    // reaches onFinish.
                    timerFinished = false;
                    Dialog dialog = new OtpDialog(ResetPasswordActivity.this);
                    dialog.setCancelable(false);
                    dialog.show();
                }
                else
                {
                    String time = timerText.getText().toString();
                    String message = getString(R.string.please_wait)+" "+time+" "+getString(R.string.minutes);
                    DialogUtils.showMessage(ResetPasswordActivity.this,message,"OK");
                }

            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String otp = otpEdit.getText().toString();
                password = newPasswordEdit.getText().toString();
                confirmPassword = confirmPasswordEdit.getText().toString();
                try {
                    // Encoding happens before the checks, so the empty and match tests compare
                    // encoded strings; for example, "my pass" becomes "my+pass". The length test
                    // below uses the raw text instead.
                    password = URLEncoder.encode(password, "UTF-8");
                    // Encoded the same way so both passwords compare equal
                    confirmPassword = URLEncoder.encode(confirmPassword, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // If encoding fails, the raw text is kept and validation continues with it.
                    e.printStackTrace();
                }
                // Checks run in this order and stop at the first failure, each with its own
                // message: empty new password, empty confirmation, raw new password of seven
                // characters or fewer, encoded passwords differing, and a code that is not exactly
                // four characters.
                if (password.equals(""))
                    DialogUtils.showSimpleMessage(ResetPasswordActivity.this,getString(R.string.please_enter_new_password));
                else if (confirmPassword.equals(""))
                    DialogUtils.showSimpleMessage(ResetPasswordActivity.this,getString(R.string.please_enter_confirm_password));
                else if (newPasswordEdit.getText().toString().length() <= 7)
                    DialogUtils.showSimpleMessage(ResetPasswordActivity.this,getString(R.string.password_must_be_more_than));
                else if (!password.equals(confirmPassword))
                    DialogUtils.showSimpleMessage(ResetPasswordActivity.this,getString(R.string.password_not_matching));
                else if (otp.length() != 4)
                    DialogUtils.showMessage(ResetPasswordActivity.this,getString(R.string.valid_otp),"OK");
                else {
                    // Without a network, no progress dialog appears and no request is sent; the
                    // user can tap submit again.
                    if (!NetworkUtils.isNetworkAvailable(ResetPasswordActivity.this)) {
                        return;
                    }
                    // Shown before the task starts and dismissed in
                    // ResetPasswordTask.onPostExecute on every outcome.
                    progressDialog.show();
                    // All three values go in the query string; password is already URL-encoded,
                    // while mobile and otp are appended as typed.
                    new ResetPasswordTask()
                            .execute(AppGlobals.baseUrl+"ResetUserPassword?"+"&password=" + password + "&username=" + mobile + "&otp=" + otp);
                }
            }
        });

        // 480000 ms in total with a tick every 1000 ms, so the display starts near 08:00 and
        // counts down to 00:00.
        countDownTimer = new CountDownTimer(480000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Splits the time into whole minutes and leftover seconds. With 125000 ms left,
                // 125000 / 60000 = 2 gives "02" and 125000 % 60000 / 1000 = 5 gives "05", shown as
                // "02:05".
                String m = String.format("%02d", millisUntilFinished / 60000);
                int s = (int) (millisUntilFinished % 60000 / 1000);
                timerText.setText(m + ":" + String.format("%02d", s));
            }
            public void onFinish() {
                // Only after this does the resend link open OtpDialog instead of the wait message.
                timerFinished = true;
                timerText.setText("00:00");
            }
        }.start();
    }
    /**
     * Shown once the countdown has expired, offering to leave the screen, go back to login, or
     * request a fresh code. Dialog has no finish or startActivity, so those calls inside it act on
     * the enclosing activity.
     */
    public final class OtpDialog extends Dialog {
        public Button resendOtpButton;
        public Button noButton;
        public Button yesButton;

        public OtpDialog(Context context) {
            super(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_otp);
            this.yesButton = (Button) findViewById(R.id.btn_yes);
            this.noButton = (Button) findViewById(R.id.btn_no);
            this.resendOtpButton = (Button) findViewById(R.id.button33);
            this.yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Closes the reset screen itself, returning to whatever activity launched it.
                    finish();
                }
            });
            this.noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    // CLEAR_TASK with NEW_TASK removes every activity in the current task, so
                    // LoginActivity becomes the only one and back does not return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            this.resendOtpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    //timer start
                    countDownTimer = new CountDownTimer(480000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            String m = String.format("%02d", millisUntilFinished / 60000);
                            int s = (int) (millisUntilFinished % 60000 / 1000);
                            timerText.setText(m + ":" + String.format("%02d", s));
                        }

                        public void onFinish() {
                            timerFinished = true;
                            timerText.setText("00:00");
                        }
                    }.start();
                    //timer end
                    if (!NetworkUtils.isNetworkAvailable(ResetPasswordActivity.this)) {
                        return;
                    }
                    progressDialog.show();
                    // Sent as a plain GET through URL.openConnection; type=passwordreset and
                    // osType=android are fixed, and the rest comes from the intent extras and
                    // appVersion.
                    new SendOtpTask()
                            .execute(AppGlobals.baseUrl+"SendOTP?"
                                    + "username=" + mobile + "&type=passwordreset&osType=android&currentVersion=" + appVersion + "&userType=" + userType);
                }
            });
        }
    }
    /**
     * Shown after a StatusCode 200 from the reset request and made non-cancelable, so the OK
     * button is the only way on.
     */
    public final class SuccessDialog extends Dialog {
        public Button okButton;

        public SuccessDialog(Context context) {
            super(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_success_documents);
            this.okButton = (Button) findViewById(R.id.btn_yes);
            TextView messageText =(TextView) findViewById(R.id.txt_dia);
            messageText.setText(R.string.passsword_changed_successfully);
            this.okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the stored id, tokens, name, email, saved password, log number and
                    // user types, and sets remember to "0", so the user must log in again with the
                    // new password.
                    PrefsStore dataStore = new PrefsStore(getApplicationContext());
                    String sessionToken = AppGlobals.pickedLanguageId;
                    dataStore.setId("");
                    dataStore.setAccessToken("");
                    dataStore.setRefreshToken("");
                    dataStore.setName("");
                    dataStore.setEmail("");
                    dataStore.saveRemember(AppGlobals.rememberPrefName, "0");
                    dataStore.savePassword(AppGlobals.passwordPrefName, "");
                    dataStore.saveLogNum(AppGlobals.logNumPrefName, "");
                    dataStore.setUserTypeAr("");
                    dataStore.setUserType("");
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // Finishes the activity behind the dialog, not the dialog itself.
                    finish();
                }
            });
        }
    }
    @Override
    protected void onDestroy() {
        // Stops pending ticks so they don't keep updating timerText after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's back arrow closes the screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Asks the server to send a new code. doInBackground stores the body in responseBody, and
     * onPostExecute turns it into a message on the main thread.
     */
    public final class SendOtpTask extends AsyncTask {
        public String responseBody;

        public Object doInBackground(Object[] params) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL((String) params[0]).openConnection();
                // Only an HTTP 200 body is read; any other status leaves responseBody null, which
                // onPostExecute reports as a server error.
                if (connection.getResponseCode() == 200) {
                    this.responseBody = ResetPasswordActivity.this.readStream( ResetPasswordActivity.this,connection.getInputStream());
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // The result travels in responseBody, not in the return value, so null is returned on
            // every path.
            return null;
        }

        public void onPostExecute(Object result) {
            super.onPostExecute((String) result);
            progressDialog.dismiss();
            String statusMessage;
            // StatusCode 200 confirms the code is on its way, and 400 shows the server's own
            // StatusMessage. Any other code, including 0 when the field is missing, returns with
            // no message, while a null body or unparsable JSON falls through to the server error
            // message.
            if (this.responseBody != null) {
                try {
                    JSONObject jsonObject = new JSONObject(this.responseBody);
                    statusMessage = jsonObject.optString("StatusMessage");
                    switch (jsonObject.optInt("StatusCode")) {
                        case 200:
                            DialogUtils.showMessage(ResetPasswordActivity.this,getString(R.string.please_wait_for_otp),"OK");
                            return;
                        case 400:
                            DialogUtils.showMessage(ResetPasswordActivity.this,statusMessage,"OK");
                            return;
                        default:
                            return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            DialogUtils.showMessage(ResetPasswordActivity.this,getString(R.string.server_error),"OK");
        }
    }
    public final class ResetPasswordTask extends AsyncTask {
        public String responseBody;

        public Object doInBackground(Object[] params) {
            HttpURLConnection connection = null;
            try {
                // The connection comes from NetworkUtils.openPost with the full URL, parameters
                // included.
                connection = NetworkUtils.openPost((String) params[0]);
                if (connection.getResponseCode() == 200) {
                    this.responseBody = ResetPasswordActivity.this.readStream(ResetPasswordActivity.this,connection.getInputStream());
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        public void onPostExecute(Object result) {
            super.onPostExecute((String) result);
            progressDialog.dismiss();
            // StatusCode 200 opens SuccessDialog and 400 shows StatusMessage. Unlike SendOtpTask,
            // any other code breaks out and shows the server error, as do a null body and invalid
            // JSON.
            if (this.responseBody != null) {
                try {
                    JSONObject jsonObject = new JSONObject(this.responseBody);
                    String statusMessage = jsonObject.optString("StatusMessage");
                    switch (jsonObject.optInt("StatusCode")) {
                        case 200:
                            Dialog dialog = new SuccessDialog(ResetPasswordActivity.this);
                            dialog.setCancelable(false);
                            dialog.show();
                            return;
                        case 400:
                            DialogUtils.showMessage(ResetPasswordActivity.this,statusMessage,"OK");
                            return;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            DialogUtils.showMessage(ResetPasswordActivity.this,getString(R.string.server_error),"OK");
        }
    }
    /**
     * Reads the stream line by line and joins the lines with no separator, so a body of "a\nb"
     * becomes "ab"; bytes are decoded with InputStreamReader's default charset. On a read error it
     * returns whatever was read before the error, and closing the reader also closes the stream.
     */
    public static String readStream(ResetPasswordActivity resetPasswordActivity,InputStream is) {
        StringBuffer sb = new StringBuffer();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(is));
            while (true) {
                String read = bufferedReader.readLine();
                if (read == null) {
                    break;
                }
                sb.append(read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return sb.toString();
    }
}
