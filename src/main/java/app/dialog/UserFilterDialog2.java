/*
 * Downloads the users of the given projects and shows them as rows the user can tick, with a
 * search box and select-all. onCreateView reads the user id and access token from PrefsStore and
 * calls loadUsers, which runs FetchUsersTask. That task fills the shared users list, ticks the
 * users already in AppGlobals.newTaskAssignees and refreshes the adapter. A 401 answer starts
 * RefreshTokenTask, which stores the new tokens and calls loadUsers again, or returns to the login
 * screen on a 400. Save rebuilds AppGlobals.newTaskAssignees from the ticked rows and passes it to
 * the callback.
 */
package app.dialog;

import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PrefsStore;
import app.ui.FilterMapAdapter;
import androidx.core.content.ContextCompat;
import network.NetworkUtils;
import listener.EmployeeSelectListener;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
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
 * Full-screen picker for the users of the given project ids. The ticked rows are written to
 * AppGlobals.newTaskAssignees and passed to the callback on save.
 */
public final class UserFilterDialog2 extends DialogFragment implements View.OnClickListener {
    public Button btn_cancel;
    public Button btn_save;
    public EmployeeSelectListener callback;
    public FilterMapAdapter adapter;
    public EditText txt_filter;
    public TextView txt_select_all;
    public CheckBox txt_select_all_checkbox;

    public TextView txt_title;
    /**
     * Holds the full download; each map has "ID", "Name" and "bool", where "bool" is the string
     * "true" or "false" for the row's tick. The adapter holds this same list until a search swaps
     * in a filtered one.
     */
    public ArrayList<HashMap<String, String>> users = new ArrayList<>();
    public RecyclerView users_lst_view;

    /**
     * Read from PrefsStore in onCreateView. RefreshTokenTask stores newer tokens in the session
     * without updating this field.
     */
    public String currentAccessToken;
    public String currentUserId;
    public ProgressBar progressBar3;

    public PrefsStore session;
    /**
     * Sent to the server unencoded as the projectsIDs query value, and kept across re-creation
     * through onSaveInstanceState.
     */
    public String projectIds;

    /**
     * Used when the framework re-creates the fragment: projectIds starts empty until onCreate
     * restores it, and onAttach may supply the callback.
     */
    public UserFilterDialog2() {
        this("", null);
    }

    public UserFilterDialog2(String projectIds, EmployeeSelectListener callback) {
        this.projectIds = projectIds;
        this.callback = callback;
    }

    public final class FetchUsersTask extends AsyncTask<String, Void, String> {
        public String response;

