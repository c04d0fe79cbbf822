/*
 * Shows one service request and uploads its delivery photo. onResume copies the selected request
 * ID and reloads the details each time the screen returns, for example from the camera or the
 * notes screen. A camera result goes through onActivityResult, which compresses the photo to the
 * stored size limit, reads it back and Base64-encodes it. sendDelivered then posts it with
 * DeliveredTask. On success the details load again, so the new status shows. The delivery action
 * appears only when the request allows delivery and the details are unfolded, so showDetails and
 * the fold state together decide its visibility.
 */
package com.norvarix.tcs.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.karumi.dexter.Dexter;
import com.norvarix.tcs.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.listeners2.AutoContinuePermissionListener;
import app.listeners2.CameraCaptureClickListener;
import app.listeners2.ExpandCollapseClickListener;
import app.listeners2.RequestDetailErrorListener;
import app.listeners2.SignatureDialogClickListener;
import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PrefsStore;
import compression.CompressionListener;
import compression.ImageCompressor;
import network.NetworkUtils;

/**
 * Detail of one customer-service request; its ID is AppGlobals.selectedRequestId (set by
 * RequestClickListener and by request pushes). It loads GetRequestDetails (loggedInUserID,
 * accessToken, requestID): Request{Number, ServiceName, CreatedDateTime, Status,
 * StatusDescription, HexColor, Description, AllowDelivery} and Details[]{Label, ValueText}. The
 * header row folds the details in and out (ExpandCollapseClickListener); the notes button opens
 * NoteActivity. When AllowDelivery is "true" the delivery action offers the customer's signature
 * (SignatureDialog) or a photo (CameraCaptureClickListener), which is sent as the Delivered
 * attachment. The envelope and the token refresh are BackendScreenActivity's.
 */
public class RequestDetailActivityNew extends BackendScreenActivity {
    /** Where the camera writes the delivery photo (set by CameraCaptureClickListener). */
    public Uri imageUri;
    /** Request code of the camera capture. */
    public int pendingState = 7;
    /** True while the details are unfolded. */
    public boolean isLoading = false;
    /** True when the request offers no delivery action. */
    public boolean actionHidden = true;
    public LinearLayout hiddenReviewLayout;
    public LinearLayout contentLayout;
    public View divider;
    public Button actionView;
    public ImageView expandArrow;
    public TextView titleText, numberText, serviceText, statusText, dateText, statusDescriptionText, descriptionText;
    /**
     * Refreshed from AppGlobals on every onResume, so it holds the ID of the latest load, and that
     * ID is also sent with Delivered.
     */
    public String requestId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A push's tap hands the request's ID in the intent, which outlives the process.
        if (getIntent().hasExtra("ObjectID")) {
            AppGlobals.selectedRequestId = getIntent().getStringExtra("ObjectID");
        }
        setContentView(R.layout.activity_request_detail);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        titleText = findViewById(R.id.textView48);
        ImageView backIcon = findViewById(R.id.imageView52);
        numberText = findViewById(R.id.request_number);
        serviceText = findViewById(R.id.request_service);
        statusText = findViewById(R.id.request_status);
        dateText = findViewById(R.id.request_date);
        descriptionText = findViewById(R.id.request_description);
        statusDescriptionText = findViewById(R.id.request_status_description);
        hiddenReviewLayout = findViewById(R.id.hidden_review_layout);
        contentLayout = findViewById(R.id.content_layout);
        divider = findViewById(R.id.divider);
        actionView = findViewById(R.id.delivery_action);
        expandArrow = findViewById(R.id.expand_arrow);
        progressBar = findViewById(R.id.progressBar5);
        titleText.setText(R.string.details);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(v -> finish());
        // The listener gets the whole activity rather than single views.
        findViewById(R.id.details_header).setOnClickListener(new ExpandCollapseClickListener(this));
        findViewById(R.id.notes_button).setOnClickListener(v -> {
            Intent intent = new Intent(this, NoteActivity.class);
            intent.putExtra("name", getString(R.string.notes));
            startActivity(intent);
        });
        // Each tap builds a fresh dialog.
        actionView.setOnClickListener(v -> showDeliveryDialog());
        // Set in onCreate, which runs before the first onResume reads it for loadDetails.
        session = new PrefsStore(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after returning from the camera or notes, so the details reload then
        // too, and a changed selectedRequestId is picked up.
        requestId = AppGlobals.selectedRequestId;
        loadDetails();
    }

