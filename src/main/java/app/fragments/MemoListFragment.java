/*
 * Shows a paged list of memos fetched over HTTP, keeps a for-action count on the second tab of the
 * tabbed memo screen, and handles an expired session. onResume resets the paging state and calls
 * loadMemos, which starts a MemoFetchTask. Its onPostExecute appends the parsed memos to the memos
 * list and refreshes the adapter. Later pages come through onLoadMore, which passes the current
 * list size as the next offset. A server status of 401 leads to refreshAccessToken. Its
 * TokenRefreshTask either saves new tokens and reloads, or on a 400 blanks the stored id and opens
 * the login screen.
 */
package app.fragments;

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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import network.NetworkUtils;
import app.listener.PaginationListener;
import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PrefsStore;
import app.ui.MemoAdapter;
import app.ui.StringHelper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.LoginActivity;
import com.norvarix.tcs.activity.MemoNewActivity;
import com.norvarix.tcs.activity.MemoTabbedActivity;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the PaginationListener whose onLoadMore requests the next page.
 */
public class MemoListFragment extends Fragment implements PaginationListener {
    public String userId;
    /**
     * One map per memo with the keys ID, Title, Description, Status, StatusColor and CreatedDate;
     * cleared on resume and before a first page, appended to by each successful fetch.
     */
    public ArrayList<HashMap<String, String>> memos = new ArrayList<>();
    public String accessToken;
    public PrefsStore session;

    /**
     * Offset sent as startIndex: 0 for the first page, otherwise the number of memos already held,
     * for example 10 after one page of ten.
     */
    public int startIndex = 0;
    /**
     * Pages parsed with status 200 since the last resume; while it is 0, loadMemos clears the list
     * and restarts from offset 0.
     */
    public int pageCount = 0;
    /**
     * Turns false once a page comes back empty, which stops onLoadMore from fetching until
     * onResume sets it back to true.
     */
    public Boolean hasMore = true;

    public ProgressBar progressBar;
    public FloatingActionButton addButton;

    public RecyclerView recyclerView;
    public MemoAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * The latest memo request, kept so onResume can cancel it before starting over.
     */
    public AsyncTask<String, Object, String> fetchTask;

    public static void refreshAccessToken(MemoListFragment memoListFragment, String accessToken, String refreshToken) {
        // Offline the call does nothing, so the list stays as it is and no dialog is shown.
        if (NetworkUtils.isOnline(memoListFragment.getActivity())) {
            memoListFragment.progressBar.setVisibility(View.VISIBLE);
            // Both tokens are URI-encoded so characters such as + or & survive the query;
            // TokenRefreshTask.onPostExecute hides the progress bar shown here.
            memoListFragment.new TokenRefreshTask().execute(AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(accessToken) + "&refreshToken=" + Uri.encode(refreshToken));
        }
    }

    @Override
    public final void onLoadMore(int i) {
        // The offset is updated on every call, even when no request follows.
        this.startIndex = this.memos.size();
        // A page is requested only once at least ten memos are held and the last page was not
        // empty; with 7 memos held, nothing is fetched.
        if (this.memos.size() >= 10 && this.hasMore) {
            PrefsStore prefsStore = this.session;
            String str = AppGlobals.pickedLanguageId;
            // loadMemos sends the user id from getId() and the stored access token as
            // loggedInUserID and accessToken.
            this.userId = prefsStore.getId();
            this.accessToken = session.getAccessToken();
            loadMemos(this.userId, this.accessToken);
        }
    }


    /**
     * Fetches one page of memos off the main thread and merges it into the list in onPostExecute.
     * The body is passed through responseBody, not through the return value, which is always null.
     */
    public final class MemoFetchTask extends AsyncTask<String, Object, String> {
        public String responseBody;

