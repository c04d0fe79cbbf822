/*
 * Shows a paged list of units fetched from the server using the filters held in AppState, with
 * buttons to leave for the home or login screens. getUnitList builds a GET query from those
 * filters and the stored session, and hands the reply to UnitListResponseCallback. The adapter
 * calls onLoadMore at the last row to request the next page starting at units.size(). The static
 * startIndex, pageNumber, hasMore and the units list, which the adapter holds by reference, carry
 * paging state between these calls, and onResume resets them to reload from the first page.
 */
package dranenix.tigerunits;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.UnitListCallback;
import okhttp3.Call;
import app.filter.UnitAdapter;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import app.listeners.PermissionsListener;
import app.listeners.TokenResponseCallback;
import app.listeners.UnitListPermissionErrorListener;
import app.listeners.UnitListResponseCallback;
import network.NetworkUtils;
import app.session.AppGlobals;
import app.session.LocaleUtils;
import app.session.PrefsStore;
import app.session.WaitingDialog;
import app.state.AppState;
import app.state.Unit;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.karumi.dexter.Dexter;
import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.HomeActivityNew;
import com.norvarix.tcs.activity.LoginActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class UnitListActivity extends AppCompatActivity implements UnitListCallback {

    public RecyclerView unitRecyclerView;
    /**
     * The adapter receives this same list object, so clearing or appending here changes what the
     * RecyclerView shows after a notify call.
     */
    public ArrayList<Unit> units = new ArrayList<Unit>();
    public FloatingActionButton homeFab;
    public LinearLayoutManager layoutManager;
    public UnitAdapter unitAdapter;
    public LinearLayout restLayout;
    public WaitingDialog progressDialog;

    /**
     * Static, so the offset is shared by every instance of this screen; it is reset to 0 on resume
     * and whenever page 0 is requested.
     */
    public static int startIndex;
    /**
     * Gate for onLoadMore: while false, further scroll-to-end events send no request.
     */
    public Boolean hasMore = true;
    /**
     * 0 means the first page, which makes getUnitList clear the list before fetching; onLoadMore
     * raises it so later pages append instead.
     */
    public int pageNumber = 0;
    public ImageView backButton;
    public Button actionButton;
    public String userID;

    public PrefsStore session;

    /**
     * Sends the stored access and refresh tokens to the RefreshToken endpoint; when offline it
     * returns before showing the dialog or sending anything.
     */
    public final void refreshToken(String accessToken, String refreshToken) {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }

        if (progressDialog != null) {
            progressDialog.show();
        }

        OkHttpClient httpClient = new OkHttpClient();
        // Uri.encode percent-encodes characters such as +, / and =, so token values survive as
        // query parameters.
        String url = AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(accessToken) + "&refreshToken=" + Uri.encode(refreshToken);

        Request.Builder builder = new Request.Builder();
        builder.url(url);

        Request request = builder.build();
        // The logged text is a fixed string, so neither token value reaches the log.
        Log.d("getRefreshToken", "URL: RefreshToken?accessToken=***&refreshToken=***");

        Call httpCall = httpClient.newCall(request);
        httpCall.enqueue(new TokenResponseCallback(this));
    }


    /**
     * Requests one page of units; the filter strings, the user id and the token are rebuilt on
     * every call, so changes made in AppState or the session since the last call are picked up.
     */
    public final void getUnitList() {
        if (pageNumber == 0) {
            units.clear();
            unitAdapter.notifyDataSetChanged();
            UnitListActivity.startIndex = 0;
        }
        // Projects, statuses and types are sent by id, floors and cities by name. Only city names
        // get spaces replaced with %20 because they go into the URL unencoded; for example, cities
        // "Old Town" and "Port" become "[Old%20Town,Port]".
        projects = getStringUnits(AppState.selectedProjects, "getId", false);
        floors = getStringUnits(AppState.selectedFloors, "getName", false);
        statuses = getStringUnits(AppState.selectedStatuses, "getId", false);
        cities = getStringUnits(AppState.selectedCities, "getName", true);
        types = getStringUnits(AppState.selectedTypes, "getId", false);
        // Empty bounds are written back into AppState, so later calls also send the defaults. For
        // example, an empty maxPrice is sent as maxPrice=999999999.
        if (AppState.minPrice.equals("")) {
            AppState.minPrice = "0";
        }
        if (AppState.maxPrice.equals("")) {
            AppState.maxPrice = "999999999";
        }

        userID = session.getId();
        accessToken = session.getAccessToken();

        // The network check comes after the defaults are written, so AppState keeps them even when
        // no request is sent.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }


        if (progressDialog != null) {

            progressDialog.show();

        }

        OkHttpClient httpClient = new OkHttpClient();

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(AppGlobals.baseUrl).append("GetUnitsAvailability?").append("loggedInUserID=");

        // Only the access token is passed through Uri.encode; every other value is appended as is,
        // and areas is always sent empty. A filter with no selection adds an empty value, as in
        // "&projects=&floors=".
        String url = urlBuilder + userID +
                "&accessToken=" + Uri.encode(accessToken) +
                "&projects=" + projects +
                "&floors=" + floors +
                "&types=" + types +
                "&statuses=" + statuses +
                "&minPrice=" + AppState.minPrice +
                "&maxPrice=" + AppState.maxPrice +
                "&unitNumber=" + AppState.unitNumber +
                "&startIndex=" + UnitListActivity.startIndex +
                "&purposes=" + AppState.purposes +
                "&areas=" +
                "&cities=" + cities +
                "&minSize=" + AppState.minSize +
                "&maxSize=" + AppState.maxSize +
                "&orderType=" + AppState.orderType +
                "&language=" + session.getAppLanguageId();

        // The mask matches only when another parameter follows the token, which holds here because
        // projects always comes next.
        Log.d("getUnits", "URL: " + url.replace("&accessToken=" + Uri.encode(accessToken) + "&", "&accessToken=***&"));
        Request.Builder builder = new Request.Builder();
        builder.url(url);

        Request request = builder.build();

        Call httpCall = httpClient.newCall(request);
        // The reply arrives asynchronously on OkHttp's thread and is handled by
        // UnitListResponseCallback, which receives this screen.
        httpCall.enqueue(new UnitListResponseCallback(this));

    }

    /**
     * The adapter shows the last row: the next page starts after the rows loaded so far. Paging
     * stops until that page answers (an empty page ends it).
     */
    @Override
    public final void onLoadMore(int position) {
        if (hasMore) {
            hasMore = false;
            pageNumber++;
            // The offset equals the number of rows already held; for example, after 20 rows the
            // next request carries startIndex=20, and because pageNumber is now above 0 the list
            // is not cleared.
            UnitListActivity.startIndex = units.size();
            getUnitList();
        }
    }

    /**
     * Values from the most recent getUnitList call, overwritten on each call.
     */
    public String accessToken;
    public String cities;
    public String types;
    public String floors;
    public String projects;
    public String statuses;


    // Joins the values returned by the named getter of each item as "[a,b,c]".
    public final String getStringUnits(List units, String methodName, boolean convert) {
        String result = "";
        if (units.size() > 0) {
            StringBuilder idSB = new StringBuilder();
            Method method;
            String mValue;

            try {
                for (Object item : units) {
                    method = item.getClass().getMethod(methodName);
                    mValue = (String) method.invoke(item);
                    if (convert) {
                        mValue = mValue.replace(" ", "%20");
                    }
                    idSB.append(mValue).append(",");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Dropping the last character removes the trailing comma the loop always leaves.
            result += "[" + idSB.substring(0, idSB.length() - 1) + "]";
        }

        return result;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The locale is applied before setContentView, so the layout inflates with strings in the
        // stored app language.
        super.onCreate(savedInstanceState);
        session = new PrefsStore(getApplicationContext());
        LocaleUtils.setLocale(this, session.getAppLanguageCode());
        setContentView(R.layout.unitlist);
        getSupportActionBar().hide();

        // Camera and media permissions are requested only on API 33 and above, where
        // READ_MEDIA_IMAGES and READ_MEDIA_VIDEO exist. onSameThread delivers Dexter's callbacks
        // on the calling thread.
        if (Build.VERSION.SDK_INT >= 33) {

            Dexter.withActivity(this)
                    .withPermissions(
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO
                    ).withListener(new PermissionsListener())
                    .withErrorListener(new UnitListPermissionErrorListener(this))
                    .onSameThread()
                    .check();

        }

        unitRecyclerView = findViewById(R.id.recyclerView);
        NestedScrollView nestedScrollView = findViewById(R.id.nested);
        homeFab = findViewById(R.id.floatingActionButton);
        backButton = findViewById(R.id.imageView6);
        restLayout = findViewById(R.id.rest);
        ProgressBar progressBar = findViewById(R.id.progressBar4);

        progressDialog = new WaitingDialog(this);
        progressDialog.setCancelable(false);

        TextView edtHelp = findViewById(R.id.textView9);
        TextView txtPhNo = findViewById(R.id.textView10);
        TextView txtRest = findViewById(R.id.textView11);
        TextView noDataTxt = findViewById(R.id.textView12);
        TextView edtNoPermissions = findViewById(R.id.textView13);
        TextView sosTextView = findViewById(R.id.textView14);
        actionButton = findViewById(R.id.button13);
        // The rest section starts hidden.
        restLayout.setVisibility(View.GONE);

        // The adapter gets this screen both as its context and as the UnitListCallback that
        // receives onLoadMore.
        unitAdapter = new UnitAdapter(UnitListActivity.this, units, UnitListActivity.this);

        layoutManager = new LinearLayoutManager(getApplicationContext());

        unitRecyclerView.setLayoutManager(layoutManager);
        unitRecyclerView.setItemAnimator(new DefaultItemAnimator());
        unitRecyclerView.setAdapter(unitAdapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        homeFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the main screen and finishes this one, sliding in from the left.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

            }

        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Chooses the next screen from the "id" entry of the "id" preference file: a missing or
        // empty value opens login, and any other value opens the home screen.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent;
                Context context = getApplicationContext();
                SharedPreferences sharedPref = context.getSharedPreferences(
                        "Language", Context.MODE_PRIVATE);
                SharedPreferences idPref = context.getSharedPreferences(
                        "id", Context.MODE_PRIVATE);
                SharedPreferences tokenPref = context.getSharedPreferences(
                        "access_token", Context.MODE_PRIVATE);
                SharedPreferences refreshTokenPref = context.getSharedPreferences(
                        "refresh_token", Context.MODE_PRIVATE);
                SharedPreferences namePref = context.getSharedPreferences(
                        "name", Context.MODE_PRIVATE);
                SharedPreferences phonePref = context.getSharedPreferences(
                        "mobile", Context.MODE_PRIVATE);
                SharedPreferences emailPref = context.getSharedPreferences(
                        "email", Context.MODE_PRIVATE);
                SharedPreferences requestTypePref = context.getSharedPreferences(
                        "request_type", Context.MODE_PRIVATE);
                SharedPreferences queuePref = context.getSharedPreferences(
                        "queue", Context.MODE_PRIVATE);
                SharedPreferences selectedUnitPref = context.getSharedPreferences(
                        AppGlobals.rememberPrefName, Context.MODE_PRIVATE);
                SharedPreferences allUnitPref = context.getSharedPreferences(
                        AppGlobals.passwordPrefName, Context.MODE_PRIVATE);
                SharedPreferences devicePref = context.getSharedPreferences(
                        AppGlobals.logNumPrefName, Context.MODE_PRIVATE);
                SharedPreferences cUnitPref = context.getSharedPreferences(
                        "units", Context.MODE_PRIVATE);
                SharedPreferences deliveryPref = context.getSharedPreferences(
                        "Delivery_Pref", Context.MODE_PRIVATE);
                SharedPreferences allowChatPref = context.getSharedPreferences(
                        "Allow_Chat", Context.MODE_PRIVATE);
                SharedPreferences maxFilePref = context.getSharedPreferences(
                        "MaxFileSize", Context.MODE_PRIVATE);
                SharedPreferences requestIdPref = context.getSharedPreferences(
                        "RequestId", Context.MODE_PRIVATE);
                SharedPreferences payTokenPref = context.getSharedPreferences(
                        "paytoken", Context.MODE_PRIVATE);
                SharedPreferences payUrlPref = context.getSharedPreferences(
                        "payresource", Context.MODE_PRIVATE);
                SharedPreferences langPref = context.getSharedPreferences(
                        "Language_Pref", Context.MODE_PRIVATE);
                SharedPreferences appLangPref = context.getSharedPreferences(
                        "App_Language_Pref", Context.MODE_PRIVATE);
                SharedPreferences appLangCodePref = context.getSharedPreferences(
                        "App_Language_Pref_Code", Context.MODE_PRIVATE);
                SharedPreferences appLangIdPref = context.getSharedPreferences(
                        "App_Language_Pref_Id", Context.MODE_PRIVATE);
                SharedPreferences userTypePref = context.getSharedPreferences(
                        "User_type_Pref", Context.MODE_PRIVATE);
                SharedPreferences userEnNamePref = context.getSharedPreferences(
                        "name", Context.MODE_PRIVATE);
                SharedPreferences userArNamePref = context.getSharedPreferences(
                        "User_type_Ar_Pref", Context.MODE_PRIVATE);
                SharedPreferences watchmanPref = context.getSharedPreferences(
                        "Watchman_Pref", Context.MODE_PRIVATE);
                SharedPreferences imageUrlPref = context.getSharedPreferences(
                        "ProImagePref", Context.MODE_PRIVATE);

                String studentIdStr = idPref != null ? idPref.getString("id", "") : "";

                if (studentIdStr.equals("")) { // Show Login Screen
                    intent = new Intent(getApplicationContext(), LoginActivity.class);
                } else {  // Show Home Screen
                    intent = new Intent(getApplicationContext(), HomeActivityNew.class);
                }

                // NEW_TASK with CLEAR_TASK removes the current task's activities, so Back cannot
                // return to this list.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);


            }
        });

    }

    /**
     * Deletes depth-first because File.delete fails on a non-empty directory. It returns false for
     * null, for a path that is neither file nor directory, and at the first child that cannot be
     * deleted; siblings not yet visited are left in place.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir == null) return false;
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            // The directory itself is removed only after every child has been deleted.
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The Home/Up item closes this screen; every other item goes to the default handling.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static final int INTERNET_PERMISSION_REQUEST_CODE = 1;

    /**
     * The lint suppression covers the override not calling super.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case INTERNET_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    int firstResult = grantResults[0];
                }
                break;
        }
    }


    @Override
    public final void onResume() {
        super.onResume();
        UnitListActivity.startIndex = 0;
        hasMore = true;
        pageNumber = 0;
        getUnitList();
        // Clear cached files left over from earlier screens
        Context context = getApplicationContext();
        try {
            // Passing the cache directory removes its contents and then tries to remove the
            // directory itself. Exceptions are ignored so that a failed cleanup never stops the
            // screen from resuming.
            deleteRecursively(context.getCacheDir());
        } catch (Exception e) {
        }


    }


}
