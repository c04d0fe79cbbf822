/*
 * Fetches the project updates for the stored user and selected project from a web service and
 * lists them in a RecyclerView, renewing the access token when the service rejects it.
 * onCreateView reads the user id and token from PrefsStore and calls fetchProjectUpdates, which
 * starts an UpdatesTask. That task's main-thread callback clears the shared updates list and
 * refills it from the JSON reply. A JSON StatusCode of 401 calls refreshAccessToken, whose
 * RefreshTokenTask saves new tokens and fetches again, or on a 400 clears the stored id and opens
 * LoginActivity. The progress bar is shown when a request starts and hidden when its reply is
 * handled.
 */
package app.fragments;

import network.NetworkUtils;
import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.LocaleUtils;
import app.session.PrefsStore;
import app.ui.ProjectUpdateAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;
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

public class UpdatesFragment extends Fragment {

    public RecyclerView recyclerView;

    /**
     * Owned by the fragment and passed to ProjectUpdateAdapter. UpdatesTask empties and refills
     * this same object in place, then calls notifyDataSetChanged, rather than assigning a new
     * list.
     */
    public ArrayList<HashMap<String, String>> updates = new ArrayList<HashMap<String, String>>();

    public ProjectUpdateAdapter adapter;

    /**
     * Set from PrefsStore in onCreateView and read by the task callbacks when they fetch again or
     * ask for a refresh.
     */
    public String userId, accessToken;

    /**
     * Made visible when a request starts and hidden in the matching onPostExecute.
     */
    public ProgressBar progressBar;

    public PrefsStore prefs;

    public UpdatesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        prefs = new PrefsStore(getActivity());
        // Runs before the layout is inflated below, using the language code stored in PrefsStore.
        LocaleUtils.setLocale(getActivity(), prefs.getAppLanguageCode());

        // Asks the host activity's window to keep the soft keyboard hidden while this screen is
        // shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        View view = inflater.inflate(R.layout.project_update_fragment, container, false);

        recyclerView = view.findViewById(R.id.rvView);
        progressBar = view.findViewById(R.id.progressBar10);
        TextView emptyView = view.findViewById(R.id.textView133);

        // The list is still empty here; rows appear only once UpdatesTask fills it.
        adapter = new ProjectUpdateAdapter(getActivity(), updates);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        recyclerView.setAdapter(adapter);

        prefs = new PrefsStore(getActivity());
        userId = prefs.getId();
        accessToken = prefs.getAccessToken();
        // Every new view creation starts a fresh request, for example when the fragment's view is
        // rebuilt after coming back from the back stack.
        fetchProjectUpdates(userId, accessToken);

