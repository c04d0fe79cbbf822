/*
 * Searches the customer's units over HTTP and opens a dialog for attaching units. onCreate wires
 * the views, reads the token pair through PrefsStore, and starts loadUnits. loadUnits sends a GET
 * to GetCustomerUnits with the access token and the search text, and hands the reply to
 * UnitsExpandableCallback. Searches also run from the search button and from edits that leave at
 * least three characters or none. On a 401 the parser calls retryRequest, which uses
 * refreshSession to get a new token pair; that reply goes to FragmentTask code 14 on the UI
 * thread. progressDialog is shown before each request and dismissed through hideLoader or the
 * refresh callbacks.
 */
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

import app.dialog.AttachUnitsDialog;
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

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.Request;

import okhttp3.Call;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class UnitsExpandableActivity extends AppCompatActivity implements ApplyListener {

    public ArrayList<HashMap<String, String>> unitList = new ArrayList<>();
    public UnitExpandableAdapter adapter;
    public TextView titleText;
    public ImageView backButton;
    public LottieAnimationView searchButton;
    public Button attachButton, brokerInvoiceView;


    public String projectList = "";
    // The GetCustomerUnits parser (ui.host.TaskRunnable case 11) fills these under its own names.
    public String invoiceUnitsJson = "";
    public String lastRequest;
    public ArrayList<String> projectLogos;
    public LinkedHashMap<String, List<String>> projectMap;
    /**
     * At the end of onCreate both names refer to one PrefsStore built on the application context.
     * The first store, built on this activity, is used only to read the two tokens.
     */
    public PrefsStore sessionManager, prefs;
    /**
     * Read once in onCreate. Loads started by the search button or the text watcher pass whatever
     * accessToken holds at that moment.
     */
    public String refreshToken, accessToken;
    /**
     * One client per activity, shared by the units request and the token refresh.
     */
    public OkHttpClient client = new OkHttpClient();
    public WaitingDialog progressDialog;

    public ArrayList groupList;

    public LinkedHashMap<String, List<String>> groupChildren;

    public ExpandableListView expandableList, expandableListView;

    public static final int requestCode = 00000;

    public EditText searchField;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even though it has an EditText.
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
        // Back cannot dismiss the dialog, so it stays up until hideLoader or a refresh callback
        // closes it.
        progressDialog.setCancelable(false);

        searchButton = (LottieAnimationView) findViewById(R.id.search_btn);
        // attachButton and brokerInvoiceView both refer to this one Button.
        attachButton = brokerInvoiceView = (Button) findViewById(R.id.floatingActionButton6);
        searchButton = (LottieAnimationView) findViewById(R.id.search_btn);

        String name = getIntent().getStringExtra("name");
        titleText.setText(name);

        backButton.setVisibility(View.VISIBLE);

        sessionManager = new PrefsStore(this);
        String sessionToken = AppGlobals.pickedLanguageId;
        refreshToken = sessionManager.getRefreshToken();
        accessToken = sessionManager.getAccessToken();

        sessionManager = prefs = new PrefsStore(getApplicationContext());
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

                // The shared static AppState project lists and the all-selected flag are reset
                // before each opening, so the dialog never starts with an earlier selection.
                AppState.projects.clear();
                AppState.selectedProjects.clear();
                AppState.allProjectsSelected = false;

                AttachUnitsDialog newFragment = new AttachUnitsDialog(UnitsExpandableActivity.this);
                FragmentManager fm = getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();

                Bundle bundle = new Bundle();
                // Passes invoiceUnitsJson as it stands when clicked; the field starts as an empty
                // string.
                bundle.putString("ProjectList", invoiceUnitsJson);

                newFragment.setArguments(bundle);

                // show(ft, tag) commits the transaction itself; the tag names the dialog in the
                // FragmentManager.
                newFragment.show(ft, "FullScreenDialogAttachReceipt");

            }
        });

        // Both fields refer to the same ExpandableListView.
        expandableList = expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);

        // The group and child listeners take no action, so expanding, collapsing and child clicks
        // keep their default list behavior.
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
                // For example, typing "a" or "ab" sends nothing, "abc" sends a request, and each
                // later character sends another. Deleting back to "ab" sends nothing, while
                // clearing the field sends an unfiltered request. Earlier requests are not
                // cancelled, so replies can overlap.
                if (query.length() >= 3 || query.isEmpty()) {
                    loadUnits(accessToken);
                }
            }
        });

        // The first load runs with the search field's initial text.
        loadUnits(accessToken);
    }

    public final void refreshSession(String accessToken, String refreshToken) {

        // Offline, this returns with no dialog and no message.
        if (!NetworkUtils.isNetworkAvailable(this))
            return;

        if (progressDialog != null)
            progressDialog.show();

        // Both tokens are URL-encoded as query values, so characters such as '+' or '&' inside a
        // token survive.
        final String refreshSessionUrl = AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(accessToken) + "&refreshToken=" + Uri.encode(refreshToken);

        Request.Builder realRequestBuilder = new Request.Builder();
        realRequestBuilder.url(refreshSessionUrl);
        Request request = realRequestBuilder.build();

        final Call httpCall = client.newCall(request);

        httpCall.enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response httpResponse) throws IOException {
                // OkHttp runs this callback off the main thread, so every UI step is posted with
                // runOnUiThread. The dismiss is posted before the body is read.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });

                if (httpResponse.isSuccessful()) {
                    final String responseBodyStr;
                    try {
                        // string() reads the whole body and closes it. A read error goes to
                        // onFailure, so the same server-error message appears.
                        responseBodyStr = httpResponse.body().string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }

                    // The body and code 14 are passed to FragmentTask, which runs on the UI
                    // thread.
                    runOnUiThread(new FragmentTask(responseBodyStr, UnitsExpandableActivity.this, 14));
                }
                else {
                    // A failed response is closed here because its body is never read.
                    httpResponse.close();
                    runOnUiThread(() -> DialogUtils.showMessage(UnitsExpandableActivity.this, getString(R.string.server_error), "OK"));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
                // Network failure: the loader is dismissed first, then the server-error message is
                // shown.
                runOnUiThread(() -> DialogUtils.showMessage(UnitsExpandableActivity.this, getString(R.string.server_error), "OK"));
            }
        });

    }

    /**
     * The parameter shadows the field, so the token passed in is the one placed in the URL.
     */
    public final void loadUnits(String accessToken) {

        if (!NetworkUtils.isNetworkAvailable(this))
            return;

        // The dialog is not dismissed here; the response callback path and hideLoader close it.
        if (progressDialog != null)
            progressDialog.show();

        final StringBuilder url = new StringBuilder();

        url.append(AppGlobals.baseUrl);
        url.append("GetCustomerUnits?");
        url.append("accessToken=");
        url.append(Uri.encode(accessToken));
        url.append("&searchKey=");
        // encoded so that characters like '&' or '#' stay part of the search key
        url.append(Uri.encode(searchField.getText().toString()));

        Request.Builder realRequestBuilder = new Request.Builder();
        realRequestBuilder.url(url.toString());
        Request request = realRequestBuilder.build();

        final Call httpCall = client.newCall(request);

        // enqueue returns at once; the reply goes to UnitsExpandableCallback, which gets this
        // activity.
        httpCall.enqueue(new UnitsExpandableCallback(this));
    }

    /**
     * The ApplyListener callback has no effect on this screen.
     */
    @Override
    public final void onApply() {

    }

    public final void hideLoader() {
        // Skipped while the activity is finishing, so no dismiss is attempted on a closing screen.
        if (!isFinishing() && progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The parser's answer to a 401 (request is lastRequest, token the stored access token): the
     * token pair is refreshed, and FragmentTask then reloads the list with the new access token.
     */
    public final void retryRequest(String request, String token) {
        // The request argument is not passed on. The refresh token is read again from
        // sessionManager instead of the field captured in onCreate.
        refreshSession(token, sessionManager.getRefreshToken());
    }
}
