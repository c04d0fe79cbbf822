/*
 * Fetches the signed-in user's projects from the server, shows them in a searchable list, and
 * hands the chosen project to a listener. onCreateView reads the id and access token from
 * PrefsStore and calls loadProjects, which runs GetProjectsTask. When that task gets a 200 status
 * in the response body, it fills projects and shows the rows through filterRequest using the
 * current search text. A 401 status makes it call refreshToken, whose RefreshTokenTask stores the
 * new tokens and calls loadProjects again. A "newProject" broadcast, registered in onResume and
 * unregistered in onDestroy, also reloads the list, and the adapter reports a pick back through
 * onProjectPicked.
 */
package app.dialog;


import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PrefsStore;
import app.ui.ProjectTaskAdapter;
import app.ui.StringHelper;
import app.ui.MiscUtils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;


import androidx.fragment.app.DialogFragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import androidx.core.content.ContextCompat;
import network.NetworkUtils;

import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.LoginActivity;
import com.norvarix.tcs.activity.TaskNewProjectActivity;

import listener.ProjectPickListener;
import listener.ProjectPickedCallback;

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

public final class ProjectTaskDialog extends DialogFragment implements ProjectPickedCallback {
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Set by the one-argument constructor, or in onAttach from a parent fragment or the host
     * activity. onProjectPicked calls it without a null check.
     */
    public ProjectPickListener listener;
    public String accessToken;
    public PrefsStore sessionManager;
    public ProjectTaskAdapter projectAdapter;
    public EditText searchField;
    public RecyclerView projectList;
    public ProgressBar progressBar;
    /**
     * Full, unfiltered result of the last load: one map per project with the keys ProjectID and
     * ProjectName. The adapter only ever sees filtered copies of these maps.
     */
    public ArrayList<HashMap<String, String>> projects = new ArrayList<>();
    public ImageView closeButton;
    public String userId;
    public Button newProjectButton;
    /**
     * Built with the fragment so the same instance is registered in onResume and unregistered in
     * onDestroy.
     */
    public ProjectReloadReceiver refreshReceiver = new ProjectReloadReceiver();

    /**
     * With no network this does nothing, and the progress bar is left as it was. Both tokens go
     * through Uri.encode, so characters such as '+' or '&' survive in the query.
     */
    public static void refreshToken(ProjectTaskDialog taskDialog, String accessToken, String refreshToken) {
        if (NetworkUtils.isNetworkAvailable(taskDialog.getActivity())) {
            taskDialog.progressBar.setVisibility(View.VISIBLE);
            String url = AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(accessToken) + "&refreshToken=" + Uri.encode(refreshToken);
            // The task is an inner class, so it is created on this dialog instance to reach its
            // fields and callbacks.
            taskDialog.new RefreshTokenTask().execute(url);
        }
    }

    @Override
    public final void onProjectPicked(String projectId, String projectName) {
        // Requires a listener from the constructor or onAttach; the dialog closes right after the
        // pick is passed on.
        this.listener.onProjectSelected(projectId, projectName);
        this.dismiss();
    }

    @SuppressLint("StaticFieldLeak")
    public final class RefreshTokenTask extends AsyncTask<String, String, String> {
        public String responseBody;

