/*
 * Screen listing the documents attached to the selected customer unit. onCreate sets up a list
 * adapter and a grid adapter over one shared attachments list and starts AttachmentsFetchTask,
 * which reads the server's JSON, adds one map per attachment with a ViewAttachment URL, and
 * refreshes both adapters. A 401 status starts TokenRefreshTask, which saves the new token pair
 * and fetches again; a 400 from the refresh clears the stored user id and sends the user to login.
 * The toggle button swaps the RecyclerView between a one-column list and a three- or four-column
 * grid.
 */
package com.norvarix.tcs;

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

import app.listener.PaginationListener;
import network.NetworkUtils;
import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.LocaleUtils;
import app.session.PrefsStore;
import app.ui.GalleryAdapter;
import app.ui.StorageAttachmentAdapter;
import app.ui.StringHelper;

import com.norvarix.tcs.activity.LoginActivity;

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

public class UnitDocuments extends AppCompatActivity implements PaginationListener {
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public StorageAttachmentAdapter listAdapter;
    public GalleryAdapter gridAdapter;
    /**
     * Shared by listAdapter and gridAdapter, so both views show the same rows; rows are only
     * appended, and only when the fetch returns status 200.
     */
    public ArrayList<HashMap<String, String>> attachments = new ArrayList<>();
    public PrefsStore sessionManager;
    public AppCompatButton listTypeButton;
    public ImageView backButton;
    public TextView titleText;
    /**
     * Read from PrefsStore in onCreate; accessToken is replaced after a successful refresh and is
     * copied into each row's fileUrl when that row is built.
     */
    public String userId, accessToken = "";
    /**
     * 0 while the list layout is shown, 1 while the grid layout is shown; flipped by the toggle
     * button.
     */
    public int gridMode = 0;

