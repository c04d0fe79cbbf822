/*
 * Serves as the access-keys hub: tiles open the QR scanner, PIN codes, access logs and authorized
 * EID screens, and bottom tabs switch to the home, customer service and profile screens. onCreate
 * sets up the window, binds each view to its click handler, and reads AppGlobals strings to set
 * the customer service badge and to show or hide two tabs. Tab and logo clicks first check the
 * network and then finish this activity. Tile clicks start the next screen on top of it. A
 * PleaseWaitDialog is built in onCreate and dismissed in onDestroy.
 */
package com.norvarix.tcs;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import app.session.AppGlobals;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import network.NetworkUtils;

import com.mrtyvz.archedimageprogress.ArchedImageProgressBar;
import com.norvarix.tcs.activity.HomeActivityNew;
import com.norvarix.tcs.activity.RequestFirstActivity;
import com.norvarix.tcs.activity.UserAccountActivity;

import java.util.ArrayList;

public class Security extends AppCompatActivity {

    public TextView titleText;
    public ImageView logo;
    /**
     * Bottom tab containers; onCreate sets the visibility of the profile and customer service tabs
     * from AppGlobals flags.
     */
    public FrameLayout homeLayout, customerServiceLayout, profileLayout;

    /**
     * Badge on the customer service tab that shows the pending request count.
     */
    public AppCompatButton customerServiceCount;
    public LinearLayout qrLayout, pinLayout,accessLogsLayout,eidLayout;

    /**
     * Non-cancelable dialog created in onCreate; onDestroy dismisses it if it exists.
     */
    public PleaseWaitDialog progressDialog;