        @Override
        public String doInBackground(String ... uris) {
            Throwable throwable;
            try {
                String url = uris[0];
                HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
                try {
                    if (connection.getResponseCode() == 200) {
                        this.responseBody = ProjectTaskDialog.readStream(ProjectTaskDialog.this, connection.getInputStream());
                    }
                    return null;
                } finally {
                    connection.disconnect();
                }
            } catch (MalformedURLException e) {
                throwable = e;
            } catch (IOException e2) {
                throwable = e2;
            }
            // Malformed URLs and I/O failures are only printed, and responseBody stays null.
            throwable.printStackTrace();

            return null;
        }


        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog may have been dismissed while the request ran. Without this check,
            // getString and the view updates below would run on a detached fragment, and getString
            // would throw IllegalStateException.
            if (!ProjectTaskDialog.this.isAdded()) {
                return;
            }
            ProjectTaskDialog.this.progressBar.setVisibility(ImageView.GONE);
            // A null body or a JSONException falls through to the generic server error at the end.
            if (this.responseBody != null) {
                try {
                    JSONObject object = new JSONObject(this.responseBody);
                    String respMessage = object.optString("StatusMessage");

                    int respStatusCode = object.optInt("StatusCode");
                    // StatusCode comes from the JSON body, not from HTTP. 200 stores the tokens,
                    // 400 signs the user out, and any other value returns without a message.
                    if (respStatusCode != 200) {
                        SharedPreferences.Editor editor;
                        if (respStatusCode != 400) {
                            return;
                        }
                        // The tokens could not be refreshed: clear the stored user id and go back to login
                        Context context = ProjectTaskDialog.this.getActivity();
                        context.getSharedPreferences("Language", 0);
                        SharedPreferences sharedPreferences = context.getSharedPreferences("id", 0);
                        context.getSharedPreferences("access_token", 0);
                        context.getSharedPreferences("refresh_token", 0);
                        context.getSharedPreferences("name", 0);
                        context.getSharedPreferences("mobile", 0);
                        context.getSharedPreferences("email", 0);
                        context.getSharedPreferences("request_type", 0);
                        context.getSharedPreferences("queue", 0);
                        context.getSharedPreferences(AppGlobals.rememberPrefName, 0);
                        context.getSharedPreferences(AppGlobals.passwordPrefName, 0);
                        context.getSharedPreferences(AppGlobals.logNumPrefName, 0);
                        context.getSharedPreferences("units", 0);
                        context.getSharedPreferences("Delivery_Pref", 0);
                        context.getSharedPreferences("Allow_Chat", 0);
                        context.getSharedPreferences("MaxFileSize", 0);
                        context.getSharedPreferences("RequestId", 0);
                        context.getSharedPreferences("paytoken", 0);
                        context.getSharedPreferences("payresource", 0);
                        context.getSharedPreferences("Language_Pref", 0);
                        context.getSharedPreferences("App_Language_Pref", 0);
                        context.getSharedPreferences("App_Language_Pref_Code", 0);
                        context.getSharedPreferences("App_Language_Pref_Id", 0);
                        context.getSharedPreferences("User_type_Pref", 0);
                        context.getSharedPreferences("name", 0);
                        context.getSharedPreferences("User_type_Ar_Pref", 0);
                        context.getSharedPreferences("Watchman_Pref", 0);
                        context.getSharedPreferences("ProImagePref", 0);
                        editor = sharedPreferences.edit();
                        // Only the "id" preferences file is changed, and commit writes it
                        // synchronously before the login screen starts.
                        editor.putString("id", "");
                        editor.commit();
                        Intent intent = new Intent(ProjectTaskDialog.this.getActivity(), LoginActivity.class);
                        // Clearing the task means Back cannot return to the screens opened under
                        // the expired session.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        ProjectTaskDialog.this.startActivity(intent);
                        return;
                    }
                    // A missing AccessToken or RefreshToken throws JSONException, which leads to
                    // the server error message and leaves the old tokens stored.
                    String accessToken = object.getString("AccessToken");
                    String refreshToken = object.getString("RefreshToken");
                    sessionManager.setAccessToken(accessToken);
                    sessionManager.setRefreshToken(refreshToken);
                    // Retries the project load with the fresh token and the userId read when the
                    // dialog was created or last reloaded.
                    loadProjects(userId, accessToken);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            DialogUtils.showMessage(ProjectTaskDialog.this.getActivity(), ProjectTaskDialog.this.getString(R.string.server_error), "OK");
        }
    }

