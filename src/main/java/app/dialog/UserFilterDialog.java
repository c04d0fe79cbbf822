/*
 * Loads every user from the server into a checkable, searchable list and hands the ticked users to
 * other screens. onCreateView reads the id and access token from PrefsStore and calls loadUsers,
 * which runs FetchUsersTask when the device is online. The fetch result refills users and
 * pre-ticks anyone already in AppGlobals.newTaskProjectMembers. A 401 reply sends the stored
 * refresh token through refreshToken and RefreshTokenTask. A successful refresh saves the new
 * tokens and fetches again. A 400 from the refresh blanks the stored id and restarts at
 * LoginActivity. The search box, the select-all controls and OK all read and write the same maps
 * in users.
 */
package app.dialog;

import app.ui.FilterAdapter;
import network.NetworkUtils;
import androidx.core.content.ContextCompat;
import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PrefsStore;

import android.app.Dialog;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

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

/**
 * Full-screen dialog that lists users fetched from the server. Each row is a map with "ID", "Name"
 * and "bool", where "bool" holds the text "true" or "false". OK copies the rows marked "true" into
 * AppGlobals.newTaskProjectMembers and sends the "selectedusers" broadcast.
 */
public class UserFilterDialog extends DialogFragment implements View.OnClickListener {
    public static int defaultValue = 0;
    public Button cancelButton,okButton;
    public TextView titleText,selectAllLabel;
    public EditText searchEditText;
    public CheckBox selectAllCheckBox;
    public ProgressBar progressBar;
    /**
     * Read once in onCreateView. accessToken keeps that first value even after a refresh, because
     * the refresh passes the new token straight to loadUsers.
     */
    public String userId,accessToken;
    public RecyclerView userRecycler;
    public FilterAdapter adapter;
    public PrefsStore session;
    /**
     * One map per fetched user, shared by the adapter, the search filter and OK. The fetch refills
     * this list in place, so the adapter keeps pointing at it.
     */
    public ArrayList<HashMap<String,String>> users=new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        View view = layoutInflater.inflate(R.layout.dialog_tower_filter, viewGroup, false);
        cancelButton = view.findViewById(R.id.button27);
        okButton = view.findViewById(R.id.button28);
        userRecycler = view.findViewById(R.id.rvView);
        titleText = view.findViewById(R.id.textView110);
        searchEditText = view.findViewById(R.id.editText25);
        selectAllCheckBox = view.findViewById(R.id.checkBox2);
        selectAllLabel = view.findViewById(R.id.textView132);
        progressBar = view.findViewById(R.id.progressBar3);

        titleText.setText(R.string.select);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Built from the hosting activity; the refresh task later writes new tokens through it.
        session = new PrefsStore(getActivity());
        userId = session.getId();
        accessToken = session.getAccessToken();

        // The fetch starts before the adapter is built below. That is safe, because onPostExecute
        // is posted to the main thread and cannot run until onCreateView has returned. When
        // offline, nothing is fetched and the list stays empty with no message.
        loadUsers(userId, accessToken);
        selectAllCheckBox.setOnClickListener(view1 -> {
            // The tap has toggled the box already: unticked now means it was ticked.
            if (!selectAllCheckBox.isChecked()) {
                selectAllCheckBox.setChecked(false);
                for (int i = 0; i < users.size(); i++) {
                    users.get(i).put("bool", "false");
                }
            } else {
                selectAllCheckBox.setChecked(true);
                for (int i = 0; i < users.size(); i++) {
                    users.get(i).put("bool", "true");
                }
            }
            adapter.notifyDataSetChanged();
        });