        @Override
        public final String doInBackground(String... urls) {
            // The body is kept in the response field and null is returned, so onPostExecute reads
            // the field. It stays null on a non-200 HTTP code or an I/O error, which leads to the
            // server_error message.
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(urls[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                int responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    response = readStream(UserFilterDialog2.this, urlConnection.getInputStream());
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
        public final void onPostExecute(String s) {
            super.onPostExecute(s);
            // The user may have closed the dialog while the request ran.
            if (!isAdded()) {
                return;
            }
            progressBar3.setVisibility(View.GONE);
            // Emptied on every result, so a reload after a token refresh replaces the rows instead
            // of appending to them.
            users.clear();
            if (response != null) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String message = jsonObj.optString("StatusMessage");
                    int StatusCode = jsonObj.optInt("StatusCode");
                    switch (StatusCode) {
                        case 200:
                            // A missing "Users" array, or a user without "ID" or "Name", throws
                            // JSONException and ends in the server_error message.
                            JSONArray result = jsonObj.getJSONArray("Users");
                            for (int i = 0; i < result.length(); i++) {
                                HashMap<String, String> data = new HashMap<>();
                                JSONObject jsonObject = result.getJSONObject(i);
                                data.put("ID", jsonObject.getString("ID"));
                                data.put("Name", jsonObject.getString("Name"));
                                // Every user starts unticked; the loop below ticks those already
                                // chosen.
                                data.put("bool", "false");
                                users.add(data);
                            }

                            // Restores the previous selection: a user whose ID is already in
                            // AppGlobals.newTaskAssignees starts ticked. IDs are compared as strings,
                            // so "7" and "07" differ.
                            for (int j = 0; j < users.size(); j++) {
                                if (AppGlobals.newTaskAssignees.size() > 0) {
                                    for (int k = 0; k < AppGlobals.newTaskAssignees.size(); k++) {
                                        if (AppGlobals.newTaskAssignees.get(k).get("ID").equals(users.get(j).get("ID"))) {
                                            users.get(j).put("bool", "true");
                                        }
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                            break;

                        case 400:
                            // The server's StatusMessage is shown as is; the list stays empty.
                            DialogUtils.showMessage(getActivity(), message, "OK");
                            break;
                        case 401:
                            // token expired: refresh it, then the user list is loaded again
                            String languageId = AppGlobals.pickedLanguageId;
                            String refreshToken= session.getRefreshToken();
                            refreshAccessToken(UserFilterDialog2.this,currentAccessToken,refreshToken);
                            break;
                        // Any other StatusCode ends here without a message.
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showMessage(getActivity(), getString(R.string.server_error), "OK");
                }
            } else {
                DialogUtils.showMessage(getActivity(), getString(R.string.server_error), "OK");
            }
        }
    }


    ////////////////**********Refresh Access Token from server  using Async Task Class*******//////////////////////////

    public static void refreshAccessToken(final UserFilterDialog2 dialog, String currentAccessToken,String refreshToken) {
        // The dialog is passed in because this method is static. Without a network nothing is
        // sent, and the progress bar stays hidden because onPostExecute has already hidden it.
        if (NetworkUtils.isNetworkAvailable(dialog.getActivity())) {
            dialog.progressBar3.setVisibility(View.VISIBLE);
            // Both tokens go through Uri.encode, so characters such as '+' or '&' stay inside
            // their own query parameters.
            dialog.new RefreshTokenTask().execute(AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(currentAccessToken) + "&refreshToken=" + Uri.encode(refreshToken));
        }
    }
    ///////*************Refresh Access Token Inner Class using Async Task Class************////////
    public final class RefreshTokenTask extends AsyncTask<String, String, String> {
        public String response;
        @Override
        public final String doInBackground(String... urls) {
            // Same request pattern as FetchUsersTask: the body goes to the response field, and an
            // HTTP or I/O failure leaves it null.
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(urls[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                int responseCode = urlConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    response = readStream(UserFilterDialog2.this, urlConnection.getInputStream());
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
        public final void onPostExecute(String s) {
            super.onPostExecute(s);
            // The user may have closed the dialog while the request ran.
            if (!isAdded()) {
                return;
            }
            progressBar3.setVisibility(View.GONE);
            if (response != null) {
                try {
                    JSONObject tokenObj = new JSONObject(response);
                    String message = tokenObj.optString("StatusMessage");
                    int StatusCode = tokenObj.optInt("StatusCode");
                    switch (StatusCode) {
                        case 200:
                            // If "AccessToken" or "RefreshToken" is missing, a JSONException is
                            // thrown and nothing is stored.
                            String accessToken = tokenObj.getString("AccessToken");
                            String refreshToken = tokenObj.getString("RefreshToken");
                            String languageId = AppGlobals.pickedLanguageId;
                            // The new tokens are stored before the reload, so later reads through
                            // PrefsStore see them. loadUsers is given the new access token
                            // directly.
                            session.setAccessToken(accessToken);
                            session.setRefreshToken(refreshToken);

                            loadUsers(currentUserId, accessToken);
                            break;
                        case 400:
                            // refresh rejected: clear the stored user id and go back to the login screen
                            Context context = getActivity();
                            context.getSharedPreferences("Language", Context.MODE_PRIVATE);
                            languageId = AppGlobals.pickedLanguageId;
                            SharedPreferences settings = context.getSharedPreferences("id", Context.MODE_PRIVATE);
                            context.getSharedPreferences("access_token", Context.MODE_PRIVATE);
                            context.getSharedPreferences("refresh_token", Context.MODE_PRIVATE);
                            context.getSharedPreferences("name", Context.MODE_PRIVATE);
                            context.getSharedPreferences("mobile", Context.MODE_PRIVATE);
                            context.getSharedPreferences("email", Context.MODE_PRIVATE);
                            context.getSharedPreferences("request_type", Context.MODE_PRIVATE);
                            context.getSharedPreferences("queue", Context.MODE_PRIVATE);
                            context.getSharedPreferences(AppGlobals.rememberPrefName, Context.MODE_PRIVATE);
                            context.getSharedPreferences(AppGlobals.passwordPrefName, Context.MODE_PRIVATE);
                            context.getSharedPreferences(AppGlobals.logNumPrefName, Context.MODE_PRIVATE);
                            context.getSharedPreferences("units", Context.MODE_PRIVATE);
                            context.getSharedPreferences("Delivery_Pref", Context.MODE_PRIVATE);
                            context.getSharedPreferences("Allow_Chat", Context.MODE_PRIVATE);
                            context.getSharedPreferences("MaxFileSize", Context.MODE_PRIVATE);
                            context.getSharedPreferences("RequestId", Context.MODE_PRIVATE);
                            context.getSharedPreferences("paytoken", Context.MODE_PRIVATE);
                            context.getSharedPreferences("payresource", Context.MODE_PRIVATE);
                            context.getSharedPreferences("Language_Pref", Context.MODE_PRIVATE);
                            context.getSharedPreferences("App_Language_Pref", Context.MODE_PRIVATE);
                            context.getSharedPreferences("App_Language_Pref_Code", Context.MODE_PRIVATE);
                            context.getSharedPreferences("App_Language_Pref_Id", Context.MODE_PRIVATE);
                            context.getSharedPreferences("User_type_Pref", Context.MODE_PRIVATE);
                            context.getSharedPreferences("name", Context.MODE_PRIVATE);
                            context.getSharedPreferences("User_type_Ar_Pref", Context.MODE_PRIVATE);
                            context.getSharedPreferences("Watchman_Pref", Context.MODE_PRIVATE);
                            context.getSharedPreferences("ProImagePref", Context.MODE_PRIVATE);
                            // commit writes synchronously, so the emptied id is on disk before the
                            // login screen starts.
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putString("id", "");
                            editor.commit();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK drops the existing activity stack,
                            // so Back from the login screen cannot return here.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showMessage(getActivity(), getString(R.string.server_error), "OK");
                }
            } else {
                DialogUtils.showMessage(getActivity(), getString(R.string.server_error), "OK");
            }
        }
    }
    /**
     * Lines are joined with no separator, which suits a single JSON body. If an IOException
     * interrupts reading, whatever was read so far is returned.
     */
    public static String readStream(UserFilterDialog2 dialog, InputStream inputStream) {
        BufferedReader reader = null;
        StringBuffer response = new StringBuffer();
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    // Closing the BufferedReader also closes the InputStreamReader and the
                    // connection's input stream beneath it.
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response.toString();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.dialog_tower_filter, container, false);
        btn_cancel = v.findViewById(R.id.button27);
        btn_save = v.findViewById(R.id.button28);

        users_lst_view = v.findViewById(R.id.rvView);
        txt_title = v.findViewById(R.id.textView110);
        txt_filter = v.findViewById(R.id.editText25);
        // A dialog built again after a rotation starts with an empty search: a restored search
        // would filter the list before its users load, and the loaded users would not show.
        txt_filter.setSaveEnabled(false);
        txt_select_all_checkbox = v.findViewById(R.id.checkBox2);
        txt_select_all = v.findViewById(R.id.textView132);
        progressBar3 = v.findViewById(R.id.progressBar3);


        txt_title.setText(R.string.select);
        btn_save.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        // The session must exist before loadUsers runs, because a later 401 reads the refresh
        // token from it.
        session = new PrefsStore(getActivity());
        String languageId = AppGlobals.pickedLanguageId;
        currentUserId = session.getId();
        currentAccessToken = session.getAccessToken();
        // The request starts before the adapter is created below. onPostExecute runs on the main
        // thread only after onCreateView has returned, so the adapter is set by the time it is
        // used.
        loadUsers(currentUserId, currentAccessToken);

        txt_select_all_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap has toggled the box already: unticked now means it was ticked.
                if (!txt_select_all_checkbox.isChecked()) {
                    txt_select_all_checkbox.setChecked(false);
                    // All users are changed, including rows hidden by the current search, and save
                    // later reads them all.
                    for (int i = 0; i < users.size(); i++) {
                        users.get(i).put("bool", "false");
                    }
                } else {
                    txt_select_all_checkbox.setChecked(true);
                    for (int i = 0; i < users.size(); i++) {
                        users.get(i).put("bool", "true");
                    }
                }
                adapter.notifyDataSetChanged();
            }

        });

        // The adapter gets the users list itself, so when FetchUsersTask adds rows to users,
        // notifyDataSetChanged shows them.
        adapter = new FilterMapAdapter(users);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        users_lst_view.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        Drawable mDivider = ContextCompat.getDrawable(getContext(), R.drawable.divider);
        dividerItemDecoration.setDrawable(mDivider);
        users_lst_view.addItemDecoration(dividerItemDecoration);
        users_lst_view.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        users_lst_view.setAdapter(adapter);

        txt_filter.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                String searchString = s.toString();
                ArrayList<HashMap<String, String>> tempFilteredList=new ArrayList<>();
                for (int i = 0; i < users.size(); i++) {
                    // Matching is on Name, case-insensitive. For example, the search "an" keeps
                    // "Anna" and drops "Ben", and an empty search keeps everyone.
                    if (users.get(i).get("Name").toLowerCase().contains(searchString.toLowerCase())) {
                        tempFilteredList.add(users.get(i));
                    }
                }

                // The filtered list holds the same maps as users, so ticks made while filtering
                // are stored in users and are seen by save.
                adapter.items =tempFilteredList;
                //refresh the list with filtered data
                adapter.notifyDataSetChanged();
            }

        });

        txt_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A label tap leaves the box unchanged, so its current state decides the
                // direction: ticked means clear all.
                if (txt_select_all_checkbox.isChecked()) {
                    txt_select_all_checkbox.setChecked(false);
                    for (int i = 0; i < users.size(); i++) {
                        users.get(i).put("bool", "false");
                    }
                } else {
                    txt_select_all_checkbox.setChecked(true);
                    for (int i = 0; i < users.size(); i++) {
                        users.get(i).put("bool", "true");
                    }
                }
                adapter.notifyDataSetChanged();
            }

        });


