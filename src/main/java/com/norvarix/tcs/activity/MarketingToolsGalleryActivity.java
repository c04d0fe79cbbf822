/*
 * Shows a swipeable gallery of marketing attachments for one item whose name, ItemID and type
 * arrive in the launching Intent. onCreate reads the stored user id, access token and app
 * language, then calls loadMarketingTools, which fetches the list on a background AsyncTask and
 * builds the pager from the JSON on the UI thread. When the server's JSON StatusCode is 401,
 * refreshToken runs a second task that saves new tokens and calls loadMarketingTools again. When
 * that refresh gets a 400, it blanks the stored user id and restarts the app at LoginActivity.
 * Each task hands its body from doInBackground to onPostExecute through its own response field,
 * not through the returned value.
 */
package com.norvarix.tcs.activity;

import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PrefsStore;
import app.ui.MarketingPagerAdapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import network.NetworkUtils;

import com.afollestad.viewpagerdots.DotsIndicator;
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

public class MarketingToolsGalleryActivity extends AppCompatActivity {
    /**
     * Only language gets an initial value (""); the other strings stay null until onCreate fills
     * them, and accessToken keeps the value read in onCreate even after a token refresh.
     */
    public String accessToken, name, itemId, type,userId,language="";
    public TextView titleView, emptyView;
    public ImageView backButton;
    public ViewPager viewPager;
    public DotsIndicator dotsIndicator;
    public PrefsStore userPrefs;
    public ProgressBar progressBar;
    /**
     * One map per attachment, keyed Description, FileURL, Date, Name and Type, holding the
     * server's strings; it is cleared at the start of each list response.
     */
    public ArrayList<HashMap<String, String>> attachments = new ArrayList<HashMap<String, String>>();
    /**
     * Appended with each attachment's FileURL in the same order as attachments, and handed to the
     * pager adapter with it.
     */
    public ArrayList<String> fileUrls = new ArrayList<String>();

