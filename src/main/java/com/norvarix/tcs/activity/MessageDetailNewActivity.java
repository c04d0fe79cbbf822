package com.norvarix.tcs.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
 * own messages apart by the stored user id. 400 shows the message; 401 refreshes the tokens and
 * loads again.
 */
public class MessageDetailNewActivity extends AppCompatActivity {
    public ProgressBar progressBar;
    public PrefsStore session;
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
        session = new PrefsStore(this);
        loadMessages();
    }

    public void loadMessages() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        new MessagesTask().execute(AppGlobals.baseUrl + "GetMessages?loggedInUserID=" + session.getId()
                + "&accessToken=" + session.getAccessToken());
    }

    public final class MessagesTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {
            return RequestDetailActivityNew.call(args);
        }

        @Override
        protected void onPostExecute(String body) {
            progressBar.setVisibility(View.GONE);
            if (isFinishing()) {
                return;
            }
            try {
                // No answer (null) reads as an empty body, which fails to parse like a malformed one.
                JSONObject answer = new JSONObject(body != null ? body : "");
                switch (answer.optInt("StatusCode")) {
                    case 200:
                        messages.clear();
                        JSONArray rows = answer.getJSONArray("Messages");
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject row = rows.getJSONObject(i);
                            HashMap<String, String> message = new HashMap<>();
                            for (String key : new String[]{"Message", "FromUserID", "FromUsername", "SentDate", "SentDateTime", "SentTime"}) {
                                message.put(key, row.getString(key));
                            }
                            messages.add(message);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    case 400:
                        DialogUtils.showMessage(MessageDetailNewActivity.this, answer.optString("StatusMessage"), "OK");
                        break;
                    case 401:
                        progressBar.setVisibility(View.VISIBLE);
                        new RefreshTask().execute(AppGlobals.baseUrl + "RefreshToken?accessToken=" + session.getAccessToken()
                                + "&refreshToken=" + session.getRefreshToken());
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                DialogUtils.showMessage(MessageDetailNewActivity.this, getString(R.string.server_error), "OK");
            }
        }
    }

    /** 200 stores the new tokens and loads again; 400 ends the session and opens the login screen. */
    public final class RefreshTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {
            return RequestDetailActivityNew.call(args);
        }

        @Override
        protected void onPostExecute(String body) {
            progressBar.setVisibility(View.GONE);
            try {
                JSONObject answer = new JSONObject(body != null ? body : "");
                if (answer.optInt("StatusCode") == 200) {
                    session.setAccessToken(answer.getString("AccessToken"));
                    session.setRefreshToken(answer.getString("RefreshToken"));
                    loadMessages();
                } else if (answer.optInt("StatusCode") == 400) {
                    NetworkUtils.redirectToLogin(MessageDetailNewActivity.this);
                }
            } catch (JSONException e) {
                DialogUtils.showMessage(MessageDetailNewActivity.this, getString(R.string.server_error), "OK");
            }
        }
    }
}
