/*
 * Shows a searchable list of buildings fetched from the server's GetBuildings endpoint, and
 * handles an expired session by calling RefreshToken and then fetching again. onCreate wires the
 * views, starts loadBuildings and attaches BuildingsAdapter to filteredBuildings.
 * BuildingsFetchTask reads the reply on a background thread, then on the main thread fills
 * buildings and rebuilds filteredBuildings through showMatches. On status 401 it starts a
 * RefreshTokenTask, which either stores new tokens and calls loadBuildings again, or on 400 clears
 * the stored id and restarts at LoginActivity. Both lists are changed only on the main thread,
 * each time followed by notifyDataSetChanged, because the adapter reads filteredBuildings
 * directly.
 */
package com.norvarix.tcs;

import app.ui.StringHelper;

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
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PrefsStore;
import app.session.WaitingDialog;
import app.tcs.screens.BuildingNameFilter;
import com.norvarix.tcs.activity.LoginActivity;

import network.NetworkUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// المشاريع. تحميل قائمة المشاريع (GetBuildings) وعرضها مع إمكانية البحث بالاسم.
public class Buildings extends AppCompatActivity {


    public RecyclerView recyclerView;
    /**
     * Rows received from the server, one map per building with the keys ID, Name and Code; the 200
     * branch of BuildingsFetchTask appends to it and showMatches only reads it.
     */
    public ArrayList<HashMap<String, String>> buildings = new ArrayList<>();
    /**
     * The list object the adapter was built with, so showMatches clears and refills it in place;
     * assigning a new list here would leave the adapter showing the old one.
     */
    public ArrayList<HashMap<String, String>> filteredBuildings = new ArrayList<>();
    public ImageView backButton;
    public EditText searchBox;
    /**
     * Shown by loadBuildings and dismissed in BuildingsFetchTask.onPostExecute and in onDestroy;
     * RefreshTokenTask does not touch it.
     */
    public WaitingDialog loadingDialog;
    public PrefsStore session;
    public BuildingsAdapter adapter;
    public static final int START = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buildings);


        // The custom top bar is set up and then the whole action bar is hidden, so the layout's
        // own back arrow (imageView52) and title (textView48) act as the header.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_top);
        getSupportActionBar().hide();
        recyclerView = findViewById(R.id.list);
        searchBox = findViewById(R.id.search);
        ImageView imageView7 = findViewById(R.id.imageView7);

        backButton = findViewById(R.id.imageView52);
        TextView textView48 = findViewById(R.id.textView48);
        textView48.setText(R.string.please_select_project);

        backButton.setVisibility(View.VISIBLE);
        // The back arrow only finishes this activity, returning to whatever screen started it.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadingDialog = new WaitingDialog(this);
        // Not cancelable, so the user cannot close it while a fetch is running; it goes away only
        // through dismiss.
        loadingDialog.setCancelable(false);


        session = new PrefsStore(this);
        final String accessToken = session.getAccessToken();


        // The request is started before the adapter exists, but onPostExecute is posted to the
        // main thread and cannot run until onCreate returns, so adapter is always set by the time
        // showMatches uses it.
        loadBuildings();


        // The adapter keeps a reference to filteredBuildings, which is empty at this point, so the
        // list starts blank until the fetch completes.
        adapter = new BuildingsAdapter(Buildings.this, filteredBuildings);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setAdapter(adapter);


        // Every edit to the search box refilters at once; no delay is applied between keystrokes.
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the box's full current text, not just the typed change, so each call
                // filters from scratch.
                showMatches(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Rebuilds filteredBuildings from buildings for the given text: empty text restores every row,
     * otherwise only rows accepted by BuildingNameFilter are kept, in their original order. For
     * example, with three buildings and a filter that accepts one of them, filteredBuildings ends
     * with that one row and the adapter shows a single item.
     */
    private void showMatches(String searchText) {
        filteredBuildings.clear();
        if (searchText.isEmpty()) {
            filteredBuildings.addAll(buildings);
        } else {
            filteredBuildings.addAll((java.util.List<HashMap<String, String>>) buildings.stream()
                    .filter(new BuildingNameFilter(searchText))
                    .collect(Collectors.toList()));
        }
        // The whole contents may have changed, so the adapter is told to rebind every row rather
        // than individual positions.
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts one GetBuildings request; the reply is handled in BuildingsFetchTask.onPostExecute,
     * which may in turn call this method again after a token refresh.
     */
    public final void loadBuildings() {
        String accessToken = session.getAccessToken();
        // When offline, nothing is requested and no dialog or message is shown; the list keeps
        // whatever it already holds.
        if (!NetworkUtils.isOnline(Buildings.this)) {
            return;
        }
        // Shown before the task starts so it is visible during the whole request; onPostExecute
        // dismisses it on every outcome.
        loadingDialog.show();
        BuildingsFetchTask getBuildingsTask = new BuildingsFetchTask();
        StringBuilder sb = new StringBuilder();
        // For a token "abc" and language id 2, this builds baseUrl +
        // "GetBuildings?accessToken=abc&latitude=" + currentLatitude + "&longitude=" + currentLongitude +
        // "&language=2".
        StringHelper.appendStringMultipleTimes(sb, AppGlobals.baseUrl, "GetBuildings?", "accessToken=", Uri.encode(accessToken));
        // The latitude and longitude parameters take AppGlobals.currentLatitude and
        // AppGlobals.currentLongitude, the last fix.
        sb.append("&latitude=").append(AppGlobals.currentLatitude)
                .append("&longitude=").append(AppGlobals.currentLongitude)
                .append("&language=")
                .append(session.getAppLanguageId());
        // The full URL is passed as the task's only argument and read back as strings[0] in
        // doInBackground.
        getBuildingsTask.execute(sb.toString());
    }

    /**
     * Fetches the buildings URL off the main thread and interprets the JSON reply on it; the body
     * is passed through the response field rather than the return value.
     */
    public final class BuildingsFetchTask extends AsyncTask<String, Void, String> {
        public String response;

        @Override
        public final String doInBackground(String... strings) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(strings[0]);
                connection = (HttpURLConnection) url.openConnection();
                // getResponseCode performs the request; any status other than 200 leaves response
                // null, which onPostExecute reports as a server error.
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK)
                    response = readStream(Buildings.this, connection.getInputStream());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Disconnecting in finally runs after the body has been read, and also after any
                // exception.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // The returned value is not used; onPostExecute reads the response field, which this
            // method set on the worker thread before returning.
            return null;
        }


        @SuppressLint("NotifyDataSetChanged")
        @Override
        public final void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed before any branch, so the waiting dialog closes whether the reply
            // succeeds, fails or is missing.
            loadingDialog.dismiss();
            // A null response covers network errors, a bad URL and non-200 HTTP codes; all of them
            // skip to the server_error message at the end.
            if (response != null) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // optString and optInt do not throw: a missing StatusMessage yields an empty
                    // string, and a missing StatusCode yields 0, which falls to the default branch
                    // and returns without any message.
                    String message = jsonResponse.optString("StatusMessage");
                    int StatusCode = jsonResponse.optInt("StatusCode");
                    switch (StatusCode) {
                        case 200:
                            // getJSONArray, getJSONObject and getString throw JSONException when a
                            // key is absent, which leads to the server_error message; rows already
                            // added to buildings before the failure stay there.
                            JSONArray buildingsJson = jsonResponse.getJSONArray("Buildings");
                            for (int i = 0; i < buildingsJson.length(); i++) {
                                HashMap<String, String> building = new HashMap<>();
                                JSONObject buildingJson = buildingsJson.getJSONObject(i);
                                // getString also converts non-string values, so a numeric ID of 17
                                // is stored as the string "17".
                                building.put("ID", buildingJson.getString("ID"));
                                building.put("Name", buildingJson.getString("Name"));
                                building.put("Code", buildingJson.getString("Code"));
                                buildings.add(building);
                            }
                            // A search typed before the list arrived is applied to it.
                            showMatches(searchBox.getText().toString());
                            return;
                        // A 400 shows the server's own StatusMessage instead of the generic error
                        // text.
                        case 400:
                            DialogUtils.showMessage(Buildings.this, message, "OK");
                            return;
                        // A 401 is answered by requesting new tokens; the list is fetched again
                        // only after RefreshTokenTask succeeds.
                        case 401:
                            // انتهت صلاحية رمز الدخول: طلب رمز جديد
                            if (!NetworkUtils.isOnline(Buildings.this)) {
                                return;
                            }
                            // Of the preference files opened here, the token values below are read
                            // only from the access_token and refresh_token files.
                            SharedPreferences languagePref = getSharedPreferences("Language", Context.MODE_PRIVATE);
                            SharedPreferences idPref = getSharedPreferences("id", Context.MODE_PRIVATE);
                            SharedPreferences accessTokenPref = getSharedPreferences("access_token", Context.MODE_PRIVATE);
                            SharedPreferences refreshTokenPref = getSharedPreferences("refresh_token", Context.MODE_PRIVATE);
                            SharedPreferences nameRequestPref = getSharedPreferences("name", Context.MODE_PRIVATE);
                            SharedPreferences mobilePref = getSharedPreferences("mobile", Context.MODE_PRIVATE);
                            SharedPreferences emailPref = getSharedPreferences("email", Context.MODE_PRIVATE);
                            SharedPreferences requestTypePref = getSharedPreferences("request_type", Context.MODE_PRIVATE);
                            SharedPreferences queuePref = getSharedPreferences("queue", Context.MODE_PRIVATE);
                            SharedPreferences rememberPref = getSharedPreferences(AppGlobals.rememberPrefName, Context.MODE_PRIVATE);
                            SharedPreferences passPref = getSharedPreferences(AppGlobals.passwordPrefName, Context.MODE_PRIVATE);
                            SharedPreferences logNumPref = getSharedPreferences(AppGlobals.logNumPrefName, Context.MODE_PRIVATE);
                            SharedPreferences unitsPref = getSharedPreferences("units", Context.MODE_PRIVATE);
                            SharedPreferences deliveryPrefPref = getSharedPreferences("Delivery_Pref", Context.MODE_PRIVATE);
                            SharedPreferences allowPref = getSharedPreferences("Allow_Chat", Context.MODE_PRIVATE);
                            SharedPreferences maxSizePref = getSharedPreferences("MaxFileSize", Context.MODE_PRIVATE);
                            SharedPreferences requestPref = getSharedPreferences("RequestId", Context.MODE_PRIVATE);
                            SharedPreferences payPref = getSharedPreferences("paytoken", Context.MODE_PRIVATE);
                            SharedPreferences payResPref = getSharedPreferences("payresource", Context.MODE_PRIVATE);
                            SharedPreferences appLangPref = getSharedPreferences("Language_Pref", Context.MODE_PRIVATE);
                            SharedPreferences appLangCodePref = getSharedPreferences("App_Language_Pref", Context.MODE_PRIVATE);
                            SharedPreferences appLangCodeCodePref = getSharedPreferences("App_Language_Pref_Code", Context.MODE_PRIVATE);
                            SharedPreferences appLangIdPref = getSharedPreferences("App_Language_Pref_Id", Context.MODE_PRIVATE);
                            SharedPreferences userTypePref = getSharedPreferences("User_type_Pref", Context.MODE_PRIVATE);
                            SharedPreferences nameEnPref = getSharedPreferences("name", Context.MODE_PRIVATE);
                            SharedPreferences userTypeArPref = getSharedPreferences("User_type_Ar_Pref", Context.MODE_PRIVATE);
                            SharedPreferences watchmanPref = getSharedPreferences("Watchman_Pref", Context.MODE_PRIVATE);
                            SharedPreferences proImagePref = getSharedPreferences("ProImagePref", Context.MODE_PRIVATE);
                            String accessTokenValue = "";
                            if (accessTokenPref != null) {
                                accessTokenValue = accessTokenPref.getString("access_token", "");
                            }
                            String refreshTokenValue = "";
                            if (refreshTokenPref != null) {
                                refreshTokenValue = refreshTokenPref.getString("refresh_token", "");
                            }

                            StringBuilder stringBuilder = new StringBuilder();
                            // Both tokens are percent-encoded with Uri.encode, so a token such as
                            // "a+b/c" is sent as "a%2Bb%2Fc" after "RefreshToken?accessToken=".
                            stringBuilder.append(AppGlobals.baseUrl).append("RefreshToken?").append("accessToken=").append(Uri.encode(accessTokenValue))
                                    .append("&refreshToken=").append(Uri.encode(refreshTokenValue));
                            RefreshTokenTask refreshTokenTask = new RefreshTokenTask();
                            // A new task object is created for each refresh because an AsyncTask
                            // can be executed only once.
                            refreshTokenTask.execute(stringBuilder.toString());
                            return;
                        // Any other status code ends here silently: the dialog is already closed
                        // and no message is shown.
                        default:
                            return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached only when there was no usable response or the JSON could not be parsed;
            // every successful or recognised status returns before this line.
            DialogUtils.showMessage(Buildings.this, getString(R.string.server_error), "OK");

        }
    }

    /**
     * Binds each map in the shared filtered list to one row showing the building's Name.
     */
    public final class BuildingsAdapter extends RecyclerView.Adapter {
        public final Buildings activity = Buildings.this;
        public Context context;
        public ArrayList<HashMap<String, String>> BuildingList = new ArrayList<>();

        /**
         * Keeps the caller's list itself, not a copy, so changes made by showMatches become
         * visible after notifyDataSetChanged.
         */
        public BuildingsAdapter(Context context, ArrayList<HashMap<String, String>> buildingList) {
            this.context = context;
            BuildingList = buildingList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent for correct layout parameters, but not attached;
            // RecyclerView attaches the row itself.
            View view = LayoutInflater.from(context).inflate(R.layout.item_search, parent, false);
            return new BuildingHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            BuildingHolder buildingHolder = (BuildingHolder) holder;
            // Only the Name value is displayed; ID and Code stay in the map for use elsewhere.
            buildingHolder.nameText.setText(BuildingList.get(position).get("Name"));
            // A fresh listener is attached on every bind with this adapter and the current
            // position, so after notifyDataSetChanged each row's listener matches its new
            // position.
            buildingHolder.itemLayout.setOnClickListener(new BuildingSelectListener(this, position));
        }

        @Override
        public int getItemCount() {
            // Counts the filtered rows, so the visible count follows the search text.
            return BuildingList.size();
        }


        /**
         * Looks up the name text and the clickable row layout once per inflated row, so binding
         * does not search the view tree again.
         */
        public final class BuildingHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public ConstraintLayout itemLayout;

            public BuildingHolder(@NonNull View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.textView72);
                itemLayout = itemView.findViewById(R.id.layout);
            }
        }
    }


    /**
     * Sends the stored access and refresh tokens to RefreshToken in the same way
     * BuildingsFetchTask sends its request, and acts on the status in the JSON reply.
     */
    public final class RefreshTokenTask extends AsyncTask<String, Void, String> {
        public String response;

        @Override
        public final String doInBackground(String... strings) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(strings[0]);
                connection = (HttpURLConnection) url.openConnection();
                // As in the fetch task, only HTTP 200 fills response; anything else ends in the
                // server_error message.
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK)
                    response = readStream(Buildings.this, connection.getInputStream());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // The body reaches onPostExecute only through the response field set above.
            return null;
        }

        @Override
        public final void onPostExecute(String s) {
            super.onPostExecute(s);
            // Unlike the fetch task, no waiting dialog is involved here, so nothing is dismissed
            // first.
            if (response != null) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String message = jsonResponse.optString("StatusMessage");
                    int StatusCode = jsonResponse.optInt("StatusCode");
                    switch (StatusCode) {
                        case 200:
                            // Both new tokens must be present; a missing key throws JSONException
                            // and ends in the server_error message without changing anything
                            // stored.
                            String newAccessToken = jsonResponse.getString("AccessToken");
                            String newRefreshToken = jsonResponse.getString("RefreshToken");
                            SharedPreferences languagePref = getSharedPreferences("Language", Context.MODE_PRIVATE);
                            SharedPreferences idPref = getSharedPreferences("id", Context.MODE_PRIVATE);
                            SharedPreferences accessTokenPref = getSharedPreferences("access_token", Context.MODE_PRIVATE);
                            SharedPreferences refreshTokenPref = getSharedPreferences("refresh_token", Context.MODE_PRIVATE);
                            SharedPreferences nameRequestPref = getSharedPreferences("name", Context.MODE_PRIVATE);
                            SharedPreferences mobilePref = getSharedPreferences("mobile", Context.MODE_PRIVATE);
                            SharedPreferences emailPref = getSharedPreferences("email", Context.MODE_PRIVATE);
                            SharedPreferences requestTypePref = getSharedPreferences("request_type", Context.MODE_PRIVATE);
                            SharedPreferences queuePref = getSharedPreferences("queue", Context.MODE_PRIVATE);
                            SharedPreferences rememberPref = getSharedPreferences(AppGlobals.rememberPrefName, Context.MODE_PRIVATE);
                            SharedPreferences passPref = getSharedPreferences(AppGlobals.passwordPrefName, Context.MODE_PRIVATE);
                            SharedPreferences logNumPref = getSharedPreferences(AppGlobals.logNumPrefName, Context.MODE_PRIVATE);
                            SharedPreferences unitsPref = getSharedPreferences("units", Context.MODE_PRIVATE);
                            SharedPreferences deliveryPrefPref = getSharedPreferences("Delivery_Pref", Context.MODE_PRIVATE);
                            SharedPreferences allowPref = getSharedPreferences("Allow_Chat", Context.MODE_PRIVATE);
                            SharedPreferences maxSizePref = getSharedPreferences("MaxFileSize", Context.MODE_PRIVATE);
                            SharedPreferences requestPref = getSharedPreferences("RequestId", Context.MODE_PRIVATE);
                            SharedPreferences payPref = getSharedPreferences("paytoken", Context.MODE_PRIVATE);
                            SharedPreferences payResPref = getSharedPreferences("payresource", Context.MODE_PRIVATE);
                            SharedPreferences appLangPref = getSharedPreferences("Language_Pref", Context.MODE_PRIVATE);
                            SharedPreferences appLangCodePref = getSharedPreferences("App_Language_Pref", Context.MODE_PRIVATE);
                            SharedPreferences appLangCodeCodePref = getSharedPreferences("App_Language_Pref_Code", Context.MODE_PRIVATE);
                            SharedPreferences appLangIdPref = getSharedPreferences("App_Language_Pref_Id", Context.MODE_PRIVATE);
                            SharedPreferences userTypePref = getSharedPreferences("User_type_Pref", Context.MODE_PRIVATE);
                            SharedPreferences nameEnPref = getSharedPreferences("name", Context.MODE_PRIVATE);
                            SharedPreferences userTypeArPref = getSharedPreferences("User_type_Ar_Pref", Context.MODE_PRIVATE);
                            SharedPreferences watchmanPref = getSharedPreferences("Watchman_Pref", Context.MODE_PRIVATE);
                            SharedPreferences proImagePref = getSharedPreferences("ProImagePref", Context.MODE_PRIVATE);
                            // commit writes synchronously, so both new tokens are saved before
                            // loadBuildings starts the retry below.
                            SharedPreferences.Editor accessTokenEditor = accessTokenPref.edit();
                            accessTokenEditor.putString("access_token",
                                    newAccessToken);
                            accessTokenEditor.commit();
                            SharedPreferences.Editor refreshTokenEditor = refreshTokenPref.edit();
                            refreshTokenEditor.putString("refresh_token",
                                    newRefreshToken);
                            refreshTokenEditor.commit();
                            // The retry goes through the full fetch path again, so a further 401
                            // on it starts another refresh in the same way.
                            loadBuildings();
                            return;
                        // A 400 from the refresh call sends the user back to sign in: the stored
                        // id is overwritten and the login screen is started.
                        case 400:
                            SharedPreferences languagePref2 = getSharedPreferences("Language", Context.MODE_PRIVATE);
                            SharedPreferences idPref2 = getSharedPreferences("id", Context.MODE_PRIVATE);
                            SharedPreferences accessTokenPref2 = getSharedPreferences("access_token", Context.MODE_PRIVATE);
                            SharedPreferences refreshTokenPref2 = getSharedPreferences("refresh_token", Context.MODE_PRIVATE);
                            SharedPreferences nameRequestPref2 = getSharedPreferences("name", Context.MODE_PRIVATE);
                            SharedPreferences mobilePref2 = getSharedPreferences("mobile", Context.MODE_PRIVATE);
                            SharedPreferences emailPref2 = getSharedPreferences("email", Context.MODE_PRIVATE);
                            SharedPreferences requestTypePref2 = getSharedPreferences("request_type", Context.MODE_PRIVATE);
                            SharedPreferences queuePref2 = getSharedPreferences("queue", Context.MODE_PRIVATE);
                            SharedPreferences rememberPref2 = getSharedPreferences(AppGlobals.rememberPrefName, Context.MODE_PRIVATE);
                            SharedPreferences passPref2 = getSharedPreferences(AppGlobals.passwordPrefName, Context.MODE_PRIVATE);
                            SharedPreferences logNumPref2 = getSharedPreferences(AppGlobals.logNumPrefName, Context.MODE_PRIVATE);
                            SharedPreferences unitsPref2 = getSharedPreferences("units", Context.MODE_PRIVATE);
                            SharedPreferences deliveryPrefPref2 = getSharedPreferences("Delivery_Pref", Context.MODE_PRIVATE);
                            SharedPreferences allowPref2 = getSharedPreferences("Allow_Chat", Context.MODE_PRIVATE);
                            SharedPreferences maxSizePref2 = getSharedPreferences("MaxFileSize", Context.MODE_PRIVATE);
                            SharedPreferences requestPref2 = getSharedPreferences("RequestId", Context.MODE_PRIVATE);
                            SharedPreferences payPref2 = getSharedPreferences("paytoken", Context.MODE_PRIVATE);
                            SharedPreferences payResPref2 = getSharedPreferences("payresource", Context.MODE_PRIVATE);
                            SharedPreferences appLangPref2 = getSharedPreferences("Language_Pref", Context.MODE_PRIVATE);
                            SharedPreferences appLangCodePref2 = getSharedPreferences("App_Language_Pref", Context.MODE_PRIVATE);
                            SharedPreferences appLangCodeCodePref2 = getSharedPreferences("App_Language_Pref_Code", Context.MODE_PRIVATE);
                            SharedPreferences appLangIdPref2 = getSharedPreferences("App_Language_Pref_Id", Context.MODE_PRIVATE);
                            SharedPreferences userTypePref2 = getSharedPreferences("User_type_Pref", Context.MODE_PRIVATE);
                            SharedPreferences nameEnPref2 = getSharedPreferences("name", Context.MODE_PRIVATE);
                            SharedPreferences userTypeArPref2 = getSharedPreferences("User_type_Ar_Pref", Context.MODE_PRIVATE);
                            SharedPreferences watchmanPref2 = getSharedPreferences("Watchman_Pref", Context.MODE_PRIVATE);
                            SharedPreferences proImagePref2 = getSharedPreferences("ProImagePref", Context.MODE_PRIVATE);
                            SharedPreferences.Editor idEditor = idPref2.edit();
                            // The id key is set to an empty string rather than removed from the
                            // file.
                            idEditor.putString("id", "");
                            idEditor.commit();
                            Intent intent = new Intent(Buildings.this, LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK removes the existing activities of
                            // the task, so pressing back on the login screen does not return here.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            return;
                        default:
                            // Other status codes return silently with nothing stored and nothing
                            // shown.
                            return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached when there was no response or its JSON could not be parsed.
            DialogUtils.showSimpleMessage(Buildings.this, getString(R.string.server_error));
        }
    }

    /**
     * Reads the whole stream as text with the platform default charset, which is UTF-8 on Android,
     * and joins the lines with their line breaks removed, so "{\n\"a\":1\n}" becomes "{\"a\":1}",
     * which is still valid JSON.
     */
    public static String readStream(Buildings buildingsActivity, InputStream inputStream) {
        StringBuffer buffer = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            while ((line = reader.readLine()) != null)
                buffer.append(line);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    // Closing the reader also closes the wrapped InputStreamReader and the
                    // connection's input stream.
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return buffer.toString();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog from remaining attached to the window of an activity that
        // is being destroyed, for example when the user leaves while a fetch is still running.
        loadingDialog.dismiss();
    }
}
