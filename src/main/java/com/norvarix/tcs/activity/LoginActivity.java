/*
 * Runs the sign-in screen: it collects a username, password and user type, builds a query URL from
 * them plus the device ID, push token, app version, language ID, device model and last known
 * coordinates, and sends it on an AsyncTask. The task's onPostExecute reads the JSON StatusCode.
 * On 200 it writes the session data into the PrefsStore preferences and opens a survey, a web page
 * or the home screen; on 400 it shows the server message; on 426 it shows an update dialog. A
 * guest path does the same without credentials. onResume asks for location permission or starts
 * location updates and refills remembered credentials, and onPause stops the updates. The push
 * token and coordinates arrive asynchronously, so a request sends whatever values the fields hold
 * when the button is tapped, which may be empty strings.
 */
package com.norvarix.tcs.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import network.NetworkUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.karumi.dexter.Dexter;
import com.norvarix.tcs.Languages;
import com.norvarix.tcs.R;
import com.norvarix.tcs.ResetPasswordFirst;
import com.norvarix.tcs.TicketQueue;
import com.norvarix.tcs.activity.homeHandler.HomeHandlerActivity;
import com.weiwangcn.betterspinner.library.BetterSpinner;

import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.GpsTracker;
import app.session.PasswordVisibility;
import app.session.PrefsStore;
import app.session.WaitingDialog;
import app.ui.PrefsUtil;

import errors.PermissionErrors;

import location.LocationListener2;
import location.LocationUpdater;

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
import java.util.Locale;

