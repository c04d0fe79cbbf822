/*
 * Collects the current, new and confirmation passwords in a full-screen dialog fragment, checks
 * them on the device, and sends them as query parameters to the ChangeUserPassword endpoint from
 * an AsyncTask. The StatusCode in the JSON reply decides the outcome. 200 opens a success dialog,
 * 400 shows the server's message, and 401 starts a token refresh that stores the new tokens and
 * calls changePassword again with the oldPassword and newPassword fields. A refresh answered with
 * 400 clears the stored id and opens the login screen. The success dialog's button also wipes the
 * stored session values before opening the login screen. Both tasks read the body through
 * readStream and hide the shared progress bar when they finish.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import network.NetworkUtils;

import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PasswordVisibility;
import app.session.PrefsStore;

import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.LoginActivity;

import de.hdodenhof.circleimageview.CircleImageView;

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

/**
 * "Change Password" dialog. Validates that the current password, new password
 * and confirmation are all present and consistent (client-side) and submits the
 * change via the `ChangeUserPassword` API. When the server answers 401 the
 * session tokens are refreshed through {@link #refreshThenChangePassword()}.
 */
public class ChangePasswordDialog extends DialogFragment {

    /**
     * Same value as Context.MODE_PRIVATE (0), so every getSharedPreferences call here opens
     * app-private files.
     */
    public static final int MODE_PRIVATE = 0;

    public Button submitButton;
    public ProgressBar progressBar;
    public EditText currentPasswordEdit, newPasswordEdit;
    /**
     * Kept so onDestroyView can dismiss it if it is still on screen when the fragment's view goes
     * away.
     */
    public SuccessDialog successDialog;
    /**
     * Set by the submit listener from the edit texts. changePassword reads these fields rather
     * than the views, so a call made after a token refresh sends the values of the last submit.
     */
    public String oldPassword, newPassword;
    public TextView titleView;
    public ImageView closeIcon, currentShowHideToggle, newShowHideToggle, confirmShowHideToggle;
    public EditText confirmPasswordEdit;
    public String confirmPassword;

    /**
     * DialogFragment needs a public no-argument constructor so the fragment manager can recreate
     * it, which is why no state is passed in here.
     */
    public ChangePasswordDialog() {

    }