    /** Asks for the camera and storage permissions; the user taps again once they are granted. */
    public static void requestPermissions(RequestDetailActivityNew activity) {
        // Dexter is asked for all three permissions at once; onSameThread makes its callbacks run
        // on the calling thread.
        Dexter.withActivity(activity)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new AutoContinuePermissionListener())
                .withErrorListener(new RequestDetailErrorListener(activity))
                .onSameThread()
                .check();
    }

    public void showDeliveryDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels; at density 2.0 this gives 32 px of padding on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        Button signature = new Button(this);
        signature.setText(R.string.customer_signature);
        signature.setOnClickListener(new SignatureDialogClickListener(this, dialog));
        Button camera = new Button(this);
        camera.setText(R.string.camera);
        camera.setOnClickListener(new CameraCaptureClickListener(this, dialog));
        content.addView(signature);
        content.addView(camera);
        dialog.setContentView(content);
        dialog.show();
    }

    public void loadDetails() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // The token is Uri-encoded; the user id and request ID are appended as they are.
        new DetailsTask().execute(AppGlobals.baseUrl + "GetRequestDetails?loggedInUserID=" + session.getId()
                + "&accessToken=" + Uri.encode(session.getAccessToken()) + "&requestID=" + requestId);
    }

    public void showDetails(JSONObject answer) throws JSONException {
        JSONObject request = answer.getJSONObject("Request");
        // optString yields "" for a missing field, so absent values show blank. Only a missing
        // "Request" object (getJSONObject) throws.
        numberText.setText(request.optString("Number"));
        serviceText.setText(request.optString("ServiceName"));
        statusText.setText(request.optString("Status"));
        dateText.setText(request.optString("CreatedDateTime"));
        descriptionText.setText(request.optString("Description"));
        statusDescriptionText.setText(request.optString("StatusDescription"));
        try {
            // parseColor throws IllegalArgumentException for an empty or malformed value; a
            // missing HexColor gives "", and the status then keeps its previous color.
            statusText.setTextColor(Color.parseColor(request.optString("HexColor")));
        } catch (IllegalArgumentException ignored) {
        }
        // Only the text "true" enables delivery; a JSON boolean true also reads as "true" through
        // optString.
        actionHidden = !request.optString("AllowDelivery").equals("true");
        // Visible only when the details are unfolded and delivery is allowed; folded, it is GONE
        // even when allowed.
        actionView.setVisibility(isLoading && !actionHidden ? View.VISIBLE : View.GONE);
        // Emptied before re-adding so each reload does not duplicate the label/value rows.
        contentLayout.removeAllViews();
        JSONArray details = answer.optJSONArray("Details");
        if (details != null) {
            for (int i = 0; i < details.length(); i++) {
                // A Details entry that is not an object throws here, after the header fields are
                // already filled, and leads to the server-error dialog.
                JSONObject row = details.getJSONObject(i);
                TextView label = new TextView(this);
                label.setText(row.optString("Label"));
                label.setTextColor(Color.GRAY);
                TextView value = new TextView(this);
                value.setText(row.optString("ValueText"));
                contentLayout.addView(label);
                contentLayout.addView(value);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled capture and a missing photo URI.
        if (requestCode != pendingState || resultCode != RESULT_OK || imageUri == null || imageUri.getPath() == null) {
            return;
        }
        int maxSizeKb;
        try {
            // A stored limit that is not a number becomes 0, which the compressor treats as no
            // limit: one pass at its start quality.
            maxSizeKb = Integer.parseInt(session.getMaxFileSize());
        } catch (NumberFormatException e) {
            maxSizeKb = 0;
        }
        // compress runs on the calling thread, here the main thread, and calls onSuccess or
        // onError before it returns.
        ImageCompressor compressor = ImageCompressor.create(this, new File(imageUri.getPath()));
        compressor.config.maxSize = maxSizeKb;
        compressor.config.mode = 4;
        compressor.compress(new CompressionListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                try (InputStream in = new FileInputStream(file)) {
                    // The buffer is sized to the compressed file's length.
                    byte[] bytes = new byte[(int) file.length()];
                    int read = 0;
                    // read may return fewer bytes than asked, so it loops until the buffer is full
                    // or the stream ends (-1). Only the bytes actually read are encoded.
                    while (read < bytes.length) {
                        int n = in.read(bytes, read, bytes.length - read);
                        if (n < 0) {
                            break;
                        }
                        read += n;
                    }
                    sendDelivered(Base64.encodeToString(bytes, 0, read, Base64.DEFAULT));
                } catch (IOException e) {
                    // A read failure is reported with the same dialog as a compression failure.
                    onError();
                }
            }

            @Override
            public void onError() {
                DialogUtils.showMessage(RequestDetailActivityNew.this, getString(R.string.server_error), "OK");
            }
        });
    }

    public void sendDelivered(String photoBase64) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // The builder holds only query parameters, so getEncodedQuery gives a form-encoded body
        // such as "loggedInUserID=…&accessToken=…". The Base64 text's '+', '/', '=' and line
        // breaks are percent-encoded.
        String body = new Uri.Builder()
                .appendQueryParameter("loggedInUserID", session.getId())
                .appendQueryParameter("accessToken", session.getAccessToken())
                .appendQueryParameter("attachment", photoBase64)
                .appendQueryParameter("fileName", "image")
                .appendQueryParameter("requestID", requestId)
                .build().getEncodedQuery();
        // The URL and the encoded body are passed as the task's two arguments to call.
        new DeliveredTask(photoBase64).execute(AppGlobals.baseUrl + "Delivered", body);
    }

    public final class DetailsTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {
            return call(args);
        }

        @Override
        protected void onPostExecute(String body) {
            if (isFinishing() || !handle(body, RequestDetailActivityNew.this::loadDetails)) {
                return;
            }
            try {
                showDetails(new JSONObject(body));
            } catch (JSONException e) {
                DialogUtils.showMessage(RequestDetailActivityNew.this, getString(R.string.server_error), "OK");
            }
        }
    }

    public final class DeliveredTask extends AsyncTask<String, Void, String> {
        /**
         * Kept so a rerun through handle can resend the same photo without compressing it again.
         */
        public final String photoBase64;

        public DeliveredTask(String photoBase64) {
            this.photoBase64 = photoBase64;
        }

        @Override
        protected String doInBackground(String... args) {
            return call(args);
        }

        @Override
        protected void onPostExecute(String body) {
            // The retry resends the same photo via sendDelivered, which reads the current session
            // again.
            if (isFinishing() || !handle(body, () -> sendDelivered(photoBase64))) {
                return;
            }
            DialogUtils.showMessage(RequestDetailActivityNew.this, getString(R.string.delivered_successfully), "OK");
            // Reloaded so the request's new status and delivery flag show.
            loadDetails();
        }
    }
}