        return view;
    }

    public void fetchProjectUpdates(String userId, String accessToken) {

        // Without a network the method returns quietly: no progress bar, no dialog, and the list
        // keeps its current rows, which is none on first creation.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) return;

        // Hidden again in UpdatesTask.onPostExecute once the reply, or its absence, is handled.
        progressBar.setVisibility(View.VISIBLE);
        UpdatesTask task = new UpdatesTask();
        StringBuilder requestUrl = new StringBuilder();
        // Query parameters but the token are appended as they are, with no encoding. The project
        // code comes from the globally selected brand.
        requestUrl.append(AppGlobals.baseUrl).append("GetProjectUpdates?")
                .append("loggedInUserID=").append(userId)
                .append("&accessToken=").append(Uri.encode(accessToken))
                .append("&projectCode=").append(AppGlobals.selectedUnitProjectCode);
        // An AsyncTask instance can be executed only once, so each fetch builds a new one;
        // doInBackground runs off the main thread and onPostExecute back on it.
        task.execute(requestUrl.toString());
    }

    /**
     * Joins every line of the stream with no separators between them, decoding with the platform
     * default charset. If reading fails part way, the text read so far is returned, which may be
     * nothing at all; an empty reply later makes new JSONObject throw, so the user sees the server
     * error dialog.
     */
    public static String readStream(UpdatesFragment updatesFragment, InputStream is) {

        StringBuffer buffer = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String inputLine;
            while ((inputLine = reader.readLine()) != null)
                buffer.append(inputLine);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader is closed whether or not reading succeeded, and closing it also closes
            // the stream that was passed in.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Static, so it takes the fragment whose views and inner task it uses. Like
     * fetchProjectUpdates, it does nothing without a network, and it URL-encodes both tokens.
     */
    public static void refreshAccessToken(UpdatesFragment updatesFragment, String accessToken, String refreshToken) {

        if(!NetworkUtils.isNetworkAvailable(updatesFragment.getActivity()))
            return;

        updatesFragment.progressBar.setVisibility(View.VISIBLE);
        StringBuilder requestUrl = new StringBuilder();
        requestUrl.append(AppGlobals.baseUrl).append("RefreshToken?")
                .append("accessToken=").append(Uri.encode(accessToken))
                .append("&refreshToken=").append(Uri.encode(refreshToken));

        // The qualified new binds the inner RefreshTokenTask to the given fragment, so its
        // callback reaches that fragment's prefs, userId and views.
        updatesFragment.new RefreshTokenTask().execute(requestUrl.toString());
    }

    /**
     * Task fetching the project updates
     */
    public final class UpdatesTask extends AsyncTask<String, Void, String> {

        /**
         * Holds the body only when the HTTP status is 200. doInBackground always returns null, so
         * onPostExecute ignores its argument and reads this field instead.
         */
        public String response;

        @Override
        public final String doInBackground(String... params) {

            HttpURLConnection connection = null;

            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                // getResponseCode sends the GET request. Any other HTTP status leaves response
                // null, which ends in the server error dialog. So a token refresh is triggered
                // only by a StatusCode of 401 inside an HTTP 200 body, never by an HTTP 401
                // status.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
                    response = readStream(UpdatesFragment.this, connection.getInputStream());
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            finally {
                if (connection != null) {
                    // Runs on success and after either exception, releasing the connection in
                    // every case.
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(String result) {

            super.onPostExecute(result);
            // The user may have left the screen while the request ran.
            if (!isAdded()) {
                return;
            }

            // The list is emptied before the reply is examined, so every outcome except a
            // successful 200 leaves the screen without rows. A 401, for example, shows nothing
            // until both the refresh and the second fetch succeed.
            progressBar.setVisibility(View.GONE);
            updates.clear();
            adapter.notifyDataSetChanged();

            if (response != null) {
                try {

                    JSONObject object = new JSONObject(response);
                    String message = object.optString("StatusMessage");
                    // optInt gives 0 when StatusCode is missing, and 0 or any other unlisted value
                    // matches no case below, so no rows and no dialog appear.
                    int code = object.optInt("StatusCode");

                    // Switches on the StatusCode field inside the JSON body, not on the HTTP
                    // status, which had to be 200 for any body to be read.
                    switch (code) {

                        case HttpURLConnection.HTTP_OK: {   // 200

                            // A missing Updates array, or a missing key in any item, throws
                            // JSONException and jumps to the catch below, which shows the server
                            // error dialog.
                            JSONArray array = object.getJSONArray("Updates");

                            for (int i = 0; i < array.length(); i++) {

                                JSONObject update = array.getJSONObject(i);

                                HashMap<String, String> map = new HashMap<String, String>();
                                // Each update becomes a map of five strings under these keys, and
                                // maps are added in the order the server sent the items.
                                map.put("Title", update.getString("Title"));
                                map.put("Description", update.getString("Description"));
                                map.put("UpdateDate", update.getString("UpdateDate"));
                                map.put("ID", update.getString("ID"));
                                map.put("HexColor", update.getString("HexColor"));

                                updates.add(map);
                            }

                            adapter.notifyDataSetChanged();

                            break;
                        }

                        case HttpURLConnection.HTTP_UNAUTHORIZED: {   // 401
                            // Sends the refresh token from prefs. On success, RefreshTokenTask
                            // runs fetchProjectUpdates again, so the list fills only on that
                            // second pass.
                            refreshAccessToken(UpdatesFragment.this, accessToken,
                                    prefs.getRefreshToken());
                            break;
                        }

                        case HttpURLConnection.HTTP_BAD_REQUEST: {   // 400
                            // Shows the server's StatusMessage as given, with an OK button.
                            DialogUtils.showMessage(getActivity(), message, "OK");
                            break;
                        }
                    }

                } catch (JSONException ex) {
                    ex.printStackTrace();
                    // isAdded was checked above, so getActivity and getString work on an attached
                    // fragment here.
                    DialogUtils.showMessage(getActivity(), getString(R.string.server_error), "OK");
                }

            } else
                DialogUtils.showMessage(getActivity(), getString(R.string.server_error), "OK");
        }
    }

    /**
     * Class for refreshing access-token
     */
    public final class RefreshTokenTask extends AsyncTask<String, Void, String> {

        /**
         * Same rule as in UpdatesTask: set only for an HTTP 200 body, and read by onPostExecute in
         * place of the null result.
         */
        public String response;

        @Override
        public final String doInBackground(String... params) {

            HttpURLConnection connection = null;

            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                // Any HTTP status other than 200 leaves response null and leads to the server
                // error dialog.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
                    response = readStream(UpdatesFragment.this, connection.getInputStream());
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(String result) {

            super.onPostExecute(result);
            // The user may have left the screen while the request ran.
            if (!isAdded()) {
                return;
            }

            // Only the progress bar changes here; the updates list stays as UpdatesTask left it.
            progressBar.setVisibility(View.GONE);

            if (response != null) {
                try {
                    JSONObject object = new JSONObject(response);
                    String message = object.optString("StatusMessage");
                    int code = object.optInt("StatusCode");

                    // Only StatusCode 200 and 400 are handled; any other value, 401 included, just
                    // ends with the progress bar hidden.
                    switch (code) {

                        case HttpURLConnection.HTTP_OK: {   // 200

                            // If either key is missing, getString throws before anything is
                            // stored, and the catch shows the server error dialog.
                            String accessToken = object.getString("AccessToken");
                            String refreshToken = object.getString("RefreshToken");

                            // Saved before the new fetch so that later requests, and any later
                            // refresh, read the new pair from prefs.
                            prefs.setAccessToken(accessToken);
                            prefs.setRefreshToken(refreshToken);

                            // The new access token is passed in directly, which starts a fresh
                            // UpdatesTask.
                            fetchProjectUpdates(userId, accessToken);

                            break;
                        }

                        case HttpURLConnection.HTTP_BAD_REQUEST: {   // 400

                            // Not null here, because isAdded was checked above.
                            Context context = getActivity();

                            SharedPreferences langPref = context.getSharedPreferences(
                                    "Language", context.MODE_PRIVATE);

                            SharedPreferences idPref = context.getSharedPreferences(
                                    "id", context.MODE_PRIVATE);

                            SharedPreferences accessTokenPref = context.getSharedPreferences(
                                    "access_token", context.MODE_PRIVATE);

                            SharedPreferences refreshTokenPref = context.getSharedPreferences(
                                    "refresh_token", context.MODE_PRIVATE);

                            SharedPreferences userNamePref = context.getSharedPreferences(
                                    "name", context.MODE_PRIVATE);

                            SharedPreferences mobilePref = context.getSharedPreferences(
                                    "mobile", context.MODE_PRIVATE);

                            SharedPreferences emailPref = context.getSharedPreferences(
                                    "email", context.MODE_PRIVATE);

                            SharedPreferences requestTypePref = context.getSharedPreferences(
                                    "request_type", context.MODE_PRIVATE);

                            SharedPreferences queuePref = context.getSharedPreferences(
                                    "queue", context.MODE_PRIVATE);

                            SharedPreferences rememberPref = context.getSharedPreferences(
                                    AppGlobals.rememberPrefName, context.MODE_PRIVATE);

                            SharedPreferences passwordPref = context.getSharedPreferences(
                                    AppGlobals.passwordPrefName, context.MODE_PRIVATE);

                            SharedPreferences logNumPref = context.getSharedPreferences(
                                    AppGlobals.logNumPrefName, context.MODE_PRIVATE);

                            SharedPreferences unitPref = context.getSharedPreferences(
                                    "units", context.MODE_PRIVATE);

                            SharedPreferences deliveryPref = context.getSharedPreferences(
                                    "Delivery_Pref", context.MODE_PRIVATE);

                            SharedPreferences AllowChatPref = context.getSharedPreferences(
                                    "Allow_Chat", context.MODE_PRIVATE);

                            SharedPreferences maxFileSizePref = context.getSharedPreferences("MaxFileSize",
                                    context.MODE_PRIVATE);

                            SharedPreferences requestIdPref = context.getSharedPreferences("RequestId",
                                    context.MODE_PRIVATE);

                            SharedPreferences payTokenPref = context.getSharedPreferences("paytoken",
                                    context.MODE_PRIVATE);

                            SharedPreferences payresourcePref = context.getSharedPreferences("payresource",
                                    context.MODE_PRIVATE);

                            SharedPreferences pref_Language_Pref = context.getSharedPreferences(
                                    "Language_Pref", context.MODE_PRIVATE);

                            SharedPreferences pref_App_Language_Pref = context.getSharedPreferences(
                                    "App_Language_Pref", context.MODE_PRIVATE);

                            SharedPreferences pref_App_Language_Pref_Code = context.getSharedPreferences(
                                    "App_Language_Pref_Code", context.MODE_PRIVATE);

                            SharedPreferences pref_App_Language_Pref_Id = context.getSharedPreferences(
                                    "App_Language_Pref_Id", context.MODE_PRIVATE);

                            SharedPreferences user_type_pref = context.getSharedPreferences("User_type_Pref",
                                    context.MODE_PRIVATE);

                            SharedPreferences username_ar = context.getSharedPreferences(
                                    "name", context.MODE_PRIVATE);

                            SharedPreferences user_type_ar_pref = context.getSharedPreferences(
                                    "User_type_Ar_Pref", context.MODE_PRIVATE);

                            SharedPreferences watchmanPref = context.getSharedPreferences(
                                    "Watchman_Pref", context.MODE_PRIVATE);

                            SharedPreferences proPicPref = context.getSharedPreferences(
                                    "ProImagePref", context.MODE_PRIVATE);


                            /* Log - Out */
                            SharedPreferences.Editor id_Editor = idPref.edit();
                            // Only this entry is written: the value under "id" in the "id" file is
                            // set to an empty string, and commit writes it synchronously before
                            // the login screen starts.
                            id_Editor.putString("id", "");
                            id_Editor.commit();

                            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                            // CLEAR_TASK together with NEW_TASK finishes every activity in the
                            // current task and makes LoginActivity the new root, so Back cannot
                            // return to this screen.
                            loginIntent.setFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(loginIntent);
                            break;
                        }
                    }
                }

                catch (JSONException e) {
                    e.printStackTrace();
                    // Also reached when a 200 reply lacks either of the new tokens.
                    DialogUtils.showMessage(getActivity(), getString(R.string.server_error), "OK");
                }
            }
            else
                DialogUtils.showMessage(getActivity(), getString(R.string.server_error), "OK");
        }
    }
}
