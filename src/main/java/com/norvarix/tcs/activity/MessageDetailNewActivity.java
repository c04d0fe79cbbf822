/*
 * Loads the signed-in user's message thread once, when the screen is created, and lists it.
 * loadMessages builds the GetMessages URL from the stored session and starts MessagesTask.
 * MessagesTask fetches the reply in the background, then on the main thread refills the shared
 * list and tells the adapter. The messages list is the same object the adapter reads, so each
 * reply replaces its contents in place.
 */
package com.norvarix.tcs.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PrefsStore;
import app.ui.MessageDetailAdapter;
import network.NetworkUtils;

/**
 * The messages (chat) screen opened from the home shell's chat button, the help screens and the
 * menu entry MenuID 4 (whose "name" is its title; else its label): the signed-in user's message
 * thread from GetMessages (loggedInUserID, accessToken; Messages[]{Message, FromUserID,
 * FromUsername, SentDate, SentDateTime, SentTime}) in MessageDetailAdapter, which tells the user's
 * own messages apart by the stored user id. The envelope and the token refresh are
 * BackendScreenActivity's.
 */
public class MessageDetailNewActivity extends BackendScreenActivity {
    /**
     * Handed to the adapter as the same instance, so it must be changed in place (clear/add),
     * never reassigned, or the list would stop updating.
     */
    public ArrayList<HashMap<String, String>> messages = new ArrayList<>();
    public MessageDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_detail);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        String name = getIntent().getStringExtra("name");
        ((TextView) findViewById(R.id.textView48)).setText(name != null ? name : getTitle());
        ImageView backButton = findViewById(R.id.imageView52);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> finish());
        progressBar = findViewById(R.id.progressBar19);
        RecyclerView list = findViewById(R.id.rvView);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageDetailAdapter(this, messages);
        list.setAdapter(adapter);
        // Must be set before loadMessages, because the URL reads the user id and token from it.
        session = new PrefsStore(this);
        loadMessages();
    }

    public void loadMessages() {
        // Offline the load is skipped silently: no spinner and no message, and the list keeps
        // whatever it showed.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // Only the token is Uri-encoded; the user id goes into the query as stored.
        new MessagesTask().execute(AppGlobals.baseUrl + "GetMessages?loggedInUserID=" + session.getId()
                + "&accessToken=" + Uri.encode(session.getAccessToken()));
    }

    public final class MessagesTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {
            return call(args);
        }

        @Override
        protected void onPostExecute(String body) {
            // The reply can arrive after the screen started closing, so it is dropped then. handle
            // is given loadMessages itself, so any rerun builds a new URL from the current
            // session.
            if (isFinishing() || !handle(body, MessageDetailNewActivity.this::loadMessages)) {
                return;
            }
            try {
                // Cleared first so a second load replaces the rows instead of appending to them.
                messages.clear();
                JSONArray rows = new JSONObject(body).getJSONArray("Messages");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    HashMap<String, String> message = new HashMap<>();
                    for (String key : new String[]{"Message", "FromUserID", "FromUsername", "SentDate", "SentDateTime", "SentTime"}) {
                        // getString throws when a key is absent, so one row missing any of the six
                        // keys sends the whole reply to the server-error dialog.
                        message.put(key, row.getString(key));
                    }
                    messages.add(message);
                }
                // One notify after all rows are added, rather than one per row.
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                DialogUtils.showMessage(MessageDetailNewActivity.this, getString(R.string.server_error), "OK");
            }
        }
    }
}