    /**
     * Joins the lines without their line breaks. For example, a body with the lines "{" and "}"
     * comes back as "{}". After an IOException it prints the error and returns whatever was read
     * before it.
     */
    public static String readStream(ProjectTaskDialog taskDialog, InputStream stream) {
        StringBuffer stringBuffer = new StringBuffer();
        BufferedReader bufferedReader = null;
        try {
            BufferedReader bufferedReader2;
            bufferedReader = bufferedReader2 = new BufferedReader(new InputStreamReader(stream));
            while (true) {
                bufferedReader = bufferedReader2;
                String auditEntry = bufferedReader.readLine();
                if (auditEntry == null) {
                    break;
                }
                bufferedReader = bufferedReader2;
                stringBuffer.append(auditEntry);
                bufferedReader = bufferedReader2;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            // Any other throwable closes the reader first and is then rethrown to the caller.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            throw t;
        }
        // Reached after a normal end or a caught IOException, so the reader is closed on both
        // paths.
        if (bufferedReader != null) {
            try {
                bufferedReader.close();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        }
        return stringBuffer.toString();
    }

    @SuppressLint("StaticFieldLeak")
    public final class GetProjectsTask extends AsyncTask<String, String, String> {
        public String responseBody;

        @Override
        public String doInBackground(String ... times) {
            Throwable throwable;
            try {
                URL url = new URL(times[0]);
                HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
                try {
                    if (httpURLConnection.getResponseCode() == 200) {
                        this.responseBody = ProjectTaskDialog.readStream(ProjectTaskDialog.this, httpURLConnection.getInputStream());
                    }
                    return null;
                } finally {
                    httpURLConnection.disconnect();
                }
            } catch (MalformedURLException e) {
                throwable = e;
            } catch (IOException e2) {
                throwable = e2;
            }
            throwable.printStackTrace();

            return null;
        }


        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!ProjectTaskDialog.this.isAdded()) {
                return;
            }
            ProjectTaskDialog.this.progressBar.setVisibility(ProgressBar.GONE);
            // The list is emptied for every response, errors included. The rows on screen only
            // change when filterRequest hands the adapter a new list.
            ProjectTaskDialog.this.projects.clear();
            if (this.responseBody != null) {
                try {
                    JSONObject object = new JSONObject(this.responseBody);
                    String statusMessage = object.optString("StatusMessage");
                    int statusCode = object.optInt("StatusCode");
                    // 400 shows the server's own StatusMessage, 401 starts a token refresh, and
                    // any other non-200 code returns without a message.
                    if (statusCode != 200) {
                        if (statusCode != 400) {
                            if (statusCode != 401) {
                                return;
                            }
                            // Access token expired: refresh it, the projects are loaded again afterwards
                            String refreshToken = sessionManager.getRefreshToken();
                            ProjectTaskDialog.refreshToken(ProjectTaskDialog.this, accessToken, refreshToken);
                            return;
                        }
                        DialogUtils.showMessage(ProjectTaskDialog.this.getActivity(), statusMessage, "OK");
                        return;
                    }
                    JSONArray projectsArr = object.getJSONArray("Projects");
                    // Each entry must have both fields. A missing one throws JSONException and
                    // shows the server error, and the entries added before it stay in projects
                    // without being displayed.
                    for (int i = 0; i < projectsArr.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        JSONObject obj = projectsArr.getJSONObject(i);
                        map.put("ProjectID", obj.getString("ProjectID"));
                        map.put("ProjectName", obj.getString("ProjectName"));
                        projects.add(map);
                    }
                    // Re-applies the text already typed, so a reload keeps the user's current
                    // filter.
                    filterRequest(searchField.getText().toString());
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            DialogUtils.showMessage(ProjectTaskDialog.this.getActivity(), ProjectTaskDialog.this.getString(R.string.server_error), "OK");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen theme covers the styling, and onStart stretches the window to the whole
        // screen.
        this.setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            // getDialog() is null when the fragment is shown without a dialog, so the window is
            // only resized when one exists.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onResume.
        getActivity().unregisterReceiver(this.refreshReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Any broadcast with the action "newProject" reloads the projects through
        // ProjectReloadReceiver.
        getActivity().registerReceiver(this.refreshReceiver, new IntentFilter("newProject"));
    }

    /**
     * With no network this returns quietly and the list stays as it was. Only the access token
     * goes through Uri.encode; userID is added as it is.
     */
    public final void loadProjects(String userID, String accessToken) {
        if (!NetworkUtils.isNetworkAvailable(ProjectTaskDialog.this.getActivity())) {
            return;
        }
        progressBar.setVisibility(ProgressBar.VISIBLE);
        final GetProjectsTask projectsTask = new GetProjectsTask();
        StringBuilder stringBuilder = new StringBuilder();
        StringHelper.appendStringMultipleTimes(stringBuilder, AppGlobals.baseUrl, "GetTasksProjects?", "loggedInUserID=", userID);
        projectsTask.execute(MiscUtils.appendStrings(stringBuilder, "&accessToken=", Uri.encode(accessToken)));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_project_task, container, false);
        this.projectList = view.findViewById(R.id.rvView);
        TextView titleText = view.findViewById(R.id.textView110);
        this.searchField = view.findViewById(R.id.editText25);
        this.closeButton = view.findViewById(R.id.imageView121);
        this.progressBar = view.findViewById(R.id.progressBar3);
        this.newProjectButton = view.findViewById(R.id.floatingActionButton4);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProjectTaskDialog.this.dismiss();
            }
        });
        // The load starts before the adapter exists. This works because onPostExecute runs on the
        // main thread after onCreateView has returned and the adapter is set.
        sessionManager = new PrefsStore(ProjectTaskDialog.this.getActivity());
        userId = sessionManager.getId();
        accessToken = sessionManager.getAccessToken();
        loadProjects(userId, accessToken);
        // The adapter starts on the projects list; each load refills that list and shows it
        // through filterRequest.
        projectAdapter = new ProjectTaskAdapter(projects, ProjectTaskDialog.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        projectList.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        projectList.addItemDecoration(dividerItemDecoration);
        projectList.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        projectList.setAdapter(projectAdapter);

        searchField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // filter your list from your input
                filterRequest(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        newProjectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The new-project screen gets its title label through the "name" extra.
                String picker = getString(R.string.new_project);
                Intent intent = new Intent(getActivity(), TaskNewProjectActivity.class);
                intent.putExtra("name", picker);
                ProjectTaskDialog.this.startActivity(intent);
            }
        });

