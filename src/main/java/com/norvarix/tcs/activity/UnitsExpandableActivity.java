package com.norvarix.tcs.activity;

import app.ui.UnitExpandableAdapter;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.dialog.AttachReceiptDialog;
import app.fragment.FragmentTask;
import app.listeners2.UnitsExpandableCallback;
import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PrefsStore;
import app.session.WaitingDialog;
import app.state.AppState;

import network.NetworkUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.norvarix.tcs.R;

import listeners.ApplyListener;

import http.HttpCallback;
import http.HttpClient;
import http.HttpResponse;
import http.Request;

import call.HttpCall;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Lists the customer's units from GetCustomerUnits, reloading on search and opening the
 * attach-receipt dialog.
 */
public class UnitsExpandableActivity extends AppCompatActivity implements ApplyListener {

    public ArrayList<HashMap<String, String>> unitList = new ArrayList<>();
    public UnitExpandableAdapter adapter;
    public TextView titleText;
    public ImageView backButton;
    public LottieAnimationView searchButton;
    public Button attachButton;


    public String projectList = "";
    public PrefsStore sessionManager;
    public String refreshToken, accessToken;
    public HttpClient client = new HttpClient();
    public WaitingDialog progressDialog;

    public ArrayList groupList;

    public LinkedHashMap<String, List<String>> groupChildren;

    public ExpandableListView expandableList;

    public static final int requestCode = 00000;

    public EditText searchField;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry even though the search field is on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_units_expand);

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom);
        getSupportActionBar().hide();

        searchField = (EditText) findViewById(R.id.search);
        titleText = (TextView) findViewById(R.id.textView48);
        backButton = (ImageView) findViewById(R.id.imageView52);
        ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar25);
        progressDialog = new WaitingDialog(this);
        progressDialog.setCancelable(false);

        searchButton = (LottieAnimationView) findViewById(R.id.search_btn);
        attachButton = (Button) findViewById(R.id.floatingActionButton6);
        searchButton = (LottieAnimationView) findViewById(R.id.search_btn);

        String name = getIntent().getStringExtra("name");
        titleText.setText(name);

        backButton.setVisibility(View.VISIBLE);

        sessionManager = new PrefsStore(this);
        String sessionToken = AppGlobals.sessionToken;
        refreshToken = sessionManager.getId();
        accessToken = sessionManager.getAccessToken();

        sessionManager = new PrefsStore(getApplicationContext());
        String language = sessionManager.getAppLanguage();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resets the shared AppState lists and the ready flag before the dialog opens, so
                // it never starts from items left by an earlier use.
                AppState.groupA.clear();
                AppState.mainItems.clear();
                AppState.mainItemsReady = false;

                AttachReceiptDialog newFragment = new AttachReceiptDialog();
                FragmentManager fm = getSupportFragmentManager();
                androidx.fragment.app.a_2 ft = new androidx.fragment.app.a_2(fm);

                Bundle bundle = new Bundle();
                // Passes projectList as it stands when clicked; the field starts as an empty
                // string.
                bundle.putString("ProjectList", projectList);

                newFragment.setArguments(bundle);

                newFragment.show(ft, "FullScreenDialogAttachReceipt");

            }
        });

        expandableList = (ExpandableListView) findViewById(R.id.expandableListView);

        expandableList.setOnGroupExpandListener(new GroupExpandListener());

        expandableList.setOnGroupCollapseListener(new GroupCollapseListener());

        expandableList.setOnChildClickListener(new ChildClickListener());

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUnits(accessToken);
            }
        });

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString();
                // Reloads only for queries of 3 or more characters or an empty field. Typing "abc"
                // fires at the third character; "ab" does not; clearing the field fires a reload.
                if (query.length() >= 3 || query.isEmpty()) {
                    loadUnits(accessToken);
                }
            }
        });

        loadUnits(accessToken);
    }

    /**
     * Does nothing, not even the dialog, when the network is unavailable.
     */
    public final void refreshSession(String at, String reft) {

        if (!NetworkUtils.isNetworkAvailable(this))
            return;

        if (progressDialog != null)
            progressDialog.show();

        final String refreshSessionUrl = "RefreshToken?accessToken=" + at + "&refreshToken=" + reft;

        Request.RequestBuilder realRequestBuilder = new Request.RequestBuilder();
        realRequestBuilder.url(refreshSessionUrl);
        Request request = realRequestBuilder.build();

        final HttpCall httpCall = new HttpCall(client, request, false);

        httpCall.enqueue(new HttpCallback() {

            @Override
            public void onResponse(HttpResponse httpResponse) {
                // The callback may run off the UI thread, so the dismiss is posted. The
                // isFinishing check skips dismissing once the activity is closing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });

                if (httpResponse.isSuccessful()) {
                    // The body is read here on the callback thread; only the resulting string is
                    // handed to the UI thread.
                    final String responseBodyStr = httpResponse.body.string();

                    runOnUiThread(new FragmentTask(UnitsExpandableActivity.this, responseBodyStr, 14));
                }
                else {
                    DialogUtils.showMessage(UnitsExpandableActivity.this, getString(R.string.server_error), "OK");
                }
            }

            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
                DialogUtils.showMessage(UnitsExpandableActivity.this, getString(R.string.server_error), "OK");
            }
        });

    }

    /**
     * Sends the current search text with the access token. With no network it returns before
     * showing the dialog, so the list is left as it was.
     */
    public final void loadUnits(String at) {

        if (!NetworkUtils.isNetworkAvailable(this))
            return;

        if (progressDialog != null)
            progressDialog.show();

        // Example: a base URL B, token T and search "x y" give
        // "BGetCustomerUnits?accessToken=T&searchKey=x%20y".
        final StringBuilder u = new StringBuilder();

        u.append(AppGlobals.baseUrl);
        u.append("GetCustomerUnits?");
        u.append("accessToken=");
        u.append(at);
        u.append("&searchKey=");
        // encoded so that characters like '&' or '#' stay part of the search key
        u.append(Uri.encode(searchField.getText().toString()));

        Request.RequestBuilder realRequestBuilder = new Request.RequestBuilder();
        realRequestBuilder.url(u.toString());
        Request request = realRequestBuilder.build();

        final HttpCall httpCall = new HttpCall(client, request, false);

        httpCall.enqueue(new UnitsExpandableCallback(this));
    }

    @Override
    public final void onApply() {

    }
}
