/*
 * Fetches per-type request counts for the signed-in user and lists them as tappable rows.
 * loadRequestCounts starts a fetch whose answer goes to onCountsResponse. A 401 there asks for new
 * tokens through onRefreshResponse, which stores them and loads the counts again. The receiver
 * lives from onResume to onPause, so the "counts" broadcast only acts while the fragment is
 * resumed.
 */
package app.profile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.RequestActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.checkout.NavigationClickListener;
import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.HttpHelper;
import app.session.PrefsStore;
import network.NetworkUtils;

/**
 * Customer services tab of the home shell (the fragment twin of RequestFirstActivity): one row per
 * request type from GetRequestsCounts with its open count, each opening RequestActivity for that
 * type, and the new-request entry (NavigationClickListener kind 4 opens NewRequestDialog). The
 * counts reload on every resume and on the "counts" broadcast.
 */
public class CustomerCareFragment extends Fragment {
    public LinearLayout requestsList;
    public ProgressBar progressBar;
    public PrefsStore session;
    /**
     * Filled by onCountsResponse and drawn by showCounts.
     */
    public ArrayList<HashMap<String, String>> requestCounts = new ArrayList<>();

    public BroadcastReceiver countsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadRequestCounts();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_care, container, false);
        TextView title = view.findViewById(R.id.textView48);
        title.setText(R.string.customer_services);
        requestsList = view.findViewById(R.id.requestsList);
        progressBar = view.findViewById(R.id.progressBar13);
        view.findViewById(R.id.newRequest).setOnClickListener(new NavigationClickListener(this, 4));
        // Set before any load can run; both response handlers read the user id and tokens from it.
        session = new PrefsStore(getContext());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // From API 33 a receiver registered at runtime must state whether other apps may reach it;
        // NOT_EXPORTED accepts only broadcasts from within the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireActivity().registerReceiver(countsReceiver, new IntentFilter("counts"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireActivity().registerReceiver(countsReceiver, new IntentFilter("counts"));
        }
        loadRequestCounts();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        requireActivity().unregisterReceiver(countsReceiver);
    }

    /** GET GetRequestsCounts?loggedInUserID=&accessToken=; offline nothing is sent. */
    public void loadRequestCounts() {
        if (getActivity() == null || !NetworkUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        // fetch hides the spinner again on the UI thread when the answer arrives, whether it
        // succeeded or failed.
        progressBar.setVisibility(View.VISIBLE);
        // Uri.encode escapes reserved characters in the token so it stays one query value; the id
        // is appended as stored.
        String url = AppGlobals.baseUrl + "GetRequestsCounts?loggedInUserID=" + session.getId() + "&accessToken=" + Uri.encode(session.getAccessToken());
        fetch(url, this::onCountsResponse);
    }

    public void onCountsResponse(String response) {
        try {
            JSONObject jo = new JSONObject(response);
            // optInt gives 0 for a missing or non-numeric StatusCode, which falls to default and
            // changes nothing.
            switch (jo.optInt("StatusCode")) {
                case 200:
                    // The list is cleared only on success, so a 400 or 401 leaves the previous
                    // rows on screen.
                    requestCounts.clear();
                    JSONArray counts = jo.getJSONArray("RequestsCounts");
                    for (int i = 0; i < counts.length(); i++) {
                        JSONObject count = counts.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("ID", count.getString("ID"));
                        map.put("Name", count.getString("Name"));
                        // A missing or non-numeric Count becomes 0, so the stored text is always
                        // an integer such as "3". showCounts hides the badge for "0".
                        map.put("Count", String.valueOf(count.optInt("Count")));
                        requestCounts.add(map);
                    }
                    showCounts();
                    break;
                case 400:
                    DialogUtils.showMessage(getActivity(), jo.optString("StatusMessage"), "OK");
                    break;
                case 401:
                    // The spinner is shown again because fetch hid it just before calling this
                    // handler.
                    String refreshUrl = AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(session.getAccessToken()) + "&refreshToken=" + Uri.encode(session.getRefreshToken());
                    progressBar.setVisibility(View.VISIBLE);
                    fetch(refreshUrl, this::onRefreshResponse);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            // Also reached when a 200 answer lacks RequestsCounts, or a row lacks ID or Name. Rows
            // parsed so far stay in requestCounts but are not drawn.
            DialogUtils.showMessage(getActivity(), getString(R.string.server_error), "OK");
        }
    }

    /** 200 stores the new tokens and reloads; 400 ends the session and opens the login screen. */
    public void onRefreshResponse(String response) {
        try {
            JSONObject jo = new JSONObject(response);
            switch (jo.optInt("StatusCode")) {
                case 200:
                    // Both tokens are stored before reloading, so the retried GetRequestsCounts
                    // sends the new access token.
                    session.setAccessToken(jo.getString("AccessToken"));
                    session.setRefreshToken(jo.getString("RefreshToken"));
                    loadRequestCounts();
                    break;
                case 400:
                    NetworkUtils.redirectToLogin(getActivity());
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            DialogUtils.showMessage(getActivity(), getString(R.string.server_error), "OK");
        }
    }

    /** One row per request type: its name and its count badge (hidden for "0"). */
    public void showCounts() {
        // Old rows are removed first, so repeated loads do not stack duplicate rows.
        requestsList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (HashMap<String, String> item : requestCounts) {
            View row = inflater.inflate(R.layout.item_request_count, requestsList, false);
            ((TextView) row.findViewById(R.id.requestName)).setText(item.get("Name"));
            AppCompatButton countButton = row.findViewById(R.id.requestCount);
            if (item.get("Count").equals("0")) {
                countButton.setVisibility(View.GONE);
            } else {
                countButton.setVisibility(View.VISIBLE);
                countButton.setText(item.get("Count"));
            }
            // Captured per row, so each tap opens RequestActivity with that row's own type id.
            final String type = item.get("ID");
            row.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), RequestActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
            });
            requestsList.addView(row);
        }
    }

    public interface ResponseHandler {
        void handle(String response);
    }

    /**
     * Reads the answer on a worker thread and hands it to the handler on the UI thread; a failed
     * request shows the server error. Nothing is delivered once the fragment has left its activity.
     */
    public void fetch(final String url, final ResponseHandler handler) {
        // Each call gets its own thread and requests are neither queued nor cancelled, so two
        // quick loads can both deliver and redraw the list.
        new Thread(() -> {
            String body;
            try {
                body = HttpHelper.fetchBody(url);
            } catch (IOException e) {
                body = null;
            }
            final String response = body;
            // Checked on the worker thread and again on the UI thread, since the fragment can
            // detach in between, and getString needs it attached.
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> {
                if (getActivity() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                if (response == null) {
                    DialogUtils.showMessage(getActivity(), getString(R.string.server_error), "OK");
                } else {
                    handler.handle(response);
                }
            });
        }).start();
    }
}