        @Override
        public final String doInBackground(String... url) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url[0]).openConnection();
                // Only an HTTP 200 body is read; any other code, or an I/O error, leaves
                // responseBody null, which onPostExecute reports as a server error.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = connection.getInputStream();
                    MemoListFragment memoListFragment = MemoListFragment.this;
                    this.responseBody = MemoListFragment.readStream(memoListFragment, inputStream);
                    return null;
                }
                connection.disconnect();
                return null;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e2) {
                e2.printStackTrace();
                return null;
            }
        }

        @Override
        public final void onPostExecute(String str) {
            super.onPostExecute(str);
            // Skips all UI work if the fragment was detached while the request ran, since
            // getString throws when the fragment is not attached.
            if (!MemoListFragment.this.isAdded()) {
                return;
            }
            MemoListFragment.this.progressBar.setVisibility(View.GONE);
            // The global memo option lists are emptied before every result, whatever its outcome.
            AppGlobals.memoRecipientOptions.clear();
            AppGlobals.memoTypeOptions.clear();
            AppGlobals.memoStatusOptions.clear();
            if (this.responseBody != null) {
                try {
                    JSONObject response = new JSONObject(this.responseBody);
                    String statusMessage = response.optString("StatusMessage");
                    // The outcome comes from the StatusCode field of the JSON body, not from the
                    // HTTP code, which had to be 200 to get here.
                    int statusCode = response.optInt("StatusCode");
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        // Counted before the array is parsed, so a page that fails later in
                        // parsing still leaves pageCount above zero.
                        MemoListFragment.this.pageCount++;
                        JSONArray memosArray = response.getJSONArray("Memos");
                        if (memosArray.length() == 0) {
                            MemoListFragment.this.hasMore = false;
                        }
                        // A count of "0" shows the bare label; any other value is appended in
                        // brackets, so 3 gives the label followed by " (3) ".
                        String forActionCount = response.getString("ForActionCount");
                        if (forActionCount.equals("0")) {
                            MemoTabbedActivity.tabLayout.getTabAt(1).setText(MemoListFragment.this.getString(R.string.for_action));
                        } else {
                            MemoTabbedActivity.tabLayout.getTabAt(1).setText(MemoListFragment.this.getString(R.string.for_action) + " (" + forActionCount + ") ");
                        }
                        // Each memo needs all six string fields; a missing one throws
                        // JSONException and leads to the server error dialog, with the memos
                        // before it already added.
                        for (int i = 0; i < memosArray.length(); i++) {
                            JSONObject memo = memosArray.getJSONObject(i);
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("ID", memo.getString("ID"));
                            hashMap.put("Title", memo.getString("Title"));
                            hashMap.put("Description", memo.getString("Description"));
                            hashMap.put("Status", memo.getString("Status"));
                            hashMap.put("StatusColor", memo.getString("StatusColor"));
                            hashMap.put("CreatedDate", memo.getString("CreatedDate"));
                            MemoListFragment.this.memos.add(hashMap);
                        }
                        MemoListFragment.this.adapter.notifyDataSetChanged();
                    } else if (statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                        DialogUtils.showMessage(MemoListFragment.this.getActivity(), statusMessage, "OK");
                    } else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        PrefsStore prefsStore = MemoListFragment.this.session;
                        String str2 = AppGlobals.pickedLanguageId;
                        MemoListFragment memoListFragment = MemoListFragment.this;
                        // An expired token is refreshed with the access token this fragment last
                        // sent and the stored refresh token; TokenRefreshTask then reloads the
                        // list.
                        MemoListFragment.refreshAccessToken(memoListFragment, memoListFragment.accessToken, prefsStore.getRefreshToken());
                    }
                    // Every parsed response returns here, including status codes with no branch;
                    // only a null body or a JSONException reaches the dialog below.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            DialogUtils.showMessage(MemoListFragment.this.getActivity(), MemoListFragment.this.getString(R.string.server_error), "OK");
        }
    }
    /**
     * userId is sent as loggedInUserID, with the access token. The query ends with startIndex, the
     * number of memos already held. Does nothing while offline.
     */
    public void loadMemos(String userId, String accessToken) {
        if (NetworkUtils.isOnline(getActivity())) {
            this.progressBar.setVisibility(View.VISIBLE);
            // The first page after a reset empties the list and forces offset 0, so a startIndex
            // left by onLoadMore is not reused.
            if (this.pageCount == 0) {
                this.memos.clear();
                this.adapter.notifyDataSetChanged();
                this.startIndex = 0;
            }
            MemoFetchTask memoFetchTask = new MemoFetchTask();
            StringBuilder sb = new StringBuilder();
            StringHelper.appendStringMultipleTimes(sb, AppGlobals.baseUrl, "GetForActionMemos?", "loggedInUserID=", userId);
            sb.append("&accessToken=").append(Uri.encode(accessToken)).append("&startIndex=");
            // With 20 memos held, for example, the query ends in &startIndex=20.
            sb.append(this.startIndex);
            // Kept so onResume can cancel this request.
            this.fetchTask = memoFetchTask;
            memoFetchTask.execute(sb.toString());
        }
    }

    /**
     * Reads the whole stream as text in the platform default charset. Line terminators are
     * dropped, so a two-line body comes back as one joined string. On an IOException the text read
     * so far is returned.
     */
    public static String readStream(MemoListFragment memoListFragment, InputStream inputStream) {
        // Throws NullPointerException if no fragment is given.
        Objects.requireNonNull(memoListFragment);
        StringBuffer stringBuffer = new StringBuffer();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                stringBuffer.append(readLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    // Closing the reader also closes the connection's input stream.
                    bufferedReader.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Exchanges the stored tokens for new ones and, on success, reloads the memo list; the body is
     * passed through responseBody as in MemoFetchTask.
     */
    public final class TokenRefreshTask extends AsyncTask<String, Object, String> {
        public String responseBody;

        @Override
        public final String doInBackground(String... url) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url[0]).openConnection();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    MemoListFragment memoListFragment = MemoListFragment.this;
                    this.responseBody = MemoListFragment.readStream(memoListFragment, connection.getInputStream());
                    return null;
                }
                connection.disconnect();
                return null;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e2) {
                e2.printStackTrace();
                return null;
            }
        }

        @Override
        public final void onPostExecute(String str) {
            super.onPostExecute(str);
            MemoListFragment.this.progressBar.setVisibility(View.GONE);
            if (this.responseBody != null) {
                try {
                    JSONObject response = new JSONObject(this.responseBody);
                    response.optString("StatusMessage");
                    int statusCode = response.optInt("StatusCode");
                    // Status 200 carries the new AccessToken and RefreshToken, which are both
                    // saved in the session before the reload.
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        String newAccessToken = response.getString("AccessToken");
                        String newRefreshToken = response.getString("RefreshToken");
                        PrefsStore prefsStore = MemoListFragment.this.session;
                        String str2 = AppGlobals.pickedLanguageId;
                        prefsStore.setAccessToken(newAccessToken);
                        MemoListFragment.this.session.setRefreshToken(newRefreshToken);
                        MemoListFragment memoListFragment = MemoListFragment.this;
                        // The reload is skipped when detached, but the new tokens are already
                        // saved and are read again on the next resume.
                        if (memoListFragment.isAdded()) {
                            memoListFragment.loadMemos(memoListFragment.userId, newAccessToken);
                        }
                        return;
                    } else if (statusCode != HttpURLConnection.HTTP_BAD_REQUEST) {
                        return;
                    } else {
                        // A 400 means the refresh was refused: the stored user id is blanked and
                        // the login screen opens.
                        if (!MemoListFragment.this.isAdded()) {
                            return;
                        }
                        MemoListFragment.this.getActivity().getSharedPreferences("Language", 0);
                        String str2 = AppGlobals.pickedLanguageId;
                        SharedPreferences idPreferences = MemoListFragment.this.getActivity().getSharedPreferences("id", 0);
                        MemoListFragment.this.getActivity().getSharedPreferences("access_token", 0);
                        MemoListFragment.this.getActivity().getSharedPreferences("refresh_token", 0);
                        MemoListFragment.this.getActivity().getSharedPreferences("name", 0);
                        MemoListFragment.this.getActivity().getSharedPreferences("mobile", 0);
                        MemoListFragment.this.getActivity().getSharedPreferences("email", 0);
                        MemoListFragment.this.getActivity().getSharedPreferences("request_type", 0);
                        MemoListFragment.this.getActivity().getSharedPreferences("queue", 0);
                        MemoListFragment.this.getActivity().getSharedPreferences(AppGlobals.rememberPrefName, 0);
                        MemoListFragment.this.getActivity().getSharedPreferences(AppGlobals.passwordPrefName, 0);
                        MemoListFragment.this.getActivity().getSharedPreferences(AppGlobals.logNumPrefName, 0);
                        MemoListFragment.this.getActivity().getSharedPreferences("units", 0);
                        MemoListFragment.this.getActivity().getSharedPreferences("Delivery_Pref", 0);
                        MemoListFragment.this.getActivity().getSharedPreferences("Allow_Chat", 0);
                        MemoListFragment.this.getActivity().getSharedPreferences("MaxFileSize", 0);
                        MemoListFragment.this.getActivity().getSharedPreferences("RequestId", 0);
                        MemoListFragment.this.getActivity().getSharedPreferences("paytoken", 0);
                        MemoListFragment.this.getActivity().getSharedPreferences("payresource", 0);
                        MemoListFragment.this.getActivity().getSharedPreferences("Language_Pref", 0);
                        MemoListFragment.this.getActivity().getSharedPreferences("App_Language_Pref", 0);
                        MemoListFragment.this.getActivity().getSharedPreferences("App_Language_Pref_Code", 0);
                        MemoListFragment.this.getActivity().getSharedPreferences("App_Language_Pref_Id", 0);
                        MemoListFragment.this.getActivity().getSharedPreferences("User_type_Pref", 0);
                        MemoListFragment.this.getActivity().getSharedPreferences("name", 0);
                        MemoListFragment.this.getActivity().getSharedPreferences("User_type_Ar_Pref", 0);
                        MemoListFragment.this.getActivity().getSharedPreferences("Watchman_Pref", 0);
                        MemoListFragment.this.getActivity().getSharedPreferences("ProImagePref", 0);
                        SharedPreferences.Editor idEditor = idPreferences.edit();
                        // commit writes synchronously, so the blank id is stored before
                        // LoginActivity starts.
                        idEditor.putString("id", "");
                        idEditor.commit();
                        Intent intent = new Intent(MemoListFragment.this.getActivity(), LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK makes the login screen replace the whole back stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        MemoListFragment.this.startActivity(intent);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached only for a missing body or JSON that fails to parse; the dialog is shown
            // only while attached.
            if (MemoListFragment.this.isAdded()) {
                DialogUtils.showMessage(MemoListFragment.this.getActivity(), MemoListFragment.this.getString(R.string.server_error), "OK");
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the keyboard closed when the list opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        View view = inflater.inflate(R.layout.activity_memo, container, false);
        this.recyclerView = view.findViewById(R.id.rvView);
        this.progressBar = view.findViewById(R.id.progressBar19);
        this.addButton = view.findViewById(R.id.button49);
        // The add button starts hidden; a tap opens MemoNewActivity.
        this.addButton.setVisibility(View.GONE);
        this.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(MemoListFragment.this.getActivity(), MemoNewActivity.class);
                MemoListFragment.this.startActivity(intent);
            }
        });

        // The adapter is built over the memos list, which the fetch task fills before calling
        // notifyDataSetChanged.
        this.adapter = new MemoAdapter(getActivity(), memos, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        this.layoutManager = linearLayoutManager;
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        this.recyclerView.setAdapter(this.adapter);

        return view;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A cancelled AsyncTask does not run onPostExecute, so the progress bar that method would
        // have hidden is hidden here.
        if (this.fetchTask != null) {
            this.fetchTask.cancel(true);
            this.progressBar.setVisibility(View.GONE);
        }
        // Every resume discards the loaded pages and restarts from offset 0 with hasMore true, so
        // returning to this screen reloads from the top.
        this.memos.clear();
        this.adapter.notifyDataSetChanged();
        this.startIndex = 0;
        this.hasMore = true;
        this.pageCount = 0;
        // The session is recreated on each resume, and the user id and access token are read from
        // it before the first page is requested.
        this.session = new PrefsStore(getActivity());
        PrefsStore prefsStore = this.session;
        String str = AppGlobals.pickedLanguageId;
        this.userId = prefsStore.getId();
        this.accessToken = this.session.getAccessToken();
        loadMemos(this.userId, this.accessToken);
    }
}
