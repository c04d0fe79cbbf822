/*
 * Builds the help and support screen. It looks up its views, binds the branch and information
 * lists to adapters over two lists it owns, and wires the contact rows, the back arrow and the
 * bottom bar to click listeners. It then shapes the bottom bar from flags in AppGlobals and asks
 * the backend for the help data. The waiting dialog is created before loadHelp runs, because
 * loadHelp shows it. loadHelp sends one GET with the stored access token and hands the answer to
 * HelpResponseCallback, whose OkHttp callback runs on a worker thread rather than the UI thread.
 */
package com.norvarix.tcs;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.session.AppGlobals;
import app.session.PrefsStore;
import app.session.WaitingDialog;
import app.tcs.screens.HelpDialClickListener;
import app.tcs.screens.HelpEmailClickListener;
import app.tcs.screens.HelpMessagesClickListener;
import app.tcs.screens.HelpSecurityClickListener;
import app.ui.BranchAdapter;
import app.ui.InfoAdapter;

import network.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Help and support screen (the activity twin of HelpSupportFragment): company phone and email,
 * a chat entry, the branch list and the information centre, all from GetHelp?accessToken=, which
 * HelpResponseCallback hands to FragmentTask case 12. The bottom bar leads to home, customer
 * services, profile and access keys.
 */
public class Help extends AppCompatActivity {
    public static final int MAX_ITEMS = 0;

    public String helpTitle = "";
    public String helpSubtitle = "";
    public TextView mobileText;
    public TextView emailText;
    public TextView titleText;
    public LinearLayout informationCentreLayout;
    /**
     * These lists are handed to the adapters below; they start empty and stay empty when the
     * device is offline.
     */
    public ArrayList<HashMap<String, String>> branchList = new ArrayList<>();
    public ArrayList<HashMap<String, String>> infoList = new ArrayList<>();
    public BranchAdapter branchAdapter;
    public InfoAdapter infoAdapter;
    public WaitingDialog waitingDialog;
    /**
     * There is one OkHttpClient per screen instance, and loadHelp enqueues its request on it.
     */
    public OkHttpClient client = new OkHttpClient();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // The action bar is hidden only when one exists; the screen's own title row (textView48)
        // shows the "name" extra instead.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        titleText = findViewById(R.id.textView48);
        // When the "name" extra is missing, getStringExtra gives null, which setText shows as
        // empty text.
        titleText.setText(getIntent().getStringExtra("name"));
        ImageView backButton = findViewById(R.id.imageView52);
        mobileText = findViewById(R.id.mobile_text);
        emailText = findViewById(R.id.email_text);
        informationCentreLayout = findViewById(R.id.InformationCentreLayout);
        RecyclerView branchesRecycler = findViewById(R.id.branchesRV);
        RecyclerView infoRecycler = findViewById(R.id.infoRV);
        LinearLayout callLayout = findViewById(R.id.callLayout);
        LinearLayout emailLayout = findViewById(R.id.emailLayout);
        LinearLayout chatLayout = findViewById(R.id.chatLayout);
        FrameLayout homeButton = findViewById(R.id.home);
        FrameLayout customerServiceButton = findViewById(R.id.customerService);
        FrameLayout profileButton = findViewById(R.id.profile);
        FrameLayout securityButton = findViewById(R.id.security);
        AppCompatButton customerServiceCount = findViewById(R.id.customerServiceCount);

        branchAdapter = new BranchAdapter(this, branchList);
        branchesRecycler.setLayoutManager(new LinearLayoutManager(this));
        branchesRecycler.setAdapter(branchAdapter);
        infoAdapter = new InfoAdapter(this, infoList);
        infoRecycler.setLayoutManager(new LinearLayoutManager(this));
        infoRecycler.setAdapter(infoAdapter);

        // Each listener class serves two views, told apart by the second argument: 0 wires a
        // contact row or the back arrow, 1 wires a bottom bar button.
        callLayout.setOnClickListener(new HelpDialClickListener(this, 0));
        emailLayout.setOnClickListener(new HelpEmailClickListener(this, 0));
        chatLayout.setOnClickListener(new HelpMessagesClickListener(this, 0));
        backButton.setOnClickListener(new HelpSecurityClickListener(this, 0));
        homeButton.setOnClickListener(new HelpDialClickListener(this, 1));
        customerServiceButton.setOnClickListener(new HelpMessagesClickListener(this, 1));
        profileButton.setOnClickListener(new HelpEmailClickListener(this, 1));
        securityButton.setOnClickListener(new HelpSecurityClickListener(this, 1));

        // The bottom bar follows the GetHomePage flags kept in AppGlobals: pendingRequestsCount is the pending
        // requests count, showCustomerServiceTab ShowCustomerServiceTab, showProfileTab ShowProfileTab and
        // showSecurityAccess ShowSecurityAccess.
        if (AppGlobals.pendingRequestsCount.equals("") || AppGlobals.pendingRequestsCount.equals("0")) {
            // The badge hides for both "" and "0", while a count such as "3" shows as 3. The
            // equals calls on these globals require them to be non-null.
            customerServiceCount.setVisibility(View.GONE);
        } else {
            customerServiceCount.setVisibility(View.VISIBLE);
            customerServiceCount.setText(AppGlobals.pendingRequestsCount);
        }
        // Customer services and profile show only for the exact string "true", whereas security
        // access shows unless it is exactly "false". An empty or unset flag therefore hides the
        // first two but keeps security visible.
        customerServiceButton.setVisibility(AppGlobals.showCustomerServiceTab.equals("true") ? View.VISIBLE : View.GONE);
        profileButton.setVisibility(AppGlobals.showProfileTab.equals("true") ? View.VISIBLE : View.GONE);
        securityButton.setVisibility(AppGlobals.showSecurityAccess.equals("false") ? View.GONE : View.VISIBLE);

        waitingDialog = new WaitingDialog(this);
        // Not cancelable, so the user cannot dismiss it while the request runs; it stays until
        // code dismisses it.
        waitingDialog.setCancelable(false);
        // The token is read from PrefsStore each time the screen is created.
        loadHelp(new PrefsStore(this).getAccessToken());
    }

    /** Offline, nothing is requested and the lists stay empty. */
    public void loadHelp(String accessToken) {
        // Offline, the waiting dialog is not shown either.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        waitingDialog.show();
        // Uri.encode escapes the token so that characters such as + or & cannot break the query;
        // for example, a token a+b is sent as a%2Bb.
        Request request = new Request.Builder().url(AppGlobals.baseUrl + "GetHelp?accessToken=" + Uri.encode(accessToken)).build();
        // enqueue returns at once; the answer arrives later in HelpResponseCallback, which holds
        // this activity.
        client.newCall(request).enqueue(new HelpResponseCallback(this));
    }
}
