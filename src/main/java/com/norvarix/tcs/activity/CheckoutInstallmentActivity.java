/*
 * Shows a checkout screen for one installment payment and starts the card flow through
 * CheckoutResultContract. onCreate applies the saved app language, copies the "CheckoutData"
 * bundle into checkoutData, and builds a CardConfig for VISA, MASTER and AMEX that charges the
 * "Amount" entry. The pay button launches the flow, and the returned intent is decoded by
 * showMessage. On success the activity sets RESULT_OK, sends the local
 * "com.norvarix.CHECKOUT_COMPLETE" broadcast and finishes.
 */
package com.norvarix.tcs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvarix.tcs.R;

import payment.AuthMode;
import payment.CardConfig;
import payment.CheckoutResult;
import payment.CheckoutResultContract;
import app.session.AppGlobals;
import app.session.LocaleUtils;
import app.session.PrefsStore;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class CheckoutInstallmentActivity extends AppCompatActivity {

    public static final int DEFAULT_CODE = Activity.RESULT_CANCELED;
    public TextView titleText;
    public HashMap<String, String> checkoutData = new HashMap<>();
    /**
     * Registered during field initialization because registerForActivityResult must be called
     * before the activity reaches STARTED. Every result intent, including a null one, goes to
     * showMessage.
     */
    public final ActivityResultLauncher<CardConfig> resultLauncher =
            registerForActivityResult(new CheckoutResultContract(), result -> {

                showMessage(result.getData());

            });
    public Button payButton;
    public Button cancelButton;
    public CardConfig cardConfig;
    public ImageView backButton;
    public PrefsStore session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.session = new PrefsStore(this);
        String sessionToken = AppGlobals.pickedLanguageId;
        String language = this.session.getAppLanguageCode();
        // The locale is applied before setContentView, so the layout inflates its strings in the
        // chosen language.
        LocaleUtils.setLocale(this, language);
        setContentView(R.layout.activity_installment_checkout);

        String id = session.getId();
        String accessToken = session.getAccessToken();

        titleText = findViewById(R.id.textView48);
        backButton = findViewById(R.id.imageView52);
        payButton = findViewById(R.id.payBtn);
        cancelButton = findViewById(R.id.cancelBtn);


        getSupportActionBar().hide();
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> finish());
        titleText.setText(R.string.checkout);

        if (getIntent() != null) {
            Bundle bundle = getIntent().getBundleExtra("CheckoutData");
            for (String key : bundle.keySet()) {
                // Every extra is read as a string. A value stored under another type comes back
                // null from getString and is kept as null.
                String string = bundle.getString(key);
                checkoutData.put(key, string);
            }
            Log.d("data to checkout", checkoutData.toString());
        }

        Set<String> brands = new LinkedHashSet<>();

        brands.add("VISA");
        brands.add("MASTER");
        brands.add("AMEX");

        CardConfig cardConfig = new CardConfig(brands);
        // VISA and MASTER get different device-authentication modes. AMEX is left with whatever
        // mode CardConfig uses by default.
        cardConfig.setAuthMode("VISA", AuthMode.DEVICE_AUTH_REQUIRED);
        cardConfig.setAuthMode("MASTER", AuthMode.DEVICE_AUTH_REQUIRED_IF_AVAILABLE);
        cardConfig.enabled = true;
        cardConfig.saveCard = false;
        cardConfig.autoSelect = false;
        // The amount is passed on as the raw string from the extras, and it is null if "Amount"
        // was not supplied.
        cardConfig.amount = checkoutData.get("Amount");
        cardConfig.currency = getString(R.string.aed);
        this.cardConfig = cardConfig;

        payButton.setOnClickListener((View view) -> {
            resultLauncher.launch(cardConfig);
        });
        cancelButton.setOnClickListener((View view) -> {
            finish();
        });

    }

    // Helper function to show messages
    private void showMessage(@Nullable Intent intent) {
        // A missing result intent is reported as RESULT_CANCELED, so the user sees "Payment
        // Cancelled".
        if (intent == null) {
            String message = "An unknown error has occurred";
            showMessage(DEFAULT_CODE,"Result",message);
            return;
        }
        final int code = intent.getIntExtra(CheckoutResultContract.EXTRA_CODE, CheckoutResult.ERROR);
        final String message = intent.getStringExtra(CheckoutResultContract.EXTRA_MSG);
        final String detail = intent.getStringExtra(CheckoutResultContract.EXTRA_DETAIL);
        showMessage(code, message, detail);
    }

    private void showMessage(int code, String message, String detail ) {
        // These case labels compile only if CheckoutResult.NONE and ERROR differ from RESULT_OK
        // and RESULT_CANCELED. Any other code shows nothing.
        switch (code) {
            case Activity.RESULT_OK:
                Intent resultIntent = new Intent();
                setResult(Activity.RESULT_OK, resultIntent);
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.norvarix.CHECKOUT_COMPLETE"));
                // On success, the result and the broadcast are set before finish. The toast still
                // appears after the activity closes.
                finish();
                toast("Payment Successful");
                return;
            case Activity.RESULT_CANCELED:
                toast("Payment Cancelled");
                return;
            case CheckoutResult.NONE:
                toastError(message);
                return;
            case CheckoutResult.ERROR:
                // On error, the SDK's message and detail are combined through the
                // msg_card_error_code_format string.
                toastError(getString(R.string.msg_card_error_code_format, message, detail));
                return;
        }
    }
    private void toast(String message) {
        Toast.makeText(this, "Message: " + message, Toast.LENGTH_SHORT).show();
    }

    private void toastError(String message) {
        Toast.makeText(this, "Error: " + message, Toast.LENGTH_SHORT).show();
    }
}
