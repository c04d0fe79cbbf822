/*
 * Shows the user's active queue tickets and lets them start a new ticket. onCreate sets up the
 * views, shows the loading dialog and calls loadActiveTickets, which sends a GET request through
 * FetchQueueTask. onPostExecute parses the JSON reply into the shared tickets list that the
 * adapter displays, and copies the alert fields into AppGlobals. onResume runs a RefreshRunnable,
 * which fetches again and may show ActiveTicketAlertDialog once, as guarded by alertShown.
 * UserTypeDialog starts the newTicket activity with a userType extra and closes this screen.
 */
package com.norvarix.tcs;

import app.ui.TicketAdapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PrefsStore;
import app.session.WaitingDialog;

import network.NetworkUtils;

import com.norvarix.tcs.activity.newTicket;

import decoration.SpacingItemDecoration;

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

public class TicketQueue extends AppCompatActivity
{
    public static final int DEFAULT_POSITION = 0;
    public Button newTicketButton;
    public WaitingDialog loadingDialog;
    public UserTypeDialog userTypeDialog;
    public RecyclerView ticketList;
    public TicketAdapter adapter;
    /**
     * This same list object is handed to TicketAdapter, so clearing or adding here changes the
     * adapter's data directly; notifyDataSetChanged must follow each change.
     */
    public ArrayList<HashMap<String, String>> tickets = new ArrayList<>();
    public PrefsStore ticketApi;
    public Button activeTicketsButton;
    public Button closedTicketsButton;
    public TextView headerText;
    public ImageView backButton;
    /**
     * Set to "Exist" or "New" by the UserTypeDialog buttons just before it is passed on to
     * newTicket.
     */
    public String userType = "";
    public String deviceId = "";
    /**
     * Kept as the strings "false"/"true" and compared with equals. It starts as "false" for each
     * new activity instance, so a recreated screen can show the alert again.
     */
    public String alertShown="false";