        // The adapter receives the users list itself, so rows added later by the fetch appear
        // after notifyDataSetChanged.
        adapter = new FilterAdapter(users);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        userRecycler.setLayoutManager(linearLayoutManager);
        DividerItemDecoration messageDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        messageDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        userRecycler.addItemDecoration(messageDecoration);
        userRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        userRecycler.setAdapter(adapter);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke filters again from the full users list, so removing characters
                // brings rows back.
                filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        selectAllLabel.setOnClickListener(view12 -> {
            // The label does not toggle the box, so the current state is read and inverted here,
            // and every map's "bool" is rewritten to match.
            if (selectAllCheckBox.isChecked()) {
                selectAllCheckBox.setChecked(false);
                for (int i = 0; i < users.size(); i++) {
                    users.get(i).put("bool", "false");
                }
            } else {
                selectAllCheckBox.setChecked(true);
                for (int i = 0; i < users.size(); i++) {
                    users.get(i).put("bool", "true");
                }
            }
            adapter.notifyDataSetChanged();
        });
        return view;
    }

    public final void loadUsers(String userId, String accessToken){
        if (NetworkUtils.isOnline(getActivity())) {
            progressBar.setVisibility(View.VISIBLE);
            // Only the token is percent-encoded, so characters such as '+' or '/' in it survive as
            // query text.
            String URL_ALL_USERS = AppGlobals.baseUrl + "GetAllUsers?loggedInUserID=" + userId + "&accessToken=" + Uri.encode(accessToken);
            new FetchUsersTask().execute(URL_ALL_USERS);
        }
    }

    /**
     * Matches "Name" case-insensitively as a substring, so "an" matches "Dana" and empty text
     * matches every row. The shown rows are the users' own maps, so a tick in the filtered list is
     * what OK reads.
     */
    private void filter(String text) {
        ArrayList<HashMap<String, String>> temp = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).get("Name").toLowerCase().contains(text.toLowerCase())) {
                temp.add(users.get(i));
            }
        }
        // Assigning items changes only which maps are displayed; users itself is untouched, so
        // clearing the search restores every row.
        adapter.items = temp;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button27:
                // Cancel only closes. newTaskProjectMembers keeps its previous contents, though
                // ticks changed in users are lost with the dialog.
                dismiss();
                break;
            case R.id.button28:
                // Rebuilt from scratch, so unticking a user who was picked before removes them.
                // All of users is scanned, not just the rows the search shows.
                AppGlobals.newTaskProjectMembers.clear();
                for (int i = 0; i < users.size(); i++) {
                    if(users.get(i).get("bool").equals("true")){
                        // A fresh map with only ID and Name, so receivers never see the "bool"
                        // key.
                        HashMap<String,String> map=new HashMap<>();
                        map.put("ID",users.get(i).get("ID"));
                        map.put("Name",users.get(i).get("Name"));
                        AppGlobals.newTaskProjectMembers.add(map);
                    }
                }
                // The broadcast carries no extras, so receivers read the picks from
                // AppGlobals.newTaskProjectMembers.
                Intent intent=new Intent("selectedusers");
                // Sent before dismiss while getActivity is still attached.
                getActivity().sendBroadcast(intent);
                dismiss();
                break;
        }
    }

    /**
     * Static, but it acts on the given dialog: its progress bar shows, and the task is created as
     * an inner instance bound to that dialog. When offline it does nothing, and the spinner left
     * by the failed fetch is already hidden.
     */
    public static void refreshToken(UserFilterDialog activity, String accessToken, String refreshToken) {
        if (NetworkUtils.isOnline(activity.getActivity())) {
            activity.progressBar.setVisibility(View.VISIBLE);
            String URL_REFRESH_TOKEN = AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(accessToken) + "&refreshToken=" + Uri.encode(refreshToken);
            activity.new RefreshTokenTask().execute(URL_REFRESH_TOKEN);
        }
    }

    /**
     * Raw AsyncTask: the body travels in the response field. doInBackground always returns null,
     * so the argument of onPostExecute carries nothing.
     */
    public class RefreshTokenTask extends AsyncTask {
        public String response;

        @Override
        public Object doInBackground(Object[] urls) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL((String) urls[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                int responseCode = urlConnection.getResponseCode();
                // Any other HTTP code, or an exception, leaves response null, and onPostExecute
                // then shows the generic server error.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    response = readStream(UserFilterDialog.this, urlConnection.getInputStream());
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
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute((String) o);
            // The user may have closed the dialog while the request ran.
            if (!isAdded()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            if (response != null) {
                try {
                    JSONObject jsonObjResponse = new JSONObject(response);
                    jsonObjResponse.optString("StatusMessage");
                    // optInt gives 0 when StatusCode is absent or not a number. That case lands in
                    // default and returns without any message.
                    int statusCode = jsonObjResponse.optInt("StatusCode");
                    switch (statusCode) {
                        case 200:
                            // getString throws JSONException when a token is missing; the catch
                            // below then falls through to the server error message.
                            String accessToken = jsonObjResponse.getString("AccessToken");
                            String refreshToken = jsonObjResponse.getString("RefreshToken");
                            session.setAccessToken(accessToken);
                            session.setRefreshToken(refreshToken);
                            // Fetches again with the fresh token. A second 401 would go through
                            // the same refresh path again.
                            loadUsers(userId, accessToken);
                            return;

                        case 400:
                            Context ctx = getActivity();
                            // the stored preference files are only opened here; just the id is cleared
                            ctx.getSharedPreferences("Language", 0);
                            SharedPreferences idPrefs = ctx.getSharedPreferences("id", 0);
                            ctx.getSharedPreferences("access_token", 0);
                            ctx.getSharedPreferences("refresh_token", 0);
                            ctx.getSharedPreferences("name", 0);
                            ctx.getSharedPreferences("mobile", 0);
                            ctx.getSharedPreferences("email", 0);
                            ctx.getSharedPreferences("request_type", 0);
                            ctx.getSharedPreferences("queue", 0);
                            ctx.getSharedPreferences(AppGlobals.rememberPrefName, 0);
                            ctx.getSharedPreferences(AppGlobals.passwordPrefName, 0);
                            ctx.getSharedPreferences(AppGlobals.logNumPrefName, 0);
                            ctx.getSharedPreferences("units", 0);
                            ctx.getSharedPreferences("Delivery_Pref", 0);
                            ctx.getSharedPreferences("Allow_Chat", 0);
                            ctx.getSharedPreferences("MaxFileSize", 0);
                            ctx.getSharedPreferences("RequestId", 0);
                            ctx.getSharedPreferences("paytoken", 0);
                            ctx.getSharedPreferences("payresource", 0);
                            ctx.getSharedPreferences("Language_Pref", 0);
                            ctx.getSharedPreferences("App_Language_Pref", 0);
                            ctx.getSharedPreferences("App_Language_Pref_Code", 0);
                            ctx.getSharedPreferences("App_Language_Pref_Id", 0);
                            ctx.getSharedPreferences("User_type_Pref", 0);
                            ctx.getSharedPreferences("name", 0);
                            ctx.getSharedPreferences("User_type_Ar_Pref", 0);
                            ctx.getSharedPreferences("Watchman_Pref", 0);
                            ctx.getSharedPreferences("ProImagePref", 0);
                            SharedPreferences.Editor editor = idPrefs.edit();
                            // Only the id preference is blanked. commit writes it synchronously,
                            // before the login screen starts.
                            editor.putString("id", "");
                            editor.commit();
                            Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK drops the current task's
                            // activities, so Back cannot return to this screen.
                            intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intentLogin);
                            return;

                        default:
                            return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached when there was no body, or when parsing threw; every handled status returns
            // earlier.
            DialogUtils.showMessage(getActivity(), getString(R.string.server_error), "OK");
        }
    }

    public class FetchUsersTask extends AsyncTask {
        public String response;
        @Override
        public Object doInBackground(Object[] urls) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL((String) urls[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                int responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    response = readStream(UserFilterDialog.this, urlConnection.getInputStream());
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
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute((String) o);
            // The user may have closed the dialog while the request ran.
            if (!isAdded()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            // Emptied before parsing, so a repeat fetch after a token refresh replaces the rows
            // instead of appending. On failure the list stays empty without a redraw.
            users.clear();
            if (response != null) {
                try {
                    JSONObject jsonObjResponse = new JSONObject(response);
                    String statusMessage = jsonObjResponse.optString("StatusMessage");
                    int statusCode = jsonObjResponse.optInt("StatusCode");
                    switch (statusCode) {
                        case 200:
                            JSONArray jsonArray = jsonObjResponse.getJSONArray("Users");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                HashMap<String, String> map = new HashMap<>();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                map.put("ID", jsonObject.getString("ID"));
                                map.put("Name", jsonObject.getString("Name"));
                                // Every row starts unticked; the loop below then ticks the users
                                // already chosen.
                                map.put("bool", "false");
                                users.add(map);
                            }
                            // IDs are compared as exact strings. For example, with a chosen member
                            // whose ID is "7" and fetched IDs "3" and "7", only the second row
                            // gets "true".
                            for (int i = 0; i < users.size(); i++) {
                                if(AppGlobals.newTaskProjectMembers.size()>0){
                                    for (int j = 0; j < AppGlobals.newTaskProjectMembers.size(); j++) {
                                        if(AppGlobals.newTaskProjectMembers.get(j).get("ID").equals(users.get(i).get("ID"))){
                                            users.get(i).put("bool", "true");
                                        }
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                            return;

                        case 400:
                            // A 400 from this endpoint shows the server's own StatusMessage, not
                            // the generic error.
                            DialogUtils.showMessage(getActivity(), statusMessage, "OK");
                            return;

                        case 401:
                            String refreshToken = session.getRefreshToken();
                            // Uses the token read in onCreateView together with the stored refresh
                            // token; RefreshTokenTask then decides whether to fetch again or log
                            // out.
                            refreshToken(UserFilterDialog.this, accessToken, refreshToken);
                            return;

                        default:
                            return;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            DialogUtils.showMessage(getActivity(), getString(R.string.server_error), "OK");
        }
    }

    /**
     * Joins the lines with no separators, so the result is one string with the line breaks
     * removed; JSON parsing is unaffected. The bytes are decoded with the platform default
     * charset. If a read fails midway, the text gathered so far is returned.
     */
    public static String readStream(UserFilterDialog homeActivity, InputStream inputStream) {//this method is used to get respnse from webservice
        StringBuffer stringBuffer = new StringBuffer();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            while (true) {

                // readLine returns null at end of stream, which is the only normal exit from the
                // loop.
                String string = bufferedReader.readLine();
                if (string != null)
                    stringBuffer.append(string);
                else
                    break;
            }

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
        // An empty body yields an empty string rather than null; new JSONObject then throws, and
        // the caller reports a server error.
        return stringBuffer.toString();
    }
}
