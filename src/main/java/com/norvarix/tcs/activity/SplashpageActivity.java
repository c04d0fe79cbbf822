/*
 * Startup screen that first applies the app language saved in PrefsStore, or stores English as the
 * default when none is saved. This runs before the layout is inflated, so the splash text uses
 * that locale. It then shows a full-screen splash and, after four seconds, sends a configuration
 * request whose result goes to SplashApiCallback. navigateNext picks the next screen from the
 * stored user id: LoginActivity when there is none, HomeHandlerActivity otherwise.
 */
package com.norvarix.tcs.activity;

import app.session.AppGlobals;
import app.session.PrefsStore;
import app.ui.PrefsUtil;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.homeHandler.HomeHandlerActivity;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import app.listeners2.SplashApiCallback;

import java.util.Locale;

public class SplashpageActivity extends AppCompatActivity {

    /**
     * Stored user id read in onCreate; navigateNext treats both "" and "0" as not logged in.
     */
    public String loginState = "";
    public PrefsStore dataStore;
    public String responseJson = "";
    /**
     * Kept as fields so onDestroy can remove the delayed runnable.
     */
    private Handler splashHandler;
    private Runnable splashRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataStore = new PrefsStore(getApplicationContext());
        String sessionToken = AppGlobals.pickedLanguageId;
        Locale myLocale;
        Configuration config ;
        Resources applicationResources;
        Configuration applicationConfiguration;
        DisplayMetrics applicationDisplayMetrics;
        // A saved, non-empty language name means its stored locale code is used as is.
        if (dataStore.getAppLanguage() != null && !dataStore.getAppLanguage().equals("")) {
            myLocale = new Locale(dataStore.getAppLanguageCode());
           config = new Configuration();
            // On API 24 and below, the activity's own resource configuration is changed in place;
            // on newer versions, a fresh Configuration holding only the locale is applied to the
            // base context's resources.
            if (Build.VERSION.SDK_INT <= 24) {
                applicationResources = this.getResources();
                applicationConfiguration = applicationResources.getConfiguration();
                applicationDisplayMetrics = applicationResources.getDisplayMetrics();
                applicationConfiguration.setLocale(myLocale);
                if (Build.VERSION.SDK_INT > 24) {
                    this.getApplicationContext().createConfigurationContext(applicationConfiguration);
                } else {
                    applicationResources.updateConfiguration(applicationConfiguration, applicationDisplayMetrics);
                }
            } else {
                config.setLocale(myLocale);
                this.getBaseContext().getResources().updateConfiguration(config, this.getBaseContext().getResources().getDisplayMetrics());
            }
        } else {
            // For first run or cleared data, name "English", code "en" and id "1" are written
            // before the locale is built from the stored code.
            dataStore.setAppLanguage("English");
            PrefsUtil.saveString(dataStore.appLanguageCodePrefs, "App_Language_Pref_Code", "en");
            SharedPreferences.Editor countryLanguageIdEditor = dataStore.appLanguageIdPrefs.edit();
            countryLanguageIdEditor.putString("App_Language_Pref_Id", "1");
            // commit writes synchronously, so the id is stored before the method continues.
            countryLanguageIdEditor.commit();
            myLocale = new Locale(dataStore.getAppLanguageCode());
            config = new Configuration();
            if (Build.VERSION.SDK_INT <= 24) {
                applicationResources = this.getResources();
                applicationConfiguration = applicationResources.getConfiguration();
                applicationDisplayMetrics = applicationResources.getDisplayMetrics();
                applicationConfiguration.setLocale(myLocale);
                if (Build.VERSION.SDK_INT > 24) {
                    this.getApplicationContext().createConfigurationContext(applicationConfiguration);
                } else {
                    applicationResources.updateConfiguration(applicationConfiguration, applicationDisplayMetrics);
                }
            } else {
                config.setLocale(myLocale);
                this.getBaseContext().getResources().updateConfiguration(config, this.getBaseContext().getResources().getDisplayMetrics());
            }
        }
        // These window flags and the decor visibility below let the layout draw under the status
        // bar, which is then colored black.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.splashpage);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.BLACK);
        getSupportActionBar().hide();
        loginState = dataStore.getId();
        TextView appVersionText = (TextView) findViewById(R.id.crazyTextView);
        String appVersion = getString(R.string.app_name_mine);
        // Delay in milliseconds before the configuration request is sent.
        final int SPLASH_DISPLAY_LENGTH = 4000;
        splashHandler = new Handler();
        splashHandler.postDelayed(splashRunnable = new Runnable() {

            public void run() {
                // Runs on the main thread after the delay; the request itself is asynchronous.
                callApi();
            }
        }, SPLASH_DISPLAY_LENGTH);

    }


    @Override
    public void onDestroy() {
        // Removing the pending runnable keeps callApi from running if the splash is left within
        // the four seconds.
        if (splashHandler != null) {
            splashHandler.removeCallbacks(splashRunnable);
        }
        super.onDestroy();
    }

    public final void navigateNext() {
        // Empty and "0" ids lead to the same screen, the login.
        if (loginState.equals(""))
        {
            Intent intent = new Intent(SplashpageActivity.this, LoginActivity.class);
            startActivity(intent);
        }
        else if (loginState.equals("0"))
        {
            Intent intent = new Intent(SplashpageActivity.this, LoginActivity.class);
            startActivity(intent);
        }
        else {
            startActivity(new Intent(SplashpageActivity.this, HomeHandlerActivity.class));
        }

        // Finishing keeps back from returning to the splash.
        finish();
    }
    private void callApi() {
        OkHttpClient client = new OkHttpClient();
        // The request URL comes from the JVM system property tcs.configUrl, with a built-in
        // fallback when it is unset.
        String configUrl = System.getProperty("tcs.configUrl", "https://config.example/");
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(configUrl);
        Call call = client.newCall(requestBuilder.build());
        SplashApiCallback callback =new SplashApiCallback(SplashpageActivity.this);
        // enqueue runs the call on OkHttp's background threads and reports success or failure to
        // SplashApiCallback.
        call.enqueue(callback);

    }
}
