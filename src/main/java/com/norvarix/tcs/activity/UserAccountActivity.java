/*
 * Runs the account screen: it shows the signed-in user's profile and links, and starts the server
 * calls for profile details, language change, logout, profile photo upload and account deletion.
 * Each call is an inner AsyncTask that fetches a URL on a worker thread, keeps the body in its own
 * response field and, back on the main thread, branches on the StatusCode inside the JSON body. A
 * 401 leads to a RefreshToken call whose success stores new tokens and repeats the action.
 * Activity fields such as accessToken, languageCode and photoBase64 carry values from one step to
 * the next.
 */
package com.norvarix.tcs.activity;

import app.dialog.ChangePasswordDialog;
import app.listeners2.DialogDismissClickListener;
import app.listeners2.DialogDismissOnClickListener;
import app.listeners2.SilentPermissionsListener;
import app.listeners2.UserAccountDismissClickListener;
import app.listeners2.UserAccountPermissionErrorListener;
import network.NetworkUtils;
import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.HttpHelper;
import app.session.PrefsStore;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.karumi.dexter.Dexter;
import com.mrtyvz.archedimageprogress.ArchedImageProgressBar;
import com.squareup.picasso.Picasso;
import com.norvarix.tcs.DeleteAccount;
import com.norvarix.tcs.EditProfile;
import com.norvarix.tcs.Help;
import com.norvarix.tcs.Languages;
import com.norvarix.tcs.R;
import com.norvarix.tcs.Security;
import com.norvarix.tcs.WebViewActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle order matters here: onCreate binds every view, creates PrefsStore and the waiting
 * dialog and clears the picked language, and only then does onResume start the profile fetch and,
 * when a language was picked, the language request. Every task's onPostExecute touches views bound
 * in onCreate, so no task may be started before onCreate has run.
 */
public class UserAccountActivity extends AppCompatActivity {
    /******Variables Intialization and Declaration*****/
    public ImageView rateImageView;
    /**
     * Opens the terms screen when tapped; bound in onCreate like the other view fields.
     */
    public TextView termsTextView;
    /**
     * Written on the main thread in onActivityResult just before UploadPhotoTask starts, and read
     * by that task's doInBackground; an empty string means no photo has been captured by this
     * activity instance yet.
     */
    public String photoBase64 = "";
    /**
     * Body of the profile picture post. UploadPhotoTask clears it in onPreExecute and fills it in
     * doInBackground, so an empty value in onPostExecute means the post threw an IOException or
     * gave back nothing.
     */
    public String uploadResponse = "";
    /**
     * Built once in onCreate and shown around the photo upload; UploadPhotoTask and
     * DeleteAccountTask dismiss it from their onPostExecute.
     */
    public WaitingDialog waitingDialog;
    /**
     * MediaStore row created right before the camera is launched. onActivityResult deletes the row
     * when the capture is cancelled, or reads the captured image from it when the result is
     * RESULT_OK.
     */
    public Uri photoUri;
    /**
     * Badge on the customer-service tab; onCreate fills it from AppGlobals.pendingRequestsCount.
     */
    public AppCompatButton customerServiceCountButton;
    /**
     * Kept in a field so onDestroy can dismiss the dialog if the activity is destroyed while it is
     * still showing.
     */
    public LanguageChangedDialog successDialog;
    /**
     * Filled only by a 200 profile response. Until then they are null, and the matching icon
     * handlers check TextUtils.isEmpty, which accepts null, so taps are ignored.
     */
    public String facebookUrl, instagramUrl, youtubeUrl, twitterUrl;
    /**
     * Also set by the profile response and passed as the visitURL extra when the website label is
     * tapped, so an early tap passes null.
     */
    public String websiteUrl;
    /**
     * Copied from PrefsStore by UploadPhotoTask, on the worker thread and again on a 200 result,
     * and used to build the photo view URL.
     */
    public String loggedInUserId = "";
    /**
     * Loaded in onCreate, reloaded by UploadPhotoTask and replaced by RefreshAndLogoutTask before
     * a retried fetch. The profile request URL in onResume reads this field, not PrefsStore, so
     * the field must be current before a fetch starts.
     */
    public String accessToken = "";
    /**
     * Set in onCreate from the literal 36 and not read anywhere else in the class.
     */
    public String buildNumber = "";
    /**
     * Row layouts bound in onCreate; each click handler opens a dialog or another screen.
     * deleteAccountLayout is shown or hidden by the ShowDeleteProfile flag of a 200 profile
     * response.
     */
    public ConstraintLayout changePasswordLayout, languageLayout, logoutLayout, editProfileLayout, alertsLayout, deleteAccountLayout;
    public TextView changeLanguageTextView, versionTextView, titleTextView, mobileTextView, websiteTextView;
    public ImageView facebookImageView, instagramImageView, twitterImageView, youtubeImageView, editProfileImageView;
    public EditText nameEditText;
    public CircleImageView profileImageView;
    public ProgressBar progressBar;
    public ImageView backImageView;
    public FrameLayout homeLayout, myUnitsLayout, customerServiceLayout, securityLayout;
    public static final int REQUEST_CODE = 0;
    /**
     * Server name of the picked language, set in onResume and sent as the language parameter by
     * changeLanguage. It starts empty and keeps its last value when a later pick matches none of
     * the checks.
     */
    public String languageCode = "";
    public String savedUserName = "";

    /******PrefsStore Storage Initialization and Declaration*****/
    public PrefsStore preferences;

    /*****Onresume*****/
    @Override
    public void onResume() {
        // Runs after onCreate and again each time the user comes back to this screen, so both the
        // profile fetch and the language check repeat on every resume.
        super.onResume();

        /*****Internet Connectivity Check*****/
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // Offline, neither request runs and nothing is shown; the progress bar made visible in
            // onCreate is not hidden on this path.
            return;
        }

        /*****Fetching Profile Details*****/
        UserAccountActivity.ProfileFetchTask fetchTask = new UserAccountActivity.ProfileFetchTask();
        // The token is URL-encoded so characters such as + or / survive the query string. The
        // result is handled by ProfileFetchTask.onPostExecute on the main thread, which hides the
        // progress bar.
        fetchTask.execute(AppGlobals.baseUrl + "GetProfileDetails?" + "accessToken=" + Uri.encode(this.accessToken));

