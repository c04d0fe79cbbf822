/*
 * Requests a new queue ticket once a building and one of its services are chosen. The choices live
 * in shared AppGlobals fields: onCreate clears them, the picker screens write them, and onResume
 * copies them into the labels. The take-ticket button checks the building, then the service, then
 * the network, shows a non-cancelable wait dialog and starts TakeTicketTask. The task stores the
 * reply in a field in the background; on the main thread a 200 reply saves the queue alert,
 * counter and ticket numbers to AppGlobals and replaces this screen with the queue screen, and a
 * 400 reply shows the server's message.
 */
package com.norvarix.tcs.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvarix.tcs.Buildings;
import com.norvarix.tcs.R;
import com.norvarix.tcs.TicketQueue;
import com.norvarix.tcs.TicketServices;

import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.HttpHelper;
import app.session.PrefsStore;
import app.session.WaitingDialog;

import network.NetworkUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes a new queue ticket (opened by TicketQueue with extra "userType" = "Exist" or "New"): the
 * user picks a building (Buildings, back through AppGlobals.selectedBuildingName / selectedBuildingId) and a
 * service of that building (TicketServices, back through AppGlobals.selectedQueueServiceName / selectedQueueServiceId),
 * then the ticket is requested with GetActiveQueueTickets plus buildingID, serviceID and userType.
 * On 200 the queue screen opens again with the active tickets.
 */
public class newTicket extends AppCompatActivity {

    public TextView buildingText, serviceText;
    public Button takeTicketButton;
    public WaitingDialog loadingDialog;
    public PrefsStore session;
    public String userType = "";
    /**
     * The device's ANDROID_ID, sent as deviceID with the ticket request.
     */
    public String deviceId = "";

    @SuppressLint("HardwareIds")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_ticket);
        getSupportActionBar().hide();

        userType = getIntent().getStringExtra("userType");
        deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        session = new PrefsStore(this);
        loadingDialog = new WaitingDialog(this);
        // Not cancelable, so the user cannot dismiss it while the request runs. It is closed in
        // onPostExecute or in onDestroy.
        loadingDialog.setCancelable(false);
        // A new ticket starts with no building and no service chosen.
        AppGlobals.selectedBuildingName = "";
        AppGlobals.selectedBuildingId = "";
        AppGlobals.selectedQueueServiceName = "";
        AppGlobals.selectedQueueServiceId = "";

        TextView title = findViewById(R.id.textView48);
        title.setText(R.string.queue_ticket);
        ImageView backButton = findViewById(R.id.imageView52);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> finish());

        buildingText = findViewById(R.id.building_name);
        serviceText = findViewById(R.id.service_name);
        takeTicketButton = findViewById(R.id.take_ticket);

        buildingText.setOnClickListener(v -> {
            // Another building invalidates the service chosen for the old one.
            AppGlobals.selectedQueueServiceName = "";
            AppGlobals.selectedQueueServiceId = "";
            startActivity(new Intent(newTicket.this, Buildings.class));
        });
        serviceText.setOnClickListener(v -> {
            // Services are chosen per building, so the service picker opens only after a building
            // is set.
            if (AppGlobals.selectedBuildingId.equals("")) {
                DialogUtils.showMessage(newTicket.this, getString(R.string.please_select_project), "OK");
            } else {
                startActivity(new Intent(newTicket.this, TicketServices.class));
            }
        });
        takeTicketButton.setOnClickListener(v -> {
            // Checks run in order: building first, then service. When offline, nothing happens and
            // no dialog shows.
            if (AppGlobals.selectedBuildingId.equals("")) {
                DialogUtils.showMessage(newTicket.this, getString(R.string.please_select_project), "OK");
            } else if (AppGlobals.selectedQueueServiceId.equals("")) {
                DialogUtils.showMessage(newTicket.this, getString(R.string.please_select_service), "OK");
            } else if (NetworkUtils.isNetworkAvailable(newTicket.this)) {
                loadingDialog.show();
                // The URL is built from the current selections, the stored language id and the
                // device ID; the values are appended without encoding.
                new TakeTicketTask().execute(AppGlobals.baseUrl + "GetActiveQueueTickets?accessToken=&language="
                        + session.getAppLanguageId() + "&deviceID=" + deviceId
                        + "&buildingID=" + AppGlobals.selectedBuildingId + "&serviceID=" + AppGlobals.selectedQueueServiceId
                        + "&userType=" + userType);
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();
        // onResume runs on return from each picker, so the labels show the new choice, or the
        // placeholder when it is empty.
        buildingText.setText(AppGlobals.selectedBuildingName.equals("") ? getString(R.string.select_project) : AppGlobals.selectedBuildingName);
        serviceText.setText(AppGlobals.selectedQueueServiceName.equals("") ? getString(R.string.select_service) : AppGlobals.selectedQueueServiceName);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Dismissed here too, so the dialog does not outlive the window if the screen closes while
        // it shows.
        loadingDialog.dismiss();
    }

    public final class TakeTicketTask extends AsyncTask<String, Void, String> {
        /** Body of the reply; null when none came. */
        public String responseBody;

        @Override
        public final String doInBackground(String... params) {
            try {
                responseBody = HttpHelper.fetchBody(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before anything else, so every outcome closes the wait dialog.
            loadingDialog.dismiss();
            if (responseBody == null) {
                DialogUtils.showMessage(newTicket.this, getString(R.string.server_error), "OK");
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(responseBody);
                // optInt gives 0 for a missing or non-numeric StatusCode. Codes other than 200 and
                // 400 fall through with no message, and the screen stays open.
                switch (jsonObject.optInt("StatusCode")) {
                    case 200:
                        // The reply is the queue with the new ticket: its alert is shown by the queue screen.
                        AppGlobals.queueAlertMessage = jsonObject.getString("AlertMessage");
                        // getString throws when a key is missing, so a 200 reply without any of
                        // the three fields shows the server error and does not open the queue.
                        AppGlobals.queueCounterNumber = jsonObject.getString("CurrentCounterNumber");
                        AppGlobals.queueTicketNumber = jsonObject.getString("CurrentTicketNumber");
                        startActivity(new Intent(newTicket.this, TicketQueue.class));
                        // Finished so going back from the queue screen does not return to this
                        // form.
                        finish();
                        break;
                    case 400:
                        DialogUtils.showMessage(newTicket.this, jsonObject.optString("StatusMessage"), "OK");
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                DialogUtils.showMessage(newTicket.this, getString(R.string.server_error), "OK");
            }
        }
    }
}
