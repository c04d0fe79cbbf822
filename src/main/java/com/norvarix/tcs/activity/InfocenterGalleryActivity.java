/*
 * Shows a swipeable gallery of information-center attachments fetched from the server, with a
 * title taken from the launching intent and a back button that closes the screen. onCreate binds
 * the views, reads the user id and access token from PrefsStore and starts AttachmentsTask, which
 * downloads JSON on a background thread and then, on the main thread, fills the attachment rows
 * and URL list that feed MarketingPagerAdapter. A 401 status sends control through
 * refreshAccessToken to RefreshTokenTask, which either saves new tokens and calls loadAttachments
 * again or, on 400, clears the stored id and opens LoginActivity. Both tasks pass their body back
 * through a response field rather than the AsyncTask result, and both read it with readStream.
 */
package com.norvarix.tcs.activity;

import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PrefsStore;
import app.ui.MarketingPagerAdapter;

import android.content.Intent;
import android.net.Uri;
import android.content.SharedPreferences;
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

public class InfocenterGalleryActivity extends AppCompatActivity
{
    public ProgressBar progressBar;
    public ViewPager pager;
    public TextView emptyText;
    public TextView titleText;
    public DotsIndicator dotsIndicator;
    /**
     * One map per attachment, keyed Description, FileURL, Date, Name and Type; cleared at the
     * start of each AttachmentsTask result before new rows are added.
     */
    public ArrayList<HashMap<String, String>> attachments = new ArrayList<>();
    /**
     * Gets one FileURL appended for each parsed attachment and is handed, together with
     * attachments, to the pager adapter.
     */
    public ArrayList<String> fileUrls = new ArrayList<>();


    public ImageView backButton;
    public String name;
    public String itemId;
    public PrefsStore userSession;

    /**
     * Read from PrefsStore once in onCreate and reused by loadAttachments and by the 401 branch of
     * AttachmentsTask.
     */
    public String userId, accessToken;

    /**
     * Static helper called from the 401 branch of AttachmentsTask; it takes the activity because
     * RefreshTokenTask is an inner class that needs an enclosing instance and uses its progress
     * bar. With no network it does nothing, showing neither a spinner nor a message.
     */
    public static void refreshAccessToken(InfocenterGalleryActivity infocenterActivity, String accessToken, String refreshToken)

    {
        if (NetworkUtils.isNetworkAvailable(infocenterActivity)) {
            infocenterActivity.progressBar.setVisibility(View.VISIBLE);
            // Both tokens are percent-encoded with Uri.encode so characters such as +, / or =
            // inside them survive the query string.
            infocenterActivity.new RefreshTokenTask().execute(AppGlobals.baseUrl + "RefreshToken?" + "accessToken=" + Uri.encode(accessToken) + "&refreshToken=" + Uri.encode(refreshToken));
        }
    }

    /**
     * Shows the spinner, which onPostExecute hides again, then starts AttachmentsTask on the
     * GetInformationCenter query. Without a network connection nothing is requested and the screen
     * stays as it is.
     */
    public final void loadAttachments(String userId, String accessToken, String itemId) {
        if (NetworkUtils.isNetworkAvailable(this))
        {
            progressBar.setVisibility(View.VISIBLE);

            new AttachmentsTask().execute(AppGlobals.baseUrl + "GetInformationCenter?" + "loggedInUserID=" +
                    userId + "&accessToken=" + Uri.encode(accessToken));

        }
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_marketing);

        emptyText = findViewById(R.id.textView99);
        pager = findViewById(R.id.pager);
        dotsIndicator = findViewById(R.id.dots);
        titleText = findViewById(R.id.textView48);
        backButton = findViewById(R.id.imageView52);
        progressBar = findViewById(R.id.progressBar27);

        // A VmPolicy built with no detect options replaces whatever VM policy was set before, so
        // no VM violations are reported for the process after this point.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        getSupportActionBar().hide();
        backButton.setVisibility(View.VISIBLE);
        // Name becomes the header title; ItemID is kept in itemId and passed to loadAttachments.
        name = getIntent().getStringExtra("Name");
        itemId = getIntent().getStringExtra("ItemID");
        getIntent().getStringExtra("type");
        titleText.setText(name);
        userSession = new PrefsStore(this);

