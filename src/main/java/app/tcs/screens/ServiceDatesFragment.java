/*
 * Full-screen dialog that lets the user pick a service date and then a time slot, both fetched
 * from the backend. onCreateView reads projectID, unitNumber and serviceID from the arguments,
 * shows a non-cancellable loading dialog and calls loadDates, whose AvailableDatesTask fills dates
 * and refreshes DateAdapter. A picked date goes through onDateSelected to loadTimes, whose
 * AvailableTimesTask fills times and opens a second dialog through showTimeDialog. A picked time
 * goes to the listener given at construction, and both dialogs close. The tasks share readStream
 * and the session tokens, and a 401 on the dates request starts TokenRefreshTask.
 */
package app.tcs.screens;

import android.view.WindowManager;
import app.checkout.ActionClickListener;

import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.LocaleUtils;
import app.session.PrefsStore;
import app.session.WaitingDialog;

import app.ui.DateAdapter;
import app.ui.TimeSlotAdapter;
import app.ui.TimeSlot;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.fragment.app.DialogFragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import network.NetworkUtils;

import com.mrtyvz.archedimageprogress.ArchedImageProgressBar;
import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.LoginActivity;

import app.listener.DateListener;
import listeners.TimeListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces and is handed to DateAdapter and TimeSlotAdapter, so picks
 * in either list can reach this fragment's callbacks.
 */
public final class ServiceDatesFragment extends DialogFragment implements TimeListener, DateListener {

    /**
     * Created in onCreateView and read by every task for tokens, so no load or refresh may start
     * before the view is created.
     */
    public PrefsStore session;
    /**
     * Backing list held by datesAdapter; AvailableDatesTask clears and refills this same object,
     * so the adapter sees the new contents after notifyDataSetChanged.
     */
    public ArrayList<String> dates = new ArrayList<>();
    /**
     * Slots shown in the time dialog; AvailableTimesTask clears the list before each response and
     * showTimeDialog passes it to TimeSlotAdapter.
     */
    public ArrayList<TimeSlot> times = new ArrayList<>();
    /**
     * projectId, unitNumber and serviceId are replaced from the arguments and accessToken from
     * session in onCreateView; selectedDate is set by loadTimes and shown in the time dialog
     * title.
     */
    public String projectId = "", unitNumber = "", serviceId = "", accessToken = "", selectedDate = "";
    /**
     * Shown while times load and closed by AvailableTimesTask on every outcome.
     */
    public WaitingDialog progressDialog;
    /**
     * Shown while dates load; closed by AvailableDatesTask, or by loadDates right away when
     * offline.
     */
    public LoadingDialog loadingDialog;

    /**
     * Receives the chosen time; it stays null when the no-argument constructor is used, and then a
     * pick only closes the dialogs.
     */
    public TimeListener listener;
    public DateAdapter datesAdapter;
    public RecyclerView recyclerView;
    public TextView titleView;
    public ImageView closeIcon;
    /**
     * Set by showTimeDialog so that onTimeSelected can close the time dialog along with the
     * fragment.
     */
    public AlertDialog timeDialog;

    /**
     * The framework recreates fragments through a public no-argument constructor; an instance
     * rebuilt this way has no listener.
     */
    public ServiceDatesFragment() {
    }

