/*
 * Runs the account-deletion screen, where the user enters an OTP while an eight-minute countdown
 * runs. Pressing the delete button starts DeleteProfileTask, which sends the stored access token
 * and the OTP to the DeleteProfile endpoint on a background thread and keeps the reply in
 * deleteResponse. Back on the main thread, the reply's StatusCode decides the next step: 200, or
 * 401 while the network is up, starts LogoutTask, and 400 shows the server's message. LogoutTask
 * calls Logout, clears the stored id and tokens, and restarts the app at LoginActivity in a fresh
 * task. The tasks share state through the activity's fields, chiefly accessToken, deleteResponse
 * and session.
 */
package com.norvarix.tcs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.HttpHelper;
import app.session.PrefsStore;
import app.ui.ViewInflater;

import network.NetworkUtils;

import com.mrtyvz.archedimageprogress.ArchedImageProgressBar;
import com.norvarix.tcs.activity.LoginActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAccount extends AppCompatActivity {
    public static final int DEFAULT_CODE = 0;
    public TextView titleText;
    public EditText otpInput;
    public TextView timerText;
    public ProgressBar progressBar;
    public LoadingDialog loadingDialog;
    public PrefsStore session;
    public AppCompatButton deleteButton;
    public ImageView backButton;
    /**
     * Filled from the session at the start of each delete request and reused to build the Logout
     * URL once the delete reply arrives.
     */
    public String accessToken = "";
    /**
     * Written on the background thread and read in onPostExecute; if the fetch throws, it keeps
     * whatever value it held before.
     */
    public String deleteResponse = "";
    /**
     * Held in a field so onDestroy can cancel it.
     */
    private CountDownTimer timer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom);
        // The custom action bar is set up and then hidden, so titleText and backButton in the
        // layout serve as the header.
        getSupportActionBar().hide();

        deleteButton = findViewById(R.id.button32);
        titleText = findViewById(R.id.textView48);
        backButton = findViewById(R.id.imageView52);
        otpInput = findViewById(R.id.editText34);
        timerText = findViewById(R.id.textView144);
        TextView timerInfoText = findViewById(R.id.textView148);
        progressBar = findViewById(R.id.progressBar);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorBlack));
        session = new PrefsStore(this);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(true);
        backButton.setVisibility(View.VISIBLE);
        titleText.setText(R.string.delete_my_acount);
        titleText.setTextColor(getResources().getColor(R.color.login_font));
        backButton.setOnClickListener(v -> finish());
        new ProcessDialog(this).setCancelable(false);
        // A new task is built on each click because an AsyncTask instance can be executed only
        // once.
        deleteButton.setOnClickListener((v) -> new DeleteAccount.DeleteProfileTask().execute());

        // Eight-minute countdown shown as mm:ss
        timer = new CountDownTimer(480000L, 1000L) {
            @Override
            public final void onTick(long millisUntilFinished) {
                // Example: with 125000 ms left, minutes is 125000/1000/60 = 2, giving "02", and
                // seconds is 125000 % 60000 / 1000 = 5, giving "05", so the text is built from
                // "02", ":" and "05".
                String minutes = String.format("%02d", millisUntilFinished / 1000L / 60L);
                int seconds = (int) (millisUntilFinished % 60000L / 1000L);
                timerText.setText(ViewInflater.withSeparator(minutes, ":").append(String.format("%02d", seconds)).toString());
            }

            @Override
            public final void onFinish() {
                // Set explicitly because the last onTick can arrive with time still left. Reaching
                // zero only changes this text; the delete button stays active.
                timerText.setText("00:00");
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks from writing to the views of a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    // Reads the whole stream into one string, dropping line breaks
    public static String readStream(DeleteAccount activity, InputStream is) {
        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(is));

            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }

        return sb.toString();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home-as-up item closes the screen, the same as the back image.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public final class DeleteProfileTask extends AsyncTask<Void, Void, Void> {
        @Override
        public final Void doInBackground(Void... params) {
            try {
                String sessionToken = AppGlobals.pickedLanguageId;
                session.getId();
                accessToken = session.getAccessToken();
                // The token goes through Uri.encode. The OTP text is appended as typed.
                String requestUrl = AppGlobals.baseUrl + "DeleteProfile?&accessToken=" + Uri.encode(accessToken) + "&otp=" + otpInput.getText().toString();
                deleteResponse = HttpHelper.fetchBody(requestUrl);
            } catch (IOException e) {
                // On an IOException the method still returns normally, so onPostExecute judges
                // whatever deleteResponse holds.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            // Shown before the request and dismissed first in onPostExecute. It was made
            // cancelable in onCreate, so the user can close it while the request continues.
            loadingDialog.show();
        }

        @Override
        public final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loadingDialog.dismiss();
            String statusMessage;
            int statusCode;
            // A reply that is null or not JSON leads to the server_error dialog. A JSON reply
            // without StatusCode yields 0 from optInt, and like any code other than 200, 401 or
            // 400 it changes nothing on screen.
            if (deleteResponse != null) {
                try {
                    JSONObject jsonObject = new JSONObject(deleteResponse);
                    statusMessage = jsonObject.optString("StatusMessage");
                    statusCode = jsonObject.optInt("StatusCode");
                    switch (statusCode) {
                        case 200:
                            new LogoutTask().execute(AppGlobals.baseUrl + "Logout?loggedInUserID=" + session.getId() + "&accessToken=" + Uri.encode(accessToken));
                            break;
                        case 401:
                            // On 401 the logout runs only when the network is reachable; otherwise
                            // the screen stays as it is.
                            if (NetworkUtils.isNetworkAvailable(DeleteAccount.this)) {
                                new LogoutTask().execute(AppGlobals.baseUrl + "Logout?loggedInUserID=" + session.getId() + "&accessToken=" + Uri.encode(accessToken));
                            }
                            break;
                        case 400:
                            DialogUtils.showMessage(DeleteAccount.this, statusMessage, "OK");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showMessage(DeleteAccount.this, getString(R.string.server_error), "");
                }
            } else {
                DialogUtils.showMessage(DeleteAccount.this, getString(R.string.server_error), "");
            }

        }
    }

    public final class LogoutTask extends AsyncTask<String, Void, String> {
        /**
         * Set only when the Logout request answers HTTP 200; otherwise it stays null and
         * onPostExecute shows the server_error dialog.
         */
        public String logoutResponse;

        @Override
        public final String doInBackground(String... params) {
            HttpURLConnection httpUrlConnection = null;
            try {
                URL url = new URL(params[0]);
                httpUrlConnection = (HttpURLConnection) url.openConnection();
                // getResponseCode sends the request, a GET by default, and waits for the status.
                if (httpUrlConnection.getResponseCode() == 200) {
                    logoutResponse = readStream(DeleteAccount.this, httpUrlConnection.getInputStream());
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

            // The body travels to onPostExecute through logoutResponse, not through this return
            // value.
            return null;
        }

        @Override
        public final void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar.setVisibility(View.GONE);
            // The local session is cleared whether or not the Logout call succeeded.
            session.setId("");
            session.setAccessToken("");
            session.setRefreshToken("");
            String rememberValue = session.getRememberValue(AppGlobals.rememberPrefName);
            // Only when the remember setting is "0" are the saved password and log number wiped as
            // well; any other value keeps them.
            if (rememberValue.equals("0")) {
                session.savePassword(AppGlobals.passwordPrefName, "");
                session.saveLogNum(AppGlobals.logNumPrefName, "");
            }

            Intent loginIntent = new Intent(DeleteAccount.this, LoginActivity.class);
            // NEW_TASK with CLEAR_TASK drops this activity and its back stack, so Back from the
            // login screen cannot return here.
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(loginIntent);
            if (logoutResponse != null) {
                try {
                    JSONObject jsonObject = new JSONObject(logoutResponse);
                    String statusMessage = jsonObject.optString("StatusMessage");
                    int statusCode = jsonObject.optInt("StatusCode");
                    // 200 needs no further action. 400 shows the server's message, and other codes
                    // are ignored.
                    switch (statusCode) {
                        case 200:
                            break;
                        case 400:
                            DialogUtils.showSimpleMessage(DeleteAccount.this, statusMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showMessage(DeleteAccount.this, getString(R.string.server_error), "OK");
                }
            } else {
                DialogUtils.showMessage(DeleteAccount.this, getString(R.string.server_error), "OK");
            }
        }
    }

    /**
     * A titleless dialog showing the process_registration text. Its content is built in onCreate,
     * which runs the first time the dialog is shown.
     */
    public final class ProcessDialog extends Dialog {
        public ProcessDialog(Context context) {
            super(context);
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_loader_request);
            TextView processText = findViewById(R.id.textView5);
            processText.setText(R.string.process_registration);
        }
    }

    /**
     * A titleless dialog with an arched spinner around the app logo, shown by DeleteProfileTask
     * while the delete request runs. Its setup in onCreate runs the first time it is shown.
     */
    public final class LoadingDialog extends Dialog {
        public LoadingDialog(Context context) {
            super(context);
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_please_waiting);
            ArchedImageProgressBar archedImageProgressBar = findViewById(R.id.progressBar9);
            // The logo bitmap is decoded from resources when the dialog builds its content and
            // handed to the spinner as its centre image.
            Bitmap logoImage = BitmapFactory.decodeResource(DeleteAccount.this.getResources(), R.drawable.loader_logo_alt);
            archedImageProgressBar.setImage(logoImage);
            archedImageProgressBar.setCircleSize(24.0F);
            archedImageProgressBar.setArchSize(26.75F);
            archedImageProgressBar.setCircleColor(Color.parseColor("#FFFFFFFF"));
            archedImageProgressBar.setArchColor(Color.parseColor("#FF5100"));
            archedImageProgressBar.setArchLength(210);
            archedImageProgressBar.setArchStroke(8.85F);
            archedImageProgressBar.setArchSpeed(6);
        }
    }
}
