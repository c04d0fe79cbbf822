package com.norvarix.tcs.activity;

import android.graphics.Color;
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
import app.ui.MemoAttachmentAdapter;
import network.NetworkUtils;

/**
 * The memo details screen opened from a memo row (app.ui.MemoClickListener, extra "ID"): the memo
 * from GetMemoDetails (loggedInUserID, accessToken, memoID; Memo{Title, CreatedDate, Status,
 * StatusColor, Description, Attachments[]{Name, FileURL, IsDocument}}) with its fields as its list
 * row shows them and its attachments in MemoAttachmentAdapter, as TaskDetailsActivity loads a task.
 * 400 (a memo the user may not see) shows the message; 401 refreshes the tokens and loads again.
 */
public class MemoDetailsActivity extends AppCompatActivity {
    public ProgressBar progressBar;
    public TextView titleText, createdDateText, statusText, descriptionText;
    public PrefsStore session;
    public String memoId;
    public ArrayList<HashMap<String, String>> attachments = new ArrayList<>();
    public MemoAttachmentAdapter attachmentsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memo_details);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        ((TextView) findViewById(R.id.textView48)).setText(R.string.details);
        ImageView backButton = findViewById(R.id.imageView52);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> finish());
        progressBar = findViewById(R.id.progressBar19);
        titleText = findViewById(R.id.textView156);
        createdDateText = findViewById(R.id.textView173);
        statusText = findViewById(R.id.textView174);
        descriptionText = findViewById(R.id.textView14);
        RecyclerView attachmentsList = findViewById(R.id.recyclerView322);
        attachmentsList.setLayoutManager(new LinearLayoutManager(this));
        attachmentsAdapter = new MemoAttachmentAdapter(this, attachments);
        attachmentsList.setAdapter(attachmentsAdapter);
        memoId = getIntent().getStringExtra("ID");
        session = new PrefsStore(this);
        loadMemo();
    }

    public void loadMemo() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        new MemoTask().execute(AppGlobals.baseUrl + "GetMemoDetails?loggedInUserID=" + session.getId()
                + "&accessToken=" + session.getAccessToken() + "&memoID=" + memoId);
    }

    public final class MemoTask extends AsyncTask<String, Void, String> {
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
                        JSONObject memo = answer.getJSONObject("Memo");
                        titleText.setText(memo.getString("Title"));
                        createdDateText.setText(memo.getString("CreatedDate"));
                        descriptionText.setText(memo.getString("Description"));
                        statusText.setText(memo.getString("Status"));
                        statusText.setTextColor(Color.parseColor(memo.getString("StatusColor")));
                        attachments.clear();
                        JSONArray rows = memo.getJSONArray("Attachments");
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject row = rows.getJSONObject(i);
                            HashMap<String, String> attachment = new HashMap<>();
                            for (String key : new String[]{"Name", "FileURL", "IsDocument"}) {
                                attachment.put(key, row.getString(key));
                            }
                            attachments.add(attachment);
                        }
                        attachmentsAdapter.notifyDataSetChanged();
                        break;
                    case 400:
                        DialogUtils.showMessage(MemoDetailsActivity.this, answer.optString("StatusMessage"), "OK");
                        break;
                    case 401:
                        progressBar.setVisibility(View.VISIBLE);
                        new RefreshTask().execute(AppGlobals.baseUrl + "RefreshToken?accessToken=" + session.getAccessToken()
                                + "&refreshToken=" + session.getRefreshToken());
                        break;
                    default:
                        break;
                }
            } catch (JSONException | IllegalArgumentException e) {
                // A malformed answer or StatusColor.
                DialogUtils.showMessage(MemoDetailsActivity.this, getString(R.string.server_error), "OK");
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
                    loadMemo();
                } else if (answer.optInt("StatusCode") == 400) {
                    NetworkUtils.redirectToLogin(MemoDetailsActivity.this);
                }
            } catch (JSONException e) {
                DialogUtils.showMessage(MemoDetailsActivity.this, getString(R.string.server_error), "OK");
            }
        }
    }
}