    public ServiceDatesFragment(TimeListener timeListener) {
        listener = timeListener;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        session = new PrefsStore(getActivity());
        // The stored language is applied before the layout is inflated and before the title text
        // is set from resources.
        LocaleUtils.setLocale(getActivity(),session.getAppLanguageCode());
        // This changes the soft-input mode of the host activity's window, not only this dialog,
        // and nothing here restores it on dismiss.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        final View view = layoutInflater.inflate(R.layout.activity_service_dates, viewGroup, false);
        recyclerView = view.findViewById(R.id.rvView);
        titleView = view.findViewById(R.id.textView48);
        closeIcon = view.findViewById(R.id.imageView52);
        closeIcon.setVisibility(View.VISIBLE);

        titleView.setText(R.string.select_date);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Activity activity = getActivity();

        progressDialog = new WaitingDialog(activity);
        accessToken = session.getAccessToken();
        // getArguments() must be non-null here, or this line throws NullPointerException; a
        // missing key leaves the field null, and StringBuilder then appends it as the text "null"
        // in the request URL.
        projectId = getArguments().getString("projectID");
        unitNumber = getArguments().getString("unitNumber");
        serviceId = getArguments().getString("serviceID");

        // The dialog cannot be cancelled and is dismissed when AvailableDatesTask finishes, or
        // at once when offline.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        getActivity();
        // The adapter gets this fragment as its callback and the shared dates list, which is still
        // empty at this point.
        datesAdapter = new DateAdapter(dates,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(datesAdapter);

        // Called last, so the adapter and loadingDialog already exist when AvailableDatesTask
        // reaches onPostExecute.
        loadDates();
        return view;
    }

    /**
     * Load dates.
     */
    public final void loadDates() {
        // Offline, the loading dialog is closed and no request or message follows, so the date
        // list stays empty.
        Activity activity = getActivity();
        if (!NetworkUtils.isConnected(activity)) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            return;
        }
        // Only the access token is URL-encoded, so a token "a b" becomes "a%20b"; projectId,
        // unitNumber and serviceId are appended exactly as received.
        StringBuilder builder = new StringBuilder();
        builder.append(AppGlobals.baseUrl).append("GetServiceAvailableDates?").append("accessToken=");
        new AvailableDatesTask().execute(builder.append(Uri.encode(accessToken)).append("&projectID=").append(projectId).append("&unitNumber=").append(unitNumber).append("&serviceID=").append(serviceId).toString());
    }

    /**
     * Load times.
     */
    public final void loadTimes(String str) {
        // An empty date returns before selectedDate changes; a null date throws
        // NullPointerException here.
        if (str.equals("")) {
            return;
        }
        // Stored before the connectivity check, so selectedDate changes even when offline and no
        // request is sent.
        selectedDate = str;
        Activity activity = getActivity();
        // Offline, the pick does nothing and shows no message or dialog.
        if (!NetworkUtils.isConnected(activity)) {
            return;
        }
        WaitingDialog waitingDialog = progressDialog;
        if (waitingDialog != null) {
            waitingDialog.show();
        }
        StringBuilder builder = new StringBuilder();
        builder.append(AppGlobals.baseUrl).append("GetServiceAvailableTime?").append("accessToken=");
        // The date is appended without encoding, so it must already be safe to place in a query
        // string.
        new AvailableTimesTask().execute(builder.append(Uri.encode(accessToken)).append("&serviceID=").append(serviceId).append("&dateAppoinment=").append(str).toString());
    }

    /**
     * Calls the refresh endpoint built by refreshAccessToken and, on StatusCode 200, writes the
     * new access and refresh tokens into session.
     */
    public final class TokenRefreshTask extends AsyncTask<String, String, String> {
        /**
         * Written on the background thread and read in onPostExecute; it stays null when the HTTP
         * status is not 200 or the request throws, which leads to the server error message.
         */
        public String tokenJson;