        userId = userSession.getId();
        accessToken = userSession.getAccessToken();

        String appLanguage = userSession.getAppLanguage();
        if (appLanguage.equals("Arabic"))
        {

        }
        else if (appLanguage.equals("English"))
        {

        }

        // Starts the first load; its whole outcome is handled in AttachmentsTask.onPostExecute.
        loadAttachments(userId, accessToken, itemId);

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                finish();
            }
        });
    }

    /**
     * Fetches the attachment list off the main thread and renders it on the main thread.
     */
    public final class AttachmentsTask extends AsyncTask<String, Void, String>
    {
        /**
         * Body of a 200 HTTP reply, or null when the status was anything else or the request
         * threw; onPostExecute reads this field instead of its parameter, which is always null
         * because doInBackground returns null.
         */
        public String response;

        @Override
        public final String doInBackground(String... urls)
        {
            HttpURLConnection connection = null;
            try
            {
                // getResponseCode sends the request; for any status other than 200, response stays
                // null and onPostExecute falls through to the server-error dialog.
                connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                if (connection.getResponseCode() == 200)
                {
                    this.response = InfocenterGalleryActivity.readStream(InfocenterGalleryActivity.this, connection.getInputStream());
                }
                return null;
            }
            catch (MalformedURLException malformedURLException)
            {
                malformedURLException.printStackTrace();
            }
            catch (IOException iOException)
            {
                iOException.printStackTrace();
            }
            finally
            {
                // Runs after success and after either caught exception, releasing the connection
                // in each case.
                if (connection != null)
                {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(String string)
        {
            super.onPostExecute(string);
            progressBar.setVisibility(View.GONE);

            // Clearing first means a reply that fails before the loop leaves the list empty.
            attachments.clear();

            if (response != null)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    String statusMessage = jsonObject.optString("StatusMessage");
                    int statusCode = jsonObject.optInt("StatusCode");

                    // The server status routes the result: 200 parses attachments, 400 shows
                    // StatusMessage in a dialog, 401 starts a token refresh, and any other code
                    // returns with no message and the spinner already hidden.
                    if (statusCode != 200)
                    {
                        if (statusCode != 400)
                        {
                            if (statusCode != 401)
                            {
                                return;
                            }

                            String refreshToken = userSession.getRefreshToken();
                            InfocenterGalleryActivity.refreshAccessToken(InfocenterGalleryActivity.this, accessToken, refreshToken);
                            return;
                        }

                        DialogUtils.showMessage(InfocenterGalleryActivity.this, statusMessage, "OK");
                        return;
                    }

                    // getJSONArray and getString throw JSONException when a key is missing, which
                    // leads to the server-error dialog; rows added before the failing entry stay
                    // in the lists, but no adapter is set.
                    JSONArray attachmentArray = jsonObject.getJSONArray("Attachments");
                    for (int i = 0; i < attachmentArray.length(); i++) {
                        JSONObject attachment = attachmentArray.getJSONObject(i);
                        HashMap<String, String> row = new HashMap<String, String>();
                        row.put("Description", attachment.getString("Description"));
                        row.put("FileURL", attachment.getString("FileURL"));
                        row.put("Date", attachment.getString("Date"));
                        row.put("Name", attachment.getString("Name"));
                        row.put("Type", attachment.getString("Type"));
                        attachments.add(row);
                        fileUrls.add(attachment.getString("FileURL"));
                    }
                    // For example, three entries give an adapter with three pages starting at page
                    // 0 plus three dots; zero entries show the empty-state text and hide both the
                    // pager and the dots.
                    if (attachments.size() > 0) {
                        pager.setAdapter(new MarketingPagerAdapter(InfocenterGalleryActivity.this, fileUrls, attachments));
                        pager.setCurrentItem(0);
                        dotsIndicator.attachViewPager(pager);
                        emptyText.setVisibility(View.GONE);
                        pager.setVisibility(View.VISIBLE);
                        dotsIndicator.setVisibility(View.VISIBLE);
                        return;
                    }
                    emptyText.setVisibility(View.VISIBLE);
                    pager.setVisibility(View.GONE);
                    dotsIndicator.setVisibility(View.GONE);
                    return;
                }
                catch (JSONException jSONException)
                {
                    jSONException.printStackTrace();
                }
            }
            // Reached when no body was read or the JSON could not be parsed.
            DialogUtils.showMessage(InfocenterGalleryActivity.this, getString(R.string.server_error), "OK");
        }
    }

    /**
     * Trades the current access token and the refresh token for a new pair, then retries the
     * attachment load.
     */
    public final class RefreshTokenTask extends AsyncTask<String, Void, String>
    {
        /**
         * Same contract as AttachmentsTask.response: set only for an HTTP 200 reply.
         */
        public String response;

        @Override
        public final String doInBackground(String... urls)
        {
            HttpURLConnection connection = null;
            try
            {
                connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                if (connection.getResponseCode() == 200)
                {
                    this.response = InfocenterGalleryActivity.readStream(InfocenterGalleryActivity.this, connection.getInputStream());
                }
                return null;
            }
            catch (MalformedURLException malformedURLException)
            {
                malformedURLException.printStackTrace();
            }
            catch (IOException iOException)
            {
                iOException.printStackTrace();
            }
            finally
            {
                if (connection != null)
                {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(String string)
        {
            super.onPostExecute(string);
            progressBar.setVisibility(View.GONE);

            if (response != null)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject.optString("StatusMessage");
                    int statusCode = jsonObject.optInt("StatusCode");

                    // 200 saves the new tokens and reloads; 400 logs the user out; any other
                    // status returns silently.
                    if (statusCode != 200)
                    {
                        if (statusCode != 400)
                        {
                            return;
                        }

                        // Refresh failed: clear the stored user id and return to the login screen
                        getSharedPreferences("Language", 0);
                        SharedPreferences idPrefs = getSharedPreferences("id", 0);
                        getSharedPreferences("access_token", 0);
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
                        SharedPreferences.Editor editor = idPrefs.edit();
                        editor.putString("id", "");
                        // commit writes synchronously, so the change is saved before the login
                        // screen starts.
                        editor.commit();
                        Intent intent = new Intent(InfocenterGalleryActivity.this, LoginActivity.class);

                        // NEW_TASK together with CLEAR_TASK clears this task's back stack, so Back
                        // from the login screen does not return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        return;
                    }

                    String accessToken = jsonObject.getString("AccessToken");
                    String refreshToken = jsonObject.getString("RefreshToken");

                    // The new pair is stored in PrefsStore, and the retry below uses the freshly
                    // returned access token, not the accessToken field.
                    userSession.setAccessToken(accessToken);
                    userSession.setRefreshToken(refreshToken);

                    // If the retry gets 401 again, AttachmentsTask starts another refresh.
                    loadAttachments(userId, accessToken, itemId);
                    return;
                }
                catch (JSONException jSONException)
                {
                    jSONException.printStackTrace();
                }
            }
            // Reached when no body was read or the refresh reply could not be parsed.
            DialogUtils.showMessage(InfocenterGalleryActivity.this, getString(R.string.server_error), "OK");
        }
    }
    /**
     * Reads the whole stream as text with the platform default charset and joins lines with no
     * separator, so a body of two lines "a" and "b" returns "ab". An IOException mid-read is
     * logged and the text read so far is returned; the reader is closed in every case, which also
     * closes the stream.
     */
    public static String readStream(InfocenterGalleryActivity activity, InputStream inputStream) {
        StringBuffer stringBuffer = new StringBuffer();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }
        } catch (IOException iOException) {
            iOException.printStackTrace();
        } finally {
            if (bufferedReader != null)
                try {
                    bufferedReader.close();
                } catch (IOException iOException) {
                    iOException.printStackTrace();
                }
        }
        return stringBuffer.toString();
    }


}