    public Security() {
        new ArrayList<>();
        new ArrayList<>();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_security);

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom);
        // The custom action bar layout is set and the bar is then hidden, so the visible title is
        // the one set on textView48 later in onCreate.
        getSupportActionBar().hide();
        Window window = getWindow();
        // setStatusBarColor takes effect only while the window draws system bar backgrounds, so
        // this flag is added before the color is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(getResources().getColor(R.color.colorBlack));

        progressDialog = new PleaseWaitDialog(Security.this);
        progressDialog.setCancelable(false);

        // Opens the app's preference files; only the access token file is read.
        getSharedPreferences("Language", 0);
        String language = AppGlobals.pickedLanguageId;
        getSharedPreferences("id", 0);
        SharedPreferences accessTokenPrefs = getSharedPreferences("access_token", 0);
        getSharedPreferences("refresh_token", 0);
        getSharedPreferences("name", 0);
        getSharedPreferences("mobile", 0);
        getSharedPreferences("email", 0);
        getSharedPreferences("request_type", 0);
        getSharedPreferences("queue", 0);
        getSharedPreferences(AppGlobals.rememberPrefName, 0);
        getSharedPreferences(AppGlobals.passwordPrefName, 0);
        getSharedPreferences(AppGlobals.logNumPrefName, 0);
        getSharedPreferences("units", 0);
        getSharedPreferences("Delivery_Pref", 0);
        getSharedPreferences("Allow_Chat", 0);
        getSharedPreferences("MaxFileSize", 0);
        getSharedPreferences("RequestId", 0);
        getSharedPreferences("paytoken", 0);
        getSharedPreferences("payresource", 0);
        getSharedPreferences("Language_Pref", 0);
        getSharedPreferences("App_Language_Pref", 0);
        getSharedPreferences("App_Language_Pref_Code", 0);
        getSharedPreferences("App_Language_Pref_Id", 0);
        getSharedPreferences("User_type_Pref", 0);
        getSharedPreferences("name", 0);
        getSharedPreferences("User_type_Ar_Pref", 0);
        getSharedPreferences("Watchman_Pref", 0);
        getSharedPreferences("ProImagePref", 0);
        String languageValue = AppGlobals.pickedLanguageId;
        if (accessTokenPrefs != null) {
            accessTokenPrefs.getString("access_token", "");
        }


        homeLayout = findViewById(R.id.home);
        customerServiceLayout = findViewById(R.id.customerService);
        profileLayout = findViewById(R.id.profile);

        customerServiceCount = findViewById(R.id.customerServiceCount);

        qrLayout=findViewById(R.id.QrLayout);
        pinLayout=findViewById(R.id.pinLayout);
        accessLogsLayout=findViewById(R.id.accessLogsLayout);
        eidLayout=findViewById(R.id.EIDLayout);

        logo = findViewById(R.id.imageView52);
        logo.setVisibility(View.VISIBLE);
        // The logo and the home tab both open HomeActivityNew with the home title. Each returns
        // early without a network, and finish removes this screen so Back from home does not
        // return here.
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( !NetworkUtils.isNetworkAvailable( Security.this ) )
                    return;
                Intent i = new Intent(Security.this, HomeActivityNew.class);
                i.putExtra("name", getString(R.string.home));
                startActivity(i);
                finish();
            }
        });

        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( !NetworkUtils.isNetworkAvailable( Security.this ) )
                    return;
                Intent i = new Intent(Security.this, HomeActivityNew.class);
                i.putExtra("name", getString(R.string.home));
                startActivity(i);
                finish();
            }
        });

        // Same pattern as the home tab, but opens RequestFirstActivity with the customer services
        // title.
        customerServiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(Security.this) )
                    return;
                Intent i = new Intent(Security.this, RequestFirstActivity.class);
                i.putExtra("name", getString(R.string.customer_services));
                startActivity(i);
                finish();
            }
        });

        // Opens UserAccountActivity with the profile title; like the other tabs, it does nothing
        // without a network.
        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( !NetworkUtils.isNetworkAvailable( Security.this ) )
                    return;
                Intent i = new Intent(Security.this, UserAccountActivity.class);
                i.putExtra("name", getString(R.string.profile));
                startActivity(i);
                finish();
            }
        });

        qrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A denied camera leads only to the permission request, with request code
                // 101. QrReader is started only from the else branch.
                if ( ContextCompat.checkSelfPermission( Security.this, Manifest.permission.CAMERA ) == PackageManager.PERMISSION_DENIED ) {
                    ActivityCompat.requestPermissions( Security.this,
                            new String[]{Manifest.permission.CAMERA}, 101);
                } else {
                    Intent i = new Intent(Security.this, QrReader.class);
                    startActivity(i);
                }
            }
        });

        // The badge shows the raw count text, for example "3"; "0" hides it, and an empty string
        // leaves it as the layout set it.
        if (!AppGlobals.pendingRequestsCount.equals("")) {
            if (!AppGlobals.pendingRequestsCount.equals("0")) {
                customerServiceCount.setVisibility(View.VISIBLE);
                customerServiceCount.setText(AppGlobals.pendingRequestsCount);
            } else
                customerServiceCount.setVisibility(View.GONE);
        }

        // Only the exact text "true" shows the tab, and any other value such as "True" or "" hides
        // it. The customer service tab below follows the same rule, so a hidden tab's click
        // handler cannot be reached.
        if (AppGlobals.showProfileTab.equals("true")) {
            profileLayout.setVisibility(View.VISIBLE);
        } else {
            profileLayout.setVisibility(View.GONE);
        }

        if (AppGlobals.showCustomerServiceTab.equals("true")) {
            customerServiceLayout.setVisibility(View.VISIBLE);
        } else {
            customerServiceLayout.setVisibility(View.GONE);
        }
        // The title is set on this view because the action bar, which could carry one, is hidden.
        titleText = findViewById(R.id.textView48);
        titleText.setText(getString(R.string.access_keys));
        titleText.setTextColor(getResources().getColor(R.color.login_font));

        // The three tiles below start their screens with no network check and without finishing,
        // so Back from PinCodes, AccessLogs or AuthorizedEID returns here.
        pinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Security.this,PinCodes.class);
                startActivity(i);
            }
        });

        accessLogsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(Security.this, AccessLogs.class);
                startActivity(i);
            }
        });

        eidLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(Security.this, AuthorizedEID.class);
                startActivity(i);
            }
        });

    }

    /**
     * Waiting dialog with no title bar; its content is an ArchedImageProgressBar that onCreate
     * styles with an image, sizes, colors, arch length, stroke and speed.
     */
    public final class PleaseWaitDialog extends Dialog {
        public PleaseWaitDialog( Context context ) {
            super(context);
        }
        @Override
        public void onCreate( Bundle savedInstanceState ) {
            super.onCreate(savedInstanceState);
            // The title feature must be removed before setContentView adds the layout.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView( R.layout.dialog_please_waiting);
            ArchedImageProgressBar bar = findViewById(R.id.progressBar9);
            bar.setImage(BitmapFactory.decodeResource(getResources(),R.drawable.bcgd_snip));
            bar.setCircleSize(24);
            bar.setArchSize(26.75f);
            bar.setCircleColor(Color.parseColor("#FFFFFFFF"));
            bar.setArchColor(Color.parseColor("#3C3F41"));
            bar.setArchLength(210);
            bar.setArchStroke(8.85f);
            bar.setArchSpeed(6);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Dismisses the waiting dialog when present so its window does not outlive the activity.
        if (progressDialog != null) progressDialog.dismiss();
    }
}
