/*
 * Full-screen page that loads the URL given in the "visitURL" extra into a WebView with JavaScript
 * enabled, shows the "title" extra as its heading, and closes from the close button or Back. The
 * locale comes from the stored app language code and is applied before the layout is inflated. The
 * waiting dialog is shown at start and is not dismissed in this class; the ActivityWebViewClient
 * is constructed with this activity.
 */
package com.norvarix.tcs;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.session.AppGlobals;
import app.session.LocaleUtils;
import app.session.WaitingDialog;

import app.tcs.screens.ActivityWebViewClient;

public class WebViewActivity extends AppCompatActivity {

    public WebView webView;

    /**
     * Public and shown in onCreate; nothing in this class dismisses it.
     */
    public WaitingDialog waitingDialog;

    public ImageView closeButton;

    public TextView titleText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences languagePref = getSharedPreferences("Language", 0);
        String tag = AppGlobals.pickedLanguageId;
        SharedPreferences idPref = getSharedPreferences("id", 0);
        SharedPreferences tokenPref = getSharedPreferences("access_token", 0);
        SharedPreferences refreshPref = getSharedPreferences("refresh_token", 0);
        SharedPreferences namePref = getSharedPreferences("name", 0);
        SharedPreferences mobilePref = getSharedPreferences("mobile", 0);
        SharedPreferences emailPref = getSharedPreferences("email", 0);
        SharedPreferences requestTypePref = getSharedPreferences("request_type", 0);
        SharedPreferences queuePref = getSharedPreferences("queue", 0);
        SharedPreferences rememberPref = getSharedPreferences(AppGlobals.rememberPrefName, 0);
        SharedPreferences passwordPref = getSharedPreferences(AppGlobals.passwordPrefName, 0);
        SharedPreferences logNumPref = getSharedPreferences(AppGlobals.logNumPrefName, 0);
        SharedPreferences unitsPref = getSharedPreferences("units", 0);
        SharedPreferences deliveryPref = getSharedPreferences("Delivery_Pref", 0);
        SharedPreferences allowChatPref = getSharedPreferences("Allow_Chat", 0);
        SharedPreferences maxFileSizePref = getSharedPreferences("MaxFileSize", 0);
        SharedPreferences requestIdPref = getSharedPreferences("RequestId", 0);
        SharedPreferences payTokenPref = getSharedPreferences("paytoken", 0);
        SharedPreferences payResourcePref = getSharedPreferences("payresource", 0);
        SharedPreferences langPref = getSharedPreferences("Language_Pref", 0);
        SharedPreferences appLangPref = getSharedPreferences("App_Language_Pref", 0);
        // Of the preferences files opened here, this is the one read afterwards, to pick the
        // locale.
        SharedPreferences appLangCodePref = getSharedPreferences("App_Language_Pref_Code", 0);
        SharedPreferences appLangIdPref = getSharedPreferences("App_Language_Pref_Id", 0);
        SharedPreferences userTypePref = getSharedPreferences("User_type_Pref", 0);
        SharedPreferences userTypeUserNamePref = getSharedPreferences("name", 0);
        SharedPreferences userTypeArabicPref = getSharedPreferences("User_type_Ar_Pref", 0);
        SharedPreferences watchmanPref = getSharedPreferences("Watchman_Pref", 0);
        SharedPreferences proImagePref = getSharedPreferences("ProImagePref", 0);
        String localeTag = AppGlobals.pickedLanguageId;
        // The language code is read from the key of the same name and defaults to an empty string
        // when never stored.
        LocaleUtils.setLocale(this, appLangCodePref != null ? appLangCodePref.getString("App_Language_Pref_Code", "") : "");
        setContentView(R.layout.activity_web_view);
        getSupportActionBar().hide();
        // getExtras() is used directly, so the starting Intent must carry extras; Bundle.getString
        // returns null for a key that is absent.
        String visitURL = getIntent().getExtras().getString("visitURL");
        String name = getIntent().getExtras().getString("title");
        webView = findViewById(R.id.terms);
        closeButton = findViewById(R.id.imageView7);
        titleText = findViewById(R.id.textView13);
        waitingDialog = new WaitingDialog(this);
        waitingDialog.show();
        titleText.setText(name);
        closeButton.setOnClickListener(view -> finish());
        // Sets the activity title to the app name; with the action bar hidden, the visible heading
        // is titleText.
        setTitle(WebViewActivity.this.getString(R.string.app_name));
        webView.setWebChromeClient(new WebChromeClientImpl());
        webView.setWebViewClient(new ActivityWebViewClient(this));
        // Cache, including disk files, and history are cleared before the load, so the page is
        // fetched fresh rather than served from an earlier visit.
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.loadUrl(visitURL);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Adds nothing, so WebChromeClient's default behaviour applies.
     */
    public final class WebChromeClientImpl extends WebChromeClient {
    }
}