        @Override
        public String doInBackground(String... strArr) {
            HttpURLConnection httpURLConnection = null;
            try {
                httpURLConnection = (HttpURLConnection) new URL(strArr[0]).openConnection();
                // A non-200 HTTP status is not an exception; it just leaves tokenJson null.
                if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    tokenJson = readStream(ServiceDatesFragment.this, httpURLConnection.getInputStream());
                }
                // The body reaches onPostExecute through tokenJson, not through the return value,
                // which is null on every path.
                return null;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String str) {
            Activity activity;
            super.onPostExecute(str);
            if (tokenJson != null) {
                try {
                    JSONObject jSONObject = new JSONObject(tokenJson);
                    jSONObject.optString("StatusMessage");
                    int optInt = jSONObject.optInt("StatusCode");
                    // Only session receives the new tokens; the fragment's accessToken field keeps
                    // the value read in onCreateView.
                    if (optInt == 200) {
                        // A missing AccessToken or RefreshToken throws JSONException, which ends
                        // in the server error message.
                        String string = jSONObject.getString("AccessToken");
                        String string2 = jSONObject.getString("RefreshToken");
                        session.setAccessToken(string);
                        session.setRefreshToken(string2);
                        return;
                    } else if (optInt == 400) {
                        Activity activity2 = getActivity();
                        Activity activity3 = activity2;
                        activity3.getSharedPreferences("Language", 0);
                        SharedPreferences idPreferences = activity3.getSharedPreferences("id", 0);
                        activity3.getSharedPreferences("access_token", 0);
                        activity3.getSharedPreferences("refresh_token", 0);
                        activity3.getSharedPreferences("name", 0);
                        activity3.getSharedPreferences("mobile", 0);
                        activity3.getSharedPreferences("email", 0);
                        activity3.getSharedPreferences("request_type", 0);
                        activity3.getSharedPreferences("queue", 0);
                        activity3.getSharedPreferences(AppGlobals.rememberPrefName, 0);
                        activity3.getSharedPreferences(AppGlobals.passwordPrefName, 0);
                        activity3.getSharedPreferences(AppGlobals.logNumPrefName, 0);
                        activity3.getSharedPreferences("units", 0);
                        activity3.getSharedPreferences("Delivery_Pref", 0);
                        activity3.getSharedPreferences("Allow_Chat", 0);
                        activity3.getSharedPreferences("MaxFileSize", 0);
                        activity3.getSharedPreferences("RequestId", 0);
                        activity3.getSharedPreferences("paytoken", 0);
                        activity3.getSharedPreferences("payresource", 0);
                        activity3.getSharedPreferences("Language_Pref", 0);
                        activity3.getSharedPreferences("App_Language_Pref", 0);
                        activity3.getSharedPreferences("App_Language_Pref_Code", 0);
                        activity3.getSharedPreferences("App_Language_Pref_Id", 0);
                        activity3.getSharedPreferences("User_type_Pref", 0);
                        activity3.getSharedPreferences("name", 0);
                        activity3.getSharedPreferences("User_type_Ar_Pref", 0);
                        activity3.getSharedPreferences("Watchman_Pref", 0);
                        activity3.getSharedPreferences("ProImagePref", 0);
                        // Of the preference files opened above, only "id" is written; commit
                        // stores the empty value synchronously before login starts.
                        SharedPreferences.Editor editor = idPreferences.edit();
                        editor.putString("id", "");
                        editor.commit();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity already in the
                        // task, so Back cannot return to this screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        return;
                    } else {
                        // Any other StatusCode ends silently, with no message.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached when no body was read or the JSON could not be parsed; both cases show the
            // generic server error.
            activity = getActivity();
            DialogUtils.showMessage(activity, getString(R.string.server_error).toString(), "OK");
        }
    }

    /**
     * Fetches the dates URL built by loadDates and turns the response into rows of the date list.
     */
    public final class AvailableDatesTask extends AsyncTask<String, String, String> {

        /**
         * Set only when the HTTP status is 200; a null value means the request failed and leads to
         * the server error message.
         */
        public String datesJson;

        public AvailableDatesTask() {
        }

        @Override
        public String doInBackground(String... strArr) {
            HttpURLConnection httpURLConnection = null;
            try {
                httpURLConnection = (HttpURLConnection) new URL(strArr[0]).openConnection();
                if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    datesJson = readStream(ServiceDatesFragment.this, httpURLConnection.getInputStream());
                }
                return null;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            } finally {
                if (httpURLConnection != null) {
                    // Disconnect runs on success and on failure alike, after readStream has
                    // already consumed the body.
                    httpURLConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String str) {
            Activity activity;
            super.onPostExecute(str);
            // Closed first, so the loading dialog goes away whatever the response turns out to be.
            loadingDialog.dismiss();
            // Cleared before the status is checked, so previous dates never mix with new ones.
            dates.clear();
            if (datesJson != null) {
                try {
                    JSONObject jSONObject = new JSONObject(datesJson);
                    String optString = jSONObject.optString("StatusMessage");
                    int optInt = jSONObject.optInt("StatusCode");
                    if (optInt == 200) {


                        // Data must be an array of strings, one per date in server order; for
                        // example, a Data array of two strings gives two rows.
                        JSONArray jSONArray = jSONObject.getJSONArray("Data");

                        for (int i = 0; i < jSONArray.length(); i++) {
                            String string = jSONArray.getString(i);
                            dates.add(string);
                        }
                        datesAdapter.notifyDataSetChanged();
                        return;
                    } else if (optInt == 400) {
                        activity = getActivity();
                        DialogUtils.showMessage(activity, optString, "OK");
                        return;
                    } else if (optInt == 401) {
                        refreshAccessToken(ServiceDatesFragment.this, accessToken, session.getRefreshToken());
                        return;
                    } else {
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Also reached when Data is missing or not an array, because getJSONArray throws
            // JSONException.
            activity = getActivity();
            DialogUtils.showMessage(activity, getString(R.string.server_error), "OK");
        }
    }

    /**
     * DateListener callback; loadTimes ignores an empty date and does nothing while offline.
     */
    @Override
    public void onDateSelected(String date) throws JSONException {
        loadTimes(date);
    }

    /**
     * Forwards the time first, then closes the time dialog and this fragment, so the caller has
     * the value before dismissal.
     */
    @Override
    public void onTimeSelected(String time) {
        if (listener != null) {
            listener.onTimeSelected(time);
        }
        if (timeDialog != null) {
            timeDialog.dismiss();
        }
        dismiss();
    }

    /**
     * Refresh access token.
     */
    public static void refreshAccessToken(ServiceDatesFragment serviceDatesFragment, String str, String str2) {
        // Offline, no refresh is attempted and nothing is shown; both tokens are URL-encoded
        // before they go into the query.
        if (NetworkUtils.isConnected(serviceDatesFragment.getActivity())) {
            // The qualified new binds the inner task to the given fragment, so its onPostExecute
            // updates that fragment's session.
            serviceDatesFragment.new TokenRefreshTask().execute(AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(str) + "&refreshToken=" + Uri.encode(str2));
        }
    }

    /**
     * Fetches the slots for selectedDate and, on success, opens the time dialog listing them.
     */
    public final class AvailableTimesTask extends AsyncTask<String, String, String> {

        public String timesJson;

        public AvailableTimesTask() {
        }

        @Override
        public String doInBackground(String... strArr) {
            HttpURLConnection httpURLConnection = null;
            try {
                httpURLConnection = (HttpURLConnection) new URL(strArr[0]).openConnection();
                if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // Set only for HTTP 200; otherwise timesJson stays null and the server error
                    // message follows.
                    timesJson = readStream(ServiceDatesFragment.this, httpURLConnection.getInputStream());
                }
                return null;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String str) {
            Activity activity;
            super.onPostExecute(str);
            // Cleared before the response is read, so each dialog lists only the slots from the
            // latest request.
            times.clear();
            // Closes the waiting dialog opened in loadTimes, whatever the outcome.
            WaitingDialog waitingDialog = progressDialog;
            if (waitingDialog != null) {
                waitingDialog.dismiss();
            }
            if (timesJson != null) {
                try {
                    JSONObject jSONObject = new JSONObject(timesJson);
                    String optString = jSONObject.optString("StatusMessage");
                    int optInt = jSONObject.optInt("StatusCode");
                    if (optInt == 200) {


                        // Each Data element must be an object with an int ID and a string Name; a
                        // missing field throws JSONException and ends in the server error message,
                        // with the slots parsed so far left in times.
                        JSONArray jSONArray = jSONObject.getJSONArray("Data");

                        for (int i = 0; i < jSONArray.length(); i++) {
                            JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                            int intValue = jSONObject2.getInt("ID");
                            String string = jSONObject2.getString("Name");
                            times.add(new TimeSlot(intValue, string));
                        }
                        // The time dialog opens only on success and always builds a new
                        // AlertDialog from the refilled times.
                        showTimeDialog(ServiceDatesFragment.this);
                        return;
                    } else if (optInt == 400) {
                        activity = getActivity();
                        DialogUtils.showMessage(activity, optString, "OK");
                        return;
                    } else if (optInt == 401) {
                        String refreshToken = session.getRefreshToken();
                        return;
                    } else {
                        // Statuses other than 200, 400 and 401 return without showing anything.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            activity = getActivity();
            DialogUtils.showMessage(activity, getString(R.string.server_error), "OK");
        }
    }

    /**
     * setStyle has to run before the dialog is created, which is why the full-screen style is
     * applied here and not in onCreateView.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    /**
     * Builds an AlertDialog listing the fragment's times through TimeSlotAdapter, with this
     * fragment as the adapter's callback, and keeps it in timeDialog so that onTimeSelected can
     * close it.
     */
    public static void showTimeDialog(final ServiceDatesFragment serviceDatesFragment) {
        View dialogView = null;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(serviceDatesFragment.getActivity());

        LayoutInflater layoutInflater = serviceDatesFragment.getLayoutInflater();
        dialogView = layoutInflater.inflate(R.layout.dialog_select_time, null);
        dialogBuilder.setView(dialogView);
        TextView title = dialogView.findViewById(R.id.titleTxt);
        Button closeButton = dialogView.findViewById(R.id.btnClose);
        RecyclerView timesRecyclerView = dialogView.findViewById(R.id.recyclerViewTimes);
        timesRecyclerView.setLayoutManager(new LinearLayoutManager(serviceDatesFragment.getActivity()));
        serviceDatesFragment.getContext();
        timesRecyclerView.setAdapter(new TimeSlotAdapter(serviceDatesFragment.times, serviceDatesFragment, serviceDatesFragment.selectedDate));

        closeButton.setOnClickListener(new ActionClickListener(serviceDatesFragment, 5));

        // No separator is added, so any space between the label and the date has to be part of the
        // select_time string.
        title.setText(serviceDatesFragment.getString(R.string.select_time) + serviceDatesFragment.selectedDate);
        serviceDatesFragment.timeDialog = dialogBuilder.create();
        // Not cancellable, so Back and taps outside do not close it; it is closed by code, as
        // onTimeSelected does.
        serviceDatesFragment.timeDialog.setCancelable(false);
        serviceDatesFragment.timeDialog.show();
    }

    /**
     * Reads the whole body as text in the default charset and joins lines without separators, so a
     * body of "{", newline, "}" becomes "{}"; an IOException while reading returns the text read
     * so far.
     */
    public static String readStream(ServiceDatesFragment fragment, final InputStream inputStream) {
        BufferedReader bufferedReader = null;
        final StringBuffer sb = new StringBuffer();
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            while (true) {
                final String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine);
            }
        } catch (IOException ex3) {
            ex3.printStackTrace();
        } finally {
            // Closing the BufferedReader also closes the wrapped InputStreamReader and the
            // connection's input stream.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ex5) {
                    ex5.printStackTrace();
                }
            }
        }
        return sb.toString();
    }


    /**
     * Title-less wait dialog that shows an ArchedImageProgressBar drawn around the avatar image.
     */
    public final class LoadingDialog extends Dialog {

        public LoadingDialog(Context context) {
            super(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature must come before setContentView, or the platform throws when
            // the feature is requested.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_please_waiting);
            Object instance;
            ArchedImageProgressBar imageView = findViewById(R.id.progressBar9);
            imageView.setImage(BitmapFactory.decodeResource(getResources(), R.drawable.avatar));
            imageView.setCircleSize(24.0f);
            imageView.setArchSize(26.75f);
            imageView.setCircleColor(Color.parseColor("#FFFFFFFF"));
            // getActivity() is the enclosing fragment's method, since LoadingDialog is an inner
            // class; the fragment must still be attached when the dialog is first shown.
            imageView.setArchColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            imageView.setArchLength(210);
            imageView.setArchStroke(8.85f);
            imageView.setArchSpeed(6);
        }
    }

}
