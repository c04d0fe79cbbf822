/*
 * Shows one web page inside the app. The page address and heading come from the launching Intent's
 * url and title extras, and the locale is set from the stored language code before the layout is
 * inflated. The page then loads with JavaScript on, after the WebView's cache and history are
 * cleared. The close button reopens HomeHandlerActivity on a cleared task, and the home button,
 * hidden at start, opens it with the stack kept. Both buttons finish this screen.
 */
package com.norvarix.tcs.activity;

import app.listeners2.OffersWebViewClient;
import app.session.AppGlobals;
import app.session.LocaleUtils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.homeHandler.HomeHandlerActivity;

public class OffersWebView extends AppCompatActivity {

    public WebView webView;
    public ProgressBar progressBar;
    public String url = "";
    public TextView titleText;
    public ImageView backImage;
    public Button closeButton, homeButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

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
            // The language code for the locale comes from this store, under a key of the same
            // name.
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
            if (languageSP != null) {
                languageCode = languageSP.getString("App_Language_Pref_Code", "");
            }
            // Runs before setContentView, so the layout's strings resolve in the locale
            // LocaleUtils sets. An absent key passes an empty code.
            LocaleUtils.setLocale(OffersWebView.this, languageCode);
        }


        setContentView(R.layout.activity_offers);

        webView = (WebView) findViewById(R.id.terms);
        progressBar = (ProgressBar) findViewById(R.id.progressBar15);
        titleText = (TextView) findViewById(R.id.textView48);
        backImage = (ImageView) findViewById(R.id.imageView52);
        closeButton = (Button) findViewById(R.id.button42);
        homeButton = (Button) findViewById(R.id.button46);

        // The action bar is hidden, so the title and buttons come from the layout. The custom-view
        // settings that follow only matter if the bar is shown again.
        getSupportActionBar().hide();
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom);

        // The back image starts hidden, and its listener below only takes effect if it is made
        // visible.
        backImage.setVisibility(View.GONE);

        url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");

        // A missing title extra gives null, and TextView shows null as empty text.
        titleText.setText(title);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        closeButton.setText(getString(R.string.close));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HomeHandlerActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from home
                // cannot reach this page.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without flags, earlier activities stay on the stack under the new home screen.
                Intent intent = new Intent(getApplicationContext(), HomeHandlerActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // ChromeClient overrides nothing, so the WebView gets default WebChromeClient behaviour,
        // while page navigation callbacks go to OffersWebViewClient.
        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new OffersWebViewClient(this));
        // Passing true also deletes the WebView's disk cache, so the page is fetched fresh on each
        // visit.
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);

        homeButton.setVisibility(View.GONE);

        // The address comes from the url extra unchanged.
        webView.loadUrl(url);
    }

    /**
     * Overrides no method, so it behaves exactly like WebChromeClient.
     */
    public final class ChromeClient extends WebChromeClient {
    }
}