        // onCreate clears AppGlobals.pickedLanguageName, so the language request only runs once pickedLanguageName has
        // been set again after this activity was created. The checks are independent, and each
        // accepts either the localized resource name or the Arabic-script label.
        if (!AppGlobals.pickedLanguageName.equals("")) {
            // Example: if pickedLanguageName equals getString(R.string.french), only the French
            // check matches, languageCode becomes "french" and changeLanguage sends
            // language=french.
            String lang = AppGlobals.pickedLanguageName;
            if ((lang.equals(getString(R.string.arabic))) || (lang.equals("العربية"))) {

                languageCode = "arabic";

            }

            if ((lang.equals(getString(R.string.english))) || (lang.equals("الإنجليزية"))) {

                languageCode = "english";

            }

            if ((lang.equals(getString(R.string.french))) || (lang.equals("الفرنسية"))) {

                languageCode = "french";

            }

            if ((lang.equals(getString(R.string.hindi))) || (lang.equals("هندي"))) {

                languageCode = "hindi";

            }

            if ((lang.equals(getString(R.string.russian))) || (lang.equals("الروسية"))) {

                languageCode = "russian";

            }

            if ((lang.equals(getString(R.string.urdu))) || (lang.equals("اردو"))) {

                languageCode = "urdu";

            }

            if ((lang.equals(getString(R.string.chinese))) || (lang.equals("الصينية"))) {

                languageCode = "chinese";

            }
            // Called whenever a name was picked, even if no check matched; in that case the
            // previous languageCode, initially empty, is sent.
            changeLanguage();
        }
    }

    /*****Logout Dialogue*****/
    public void dialogLogout() {

        // Reuses the dialog_reset confirm layout with the logout title. setCancelable(false) stops
        // the back key and outside taps from closing it, so it closes only through its buttons.
        Dialog dialog = new Dialog(UserAccountActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_reset);

        TextView textView185 = (TextView) dialog.findViewById(R.id.textView185);
        TextView txt_dia = (TextView) dialog.findViewById(R.id.txt_dia);

        textView185.setText(getString(R.string.logout));
        txt_dia.setText(getString(R.string.are_you_sure));

        Button btnNo = (Button) dialog.findViewById(R.id.btn_no);
        // The No button's listener is given the activity as well as the dialog, while the Yes
        // button's listener is given only the dialog; what each does is decided in those listener
        // classes.
        btnNo.setOnClickListener(new UserAccountDismissClickListener(UserAccountActivity.this, dialog));

        Button btnYes = (Button) dialog.findViewById(R.id.button40);
        btnYes.setOnClickListener(new DialogDismissClickListener(dialog));

        dialog.show();
    }

    /*****Deleting Cache Class and Method*****/
    public static boolean deleteRecursive(File dir) {
        // Walks depth-first: every child is deleted before its directory, and the first child that
        // fails stops the walk with false, leaving later siblings and the directory in place. A
        // null or non-existent path returns false. Example: for dir holding a.txt and sub/b.txt,
        // b.txt is removed before sub, and both children before dir itself.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Static and given the activity, so a task such as RefreshAndLogoutTask can call it. The id
     * and token are read before the cache is wiped and are used only to build the online request.
     */
    public static void logout(UserAccountActivity activity) {
        String userId = activity.preferences.getId();
        String accessToken = activity.preferences.getAccessToken();

        try {
            // Cache removal is best effort: any exception is swallowed, so logout always goes on
            // to the network check.
            deleteRecursive(activity.getCacheDir());
        } catch (Exception e) {
        }

        /*****Internet Connectivity Check*****/

        if (!NetworkUtils.isNetworkAvailable(activity)) {

            /*****Clearing Stored Values on PrefsStore*****/
            activity.preferences.setId("");
            // Offline, the server is not contacted at all; with the setId call above, these blank
            // the stored session and contact fields in PrefsStore before the login screen opens.
            activity.preferences.setAccessToken("");
            activity.preferences.setRefreshToken("");
            activity.preferences.setName("");
            activity.preferences.setMobile("");
            activity.preferences.setEmail("");
            activity.preferences.setRequestType("");

            Intent intent = new Intent(activity, LoginActivity.class);
            // NEW_TASK with CLEAR_TASK makes the login screen the only activity in a fresh task,
            // so the back key cannot return to this account screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        } else {
            // Online, the progress bar stays visible until LogoutTask.onPostExecute hides it. The
            // inner task is created with activity.new because this method is static and has no
            // outer instance of its own.
            activity.progressBar.setVisibility(View.VISIBLE);
            UserAccountActivity.LogoutTask logoutTask = activity.new LogoutTask();
            // The id goes into the query string as it is; the token is URL-encoded.
            logoutTask.execute(AppGlobals.baseUrl + "Logout?" + "loggedInUserID=" + userId + "&accessToken=" + Uri.encode(accessToken));
        }
    }

    /*****Change Language API*****/
    public void changeLanguage() {

        // The id and token come from PrefsStore at call time, so a call made by
        // RefreshAndChangeLanguageTask after storing new tokens uses whatever PrefsStore returns
        // then.
        String id = preferences.getId();
        String accessToken = preferences.getAccessToken();

        /*****Internet Connectivity Check*****/
        if (!NetworkUtils.isNetworkAvailable(UserAccountActivity.this)) {
            // Offline, the language request is silently skipped and languageCode stays set for the
            // next resume.
            return;
        } else {

            // The progress bar is shown here and hidden first thing in
            // ChangeLanguageTask.onPostExecute.
            progressBar.setVisibility(View.VISIBLE);
            ChangeLanguageTask changeLanguageTask = new ChangeLanguageTask();
            // Example URL: baseUrl +
            // "ChangeLanguage?loggedInUserID=42&accessToken=abc&language=urdu". Only the token is
            // URL-encoded; the id and the language code are appended as they are.
            changeLanguageTask.execute(AppGlobals.baseUrl + "ChangeLanguage?" + "loggedInUserID=" + id + "&accessToken=" + Uri.encode(accessToken) + "&language=" + languageCode);
        }
    }

    /*****LanguageChagned Dialogue*****/
    public class LanguageChangedDialog extends Dialog {

        /**
         * Bound in onCreate of the dialog, so it is null until the dialog has been shown once.
         */
        public Button okButton;

        public LanguageChangedDialog(Context context) {

            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {

            // Dialog.onCreate runs on the first show(), so the layout and the button handler are
            // set up only after ChangeLanguageTask shows the dialog. requestWindowFeature has to
            // come before setContentView, which is why the calls are in this order.
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_success_documents);

            okButton = (Button) findViewById(R.id.btn_yes);

            TextView messageText = (TextView) findViewById(R.id.txt_dia);

            messageText.setText(R.string.language_changed_successfully);

            // Confirming signs the user out locally and restarts the app: the id, access token and
            // refresh token are each kept in their own preference file under a key equal to the
            // file name.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    /*****Clear Preferences*****/
                    getSharedPreferences("Language", Context.MODE_PRIVATE);
                    SharedPreferences idPref = getSharedPreferences("id", Context.MODE_PRIVATE);
                    SharedPreferences accessTokenPref = getSharedPreferences("access_token", Context.MODE_PRIVATE);
                    SharedPreferences refreshToken = getSharedPreferences("refresh_token", Context.MODE_PRIVATE);
                    getSharedPreferences("name", Context.MODE_PRIVATE);
                    getSharedPreferences("mobile", Context.MODE_PRIVATE);
                    getSharedPreferences("email", Context.MODE_PRIVATE);
                    getSharedPreferences("request_type", Context.MODE_PRIVATE);
                    getSharedPreferences("queue", Context.MODE_PRIVATE);
                    getSharedPreferences(AppGlobals.rememberPrefName, Context.MODE_PRIVATE);
                    getSharedPreferences(AppGlobals.passwordPrefName, Context.MODE_PRIVATE);
                    getSharedPreferences(AppGlobals.logNumPrefName, Context.MODE_PRIVATE);
                    getSharedPreferences("units", Context.MODE_PRIVATE);
                    getSharedPreferences("Delivery_Pref", Context.MODE_PRIVATE);
                    getSharedPreferences("Allow_Chat", Context.MODE_PRIVATE);
                    getSharedPreferences("MaxFileSize", Context.MODE_PRIVATE);
                    getSharedPreferences("RequestId", Context.MODE_PRIVATE);
                    getSharedPreferences("paytoken", Context.MODE_PRIVATE);
                    getSharedPreferences("payresource", Context.MODE_PRIVATE);
                    getSharedPreferences("Language_Pref", Context.MODE_PRIVATE);
                    getSharedPreferences("App_Language_Pref", Context.MODE_PRIVATE);
                    getSharedPreferences("App_Language_Pref_Code", Context.MODE_PRIVATE);
                    getSharedPreferences("App_Language_Pref_Id", Context.MODE_PRIVATE);
                    getSharedPreferences("User_type_Pref", Context.MODE_PRIVATE);
                    getSharedPreferences("name", Context.MODE_PRIVATE);
                    getSharedPreferences("User_type_Ar_Pref", Context.MODE_PRIVATE);
                    getSharedPreferences("Watchman_Pref", Context.MODE_PRIVATE);
                    getSharedPreferences("ProImagePref", Context.MODE_PRIVATE);

                    /*****Clearing stored id and tokens*****/

                    SharedPreferences.Editor editorId = idPref.edit();
                    // Each of the three values is overwritten with an empty string rather than
                    // removed, so readers that default to "" see the same result either way.
                    editorId.putString("id", "");
                    // commit writes synchronously, so the blanked id and tokens are on disk before
                    // finishAffinity closes the activities.
                    editorId.commit();

                    SharedPreferences.Editor editorAccess_Token = accessTokenPref.edit();
                    editorAccess_Token.putString("access_token", "");
                    editorAccess_Token.commit();

                    SharedPreferences.Editor editorRefresh_token = refreshToken.edit();
                    editorRefresh_token.putString("refresh_token", "");
                    editorRefresh_token.commit();

                    /*****Applying Arabic locale*****/
                    Locale locale = new Locale("ar");

                    // The locale is built from the fixed code "ar". Above API level N a new
                    // Configuration holding only the locale is applied to the base context's
                    // resources; otherwise the current configuration is changed in place and
                    // applied with updateConfiguration.
                    Configuration config = new Configuration();
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                        config.setLocale(locale);
                        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
                    } else {
                        Resources resources = UserAccountActivity.this.getResources();
                        Configuration configuration = resources.getConfiguration();
                        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                        configuration.setLocale(locale);
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                            getApplicationContext().createConfigurationContext(configuration);
                        } else {
                            resources.updateConfiguration(configuration, displayMetrics);
                        }
                    }

                    // Stores the picked name, not the language code, as the app language;
                    // SplashpageActivity then starts, and finishAffinity closes this activity and
                    // those below it in the same task.
                    preferences.setAppLanguage(AppGlobals.pickedLanguageName);

                    Intent intent = new Intent(UserAccountActivity.this, SplashpageActivity.class);
                    startActivity(intent);
                    finishAffinity();

                }
            });


        }
    }

    /*****Change Language API Class and onpost execute*****/
    public final class ChangeLanguageTask extends AsyncTask<String, Void, String> {

        /**
         * Set in doInBackground only when the HTTP code is 200; it stays null otherwise, and
         * onPostExecute treats null as a server error.
         */
        public String response;

        @Override
        protected String doInBackground(String... url) {
            URL obj;
            HttpURLConnection conn = null;
            try {
                // The request is a plain GET on the worker thread. doInBackground always returns
                // null, so onPostExecute reads the response field rather than its argument.
                obj = new URL(url[0]);
                conn = (HttpURLConnection) obj.openConnection();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream stream = conn.getInputStream();
                    this.response = readStream(UserAccountActivity.this, stream);
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    // Runs on both success and failure, so the connection is released even when
                    // reading the stream threw.
                    conn.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Hidden before any branch, so every outcome below, including the early returns,
            // leaves the bar off.
            progressBar.setVisibility(View.GONE);

            if (this.response != null) {
                try {
                    JSONObject jso = new JSONObject(this.response);

                    String statusMessage = jso.optString("StatusMessage");
                    // The HTTP code was already 200; the real outcome is the StatusCode field in
                    // the body. optInt gives 0 when the field is missing, which matches no case
                    // and ends in the silent return.
                    int statusCode = jso.optInt("StatusCode");

                    switch (statusCode) {
                        case 200:
                            // The dialog is kept in successDialog and made non-cancelable, so the
                            // only way on is its OK button, which clears the session and restarts
                            // at the splash screen.
                            successDialog = new LanguageChangedDialog(UserAccountActivity.this);
                            successDialog.setCancelable(false);
                            successDialog.show();
                            break;

                        case 401:
                            /*****Reading stored tokens*****/
                            getSharedPreferences("Language", Context.MODE_PRIVATE);
                            getSharedPreferences("id", Context.MODE_PRIVATE);
                            // The stored tokens are read from their own preference files, each
                            // defaulting to an empty string when the key is absent, and passed
                            // URL-encoded to RefreshToken.
                            SharedPreferences accessTokenPref = getSharedPreferences("access_token", Context.MODE_PRIVATE);
                            SharedPreferences refreshToken = getSharedPreferences("refresh_token", Context.MODE_PRIVATE);
                            getSharedPreferences("name", Context.MODE_PRIVATE);
                            getSharedPreferences("mobile", Context.MODE_PRIVATE);
                            getSharedPreferences("email", Context.MODE_PRIVATE);
                            getSharedPreferences("request_type", Context.MODE_PRIVATE);
                            getSharedPreferences("queue", Context.MODE_PRIVATE);
                            getSharedPreferences(AppGlobals.rememberPrefName, Context.MODE_PRIVATE);
                            getSharedPreferences(AppGlobals.passwordPrefName, Context.MODE_PRIVATE);
                            getSharedPreferences(AppGlobals.logNumPrefName, Context.MODE_PRIVATE);
                            getSharedPreferences("units", Context.MODE_PRIVATE);
                            getSharedPreferences("Delivery_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("Allow_Chat", Context.MODE_PRIVATE);
                            getSharedPreferences("MaxFileSize", Context.MODE_PRIVATE);
                            getSharedPreferences("RequestId", Context.MODE_PRIVATE);
                            getSharedPreferences("paytoken", Context.MODE_PRIVATE);
                            getSharedPreferences("payresource", Context.MODE_PRIVATE);
                            getSharedPreferences("Language_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("App_Language_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("App_Language_Pref_Code", Context.MODE_PRIVATE);
                            getSharedPreferences("App_Language_Pref_Id", Context.MODE_PRIVATE);
                            getSharedPreferences("User_type_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("name", Context.MODE_PRIVATE);
                            getSharedPreferences("User_type_Ar_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("Watchman_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("ProImagePref", Context.MODE_PRIVATE);

                            String restoredAccessTokenText = "";
                            if (accessTokenPref != null) {
                                restoredAccessTokenText = accessTokenPref.getString("access_token", "");
                            }

                            String restoredRefreshTokenText = "";
                            if (refreshToken != null) {
                                restoredRefreshTokenText = refreshToken.getString("refresh_token", "");
                            }

                            /*****Network Check*****/
                            if (!NetworkUtils.isNetworkAvailable(UserAccountActivity.this)) {
                                // Offline, the 401 ends here with no message; the progress bar was
                                // already hidden above.
                                return;
                            } else {

                                progressBar.setVisibility(View.VISIBLE);

                                /*****Refresh Token API Call*****/
                                RefreshAndChangeLanguageTask refreshTask = new RefreshAndChangeLanguageTask();
                                // RefreshAndChangeLanguageTask calls changeLanguage again on
                                // success, so a 401 leads to one refresh and one retry; a second
                                // 401 on the retry would start another refresh in the same way.
                                refreshTask.execute(AppGlobals.baseUrl + "RefreshToken?" + "accessToken=" + Uri.encode(restoredAccessTokenText) + "&refreshToken=" + Uri.encode(restoredRefreshTokenText));

                            }

                            break;

                        case 400:
                            // A 400 shows the server's own StatusMessage text.
                            DialogUtils.showSimpleMessage(UserAccountActivity.this, statusMessage);
                            break;
                    }
                    // Reached for every body that parsed, so status codes other than 200, 400 and
                    // 401 show nothing at all.
                    return;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Only a null body or JSON that fails to parse gets this far.
            DialogUtils.showMessage(UserAccountActivity.this, getString(R.string.server_error), "OK");
        }
    }

    /*****Reading stream to String*****/
    public static String readStream(UserAccountActivity view, InputStream in) {
        // Joins lines with no separator, because readLine strips line terminators: a body of {
        // then "A":1 then } on three lines becomes {"A":1}, which still parses as JSON. An
        // IOException during reading returns whatever was read up to that point.
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = null;
        try {
            // InputStreamReader without a charset uses the platform default, which is UTF-8 on
            // Android.
            reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    // Closing the reader also closes the wrapped input stream from the connection.
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();

    }

    /*****Logout API Call Onpost execute*****/
    public final class LogoutTask extends AsyncTask<String, Void, String> {

        /**
         * Set only for HTTP 200; null after any failure, which ends in the server error dialog.
         */
        public String response;

        @Override
        protected String doInBackground(String... url) {

            URL obj;
            HttpURLConnection conn = null;
            try {
                // Same GET-and-read pattern as the other tasks: the body goes into the response
                // field and null is returned.
                obj = new URL(url[0]);
                conn = (HttpURLConnection) obj.openConnection();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream stream = conn.getInputStream();
                    this.response = readStream(UserAccountActivity.this, stream);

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
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The local sign-out runs before the response is examined, so even a failed or
            // unparsable logout leaves the id and both tokens blank.
            progressBar.setVisibility(View.GONE);

            preferences.setId("");
            preferences.setAccessToken("");
            preferences.setRefreshToken("");

            // When the remembered value is "0", the saved password and login number are cleared as
            // well; any other value keeps them for the next login.
            String getRememberId = preferences.getRememberValue(AppGlobals.rememberPrefName);

            if (getRememberId.equals("0")) {
                preferences.savePassword(AppGlobals.passwordPrefName, "");
                preferences.saveLogNum(AppGlobals.logNumPrefName, "");
            }

            /*****Intent to Login*****/
            Intent intent = new Intent(UserAccountActivity.this, LoginActivity.class);
            // The login screen is started before the body is looked at, so the messages shown
            // below are raised from this activity while the new task is coming up.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

            if (this.response != null) {
                try {
                    JSONObject jso = new JSONObject(this.response);

                    String statusMessage = jso.optString("StatusMessage");
                    int statusCode = jso.optInt("StatusCode");

                    // A 200 body matches no case and returns silently; a 400 shows the server's
                    // message.
                    switch (statusCode) {
                        case 400:

                            DialogUtils.showSimpleMessage(UserAccountActivity.this, statusMessage);

                            break;

                        case 401:
                            /*****Reading stored tokens*****/
                            getSharedPreferences("Language", Context.MODE_PRIVATE);
                            getSharedPreferences("id", Context.MODE_PRIVATE);
                            // The refresh reads whatever the access_token and refresh_token
                            // preference files hold at this moment, defaulting to empty strings.
                            SharedPreferences accessTokenPref = getSharedPreferences("access_token", Context.MODE_PRIVATE);
                            SharedPreferences refreshToken = getSharedPreferences("refresh_token", Context.MODE_PRIVATE);
                            getSharedPreferences("name", Context.MODE_PRIVATE);
                            getSharedPreferences("mobile", Context.MODE_PRIVATE);
                            getSharedPreferences("email", Context.MODE_PRIVATE);
                            getSharedPreferences("request_type", Context.MODE_PRIVATE);
                            getSharedPreferences("queue", Context.MODE_PRIVATE);
                            getSharedPreferences(AppGlobals.rememberPrefName, Context.MODE_PRIVATE);
                            getSharedPreferences(AppGlobals.passwordPrefName, Context.MODE_PRIVATE);
                            getSharedPreferences(AppGlobals.logNumPrefName, Context.MODE_PRIVATE);
                            getSharedPreferences("units", Context.MODE_PRIVATE);
                            getSharedPreferences("Delivery_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("Allow_Chat", Context.MODE_PRIVATE);
                            getSharedPreferences("MaxFileSize", Context.MODE_PRIVATE);
                            getSharedPreferences("RequestId", Context.MODE_PRIVATE);
                            getSharedPreferences("paytoken", Context.MODE_PRIVATE);
                            getSharedPreferences("payresource", Context.MODE_PRIVATE);
                            getSharedPreferences("Language_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("App_Language_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("App_Language_Pref_Code", Context.MODE_PRIVATE);
                            getSharedPreferences("App_Language_Pref_Id", Context.MODE_PRIVATE);
                            getSharedPreferences("User_type_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("name", Context.MODE_PRIVATE);
                            getSharedPreferences("User_type_Ar_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("Watchman_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("ProImagePref", Context.MODE_PRIVATE);

                            String restoredAccessTokenText = "";
                            if (accessTokenPref != null) {
                                restoredAccessTokenText = accessTokenPref.getString("access_token", "");
                            }

                            String restoredRefreshTokenText = "";
                            if (refreshToken != null) {
                                restoredRefreshTokenText = refreshToken.getString("refresh_token", "");
                            }


                            /*****Network Check*****/
                            if (!NetworkUtils.isNetworkAvailable(UserAccountActivity.this)) {
                                return;
                            } else {

                                progressBar.setVisibility(View.VISIBLE);
                                // Without the retry flag, a successful refresh stores the new
                                // tokens and calls logout again.
                                RefreshAndLogoutTask refreshTask = new RefreshAndLogoutTask();
                                refreshTask.execute(AppGlobals.baseUrl + "RefreshToken?" + "accessToken=" + Uri.encode(restoredAccessTokenText) + "&refreshToken=" + Uri.encode(restoredRefreshTokenText));
                            }
                            break;

                    }
                    // Every parsed body returns here, so the server error below is only for a
                    // missing body or bad JSON.
                    return;

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
            // Shown after the login screen was already started above.
            DialogUtils.showMessage(UserAccountActivity.this, getString(R.string.server_error), "OK");
        }
    }

    /*****Compressing the Bitmap Image Size*****/
    public Bitmap compressBitmap(Bitmap bitmap) {

        // Round-trips the bitmap through JPEG at quality 10 in memory. Encoding lowers quality,
        // not pixel size, so both log lines show the same width and height, for example 3000 4000.
        // The decoded copy is returned and the input bitmap is not changed.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 10, bos);
        byte[] bb = bos.toByteArray();
        Bitmap decodedBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bb));
        Log.e("Original   dimensions", bitmap.getWidth() + " " + bitmap.getHeight());
        Log.e("Compressed dimensions", decodedBitmap.getWidth() + " " + decodedBitmap.getHeight());

        return decodedBitmap;
    }

    /****Camera and storage permissions*****/
    public static void requestCameraPermission(UserAccountActivity userFragment) {
        // Asks for camera and both storage permissions in one request. onSameThread delivers the
        // listener callbacks on the calling thread, here the main thread. The photo handlers call
        // this instead of opening the camera, so after granting the user has to tap again.
        Dexter.withActivity(userFragment).withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).withListener(new SilentPermissionsListener()).withErrorListener(new UserAccountPermissionErrorListener(userFragment)).onSameThread().check();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The keyboard is hidden for every result before the request code is examined.
        DialogUtils.hideKeyboard(UserAccountActivity.this);
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches startActivityForResult in the photo click handlers. A result
        // other than RESULT_OK removes the empty MediaStore row and skips the upload. Any other
        // exception in this branch is swallowed by the catch below.
        switch (requestCode) {

            case 1:
                if (resultCode != RESULT_OK) {
                    if (photoUri != null) {
                        getContentResolver().delete(photoUri, null, null);
                    }
                    break;
                }
                try {

                    String strUri = photoUri.getPath();

                    File file = new File(strUri);
                    long lFileSizeInBytes = file.length();
                    long lFileSizeInKB = lFileSizeInBytes / 1024;

                    Integer.parseInt(String.valueOf(lFileSizeInKB));

                    // The image is read back through the content resolver from the same URI the
                    // camera wrote to, then compressed twice at quality 10, once in compressBitmap
                    // and once here, before Base64 encoding.
                    Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
                    photo = compressBitmap(photo);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 10, baos);
                    byte[] imageBytes = baos.toByteArray();
                    // Flag 0 is Base64.DEFAULT, which splits the output into lines; the server
                    // receives the text with those line breaks.
                    String imageBase64 = Base64.encodeToString(imageBytes, 0);

                    // The waiting dialog is shown before the upload starts; UploadPhotoTask
                    // dismisses it on its failure paths.
                    waitingDialog.setCancelable(false);
                    waitingDialog.show();

                    // The upload reads photoBase64 on a background thread, so it is set before starting it
                    photoBase64 = imageBase64;

                    UploadPhotoTask uploadPhotoTask = new UploadPhotoTask();
                    uploadPhotoTask.execute();

                    // After the upload has been started, the DATA column gives the file path
                    // behind the MediaStore row and that file is deleted; the upload already holds
                    // the Base64 text in memory, so the file is no longer needed.
                    Uri selectedImageUri = photoUri;
                    String[] projection = {MediaStore.MediaColumns.DATA};
                    Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);

                    String selectedImagePath = null;
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                        selectedImagePath = cursor.getString(columnIndex);
                    }

                    cursor.close();
                    File photoFile = new File(selectedImagePath);
                    photoFile.delete();

                } catch (Exception e) {
                }
                break;
        }

    }

    /*****ProfileImage Upload Task*****/
    public final class UploadPhotoTask extends AsyncTask<Void, Void, Void> {
        /**
         * Reference to the outer activity, reachable by code that holds this task, such as the
         * Picasso callback that is given the task.
         */
        public final UserAccountActivity activity = UserAccountActivity.this;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared before each run so onPostExecute never sees a body left over from an earlier
            // upload.
            uploadResponse = "";
        }

        /****UploadPhoto on Background********/
        @Override
        protected Void doInBackground(Void... args) {
            try {
                // The token and id are reloaded from PrefsStore on the worker thread, so an upload
                // after a token refresh uses the stored token rather than the one loaded in
                // onCreate.
                accessToken = preferences.getAccessToken();
                loggedInUserId = preferences.getId();

                FormBody.Builder builder = new FormBody.Builder();
                builder.add("accessToken", accessToken);
                // The photo travels in the form-encoded POST body together with the token; the
                // result string of HttpHelper.post becomes uploadResponse.
                builder.add("photoBase64", photoBase64);


                FormBody formBody = builder.build();
                uploadResponse = HttpHelper.post(formBody, AppGlobals.baseUrl + "ChangeProfilePicture?");

            } catch (IOException e) {
                // Only IOException is caught; uploadResponse then stays empty, and onPostExecute
                // dismisses the dialog and shows the server error.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (uploadResponse != "") {
                try {
                    JSONObject jso = new JSONObject(uploadResponse);
                    String statusMessage = jso.optString("StatusMessage");
                    int statusCode = jso.optInt("StatusCode");

                    switch (statusCode) {
                        case 200:
                            // The server returns the GUID of the new picture, and the view URL is
                            // rebuilt with the id and token from a fresh PrefsStore. Example: id
                            // 42, token abc and GUID g1 give baseUrl +
                            // "ViewAttachment?&loggedInUserID=42&accessToken=abc&GUID=g1". This
                            // branch does not dismiss waitingDialog itself.
                            String proImageGUID = jso.optString("ProfilePictureGUID");
                            preferences = new PrefsStore(UserAccountActivity.this);
                            accessToken = preferences.getAccessToken();
                            loggedInUserId = preferences.getId();

                            String imageThumbPath = AppGlobals.baseUrl + "ViewAttachment?" + "&loggedInUserID=" + loggedInUserId + "&accessToken=" + Uri.encode(accessToken) + "&GUID=" + proImageGUID;
                            // Picasso loads the image asynchronously into the round profile view
                            // and reports to the callback, which is given this task and the URL.
                            Picasso.get().load(imageThumbPath).into(profileImageView, new UserAccountRequestCallbackAlt(this, imageThumbPath));

                            break;
                        case 400:
                            // A 400 dismisses the wait dialog and shows the server's message with
                            // an OK button.
                            waitingDialog.dismiss();

                            DialogUtils.showMessage(UserAccountActivity.this, statusMessage, "OK");
                            break;

                        default:
                            // Any other status only dismisses the dialog, without a message.
                            waitingDialog.dismiss();
                            break;

                    }
                    // Any status other than 200 or 400 returns here with no message.
                    return;

                } catch (JSONException e) {
                    // Bad JSON dismisses the dialog here and then falls through to the server
                    // error below.
                    waitingDialog.dismiss();
                    e.printStackTrace();
                }
            } else {
                waitingDialog.dismiss();
            }

            // This error passes an empty button label, unlike the "OK" used by the other tasks.
            DialogUtils.showMessage(UserAccountActivity.this, getString(R.string.server_error), "");
        }

    }

    /**** Please wait dialogue*****/
    public class WaitingDialog extends Dialog {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Runs on the first show(), not in the constructor, so the activity's onCreate can
            // build the dialog cheaply; the layout, bitmap and arc settings are applied only when
            // it first appears.
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_please_waiting);
            ArchedImageProgressBar progressWheel = (ArchedImageProgressBar) findViewById(R.id.progressBar9);

            // The logo is decoded from resources each time this onCreate runs and handed to the
            // progress view.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loader_logo);
            progressWheel.setImage(bitmap);

            /*****Circlesize*****/
            progressWheel.setCircleSize(24f);
            /*****ArchSize*****/
            progressWheel.setArchSize(26.75f);
            /*****CircleColor*****/
            progressWheel.setCircleColor(Color.parseColor("#FFFFFFFF"));
            /*****ArchColor*****/
            progressWheel.setArchColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            // Arc length, stroke and speed are passed to the library exactly as written here.
            progressWheel.setArchLength(210);
            progressWheel.setArchStroke(8.85f);
            progressWheel.setArchSpeed(6);

        }

        /**
         * Only stores the context; all view setup waits for onCreate above.
         */
        public WaitingDialog(Context context) {
            super(context);

        }
    }

    /*****Profile Details Task*****/
    public final class ProfileFetchTask extends AsyncTask<String, Void, String> {
        /**
         * Reference to the outer activity for code that holds this task, such as the Picasso
         * callback that is given it.
         */
        public final UserAccountActivity activity = UserAccountActivity.this;

        /**
         * Set only for HTTP 200; null means the fetch failed and onPostExecute shows the server
         * error.
         */
        public String response;

        @Override
        protected String doInBackground(String... url) {

            URL obj;
            HttpURLConnection conn = null;

            try {
                obj = new URL(url[0]);
                conn = (HttpURLConnection) obj.openConnection();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream stream = conn.getInputStream();
                    this.response = readStream(UserAccountActivity.this, stream);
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
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Hides the bar shown in onCreate, or shown by RefreshAndLogoutTask before a retried
            // fetch.
            progressBar.setVisibility(View.GONE);

            if (this.response != null) {
                try {
                    JSONObject jso = new JSONObject(this.response);

                    String statusMessage = jso.optString("StatusMessage");
                    int statusCode = jso.optInt("StatusCode");
                    // optBoolean gives false when ShowDeleteProfile is missing, which hides the
                    // delete row in the 200 branch.
                    boolean deleteOption = jso.optBoolean("ShowDeleteProfile");

                    switch (statusCode) {
                        case 200:
                            // optString returns an empty string for a missing field, so a 200 body
                            // without Name or Mobile clears those views rather than leaving the
                            // old text.
                            String name = jso.optString("Name");
                            String mobile = jso.optString("Mobile");
                            jso.optString("Email");
                            jso.optString("Language");
                            String photoGuid = jso.optString("PhotoGUID");
                            websiteUrl = jso.optString("WebsiteURL");
                            facebookUrl = jso.optString("FacebookURL");
                            instagramUrl = jso.optString("InstagramURL");
                            youtubeUrl = jso.optString("YoutubeURL");
                            twitterUrl = jso.optString("TwitterURL");
                            // The id in the photo URL comes from the response, or 0 when absent,
                            // while the token is this activity's accessToken field.
                            int loggedInUserIDInt = jso.optInt("LoggedInUserID");

                            nameEditText.setText(name);
                            mobileTextView.setText(mobile);

                            String imageThumbPath = AppGlobals.baseUrl + "ViewAttachment?" + "&loggedInUserID=" + loggedInUserIDInt + "&accessToken=" + Uri.encode(accessToken) + "&GUID=" + photoGuid;

                            // The photo loads asynchronously; the callback is given this task and
                            // the URL that was requested.
                            Picasso.get().load(imageThumbPath).into(profileImageView, new UserAccountRequestCallback(this, imageThumbPath));

                            websiteTextView.setText(websiteUrl);

                            // The delete row is shown or hidden on every successful fetch, so a
                            // later response can take it away again.
                            if (deleteOption == true) {
                                deleteAccountLayout.setVisibility(View.VISIBLE);
                            } else {
                                deleteAccountLayout.setVisibility(View.GONE);
                            }

                            break;

                        case 400:

                            // A 400 shows the server's message and leaves the previous profile
                            // text in place.
                            DialogUtils.showSimpleMessage(UserAccountActivity.this, statusMessage);

                            break;
                        // A 401 on the profile fetch goes to RefreshAndLogoutTask, which retries
                        // the fetch with the new token once the refresh succeeds.
                        case 401:
                            /*****Reading stored tokens*****/
                            getSharedPreferences("Language", Context.MODE_PRIVATE);
                            getSharedPreferences("id", Context.MODE_PRIVATE);
                            // Tokens for the refresh are read from their own preference files,
                            // defaulting to empty strings.
                            SharedPreferences accessTokenPref = getSharedPreferences("access_token", Context.MODE_PRIVATE);
                            SharedPreferences refreshToken = getSharedPreferences("refresh_token", Context.MODE_PRIVATE);
                            getSharedPreferences("name", Context.MODE_PRIVATE);
                            getSharedPreferences("mobile", Context.MODE_PRIVATE);
                            getSharedPreferences("email", Context.MODE_PRIVATE);
                            getSharedPreferences("request_type", Context.MODE_PRIVATE);
                            getSharedPreferences("queue", Context.MODE_PRIVATE);
                            getSharedPreferences(AppGlobals.rememberPrefName, Context.MODE_PRIVATE);
                            getSharedPreferences(AppGlobals.passwordPrefName, Context.MODE_PRIVATE);
                            getSharedPreferences(AppGlobals.logNumPrefName, Context.MODE_PRIVATE);
                            getSharedPreferences("units", Context.MODE_PRIVATE);
                            getSharedPreferences("Delivery_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("Allow_Chat", Context.MODE_PRIVATE);
                            getSharedPreferences("MaxFileSize", Context.MODE_PRIVATE);
                            getSharedPreferences("RequestId", Context.MODE_PRIVATE);
                            getSharedPreferences("paytoken", Context.MODE_PRIVATE);
                            getSharedPreferences("payresource", Context.MODE_PRIVATE);
                            getSharedPreferences("Language_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("App_Language_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("App_Language_Pref_Code", Context.MODE_PRIVATE);
                            getSharedPreferences("App_Language_Pref_Id", Context.MODE_PRIVATE);
                            getSharedPreferences("User_type_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("name", Context.MODE_PRIVATE);
                            getSharedPreferences("User_type_Ar_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("Watchman_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("ProImagePref", Context.MODE_PRIVATE);

                            String restoredAccessTokenText = "";
                            if (accessTokenPref != null) {
                                restoredAccessTokenText = accessTokenPref.getString("access_token", "");
                            }

                            String restoredRefreshTokenText = "";
                            if (refreshToken != null) {
                                restoredRefreshTokenText = refreshToken.getString("refresh_token", "");
                            }

                            /*****Network Check*****/
                            if (!NetworkUtils.isNetworkAvailable(UserAccountActivity.this)) {
                                return;
                            } else {

                                progressBar.setVisibility(View.VISIBLE);
                                RefreshAndLogoutTask refreshTask = new RefreshAndLogoutTask();
                                // The flag is private to RefreshAndLogoutTask but can be set here
                                // because both classes are nested in the same outer class; it has
                                // to be set before execute so onPostExecute sees it.
                                refreshTask.retryProfileFetch = true;
                                refreshTask.execute(AppGlobals.baseUrl + "RefreshToken?" + "accessToken=" + Uri.encode(restoredAccessTokenText) + "&refreshToken=" + Uri.encode(restoredRefreshTokenText));
                            }

                            break;

                    }
                    // Every parsed body ends here, so unknown status codes show nothing.
                    return;

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
            // Only a missing body or unparsable JSON reaches this message.
            DialogUtils.showMessage(UserAccountActivity.this, getString(R.string.server_error), "OK");

        }
    }

    /*****Delete Dialog*****/
    public void deleteAccountDialog() {

        // Same non-cancelable dialog_reset layout as the logout dialog, with the delete-account
        // title.
        Dialog dialog = new Dialog(UserAccountActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_reset);

        TextView textView185 = (TextView) dialog.findViewById(R.id.textView185);
        TextView txt_dia = (TextView) dialog.findViewById(R.id.txt_dia);

        textView185.setText(getString(R.string.delete_my_acount));
        txt_dia.setText(getString(R.string.are_you_sure));

        AppCompatButton btnNo = (AppCompatButton) dialog.findViewById(R.id.btn_no);
        // The No button's listener is given the activity and the dialog, the Yes button's only the
        // dialog; their behaviour is set in those listener classes.
        btnNo.setOnClickListener(new UserAccountOtpClickListener(UserAccountActivity.this, dialog));

        AppCompatButton btnYes = (AppCompatButton) dialog.findViewById(R.id.button40);
        btnYes.setOnClickListener(new DialogDismissOnClickListener(dialog));

        dialog.show();
    }

    /*****Delete Account API Call*****/
    public final class DeleteAccountTask extends AsyncTask<String, Void, String> {

        /**
         * Set only when the HTTP code is 200.
         */
        public String response;

        @Override
        protected String doInBackground(String... url) {

            URL obj;
            HttpURLConnection conn = null;

            try {
                obj = new URL(url[0]);
                conn = (HttpURLConnection) obj.openConnection();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream stream = conn.getInputStream();
                    // The body is read on the worker thread; null is returned and onPostExecute
                    // reads the field.
                    this.response = readStream(UserAccountActivity.this, stream);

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
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // waitingDialog is dismissed first on every outcome; dismissing a dialog that is not
            // showing does nothing.
            waitingDialog.dismiss();

            if (this.response != null) {
                try {
                    JSONObject jso = new JSONObject(this.response);

                    String statusMessage = jso.optString("StatusMessage");
                    int statusCode = jso.optInt("StatusCode");

                    switch (statusCode) {
                        case 200:
                            // A 200 opens DeleteAccount without finishing this activity, so the
                            // back key returns here.
                            Intent intent = new Intent(UserAccountActivity.this, DeleteAccount.class);
                            startActivity(intent);
                            break;

                        case 400:
                            // A 400 shows the server's message with an OK button; other status
                            // codes return silently.
                            DialogUtils.showMessage(UserAccountActivity.this, statusMessage, "OK");

                            break;

                    }
                    return;

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
            // Like the upload task, this error passes an empty button label.
            DialogUtils.showMessage(UserAccountActivity.this, getString(R.string.server_error), "");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard is not shown automatically when the screen opens, even though the name
        // field can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.user_fragment);

        /******Variables Intialization with xml*****/
        logoutLayout = findViewById(R.id.constraintLayout88);
        changePasswordLayout = findViewById(R.id.constraintLayout7);
        nameEditText = findViewById(R.id.editText11);
        versionTextView = findViewById(R.id.textView3);
        mobileTextView = findViewById(R.id.textView40);
        TextView labelTextView = findViewById(R.id.textView39);
        progressBar = findViewById(R.id.progressBar21);
        languageLayout = findViewById(R.id.constraintLayout10);
        changeLanguageTextView = findViewById(R.id.textView37);
        rateImageView = findViewById(R.id.rate);
        facebookImageView = findViewById(R.id.imageView132);
        instagramImageView = findViewById(R.id.imageView131);
        twitterImageView = findViewById(R.id.imageView133);
        youtubeImageView = findViewById(R.id.imageView134);
        termsTextView = findViewById(R.id.textView302);
        websiteTextView = findViewById(R.id.textView304);
        editProfileLayout = findViewById(R.id.editProfileLayout);

        /*****Photo Gallery and Camera Initailization*****/
        profileImageView = findViewById(R.id.profile_image);
        editProfileImageView = findViewById(R.id.edit_profile);
        ProgressBar imageProgressBar = findViewById(R.id.imageProgress);
        homeLayout = findViewById(R.id.home);
        myUnitsLayout = findViewById(R.id.myUnits);
        customerServiceLayout = findViewById(R.id.customerService);
        customerServiceCountButton = findViewById(R.id.customerServiceCount);
        alertsLayout = findViewById(R.id.alerts);
        deleteAccountLayout = findViewById(R.id.delete_account);
        securityLayout = findViewById(R.id.security);

        /******Setting Custom Layout on Actionbar*****/
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom);
        getSupportActionBar().hide();


        /******Resetting selected language and session token*****/
        AppGlobals.pickedLanguageName = "";
        AppGlobals.pickedLanguageId = "";

        // The build number and the version label are literals here, not read from the installed
        // package.
        buildNumber = String.valueOf(36);

        /*****Setting BuildVersionName*****/
        versionTextView.setText("5.0.1");

        titleTextView = (TextView) findViewById(R.id.textView48);
        backImageView = (ImageView) findViewById(R.id.imageView52);

        // The title comes from the "name" extra; if the extra is missing, setText(null) shows
        // empty text.
        String title = getIntent().getStringExtra("name");
        titleTextView.setText(title);
        backImageView.setVisibility(View.VISIBLE);

        // Only the exact string "false" hides the Security row; any other value, including empty,
        // shows it. The customer-service tab below uses the opposite rule and is shown only for
        // exactly "true".
        if (AppGlobals.showSecurityAccess.equals("false")) {
            securityLayout.setVisibility(View.GONE);
        } else {
            securityLayout.setVisibility(View.VISIBLE);

        }
        /*****Back Navigation to HomeActivityNew*****/
        backImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the home screen with its title and finishes this one, so this screen is
                // not left on the back stack.
                Intent backPage = new Intent(UserAccountActivity.this, HomeActivityNew.class);
                backPage.putExtra("name", (getString(R.string.home)));
                startActivity(backPage);
                finish();
            }
        });

        /*****WaitingDialog*****/
        waitingDialog = new WaitingDialog(this);
        // Created here, but its layout is built only when it is first shown.
        waitingDialog.setCancelable(false);

        /*****ProgressBar Setting*****/
        progressBar.setVisibility(View.VISIBLE);

        // PrefsStore has to exist before onResume and any click handler run. accessToken is copied
        // now because the profile URL in onResume reads this field.
        preferences = new PrefsStore(this);
        accessToken = preferences.getAccessToken();
        savedUserName = preferences.getProfileValue("");

        /*****LogoutDailog*****/
        logoutLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the logout confirmation dialog.
                dialogLogout();

            }
        });

        /*****Change Password dialog*****/
        changePasswordLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Shown as a full-screen dialog fragment through a new fragment transaction with
                // the given tag.
                DialogFragment changePassword = new ChangePasswordDialog();
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                changePassword.show(supportFragmentManager.beginTransaction(), "FullScreenDialogChangePassword");
            }
        });

        /*****ChangeLanguage*****/
        languageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the language picker with the "Login" tag; the pick is seen when this
                // activity resumes.
                Intent intent = new Intent(UserAccountActivity.this, Languages.class);
                intent.putExtra("Tag", "Login");
                startActivity(intent);
            }
        });

        /*****Rate on Play Store*****/
        rateImageView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Tries the Play Store app through the market scheme first; with no app to handle
                // it, ActivityNotFoundException is caught and the web page is opened instead.
                // Example: details becomes details?id= followed by this package name.
                try {
                    startActivity(
                            buildStoreIntent("market://details")
                    );
                } catch (ActivityNotFoundException anf) {
                    startActivity(
                            buildStoreIntent("https://play.google.com/store/apps/details")
                    );
                }
            }
        });

        /*****SocialMedia Facebook website*****/
        facebookImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Skipped while the URL is null or empty, as it is before the profile response
                // arrives.
                if (TextUtils.isEmpty(facebookUrl)) {
                    return;
                }
                Intent i = new Intent(Intent.ACTION_VIEW,  Uri.parse(facebookUrl));
                startActivity(i);

            }
        });

        /*****SocialMedia Instagram website*****/
        instagramImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same empty check as the Facebook icon, for the Instagram URL.
                if (TextUtils.isEmpty(instagramUrl)) {
                    return;
                }
                Intent i = new Intent(Intent.ACTION_VIEW,  Uri.parse(instagramUrl));
                startActivity(i);

            }
        });

        /*****SocialMedia Twitter website*****/
        twitterImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same empty check, for the Twitter URL.
                if (TextUtils.isEmpty(twitterUrl)) {
                    return;
                }
                Intent i = new Intent(Intent.ACTION_VIEW,  Uri.parse(twitterUrl));
                startActivity(i);

            }
        });

        /*****SocialMedia Youtube website*****/
        youtubeImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same empty check, for the YouTube URL.
                if (TextUtils.isEmpty(youtubeUrl)) {
                    return;
                }
                Intent i = new Intent(Intent.ACTION_VIEW,  Uri.parse(youtubeUrl));
                startActivity(i);

            }
        });

        /*****Terms and Conditions Website*****/
        termsTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Started from the application context rather than from this activity.
                Intent intent = new Intent(UserAccountActivity.this.getApplicationContext(), TermsWebView.class);
                UserAccountActivity.this.startActivity(intent);
            }
        });

        /*****Website*****/
        websiteTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent webView = new Intent(UserAccountActivity.this, WebViewActivity.class);
                // Passes websiteUrl as it stands, so a tap before the profile loads sends null as
                // visitURL.
                webView.putExtra("visitURL", websiteUrl);
                webView.putExtra("title", "website");
                startActivity(webView);
            }
        });

        /*****Edit Profile*****/
        editProfileLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens EditProfile over this screen; returning runs onResume, which fetches the
                // profile again.
                Intent intent = new Intent(UserAccountActivity.this, EditProfile.class);
                startActivity(intent);
            }
        });

        /*****Alerts*****/
        alertsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the alerts screen with its title and keeps this activity on the back
                // stack.
                Intent intent = new Intent(UserAccountActivity.this, AlertActivity.class);
                intent.putExtra("name", (getString(R.string.alerts)));
                startActivity(intent);

            }
        });

        /*****Delete Account dialog*****/
        deleteAccountLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the delete confirmation dialog; the delete row itself is visible only when
                // the profile response allowed it.
                deleteAccountDialog();

            }
        });

        /*****Customer Services count*****/
        if (!AppGlobals.pendingRequestsCount.equals("")) {
            // An empty pendingRequestsCount leaves the badge at its layout default. "0" hides it, and any
            // other value is shown as the count.
            if (!AppGlobals.pendingRequestsCount.equals("0")) {
                // Example: "3" shows the badge with the text 3, while "0" hides it.
                customerServiceCountButton.setVisibility(View.VISIBLE);
                customerServiceCountButton.setText(AppGlobals.pendingRequestsCount);
            } else {
                customerServiceCountButton.setVisibility(View.GONE);

            }
        }

        // The tab appears only when the global flag is exactly "true".
        if (AppGlobals.showCustomerServiceTab.equals("true")) {
            customerServiceLayout.setVisibility(View.VISIBLE);
        } else {
            customerServiceLayout.setVisibility(View.GONE);

        }

        preferences = new PrefsStore(this);

        /*****Profile Photo Picture click*****/
        profileImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Offline taps return before any permission check or camera work.
                if (!NetworkUtils.isNetworkAvailable(UserAccountActivity.this)) {
                    return;
                }
                // When CAMERA is not granted the Dexter request runs and the camera is not opened
                // during this tap.
                if (ContextCompat.checkSelfPermission(UserAccountActivity.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestCameraPermission(UserAccountActivity.this);

                } else {

                    if (checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                        intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
                        intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);

                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.TITLE, "MyPicture");
                        values.put(MediaStore.Images.Media.DESCRIPTION, "Photo taken on " + System.currentTimeMillis());
                        // A blank MediaStore row is inserted first and its URI given as
                        // EXTRA_OUTPUT, so the camera writes the full-size image there instead of
                        // returning a thumbnail; photoUri keeps the row for onActivityResult.
                        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        // Request code 1 is the only one onActivityResult handles.
                        startActivityForResult(cameraIntent, 1);
                    } else {
                        requestCameraPermission(UserAccountActivity.this);
                    }
                }
            }
        });

        /*****Profile Photo Edit click*****/
        editProfileImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same flow as the profile photo tap: offline does nothing, a missing permission
                // asks for it, and otherwise the camera opens with a fresh MediaStore row.
                if (!NetworkUtils.isNetworkAvailable(UserAccountActivity.this)) {
                    return;
                }
                if (ContextCompat.checkSelfPermission(UserAccountActivity.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestCameraPermission(UserAccountActivity.this);


                } else {

                    if (checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                        intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
                        intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);

                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.TITLE, "MyPicture");
                        values.put(MediaStore.Images.Media.DESCRIPTION, "Photo taken on " + System.currentTimeMillis());
                        // Each tap inserts a new row, and photoUri is overwritten with it, so only
                        // the latest row is cleaned up or uploaded.
                        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        // Uses the same request code 1 as the profile photo tap, so both share one
                        // result path.
                        startActivityForResult(cameraIntent, 1);
                    } else {
                        requestCameraPermission(UserAccountActivity.this);
                    }
                }
            }
        });

        /*****Home Class*****/
        homeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens home with its title and finishes this activity.
                Intent intent = new Intent(UserAccountActivity.this, HomeActivityNew.class);
                intent.putExtra("name", (getString(R.string.home)));
                startActivity(intent);
                finish();
            }
        });

        /*****Myunits Class*****/
        myUnitsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This tab opens Help with the help title and finishes this activity.
                Intent intent = new Intent(UserAccountActivity.this, Help.class);
                intent.putExtra("name", (getString(R.string.help)));
                startActivity(intent);
                finish();
            }
        });

        /*****CustomerServices Class*****/
        customerServiceLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens RequestFirstActivity with the customer-services title and finishes this
                // activity.
                Intent intent = new Intent(UserAccountActivity.this, RequestFirstActivity.class);
                intent.putExtra("name", (getString(R.string.customer_services)));
                startActivity(intent);
                finish();
            }
        });

        /*****Security Class*****/
        securityLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Offline taps are ignored; otherwise Security opens with the title "Access Keys"
                // and this activity finishes.
                if (!NetworkUtils.isNetworkAvailable(UserAccountActivity.this)) {
                    return;
                }
                Intent intent = new Intent(UserAccountActivity.this, Security.class);
                intent.putExtra("name", "Access Keys");
                startActivity(intent);
                finish();
            }
        });

        // Set after all other setup, from the string resource of the current locale.
        changeLanguageTextView.setText(getString(R.string.change_language));
    }

    /*****Refresh and Change Language Async Task*****/
    public final class RefreshAndChangeLanguageTask extends AsyncTask<String, Void, String> {

        /**
         * Set only for HTTP 200; null ends in the server error dialog.
         */
        public String response;

        @Override
        protected String doInBackground(String... url) {

            URL obj;
            HttpURLConnection conn = null;

            try {
                obj = new URL(url[0]);
                conn = (HttpURLConnection) obj.openConnection();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream stream = conn.getInputStream();
                    // Same GET-and-read pattern as the other tasks; the body goes into the
                    // response field.
                    this.response = readStream(UserAccountActivity.this, stream);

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
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Hides the bar shown by ChangeLanguageTask before it started this refresh.
            progressBar.setVisibility(View.GONE);

            if (this.response != null) {
                try {
                    JSONObject jso = new JSONObject(this.response);

                    jso.optString("StatusMessage");
                    int statusCode = jso.optInt("StatusCode");

                    switch (statusCode) {
                        case 200:
                            // getString, unlike optString, throws JSONException when a token is
                            // missing, so a 200 body without both tokens ends in the server error
                            // message.
                            String newAT = jso.getString("AccessToken");
                            String newRT = jso.getString("RefreshToken");

                            getSharedPreferences("Language", Context.MODE_PRIVATE);
                            getSharedPreferences("id", Context.MODE_PRIVATE);
                            SharedPreferences access_token = getSharedPreferences("access_token", Context.MODE_PRIVATE);
                            SharedPreferences refresh_token = getSharedPreferences("refresh_token", Context.MODE_PRIVATE);
                            getSharedPreferences("name", Context.MODE_PRIVATE);
                            getSharedPreferences("mobile", Context.MODE_PRIVATE);
                            getSharedPreferences("email", Context.MODE_PRIVATE);
                            getSharedPreferences("request_type", Context.MODE_PRIVATE);
                            getSharedPreferences("queue", Context.MODE_PRIVATE);
                            getSharedPreferences(AppGlobals.rememberPrefName, Context.MODE_PRIVATE);
                            getSharedPreferences(AppGlobals.passwordPrefName, Context.MODE_PRIVATE);
                            getSharedPreferences(AppGlobals.logNumPrefName, Context.MODE_PRIVATE);
                            getSharedPreferences("units", Context.MODE_PRIVATE);
                            getSharedPreferences("Delivery_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("Allow_Chat", Context.MODE_PRIVATE);
                            getSharedPreferences("MaxFileSize", Context.MODE_PRIVATE);
                            getSharedPreferences("RequestId", Context.MODE_PRIVATE);
                            getSharedPreferences("paytoken", Context.MODE_PRIVATE);
                            getSharedPreferences("payresource", Context.MODE_PRIVATE);
                            getSharedPreferences("Language_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("App_Language_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("App_Language_Pref_Code", Context.MODE_PRIVATE);
                            getSharedPreferences("App_Language_Pref_Id", Context.MODE_PRIVATE);
                            getSharedPreferences("User_type_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("name", Context.MODE_PRIVATE);
                            getSharedPreferences("User_type_Ar_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("Watchman_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("ProImagePref", Context.MODE_PRIVATE);

                            /*****Setting restored as access token and refresh token*****/
                            SharedPreferences.Editor editorAT = access_token.edit();
                            // The new tokens replace the old ones in their own preference files,
                            // under keys equal to the file names.
                            editorAT.putString("access_token", newAT);
                            editorAT.commit();

                            SharedPreferences.Editor editorRT = refresh_token.edit();
                            editorRT.putString("refresh_token", newRT);
                            editorRT.commit();

                            // Repeats the language request with the same languageCode; it reads
                            // the id and token from PrefsStore again.
                            changeLanguage();
                            break;

                        case 400:
                            getSharedPreferences("Language", Context.MODE_PRIVATE);
                            // A 400 from the refresh means the session cannot be renewed: the
                            // stored id is blanked and the login screen opens.
                            SharedPreferences idPref = getSharedPreferences("id", Context.MODE_PRIVATE);
                            getSharedPreferences("access_token", Context.MODE_PRIVATE);
                            getSharedPreferences("refresh_token", Context.MODE_PRIVATE);
                            getSharedPreferences("name", Context.MODE_PRIVATE);
                            getSharedPreferences("mobile", Context.MODE_PRIVATE);
                            getSharedPreferences("email", Context.MODE_PRIVATE);
                            getSharedPreferences("request_type", Context.MODE_PRIVATE);
                            getSharedPreferences("queue", Context.MODE_PRIVATE);
                            getSharedPreferences(AppGlobals.rememberPrefName, Context.MODE_PRIVATE);
                            getSharedPreferences(AppGlobals.passwordPrefName, Context.MODE_PRIVATE);
                            getSharedPreferences(AppGlobals.logNumPrefName, Context.MODE_PRIVATE);
                            getSharedPreferences("units", Context.MODE_PRIVATE);
                            getSharedPreferences("Delivery_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("Allow_Chat", Context.MODE_PRIVATE);
                            getSharedPreferences("MaxFileSize", Context.MODE_PRIVATE);
                            getSharedPreferences("RequestId", Context.MODE_PRIVATE);
                            getSharedPreferences("paytoken", Context.MODE_PRIVATE);
                            getSharedPreferences("payresource", Context.MODE_PRIVATE);
                            getSharedPreferences("Language_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("App_Language_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("App_Language_Pref_Code", Context.MODE_PRIVATE);
                            getSharedPreferences("App_Language_Pref_Id", Context.MODE_PRIVATE);
                            getSharedPreferences("User_type_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("name", Context.MODE_PRIVATE);
                            getSharedPreferences("User_type_Ar_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("Watchman_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("ProImagePref", Context.MODE_PRIVATE);

                            /*****Clearing stored id*****/
                            SharedPreferences.Editor editorId = idPref.edit();
                            // Only the id is blanked on this path; the stored tokens keep their
                            // values.
                            editorId.putString("id", "");
                            editorId.commit();

                            /*****Intent to Login*****/
                            Intent intent = new Intent(UserAccountActivity.this, LoginActivity.class);
                            // The login screen replaces the whole task, so the back key cannot
                            // return here.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

                            break;
                    }
                    // Status codes other than 200 and 400 end here silently.
                    return;

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
            // Only a null body or bad JSON, including a missing token in a 200 body, reaches this
            // message.
            DialogUtils.showMessage(UserAccountActivity.this, getString(R.string.server_error), "OK");
        }
    }

    /*****Refresh and Logout Async Task*****/
    public final class RefreshAndLogoutTask extends AsyncTask<String, Void, String> {

        public String response;
        /**
         * Set by ProfileFetchTask before execute; when true, a successful refresh fetches the
         * profile again instead of logging out.
         */
        private boolean retryProfileFetch = false;

        @Override
        protected String doInBackground(String... url) {

            URL obj;
            HttpURLConnection conn = null;

            try {
                obj = new URL(url[0]);
                conn = (HttpURLConnection) obj.openConnection();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream stream = conn.getInputStream();
                    this.response = readStream(UserAccountActivity.this, stream);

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
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The refresh URL is built from the token values stored just before, URL-encoded into
            // the query string. A 200 body must carry both AccessToken and RefreshToken,
            // because getString throws when either is missing and that ends in the server error
            // message.
            progressBar.setVisibility(View.GONE);

            if (this.response != null) {
                try {
                    JSONObject jso = new JSONObject(this.response);

                    jso.optString("StatusMessage");
                    int statusCode = jso.optInt("StatusCode");

                    switch (statusCode) {
                        case 200:
                            // Both tokens must be present, as getString throws JSONException when
                            // either is missing.
                            String newAT = jso.getString("AccessToken");
                            String newRT = jso.getString("RefreshToken");

                            getSharedPreferences("Language", Context.MODE_PRIVATE);
                            getSharedPreferences("id", Context.MODE_PRIVATE);
                            SharedPreferences access_token = getSharedPreferences("access_token", Context.MODE_PRIVATE);
                            SharedPreferences refresh_token = getSharedPreferences("refresh_token", Context.MODE_PRIVATE);
                            getSharedPreferences("name", Context.MODE_PRIVATE);
                            getSharedPreferences("mobile", Context.MODE_PRIVATE);
                            getSharedPreferences("email", Context.MODE_PRIVATE);
                            getSharedPreferences("request_type", Context.MODE_PRIVATE);
                            getSharedPreferences("queue", Context.MODE_PRIVATE);
                            getSharedPreferences(AppGlobals.rememberPrefName, Context.MODE_PRIVATE);
                            getSharedPreferences(AppGlobals.passwordPrefName, Context.MODE_PRIVATE);
                            getSharedPreferences(AppGlobals.logNumPrefName, Context.MODE_PRIVATE);
                            getSharedPreferences("units", Context.MODE_PRIVATE);
                            getSharedPreferences("Delivery_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("Allow_Chat", Context.MODE_PRIVATE);
                            getSharedPreferences("MaxFileSize", Context.MODE_PRIVATE);
                            getSharedPreferences("RequestId", Context.MODE_PRIVATE);
                            getSharedPreferences("paytoken", Context.MODE_PRIVATE);
                            getSharedPreferences("payresource", Context.MODE_PRIVATE);
                            getSharedPreferences("Language_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("App_Language_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("App_Language_Pref_Code", Context.MODE_PRIVATE);
                            getSharedPreferences("App_Language_Pref_Id", Context.MODE_PRIVATE);
                            getSharedPreferences("User_type_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("name", Context.MODE_PRIVATE);
                            getSharedPreferences("User_type_Ar_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("Watchman_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("ProImagePref", Context.MODE_PRIVATE);

                            /*****Setting restored as access token and refresh token*****/
                            SharedPreferences.Editor editorAT = access_token.edit();
                            editorAT.putString("access_token", newAT);
                            editorAT.commit();

                            SharedPreferences.Editor editorRT = refresh_token.edit();
                            editorRT.putString("refresh_token", newRT);
                            editorRT.commit();

                            // The new tokens are written with commit(), which writes
                            // synchronously, before the request runs again. A refresh that
                            // succeeds retries the profile fetch when it came from there, and
                            // otherwise starts a second logout request rather than ending here.
                            if (retryProfileFetch) {
                                // The field is updated because the profile URL is built from
                                // accessToken, not from PrefsStore.
                                accessToken = newAT;
                                progressBar.setVisibility(View.VISIBLE);
                                new ProfileFetchTask().execute(AppGlobals.baseUrl + "GetProfileDetails?" + "accessToken=" + Uri.encode(accessToken));
                                break;
                            }
                            // Without the retry flag this starts a second logout, which reads the
                            // id and token through PrefsStore.
                            logout(UserAccountActivity.this);
                            break;

                        case 400:
                            getSharedPreferences("Language", Context.MODE_PRIVATE);
                            // A 400 refresh blanks only the stored id and opens the login screen
                            // in a fresh task.
                            SharedPreferences idPref = getSharedPreferences("id", Context.MODE_PRIVATE);
                            getSharedPreferences("access_token", Context.MODE_PRIVATE);
                            getSharedPreferences("refresh_token", Context.MODE_PRIVATE);
                            getSharedPreferences("name", Context.MODE_PRIVATE);
                            getSharedPreferences("mobile", Context.MODE_PRIVATE);
                            getSharedPreferences("email", Context.MODE_PRIVATE);
                            getSharedPreferences("request_type", Context.MODE_PRIVATE);
                            getSharedPreferences("queue", Context.MODE_PRIVATE);
                            getSharedPreferences(AppGlobals.rememberPrefName, Context.MODE_PRIVATE);
                            getSharedPreferences(AppGlobals.passwordPrefName, Context.MODE_PRIVATE);
                            getSharedPreferences(AppGlobals.logNumPrefName, Context.MODE_PRIVATE);
                            getSharedPreferences("units", Context.MODE_PRIVATE);
                            getSharedPreferences("Delivery_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("Allow_Chat", Context.MODE_PRIVATE);
                            getSharedPreferences("MaxFileSize", Context.MODE_PRIVATE);
                            getSharedPreferences("RequestId", Context.MODE_PRIVATE);
                            getSharedPreferences("paytoken", Context.MODE_PRIVATE);
                            getSharedPreferences("payresource", Context.MODE_PRIVATE);
                            getSharedPreferences("Language_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("App_Language_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("App_Language_Pref_Code", Context.MODE_PRIVATE);
                            getSharedPreferences("App_Language_Pref_Id", Context.MODE_PRIVATE);
                            getSharedPreferences("User_type_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("name", Context.MODE_PRIVATE);
                            getSharedPreferences("User_type_Ar_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("Watchman_Pref", Context.MODE_PRIVATE);
                            getSharedPreferences("ProImagePref", Context.MODE_PRIVATE);

                            /*****Clearing stored id*****/
                            SharedPreferences.Editor editorId = idPref.edit();
                            editorId.putString("id", "");
                            editorId.commit();

                            /*****Intent to Login*****/
                            Intent intent = new Intent(UserAccountActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

                            break;
                    }
                    // Status codes other than 200 and 400 return silently with the progress bar
                    // hidden.
                    return;

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
            // Reached for a null body or bad JSON.
            DialogUtils.showMessage(UserAccountActivity.this, getString(R.string.server_error), "OK");
        }
    }

    /*****Creating Store Intent*****/
    @SuppressLint("NewApi")
    public Intent buildStoreIntent(String uri) {
        Intent intent;
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", uri, getPackageName())));
        // NO_HISTORY keeps the store page off the back stack, and MULTIPLE_TASK with NEW_DOCUMENT
        // opens it as a separate task entry. NEW_DOCUMENT is an API 21 flag, and the NewApi
        // annotation silences the lint check on it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        return intent;
    }

    /*****Onbackpress Redirect to HomePage*****/
    @Override
    public void onBackPressed() {
        // super finishes this activity; the home screen is then started with its title, the same
        // target as the back icon.
        super.onBackPressed();
        Intent intent = new Intent(UserAccountActivity.this, HomeActivityNew.class);
        intent.putExtra("name", (getString(R.string.home)));
        startActivity(intent);
        finish();
    }

    /*****OnDestroy*****/
    @Override
    public void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, so the language
        // dialog is dismissed here if it was ever created.
        super.onDestroy();

        /*****Dismissing the language dialog*****/
        if (successDialog != null) successDialog.dismiss();
    }

}
