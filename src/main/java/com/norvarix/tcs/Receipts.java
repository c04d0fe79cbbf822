/*
 * Shows the receipts of the unit held in AppGlobals.selectedCustomerUnitId, as a vertical list or
 * as a grid. onCreate wires the views and starts loadReceipts, which runs ReceiptsFetchTask off
 * the main thread and fills the shared receipts list when the server answers with status 200. A
 * 401 status hands over to refreshToken and RefreshTokenTask, which either stores the new tokens
 * and calls loadReceipts again or sends the user to LoginActivity. Both tasks keep their body in a
 * response field written in doInBackground and read in onPostExecute, and both decode it with
 * readStreamToString.
 */
package com.norvarix.tcs;

import app.ui.GalleryAdapter;
import app.ui.StorageAttachmentAdapter;
import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PrefsStore;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import network.NetworkUtils;

import com.norvarix.tcs.activity.LoginActivity;


import app.listener.PaginationListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one unit's receipts. It implements PaginationListener so GalleryAdapter can call back
 * into it, though onLoadMore takes no action.
 */
public class Receipts extends AppCompatActivity implements PaginationListener {
    /**
     * One list backs both adapters. Each row is a map with the keys GUID, Name, IsDocument and
     * fileUrl, all as strings from the server.
     */
    public ArrayList<HashMap<String,String>> receipts = new ArrayList<>();
    public StorageAttachmentAdapter adapter;
    public RecyclerView recyclerView;
    public GalleryAdapter gridAdapter;
    /**
     * Holds 0 while the list adapter is showing and 1 while the grid adapter is showing. Only the
     * layout button's click listener changes it.
     */
    public int layoutMode = 0;
    public PrefsStore sessionManager;
    public ImageView backButton;
    public TextView titleView;
    public AppCompatButton listTypeButton;
    /**
     * Copied from PrefsStore in onCreate and replaced after a successful refresh. Fetch tasks read
     * it when they build each row's fileUrl.
     */
    public String accessToken = "";
    public ProgressBar progressBar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipts);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom);
        // The custom action bar view is set up first and then the bar is hidden. The screen's own
        // back button and title view take its place.
        getSupportActionBar().hide();
        recyclerView =  findViewById(R.id.rv_view);
        backButton =  findViewById(R.id.imageView52);
        titleView =  findViewById(R.id.textView48);
        listTypeButton =  findViewById(R.id.listtype);
        CardView listCard = findViewById(R.id.list_card);
        progressBar =  findViewById(R.id.progressBar3);
        titleView.setText(getString(R.string.Receipts));
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The screen starts in list mode, which matches layoutMode 0 and the list adapter set just
        // below.
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new StorageAttachmentAdapter(this,receipts);
        recyclerView.setAdapter(adapter);
        sessionManager = new PrefsStore(this);
        String userId = sessionManager.getId();
        accessToken = sessionManager.getAccessToken();
        // Passed the same receipts list as the list adapter, so one notifyDataSetChanged on each
        // adapter keeps both views current without copying rows.
        gridAdapter = new GalleryAdapter(this,receipts,this);
        // The root content view is read in the click listener to learn the layout direction, so
        // the icon can go before the button text in both directions.
        View contentView = findViewById(android.R.id.content);
        String lang = sessionManager.getAppLanguage();
        // Toggles between the list and the grid presentation of the receipts
        listTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switch to grid mode: the button now offers the list view and shows the list
                // icon.
                if(layoutMode==0)
                {
                    listTypeButton.setText(R.string.list_view);
                    // In left-to-right layouts the icon goes in the left drawable slot. In
                    // right-to-left layouts it goes in the right slot, so it stays on the leading
                    // side of the text.
                    if (contentView.getLayoutDirection()!=View.LAYOUT_DIRECTION_RTL) {
                        listTypeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_list, 0, 0,0);
                    }
                    else {
                        listTypeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_list, 0);
                    }
                    layoutMode = 1;
                    // The column count comes from the orientation at the moment of the click: 3 in
                    // portrait and 4 in landscape. Rotating later does not change it until the
                    // mode is switched again.
                    if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
                        recyclerView.setLayoutManager(new GridLayoutManager(Receipts.this, 3));
                    } else {
                        recyclerView.setLayoutManager(new GridLayoutManager(Receipts.this, 4));
                    }
                    recyclerView.setAdapter(gridAdapter);
                }
                else {
                    // Switch back to list mode: the button now offers the grid view with the grid
                    // icon.
                    layoutMode = 0;
                    listTypeButton.setText(R.string.list_type);
                    if (contentView.getLayoutDirection()!=View.LAYOUT_DIRECTION_RTL) {
                        listTypeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_grid, 0, 0,0);
                    }
                    else {
                        listTypeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_grid, 0);
                    }
                    // A one-column GridLayoutManager lays rows out like the original vertical
                    // LinearLayoutManager.
                    recyclerView.setLayoutManager(new GridLayoutManager(Receipts.this, 1));
                    recyclerView.setAdapter(adapter);
                    // The list is refreshed here again when it comes back into view.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // The unit id passed to the server is AppGlobals.selectedCustomerUnitId.
        loadReceipts(accessToken, AppGlobals.selectedCustomerUnitId);
    }

    /**
     * Starts an asynchronous fetch of the receipts for unitId. The results are appended to
     * receipts once ReceiptsFetchTask finishes.
     */
    public final void loadReceipts(String accessToken, String unitId) {
        // With no network nothing starts and the progress bar stays hidden, so the screen shows
        // whatever rows it already has and gives no message.
        if(!NetworkUtils.isNetworkAvailable(this)) return;
        progressBar.setVisibility(View.VISIBLE);
        // The token is URL-encoded but the unit id is not. A token "a b" is sent as "a%20b", while
        // the unit id is sent exactly as stored.
        new ReceiptsFetchTask().execute((AppGlobals.baseUrl + "GetReceiptsForUnit?" + "&accessToken=" + Uri.encode(accessToken) + "&customerUnitID=" + unitId));
    }

    @Override
    public final void onLoadMore(int startIndex) {

    }

    /**
     * Performs the GET built by loadReceipts. doInBackground fills response, and onPostExecute
     * turns it into rows on the main thread.
     */
    public final class ReceiptsFetchTask extends AsyncTask {
        /**
         * Written on the worker thread and read in onPostExecute. It stays null unless the HTTP
         * code was 200 and the body was read.
         */
        public String response;

        @Override
        public final void onPostExecute(Object v) {
            super.onPostExecute(v);
            progressBar.setVisibility(View.GONE);
            // A null response, meaning no HTTP 200 or an I/O failure, skips the parsing and falls
            // through to the server-error dialog below.
            if (response != null) {
                try {
                    JSONObject object = new JSONObject(response);
                    String msg = object.optString("StatusMessage");
                    int code = object.optInt("StatusCode");
                    // optInt yields 0 when StatusCode is missing or not a number. That lands in
                    // the default case, which shows nothing.
                    switch (code) {
                        case 400: {
                            DialogUtils.showMessage(Receipts.this, msg, "OK");
                            break;
                        }
                        case 401: {
                            // Access token expired: refresh it and reload
                            PrefsStore prefsStore = sessionManager;
                            String storedRefreshToken = prefsStore.getRefreshToken();
                            // The current access token is sent along with the stored refresh
                            // token. RefreshTokenTask then takes over the rest of the flow.
                            refreshToken(Receipts.this, accessToken, storedRefreshToken);
                            break;
                        }
                        case 200: {
                            // getJSONArray and the getString calls throw JSONException when a key
                            // is missing. The rows added before the failure stay in the list, and
                            // the server-error dialog is then shown.
                            JSONArray array = object.getJSONArray("Receipts");
                            for (int i=0;i<array.length();i++) {
                                JSONObject receipt = array.getJSONObject(i);
                                HashMap<String,String> map = new HashMap();
                                map.put("GUID",receipt.getString("GUID"));
                                map.put("Name",receipt.getString("Name"));
                                map.put("IsDocument",receipt.getString("IsDocument"));
                                // Each row gets a ready-made view address. Its token is the one
                                // current when the rows arrive, so rows loaded before a refresh
                                // keep the old token.
                                map.put("fileUrl",AppGlobals.baseUrl+"ViewReceipt?" + "&accessToken=" + Uri.encode(accessToken)+"&GUID="+receipt.getString("GUID"));
                                receipts.add(map);
                            }
                            // Both adapters are notified because they share the same list, even
                            // though only one is attached to the view.
                            adapter.notifyDataSetChanged();
                            gridAdapter.notifyDataSetChanged();
                            break;
                        }
                        default:
                            break;
                    }
                    // Each parsed response ends here, including 400, 401 and unknown codes. Only a
                    // null body or a JSON error reaches the dialog below.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            DialogUtils.showMessage(Receipts.this, Receipts.this.getString(R.string.server_error), "OK");
        }

        @Override
        public final Object doInBackground(Object[] objects) {
            try {
                URL url = new URL((String) objects[0]);
                // Logs only the host and path, so the query string with the access token is not
                // logged.
                Log.d("GetReceipts",url.getHost() + url.getPath());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                try {
                    int responseCode = connection.getResponseCode();
                    if (responseCode == 200) {
                        response = readStreamToString(Receipts.this, connection.getInputStream());
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Static helper that needs a live activity. It shows the shared progress bar, which the
     * refresh task hides again when it finishes.
     */
    public static void refreshToken(Receipts activity, String accessToken, String refreshToken) {
        if(!NetworkUtils.isNetworkAvailable(activity)) return;
        activity.progressBar.setVisibility(View.VISIBLE);
        // The inner-class syntax ties the new task to this activity. Unlike the receipts address,
        // this query uses "?" directly before accessToken, and both tokens are encoded.
        activity.new RefreshTokenTask().execute((AppGlobals.baseUrl + "RefreshToken?" + "accessToken=" + Uri.encode(accessToken) + "&refreshToken=" + Uri.encode(refreshToken)));
    }

    /**
     * Reads the whole stream as text in the platform's default charset. Line breaks are dropped,
     * so "{\"a\":\n1}" becomes "{\"a\":1}", which is harmless for JSON. After an IOException,
     * whatever text was read before it is still returned.
     */
    public static String readStreamToString(Receipts activity, InputStream inputStream) {
        StringBuffer stringBuffer = new StringBuffer();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null)
                stringBuffer.append(line);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Exchanges the tokens for new ones. A 200 status saves them and repeats the receipts load,
     * and a 400 status ends the session.
     */
    public final class RefreshTokenTask extends AsyncTask {
        public String response;

        @Override
        public final void onPostExecute(Object v) {
            super.onPostExecute(v);
            Receipts receiptsActivity = Receipts.this;
            Intent loginIntent = new Intent(receiptsActivity, LoginActivity.class);
            receiptsActivity.progressBar.setVisibility(View.GONE);
            if (response != null) {
                try {
                    JSONObject object = new JSONObject(response);
                    String statusMessage = object.optString("StatusMessage");
                    int code = object.optInt("StatusCode");
                    switch (code) {
                        case 400: {
                            // Refresh rejected: clear the stored user id and return to login
                            SharedPreferences pref = receiptsActivity.getSharedPreferences("Language", MODE_PRIVATE);
                            SharedPreferences idPrefs = receiptsActivity.getSharedPreferences("id", 0);
                            SharedPreferences sharedpreferences2 = receiptsActivity.getSharedPreferences("access_token", 0);
                            SharedPreferences sharedpreferences3 = receiptsActivity.getSharedPreferences("refresh_token", 0);
                            SharedPreferences sharedpreferences4 = receiptsActivity.getSharedPreferences("name", 0);
                            SharedPreferences sharedpreferences5 = receiptsActivity.getSharedPreferences("mobile", 0);
                            SharedPreferences sharedpreferences6 = receiptsActivity.getSharedPreferences("email", 0);
                            SharedPreferences sharedpreferences7 = receiptsActivity.getSharedPreferences("request_type", 0);
                            SharedPreferences sharedpreferences8 = receiptsActivity.getSharedPreferences("queue", 0);
                            SharedPreferences sharedpreferences9 = receiptsActivity.getSharedPreferences(AppGlobals.rememberPrefName, 0);
                            SharedPreferences sharedpreferences10 = receiptsActivity.getSharedPreferences(AppGlobals.passwordPrefName, 0);
                            SharedPreferences sharedpreferences11 = receiptsActivity.getSharedPreferences(AppGlobals.logNumPrefName, 0);
                            SharedPreferences sharedpreferences12 = receiptsActivity.getSharedPreferences("units", 0);
                            SharedPreferences sharedpreferences13 = receiptsActivity.getSharedPreferences("Delivery_Pref", 0);
                            SharedPreferences sharedpreferences14 = receiptsActivity.getSharedPreferences("Allow_Chat", 0);
                            SharedPreferences sharedpreferences15 = receiptsActivity.getSharedPreferences("MaxFileSize", 0);
                            SharedPreferences sharedpreferences16 = receiptsActivity.getSharedPreferences("RequestId", 0);
                            SharedPreferences sharedpreferences17 = receiptsActivity.getSharedPreferences("paytoken", 0);
                            SharedPreferences sharedpreferences18 = receiptsActivity.getSharedPreferences("payresource", 0);
                            SharedPreferences sharedpreferences19 = receiptsActivity.getSharedPreferences("Language_Pref", 0);
                            SharedPreferences sharedpreferences20 = receiptsActivity.getSharedPreferences("App_Language_Pref", 0);
                            SharedPreferences sharedpreferences21 = receiptsActivity.getSharedPreferences("App_Language_Pref_Code", 0);
                            SharedPreferences sharedpreferences22 = receiptsActivity.getSharedPreferences("App_Language_Pref_Id", 0);
                            SharedPreferences sharedpreferences23 = receiptsActivity.getSharedPreferences("User_type_Pref", 0);
                            SharedPreferences sharedpreferences24 = receiptsActivity.getSharedPreferences("name", 0);
                            SharedPreferences sharedpreferences25 = receiptsActivity.getSharedPreferences("User_type_Ar_Pref", 0);
                            SharedPreferences sharedpreferences26 = receiptsActivity.getSharedPreferences("Watchman_Pref", 0);
                            SharedPreferences sharedpreferences27 = receiptsActivity.getSharedPreferences("ProImagePref", 0);
                            // Of the stores opened above, only the "id" store is changed: its "id"
                            // value is set to an empty string, and commit writes it at once. The
                            // other stores are left as they are.
                            SharedPreferences.Editor idEditor = idPrefs.edit();
                            idEditor.putString("id", "");
                            idEditor.commit();
                            // NEW_TASK together with CLEAR_TASK removes this activity and the rest
                            // of its task, so back navigation cannot return to the receipts
                            // screen.
                            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            receiptsActivity.startActivity(loginIntent);
                            break;
                        }
                        case 200: {
                            // Both keys must be present. If either is missing, JSONException skips
                            // the save and the reload, and the server-error dialog is shown.
                            String accessTokenNew = object.getString("AccessToken");
                            String refreshTokenNew = object.getString("RefreshToken");
                            PrefsStore prefsStore = receiptsActivity.sessionManager;
                            // Both tokens are saved before the reload, so other screens that read
                            // PrefsStore see the new pair.
                            prefsStore.setAccessToken(accessTokenNew);
                            receiptsActivity.sessionManager.setRefreshToken(refreshTokenNew);
                            // If this reload gets 401 again, another refresh starts. Nothing here
                            // limits how many times that cycle repeats.
                            // The row view URLs are built from the field, so it takes the new token too.
                            receiptsActivity.accessToken = accessTokenNew;
                            receiptsActivity.loadReceipts(accessTokenNew, AppGlobals.selectedCustomerUnitId);
                            break;
                        }
                        default:
                            break;
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached when the refresh reply was not HTTP 200 or could not be parsed. In that case
            // the user stays on this screen with the rows already shown.
            DialogUtils.showMessage(receiptsActivity, receiptsActivity.getString(R.string.server_error), "OK");
        }

        @Override
        public final Object doInBackground(Object[] objects) {
            try {
                URL url = new URL((String) objects[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                try {
                    int responseCode = connection.getResponseCode();
                    if (responseCode == 200) {
                        response = readStreamToString(Receipts.this, connection.getInputStream());
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
