/*
 * Loads one memo by id and shows it. onCreate finds the views, sets up the attachment list, reads
 * the memo id and the session, and then calls loadMemo. loadMemo runs MemoTask, which fetches
 * through BackendScreenActivity.call and lets handle judge the answer; only a 200 goes on to fill
 * the text views and replace the attachment list. On a 401, handle refreshes the tokens and runs
 * loadMemo again as the retry, so the request is rebuilt with the new access token.
 */
package com.norvarix.tcs.activity;

import android.graphics.Color;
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
import app.ui.MemoAttachmentAdapter;
import network.NetworkUtils;

/**
 * The memo details screen opened from a memo row (app.ui.MemoClickListener, extra "ID"): the memo
 * from GetMemoDetails (loggedInUserID, accessToken, memoID; Memo{Title, CreatedDate, Status,
 * StatusColor, Description, Attachments[]{Name, FileURL, IsDocument}}) with its fields as its list
 * row shows them and its attachments in MemoAttachmentAdapter, as TaskDetailsActivity loads a task.
 * BackendScreenActivity reads the envelope: a 400 (a memo the user may not see) shows the message.
 */
public class MemoDetailsActivity extends BackendScreenActivity {
    public TextView titleText, createdDateText, statusText, descriptionText;
    public String memoId;
    /**
     * This list is shared with the adapter; each answer clears and refills it in place, then
     * notifies the adapter.
     */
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
        // progressBar and session are fields of BackendScreenActivity. Both must be set before
        // loadMemo runs, because loadMemo and the answer handling use them.
        progressBar = findViewById(R.id.progressBar19);
        titleText = findViewById(R.id.textView156);
        createdDateText = findViewById(R.id.textView173);
        statusText = findViewById(R.id.textView174);
        descriptionText = findViewById(R.id.textView14);
        RecyclerView attachmentsList = findViewById(R.id.recyclerView322);
        attachmentsList.setLayoutManager(new LinearLayoutManager(this));
        attachmentsAdapter = new MemoAttachmentAdapter(this, attachments);
        attachmentsList.setAdapter(attachmentsAdapter);
        // A missing "ID" extra leaves memoId null, and string concatenation then puts the text
        // null into the URL.
        memoId = getIntent().getStringExtra("ID");
        session = new PrefsStore(this);
        loadMemo();
    }

    public void loadMemo() {
        // Offline, nothing loads and the screen keeps its empty views.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // Passing one URL argument makes call send a GET.
        new MemoTask().execute(AppGlobals.baseUrl + "GetMemoDetails?loggedInUserID=" + session.getId()
                + "&accessToken=" + Uri.encode(session.getAccessToken()) + "&memoID=" + memoId);
    }

    public final class MemoTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {
            return call(args);
        }

        @Override
        protected void onPostExecute(String body) {
            // The isFinishing check keeps the answer from touching a screen that is closing.
            // handle hides the progress bar and deals with every answer that is not a 200, so past
            // this line body holds a 200 answer.
            if (isFinishing() || !handle(body, MemoDetailsActivity.this::loadMemo)) {
                return;
            }
            try {
                // getJSONObject and getString throw when a key is missing, so a memo that lacks
                // any of these fields ends in the catch below and shows the server error.
                JSONObject memo = new JSONObject(body).getJSONObject("Memo");
                titleText.setText(memo.getString("Title"));
                createdDateText.setText(memo.getString("CreatedDate"));
                descriptionText.setText(memo.getString("Description"));
                statusText.setText(memo.getString("Status"));
                // Color.parseColor accepts forms like "#RRGGBB"; for example, "#FF0000" gives red.
                // Text it cannot parse throws IllegalArgumentException, which the catch below
                // handles.
                statusText.setTextColor(Color.parseColor(memo.getString("StatusColor")));
                // The list is cleared first, so a retried or repeated load replaces the rows
                // instead of adding to them.
                attachments.clear();
                JSONArray rows = memo.getJSONArray("Attachments");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    HashMap<String, String> attachment = new HashMap<>();
                    // Each attachment keeps only these three keys, all as strings; getString turns
                    // a JSON true in IsDocument into "true".
                    for (String key : new String[]{"Name", "FileURL", "IsDocument"}) {
                        attachment.put(key, row.getString(key));
                    }
                    attachments.add(attachment);
                }
                attachmentsAdapter.notifyDataSetChanged();
            } catch (JSONException | IllegalArgumentException e) {
                // A malformed answer or StatusColor.
                DialogUtils.showMessage(MemoDetailsActivity.this, getString(R.string.server_error), "OK");
            }
        }
    }
}