import app.listeners2.DialogInterfaceDismissListener;
import app.listeners2.LoginPermissionsListener;
import app.listeners2.NotificationSettingsListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity
        implements LocationListener2 {

    public Button loginButton;
    public LinearLayout registerLayout;
    public EditText usernameEdit;
    public EditText passwordEdit;
    public WaitingDialog progressDialog ;
    public TextView resetPasswordText, versionText;
    public CheckBox rememberMeCheckBox;
    /**
     * Both are captured from the fields on each login tap and read again in
     * LoginTask.onPostExecute, which saves them when "remember me" is checked.
     */
    public String username, password;
    /**
     * appVersion is set near the end of onCreate. pushToken is filled only when the Firebase token
     * task succeeds and stays "" until then.
     */
    public String appVersion = "", pushToken = "";
    public PrefsStore sessionManager;
    public Button englishButton, arabicButton;
    /**
     * Localized labels in a fixed order; the spinner handler and onResume both treat index 0
     * specially as "Landlord".
     */
    public String[] userTypes;
    /**
     * userType stays "" until a spinner pick or onResume restores it, and the login button refuses
     * to send while it is empty.
     */
    public  String packageName = "", userType = "", userTypeArabic = "", versionName = "";
    public LinearLayout queueLayout, guestLayout;
    public ImageView languageDropdownImage, showHidePasswordImage;
    public GpsTracker locationTracker;
    public String deviceId = "";
    public LocationUpdater gpsHelper;
    public String deviceModel = "";
    public BetterSpinner userTypeSpinner;
    public ArrayList languages = new ArrayList();
    /**
     * These hold decimal strings or "" before any fix. They are appended unencoded to both login
     * URLs.
     */
    public String latitude = "", longitude = "";
    public int state = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

    
        getSupportActionBar().hide();


        loginButton = (Button) findViewById(R.id.bt_login);
        registerLayout = (LinearLayout) findViewById(R.id.registerLayout);
        resetPasswordText = (TextView) findViewById(R.id.txt_reset);
        passwordEdit = (EditText) findViewById(R.id.editText3);
        usernameEdit = (EditText) findViewById(R.id.editText2);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        rememberMeCheckBox = (CheckBox) findViewById(R.id.checkBox);
        englishButton = (Button) findViewById(R.id.button44);
        arabicButton = (Button) findViewById(R.id.button45);
        guestLayout = (LinearLayout) findViewById(R.id.continueGuest);
        userTypeSpinner = (BetterSpinner) findViewById(R.id.spinnerUnit);
        versionText = (TextView) findViewById(R.id.textView3);
        queueLayout = (LinearLayout) findViewById(R.id.queue_layout);
        languageDropdownImage = (ImageView) findViewById(R.id.dropdownview);
        showHidePasswordImage = (ImageView) findViewById(R.id.showHidePasswordLogin);


        // Localized language names, added in a fixed order.
        languages.add(getString(R.string.arabic));
        languages.add(getString(R.string.english));
        languages.add(getString(R.string.french));
        languages.add(getString(R.string.hindi));
        languages.add(getString(R.string.russian));
        languages.add(getString(R.string.chinese));
        languages.add(getString(R.string.urdu));


        userTypes = new String[]{getString(R.string.Landlord), getString(R.string.Broker), getString(R.string.Employee)};


        sessionManager = new PrefsStore(getApplicationContext());
        progressDialog = new WaitingDialog(this);
        // The dialog cannot be dismissed by the user while a request runs. It is closed in
        // onPostExecute, onPause or onDestroy.
        progressDialog.setCancelable(false);

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, userTypes);
       
        userTypeSpinner.setAdapter(adapter);
       

        languageDropdownImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LoginActivity.this, Languages.class);
                intent.putExtra("Tag", "Login");
                startActivity(intent);

            }
        });

        // The helper gets this activity as both context and listener, so fixes arrive in
        // onLocationChanged. It is started in onResume and stopped in onPause.
        gpsHelper = new LocationUpdater(this, this);

        try {
            // If reading the model throws, deviceModel keeps "" and is sent empty.
            deviceModel = getDeviceModel();
        } catch (Exception e) {
            e.printStackTrace();
        }


        userTypeSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 sends the fixed English word "Landlord", while other positions send
                // the localized label itself. For example, picking the second entry in an Arabic
                // UI sends the Arabic text for Broker; onResume reverses only the Landlord case.
                userType = position == 0 ? "Landlord" : userTypes[position];
            }
        });

        queueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before TicketQueue opens and is closed by onPause once this
                // screen leaves the foreground.
                progressDialog.show();
                Intent intent = new Intent(LoginActivity.this, TicketQueue.class);
                intent.putExtra("name", getString(R.string.queue_ticket));
                startActivity(intent);
            }
        });


        // The token is fetched asynchronously. A login tapped before this callback runs sends an
        // empty pushNotificationToken.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                // On failure pushToken keeps its previous value, which is "" unless an earlier
                // fetch succeeded.
                if (!task.isSuccessful()) {
                    return;
                }
                pushToken = task.getResult();
                Log.d("FCM TOKEN:", task.getResult());
            }
        });
        // Settings.Secure.ANDROID_ID identifies this device to the server in both login requests.
        deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                username = usernameEdit.getText().toString();
                password = passwordEdit.getText().toString();

                // Checks run in order and only the first failure is shown. For example, "abc12" (5
                // characters) fails the password rule even if no user type is chosen.
                if (username.equals(""))
                    DialogUtils.showMessage(LoginActivity.this, getString(R.string.please_enter_username), "OK");
                else if (password.equals("") || password.length() < 6)
                    DialogUtils.showMessage(LoginActivity.this, getString(R.string.enter_a_valid_password), "OK");
                else if (userType.equals(""))
                    DialogUtils.showMessage(LoginActivity.this, getString(R.string.select_usertype), "OK");
                else {
                    
                    // With no connection the tap ends here, without showing the progress dialog.
                    if (!NetworkUtils.isConnected(LoginActivity.this))
                        return;
	
                    progressDialog.show();
                    try {
                        // The username fills both the username and mobile parameters, and the
                        // language ID is sent twice. Only the credentials are URL-encoded; user
                        // type and device model only have spaces turned into %20, and the other
                        // values go in as they are.
                        String url = AppGlobals.baseUrl + "Login?username=" + URLEncoder.encode(username, "UTF-8") + "&mobile=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8") + "&deviceID=" + deviceId + "&pushNotificationToken=" + pushToken + "&osType=android&currentVersion=" + appVersion + "&language=" + sessionManager.getAppLanguageId() + "&languageID=" + sessionManager.getAppLanguageId() + "&userType=" + userType.replace(" ", "%20") + "&deviceModel=" + deviceModel.replace(" ", "%20") + "&latitude=" + latitude + "&longitude=" + longitude;
                        
                        // A new task is made per tap because an AsyncTask instance can be executed
                        // only once.
                        LoginTask task = new LoginTask();
                        task.execute(url);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        registerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              
                // Register and reset-password screens open only when NetworkUtils reports a
                // connection.
                if (!NetworkUtils.isConnected(LoginActivity.this))
                    return;

                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);

            }
        });

        resetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
     
                if (!NetworkUtils.isConnected(LoginActivity.this))
                    return;

                Intent intent = new Intent(LoginActivity.this, ResetPasswordFirst.class);
                startActivity(intent);

            }
        });


        englishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On newer API levels a fresh Configuration with the English locale is applied to
                // the base context's resources. Otherwise the current configuration is changed in
                // place and applied with updateConfiguration.
                Locale locale = new Locale("en");
                Configuration config = new Configuration();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    config.setLocale(locale);
                    getBaseContext().getResources().updateConfiguration(config,
                            getBaseContext().getResources().getDisplayMetrics());
                } else {
                    Resources resources = getResources();
                    Configuration configuration = resources.getConfiguration();
                    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                    configuration.setLocale(locale);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                        getApplicationContext().createConfigurationContext(configuration);
                    } else {
                        resources.updateConfiguration(configuration, displayMetrics);
                    }
                }
                // The language name, code "en" and ID "1" are persisted. SplashpageActivity is
                // then started and finishAffinity closes this task's activities, so screens are
                // rebuilt with the new language.
                sessionManager.setAppLanguage("English");
                PrefsUtil.saveString(sessionManager.appLanguageCodePrefs, "App_Language_Pref_Code", "en");
                PrefsUtil.saveString(sessionManager.appLanguageIdPrefs, "App_Language_Pref_Id", "1");
                Intent intent = new Intent(LoginActivity.this, SplashpageActivity.class);
                startActivity(intent);
                LoginActivity.this.finishAffinity();
            }
        });

        arabicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the English button, using locale "ar", name "Arabic", code "ar"
                // and ID "2".
                Locale locale = new Locale("ar");
                Configuration config = new Configuration();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    config.setLocale(locale);
                    getBaseContext().getResources().updateConfiguration(config,
                            getBaseContext().getResources().getDisplayMetrics());
                } else {
                    Resources resources = getResources();
                    Configuration configuration = resources.getConfiguration();
                    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                    configuration.setLocale(locale);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                        getApplicationContext().createConfigurationContext(configuration);
                    } else {
                        resources.updateConfiguration(configuration, displayMetrics);
                    }
                }
                sessionManager.setAppLanguage("Arabic");
                PrefsUtil.saveString(sessionManager.appLanguageCodePrefs, "App_Language_Pref_Code", "ar");
                PrefsUtil.saveString(sessionManager.appLanguageIdPrefs, "App_Language_Pref_Id", "2");
                Intent intent = new Intent(LoginActivity.this, SplashpageActivity.class);
                startActivity(intent);
                LoginActivity.this.finishAffinity();
            }
        });


        guestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             
                // The guest path needs no field checks. Its URL carries device, token, version,
                // language, model and coordinates, but no credentials or user type.
                if (!NetworkUtils.isConnected(LoginActivity.this))
                    return;

                progressDialog.show();
                GuestLoginTask task = new GuestLoginTask();
                task.execute(AppGlobals.baseUrl + "GuestLogin?" + "deviceID=" + deviceId + "&pushNotificationToken=" + pushToken + "&osType=android&currentVersion=" + appVersion + "&language=" + sessionManager.getAppLanguageId() + "&languageID=" + sessionManager.getAppLanguageId() + "&deviceModel=" + deviceModel.replace(" ", "%20") + "&latitude=" + latitude + "&longitude=" + longitude);

            }
        });

        // These values are assigned after the listeners are registered, but clicks are handled
        // only after onCreate returns, so every request sees them. appVersion goes out as
        // currentVersion, and a 426 reply opens the update dialog that uses packageName.
        versionName = "5.0.1";
        packageName = "com.norvarix.tcs";
        appVersion = String.valueOf(36);
        versionText.setText(versionName);

     
        // POST_NOTIFICATIONS is a runtime permission only from API 33. Request code 1 is matched
        // in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
            }
        }

    }


	

    // Capitalises the first letter of each word when the model name starts with the manufacturer
    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // startsWith is case-sensitive, so a model that repeats the manufacturer in different case
        // is returned unchanged.
        if (model.startsWith(manufacturer)) {
     
            // This branch is reached only after startsWith succeeded, so an empty model here means
            // the manufacturer string is empty too.
            if (TextUtils.isEmpty(model)) {
                return model;
            }

            char[] charArray = model.toCharArray();
            StringBuilder phrase = new StringBuilder();
            boolean nextUpperCase = true;

            // nextUpperCase stays true across digits and symbols until a letter is met. For
            // example, "lge 5g" becomes "Lge 5G": the 'l' is raised, the space resets the flag,
            // '5' is copied, and 'g' is raised.
            for (char c : charArray) {
                if (nextUpperCase && Character.isLetter(c)) {
                    phrase.append(Character.toUpperCase(c));
                    nextUpperCase = false;
                    continue;
                } else if (Character.isWhitespace(c)) {
                    nextUpperCase = true;
                }
                phrase.append(c);
            }

            return phrase.toString();
        } else {
            return model;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 comes from the notification request in onCreate. An empty result array (a
        // cancelled request) is treated like a denial. The Settings button is handled by
        // NotificationSettingsListener and Cancel only dismisses the dialog.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Notification Permission Denied");
                builder.setMessage("The app will not be able to send notifications. " +
                        "To enable notifications, go to Settings and allow notification permissions for this app.");
                builder.setPositiveButton("Settings", new NotificationSettingsListener(this));
                builder.setNegativeButton("Cancel", new DialogInterfaceDismissListener());

                AlertDialog dialog = builder.create();
                dialog.show();
            }

            
        }
    }

    /**
     * doInBackground stores the body in the readStream field and returns null, so onPostExecute
     * reads the field rather than its parameter.
     */
    public final class LoginTask extends AsyncTask {
        /**
         * The field stays null on any non-200 response or I/O error, which leads to the generic
         * server-error message.
         */
        public String readStream;

        @Override
        public Object doInBackground(Object[] objects) {
            String url = (String) objects[0];
            HttpURLConnection conn = null;

            try {

                // The connection comes from NetworkUtils.openPost, whereas the guest task opens a
                // plain URL connection.
                conn = NetworkUtils.openPost(url);

                // Any other HTTP code leaves readStream null, so no body is read.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
                    readStream = readStream(LoginActivity.this, conn.getInputStream());


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The connection is released in finally whether reading succeeded or threw.
                if (conn != null)
                    conn.disconnect();
            }

            return null;
        }

        @Override
        public void onPostExecute(Object o) {


            // o is always null because doInBackground returns null, and casting null to String
            // succeeds.
            super.onPostExecute((String) o);

            JSONObject jsonObject;

            // The dialog is closed before any branch, so every outcome clears it.
            progressDialog.dismiss();

            if (readStream != null) {
                try {
                    jsonObject = new JSONObject(readStream);
                    int loggedInUserId, statusCode, maxFileSize;
                    String statusMessage = jsonObject.optString("StatusMessage");
                    // optInt gives 0 when StatusCode is missing or not numeric. That reaches the
                    // default branch, which returns without any message.
                    statusCode = jsonObject.optInt("StatusCode");
                    switch (statusCode) {

                        case 200:
                            loggedInUserId = jsonObject.optInt("LoggedInUserID");
                            String name = jsonObject.optString("Name");
                            String mobile = jsonObject.optString("Mobile");
                            String email = jsonObject.optString("Email");
                            String accessToken = jsonObject.optString("accessToken");
                            String refreshToken = jsonObject.optString("refreshToken");
                            String allowChat = jsonObject.optString("AllowChat");
                            maxFileSize = jsonObject.optInt("MaxFileSize");
                            String userName = jsonObject.optString("UserName");
                            String language = jsonObject.optString("Language");
                            try {
                                // A non-empty BaseURL replaces AppGlobals.baseUrl for later
                                // requests; an empty one keeps the current base.
                                String serverBaseUrl = jsonObject.optString("BaseURL");
                                if (!serverBaseUrl.equals("")) {
                                    AppGlobals.baseUrl = serverBaseUrl;
                                }
                            } catch (Exception e1) {
                            }

                            try {
                                // getJSONArray throws if any of the three arrays is missing. That
                                // happens before any preference is written and ends at the
                                // server-error message.
                                JSONArray requestTypesArray = jsonObject.getJSONArray("RequestTypes"),
                                        customerUnitsArray = jsonObject.getJSONArray("CustomerUnits"),
                                        towersArray = jsonObject.getJSONArray("Towers");
                                String requestTypesJson = requestTypesArray.toString(),
                                        unitsJson = customerUnitsArray.toString(),
                                        towersJson = towersArray.toString();

                                // commit writes synchronously on the main thread, so the values
                                // are stored before the next screen opens.
                                SharedPreferences.Editor watchEditor = sessionManager.watchmanPrefs.edit();
                                watchEditor.putString("Watchman_Pref", towersJson);
                                watchEditor.commit();

                                SharedPreferences.Editor maxFileEditor = sessionManager.maxFileSizePrefs.edit();
                                maxFileEditor.putString("MaxFileSize", String.valueOf(maxFileSize));
                                maxFileEditor.commit();
                                // A missing LoggedInUserID is stored as "0" because optInt
                                // defaults to 0.
                                sessionManager.setId(String.valueOf(loggedInUserId));
                                sessionManager.setName(name);
                                sessionManager.setMobile(mobile);
                                sessionManager.setEmail(email);
                                sessionManager.setAccessToken(accessToken);
                                sessionManager.setRefreshToken(refreshToken);
                                sessionManager.setRequestType(requestTypesJson);
                                SharedPreferences.Editor unitsEditor = sessionManager.unitsPrefs.edit();
                                unitsEditor.putString("units", unitsJson);
                                unitsEditor.commit();
                                SharedPreferences.Editor chatEditor = sessionManager.allowChatPrefs.edit();
                                chatEditor.putString("Allow_Chat", allowChat);
                                chatEditor.commit();
                                SharedPreferences.Editor languageEditor = sessionManager.languagePrefs.edit();
                                languageEditor.putString("Language_Pref", language);
                                languageEditor.commit();


                                sessionManager.setUserType(userType);
                                sessionManager.setUserTypeAr(userTypeArabic);
                                SharedPreferences.Editor userNameEditor = sessionManager.profileNamePrefs.edit();
                                userNameEditor.putString("", userName);
                                userNameEditor.commit();
                                // A checked box saves flag "1" with the typed username and
                                // password, which onResume reads back into the fields. An
                                // unchecked box only writes "0" and leaves earlier saved
                                // credentials as they are.
                                if (rememberMeCheckBox.isChecked()) {
                                    sessionManager.saveRemember(AppGlobals.rememberPrefName, "1");
                                    sessionManager.saveLogNum(AppGlobals.logNumPrefName, username);
                                    sessionManager.savePassword(AppGlobals.passwordPrefName, password);
                                } else {
                                    sessionManager.saveRemember(AppGlobals.rememberPrefName, "0");
                                }

                                // These use getString, so a missing key throws after the session
                                // was already saved. The user then sees the server-error message
                                // and no new screen opens.
                                String url = jsonObject.getString("SplashURL");
                                String title = jsonObject.getString("SplachTitle");
                                String surveyId = jsonObject.getString("SurveyID");

                                // SurveyID "-1" with an empty SplashURL opens the home screen.
                                // SurveyID "-1" with a URL opens OffersWebView. Any other SurveyID
                                // opens SurveyActivity with the URL, title and ID.
                                if (surveyId.equals("-1")) {
                                    if (url.equals("")) {
                                        Intent intent = new Intent(getApplicationContext(), HomeHandlerActivity.class);
                                        intent.putExtra("Tag", "User");
                                        startActivity(intent);
                                    } else {
                                        Intent webIntent = new Intent(getApplicationContext(), OffersWebView.class);
                                        webIntent.putExtra("url", url);
                                        webIntent.putExtra("title", title);
                                        startActivity(webIntent);
                                    }
                                } else {
                                    Intent surveyIntent = new Intent(getApplicationContext(), SurveyActivity.class);
                                    surveyIntent.putExtra("url", url);
                                    surveyIntent.putExtra("title", title);
                                    surveyIntent.putExtra("SurveyID", surveyId);
                                    startActivity(surveyIntent);
                                }

                                // finish removes this screen from the back stack, and return skips
                                // the error message below.
                                finish();
                                return;

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // break is reached only after a JSONException, so control falls
                            // through to the server-error message.
                            break;

                        // A 400 shows the server's StatusMessage as is.
                        case 400:
                            DialogUtils.showMessage(LoginActivity.this, statusMessage, "OK");
                            return;

                        // A 426 shows a non-cancelable update dialog that links to the store
                        // listing for packageName.
                        case 426:
                            VersionDialog dialog = new VersionDialog(LoginActivity.this);
                            dialog.setCancelable(false);
                            dialog.show();
                            return;

                        default:
                            return;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // Reached when there is no body, the JSON cannot be parsed, or a required field of a
            // 200 reply is missing.
            DialogUtils.showMessage(LoginActivity.this, getString(R.string.server_error), "");

        }
    }

    /**
     * Lines are joined without their line breaks, using the platform default charset. An empty
     * stream gives "", and an IOException gives whatever was read up to that point. Closing the
     * reader also closes the given stream.
     */
    public static String readStream(LoginActivity loginActivity, InputStream is) {

        StringBuffer sb = new StringBuffer();
        BufferedReader bufferedReader = null;
        String inputLine = "";

        try {
            bufferedReader = new BufferedReader(new InputStreamReader(is));

            while ((inputLine = bufferedReader.readLine()) != null) {
                sb.append(inputLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }


    /**
     * Mirrors LoginTask but opens the URL with openConnection, whose default method is GET, and
     * stores no credentials.
     */
    public final class GuestLoginTask extends AsyncTask {
        public String readStream;

        @Override
        public Object doInBackground(Object[] objects) {
            String url = (String) objects[0];
            HttpURLConnection conn = null;

            try {

                conn = (HttpURLConnection) new URL(url).openConnection();

                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
                    readStream = readStream(LoginActivity.this, conn.getInputStream());


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null)
                    conn.disconnect();
            }

            return null;
        }

        @Override
        public void onPostExecute(Object o) {


            // As in LoginTask, o is null and the result is read from the readStream field.
            super.onPostExecute((String) o);

            JSONObject jsonObject;
            progressDialog.dismiss();
            if (readStream != null) {
                try {
                    jsonObject = new JSONObject(readStream);
                    int loggedInUserId, statusCode;
                    String statusMessage = jsonObject.optString("StatusMessage");
                    statusCode = jsonObject.optInt("StatusCode");
                    switch (statusCode) {

                        case 200:
                            loggedInUserId = jsonObject.optInt("LoggedInUserID");
                            String name = jsonObject.optString("Name");
                            String mobile = jsonObject.optString("Mobile");
                            String email = jsonObject.optString("Email");
                            String token = jsonObject.optString("accessToken");
                            String refToken = jsonObject.optString("refreshToken");
                            String chatStatus = jsonObject.optString("AllowChat");
                            int maxSize = jsonObject.optInt("MaxFileSize");
                            String lan = jsonObject.optString("Language");

                            // Here the array lookups sit outside an inner try, so a missing array
                            // goes straight to the outer catch and the server-error message.
                            JSONArray requestTypesArray = jsonObject.getJSONArray("RequestTypes"),
                                    customerUnitsArray = jsonObject.getJSONArray("CustomerUnits"),
                                    towersArray = jsonObject.getJSONArray("Towers");
                            String requestTypesJson = requestTypesArray.toString(),
                                    unitsJson = customerUnitsArray.toString(),
                                    towersJson = towersArray.toString();

                            SharedPreferences.Editor watchEditor = sessionManager.watchmanPrefs.edit();
                            watchEditor.putString("Watchman_Pref", towersJson);
                            watchEditor.commit();
                            SharedPreferences.Editor maxFileEditor = sessionManager.maxFileSizePrefs.edit();
                            maxFileEditor.putString("MaxFileSize", String.valueOf(maxSize));
                            maxFileEditor.commit();
                            sessionManager.setId(String.valueOf(loggedInUserId));
                            sessionManager.setName(name);
                            sessionManager.setMobile(mobile);
                            sessionManager.setEmail(email);
                            sessionManager.setAccessToken(token);
                            sessionManager.setRefreshToken(refToken);
                            sessionManager.setRequestType(requestTypesJson);
                            SharedPreferences.Editor unitsEditor = sessionManager.unitsPrefs.edit();
                            unitsEditor.putString("units", unitsJson);
                            unitsEditor.commit();
                            SharedPreferences.Editor chatEditor = sessionManager.allowChatPrefs.edit();
                            chatEditor.putString("Allow_Chat", chatStatus);
                            chatEditor.commit();
                            SharedPreferences.Editor languageEditor = sessionManager.languagePrefs.edit();
                            languageEditor.putString("Language_Pref", lan);
                            languageEditor.commit();
                            // userType is whatever this screen currently holds, possibly "" or the
                            // value restored in onResume.
                            sessionManager.setUserType(userType);
                            sessionManager.setUserTypeAr(userTypeArabic);
                            // Only the remember flag is written; guest login stores no username or
                            // password.
                            if (rememberMeCheckBox.isChecked()) {
                                sessionManager.saveRemember(AppGlobals.rememberPrefName, "1");
                            } else {
                                sessionManager.saveRemember(AppGlobals.rememberPrefName, "0");
                            }

                            // As with user login, a missing key here throws after the session
                            // preferences were written.
                            String url = jsonObject.getString("SplashURL");
                            String title = jsonObject.getString("SplachTitle");
                            String surveyId = jsonObject.getString("SurveyID");

                            // Routing matches user login, except that the home intent also carries
                            // the "GUEST" extra.
                            if (surveyId.equals("-1")) {
                                if (url.equals("")) {
                                    Intent intent = new Intent(getApplicationContext(), HomeHandlerActivity.class);
                                    intent.putExtra("Tag", "User");
                                    intent.putExtra("GUEST", "GUEST");
                                    startActivity(intent);
                                } else {
                                    Intent webIntent = new Intent(getApplicationContext(), OffersWebView.class);
                                    webIntent.putExtra("url", url);
                                    webIntent.putExtra("title", title);
                                    startActivity(webIntent);
                                }
                            } else {
                                Intent surveyIntent = new Intent(getApplicationContext(), SurveyActivity.class);
                                surveyIntent.putExtra("url", url);
                                surveyIntent.putExtra("title", title);
                                surveyIntent.putExtra("SurveyID", surveyId);
                                startActivity(surveyIntent);
                            }
                            // Unlike LoginTask, this path does not call finish, so the login
                            // screen stays beneath the next one.
                            return;

                        case 400:
                            DialogUtils.showMessage(LoginActivity.this, statusMessage, "OK");
                            return;

                        case 426:
                            VersionDialog dialog = new VersionDialog(LoginActivity.this);
                            dialog.setCancelable(false);
                            dialog.show();
                            return;

                        default:
                            return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            DialogUtils.showMessage(LoginActivity.this, getString(R.string.server_error), "");

        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null location is ignored, keeping the last coordinates. Each fix updates both the
        // fields used in the URLs and the AppGlobals copies.
        if (location != null) {
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());

            AppGlobals.currentLatitude = latitude;
            AppGlobals.currentLongitude = longitude;
        }

    }

    @Override
    public void onLocationStopped() {

    }

    /**
     * Inner dialog that reads the outer packageName and starts activities through the enclosing
     * activity.
     */
    public final class VersionDialog extends Dialog {

        public VersionDialog(Context context) {
            super(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // requestWindowFeature must be called before setContentView adds content, so this
            // order is required.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_version);

            ((Button) findViewById(R.id.button15)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();

                    try {
                        // The market: scheme is tried first. When no app can handle it, the
                        // browser URL for the same package is opened instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                }
            });

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The request runs only when both fine and coarse location are denied. If either is
        // granted, updates start and GpsTracker is read directly.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            Dexter.withActivity(this)
                    .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .withListener(new LoginPermissionsListener(this))
                    .withErrorListener(new PermissionErrors())
                    .onSameThread()
                    .check();

        } else {
            try {
                // Any exception from starting the helper is ignored, and the direct GpsTracker
                // read below still runs.
                gpsHelper.start();
            } catch (Exception e) {
            }
            //getting the current location using Gps
            locationTracker = new GpsTracker(this);

            // When no location is available, GpsTracker shows its settings prompt and latitude and
            // longitude keep their previous values.
            if (locationTracker.canGetLocation == true) {

                latitude = String.valueOf(locationTracker.getLatitude());
                longitude = String.valueOf(locationTracker.getLongitude());

         
           
                AppGlobals.currentLatitude = latitude;
                AppGlobals.currentLongitude = longitude;

          
	
                   
            } else {
                locationTracker.showSettingsAlert();
            }
        }

        // Restore remembered credentials, the saved user type and the password toggle
        try {
            // Any exception in this block silently skips the rest of the restore, including
            // binding the password toggle.
            Context context = getApplicationContext();
            SharedPreferences sharedPref = context.getSharedPreferences("Language", Context.MODE_PRIVATE);
            SharedPreferences brokerinfo = context.getSharedPreferences("id", Context.MODE_PRIVATE);
            SharedPreferences brokeraccesstoken = context.getSharedPreferences("access_token", Context.MODE_PRIVATE);
            SharedPreferences brokerrefreshtoken = context.getSharedPreferences("refresh_token", Context.MODE_PRIVATE);
            SharedPreferences brokerfullname1 = context.getSharedPreferences("name", Context.MODE_PRIVATE);
            SharedPreferences brokermobile1 = context.getSharedPreferences("mobile", Context.MODE_PRIVATE);
            SharedPreferences brokerEmail = context.getSharedPreferences("email", Context.MODE_PRIVATE);
            SharedPreferences brokerReqType = context.getSharedPreferences("request_type", Context.MODE_PRIVATE);
            SharedPreferences brokerqueue = context.getSharedPreferences("queue", Context.MODE_PRIVATE);
            SharedPreferences rememberSharedPreferences = context.getSharedPreferences(AppGlobals.rememberPrefName, Context.MODE_PRIVATE);
            SharedPreferences passwordSharedPreferences = context.getSharedPreferences(AppGlobals.passwordPrefName, Context.MODE_PRIVATE);
            SharedPreferences lognumSharedPreferences = context.getSharedPreferences(AppGlobals.logNumPrefName, Context.MODE_PRIVATE);
            SharedPreferences brokerUnitNames = context.getSharedPreferences("units", Context.MODE_PRIVATE);
            SharedPreferences brokerDeliveryStatus = context.getSharedPreferences("Delivery_Pref", Context.MODE_PRIVATE);
            SharedPreferences brokerChatStatus = context.getSharedPreferences("Allow_Chat", Context.MODE_PRIVATE);
            SharedPreferences brokerMaxFileSize = context.getSharedPreferences("MaxFileSize", Context.MODE_PRIVATE);
            SharedPreferences brokerQueueNum = context.getSharedPreferences("RequestId", Context.MODE_PRIVATE);
            SharedPreferences brokerToken = context.getSharedPreferences("paytoken", Context.MODE_PRIVATE);
            SharedPreferences brokerPayment = context.getSharedPreferences("payresource", Context.MODE_PRIVATE);
            SharedPreferences brokerLanguage = context.getSharedPreferences("Language_Pref", Context.MODE_PRIVATE);
            SharedPreferences appLanguage = context.getSharedPreferences("App_Language_Pref", Context.MODE_PRIVATE);
            SharedPreferences appLanguageCode = context.getSharedPreferences("App_Language_Pref_Code", Context.MODE_PRIVATE);
            SharedPreferences appLanguageId = context.getSharedPreferences("App_Language_Pref_Id", Context.MODE_PRIVATE);
            SharedPreferences userTypePrefs = context.getSharedPreferences("User_type_Pref", Context.MODE_PRIVATE);
            SharedPreferences userName = context.getSharedPreferences("name", Context.MODE_PRIVATE);
            SharedPreferences userTypeArabicPrefs = context.getSharedPreferences("User_type_Ar_Pref", Context.MODE_PRIVATE);
            SharedPreferences watchNames = context.getSharedPreferences("Watchman_Pref", Context.MODE_PRIVATE);
            SharedPreferences proImagePref = context.getSharedPreferences("ProImagePref" ,MODE_PRIVATE);

            // Flag "1" is written by LoginTask when "remember me" was checked. It refills both
            // fields and the checkbox from the saved values.
            if (rememberSharedPreferences.getString(AppGlobals.rememberPrefName, "").equals("1")) {

                rememberMeCheckBox.setChecked(true);
                usernameEdit.setText(lognumSharedPreferences.getString(AppGlobals.logNumPrefName, ""));
                passwordEdit.setText(passwordSharedPreferences.getString(AppGlobals.passwordPrefName, ""));

            }

            // A null preference object is treated as no saved value.
            String savedUserType = sessionManager.userTypePrefs != null ? sessionManager.userTypePrefs.getString("User_type_Pref", "") : "";
            String savedUserTypeAr = sessionManager.userTypeArPrefs != null ? sessionManager.userTypeArPrefs.getString("User_type_Ar_Pref", "") : "";

            if (!savedUserType.equals("")) {
                // "Landlord" is stored as the English word and mapped back to the localized label
                // at index 0. Other types were stored as their label text and are shown as is.
                // Setting userType lets login pass validation without a new spinner pick.
                if (savedUserType.equals("Landlord"))
                    userTypeSpinner.setText(userTypes[0]);
                else userTypeSpinner.setText(savedUserType);
                userType = savedUserType;
            }

            // The show/hide password toggle is bound again on every resume.
            PasswordVisibility.bindPasswordToggle(passwordEdit, showHidePasswordImage);
        } catch (Exception ignored) {
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item closes this screen; other items go to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:

                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Dismisses the dialog shown for ticket queue or login when the screen leaves the
        // foreground, and stops the location helper started in onResume. Any error from stop is
        // ignored.
        super.onPause();
        if (progressDialog != null)
            progressDialog.dismiss();
        try {
            gpsHelper.stop();
        } catch (Exception e) {
        }
    }


    @Override
    public void onDestroy() {
        // Dismisses the dialog so its window is not left showing after the activity is destroyed.
        super.onDestroy();
        if (progressDialog != null)
            progressDialog.dismiss();


    }
}
