/*
 * Fetches the selectable services for one project and request type and lists them in a
 * RecyclerView. onCreate resolves the callback and theme, then onCreateView reads the arguments,
 * builds the adapter over the services list and calls loadServices, which starts ServicesTask. The
 * task's onPostExecute refills that same list in place and notifies the adapter. A parsed answer
 * with status 400 shows the server message, 401 goes to NewRequestDialog, and any other status
 * ends quietly. A failed request or unparsable body shows the generic server error.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.listener.ServiceListener;
import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.HttpHelper;
import app.session.PrefsStore;
import app.ui.ServiceAdapter;
import callbacks.ServicePickerCallback;
import network.NetworkUtils;

/**
 * Full-screen list of the services that can be requested for a project (arguments "requestType"
 * and "projectID"), opened from NewRequestDialog. It loads GetServices (accessToken, projectID,
 * requestType, language) whose Services[] rows carry the fields ServiceAdapter shows (Name,
 * Description, Footer, Color, IconURL) and the ones ServiceClickListener hands to
 * selectionListener. A 401 runs NewRequestDialog's token refresh.
 */
public final class ServiceSelectDialog extends DialogFragment implements ServiceListener {
    public ServicePickerCallback selectionListener;
    public ArrayList<HashMap<String, String>> services = new ArrayList<>();
    public ServiceAdapter adapter;
    public ProgressBar progressBar;
    public PrefsStore session;
    public String requestType = "";
    public String projectId = "";

    public ServiceSelectDialog() {
    }

    public ServiceSelectDialog(ServicePickerCallback selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (selectionListener == null) {
            // A fragment re-created through the no-argument constructor has no listener, so it is
            // looked up as the fragment tagged "FullScreenNewRequest". findFragmentByTag gives
            // null when no such fragment exists.
            selectionListener = (ServicePickerCallback) getParentFragmentManager().findFragmentByTag("FullScreenNewRequest");
        }
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_select_service, container, false);
        TextView titleText = view.findViewById(R.id.textView48);
        ImageView closeIcon = view.findViewById(R.id.imageView52);
        RecyclerView serviceList = view.findViewById(R.id.rvView);
        progressBar = view.findViewById(R.id.progressBar8);
        titleText.setText(R.string.select_service);
        closeIcon.setVisibility(View.VISIBLE);
        closeIcon.setOnClickListener(v -> dismiss());
        // Without arguments both values stay empty and are still sent to the server as empty
        // parameters.
        if (getArguments() != null) {
            requestType = String.valueOf(getArguments().getString("requestType", ""));
            projectId = String.valueOf(getArguments().getString("projectID", ""));
        }
        session = new PrefsStore(requireActivity());
        adapter = new ServiceAdapter(getActivity(), this, services);
        serviceList.setLayoutManager(new LinearLayoutManager(getActivity()));
        serviceList.setItemAnimator(new DefaultItemAnimator());
        serviceList.setAdapter(adapter);
        // This call must come after progressBar and session are assigned above, because
        // loadServices uses both.
        loadServices();
        return view;
    }

    public void loadServices() {
        // Offline, nothing is shown: no progress bar, no message, and the list keeps its current
        // rows, which are none on first open.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // Access token, project ID and request type are URL-encoded. The language id is appended
        // as it is.
        new ServicesTask().execute(AppGlobals.baseUrl + "GetServices?accessToken=" + encode(session.getAccessToken())
                + "&projectID=" + encode(projectId) + "&requestType=" + encode(requestType)
                + "&language=" + session.getAppLanguageId());
    }

    public static String encode(String value) {
        // For example, "a b&c" becomes "a+b%26c". If the charset is refused, the
        // UnsupportedEncodingException is caught as an IOException and the raw value is returned.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            return value;
        }
    }

    /** A service row: every field as text (arrays and objects as JSON text). */
    public static HashMap<String, String> toRow(JSONObject service) {
        // The defaults are put in first, so a service without these keys still gets a value, and
        // any key present in the JSON overwrites its default. For example, {"ID":7,"Color":null}
        // gives ID "7", Color "" (not "#FFFFFF") and Service_id "7".
        HashMap<String, String> row = new HashMap<>();
        row.put("Description", "");
        row.put("Footer", "");
        row.put("Color", "#FFFFFF");
        row.put("RequiredDocuments", "[]");
        row.put("Reasons", "[]");
        Iterator<String> keys = service.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = service.opt(key);
            row.put(key, value == null || value == JSONObject.NULL ? "" : String.valueOf(value));
        }
        // If the service has neither Service_id nor ID, Service_id maps to null.
        if (!row.containsKey("Service_id")) {
            row.put("Service_id", row.get("ID"));
        }
        return row;
    }

    @SuppressLint("StaticFieldLeak")
    public final class ServicesTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            try {
                // A failed fetch becomes null, which onPostExecute reports as a server error.
                return HttpHelper.fetchBody(urls[0]);
            } catch (IOException e) {
                return null;
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        protected void onPostExecute(String body) {
            // A response that arrives after the dialog is gone is dropped. Touching the views or
            // calling getString on a detached fragment would fail.
            if (!isAdded()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            if (body != null) {
                try {
                    JSONObject answer = new JSONObject(body);
                    // optInt gives 0 when StatusCode is missing, so such an answer matches no
                    // branch and ends without a message.
                    int status = answer.optInt("StatusCode");
                    if (status == 200) {
                        // Services is read before the list is cleared, so if the array is missing
                        // the old rows stay and the JSONException leads to the server-error
                        // message.
                        JSONArray rows = answer.getJSONArray("Services");
                        services.clear();
                        for (int i = 0; i < rows.length(); i++) {
                            services.add(toRow(rows.getJSONObject(i)));
                        }
                        adapter.notifyDataSetChanged();
                    } else if (status == 400) {
                        DialogUtils.showMessage(getActivity(), answer.optString("StatusMessage"), "OK");
                    } else if (status == 401) {
                        // The opener's refresh task stores the new tokens; the list loads on the next open.
                        NewRequestDialog.retryRefreshToken((NewRequestDialog) selectionListener, session.getAccessToken(), session.getRefreshToken());
                    }
                    // Every parsed answer returns here, so the server-error message below is
                    // reached only for a null body or a JSONException.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            DialogUtils.showMessage(getActivity(), getString(R.string.server_error), "OK");
        }
    }
}