    /**
     * Called on a 401 status: with the network up it shows the progress bar and starts a
     * TokenRefreshTask with both tokens URL-encoded as query parameters; with no network it
     * returns without any message.
     */
    public static void refreshAccessToken(UnitDocuments activity, String accessToken, String refreshToken) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            activity.progressBar.setVisibility(View.VISIBLE);
            // The qualified new binds the task to this activity instance, so its onPostExecute
            // updates that instance's views and fields.
            activity.new TokenRefreshTask().execute(new String[]{AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(accessToken) + "&refreshToken=" + Uri.encode(refreshToken)});
        }
    }

    /**
     * Starts the attachments request for one customer unit and returns at once when offline; the
     * result arrives later in AttachmentsFetchTask.onPostExecute.
     */
    public final void loadAttachments(String loggedInUserId, String accessToken, String customerUnitId) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        AsyncTask task = new AttachmentsFetchTask();

        StringBuilder url = new StringBuilder();
        StringHelper.appendStringMultipleTimes(url, AppGlobals.baseUrl, "GetAttachmentsForUnit?", "loggedInUserID=", loggedInUserId);
        // Only the access token is URL-encoded; the unit id is appended as given. Passing a
        // String[] to the raw execute(Object...) hands over that very array, which is why
        // doInBackground can cast its parameter back to String[].
        task.execute(new String[]{url.append("&accessToken=").append(Uri.encode(accessToken)).append("&customerUnitID=").append(customerUnitId).toString()});
    }

    @Override
    public final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        sessionManager = new PrefsStore(this);
        String tag = AppGlobals.pickedLanguageId;
        String language = sessionManager.getAppLanguageCode();
        // The locale is applied before setContentView so the inflated layout and getString calls
        // use the stored language.
        LocaleUtils.setLocale(this, language);

        setContentView(R.layout.activity_unit_documents);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom);
        getSupportActionBar().hide();
        recyclerView = findViewById(R.id.rv_view);
        backButton = findViewById(R.id.imageView52);
        titleText = findViewById(R.id.textView48);
        listTypeButton = findViewById(R.id.listtype);
        CardView cardView = findViewById(R.id.list_card);
        progressBar = findViewById(R.id.progressBar3);
        titleText.setText(getString(R.string.documents));
        backButton.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The screen starts in list mode, a vertical linear layout with listAdapter, matching
        // gridMode 0.
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        listAdapter = new StorageAttachmentAdapter(this, attachments);
        recyclerView.setAdapter(listAdapter);
        userId = sessionManager.getId();
        accessToken = sessionManager.getAccessToken();
        gridAdapter = new GalleryAdapter(this, attachments, this);
        // Its layout direction decides on which side of the toggle button the icon is drawn.
        View contentView = findViewById(android.R.id.content);
        sessionManager.getAppLanguage();
        // Toggles between the list layout and the grid layout
        listTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going from list to grid: the label now offers the list view and the button shows
                // the list icon.
                if (gridMode == 0) {
                    listTypeButton.setText(R.string.list_view);
                    // The drawable slots are absolute left and right, so in right-to-left layouts
                    // the icon goes in the right slot to stay at the start of the text.
                    if (contentView.getLayoutDirection() != View.LAYOUT_DIRECTION_RTL) {
                        listTypeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_list, 0, 0, 0);
                    } else {
                        listTypeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_list, 0);
                    }
                    gridMode = 1;
                    // Any orientation other than portrait gets 4 columns; portrait gets 3.
                    if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                        recyclerView.setLayoutManager(new GridLayoutManager(UnitDocuments.this, 4));
                    } else {
                        recyclerView.setLayoutManager(new GridLayoutManager(UnitDocuments.this, 3));
                    }
                    // Setting the adapter binds the rows again from the shared attachments list,
                    // so the grid shows everything loaded so far.
                    recyclerView.setAdapter(gridAdapter);
                    return;
                }
                gridMode = 0;
                listTypeButton.setText(R.string.list_type);
                if (contentView.getLayoutDirection() != View.LAYOUT_DIRECTION_RTL) {
                    listTypeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_grid, 0, 0, 0);
                } else {
                    listTypeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_grid, 0);
                }
                // List mode is restored with a one-column GridLayoutManager rather than the
                // original LinearLayoutManager; with one column the rows still stack vertically.
                recyclerView.setLayoutManager(new GridLayoutManager(UnitDocuments.this, 1));
                recyclerView.setAdapter(listAdapter);
                listAdapter.notifyDataSetChanged();
            }
        });
        // The unit to load is read from AppGlobals once, when the screen is created.
        loadAttachments(userId, accessToken, AppGlobals.selectedCustomerUnitId);
    }

    /**
     * Reads the stream line by line and joins the lines with no separator, so line breaks are
     * dropped, which leaves JSON text intact. On an IOException it returns whatever was read
     * before the error, possibly an empty string, which then fails JSON parsing and leads to the
     * server error dialog; the reader is closed in every case.
     */
    public static String readStream(UnitDocuments documentsActivity, InputStream response) {
        StringBuffer responseBuffer = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(response));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                responseBuffer.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return responseBuffer.toString();
    }

    @Override
    public final void onLoadMore(int startIndex) {
    }

    /**
     * Raw AsyncTask: doInBackground runs on a worker thread and only stores the body in
     * responseJson, while onPostExecute runs on the UI thread and reads that field instead of the
     * returned value, which is always null.
     */
    public final class AttachmentsFetchTask extends AsyncTask {
        /**
         * Stays null unless the server answered HTTP 200 and the body was read; null leads to the
         * server error dialog.
         */
        public String responseJson;

        @Override
        public final Object doInBackground(Object[] urls) {
            try {
                URL url = new URL(((String[]) urls)[0]);
                Log.d("GetAttachments", url.toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                try {
                    // Any HTTP status other than 200 leaves responseJson null; the application
                    // status is checked separately from the StatusCode in the JSON.
                    if (conn.getResponseCode() == 200) {
                        responseJson = UnitDocuments.readStream(UnitDocuments.this, conn.getInputStream());
                        return null;
                    }
                    return null;
                } finally {
                    // Disconnects whether the body was read, the status was not 200, or reading
                    // threw.
                    conn.disconnect();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e2) {
                e2.printStackTrace();
                return null;
            }
        }

        @Override
        public final void onPostExecute(Object result) {
            // result is always null, so the cast to String cannot fail.
            super.onPostExecute((String) result);
            // Hidden before any branch so the spinner never stays up, whatever the response.
            progressBar.setVisibility(View.GONE);
            if (responseJson != null) {
                try {
                    JSONObject jsonObject = new JSONObject(responseJson);
                    String statusMsg = jsonObject.optString("StatusMessage");
                    // optInt gives 0 when StatusCode is missing or not a number, which falls to
                    // default and returns without showing anything.
                    switch (jsonObject.optInt("StatusCode")) {
                        case 200:
                            // getJSONArray and getString throw if Attachments or any of GUID, Name
                            // or IsDocument is missing; that ends in the server error dialog, and
                            // maps already added stay in the list without the adapters being
                            // notified.
                            JSONArray jsonArray = jsonObject.getJSONArray("Attachments");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject attJson = jsonArray.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("GUID", attJson.getString("GUID"));
                                map.put("Name", attJson.getString("Name"));
                                map.put("IsDocument", attJson.getString("IsDocument"));
                                StringBuilder sb = new StringBuilder();
                                sb.append(AppGlobals.baseUrl);
                                sb.append("ViewAttachment?");
                                sb.append("&loggedInUserID=").append(userId);
                                // The token copied here is the field's value at parse time, so
                                // rows built after a refresh carry the new one.
                                sb.append("&accessToken=").append(Uri.encode(accessToken));
                                sb.append("&GUID=").append(attJson.getString("GUID"));
                                map.put("fileUrl", sb.toString());
                                attachments.add(map);
                            }
                            // Both adapters share the list, so both are notified whichever one is
                            // attached to the RecyclerView.
                            listAdapter.notifyDataSetChanged();
                            gridAdapter.notifyDataSetChanged();
                            return;
                        case 400:
                            // The server's StatusMessage is shown as sent, empty if the field is
                            // absent.
                            DialogUtils.showMessage(UnitDocuments.this, statusMsg, "OK");
                            return;
                        case 401:
                            // Access token expired: request a new one
                            PrefsStore session = sessionManager;
                            String tag = AppGlobals.pickedLanguageId;
                            String refreshToken = session.getRefreshToken();
                            // The expired token is sent with the stored refresh token; on success
                            // TokenRefreshTask calls loadAttachments again, so the fetch is
                            // retried once for each successful refresh.
                            refreshAccessToken(UnitDocuments.this, accessToken, refreshToken);
                            return;
                        default:
                            return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached only when no body was read or parsing threw; every status branch above
            // returns before this line.
            DialogUtils.showMessage(UnitDocuments.this, getString(R.string.server_error), "OK");
        }
    }

    /**
     * Same shape as AttachmentsFetchTask: doInBackground stores the RefreshToken response body in
     * responseJson, and onPostExecute acts on its StatusCode.
     */
    public final class TokenRefreshTask extends AsyncTask {
        public String responseJson;

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute((String) result);
            progressBar.setVisibility(View.GONE);
            if (responseJson != null) {
                try {
                    JSONObject jsonObject = new JSONObject(responseJson);
                    jsonObject.optString("StatusMessage");
                    switch (jsonObject.optInt("StatusCode")) {
                        case 200:
                            // Both tokens are read before either is saved, so a response missing
                            // one of them saves nothing and ends in the server error dialog.
                            String accessToken = jsonObject.getString("AccessToken");
                            String refreshToken = jsonObject.getString("RefreshToken");
                            PrefsStore session = sessionManager;
                            String tag = AppGlobals.pickedLanguageId;
                            session.setAccessToken(accessToken);
                            sessionManager.setRefreshToken(refreshToken);
                            // The row view URLs are built from the field, so it takes the new token too.
                            UnitDocuments.this.accessToken = accessToken;
                            // The new token is passed in explicitly; the retry uses the same user
                            // and the unit still held in AppGlobals.
                            loadAttachments(userId, accessToken, AppGlobals.selectedCustomerUnitId);
                            return;
                        case 400:
                            // Refresh rejected: clear the stored user id and return to login
                            SharedPreferences languagePref = getSharedPreferences("Language", 0);
                            String prefsTag = AppGlobals.pickedLanguageId;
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
                            SharedPreferences appLangCodePref = getSharedPreferences("App_Language_Pref_Code", 0);
                            SharedPreferences appLangIdPref = getSharedPreferences("App_Language_Pref_Id", 0);
                            SharedPreferences userTypePref = getSharedPreferences("User_type_Pref", 0);
                            SharedPreferences userTypeUserNamePref = getSharedPreferences("name", 0);
                            SharedPreferences userTypeArabicPref = getSharedPreferences("User_type_Ar_Pref", 0);
                            SharedPreferences watchmanPref = getSharedPreferences("Watchman_Pref", 0);
                            SharedPreferences proImagePref = getSharedPreferences("ProImagePref", 0);
                            // Only the "id" preferences file is written: its "id" key becomes an
                            // empty string, and commit() writes it synchronously before the login
                            // screen is started.
                            SharedPreferences.Editor idEditor = idPref.edit();
                            idEditor.putString("id", "");
                            idEditor.commit();
                            Intent loginIntent = new Intent(UnitDocuments.this, LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK removes this screen and the rest
                            // of the back stack, so Back from login cannot return here.
                            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(loginIntent);
                            return;
                        default:
                            return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached when no body was read or parsing threw; the status branches return before
            // it.
            DialogUtils.showMessage(UnitDocuments.this, getString(R.string.server_error), "OK");
        }

        @Override
        public final Object doInBackground(Object[] urls) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(((String[]) urls)[0]).openConnection();
                try {
                    // A non-200 HTTP status leaves responseJson null, which leads to the server
                    // error dialog.
                    if (conn.getResponseCode() == 200) {
                        responseJson = UnitDocuments.readStream(UnitDocuments.this, conn.getInputStream());
                        return null;
                    }
                    return null;
                } finally {
                    conn.disconnect();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e2) {
                e2.printStackTrace();
                return null;
            }
        }
    }
}
