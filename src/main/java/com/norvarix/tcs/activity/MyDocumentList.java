/*
 * Lists the child entries of one menu item in a vertical RecyclerView driven by MyDocsAdapter,
 * fetching them from the server's GetMenuItems endpoint. onCreate wires the views and adapter
 * once. Each onResume reloads the session's user id and tokens, empties the items list and starts
 * LoadItemsTask. That task fills items with one string map per entry, or on status 401 hands off
 * to RefreshTokenTask, which stores the new token pair and calls loadItems again. A 400 from the
 * refresh sends the user to LoginActivity on a fresh task stack.
 */
package com.norvarix.tcs.activity;

import android.view.WindowManager;
import app.ui.MyDocsAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PrefsStore;

import network.NetworkUtils;

import com.norvarix.tcs.R;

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

public class MyDocumentList extends AppCompatActivity {
    public PrefsStore sessionPrefs;
    public RecyclerView recyclerView;

    /**
     * Handed to MyDocsAdapter in onCreate and only changed in place by clearing and appending.
     * Each change is followed by notifyDataSetChanged.
     */
    public ArrayList<HashMap<String, String>> items = new ArrayList<>();
    public MyDocsAdapter adapter;

    public ProgressBar progressBar;

    /**
     * Of these four fields, only language has an initializer. The others stay null until onCreate
     * and onResume assign them.
     */
    public String userId, accessToken, itemId, language = "";