    // Reads the whole stream into one string; line breaks are dropped.
    public static String readStream(MarketingToolsGalleryActivity marketingToolGalleryActivity, InputStream stream) {
        BufferedReader reader = null;
        StringBuffer response = new StringBuffer();
        try {
            reader = new BufferedReader(new InputStreamReader(stream));
            String line = "";
            // readLine strips the terminator, so a body of "{\"a\":" and "1}" on two lines comes
            // back as "{\"a\":1}", which is still valid JSON.
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // On an IOException the text read so far is returned, which may be an empty or partial
        // string rather than null.
        return response.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_marketing);

        emptyView = findViewById(R.id.textView99);
        viewPager = findViewById(R.id.pager);
        dotsIndicator = findViewById(R.id.dots);
        titleView = findViewById(R.id.textView48);
        backButton = findViewById(R.id.imageView52);
        progressBar = findViewById(R.id.progressBar27);

        // A builder with no detections set, so this installs a VM policy that checks nothing, for
        // the whole process and not just this screen.
        StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(policy);
        getSupportActionBar().hide();

        backButton.setVisibility(View.VISIBLE);

        // The extras are read without null checks; a missing "type" is sent as the text "null" in
        // the request URL.
        Intent intent = getIntent();
        name = intent.getStringExtra("Name");
        itemId = intent.getStringExtra("ItemID");
        type = intent.getStringExtra("type");

        titleView.setText(name);
        userPrefs = new PrefsStore(MarketingToolsGalleryActivity.this);
        userId = userPrefs.getId();
        accessToken = userPrefs.getAccessToken();

        // Maps the stored language name to the server's language id: "Arabic" gives "2", "English"
        // and any other value, such as "French", give "1".
        String pref_lang = userPrefs.getAppLanguage();
        if(pref_lang.equals("Arabic")){
            language = "2";
        }else if (pref_lang.equals("English")){
            language = "1";
        }else{
            language = "1";
        }

        // Passes itemId as the projectCode of the request; language and type are taken from the
        // fields set above.
        loadMarketingTools(userId, accessToken, itemId);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarketingToolsGalleryActivity.this.finish();
            }
        });
    }

    /**
     * Does nothing when there is no connection, so the screen stays without a spinner, pager or
     * message in that case.
     */
    public final void loadMarketingTools(String userId, String accessToken, String projectCode) {
        if (!NetworkUtils.isConnected(MarketingToolsGalleryActivity.this)) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        LoadAttachmentsTask loadAttachmentsTask = new LoadAttachmentsTask();
       // Only the access token is URL-encoded; userId, projectCode, language and type go in raw.
       // For user 42, item P7, English and type img this builds baseUrl +
       // "GetMarketingTools?loggedInUserID=42&accessToken=<encoded>&projectCode=P7&language=1&type=img".
       loadAttachmentsTask.execute(
                AppGlobals.baseUrl +
                        "GetMarketingTools?" +
                        "loggedInUserID=" +
                        userId +
                        "&accessToken=" +
                        Uri.encode(accessToken)+
                "&projectCode="+
                        projectCode+
                        "&language="+language+
                        "&type="+type);
    }

    /**
     * Raw AsyncTask: doInBackground takes the URL as params[0] and the UI thread then parses the
     * stored body.
     */
    public class LoadAttachmentsTask extends AsyncTask {
        /**
         * Set on the worker thread only for an HTTP 200 reply; it stays null for any other code or
         * an I/O failure, which onPostExecute treats as a server error.
         */
        public String response;

        @Override
        public Object doInBackground(Object[] params) {
            String url = (String) params[0];
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) new URL(url).openConnection();
                // getResponseCode opens the connection and sends the GET, so network errors
                // surface here as IOException.
                int responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    response = readStream(MarketingToolsGalleryActivity.this, urlConnection.getInputStream());
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            // The result is always null; the body travels in the response field instead.
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            // The cast is on null, since doInBackground never returns anything else.
            super.onPostExecute((String) result);
            progressBar.setVisibility(View.GONE);
            // Clearing here means a reload after a token refresh replaces the list instead of
            // adding to it.
            attachments.clear();

            if (response != null) {
                try {
                    JSONObject rootObj = new JSONObject(response);
                    String statusMessage = rootObj.optString("StatusMessage");
                    // The switch uses the StatusCode field inside the JSON body, not the HTTP
                    // code; a missing field reads as 0, which matches no case.
                    int statusCode = rootObj.optInt("StatusCode");
                    switch (statusCode) {
                        case HttpURLConnection.HTTP_OK:
                            // A missing "Attachments" array, or any attachment lacking one of the
                            // five keys below, throws JSONException and ends in the server error
                            // dialog, with the entries parsed so far kept in attachments but no
                            // pager shown.
                            JSONArray jsonArray = rootObj.getJSONArray("Attachments");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("Description", jsonObject.getString("Description"));
                                hashMap.put("FileURL", jsonObject.getString("FileURL"));
                                hashMap.put("Date", jsonObject.getString("Date"));
                                hashMap.put("Name", jsonObject.getString("Name"));
                                hashMap.put("Type", jsonObject.getString("Type"));

                                attachments.add(hashMap);

                                // Added after the map so the two lists stay index-aligned for the
                                // adapter.
                                fileUrls.add(jsonObject.getString("FileURL"));
                            }
                            // An empty array shows the empty text and hides both the pager and the
                            // dots.
                            if (attachments.size() > 0) {
                                MarketingPagerAdapter marketingPagerAdapter = new MarketingPagerAdapter(MarketingToolsGalleryActivity.this, fileUrls, attachments);
                                // The adapter is set before the dots are attached, so the
                                // indicator is bound to a pager that already has its pages.
                                viewPager.setAdapter(marketingPagerAdapter);
                                viewPager.setCurrentItem(0);
                                dotsIndicator.attachViewPager(viewPager);

                                emptyView.setVisibility(View.GONE);
                                viewPager.setVisibility(View.VISIBLE);
                                dotsIndicator.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                viewPager.setVisibility(View.GONE);
                                dotsIndicator.setVisibility(View.GONE);
                            }
                            break;
                        // The server's StatusMessage is shown as is in a dialog with an OK button.
                        case HttpURLConnection.HTTP_BAD_REQUEST:
                            DialogUtils.showMessage(MarketingToolsGalleryActivity.this, statusMessage, "OK");
                            break;
                        case HttpURLConnection.HTTP_UNAUTHORIZED:
                            // Passes the accessToken field, the value read in onCreate, together
                            // with the stored refresh token.
                            String refresh_token = userPrefs.getRefreshToken();
                            refreshToken(MarketingToolsGalleryActivity.this, accessToken, refresh_token);
                            break;
                    }
                    // Every parsed reply ends here, so a StatusCode with no case, such as 0 or
                    // 500, shows nothing at all.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached when response is null or its JSON could not be parsed.
            DialogUtils.showMessage(MarketingToolsGalleryActivity.this, getString(R.string.server_error), "OK");
        }
    }

    /**
     * Static, so the activity is passed in to reach its progress bar and build the inner task;
     * with no connection it returns without feedback.
     */
    public static void refreshToken(MarketingToolsGalleryActivity activity, String accessToken, String refreshToken) {
        if (!NetworkUtils.isConnected(activity)) {
            return;
        }
        activity.progressBar.setVisibility(View.VISIBLE);
        // RefreshTokenTask is an inner class, so it must be created through an activity instance.
        MarketingToolsGalleryActivity.RefreshTokenTask refreshTokenTask = activity.new RefreshTokenTask();
        // Both tokens are URL-encoded, so characters such as + or = in them reach the server
        // unchanged.
        refreshTokenTask.execute(AppGlobals.baseUrl + "RefreshToken?" +
                "accessToken=" +
                Uri.encode(accessToken) +
                "&refreshToken=" +
                Uri.encode(refreshToken));
    }

    /**
     * Same fetch pattern as LoadAttachmentsTask, but onPostExecute acts on the token reply.
     */
    public class RefreshTokenTask extends AsyncTask {
        public String response;

        @Override
        public Object doInBackground(Object[] params) {
            String url = (String) params[0];
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) new URL(url).openConnection();
                int responseCode = urlConnection.getResponseCode();
                // Only an HTTP 200 body is kept; any other code leaves response null and leads to
                // the server error dialog.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    response = readStream(MarketingToolsGalleryActivity.this, urlConnection.getInputStream());
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            // Always null; onPostExecute reads the response field.
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute((String) result);
            progressBar.setVisibility(View.GONE);
            // Reuses the same StatusCode convention as the list request: 200 success, 400
            // rejected, others ignored.
            if (response != null) {
                try {
                    JSONObject rootObj = new JSONObject(response);
                    String statusMessage = rootObj.optString("StatusMessage");
                    int statusCode = rootObj.optInt("StatusCode");
                    switch (statusCode) {
                        case HttpURLConnection.HTTP_OK:
                            // getString throws if either token is missing, before anything is
                            // stored, so a partial reply saves neither token.
                            String newAccessToken = rootObj.getString("AccessToken");
                            String newRefreshToken = rootObj.getString("RefreshToken");
                            // Both tokens are saved before the reload, so later reads from
                            // userPrefs see the new pair.
                            userPrefs.setAccessToken(newAccessToken);
                            userPrefs.setRefreshToken(newRefreshToken);

                            // Retries the list with the fresh token; if that request also gets
                            // 401, the refresh cycle runs again.
                            loadMarketingTools(userId, newAccessToken, itemId);

                            break;
                        case HttpURLConnection.HTTP_BAD_REQUEST:
                            // Refresh rejected: clear the stored user id and go back to the login screen.
                            SharedPreferences language_Pref = MarketingToolsGalleryActivity.this.getSharedPreferences("Language", 0);
                            SharedPreferences id_Pref = MarketingToolsGalleryActivity.this.getSharedPreferences("id", 0);
                            SharedPreferences access_token_Pref = MarketingToolsGalleryActivity.this.getSharedPreferences("access_token", 0);
                            SharedPreferences refresh_token_Pref = MarketingToolsGalleryActivity.this.getSharedPreferences("refresh_token", 0);
                            SharedPreferences name_Pref = MarketingToolsGalleryActivity.this.getSharedPreferences("name", 0);
                            SharedPreferences mobile_Pref = MarketingToolsGalleryActivity.this.getSharedPreferences("mobile", 0);
                            SharedPreferences email_Pref = MarketingToolsGalleryActivity.this.getSharedPreferences("email", 0);
                            SharedPreferences request_type_Pref = MarketingToolsGalleryActivity.this.getSharedPreferences("request_type", 0);
                            SharedPreferences queue_pref = MarketingToolsGalleryActivity.this.getSharedPreferences("queue", 0);
                            SharedPreferences rememberPref = MarketingToolsGalleryActivity.this.getSharedPreferences(AppGlobals.rememberPrefName, 0);
                            SharedPreferences passwordPref = MarketingToolsGalleryActivity.this.getSharedPreferences(AppGlobals.passwordPrefName, 0);
                            SharedPreferences logNumPref = MarketingToolsGalleryActivity.this.getSharedPreferences(AppGlobals.logNumPrefName, 0);
                            SharedPreferences unitsPref = MarketingToolsGalleryActivity.this.getSharedPreferences("units", 0);
                            SharedPreferences deliveryPref = MarketingToolsGalleryActivity.this.getSharedPreferences("Delivery_Pref", 0);
                            SharedPreferences chatPref = MarketingToolsGalleryActivity.this.getSharedPreferences("Allow_Chat", 0);
                            SharedPreferences filePref = MarketingToolsGalleryActivity.this.getSharedPreferences("MaxFileSize", 0);
                            SharedPreferences requestIdPref = MarketingToolsGalleryActivity.this.getSharedPreferences("RequestId", 0);
                            SharedPreferences paymentTokenPref = MarketingToolsGalleryActivity.this.getSharedPreferences("paytoken", 0);
                            SharedPreferences paymentResourcePref = MarketingToolsGalleryActivity.this.getSharedPreferences("payresource", 0);
                            SharedPreferences language_pref_pref = MarketingToolsGalleryActivity.this.getSharedPreferences("Language_Pref", 0);
                            SharedPreferences App_language_pref_pref = MarketingToolsGalleryActivity.this.getSharedPreferences("App_Language_Pref", 0);
                            SharedPreferences App_language_pref_code_pref = MarketingToolsGalleryActivity.this.getSharedPreferences("App_Language_Pref_Code", 0);
                            SharedPreferences App_language_pref_id_pref = MarketingToolsGalleryActivity.this.getSharedPreferences("App_Language_Pref_Id", 0);
                            SharedPreferences user_type_pref = MarketingToolsGalleryActivity.this.getSharedPreferences("User_type_Pref", 0);
                            SharedPreferences contractor_Pref = MarketingToolsGalleryActivity.this.getSharedPreferences("name", 0);
                            SharedPreferences user_type_Ar_Pref = MarketingToolsGalleryActivity.this.getSharedPreferences("User_type_Ar_Pref", 0);
                            SharedPreferences watchman_Pref = MarketingToolsGalleryActivity.this.getSharedPreferences("Watchman_Pref", 0);
                            SharedPreferences proImg_Pref = MarketingToolsGalleryActivity.this.getSharedPreferences("ProImagePref", 0);
                            // Only the "id" preference is changed; its value becomes an empty
                            // string and commit writes it at once.
                            SharedPreferences.Editor editor = id_Pref.edit();
                           
                            editor.putString("id", "");
                            
                            editor.commit();

                            Intent intent = new Intent(MarketingToolsGalleryActivity.this, LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK clears the current task, so this
                            // gallery and the screens under it are removed and Back cannot return
                            // to them.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            break;
                    }
                    // A parsed reply with any other StatusCode ends here without a message.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached when the refresh reply is missing or its JSON cannot be parsed.
            DialogUtils.showMessage(MarketingToolsGalleryActivity.this, getString(R.string.server_error), "OK");
        }
    }
}