    @SuppressLint("HardwareIds")
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_queue);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_top);
        getSupportActionBar().hide();


        ticketList = findViewById(R.id.rv);
        newTicketButton = findViewById(R.id.new_ticket);
        activeTicketsButton = findViewById(R.id.active_tickets);
        closedTicketsButton = findViewById(R.id.closed_tickets);
        backButton = findViewById(R.id.imageView52);
        headerText = findViewById(R.id.textView48);
        loadingDialog = new WaitingDialog(TicketQueue.this);
        loadingDialog.setCancelable(false);

        ticketApi = new PrefsStore(TicketQueue.this);

        // The ANDROID_ID value is sent as the deviceID query parameter of the ticket request.
        deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        headerText.setText(R.string.active_tickets);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                finish();
            }
        });

        userTypeDialog = new UserTypeDialog(this);
        userTypeDialog.setCancelable(true);

        // The custom manager lays the list out vertically and catches index errors during layout,
        // which can happen because the list is cleared and refilled while shown.
        ticketList.setLayoutManager(new WrapContentLinearLayoutManager(this));
        ticketList.addItemDecoration(new SpacingItemDecoration(8));
        ticketList.setItemAnimator(new DefaultItemAnimator());
        adapter = new TicketAdapter(tickets);
        ticketList.setAdapter(adapter);

        newTicketButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                userTypeDialog.show();
            }
        });

        activeTicketsButton.performClick();

        activeTicketsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                activeTicketsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_home_new));
                activeTicketsButton.setTextColor(getResources().getColor(R.color.white));

                closedTicketsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_home_unselected));
                closedTicketsButton.setTextColor(getResources().getColor(R.color.colorBlack));

            }
        });
        closedTicketsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                closedTicketsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_home_new));
                closedTicketsButton.setTextColor(getResources().getColor(R.color.white));

                activeTicketsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_home_unselected));
                activeTicketsButton.setTextColor(getResources().getColor(R.color.colorBlack));

            }
        });
        // The dialog is not cancelable, so it stays up until onPostExecute dismisses it or
        // loadActiveTickets finds no network.
        loadingDialog.show();
        loadActiveTickets();
    }

    @Override
    public final void onDestroy()
    {

        super.onDestroy();
        loadingDialog.dismiss();
        userTypeDialog.dismiss();
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public final void onResume()
    {
        super.onResume();

        // A non-empty pendingNote forces a reload, and it is reset to "" afterwards so that the
        // same note triggers only one reload.
        if(!AppGlobals.pendingNote.equals(""))
        {
            tickets.clear();
            loadActiveTickets();
            AppGlobals.pendingNote= "";
        }

        // onResume is called on the main thread, so runOnUiThread runs the refresh at once.
        // Because onResume also follows onCreate, a first launch sends a second fetch in addition
        // to the one from onCreate.
        runOnUiThread(new RefreshRunnable(this));
    }


    public final class FetchQueueTask extends AsyncTask<String, Void, String>
    {
        /**
         * Holds the raw body and is set only for an HTTP 200 reply; onPostExecute reads this
         * field, not its result argument.
         */
        public String responseBody;

        @Override
        public final String doInBackground(String... params)
        {
            try
            {
                URL url = new URL(params[0]);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                try
                {
                    // Any other HTTP status leaves responseBody null, which onPostExecute reports
                    // as a server error.
                    if (conn.getResponseCode() == 200)
                    {
                        responseBody = readStream(TicketQueue.this, conn.getInputStream());
                    }
                }
                finally
                {
                    // The finally block disconnects even when reading the stream throws.
                    conn.disconnect();
                }

            }
            catch (MalformedURLException ex)
            {
                ex.printStackTrace();
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
            // The return value is always null; the body reaches the UI thread through
            // responseBody.
            return null;
        }


        @SuppressLint("NotifyDataSetChanged")
        @Override
        public final void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // The loading dialog is dismissed first, so it closes on every outcome, including
            // errors.
            loadingDialog.dismiss();

            if (responseBody != null)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(responseBody);

                    // optString and optInt give "" and 0 when the key is absent, so a reply
                    // without StatusCode matches no case below and nothing is shown.
                    String statusMessage = jsonObject.optString("StatusMessage");

                    int statusCode = jsonObject.optInt("StatusCode");

                    // StatusCode comes from the JSON body and is separate from the HTTP status. A
                    // value of 200 fills the list, 400 shows StatusMessage to the user, and any
                    // other value does nothing.
                    switch (statusCode)
                    {
                        case 200:

                            // The list is emptied and the adapter told before parsing, so a reply
                            // that fails to parse leaves an empty list instead of stale rows.
                            tickets.clear();
                            adapter.notifyDataSetChanged();

                            // getJSONArray and getString throw JSONException when a key is
                            // missing, which jumps to the catch below and shows server_error.
                            JSONArray jsonArray = jsonObject.getJSONArray("Tickets");
                            String alertMessage = jsonObject.getString("AlertMessage");
                            String currentCounterNumber = jsonObject.getString("CurrentCounterNumber");
                            String currentTicketNumber = jsonObject.getString("CurrentTicketNumber");

                            // When AlertMessage is empty, all three globals are reset to "". A
                            // RefreshRunnable then sees an empty message and shows no alert left
                            // over from an earlier reply.
                            if (!alertMessage.equals(""))
                            {
                                AppGlobals.queueAlertMessage = alertMessage;
                                AppGlobals.queueCounterNumber = currentCounterNumber;
                                AppGlobals.queueTicketNumber = currentTicketNumber;
                            }
                            else
                            {
                                AppGlobals.queueAlertMessage = "";
                                AppGlobals.queueCounterNumber = "";
                                AppGlobals.queueTicketNumber = "";
                            }

                            // Each element becomes a map with the six string keys the adapter
                            // reads. If an element lacks a key, the exception stops the loop after
                            // the earlier elements have already been added.
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                HashMap<String, String> ticket = new HashMap<>();

                                JSONObject object = jsonArray.getJSONObject(i);

                                ticket.put("ID", object.getString("ID"));
                                ticket.put("Number", object.getString("Number"));
                                ticket.put("ServiceName", object.getString("ServiceName"));
                                ticket.put("Unit", object.getString("Unit"));
                                ticket.put("IssueDate", object.getString("IssueDate"));
                                ticket.put("Status", object.getString("Status"));
                                tickets.add(ticket);

                            }
                            adapter.notifyDataSetChanged();
                            loadingDialog.dismiss();
                            break;

                        case 400:
                            DialogUtils.showMessage(TicketQueue.this, statusMessage, "OK");
                            break;

                    }

                }
                catch (JSONException ex)
                {
                    ex.printStackTrace();
                    DialogUtils.showMessage(TicketQueue.this, getString(R.string.server_error), "OK");
                }

            }
            else
            {
                DialogUtils.showMessage(TicketQueue.this, getString(R.string.server_error), "OK");
            }

        }

    }

    /**
     * readLine strips line endings and the lines are joined with nothing between them, which still
     * parses as JSON because newlines there are only whitespace. After an IOException, whatever
     * was read so far is returned.
     */
    public static String readStream(TicketQueue ticketQueue, InputStream is)
    {
        StringBuffer sb = new StringBuffer();

        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new InputStreamReader(is));

            String line;

            while ((line = reader.readLine()) != null)
            {
                sb.append(line);
            }

        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * With no network no request goes out and no message is shown; the loading dialog is dismissed.
     */
    public final void loadActiveTickets()
    {
        // With no network the task is never created, so only the dismiss below runs.
        if (NetworkUtils.isNetworkAvailable(TicketQueue.this))
        {
            // The query sends the app language id from PrefsStore and the device ID read in
            // onCreate.
            new FetchQueueTask().execute(AppGlobals.baseUrl + "GetActiveQueueTickets?" + "accessToken=&language="
                    + ticketApi.getAppLanguageId() + "&deviceID=" + deviceId);
        }
        else
        {
            loadingDialog.dismiss();
        }

    }

    public final class UserTypeDialog extends Dialog
    {
        public Button existingCustomerButton, newCustomerButton;

        public UserTypeDialog(Context context)
        {
            super(context);
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to come before setContentView, because Android rejects
            // window features once content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.user_type_dialog);

            existingCustomerButton = findViewById(R.id.existing_cus);
            newCustomerButton = findViewById(R.id.new_cus);

            existingCustomerButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View view)
                {
                    // Both buttons follow the same steps: dismiss, set userType, start newTicket
                    // with that value, then finish this screen so that going back from newTicket
                    // does not return here.
                    dismiss();

                    userType = "Exist";

                    Intent newTicket = new Intent(TicketQueue.this,newTicket.class);
                    newTicket.putExtra("userType",userType);
                    startActivity(newTicket);
                    finish();
                }
            });
            newCustomerButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View view)
                {
                    dismiss();

                    userType = "New";

                    Intent newTicket = new Intent(TicketQueue.this,newTicket.class);
                    newTicket.putExtra("userType",userType);
                    startActivity(newTicket);
                    finish();

                }
            });
        }
    }

    public class WrapContentLinearLayoutManager extends LinearLayoutManager
    {
        public WrapContentLinearLayoutManager(Context context)
        {
            super(context,LinearLayoutManager.VERTICAL, false);
        }

        // Swallows index errors raised when the data changes during layout
        @Override
        public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state)
        {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                // The exception is only logged; nothing here retries the layout.
                Log.e("TAG", "meet a IOOBE in RecyclerView");
            }
        }
    }

    public final class ActiveTicketAlertDialog extends Dialog
    {
        public String message,counterNumber,ticketNumber;
        public TextView okButton,messageView,counterView,ticketView;

        /**
         * The three strings are stored here and only placed into the views in onCreate, which runs
         * the first time show is called.
         */
        public ActiveTicketAlertDialog(Context context, String message, String counterNumber, String ticketNumber)
        {
            super(context);

            this.message = message;
            this.counterNumber = counterNumber;
            this.ticketNumber = ticketNumber;
        }

        @Override
        public final void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.active_ticket_alert);

            okButton = findViewById(R.id.ok);
            messageView = findViewById(R.id.messageAlert);
            counterView = findViewById(R.id.CurrentCounterNumber);
            ticketView = findViewById(R.id.CurrentTicketNumber);

            messageView.setText(message);
            counterView.setText(counterNumber);
            ticketView.setText(ticketNumber);

            okButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View view)
                {
                    dismiss();
                    // RefreshRunnable has already set the flag after show; setting it here as well
                    // keeps it "true" when the dialog is shown from anywhere else.
                    alertShown="true";
                }
            });
        }
    }
}