    /**
     * Static entry point used by the submit listener and by RefreshTokenTask once new tokens are
     * stored. It needs the dialog attached to an activity and onCreateView already run, because it
     * uses getActivity() and progressBar. It reads the access token, builds the request URL and
     * starts a ChangePasswordTask on the dialog instance.
     */
    public static void changePassword(ChangePasswordDialog dialog) {
        Context context = dialog.getActivity();
        context.getSharedPreferences("Language", MODE_PRIVATE);
        String language = AppGlobals.pickedLanguageId;
        SharedPreferences idPreferences = context.getSharedPreferences("id", MODE_PRIVATE);
        SharedPreferences accessTokenPreferences = context.getSharedPreferences("access_token", MODE_PRIVATE);
        context.getSharedPreferences("refresh_token", MODE_PRIVATE);
        context.getSharedPreferences("name", MODE_PRIVATE);
        context.getSharedPreferences("mobile", MODE_PRIVATE);
        context.getSharedPreferences("email", MODE_PRIVATE);
        context.getSharedPreferences("request_type", MODE_PRIVATE);
        context.getSharedPreferences("queue", MODE_PRIVATE);
        context.getSharedPreferences(AppGlobals.rememberPrefName, MODE_PRIVATE);
        context.getSharedPreferences(AppGlobals.passwordPrefName, MODE_PRIVATE);
        context.getSharedPreferences(AppGlobals.logNumPrefName, MODE_PRIVATE);
        context.getSharedPreferences("units", MODE_PRIVATE);
        context.getSharedPreferences("Delivery_Pref", MODE_PRIVATE);
        context.getSharedPreferences("Allow_Chat", MODE_PRIVATE);
        context.getSharedPreferences("MaxFileSize", MODE_PRIVATE);
        context.getSharedPreferences("RequestId", MODE_PRIVATE);
        context.getSharedPreferences("paytoken", MODE_PRIVATE);
        context.getSharedPreferences("payresource", MODE_PRIVATE);
        context.getSharedPreferences("Language_Pref", MODE_PRIVATE);
        context.getSharedPreferences("App_Language_Pref", MODE_PRIVATE);
        context.getSharedPreferences("App_Language_Pref_Code", MODE_PRIVATE);
        context.getSharedPreferences("App_Language_Pref_Id", MODE_PRIVATE);
        context.getSharedPreferences("User_type_Pref", MODE_PRIVATE);
        context.getSharedPreferences("name", MODE_PRIVATE);
        context.getSharedPreferences("User_type_Ar_Pref", MODE_PRIVATE);
        context.getSharedPreferences("Watchman_Pref", MODE_PRIVATE);
        context.getSharedPreferences("ProImagePref", MODE_PRIVATE);
        // Stays empty when no token is stored, so the request then carries an empty accessToken
        // parameter rather than failing here.
        String accessToken = "";
        if (idPreferences != null) {
            idPreferences.getString("id", "");
        }
        if (accessTokenPreferences != null) {
            accessToken = accessTokenPreferences.getString("access_token", "");
        }
        // Without a network the call returns silently: no request, no message, and the progress
        // bar stays as it was.
        if (NetworkUtils.isNetworkAvailable(dialog.getActivity())) {
            dialog.progressBar.setVisibility(View.VISIBLE);
            // Encoded copies keep the fields raw, so a retry after a token refresh sends the same passwords
            String encodedOldPassword = dialog.oldPassword;
            String encodedNewPassword = dialog.newPassword;
            try {
                // URLEncoder applies form encoding, so '&', '=' and '+' in a password become %26,
                // %3D and %2B, and a space becomes '+'. For example "a&b c" is sent as "a%26b+c",
                // so the password cannot split the query string. UTF-8 is always supported on
                // Java, so the raw fallback is not reached in practice.
                encodedOldPassword = URLEncoder.encode(dialog.oldPassword, "UTF-8");
                encodedNewPassword = URLEncoder.encode(dialog.newPassword, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // changePassword is static, so the inner task is created through the dialog reference.
            // The token goes through Uri.encode, which writes a space as %20 rather than '+'.
            dialog.new ChangePasswordTask().execute(
                    AppGlobals.baseUrl
                            + "ChangeUserPassword?"
                            + "accessToken=" + Uri.encode(accessToken)
                            + "&oldPassword=" + encodedOldPassword
                            + "&newPassword=" + encodedNewPassword);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the DialogFragment places the returned view into its own
        // dialog window.
        final View contentView = inflater.inflate(R.layout.dialog_customchangepassword, container, false);
        submitButton = contentView.findViewById(R.id.button4);
        progressBar = contentView.findViewById(R.id.progressBar22);
        currentPasswordEdit = contentView.findViewById(R.id.editText14);
        newPasswordEdit = contentView.findViewById(R.id.editText15);
        confirmPasswordEdit = contentView.findViewById(R.id.confirm_password_edit);
        CircleImageView circleImageView = contentView.findViewById(R.id.profile_image);
        currentShowHideToggle = contentView.findViewById(R.id.currentShowHide);
        newShowHideToggle = contentView.findViewById(R.id.newShowHide);
        confirmShowHideToggle = contentView.findViewById(R.id.confirmShowHide);
        titleView = contentView.findViewById(R.id.textView48);
        closeIcon = contentView.findViewById(R.id.imageView52);
        closeIcon.setVisibility(View.VISIBLE);
        titleView.setText(R.string.change_password);
        // Each edit text is paired with its own eye icon so the three fields can be shown or
        // hidden independently.
        PasswordVisibility.bindPasswordToggle(currentPasswordEdit, currentShowHideToggle);
        PasswordVisibility.bindPasswordToggle(newPasswordEdit, newShowHideToggle);
        PasswordVisibility.bindPasswordToggle(confirmPasswordEdit, confirmShowHideToggle);
        closeIcon.setOnClickListener(view -> ChangePasswordDialog.this.dismiss());
        // Checks run in a fixed order: current empty, new empty, confirmation empty, mismatch,
        // length. Only the first failure shows its message, and only input passing all five
        // reaches changePassword. Values are not trimmed, so a password of spaces counts as
        // non-empty.
        submitButton.setOnClickListener(view -> {
            oldPassword = currentPasswordEdit.getText().toString();
            newPassword = newPasswordEdit.getText().toString();
            confirmPassword = confirmPasswordEdit.getText().toString();
            if (!oldPassword.equals("")) {
                if (!newPassword.equals("")) {
                    if (!confirmPassword.equals("")) {
                        if (newPassword.equals(confirmPassword)) {
                            // More than 7 means at least 8 chars (UTF-16 units). "abc12345"
                            // passes, while "abc1234" gets the length message even when the
                            // confirmation matches.
                            if (newPassword.length() > 7) {
                                changePassword(ChangePasswordDialog.this);
                            } else {
                                DialogUtils.showSimpleMessage(getActivity(), getString(R.string.password_must_be_more_than));
                            }
                        } else {
                            DialogUtils.showSimpleMessage(getActivity(), getString(R.string.password_not_matching));
                        }
                    } else {
                        DialogUtils.showSimpleMessage(getActivity(), getString(R.string.please_enter_confirm_password));
                    }
                } else {
                    DialogUtils.showSimpleMessage(getActivity(), getString(R.string.please_enter_new_password));
                }
            } else {
                DialogUtils.showSimpleMessage(getActivity(), getString(R.string.please_enter_current_password));
            }
        });
        return contentView;
    }

    /**
     * Requests new session tokens after the access token was rejected; once they
     * are stored, the password change is submitted again.
     */
    private void refreshThenChangePassword() {
        // Like changePassword, this needs the fragment attached, since getActivity() must not be
        // null here.
        Context context = getActivity();
        context.getSharedPreferences("Language", MODE_PRIVATE);
        String language = AppGlobals.pickedLanguageId;
        context.getSharedPreferences("id", MODE_PRIVATE);
        SharedPreferences accessTokenPreferences = context.getSharedPreferences("access_token", MODE_PRIVATE);
        SharedPreferences refreshTokenPreferences = context.getSharedPreferences("refresh_token", MODE_PRIVATE);
        context.getSharedPreferences("name", MODE_PRIVATE);
        context.getSharedPreferences("mobile", MODE_PRIVATE);
        context.getSharedPreferences("email", MODE_PRIVATE);
        context.getSharedPreferences("request_type", MODE_PRIVATE);
        context.getSharedPreferences("queue", MODE_PRIVATE);
        context.getSharedPreferences(AppGlobals.rememberPrefName, MODE_PRIVATE);
        context.getSharedPreferences(AppGlobals.passwordPrefName, MODE_PRIVATE);
        context.getSharedPreferences(AppGlobals.logNumPrefName, MODE_PRIVATE);
        context.getSharedPreferences("units", MODE_PRIVATE);
        context.getSharedPreferences("Delivery_Pref", MODE_PRIVATE);
        context.getSharedPreferences("Allow_Chat", MODE_PRIVATE);
        context.getSharedPreferences("MaxFileSize", MODE_PRIVATE);
        context.getSharedPreferences("RequestId", MODE_PRIVATE);
        context.getSharedPreferences("paytoken", MODE_PRIVATE);
        context.getSharedPreferences("payresource", MODE_PRIVATE);
        context.getSharedPreferences("Language_Pref", MODE_PRIVATE);
        context.getSharedPreferences("App_Language_Pref", MODE_PRIVATE);
        context.getSharedPreferences("App_Language_Pref_Code", MODE_PRIVATE);
        context.getSharedPreferences("App_Language_Pref_Id", MODE_PRIVATE);
        context.getSharedPreferences("User_type_Pref", MODE_PRIVATE);
        context.getSharedPreferences("name", MODE_PRIVATE);
        context.getSharedPreferences("User_type_Ar_Pref", MODE_PRIVATE);
        context.getSharedPreferences("Watchman_Pref", MODE_PRIVATE);
        context.getSharedPreferences("ProImagePref", MODE_PRIVATE);
        // Both tokens fall back to empty strings, so a missing refresh token is still sent as an
        // empty parameter and left for the server to reject.
        String accessToken = "";
        String refreshToken = "";
        if (accessTokenPreferences != null) {
            accessToken = accessTokenPreferences.getString("access_token", "");
        }
        if (refreshTokenPreferences != null) {
            refreshToken = refreshTokenPreferences.getString("refresh_token", "");
        }
        // With no network neither the refresh nor the pending password change runs, and no message
        // is shown.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            progressBar.setVisibility(View.VISIBLE);
            // Uri.encode keeps token characters such as '+', '/' and '=' from being read as query
            // syntax.
            new RefreshTokenTask().execute(AppGlobals.baseUrl
                    + "RefreshToken?"
                    + "accessToken=" + Uri.encode(accessToken)
                    + "&refreshToken=" + Uri.encode(refreshToken));
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Applies the full-screen style before the dialog is created; onStart then stretches its
        // window.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // A Dialog still showing after its window's owner is gone leaks that window, so the
        // success dialog is closed together with this fragment's view.
        if (successDialog != null && successDialog.isShowing()) {
            successDialog.dismiss();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is shown as an embedded view rather than as a
        // dialog.
        if (dialog != null) {
            // Runs in onStart because the window exists by then. Setting both sizes to
            // MATCH_PARENT replaces the default wrap-content size.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Joins all lines of the stream with no separators, so a body of "{" then
     * "\"StatusCode\":200}" on two lines becomes "{\"StatusCode\":200}". JSON still parses, but
     * any line breaks inside values are lost. The reader uses the platform default charset.
     */
    public static String readStream(ChangePasswordDialog dialog, InputStream inputStream) {
        BufferedReader bufferedReader = null;
        StringBuffer stringBuffer = new StringBuffer();
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine != null) {
                    stringBuffer.append(readLine);
                } else {
                    break;
                }
            }
            try {
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
        } catch (Throwable throwable) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            throw throwable;
        }
        return stringBuffer.toString();
    }

    /**
     * doInBackground always returns null. The body is passed to onPostExecute through the response
     * field instead, and null there means no usable HTTP reply.
     */
    public final class ChangePasswordTask extends AsyncTask<String, Void, String> {
        /**
         * Written on the background thread and read in onPostExecute; AsyncTask orders the two, so
         * no extra synchronisation is needed.
         */
        public String response;

        public ChangePasswordTask() {
        }

        @Override
        public final String doInBackground(String... urls) {
            try {
                HttpURLConnection httpURLConnection = NetworkUtils.openPost(urls[0]);
                try {
                    // Any HTTP status other than 200 leaves response null, which onPostExecute
                    // turns into the server-error message.
                    if (httpURLConnection.getResponseCode() == 200) {
                        this.response = readStream(ChangePasswordDialog.this, httpURLConnection.getInputStream());
                        return null;
                    }
                    return null;
                } finally {
                    // Disconnects in finally so the connection is released on success, on a
                    // non-200 status and on an exception alike.
                    httpURLConnection.disconnect();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);
            // The user may have closed the dialog while the request ran.
            if (!isAdded()) {
                return;
            }
            // Hidden before any branch, so every outcome, including a silent one, leaves the
            // progress bar off.
            progressBar.setVisibility(View.GONE);
            if (this.response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(this.response);
                    String statusMessage = jsonObject.optString("StatusMessage");
                    int statusCode = jsonObject.optInt("StatusCode");
                    // StatusCode comes from the JSON body, not the HTTP status. optInt gives 0
                    // when the key is missing, and 0, like any code other than 200, 400 or 401,
                    // returns without any message.
                    if (statusCode != 200) {
                        if (statusCode != 400) {
                            if (statusCode != 401) {
                                return;
                            }
                            // A 401 hands over to the refresh flow, which calls changePassword
                            // again if the new tokens are stored.
                            refreshThenChangePassword();
                            return;
                        }
                        // For 400 the server's own StatusMessage is shown as-is, for example a
                        // wrong current password message.
                        DialogUtils.showSimpleMessage(getActivity(), statusMessage);
                        return;
                    }
                    successDialog = new SuccessDialog(getActivity());
                    // Not cancelable, so the back key cannot close it and the user must press its
                    // button, which logs them out.
                    successDialog.setCancelable(false);
                    successDialog.show();
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached when the reply was missing or not valid JSON.
            DialogUtils.showMessage(getActivity(), getString(R.string.server_error), "OK");
        }
    }

    public final class RefreshTokenTask extends AsyncTask<String, Void, String> {
        public String response;

        public RefreshTokenTask() {
        }

        @Override
        public final String doInBackground(String... urls) {
            try {
                // A plain openConnection defaults to a GET request, unlike the change request,
                // which is opened through NetworkUtils.openPost.
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(urls[0]).openConnection();
                try {
                    // As in ChangePasswordTask, only HTTP 200 fills response; anything else falls
                    // through to the server-error message.
                    if (httpURLConnection.getResponseCode() == 200) {
                        this.response = readStream(ChangePasswordDialog.this, httpURLConnection.getInputStream());
                        return null;
                    }
                    return null;
                } finally {
                    httpURLConnection.disconnect();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);
            // The user may have closed the dialog while the request ran.
            if (!isAdded()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            if (this.response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(this.response);
                    jsonObject.optString("StatusMessage");
                    int statusCode = jsonObject.optInt("StatusCode");
                    // 400 means the refresh was refused and the session is ended. Any code other
                    // than 200 and 400, including a missing one, returns silently.
                    if (statusCode != 200) {
                        if (statusCode != 400) {
                            return;
                        }
                        Context applicationContext = getActivity();
                        applicationContext.getSharedPreferences("Language", MODE_PRIVATE);
                        String languageId = AppGlobals.pickedLanguageId;
                        SharedPreferences idPreferences = applicationContext.getSharedPreferences("id", MODE_PRIVATE);
                        applicationContext.getSharedPreferences("access_token", MODE_PRIVATE);
                        applicationContext.getSharedPreferences("refresh_token", MODE_PRIVATE);
                        applicationContext.getSharedPreferences("name", MODE_PRIVATE);
                        applicationContext.getSharedPreferences("mobile", MODE_PRIVATE);
                        applicationContext.getSharedPreferences("email", MODE_PRIVATE);
                        applicationContext.getSharedPreferences("request_type", MODE_PRIVATE);
                        applicationContext.getSharedPreferences("queue", MODE_PRIVATE);
                        applicationContext.getSharedPreferences(AppGlobals.rememberPrefName, MODE_PRIVATE);
                        applicationContext.getSharedPreferences(AppGlobals.passwordPrefName, MODE_PRIVATE);
                        applicationContext.getSharedPreferences(AppGlobals.logNumPrefName, MODE_PRIVATE);
                        applicationContext.getSharedPreferences("units", MODE_PRIVATE);
                        applicationContext.getSharedPreferences("Delivery_Pref", MODE_PRIVATE);
                        applicationContext.getSharedPreferences("Allow_Chat", MODE_PRIVATE);
                        applicationContext.getSharedPreferences("MaxFileSize", MODE_PRIVATE);
                        applicationContext.getSharedPreferences("RequestId", MODE_PRIVATE);
                        applicationContext.getSharedPreferences("paytoken", MODE_PRIVATE);
                        applicationContext.getSharedPreferences("payresource", MODE_PRIVATE);
                        applicationContext.getSharedPreferences("Language_Pref", MODE_PRIVATE);
                        applicationContext.getSharedPreferences("App_Language_Pref", MODE_PRIVATE);
                        applicationContext.getSharedPreferences("App_Language_Pref_Code", MODE_PRIVATE);
                        applicationContext.getSharedPreferences("App_Language_Pref_Id", MODE_PRIVATE);
                        applicationContext.getSharedPreferences("User_type_Pref", MODE_PRIVATE);
                        applicationContext.getSharedPreferences("name", MODE_PRIVATE);
                        applicationContext.getSharedPreferences("User_type_Ar_Pref", MODE_PRIVATE);
                        applicationContext.getSharedPreferences("Watchman_Pref", MODE_PRIVATE);
                        applicationContext.getSharedPreferences("ProImagePref", MODE_PRIVATE);
                        // Only the id entry is emptied; commit writes it synchronously before the
                        // login activity starts.
                        SharedPreferences.Editor edit = idPreferences.edit();
                        edit.putString("id", "");
                        edit.commit();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK removes the current activity stack, so back
                        // from the login screen cannot return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        return;
                    }
                    // getString throws JSONException when either token is missing. In that case
                    // nothing is stored and the catch leads to the server-error message.
                    String accessToken = jsonObject.getString("AccessToken");
                    String refreshToken = jsonObject.getString("RefreshToken");
                    Context applicationContext2 = getActivity();
                    applicationContext2.getSharedPreferences("Language", MODE_PRIVATE);
                    String languageId = AppGlobals.pickedLanguageId;
                    applicationContext2.getSharedPreferences("id", MODE_PRIVATE);
                    SharedPreferences accessTokenPreferences = applicationContext2.getSharedPreferences("access_token", MODE_PRIVATE);
                    SharedPreferences refreshTokenPreferences = applicationContext2.getSharedPreferences("refresh_token", MODE_PRIVATE);
                    applicationContext2.getSharedPreferences("name", MODE_PRIVATE);
                    applicationContext2.getSharedPreferences("mobile", MODE_PRIVATE);
                    applicationContext2.getSharedPreferences("email", MODE_PRIVATE);
                    applicationContext2.getSharedPreferences("request_type", MODE_PRIVATE);
                    applicationContext2.getSharedPreferences("queue", MODE_PRIVATE);
                    applicationContext2.getSharedPreferences(AppGlobals.rememberPrefName, MODE_PRIVATE);
                    applicationContext2.getSharedPreferences(AppGlobals.passwordPrefName, MODE_PRIVATE);
                    applicationContext2.getSharedPreferences(AppGlobals.logNumPrefName, MODE_PRIVATE);
                    applicationContext2.getSharedPreferences("units", MODE_PRIVATE);
                    applicationContext2.getSharedPreferences("Delivery_Pref", MODE_PRIVATE);
                    applicationContext2.getSharedPreferences("Allow_Chat", MODE_PRIVATE);
                    applicationContext2.getSharedPreferences("MaxFileSize", MODE_PRIVATE);
                    applicationContext2.getSharedPreferences("RequestId", MODE_PRIVATE);
                    applicationContext2.getSharedPreferences("paytoken", MODE_PRIVATE);
                    applicationContext2.getSharedPreferences("payresource", MODE_PRIVATE);
                    applicationContext2.getSharedPreferences("Language_Pref", MODE_PRIVATE);
                    applicationContext2.getSharedPreferences("App_Language_Pref", MODE_PRIVATE);
                    applicationContext2.getSharedPreferences("App_Language_Pref_Code", MODE_PRIVATE);
                    applicationContext2.getSharedPreferences("App_Language_Pref_Id", MODE_PRIVATE);
                    applicationContext2.getSharedPreferences("User_type_Pref", MODE_PRIVATE);
                    applicationContext2.getSharedPreferences("name", MODE_PRIVATE);
                    applicationContext2.getSharedPreferences("User_type_Ar_Pref", MODE_PRIVATE);
                    applicationContext2.getSharedPreferences("Watchman_Pref", MODE_PRIVATE);
                    applicationContext2.getSharedPreferences("ProImagePref", MODE_PRIVATE);
                    SharedPreferences.Editor accessTokenEditor = accessTokenPreferences.edit();
                    accessTokenEditor.putString("access_token", accessToken);
                    // commit is synchronous, so the new access token is on disk before
                    // changePassword reads it from the same preferences file two steps later.
                    accessTokenEditor.commit();
                    SharedPreferences.Editor refreshTokenEditor = refreshTokenPreferences.edit();
                    refreshTokenEditor.putString("refresh_token", refreshToken);
                    refreshTokenEditor.commit();
                    // Retries with the stored fields and the fresh token. A further 401 from this
                    // call starts another refresh the same way.
                    changePassword(ChangePasswordDialog.this);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            DialogUtils.showMessage(getActivity(), getString(R.string.server_error), "OK");
        }
    }

    /**
     * Plain Dialog built on the activity context. It only confirms the change and then forces a
     * new login.
     */
    public final class SuccessDialog extends Dialog {
        public Button yesButton;

        public SuccessDialog(Context context) {
            super(context);
        }

        @Override
        public final void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            // Window features must be requested before setContentView, or the platform throws, so
            // this order is required.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_success_documents);
            yesButton = findViewById(R.id.btn_yes);
            ((TextView) findViewById(R.id.txt_dia)).setText(getString(R.string.passsword_changed_successfully));
            // Clears the stored session values through PrefsStore, then opens the login screen
            // with the task cleared, so the user must sign in again with the new password.
            yesButton.setOnClickListener(view -> {
                PrefsStore prefsStore = new PrefsStore(SuccessDialog.this.getContext());
                String languageId = AppGlobals.pickedLanguageId;
                prefsStore.setId("");
                prefsStore.setAccessToken("");
                prefsStore.setRefreshToken("");
                prefsStore.setName("");
                prefsStore.setEmail("");
                // Resets the remember entry to "0" and empties the saved password and log number
                // entries under the same preference names used elsewhere through AppGlobals.
                prefsStore.saveRemember(AppGlobals.rememberPrefName, "0");
                prefsStore.savePassword(AppGlobals.passwordPrefName, "");
                prefsStore.saveLogNum(AppGlobals.logNumPrefName, "");
                prefsStore.setUserTypeAr("");
                prefsStore.setUserType("");
                Intent intent = new Intent(SuccessDialog.this.getContext(), LoginActivity.class);
                // Both flags are needed because startActivity is called from the dialog's context;
                // NEW_TASK lets it start a task and CLEAR_TASK removes the old activities.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                SuccessDialog.this.getContext().startActivity(intent);
            });
        }
    }
}