    public TextView titleView;
    public ImageView backButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.document_list_activity);
        recyclerView = findViewById(R.id.rv_pending);
        progressBar = findViewById(R.id.progressBar5);
        TextView homeButton = findViewById(R.id.textView45);
        titleView = findViewById(R.id.textView48);
        backButton = findViewById(R.id.imageView52);
        getSupportActionBar().hide();
        backButton.setVisibility(View.VISIBLE);

        // Read once here and reused by every later load, including the retry after a refresh. If
        // the extra is missing, the value stays null and StringBuilder appends it as the text
        // "null".
        itemId = getIntent().getStringExtra("ItemID");
        String name = getIntent().getStringExtra("Name");
        titleView.setText(name);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new MyDocsAdapter(MyDocumentList.this, items);
        recyclerView.setAdapter(adapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Session values are read again on every resume, so tokens saved by a refresh are picked
        // up before the next request.
        sessionPrefs = new PrefsStore(this);
        userId = sessionPrefs.getId();
        accessToken = sessionPrefs.getAccessToken();
        // Emptied before fetching, and the adapter is told at once.
        items.clear();
        adapter.notifyDataSetChanged();

        String lang = sessionPrefs.getAppLanguage();
        // Turns the stored language name into the server's numeric code: "Arabic" gives "2", and
        // any other name gives "1".
        if (lang.equals("Arabic")) {
            language = "2";
        } else {
            language = "1";
        }
        // Must run after language is set, because loadItems reads the language field rather than
        // taking it as a parameter.
        loadItems(userId, accessToken, itemId);
    }

    /**
     * Builds the GetMenuItems query and starts a new LoadItemsTask. With no connection it returns
     * without a request or a message, so the list stays as empty as onResume left it.
     */
    public final void loadItems(String userId, String accessToken, String itemId) {
        if (!NetworkUtils.isConnected(MyDocumentList.this)) {
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        LoadItemsTask task = new LoadItemsTask();
        StringBuilder builder = new StringBuilder();
        // Only the access token goes through Uri.encode, so characters such as + or / survive; for
        // example, a+b/c is sent as a%2Bb%2Fc. A full request looks like baseUrl +
        // GetMenuItems?loggedInUserID=7&accessToken=...&itemID=12&language=1.
        task.execute(builder.append(AppGlobals.baseUrl).append("GetMenuItems?").append("loggedInUserID=").append(userId).append("&accessToken=").append(Uri.encode(accessToken)).append("&itemID=").append(itemId).append("&language=").append(language).toString());
    }

    /**
     * Static, but tied to one activity: it shows that activity's progress bar and creates the
     * inner RefreshTokenTask through activity.new. Both tokens are percent-encoded. When offline,
     * it returns with no request and no message.
     */
    public static void refreshToken(MyDocumentList activity, String accessToken, String refreshToken) {
        if (!NetworkUtils.isConnected(activity)) {
            return;
        }

        activity.progressBar.setVisibility(View.VISIBLE);
        RefreshTokenTask task = activity.new RefreshTokenTask();

        StringBuilder builder = new StringBuilder();
        builder.append(AppGlobals.baseUrl).append("RefreshToken?").append("accessToken=").append(Uri.encode(accessToken)).append("&refreshToken=").append(Uri.encode(refreshToken));
        task.execute(builder.toString());

    }

    /**
     * Reads the whole stream on the calling thread and joins lines without separators, so the
     * lines "{" and "}" become "{}". On an IOException it returns whatever text was read before
     * the error.
     */
    public static String readStream(MyDocumentList activity, InputStream inputStream) {
        StringBuffer buffer = new StringBuffer();
        BufferedReader bufferedReader = null;

        try
        {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                buffer.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // close buffer reader
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Sends the refresh request off the main thread and handles the result back on it.
     */
    public final class RefreshTokenTask extends AsyncTask<String, Void, String> {
        /**
         * The body reaches onPostExecute through this field, not through the return value, which
         * is always null.
         */
        public String response;

        @Override
        public final String doInBackground(String... params) {
            HttpURLConnection connection = null;
            try
            {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                // Any HTTP status other than 200, or an exception, leaves response null, and
                // onPostExecute then shows the generic server error.
                if (connection.getResponseCode() == 200) {
                    InputStream inputStream = connection.getInputStream();
                    response = readStream(MyDocumentList.this, inputStream);
                }


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return null;
        }

        @Override
        public final void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar.setVisibility(View.GONE);

            // A null body and malformed JSON both end at the server error dialog. Any body that
            // parses returns early, whatever its StatusCode.
            if (response != null) {
                try {
                    JSONObject object = new JSONObject(response);

                    String statusMessage = object.optString("StatusMessage");
                    int statusCode = object.optInt("StatusCode");

                    // Any StatusCode other than 200 or 400 is ignored: the progress bar is hidden
                    // and no message appears.
                    switch (statusCode) {
                        case 200:
                            // getString throws if either token is absent, which jumps to the catch
                            // and the server error dialog. The pair is saved only when both tokens
                            // are present.
                            String accessToken = object.getString("AccessToken");
                            String refreshToken = object.getString("RefreshToken");
                            sessionPrefs.setAccessToken(accessToken);
                            sessionPrefs.setRefreshToken(refreshToken);

                            // Retries with the fresh access token passed in directly. The
                            // activity's accessToken field keeps the old value until the next
                            // onResume.
                            loadItems(userId, accessToken, itemId);
                            break;

                        case 400:
                            // The refresh token was rejected: clear the stored user id and go back to the login screen.
                            SharedPreferences languagePrefs=getSharedPreferences("Language", Context.MODE_PRIVATE);
                            SharedPreferences emailPreferences = getSharedPreferences("id",MODE_PRIVATE);
                            SharedPreferences accessTokenPreferences = getSharedPreferences("access_token",MODE_PRIVATE);
                            SharedPreferences refreshTokenPreferences = getSharedPreferences("refresh_token",MODE_PRIVATE);
                            SharedPreferences namePreferences = getSharedPreferences("name",MODE_PRIVATE);
                            SharedPreferences mobile = getSharedPreferences("mobile",MODE_PRIVATE);
                            SharedPreferences emaill = getSharedPreferences("email",MODE_PRIVATE);
                            SharedPreferences requestType = getSharedPreferences("request_type",MODE_PRIVATE);
                            SharedPreferences queue = getSharedPreferences("queue",MODE_PRIVATE);
                            SharedPreferences rememberme = getSharedPreferences(AppGlobals.rememberPrefName, MODE_PRIVATE);
                            SharedPreferences password = getSharedPreferences(AppGlobals.passwordPrefName, MODE_PRIVATE);
                            SharedPreferences logNum = getSharedPreferences(AppGlobals.logNumPrefName, MODE_PRIVATE);
                            SharedPreferences units = getSharedPreferences("units",MODE_PRIVATE);
                            SharedPreferences delivery = getSharedPreferences("Delivery_Pref",MODE_PRIVATE);
                            SharedPreferences chatPref = getSharedPreferences("Allow_Chat",MODE_PRIVATE);
                            SharedPreferences maxsize = getSharedPreferences("MaxFileSize",MODE_PRIVATE);
                            SharedPreferences requestId = getSharedPreferences("RequestId",MODE_PRIVATE);
                            SharedPreferences payToken = getSharedPreferences("paytoken",MODE_PRIVATE);
                            SharedPreferences payResource = getSharedPreferences("payresource",MODE_PRIVATE);
                            SharedPreferences defaultLanguage = getSharedPreferences("Language_Pref",MODE_PRIVATE);
                            SharedPreferences appLan = getSharedPreferences("App_Language_Pref",MODE_PRIVATE);
                            SharedPreferences appLanCode = getSharedPreferences("App_Language_Pref_Code",MODE_PRIVATE);
                            SharedPreferences appLanId = getSharedPreferences("App_Language_Pref_Id",MODE_PRIVATE);
                            SharedPreferences userType = getSharedPreferences("User_type_Pref",MODE_PRIVATE);
                            SharedPreferences userName = getSharedPreferences("name",MODE_PRIVATE);
                            SharedPreferences userArType = getSharedPreferences("User_type_Ar_Pref",MODE_PRIVATE);
                            SharedPreferences watchman = getSharedPreferences("Watchman_Pref",MODE_PRIVATE);
                            SharedPreferences proImg=getSharedPreferences("ProImagePref",MODE_PRIVATE);
                            // commit writes synchronously, so the cleared id is stored before
                            // LoginActivity is launched.
                            emailPreferences.edit().putString("id","").commit();
                            Intent intent=new Intent(MyDocumentList.this, LoginActivity.class);
                            // NEW_TASK combined with CLEAR_TASK removes this activity and the rest
                            // of the back stack, so Back cannot return to the list.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            break;

                        default:
                            break;
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            DialogUtils.showMessage(MyDocumentList.this, getString(R.string.server_error), "OK");
        }
    }

    /**
     * Uses the same request pattern as RefreshTokenTask, but its result rebuilds the items list.
     */
    public final class LoadItemsTask extends AsyncTask<String, Void, String> {

        public String response;

        @Override
        public final String doInBackground(String... params) {
            HttpURLConnection connection = null;
            try
            {
                final URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                if (connection.getResponseCode() == 200) {
                    InputStream inputStream = connection.getInputStream();
                    response = readStream(MyDocumentList.this, inputStream);
                }


            } catch (final MalformedURLException e) {
                e.printStackTrace();
            } catch (final IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return null;
        }

        @Override
        public final void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar.setVisibility(View.GONE);

            // Cleared here as well as in onResume, so the load that follows a token refresh does
            // not append a second copy of the entries.
            items.clear();
            adapter.notifyDataSetChanged();

            if (response != null) {
                try {
                    JSONObject object = new JSONObject(response);

                    String statusMessage = object.optString("StatusMessage");
                    int statusCode = object.optInt("StatusCode");
                    switch (statusCode) {
                        case 200:

                            JSONArray itemsArray = object.getJSONArray("Items");
                            // Each entry becomes one map with nine string keys. getString throws
                            // if any key is missing, which stops the loop with the earlier entries
                            // already added. Non-string values such as true or 3 are stored as
                            // their text.
                            for (int i = 0; i < itemsArray.length(); i++) {
                                JSONObject userObj = itemsArray.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("ItemID", userObj.getString("ItemID"));
                                map.put("Title", userObj.getString("Title"));
                                map.put("Date", userObj.getString("Date"));
                                map.put("IconURL", userObj.getString("IconURL"));
                                map.put("Status", userObj.getString("Status"));
                                map.put("HasDetails", userObj.getString("HasDetails"));
                                map.put("HasItems", userObj.getString("HasItems"));
                                map.put("Description", userObj.getString("Description"));
                                map.put("HasGallery", userObj.getString("HasGallery"));

                                items.add(map);
                            }
                            adapter.notifyDataSetChanged();

                            break;

                        // For 400, the server's own StatusMessage is shown unchanged.
                        case 400:
                            DialogUtils.showMessage(MyDocumentList.this, statusMessage, "OK");
                            break;

                        case 401:
                            // Access token expired: request a new one with the stored refresh token.
                            String refreshToken = sessionPrefs.getRefreshToken();
                            // Sends the accessToken field captured at the last onResume, together
                            // with the latest stored refresh token.
                            refreshToken(MyDocumentList.this, accessToken, refreshToken);
                            break;

                        default:
                            break;
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Redraws any entries added before the parse failed, then falls through to the
                    // server error dialog.
                    adapter.notifyDataSetChanged();
                }
            }
            DialogUtils.showMessage(MyDocumentList.this, getString(R.string.server_error), "OK");
        }
    }
}
