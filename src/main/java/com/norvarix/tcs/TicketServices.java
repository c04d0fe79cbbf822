/*
 * Shows the queue services for the currently selected building as a searchable list and lets the
 * user pick one. onCreate sets up the views and calls loadServices, which starts a
 * ServicesFetchTask. When that task finishes, it parses the "Services" array into allServices and
 * copies matches for the current search text into filteredServices, which the ServiceAdapter
 * displays. Each keystroke in the search box rebuilds filteredServices from allServices through
 * showMatches. A StatusCode of 401 starts a TokenRefreshTask. If the refresh succeeds, it saves
 * the new tokens and calls loadServices again. If it returns 400, it clears the stored id and
 * sends the user to the login screen.
 */
package com.norvarix.tcs;

import network.NetworkUtils;
import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PrefsStore;
import app.session.WaitingDialog;
import app.tcs.screens.TicketNameFilter;
import app.ui.StringHelper;
import com.norvarix.tcs.activity.LoginActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketServices extends androidx.appcompat.app.AppCompatActivity {
    public static final int DEFAULT_POSITION = 0;
    public RecyclerView recyclerView;
    public EditText editText;
    public PrefsStore sharedPrefHelper;
    public ImageView backButton;
    public WaitingDialog loadingDialog;
    /**
     * Every service parsed from the server, each map holding the keys "ID" and "Name". It is the
     * source that every search filters, and it is only ever appended to.
     */
    public ArrayList<HashMap<String, String>> allServices = new ArrayList<>();
    /**
     * The rows on screen. This is the same list object the adapter holds, so showMatches clears
     * and refills it rather than replacing it.
     */
    public ArrayList<HashMap<String, String>> filteredServices = new ArrayList<>();
    /**
     * Created in onCreate after loadServices has already started the fetch. This is not a problem,
     * because onPostExecute is delivered on the main thread and cannot run until onCreate has
     * returned.
     */
    public ServiceAdapter adapter;
    /**
     * Needs sharedPrefHelper and loadingDialog to be set already, and onCreate assigns both before
     * its first call. When there is no network, nothing happens: no dialog, no message, and the
     * list keeps whatever it already shows.
     */
    public final void loadServices() {
        PrefsStore sharedPrefHelper = this.sharedPrefHelper;
        String sessionToken = AppGlobals.pickedLanguageId;

        String accessToken = sharedPrefHelper.getAccessToken();
        if (NetworkUtils.isNetworkAvailable(TicketServices.this)) {
            // The dialog is dismissed at the start of ServicesFetchTask.onPostExecute. Because it
            // is not cancelable, the screen stays blocked until the result arrives.
            loadingDialog.show();

            ServicesFetchTask task = new ServicesFetchTask();

            StringBuilder nearByUrl = new StringBuilder();

            // Uri.encode escapes the token, so characters such as "&" or "=" inside it cannot
            // break the query string apart.
            StringHelper.appendStringMultipleTimes(nearByUrl , AppGlobals.baseUrl, "GetQueueServices?",
                    "accessToken="
                    , Uri.encode(accessToken));

            // The remaining parameters are read from the globals at call time and appended without
            // encoding. For example, a latitude of 24.5 becomes "&latitude=24.5".
            nearByUrl.append("&latitude=").append(AppGlobals.currentLatitude)
                    .append("&longitude=").append(AppGlobals.currentLongitude)
                    .append("&language=").append(sharedPrefHelper.getAppLanguageId())
                    .append("&buildingID=").append(AppGlobals.selectedBuildingId);
            // A fresh task is created on every call because an AsyncTask instance can be executed
            // only once.
            task.execute(new String[]{nearByUrl.toString()});
        }
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The steps run in this order because loadServices, called further down, reads both
        // loadingDialog and sharedPrefHelper, so they must exist before it runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_services);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_top);
        // The action bar is hidden, and the layout's own header views supply the title and back
        // button instead.
        getSupportActionBar().hide();
        recyclerView = findViewById(R.id.list);
        editText = findViewById(R.id.search);
        ImageView profileButton = findViewById(R.id.imageView7);
        backButton = findViewById(R.id.imageView52);
        TextView title = findViewById(R.id.textView48);
        title.setText(R.string.please_select_service);
        // The back arrow is shown and simply finishes this activity, which returns to the screen
        // that started it.
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadingDialog = new WaitingDialog(TicketServices.this);

        // With cancelable set to false, pressing back does not close the dialog while a fetch is
        // running.
        loadingDialog.setCancelable(false);
        sharedPrefHelper = new PrefsStore(TicketServices.this);
        String sessionToken = AppGlobals.pickedLanguageId;
        String accessToken = sharedPrefHelper.getAccessToken();
        loadServices();
        // The adapter is given filteredServices itself, not a copy. Every later update must change
        // this list in place, because assigning a new list to the field would leave the adapter
        // showing the old one.
        adapter = new ServiceAdapter(TicketServices.this, filteredServices);
        // A vertical, non-reversed list, so the first service in the server's array appears at the
        // top.
        recyclerView.setLayoutManager(new LinearLayoutManager(TicketServices.this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Only onTextChanged does any work. The other two callbacks are required by the interface
        // and left empty.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the full current text of the field, not just the part that changed, so
                // every call filters from scratch. Deleting all the text restores the full list.
                showMatches(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The filtered list is rebuilt from allServices on every keystroke. The same list object is
     * kept, so the adapter's reference stays valid. An empty query shows every service again.
     */
    private void showMatches(String query) {
        filteredServices.clear();
        if (query.isEmpty()) {
            filteredServices.addAll(allServices);
        } else {
            // Which names count as a match is decided entirely by TicketNameFilter. This method
            // only applies it.
            Predicate<HashMap<String, String>> nameFilter = new TicketNameFilter(query);
            // The stream reads allServices, which is a separate list from filteredServices, so
            // clearing and refilling filteredServices cannot disturb the iteration.
            filteredServices.addAll(allServices.stream() // converting to stream
                    .filter(nameFilter)
                    .collect(Collectors.toList()));
        }
        // A full refresh is used because both the number of rows and their order can change with
        // any keystroke.
        adapter.notifyDataSetChanged();
    }

    /**
     * doInBackground stores the body in responseBody and returns null. onPostExecute therefore
     * reads the field, not its result parameter.
     */
    public final class ServicesFetchTask extends AsyncTask<String, String, String> {
        /**
         * Stays null when the HTTP status is not 200 or when opening or reading the connection
         * throws.
         */
        public String responseBody;

         @Override
        public String doInBackground(String... params) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(params[0]).openConnection();
                // getResponseCode is what actually sends the GET request. Any non-200 HTTP code
                // skips the read, leaving the body null, which leads to the generic server error
                // dialog.
                if (conn.getResponseCode() == 200) {
                    responseBody = TicketServices.readStream(TicketServices.this, conn.getInputStream());
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            } finally {
                // Disconnecting in finally releases the connection on every path, including after
                // an exception.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before any branch, so it closes whatever the outcome.
            loadingDialog.dismiss();
            if (responseBody != null) {
                try {
                    // The decision is based on the StatusCode field inside the JSON, which is
                    // separate from the HTTP code. optInt returns 0 when that field is missing,
                    // and 0 matches none of the branches, so nothing further is shown.
                    JSONObject response = new JSONObject(responseBody);
                    String statusMessage = response.optString("StatusMessage");
                    int statusCode = response.optInt("StatusCode");
                    if (statusCode == 200) {
                        // getJSONArray throws JSONException if "Services" is missing, and the
                        // catch below then shows the server error.
                        JSONArray parkingsArray = response.getJSONArray("Services");
                        int i = 0;
                        // getString throws if an entry lacks "ID" or "Name". Entries added before
                        // that point stay in allServices, and the catch shows the server error.
                        while (i < parkingsArray.length()) {
                            HashMap<String, String> map = new HashMap<>();
                            JSONObject userObj = parkingsArray.getJSONObject(i);
                            map.put("ID", userObj.getString("ID"));
                            map.put("Name", userObj.getString("Name"));
                            // allServices is appended to here and is not cleared first.
                            allServices.add(map);
                            i++;
                        }
                        // filteredServices is the adapter's own dataset, so it is filled in place
                        // and notifyDataSetChanged is enough to show it. A search typed before the
                        // list arrived is applied to it.
                        showMatches(editText.getText().toString());
                    } else if (statusCode == 400) {
                        // For a 400, the server's own StatusMessage is shown with a single OK
                        // button.
                        DialogUtils.showMessage(TicketServices.this, statusMessage, "OK");
                    } else if (statusCode == 401) {
                        // A token refresh is attempted only when online. Offline, a 401 ends
                        // quietly, because the dialog has already been dismissed.
                        if (NetworkUtils.isNetworkAvailable(TicketServices.this)) {
                            SharedPreferences Language_Pref = TicketServices.this.getSharedPreferences("Language", MODE_PRIVATE);
                            String sessionToken = AppGlobals.pickedLanguageId;
                            SharedPreferences id_Pref = TicketServices.this.getSharedPreferences("id", MODE_PRIVATE);
                            SharedPreferences access_token_Pref = TicketServices.this.getSharedPreferences("access_token", MODE_PRIVATE);
                            SharedPreferences refresh_token_Pref = TicketServices.this.getSharedPreferences("refresh_token", MODE_PRIVATE);
                            SharedPreferences name_Pref = TicketServices.this.getSharedPreferences("name", MODE_PRIVATE);
                            SharedPreferences mobile_Pref = TicketServices.this.getSharedPreferences("mobile", MODE_PRIVATE);
                            SharedPreferences email_Pref = TicketServices.this.getSharedPreferences("email", MODE_PRIVATE);
                            SharedPreferences request_type_Pref = TicketServices.this.getSharedPreferences("request_type", MODE_PRIVATE);
                            SharedPreferences queue_Pref = TicketServices.this.getSharedPreferences("queue", MODE_PRIVATE);
                            SharedPreferences remember_Pref = TicketServices.this.getSharedPreferences(AppGlobals.rememberPrefName, MODE_PRIVATE);
                            SharedPreferences password_Pref = TicketServices.this.getSharedPreferences(AppGlobals.passwordPrefName, MODE_PRIVATE);
                            SharedPreferences logNumPref = TicketServices.this.getSharedPreferences(AppGlobals.logNumPrefName, MODE_PRIVATE);
                            SharedPreferences units_Pref = TicketServices.this.getSharedPreferences("units", MODE_PRIVATE);
                            SharedPreferences delivery_Pref = TicketServices.this.getSharedPreferences("Delivery_Pref", MODE_PRIVATE);
                            SharedPreferences allow_chat_Pref = TicketServices.this.getSharedPreferences("Allow_Chat", MODE_PRIVATE);
                            SharedPreferences ms_Pref = TicketServices.this.getSharedPreferences("MaxFileSize", MODE_PRIVATE);
                            SharedPreferences RequestId_Pref = TicketServices.this.getSharedPreferences("RequestId", MODE_PRIVATE);
                            SharedPreferences pay_token = TicketServices.this.getSharedPreferences("paytoken", MODE_PRIVATE);
                            SharedPreferences pay_resource = TicketServices.this.getSharedPreferences("payresource", MODE_PRIVATE);
                            SharedPreferences language_pref = TicketServices.this.getSharedPreferences("Language_Pref", MODE_PRIVATE);
                            SharedPreferences app_language_pref = TicketServices.this.getSharedPreferences("App_Language_Pref", MODE_PRIVATE);
                            SharedPreferences app_language_pref_code = TicketServices.this.getSharedPreferences("App_Language_Pref_Code", MODE_PRIVATE);
                            SharedPreferences app_language_pref_id = TicketServices.this.getSharedPreferences("App_Language_Pref_Id", MODE_PRIVATE);
                            SharedPreferences user_type_pref = TicketServices.this.getSharedPreferences("User_type_Pref", MODE_PRIVATE);
                            SharedPreferences name_pref = TicketServices.this.getSharedPreferences("name", MODE_PRIVATE);
                            SharedPreferences user_type_pref_ar = TicketServices.this.getSharedPreferences("User_type_Ar_Pref", MODE_PRIVATE);
                            SharedPreferences WatchmanPref = TicketServices.this.getSharedPreferences("Watchman_Pref", MODE_PRIVATE);
                            SharedPreferences imagePref = TicketServices.this.getSharedPreferences("ProImagePref", MODE_PRIVATE);
                            // Both tokens are read from their own preference files, each stored
                            // under a key of the same name, and an empty string is used when the
                            // key is absent.
                            String accessToken = access_token_Pref != null ? access_token_Pref.getString("access_token", "") : "";
                            String refreshToken = refresh_token_Pref != null ? refresh_token_Pref.getString("refresh_token", "") : "";

                             // Both tokens are escaped with Uri.encode. When the refresh succeeds,
                             // TokenRefreshTask calls loadServices, which repeats the whole fetch
                             // with a new ServicesFetchTask.
                             new TokenRefreshTask().execute(new String[]{AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(accessToken) + "&refreshToken=" + Uri.encode(refreshToken)});
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON, or a service entry missing "ID" or "Name", ends up here and
                    // shows the generic server error.
                    DialogUtils.showMessage(TicketServices.this, getString(R.string.server_error), "OK");
                }
            }else {
                // Reached when the HTTP request failed or returned a status other than 200.
                DialogUtils.showMessage(TicketServices.this, getString(R.string.server_error), "OK");
            }
        }
    }
    /**
     * Binds one row per entry of the list it was given. Because that list is filteredServices
     * itself, changes made by showMatches appear here once notifyDataSetChanged is called.
     */
    public final class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder> {
         public final TicketServices activity = TicketServices.this;
         public Context mContext;
         /**
          * The empty initial list is replaced in the constructor by plain assignment, so the
          * adapter works on the caller's list object, not a copy.
          */
         public ArrayList<HashMap<String, String>> mDataset = new ArrayList<>();

         public ServiceAdapter(Context mContext, ArrayList<HashMap<String, String>> myDataset) {
            this.mContext = mContext;
            this.mDataset = myDataset;
        }
        @NonNull
        @Override
        public ServiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // create a new view
            View v = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_search, parent, false);

            ServiceViewHolder vh = new ServiceViewHolder(v);
            return vh;
        }

        @SuppressLint("RecyclerView")
        @Override
        public void onBindViewHolder(@NonNull ServiceViewHolder holder, int position) {
            // Each row shows only the "Name" value. The "ID" stays in the map for the click
            // listener to use.
            holder.name.setText(mDataset.get(position).get("Name"));
            // position is an index into the filtered list the adapter holds, not into allServices.
            // Each list change calls notifyDataSetChanged, which rebinds the rows, so each
            // listener gets the position current at that bind.
            holder.layout.setOnClickListener(new TicketServiceSelectListener(ServiceAdapter.this, position));

        }
        @Override
        public int getItemCount() {
            // The count reads the shared list directly, so it matches whatever showMatches last
            // put into filteredServices.
            return mDataset.size();
        }
        /**
         * Looks up the name text and the clickable row container once per inflated row, so
         * rebinding does not search the view tree again.
         */
        public final class ServiceViewHolder extends RecyclerView.ViewHolder {
            public TextView name;
            public ConstraintLayout layout;
            public ServiceViewHolder(@NonNull View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.textView72);
                layout = itemView.findViewById(R.id.layout);
            }
        }
    }
    /**
     * Uses the same fetch pattern as ServicesFetchTask but shows no loading dialog. A StatusCode
     * of 200 stores the new tokens and reloads the list, 400 logs the user out, and any other code
     * does nothing.
     */
    public final class TokenRefreshTask extends AsyncTask<String, String, String> {
        public String responseBody;

        @Override
        public String doInBackground(String... params) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(params[0]).openConnection();
                if (conn.getResponseCode() == 200) {
                    // Only a 200 HTTP response is read. Anything else leaves responseBody null,
                    // which leads to the simple server error message.
                    responseBody = TicketServices.readStream(TicketServices.this, conn.getInputStream());
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Returns null because onPostExecute reads the responseBody field instead.
            return null;
        }
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (responseBody != null) {
                try {
                    JSONObject response = new JSONObject(responseBody);
                    String statusMessage = response.optString("StatusMessage");
                    int statusCode = response.optInt("StatusCode");
                    if (statusCode == 200) {
                        // If either token is missing, getString throws and the catch shows an
                        // error. The stored tokens then stay as they were, because nothing has
                        // been written yet.
                        String newaccessToken = response.getString("AccessToken");
                        String newrefreshToken = response.getString("RefreshToken");
                        SharedPreferences Language_Pref = TicketServices.this.getSharedPreferences("Language", MODE_PRIVATE);
                        String sessionToken = AppGlobals.pickedLanguageId;
                        SharedPreferences id_Pref = TicketServices.this.getSharedPreferences("id", MODE_PRIVATE);
                        SharedPreferences access_token_Pref = TicketServices.this.getSharedPreferences("access_token", MODE_PRIVATE);
                        SharedPreferences refresh_token_Pref = TicketServices.this.getSharedPreferences("refresh_token", MODE_PRIVATE);
                        SharedPreferences name_Pref = TicketServices.this.getSharedPreferences("name", MODE_PRIVATE);
                        SharedPreferences mobile_Pref = TicketServices.this.getSharedPreferences("mobile", MODE_PRIVATE);
                        SharedPreferences email_Pref = TicketServices.this.getSharedPreferences("email", MODE_PRIVATE);
                        SharedPreferences request_type_Pref = TicketServices.this.getSharedPreferences("request_type", MODE_PRIVATE);
                        SharedPreferences queue_Pref = TicketServices.this.getSharedPreferences("queue", MODE_PRIVATE);
                        SharedPreferences remember_Pref = TicketServices.this.getSharedPreferences(AppGlobals.rememberPrefName, MODE_PRIVATE);
                        SharedPreferences password_Pref = TicketServices.this.getSharedPreferences(AppGlobals.passwordPrefName, MODE_PRIVATE);
                        SharedPreferences logNumPref = TicketServices.this.getSharedPreferences(AppGlobals.logNumPrefName, MODE_PRIVATE);
                        SharedPreferences units_Pref = TicketServices.this.getSharedPreferences("units", MODE_PRIVATE);
                        SharedPreferences delivery_Pref = TicketServices.this.getSharedPreferences("Delivery_Pref", MODE_PRIVATE);
                        SharedPreferences allow_chat_Pref = TicketServices.this.getSharedPreferences("Allow_Chat", MODE_PRIVATE);
                        SharedPreferences ms_Pref = TicketServices.this.getSharedPreferences("MaxFileSize", MODE_PRIVATE);
                        SharedPreferences RequestId_Pref = TicketServices.this.getSharedPreferences("RequestId", MODE_PRIVATE);
                        SharedPreferences pay_token = TicketServices.this.getSharedPreferences("paytoken", MODE_PRIVATE);
                        SharedPreferences pay_resource = TicketServices.this.getSharedPreferences("payresource", MODE_PRIVATE);
                        SharedPreferences language_pref = TicketServices.this.getSharedPreferences("Language_Pref", MODE_PRIVATE);
                        SharedPreferences app_language_pref = TicketServices.this.getSharedPreferences("App_Language_Pref", MODE_PRIVATE);
                        SharedPreferences app_language_pref_code = TicketServices.this.getSharedPreferences("App_Language_Pref_Code", MODE_PRIVATE);
                        SharedPreferences app_language_pref_id = TicketServices.this.getSharedPreferences("App_Language_Pref_Id", MODE_PRIVATE);
                        SharedPreferences user_type_pref = TicketServices.this.getSharedPreferences("User_type_Pref", MODE_PRIVATE);
                        SharedPreferences name_pref = TicketServices.this.getSharedPreferences("name", MODE_PRIVATE);
                        SharedPreferences user_type_pref_ar = TicketServices.this.getSharedPreferences("User_type_Ar_Pref", MODE_PRIVATE);
                        SharedPreferences WatchmanPref = TicketServices.this.getSharedPreferences("Watchman_Pref", MODE_PRIVATE);
                        SharedPreferences imagePref = TicketServices.this.getSharedPreferences("ProImagePref", MODE_PRIVATE);
                        // commit writes synchronously, so both new tokens are stored before
                        // loadServices starts the next fetch.
                        SharedPreferences.Editor accessTokenEditor = access_token_Pref.edit();
                        accessTokenEditor.putString("access_token", newaccessToken);
                        accessTokenEditor.commit();

                        SharedPreferences.Editor refreshTokenEditor = refresh_token_Pref.edit();
                        refreshTokenEditor.putString("refresh_token", newrefreshToken);
                        refreshTokenEditor.commit();
                        // Retries the service list. This runs a fresh ServicesFetchTask, which
                        // shows the loading dialog again.
                        loadServices();
                    }  else if (statusCode == 400) {
                        SharedPreferences Language_Pref = TicketServices.this.getSharedPreferences("Language", MODE_PRIVATE);
                        String sessionToken = AppGlobals.pickedLanguageId;
                        SharedPreferences id_Pref = TicketServices.this.getSharedPreferences("id", MODE_PRIVATE);
                        SharedPreferences access_token_Pref = TicketServices.this.getSharedPreferences("access_token", MODE_PRIVATE);
                        SharedPreferences refresh_token_Pref = TicketServices.this.getSharedPreferences("refresh_token", MODE_PRIVATE);
                        SharedPreferences name_Pref = TicketServices.this.getSharedPreferences("name", MODE_PRIVATE);
                        SharedPreferences mobile_Pref = TicketServices.this.getSharedPreferences("mobile", MODE_PRIVATE);
                        SharedPreferences email_Pref = TicketServices.this.getSharedPreferences("email", MODE_PRIVATE);
                        SharedPreferences request_type_Pref = TicketServices.this.getSharedPreferences("request_type", MODE_PRIVATE);
                        SharedPreferences queue_Pref = TicketServices.this.getSharedPreferences("queue", MODE_PRIVATE);
                        SharedPreferences remember_Pref = TicketServices.this.getSharedPreferences(AppGlobals.rememberPrefName, MODE_PRIVATE);
                        SharedPreferences password_Pref = TicketServices.this.getSharedPreferences(AppGlobals.passwordPrefName, MODE_PRIVATE);
                        SharedPreferences logNumPref = TicketServices.this.getSharedPreferences(AppGlobals.logNumPrefName, MODE_PRIVATE);
                        SharedPreferences units_Pref = TicketServices.this.getSharedPreferences("units", MODE_PRIVATE);
                        SharedPreferences delivery_Pref = TicketServices.this.getSharedPreferences("Delivery_Pref", MODE_PRIVATE);
                        SharedPreferences allow_chat_Pref = TicketServices.this.getSharedPreferences("Allow_Chat", MODE_PRIVATE);
                        SharedPreferences ms_Pref = TicketServices.this.getSharedPreferences("MaxFileSize", MODE_PRIVATE);
                        SharedPreferences RequestId_Pref = TicketServices.this.getSharedPreferences("RequestId", MODE_PRIVATE);
                        SharedPreferences pay_token = TicketServices.this.getSharedPreferences("paytoken", MODE_PRIVATE);
                        SharedPreferences pay_resource = TicketServices.this.getSharedPreferences("payresource", MODE_PRIVATE);
                        SharedPreferences language_pref = TicketServices.this.getSharedPreferences("Language_Pref", MODE_PRIVATE);
                        SharedPreferences app_language_pref = TicketServices.this.getSharedPreferences("App_Language_Pref", MODE_PRIVATE);
                        SharedPreferences app_language_pref_code = TicketServices.this.getSharedPreferences("App_Language_Pref_Code", MODE_PRIVATE);
                        SharedPreferences app_language_pref_id = TicketServices.this.getSharedPreferences("App_Language_Pref_Id", MODE_PRIVATE);
                        SharedPreferences user_type_pref = TicketServices.this.getSharedPreferences("User_type_Pref", MODE_PRIVATE);
                        SharedPreferences name_pref = TicketServices.this.getSharedPreferences("name", MODE_PRIVATE);
                        SharedPreferences user_type_pref_ar = TicketServices.this.getSharedPreferences("User_type_Ar_Pref", MODE_PRIVATE);
                        SharedPreferences WatchmanPref = TicketServices.this.getSharedPreferences("Watchman_Pref", MODE_PRIVATE);
                        SharedPreferences imagePref = TicketServices.this.getSharedPreferences("ProImagePref", MODE_PRIVATE);
                        SharedPreferences.Editor idEditor = id_Pref.edit();
                        // A 400 from the refresh clears the stored "id". The login screen is then
                        // opened with NEW_TASK | CLEAR_TASK, which drops the whole back stack
                        // and leaves it as the only screen in the task.
                        idEditor.putString("id", "");
                        idEditor.commit();
                        Intent intent = new Intent(TicketServices.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A refresh reply that is not valid JSON, or a 200 reply missing a token,
                    // shows the error and leaves the user on this screen.
                    DialogUtils.showSimpleMessage(TicketServices.this, getString(R.string.server_error));
                }

            } else {
                // Reached when the refresh request failed or returned an HTTP status other than
                // 200.
                DialogUtils.showSimpleMessage(TicketServices.this, getString(R.string.server_error));
            }

        }
    }
    /**
     * Reads the whole stream line by line and joins the lines without separators. For example, a
     * body of "{", "\"StatusCode\":200", "}" on three lines becomes "{\"StatusCode\":200}", which
     * still parses as JSON. The reader uses the platform default charset.
     */
    public static String readStream(TicketServices ctx, InputStream is) {
        // Throws NullPointerException for a null ctx before anything is read.
        Objects.requireNonNull(ctx);
        StringBuffer sb = new StringBuffer();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(is));
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
        } catch (IOException e) {
            // An error partway through is only logged, and the method returns the text read up to
            // that point. A truncated body like that usually fails JSON parsing in the caller.
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    // Closing the BufferedReader also closes the InputStreamReader and the
                    // connection's input stream underneath it.
                    bufferedReader.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog in case a fetch was still running when the activity closed,
        // so the dialog does not stay attached to a window that is gone.
        loadingDialog.dismiss();
    }

}
