/*
 * Lets a user compose a memo by choosing a recipient and a type, typing a description and
 * attaching images or PDFs, then sends it to the server. The recipient and type choices come from
 * JSON strings held in AppGlobals. Attachments come back from picker or camera activities through
 * onActivityResult, are compressed if needed, and go through encodeFile, which stores them as
 * Base64 in the static attachmentList that the adapter displays. submitMemo starts SubmitMemoTask
 * to POST every field. A 401 reply runs refreshSession, whose RefreshTokenTask saves new tokens
 * and calls submitMemo again, while a 400 from the refresh sends the user to LoginActivity.
 */
package com.norvarix.tcs.activity;

import app.ui.AttachmentAdapter;

import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PrefsStore;

import app.listeners2.IdlePermissionsListener;
import app.listeners2.MemoPermissionErrorListener;

import listdialog.OnItemSelectedListener;
import listdialog.RecipientListDialog;

import app.listener.AttachmentListener;

import compression.CompressionConfig;
import compression.CompressionListener;
import compression.ImageCompressor;


import com.vincent.filepicker.filter.entity.NormalFile;
import com.vincent.filepicker.filter.entity.ImageFile;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import network.NetworkUtils;

import com.karumi.dexter.Dexter;
import com.norvarix.tcs.R;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.activity.NormalFilePickActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemoNewActivity extends AppCompatActivity implements AttachmentListener {
    /**
     * Request code passed with storagePermissions when the attach button asks for storage access
     * on API levels below 32.
     */
    public int permissionRequestCode = 1;
    public String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Raw size limit text from PrefsStore, kept so size-limit messages can show it unchanged;
     * maxSizeKb holds the parsed number.
     */
    public String maxSizeText = "";
    /**
     * Base64 text of the most recent file handled by encodeFile; reset to "" at the start of every
     * call.
     */
    public String encodedFile = "";
    /**
     * Request code for the camera intent, matched in onActivityResult together with RESULT_OK.
     */
    public int cameraRequestCode = 2;
    public ArrayList<ImageFile> pickedImages = new ArrayList<>();
    public ArrayList<NormalFile> pickedFiles = new ArrayList<>();
    /**
     * File location handed to the camera app as EXTRA_OUTPUT; onActivityResult reads its path back
     * to find the photo.
     */
    public Uri cameraUri;
    public String fileName = "";

    public  ProgressBar progressBar;
    public TextView titleText;
    public ImageView backIcon;
    public ConstraintLayout recipientLayout;
    public ConstraintLayout typeLayout;
    public Button attachButton;
    public RecyclerView attachmentsRecycler;
    public EditText descriptionEditText;
    public Button submitButton;
    public Button cancelButton;
    public PrefsStore session;
            public TextView recipientNameText;
    public TextView typeNameText;

    public String userId;
    public String accessToken;
    /**
     * An empty string means nothing has been chosen yet, which the submit button checks before
     * sending.
     */
    public String selectedRecipientId = "";
    public String selectedTypeId = "";
    /**
     * Parallel lists: the dialog shows names, and the selected position indexes the same slot in
     * recipientIds. The type lists work the same way.
     */
    public ArrayList<String> recipientNames = new ArrayList<>();
    public ArrayList<String> recipientIds = new ArrayList<>();
    public ArrayList<String> typeNames = new ArrayList<>();
    public ArrayList<String> typeIds = new ArrayList<>();
    public String recipientListJson;
    public String typeListJson;
    /**
     * Limit in kilobytes that file sizes are compared against, after integer division of their
     * byte length by 1024.
     */
    public int maxSizeKb;
    /**
     * Holds the picked path first, then is overwritten with encodeFile's return value: Base64
     * text, or "" when the file was rejected.
     */
    public String filePath = "";
    public String description = "";
    /**
     * Static, so every instance shares it. Each map has the keys "filename" and "file"; the
     * adapter displays it and SubmitMemoTask serialises it.
     */
    public static ArrayList<HashMap<String, String>> attachmentList = new ArrayList<>();
    public AttachmentAdapter attachmentAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window rather than resizing it, so the layout keeps its size when the keyboard
        // covers the multi-line description field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_memo_new);

        progressBar = findViewById(R.id.progressBar19);
        titleText = findViewById(R.id.textView48);
        backIcon = findViewById(R.id.imageView52);
        recipientLayout = findViewById(R.id.constraintLayout17);
        typeLayout = findViewById(R.id.constraintLayout19);
        attachButton = findViewById(R.id.button48);
        attachmentsRecycler = findViewById(R.id.recyclerView3);
        descriptionEditText = findViewById(R.id.editTextTextMultiLine2);
        submitButton = findViewById(R.id.button53);
        cancelButton = findViewById(R.id.button54);
        recipientNameText = findViewById(R.id.textView274);
        typeNameText = findViewById(R.id.textView275);
        // The action bar is hidden, and the layout's own title text and back icon take its place.
        getSupportActionBar().hide();
        backIcon.setVisibility(View.VISIBLE);
        titleText.setText(R.string.new_memo);
        backIcon.setOnClickListener(view -> this.finish());


        session = new PrefsStore(MemoNewActivity.this);
        userId = AppGlobals.pickedLanguageId;
        // The user id sent with each memo is the one stored in the session.
        userId = session.getId();
        accessToken = session.getAccessToken();

        maxSizeText = session.getMaxFileSize();
        // The stored limit must be a plain integer string, because a NumberFormatException here is
        // not caught and would stop onCreate.
        maxSizeKb = Integer.parseInt(maxSizeText);

        recipientListJson = AppGlobals.memoRecipientsJson;
        String paidListJson= AppGlobals.memoStatusesJson;
        typeListJson = AppGlobals.memoTypesJson;

        // Because the list is static, it is emptied so that a new memo screen does not show
        // attachments left from an earlier one.
        attachmentList.clear();

        // Each array entry must have "ID" and "Name". If an entry fails to parse, the loop stops
        // and only the entries read before it remain selectable.
        try {
            JSONArray recipientArray = new JSONArray(recipientListJson);
            for (int i = 0; i < recipientArray.length(); i++) {
                JSONObject recipientObject = recipientArray.getJSONObject(i);
                recipientIds.add(recipientObject.getString("ID"));
                recipientNames.add(recipientObject.getString("Name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog receives only the names; the listener below maps the chosen position back to
        // its id.
        RecipientListDialog recipientListDialog = new RecipientListDialog(MemoNewActivity.this, recipientNames, getString(R.string.select_recipient), getString(R.string.close));
        recipientListDialog.cancelable = true;
        recipientListDialog.showKeyboard = false;
        recipientListDialog.onItemSelectedListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int itemPosition) {
                // The position is an index into recipientNames, so the same index in recipientIds
                // gives the matching id.
                selectedRecipientId = recipientIds.get(itemPosition);
                recipientNameText.setText(recipientNames.get(itemPosition));
            }
        };
        recipientLayout.setOnClickListener(new RecipientClickListener(recipientListDialog));

        //subtype
        try {
            // Parsed the same way as the recipients, into typeIds and typeNames.
            JSONArray typeArray = new JSONArray(typeListJson);
            for (int i = 0; i < typeArray.length(); i++) {
                JSONObject recipientObject = typeArray.getJSONObject(i);
                typeIds.add(recipientObject.getString("ID"));
                typeNames.add(recipientObject.getString("Name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RecipientListDialog typeListDialog = new RecipientListDialog(MemoNewActivity.this, typeNames, getString(R.string.select_type_memo), getString(R.string.close));
        typeListDialog.cancelable = true;
        typeListDialog.showKeyboard = false;
        typeListDialog.onItemSelectedListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int itemPosition) {
                selectedTypeId = typeIds.get(itemPosition);
                typeNameText.setText(typeNames.get(itemPosition));
            }
        };
        typeLayout.setOnClickListener(new TypeClickListener(typeListDialog));

        attachButton.setOnClickListener(v -> {
            Dialog photoPickerDialog;
            // Below API 32 both storage permissions must already be granted before the picker
            // dialog opens. From 32 upward the dialog opens without that check.
            if (Build.VERSION.SDK_INT < 32) {
                boolean granted = true;
                if (storagePermissions != null) {
                    for (String permission : storagePermissions) {
                        if (ContextCompat.checkSelfPermission(MemoNewActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                            granted = false;
                            break;
                        }
                    }
                }
                // If any storage permission is missing, this click only requests permissions with
                // permissionRequestCode, and the picker is not shown.
                if (!granted) {
                    ActivityCompat.requestPermissions(this,
                            storagePermissions,
                            permissionRequestCode);
                } else {
                    photoPickerDialog = new AttachmentPickerDialog(MemoNewActivity.this);
                    photoPickerDialog.show();
                }
            } else {
                photoPickerDialog = new AttachmentPickerDialog(MemoNewActivity.this);
                photoPickerDialog.show();
            }
        });

        // Checks run in order (recipient, then type, then description), and only the first failure
        // is reported. The memo is submitted only when all three are non-empty.
        submitButton.setOnClickListener(v -> {
            description = descriptionEditText.getText().toString();
            int userMessageResId;

            if(selectedRecipientId.equals("")) {
                userMessageResId = R.string.please_select_recipient;
                DialogUtils.showMessage(
                        MemoNewActivity.this,
                        MemoNewActivity.this.getString(userMessageResId),
                        "OK"
                );
            } else if (selectedTypeId.equals("")) {
                userMessageResId = R.string.enter_subject;
                DialogUtils.showMessage(
                        MemoNewActivity.this,
                        MemoNewActivity.this.getString(userMessageResId),
                        "OK"
                );
            }else if (description.equals("")) {
                userMessageResId = R.string.enter_description;
                DialogUtils.showMessage(
                        MemoNewActivity.this,
                        MemoNewActivity.this.getString(userMessageResId),
                        "OK"
                );
            }else{
                // An empty description is rejected, but text made only of spaces passes and is
                // sent as typed.
                submitMemo(MemoNewActivity.this);
            }
        });


        cancelButton.setOnClickListener(view -> this.finish());

        // Attachments are listed vertically, one row per entry in attachmentList.
        LinearLayoutManager horizontalLayout = new LinearLayoutManager(MemoNewActivity.this);
        horizontalLayout.setOrientation(LinearLayoutManager.VERTICAL);
        attachmentsRecycler.setLayoutManager(horizontalLayout);
        attachmentsRecycler.setHasFixedSize(true);
        attachmentsRecycler.setItemAnimator(new DefaultItemAnimator());
                // The activity is passed as the AttachmentListener, so the adapter can call
                // onAttachmentsChanged after it changes the shared list.
                attachmentAdapter = new AttachmentAdapter(MemoNewActivity.this, attachmentList, MemoNewActivity.this);
        attachmentsRecycler.setAdapter(attachmentAdapter);
        
    }

    /**
     * Asks for camera and both storage permissions in one Dexter request, reporting to the given
     * listeners on the calling thread. The camera and document buttons call it when their
     * permission check fails.
     */
    public static void requestPermissions(MemoNewActivity activity) {

        Dexter.withActivity(activity)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new IdlePermissionsListener())
                .withErrorListener(new MemoPermissionErrorListener(activity))
                .onSameThread()
                .check();
    }

    /**
     * Does nothing when no network is available, so no feedback is given in that case. Otherwise
     * it shows the progress bar, disables submit and posts to the SubmitMemo endpoint in the
     * background.
     */
    public static void submitMemo(MemoNewActivity activity) {
        String url;
        if (NetworkUtils.isNetworkAvailable(activity)) {
            url = AppGlobals.baseUrl + "SubmitMemo?";
            activity.progressBar.setVisibility(View.VISIBLE);
            // Disabling the button stops a second submission while one is in flight; onPostExecute
            // turns it back on.
            activity.submitButton.setEnabled(false);
            // SubmitMemoTask is an inner class, so it has to be created through an activity
            // instance. It reads that activity's fields directly.
            SubmitMemoTask submitMemoTask = activity.new SubmitMemoTask();
            submitMemoTask.execute(url);
        }
    }

    /**
     * Sends the memo as a form-encoded POST body and keeps the raw reply in response.
     * onPostExecute acts on the reply's StatusCode.
     */
    public final class SubmitMemoTask extends AsyncTask<String, String, String> {
        public final MemoNewActivity activity = MemoNewActivity.this;

        public String response;

        @Override
        public final String doInBackground(String... strings) {


            HttpURLConnection connection = null;
            try {
                URL url = new URL(strings[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");

                connection.setDoInput(true);
                connection.setDoOutput(true);
                String multipleAttachments = "";
                StringBuilder stringBuilder = new StringBuilder();
                // Serialises attachments as "{name,base64}" joined by semicolons. For example, an
                // image and a PDF give "{image.jpg,X};{document.pdf,Y}" once the final semicolon
                // is removed below.
                for (int i=0; i < attachmentList.size(); i++) {
                    String name = attachmentList.get(i).get("filename");
                    String file = attachmentList.get(i).get("file");
                    stringBuilder.append("{" + name + "," + file + "}");
                    stringBuilder.append(';');
                }

                // Drops the trailing semicolon. With no attachments the builder is empty,
                // substring(0, -1) throws, and the catch leaves multipleAttachments as "".
                try {
                    multipleAttachments = stringBuilder.substring(0, stringBuilder.length() - 1);
                } catch (Exception ignored) {}

                // Uri.Builder is used only to percent-encode the parameters, so the Base64 text
                // and the description survive form encoding.
                Uri.Builder builder = new Uri.Builder();
                builder.clearQuery();
                builder.appendQueryParameter("loggedInUserID", userId)
                        .appendQueryParameter("accessToken", accessToken)
                        .appendQueryParameter("toEmployeeID", selectedRecipientId)
                        .appendQueryParameter("typeID", selectedTypeId)
                        .appendQueryParameter("attachments", multipleAttachments)
                        .appendQueryParameter("description", description);

                // Produces key=value pairs joined by "&", written below as the request body.
                String query = builder.build().getEncodedQuery();

                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
                writer.write(query);
                writer.flush();
                writer.close();
                outputStream.close();
                connection.connect();
                // Reading the input stream sends the request and waits for the reply. The lines
                // are joined without separators.
                InputStream in = new BufferedInputStream(connection.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
                response = sb.toString();
                bufferedReader.close();

            } catch (Exception e) {
                // On any exception response stays null, and onPostExecute then shows the server
                // error message.
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            // The caller gets response, which may be null. onPostExecute reads the field rather
            // than its argument.
            return response;
        }

        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);
            // Progress and the submit button are restored before the reply is examined, whatever
            // the outcome.
            progressBar.setVisibility(View.GONE);
            submitButton.setEnabled(true);
            // A null response, or text that is not a JSON object, falls through to the generic
            // server error dialog after the switch.
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.optString("StatusMessage");
                    int statusCode = jsonObject.optInt("StatusCode");

                    // 200 shows the server's message in a dialog that cannot be cancelled, 400
                    // shows it in a plain dialog, and 401 starts a token refresh. Every other code
                    // returns without any message.
                    switch (statusCode) {
                        case 200:
                            AlertDialog.Builder builder = new AlertDialog.Builder(MemoNewActivity.this);
                            builder.setMessage(message);
                            builder.setCancelable(false);
                            // MemoCloseListener receives this task and handles the single positive
                            // button.
                            builder.setPositiveButton(android.R.string.yes, new MemoCloseListener(this));
                            builder.show();
                            return;
                        case 400:
                            DialogUtils.showMessage(
                                    MemoNewActivity.this,
                                    message,
                                    "OK"
                            );
                            return;
                        case 401:
                            // The current access token and the stored refresh token are sent
                            // together; a successful refresh resubmits the memo.
                            String idToken = AppGlobals.pickedLanguageId;
                            final String id = session.getRefreshToken();
                            MemoNewActivity.refreshSession(MemoNewActivity.this, accessToken, id);
                            return;
                        // Codes other than 200, 400 and 401 return here, so the server error
                        // dialog below is skipped as well.
                        default:
                            return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached only when the reply is missing or is not valid JSON.
            DialogUtils.showMessage(
                    MemoNewActivity.this,
                    MemoNewActivity.this.getString(R.string.server_error),
                    ""
            );
        }

    }

    /**
     * Sends both tokens as encoded query parameters of a GET request. As with submitMemo, nothing
     * happens when the network is unavailable.
     */
    public static void refreshSession(MemoNewActivity memoNewActivity, String accessToken, String id) {
        String url;
        if (NetworkUtils.isNetworkAvailable(memoNewActivity)) {
            url = AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(accessToken) + "&refreshToken=" + Uri.encode(id);
            memoNewActivity.progressBar.setVisibility(View.VISIBLE);
            // Only the progress bar is shown here, because submit was already disabled by
            // submitMemo and re-enabled by that task's onPostExecute.
            RefreshTokenTask mTask = memoNewActivity.new RefreshTokenTask();
            mTask.execute(url);
        }
    }

    /**
     * Exchanges the current tokens for new ones. On success it saves them and repeats the memo
     * submission.
     */
    public final class RefreshTokenTask extends AsyncTask<String, String, String> {

        public String response;

        @Override
        public final String doInBackground(String... strings) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(strings[0]);
                connection = (HttpURLConnection) url.openConnection();
                // getResponseCode sends the GET request. The body is read only for HTTP 200, so
                // any other status leaves response null.
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    response = readStreamToString(MemoNewActivity.this, connection.getInputStream());
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // The result travels through the response field instead of the return value, and
            // onPostExecute reads that field.
            return null;
        }

        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.optString("StatusMessage");
                    int statusCode = jsonObject.optInt("StatusCode");

                    switch (statusCode) {
                        case 200:
                            // getString throws if either token is missing. The catch below then
                            // lets control reach the server error dialog.
                            String newAccessToken = jsonObject.getString("AccessToken");
                            String newRefreshToken = jsonObject.getString("RefreshToken");

                            String idToken = AppGlobals.pickedLanguageId;
                            session.setAccessToken(newAccessToken);
                            session.setRefreshToken(newRefreshToken);
                            accessToken = session.getAccessToken();
                            // Resubmits using the fields already filled in; accessToken was just
                            // refreshed from the session.
                            submitMemo(MemoNewActivity.this);
                            return;
                        case 400:
                            String sessionToken = AppGlobals.pickedLanguageId;
                            // Clears the stored user id before showing the login screen.
                            session.setId("");
                            final Intent loginIntent = new Intent(MemoNewActivity.this, LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK removes the existing activities,
                            // so back does not return to this screen.
                            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            MemoNewActivity.this.startActivity(loginIntent);
                            return;
                        default:
                            return;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            DialogUtils.showMessage(
                    MemoNewActivity.this,
                    MemoNewActivity.this.getString(R.string.server_error),
                    ""
            );
        }

    }

    /**
     * Joins every line of the stream without line separators. An empty stream gives "". If an
     * IOException occurs, the text read so far is returned.
     */
    public static String readStreamToString(MemoNewActivity memoNewActivity, InputStream inputStream) {
        BufferedReader reader = null;
        StringBuffer response = new StringBuffer();
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response.toString();
    }

    /**
     * The argument "1" means an image: its size is checked against maxSizeKb, and it is stored as
     * "image.jpg". Any other value is stored as "document.pdf" without a size check here. On
     * success the Base64 data is appended to attachmentList and also returned.
     */
    public String encodeFile(String path, String fileExtension) {
        encodedFile = "";
        try {
            File file = new File(path);
            // Integer division rounds down. For example, 1,536,000 bytes gives 1500 KB, which is
            // rejected when maxSizeKb is 1000.
            int sizeKb = Integer.parseInt(String.valueOf(file.length() / (1024)));
            if(fileExtension.equals("1")) {
                if(sizeKb > maxSizeKb) {
                    DialogUtils.showMessage(
                            MemoNewActivity.this,
                            MemoNewActivity.this.getString(R.string.maximum_allowed_size)
                                    + maxSizeText + MemoNewActivity.this.getString(R.string.kb),
                            "OK"
                    );
                    // A rejected image returns "" and adds nothing to attachmentList.
                    return "";
                }
            }

            // The buffer is a little larger than the file. Only the byte count reported by read is
            // encoded.
            byte[] buffer = new byte[(int) file.length() + 100];
            int read;
            try (FileInputStream inputStream = new FileInputStream(file)) {
                read = inputStream.read(buffer);
            }
            // Base64.DEFAULT inserts line breaks into the output; they are percent-encoded with
            // the rest of the parameter when submitted.
            encodedFile = Base64.encodeToString(buffer, 0, read, Base64.DEFAULT);
            // The stored name depends only on the argument, never on the source file's name or
            // extension.
            if(fileExtension.equals("1")) {
                fileName = "image.jpg";
            } else {
                fileName = "document.pdf";
            }
            // A new map per attachment, using the keys that SubmitMemoTask and the adapter read.
            HashMap<String, String> userMap = new HashMap<String, String>();
            userMap.clear();
            userMap.put("filename", fileName);
            userMap.put("file", encodedFile);
            attachmentList.add(userMap);
            attachmentAdapter.notifyDataSetChanged();
        } catch (IOException e) {
            e.printStackTrace();
            DialogUtils.showMessage(
                    MemoNewActivity.this,
                    MemoNewActivity.this.getString(R.string.server_error),
                    "OK"
            );
        }

        // Returns "" when an IOException occurred, because encodedFile was reset at the top.
        return encodedFile;
    }
    @Override
    public void onAttachmentsChanged() {
        attachmentAdapter.notifyDataSetChanged();
    }

    /**
     * Small dialog offering gallery, camera and PDF sources. Each button dismisses it first, then
     * starts a picker whose request code onActivityResult matches.
     */
    public final class AttachmentPickerDialog extends Dialog {
        public Button photoButton;
        public Button documentButton;
        public AttachmentPickerDialog(@NonNull Context context) {
            super(context);
        }

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_picker);

            photoButton = findViewById(R.id.btn_image);
            documentButton = findViewById(R.id.btn_doc);
            Button galleryButton = findViewById(R.id.button21);

            // Gallery picker without a camera option, limited to one image and answered with
            // request code 256.
            galleryButton.setOnClickListener(view -> {
                dismiss();
                Intent intent = new Intent(MemoNewActivity.this, ImagePickActivity.class);
                intent.putExtra("IsNeedCamera", false);
                intent.putExtra("MaxNumber", 1);
                startActivityForResult(intent, 256);
            });
            photoButton.setOnClickListener(view -> {
                dismiss();
                // The photo is taken only if camera permission is already held. Otherwise the
                // combined Dexter request runs and nothing is captured on this tap.
                if(getContext().checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The photo file goes in the external storage root and is named with the
                    // current time in milliseconds, so each capture gets its own name.
                    cameraUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                            "pic_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    startActivityForResult(intent, cameraRequestCode);
                } else {
                    requestPermissions(MemoNewActivity.this);
                }

            });
            documentButton.setOnClickListener(view -> {
                dismiss();

                // From API 32 the read permission is not checked. The picker accepts one file with
                // the "pdf" suffix and replies with code 1024.
                if(Build.VERSION.SDK_INT >= 32 || getContext().checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MemoNewActivity.this, NormalFilePickActivity.class);
                    intent.putExtra("MaxNumber", 1);
                    intent.putExtra("Suffix", new String[] {"pdf"});
                    startActivityForResult(intent, 1024);
                } else {
                    requestPermissions(MemoNewActivity.this);
                }

            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both lists are cleared first, so they only ever hold the current result.
        pickedFiles.clear();
        pickedImages.clear();
        // Every exception in this block is caught and ignored below. For example, a missing data
        // Intent ends the handling silently, and nothing is attached.
        try {
            if (requestCode == 256) {
                pickedImages = data.getParcelableArrayListExtra("ResultPickImage");
                // The loop always reads index 0, so filePath ends up as the first picked path,
                // which is the only one since MaxNumber is 1.
                for(int i=0; i<pickedImages.size(); i++) {
                    filePath = pickedImages.get(0).path;
                }
                File file = new File(filePath);
                int sizeKb = Integer.parseInt(String.valueOf(file.length() / (1024)));
                if(sizeKb > maxSizeKb) {
                    // Oversized gallery images are compressed toward maxSizeKb. The result is
                    // checked again because compression may not reach the limit.
                    ImageCompressor compressor = ImageCompressor.create(MemoNewActivity.this, file);
                    CompressionConfig config = compressor.config;
                    config.maxSize = maxSizeKb;
                    config.mode = 4;
                    compressor.compress(new CompressionListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File file) {
                                    int sizeKb = Integer.parseInt(String.valueOf(file.length() / (1024)));
                                    if(sizeKb > maxSizeKb) {
                                        DialogUtils.showMessage(
                                                MemoNewActivity.this,
                                                MemoNewActivity.this.getString(R.string.maximum_allowed_size)
                                                        + maxSizeText + MemoNewActivity.this.getString(R.string.kb),
                                                "OK"
                                        );

                                    } else {
                                        // Encoded as an image, which also repeats the size check
                                        // inside encodeFile.
                                        filePath = encodeFile(file.getAbsolutePath(), "1");
                                    }

                                }

                                @Override
                                public void onError() {
                                    DialogUtils.showMessage(
                                            MemoNewActivity.this,
                                            MemoNewActivity.this.getString(R.string.server_error),
                                            "OK"
                                    );
                                }
                            });
                } else {
                    // Images already within the limit are encoded unchanged.
                    filePath = encodeFile(pickedImages.get(0).path, "1");
                }

            }
            if(requestCode == 1024) {
                pickedFiles = data.getParcelableArrayListExtra("ResultPickFILE");
                for(int i=0; i<pickedFiles.size(); i++) {
                    filePath = pickedFiles.get(0).path;
                }
                File file = new File(filePath);
                int sizeKb = Integer.parseInt(String.valueOf(file.length() / (1024)));
                // PDFs larger than the limit are rejected at once, because only images go through
                // compression.
                if(sizeKb > maxSizeKb) {
                    DialogUtils.showMessage(
                            MemoNewActivity.this,
                            MemoNewActivity.this.getString(R.string.maximum_allowed_size)
                                    + maxSizeText + MemoNewActivity.this.getString(R.string.kb),
                            "OK"
                    );
                } else {
                    // "2" marks a document, so encodeFile stores it as "document.pdf".
                    filePath = encodeFile(pickedFiles.get(0).path, "2");
                }

            }
            // Unlike the picker branches, the camera branch also requires RESULT_OK. Every
            // captured photo is compressed, whatever its size.
            if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {
                File file = new File(cameraUri.getPath());
                ImageCompressor compressor = ImageCompressor.create(MemoNewActivity.this, file);
                CompressionConfig config = compressor.config;
                config.maxSize = maxSizeKb;
                config.mode = 4;
                // After compression, photos that are still too large are rejected, and the others
                // are encoded as images.
                compressor.compress(new CompressionListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {
                                int sizeKb = Integer.parseInt(String.valueOf(file.length() / (1024)));
                                if(sizeKb > maxSizeKb) {
                                    DialogUtils.showMessage(
                                            MemoNewActivity.this,
                                            MemoNewActivity.this.getString(R.string.maximum_allowed_size)
                                                    + maxSizeText + MemoNewActivity.this.getString(R.string.kb),
                                            "OK"
                                    );
                                } else {
                                    filePath = encodeFile(file.getAbsolutePath(), "1");
                                }

                            }

                            @Override
                            public void onError() {
                                DialogUtils.showMessage(
                                        MemoNewActivity.this,
                                        MemoNewActivity.this.getString(R.string.server_error),
                                        "OK"
                                );
                            }
                        });
            }

        } catch (Exception e) {

        }
    }
}
