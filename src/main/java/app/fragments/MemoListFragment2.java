package app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.norvarix.tcs.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import app.dialog.FilterDialog;
import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.HttpHelper;
import app.state.ListEntry;
import app.ui.StringHelper;
import network.NetworkUtils;

/**
 * The "My memos" tab of MemoTabbedActivity, the twin of MemoListFragment ("For action"), whose
 * screen, paging and token refresh it shares. It pages through GetMyMemos (loggedInUserID,
 * accessToken, startIndex and the memo filter's picks; Memos[] rows with ID, Title, Description,
 * Status, StatusColor, CreatedDate) and shows the new-memo and filter buttons. The answer also
 * carries the lists that composing and filtering memos read, kept as JSON text: Employees[{ID, Name}]
 * (the recipients) in AppGlobals.memoRecipientsJson, Types[{ID, Name}] (memo types) in memoTypesJson and
 * Statuses[{ID, Name}] in memoStatusesJson. FilterDialog's "filter" broadcast loads the list again.
 */
public class MemoListFragment2 extends MemoListFragment {

    public final BroadcastReceiver filterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pageCount = 0;
            hasMore = true;
            loadMemos(session.getId(), session.getAccessToken());
        }
    };

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        addButton.setVisibility(View.VISIBLE);
        View filterButton = view.findViewById(R.id.memoFilter);
        filterButton.setVisibility(View.VISIBLE);
        filterButton.setOnClickListener(v -> new FilterDialog().show(getParentFragmentManager(), "FullScreenDialogFilter"));
        if (Build.VERSION.SDK_INT >= 33) {
            requireActivity().registerReceiver(filterReceiver, new IntentFilter("filter"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireActivity().registerReceiver(filterReceiver, new IntentFilter("filter"));
        }
    }

    @Override
    public void onDestroyView() {
        requireActivity().unregisterReceiver(filterReceiver);
        super.onDestroyView();
    }

    /** The picked entries' IDs as "[3,7]", or "" when none is picked. */
    static String ids(ArrayList<?>... picks) {
        StringBuilder sb = new StringBuilder();
        for (ArrayList<?> list : picks) {
            for (Object entry : list) {
                sb.append(sb.length() == 0 ? "[" : ",").append(((ListEntry) entry).label);
            }
        }
        return sb.length() == 0 ? "" : sb.append(']').toString();
    }

    @Override
    public void loadMemos(String loggedInUserID, String accessToken) {
        if (!NetworkUtils.isOnline(getActivity())) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        if (pageCount == 0) {
            memos.clear();
            adapter.notifyDataSetChanged();
            startIndex = 0;
        }
        // The filter's pickers: employees (status and unit rows), types (project row), statuses (type row).
        StringBuilder sb = new StringBuilder();
        StringHelper.appendStringMultipleTimes(sb, AppGlobals.baseUrl, "GetMyMemos?", "loggedInUserID=", loggedInUserID);
        sb.append("&accessToken=").append(Uri.encode(accessToken)).append("&startIndex=").append(startIndex)
                .append("&employeesIDs=").append(ids(AppGlobals.selectedMemoRecipients, AppGlobals.selectedMemoRecipients2))
                .append("&typesIDs=").append(ids(AppGlobals.selectedMemoTypes))
                .append("&statusesIDs=").append(ids(AppGlobals.selectedMemoStatuses))
                .append("&fromDate=").append(AppGlobals.memoFromDate)
                .append("&toDate=").append(AppGlobals.memoToDate);
        fetchTask = new MyMemosTask();
        fetchTask.execute(sb.toString());
    }

    public final class MyMemosTask extends AsyncTask<String, Object, String> {
        @Override
        public final String doInBackground(String... url) {
            try {
                return HttpHelper.fetchBody(url[0]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public final void onPostExecute(String body) {
            if (!isAdded()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            // As in the "for action" tab, the filter's lists are parsed again from this answer.
            AppGlobals.memoRecipientOptions.clear();
            AppGlobals.memoTypeOptions.clear();
            AppGlobals.memoStatusOptions.clear();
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
                            for (String key : new String[]{"ID", "Title", "Description", "Status", "StatusColor", "CreatedDate"}) {
                                memo.put(key, row.getString(key));
                            }
                            memos.add(memo);
                        }
                        AppGlobals.memoRecipientsJson = answer.getJSONArray("Employees").toString();
                        AppGlobals.memoTypesJson = answer.getJSONArray("Types").toString();
                        AppGlobals.memoStatusesJson = answer.getJSONArray("Statuses").toString();
                        adapter.notifyDataSetChanged();
                    } else if (status == HttpURLConnection.HTTP_BAD_REQUEST) {
                        DialogUtils.showMessage(getActivity(), answer.optString("StatusMessage"), "OK");
                    } else if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        // The "for action" tab's refresh task stores the new tokens and calls loadMemos again.
                        refreshAccessToken(MemoListFragment2.this, session.getAccessToken(), session.getRefreshToken());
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
