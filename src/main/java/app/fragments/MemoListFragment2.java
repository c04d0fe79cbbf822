package app.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.MemoNewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import app.listener.PaginationListener;
import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PrefsStore;
import app.ui.MemoAdapter;
import app.ui.StringHelper;
import network.NetworkUtils;

/**
 * The "My memos" tab of MemoTabbedActivity, the twin of MemoListFragment ("For action"). It pages
 * through GetMyMemos (loggedInUserID, accessToken, startIndex; Memos[] rows with ID, Title,
 * Description, Status, StatusColor, CreatedDate) and offers the new-memo button. The answer also
 * carries what composing a memo needs, kept as JSON text for MemoNewActivity: Employees[{ID, Name}]
 * (the recipients) in AppGlobals.pendingEmail, Types[{ID, Name}] (memo types) in pendingPhone and
 * Statuses[{ID, Name}] in pendingAddress. A 401 refreshes the tokens and loads again; a refresh
 * answered 400 sends the user to the login screen.
 */
public class MemoListFragment2 extends Fragment implements PaginationListener {
    public ArrayList<HashMap<String, String>> memos = new ArrayList<>();
    public PrefsStore session;
    public int startIndex = 0;
    public int pageCount = 0;
    public Boolean hasMore = true;
    public ProgressBar progressBar;
    public FloatingActionButton addButton;
    public RecyclerView recyclerView;
    public MemoAdapter adapter;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.activity_memo, viewGroup, false);
        recyclerView = inflate.findViewById(R.id.rvView);
        progressBar = inflate.findViewById(R.id.progressBar19);
        addButton = inflate.findViewById(R.id.button49);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(view -> startActivity(new Intent(getActivity(), MemoNewActivity.class)));
        adapter = new MemoAdapter(getActivity(), memos, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        return inflate;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Every resume starts again from the first page with the stored session.
        memos.clear();
        startIndex = 0;
        hasMore = true;
        pageCount = 0;
        session = new PrefsStore(getActivity());
        loadMemos();
    }

    @Override
    public final void onLoadMore(int i) {
        startIndex = memos.size();
        if (memos.size() >= 10 && hasMore) {
            loadMemos();
        }
    }

    public final void loadMemos() {
        if (!NetworkUtils.isOnline(getActivity())) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        if (pageCount == 0) {
            memos.clear();
            adapter.notifyDataSetChanged();
            startIndex = 0;
        }
        StringBuilder sb = new StringBuilder();
        StringHelper.appendStringMultipleTimes(sb, AppGlobals.baseUrl, "GetMyMemos?", "loggedInUserID=", session.getId());
        sb.append("&accessToken=").append(session.getAccessToken()).append("&startIndex=").append(startIndex);
        new MemoFetchTask().execute(sb.toString());
    }

    public final void refreshAccessToken() {
        if (!NetworkUtils.isOnline(getActivity())) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        new TokenRefreshTask().execute(AppGlobals.baseUrl + "RefreshToken?accessToken=" + session.getAccessToken()
                + "&refreshToken=" + session.getRefreshToken());
    }

    /** The body of an HTTP 200 answer, or null. */
    public static String fetch(String address) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            StringBuilder body = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    body.append(line);
                }
            }
            return body.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final class MemoFetchTask extends AsyncTask<String, Object, String> {
        @Override
        public final String doInBackground(String... url) {
            return fetch(url[0]);
        }

        @Override
        public final void onPostExecute(String body) {
            if (!isAdded()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            if (body != null) {
                try {
                    JSONObject answer = new JSONObject(body);
                    int status = answer.optInt("StatusCode");
                    if (status == HttpURLConnection.HTTP_OK) {
                        pageCount++;
                        JSONArray rows = answer.getJSONArray("Memos");
                        if (rows.length() == 0) {
                            hasMore = false;
                        }
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject row = rows.getJSONObject(i);
                            HashMap<String, String> memo = new HashMap<>();
                            memo.put("ID", row.getString("ID"));
                            memo.put("Title", row.getString("Title"));
                            memo.put("Description", row.getString("Description"));
                            memo.put("Status", row.getString("Status"));
                            memo.put("StatusColor", row.getString("StatusColor"));
                            memo.put("CreatedDate", row.getString("CreatedDate"));
                            memos.add(memo);
                        }
                        JSONArray employees = answer.optJSONArray("Employees");
                        JSONArray types = answer.optJSONArray("Types");
                        JSONArray statuses = answer.optJSONArray("Statuses");
                        if (employees != null) {
                            AppGlobals.pendingEmail = employees.toString();
                        }
                        if (types != null) {
                            AppGlobals.pendingPhone = types.toString();
                        }
                        if (statuses != null) {
                            AppGlobals.pendingAddress = statuses.toString();
                        }
                        adapter.notifyDataSetChanged();
                    } else if (status == HttpURLConnection.HTTP_BAD_REQUEST) {
                        DialogUtils.showMessage(getActivity(), answer.optString("StatusMessage"), "OK");
                    } else if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        refreshAccessToken();
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            DialogUtils.showMessage(getActivity(), getString(R.string.server_error), "OK");
        }
    }

    public final class TokenRefreshTask extends AsyncTask<String, Object, String> {
        @Override
        public final String doInBackground(String... url) {
            return fetch(url[0]);
        }

        @Override
        public final void onPostExecute(String body) {
            if (!isAdded()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            if (body != null) {
                try {
                    JSONObject answer = new JSONObject(body);
                    int status = answer.optInt("StatusCode");
                    if (status == HttpURLConnection.HTTP_OK) {
                        session.setAccessToken(answer.getString("AccessToken"));
                        session.setRefreshToken(answer.getString("RefreshToken"));
                        loadMemos();
                    } else if (status == HttpURLConnection.HTTP_BAD_REQUEST) {
                        NetworkUtils.redirectToLogin(getActivity());
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            DialogUtils.showMessage(getActivity(), getString(R.string.server_error), "OK");
        }
    }
}