        return v;
    }

    /**
     * Does nothing when no network is available, so the progress bar stays hidden and the list is
     * unchanged. loggedInUserId is sent as loggedInUserID.
     */
    public final void loadUsers(String loggedInUserId, String currentAccessToken) {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            progressBar3.setVisibility(View.VISIBLE);
            StringBuilder myUrl = new StringBuilder();
            myUrl.append(AppGlobals.baseUrl);
            myUrl.append("GetUsersForTaskProjects?");
            myUrl.append("loggedInUserID=");
            // The user id and projectIds are appended as given, while only the access token goes
            // through Uri.encode. The result has the form baseUrl +
            // "GetUsersForTaskProjects?loggedInUserID=…&accessToken=…&projectsIDs=…".
            myUrl.append(loggedInUserId);
            myUrl.append("&accessToken=").append(Uri.encode(currentAccessToken)).append("&projectsIDs=");
            myUrl.append(projectIds);
            new FetchUsersTask().execute(myUrl.toString());
        }
    }


    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.button28:
                //save
        AppGlobals.newTaskAssignees.clear();
                // All users are scanned, not just the rows the search shows. For example, rows A
                // ticked, B unticked and C ticked give [A, C], each copied with only its ID and
                // Name.
                for ( int i = 0 ; i < users.size();i++) {
                    if (users.get(i).get("bool").equals("true")) {
                        HashMap<String, String> data = new HashMap<>();
                        data.put("ID", users.get(i).get("ID"));
                        data.put("Name", users.get(i).get("Name"));
                        AppGlobals.newTaskAssignees.add(data);
                    }
                }

                // The callback gets the global list itself, so later changes to
                // AppGlobals.newTaskAssignees are visible through it.
                if (callback != null) callback.onEmployeesSelected(AppGlobals.newTaskAssignees);
            // Save has no break, so it falls through to the cancel case, and both paths end in
            // dismiss.
            case R.id.button27:
                //cancel
                dismiss();
                break;
            default:
                break;
        }

    }




    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
        // A dialog built again after a rotation takes its projects from the saved state.
        if (savedInstanceState != null) projectIds = savedInstanceState.getString("projectIds", projectIds);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only projectIds is saved. The users are downloaded again by onCreateView, and the
        // callback comes back through onAttach.
        outState.putString("projectIds", projectIds);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A dialog built again after a rotation has no callback: the screen it is shown on listens again.
        if (callback == null && context instanceof EmployeeSelectListener) callback = (EmployeeSelectListener) context;
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Stretches the window to the full screen once it exists; getDialog is null when the
            // fragment is not shown as a dialog.
            dialog.getWindow().setLayout(width, height);
        }
    }




}