        return view;
    }
    /**
     * Keeps the projects whose ProjectName contains the text, ignoring case, so "ab" matches "Lab
     * Work" and empty text keeps them all. Each match is copied into a new map with the same two
     * keys, and the adapter's list is replaced.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void filterRequest(String text) {

        ArrayList<HashMap<String, String>> filterdNames = new ArrayList<>();
        //looping through existing elements

        for (int b = 0; b < projects.size(); b++) {
            //if the existing elements contains the search input
            if (projects.get(b).get("ProjectName").toLowerCase().contains(text.toLowerCase())) {
                //adding the element to filtered list
                HashMap<String, String> map = new HashMap<>();
                map.put("ProjectName",projects.get(b).get("ProjectName"));
                map.put("ProjectID",projects.get(b).get("ProjectID"));
                filterdNames.add(map);
            }
        }
        //handing the filtered list to the adapter
        projectAdapter.projects = filterdNames;
        projectAdapter.notifyDataSetChanged();
    }

    /**
     * Fragments need a public no-argument constructor so the system can recreate them. In that
     * case the listener comes from onAttach.
     */
    public ProjectTaskDialog() {
    }

    public ProjectTaskDialog(ProjectPickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener passed to the constructor wins. Otherwise the parent fragment is tried before
        // the host activity, and if neither implements ProjectPickListener the field stays null.
        if (this.listener == null) {
            if (getParentFragment() instanceof ProjectPickListener) {
                this.listener = (ProjectPickListener) getParentFragment();
            } else if (context instanceof ProjectPickListener) {
                this.listener = (ProjectPickListener) context;
            }
        }
    }

    final class ProjectReloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the id and token from PrefsStore again, so a token refreshed since the dialog
            // opened is used for the reload.
            sessionManager = new PrefsStore(ProjectTaskDialog.this.getActivity());
            userId = sessionManager.getId();
            accessToken = sessionManager.getAccessToken();
            loadProjects(userId, accessToken);
        }
    }
}
