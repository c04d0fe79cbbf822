/*
 * Shows a terms page in a WebView, choosing an Arabic or English page by the app language code
 * stored in PrefsStore. The locale is applied before the layout is inflated so its strings use
 * that language. Both the back image and the accept button simply close the screen.
 */
package com.norvarix.tcs.activity;

import app.listeners2.TermsWebViewClient;
import app.session.AppGlobals;
import app.session.LocaleUtils;
import app.session.PrefsStore;
import app.session.WaitingDialog;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvarix.tcs.R;

public class TermsWebView extends AppCompatActivity {

    public WebView webView;
    public ImageView backImage;
    public Button acceptButton;
    public TextView titleText;
    public PrefsStore sessionStore;
    public WaitingDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sessionStore = new PrefsStore(getApplicationContext());
        String sessionToken = AppGlobals.pickedLanguageId;
        String language = sessionStore.getAppLanguageCode();
        // Must come before setContentView, or the title and button text would load in the previous
        // locale.
        LocaleUtils.setLocale(this,language);
        setContentView(R.layout.activity_terms);

        webView = findViewById(R.id.terms);
        titleText = findViewById(R.id.textView48);
        backImage = findViewById(R.id.imageView52);
        acceptButton = findViewById(R.id.btn_yes);
        // The custom action bar is set up and then hidden, so the screen's own title row and back
        // image are what is shown.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom);
        getSupportActionBar().hide();

        backImage.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.terms));

        progressDialog = new WaitingDialog(this);
        // Not cancellable, so the user cannot close it by tapping outside or pressing back.
        progressDialog.setCancelable(false);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        webView.setWebChromeClient(new TermsChromeClient());
        webView.setWebViewClient(new TermsWebViewClient(this));
        // Cache and history are cleared so each visit loads the page fresh from the server.
        webView.clearCache(true);
        webView.clearHistory();
        WebSettings webSettings=webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        // Only the code "ar" selects the Arabic page; every other code, including empty, gets the
        // English one.
        if(sessionStore.getAppLanguageCode().equals("ar")) {
            webView.loadUrl("https://www.company.example/PaymentTerms/Ar");
        }
        else {
            webView.loadUrl("https://www.company.example/PaymentTerms/En");
        }

    }

    /**
     * Adds nothing to the default WebChromeClient behaviour.
     */
    public class TermsChromeClient extends WebChromeClient {
    }
}
