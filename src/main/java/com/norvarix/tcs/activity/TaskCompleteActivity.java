/*
 * Lets a user complete a task by entering a required comment, attaching images or PDF documents,
 * and posting everything to the server's CompleteTask endpoint. The attach button opens
 * AttachmentPickerDialog, whose buttons launch a gallery picker, the camera or a document picker.
 * onActivityResult receives the chosen file, checks its size against the stored limit (compressing
 * images when needed), and addAttachment Base64-encodes it into the attachments list that the
 * adapter displays. SubmitTask sends a form-encoded POST. A StatusCode of 401 starts
 * RefreshTokenTask, which stores new tokens and resubmits, or on 400 clears the user ID and
 * returns to login.
 */
package com.norvarix.tcs.activity;

import android.view.Window;
import app.ui.MiscUtils;
import app.ui.StringBuilders;
import app.ui.TaskAttachmentAdapter;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import network.NetworkUtils;

import com.karumi.dexter.Dexter;
import com.norvarix.tcs.R;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.activity.NormalFilePickActivity;

import app.tasks.AttachmentHandler;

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

import app.listeners2.TaskCompleteErrorListener;
import app.listeners2.AutoContinuePermissionListener;

import app.session.PrefsStore;
import app.session.AppGlobals;
import app.session.DialogUtils;

import compression.ImageCompressor;
import compression.CompressionListener;

import com.vincent.filepicker.filter.entity.ImageFile;
import com.vincent.filepicker.filter.entity.NormalFile;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed to its own adapter as the AttachmentHandler, with removeAttachment as the implemented
 * handler method.
 */
public class TaskCompleteActivity extends AppCompatActivity implements AttachmentHandler {

    public RecyclerView recyclerView;
    public TaskAttachmentAdapter attachmentAdapter;
    public LinearLayoutManager layoutManager;
    public EditText commentEdit;
    public Button submitButton,attachButton;
    public ProgressBar progressBar;
    public PrefsStore session;
    public Uri cameraImageUri;

    public TextView titleText;
    public ImageView closeButton;
    public Button secondaryButton;
    /**
     * Request code used only when asking for storage permissions through ActivityCompat on devices
     * below API S_V2.
     */
    public int permissionRequestCode = 1;
    /**
     * Storage permissions that must all be granted before the picker dialog opens on devices below
     * API S_V2.
     */
    public String[] permissions={"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    public String loggedInUserId, accessToken;
    /**
     * Raw size limit from the session. It is kept as text so the over-limit message can show it
     * exactly as stored, and it is parsed into maxSizeKb in onCreate.
     */
    public String maxSizeText = "";
    public int maxSizeKb;
    public String taskId;
    /**
     * Base64 text produced by the latest addAttachment call. It is reset to "" at the start of
     * each call, so an early return or a read failure yields an empty string.
     */
    public String encodedFile = "";
    /**
     * The same code both launches the camera and is matched in onActivityResult.
     */
    public int cameraRequestCode = 2;

    public ArrayList<ImageFile> pickedImages = new ArrayList<>();
    public ArrayList<NormalFile> pickedFiles = new ArrayList<>();
    public String fileName = "";
    public String filePath = "";
    /**
     * One map per attachment with keys filename, filetype ("1" image, "2" document), file (Base64)
     * and path. The adapter shows this list instance, and SubmitTask sends it in the same order.
     */
    public ArrayList<HashMap<String, String>> attachments = new ArrayList<>();


    /**
     * Set on the UI thread when submit is tapped and read later by SubmitTask on its background
     * thread, including when a token refresh resubmits the task.
     */
    public String comment = "";


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_complete);

        recyclerView = findViewById(R.id.recyclerView4);
        submitButton = findViewById(R.id.button51);
        attachButton = findViewById((R.id.button57));
        progressBar = findViewById(R.id.progressBar33);
        titleText = findViewById(R.id.textView48);
        closeButton = findViewById(R.id.imageView52);
        secondaryButton = findViewById(R.id.button43);

        commentEdit = findViewById(R.id.editTextTextMultiLine5);


        // Empties the list so each new screen begins with no attachments.
        attachments.clear();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        getSupportActionBar().hide();
        closeButton.setVisibility(View.VISIBLE);
        secondaryButton.setVisibility(View.GONE);

        String taskName = getIntent().getStringExtra("name");
        taskId = getIntent().getStringExtra("ID");
        titleText.setText(taskName);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskCompleteActivity.this.finish();
            }
        });

        session = new PrefsStore(getApplicationContext());
        String tenantId = AppGlobals.pickedLanguageId;
        loggedInUserId = session.getId();
        accessToken = session.getAccessToken();
        maxSizeText = session.getMaxFileSize();
        // Integer.parseInt throws NumberFormatException if the stored limit is not a plain
        // integer, and that would abort onCreate.
        maxSizeKb = Integer.parseInt(maxSizeText);

        taskId = getIntent().getStringExtra("ID");

        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AttachmentPickerDialog pickerDialog = null;
                // From API S_V2 the dialog opens without a storage check. Below it, any missing
                // permission triggers a request and returns, so the user has to tap again after
                // granting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2){
                    pickerDialog = new AttachmentPickerDialog(TaskCompleteActivity.this);
                }else{
                    boolean allGranted = true;
                    if (permissions != null) {
                        for (String permission : permissions) {
                            // A non-zero result means the permission is not PERMISSION_GRANTED,
                            // which is 0.
                            if (ContextCompat.checkSelfPermission(TaskCompleteActivity.this, permission) != 0) {
                                allGranted = false;
                                break;
                            }
                        }
                    }
                    if (!allGranted){
                        ActivityCompat.requestPermissions(TaskCompleteActivity.this,permissions, permissionRequestCode);
                        return;
                    }else{
                        pickerDialog = new AttachmentPickerDialog(TaskCompleteActivity.this);
                    }
                }

                pickerDialog.show();

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                comment = commentEdit.getText().toString();

                // Only an exactly empty comment is rejected. Since nothing is trimmed, a comment
                // made only of spaces is submitted.
                if (!comment.equals("")){

                    submitTask(TaskCompleteActivity.this);
                }else {
                    DialogUtils.showMessage(TaskCompleteActivity.this,getString(R.string.enter_description),"OK");
                }

            }
        });


        // The adapter is bound to this same attachments instance, so entries added or removed
        // later appear once notifyDataSetChanged is called.
        attachmentAdapter = new TaskAttachmentAdapter(TaskCompleteActivity.this, attachments, this);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(attachmentAdapter);

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Discards earlier picks so that only this result is examined.
        pickedFiles.clear();
        pickedImages.clear();

        // Any exception in the branches below is caught. This includes a result with no data, such
        // as a cancelled picker. An error message appears only when resultCode is RESULT_OK, so a
        // cancelled pick stays silent.
        try {

            // Code 256 is the gallery request from AttachmentPickerDialog. Each pass reads index
            // 0, so filePath ends up as the first picked path, and the picker is launched with
            // MaxNumber 1.
            if (requestCode == 256) {//picked images

                pickedImages = data.getParcelableArrayListExtra("ResultPickImage");
                for (int i = 0; i < pickedImages.size(); i++) {
                    filePath = pickedImages.get(0).path;

                }

                File file = new File(filePath);
                // Integer division gives whole kilobytes. For example, 1536000 bytes gives 1500,
                // and a 1023-byte file counts as 0.
                long fileSize = file.length() / 1024;
                int fileSizeKb = Integer.parseInt(String.valueOf(fileSize));

                // Images within the limit are attached as type "1" unchanged. Larger images are
                // compressed with maxSizeKb as the target instead of being rejected.
                if (fileSizeKb<=maxSizeKb){
                    filePath = addAttachment(pickedImages.get(0).path,"1");
                }else {
                    ImageCompressor compressor = ImageCompressor.create(TaskCompleteActivity.this, file);
                    compressor.config.maxSize = maxSizeKb;
                    compressor.config.mode = 4;
                    compressor.compress(new CompressionListener() {
                        @Override
                        public final void onStart() {
                        }

                        @Override
                        public final void onSuccess(File file) {
                            // The compressed file is checked again. If it still exceeds the limit,
                            // only the size message is shown and nothing is attached.
                            long fileSize = file.length() / 1024;
                            int fileSizeKb = Integer.parseInt(String.valueOf(fileSize));
                            if (fileSizeKb>maxSizeKb){
                                DialogUtils.showMessage(TaskCompleteActivity.this,getString(R.string.maximum_allowed_size)+maxSizeText+getString(R.string.kb),"OK");
                                return;
                            }

                            filePath = addAttachment(file.getAbsolutePath(),"1");
                        }

                        @Override
                        public final void onError() {
                            DialogUtils.showMessage(TaskCompleteActivity.this,getString(R.string.server_error),"OK");
                        }
                    });

                }

            }

            // Code 1024 is the PDF picker request. Documents are never compressed, so an oversized
            // one is refused with the limit message.
            if (requestCode == 1024) {//picked documents
                pickedFiles = data.getParcelableArrayListExtra("ResultPickFILE");
                for (int i = 0; i < pickedFiles.size(); i++) {
                    filePath = pickedFiles.get(0).path;

                }

                File file = new File(filePath);
                long fileSize = file.length() / 1024;
                int fileSizeKb = Integer.parseInt(String.valueOf(fileSize));

                if (fileSizeKb<=(maxSizeKb)){
                    filePath = addAttachment(pickedFiles.get(0).path,"2");
                }else {
                    DialogUtils.showMessage(TaskCompleteActivity.this,getString(R.string.maximum_allowed_size)+maxSizeText+getString(R.string.kb),"OK");
                }
            }


            // Unlike the picker branches, this one requires RESULT_OK. The camera photo is always
            // compressed, whatever its size, before it is attached.
            if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {

                File file = new File(cameraImageUri.getPath());
                ImageCompressor compressor = ImageCompressor.create(TaskCompleteActivity.this, file);
                compressor.config.maxSize = maxSizeKb;
                compressor.config.mode = 4;
                compressor.compress(new CompressionListener() {
                    @Override
                    public final void onStart() {
                    }

                    @Override
                    public final void onSuccess(File file) {
                        long fileSize = file.length() / 1024;
                        int fileSizeKb = Integer.parseInt(String.valueOf(fileSize));
                        if (fileSizeKb>maxSizeKb){
                            DialogUtils.showMessage(TaskCompleteActivity.this,getString(R.string.maximum_allowed_size)+maxSizeText+getString(R.string.kb),"OK");

                            return;
                        }

                        filePath = addAttachment(file.getAbsolutePath(),"1");
                    }

                    @Override
                    public final void onError() {
                        DialogUtils.showMessage(TaskCompleteActivity.this,getString(R.string.server_error),"OK");

                    }
                });
            }

        }catch (Exception ex){
            ex.printStackTrace();
            if (resultCode == RESULT_OK) {
                DialogUtils.showMessage(TaskCompleteActivity.this,getString(R.string.server_error),"OK");
            }
        }


    }

    /**
     * Reads the file at path, enforces the size limit for images only, Base64-encodes the bytes
     * and appends a map to attachments, then refreshes the adapter. It returns the encoded text,
     * or "" when the limit check or the read fails. Documents pass through here without a size
     * check because onActivityResult has already checked them.
     */
    public final String addAttachment(String path,String fileType){

        encodedFile = "";
        try{
            File file = new File(path);
            long fileSize = file.length() / 1024;
            int fileSizeKb = Integer.parseInt(String.valueOf(fileSize));
            if (fileType.equals("1") && fileSizeKb>maxSizeKb){
                DialogUtils.showMessage(this,getString(R.string.maximum_allowed_size)+maxSizeText+getString(R.string.kb),"OK");

                return "";
            }

            // The buffer is 100 bytes longer than the file. Only the bytesRead count returned by
            // the single read is encoded, so the spare bytes never reach the output.
            byte[] fileBytes = new byte[(int) file.length() +100];
            InputStream inputStream = new FileInputStream(file);
            int bytesRead;
            try {
                bytesRead = inputStream.read(fileBytes);
            } finally {
                inputStream.close();
            }
            // Flag 0 is Base64.DEFAULT, which wraps the output with line breaks. Those breaks are
            // escaped later by the form encoding in SubmitTask.
            encodedFile = Base64.encodeToString(fileBytes, 0, bytesRead, 0);
            // The server receives a fixed name, image.jpg or document.pdf, whatever the original
            // file was called. The real location is kept only under "path".
            if (fileType.equals("1")){
                fileName = "image.jpg";
            }else {
                fileName = "document.pdf";
            }


            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.clear();
            hashMap.put("filename", fileName);
            hashMap.put("filetype", fileType);
            hashMap.put("file", encodedFile);
            hashMap.put("path", path);
            attachments.add(hashMap);

            attachmentAdapter.notifyDataSetChanged();

        }catch (IOException ignored){
            ignored.printStackTrace();
            DialogUtils.showMessage(this,getString(R.string.server_error),"OK");
        }
        return  encodedFile;
    }

    /**
     * The position must be a valid index into attachments, or ArrayList.remove throws
     * IndexOutOfBoundsException.
     */
    @Override
    public final void removeAttachment(int position) {
        attachments.remove(position);
        attachmentAdapter.notifyDataSetChanged();
    }


    /**
     * An inner class, so its buttons call the activity's startActivityForResult. The results
     * therefore arrive in TaskCompleteActivity.onActivityResult, and each button dismisses the
     * dialog first.
     */
    public final class AttachmentPickerDialog extends Dialog {
        public Button imageButton, documentButton;
        public AttachmentPickerDialog(Context context) {

            super(context);
        }

        @Override
        public final void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            // The no-title feature has to be requested before setContentView, because window
            // features cannot be changed once content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_picker);


            imageButton = findViewById(R.id.btn_image);
            documentButton = findViewById(R.id.btn_doc);
            Button galleryButton = (Button) findViewById(R.id.button21);

            // Opens the image picker with its camera option turned off and a single selection,
            // using code 256 to match the gallery branch.
            galleryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    Intent intent = new Intent(TaskCompleteActivity.this, ImagePickActivity.class);
                    intent.putExtra("IsNeedCamera", false);
                    intent.putExtra("MaxNumber", 1);
                    startActivityForResult(intent, 256);
                }
            });

            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    // Launches the camera only when the CAMERA permission is granted (0). The
                    // photo goes to pic_<current millis>.jpg in the external storage root, and its
                    // URI is kept in cameraImageUri so onActivityResult can find the file.
                    if (getContext().checkCallingOrSelfPermission(Manifest.permission.CAMERA) == 0) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), StringBuilders.create("pic_")
                                .append(String.valueOf(System.currentTimeMillis()))
                                .append(".jpg").toString()));
                        // "output" is the value of MediaStore.EXTRA_OUTPUT, which tells the camera
                        // app where to write the full-size image.
                        intent.putExtra("output", cameraImageUri);
                        startActivityForResult(intent, cameraRequestCode);
                    } else {
                        // Requests the permissions and opens nothing. The user has to tap the
                        // button again once access is granted.
                        TaskCompleteActivity.requestPermissions(TaskCompleteActivity.this);
                    }
                }
            });
            documentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    // From API S_V2 the document picker opens without a storage check. It is
                    // limited to one file with the pdf suffix, and code 1024 matches its branch.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2 || getContext().checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == 0) {
                        Intent intent = new Intent(TaskCompleteActivity.this, NormalFilePickActivity.class);
                        intent.putExtra("MaxNumber", 1);
                        intent.putExtra("Suffix", new String[]{"pdf"});
                        startActivityForResult(intent, 1024);
                    } else {
                        TaskCompleteActivity.requestPermissions(TaskCompleteActivity.this);
                    }
                }
            });

        }
    }

    /**
     * Uses Dexter to ask for camera and both storage permissions in one request on the calling
     * thread. Results go to AutoContinuePermissionListener and request errors to
     * TaskCompleteErrorListener.
     */
    public static void requestPermissions(TaskCompleteActivity activity) {

        Dexter.withActivity(activity)
                .withPermissions(
                        Manifest.permission.CAMERA , Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE
                ).withListener(new AutoContinuePermissionListener())
                .withErrorListener(new TaskCompleteErrorListener(activity))
                .onSameThread()
                .check();
    }

    /**
     * Does nothing when no network is available, so the progress bar stays hidden. Otherwise it
     * shows the bar, which onPostExecute of either task hides, and starts SubmitTask against the
     * CompleteTask endpoint with all parameters in the body.
     */
    public static void submitTask(TaskCompleteActivity taskCompleteActivity){

        if (NetworkUtils.isNetworkAvailable(taskCompleteActivity)){
            taskCompleteActivity.progressBar.setVisibility(View.VISIBLE);
            taskCompleteActivity.new SubmitTask().execute(MiscUtils.appendStrings(new StringBuilder(), AppGlobals.baseUrl, "CompleteTask?"));
        }
    }

    /**
     * Runs the POST off the UI thread while reading the activity's fields. response stays null if
     * any exception occurs, and onPostExecute then shows the server-error message.
     */
    public final class SubmitTask extends AsyncTask<String, Void, String> {
        public final TaskCompleteActivity activity = TaskCompleteActivity.this;
        public String response;
        public SubmitTask() {
        }

        @Override
        public final String doInBackground(String... params) {



            try {
                String postParameters;

                URL url= new URL(params[0]);

                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);

                String attachmentsParam = "";
                StringBuilder sb = new StringBuilder();

                // Each attachment is written as {filename,base64}, followed by ';'. For example,
                // two images give "{image.jpg,AAA};{image.jpg,BBB};", and the substring drops the
                // final ';'. With no attachments the length is 0, the substring throws, and the
                // empty string is kept.
                for (int i = 0; i < attachments.size(); i++) {
                    sb.append("{" + attachments.get(i).get("filename") + ","
                            +  attachments.get(i).get("file") + "}");
                    sb.append(';');
                }
                try {
                    attachmentsParam = sb.substring(0, sb.length()-1);
                }catch (Exception ignored){}



                // The builder is used only to form-encode the fields. getEncodedQuery yields
                // "loggedInUserID=...&accessToken=...", with Base64 '+', '/', '=' and line breaks
                // percent-escaped.
                Uri.Builder builder = new Uri.Builder();

                builder.clearQuery();
                builder.appendQueryParameter("loggedInUserID", loggedInUserId)
                        .appendQueryParameter("accessToken", accessToken)
                        .appendQueryParameter("taskID", taskId)
                        .appendQueryParameter("comment", comment)
                        .appendQueryParameter("attachments", attachmentsParam);

                postParameters = builder.build().getEncodedQuery();

                // getOutputStream connects implicitly, so the later connect() call has no further
                // effect once the body has been sent.
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter= new BufferedWriter( new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
                bufferedWriter.write(postParameters);
                bufferedWriter.flush();
                bufferedWriter.close();

                outputStream.close();

                httpURLConnection.connect();

                BufferedReader reader = null;
                try {
                    // For HTTP error statuses getInputStream throws IOException, which leaves
                    // response null. The 400 and 401 branches below therefore act on a StatusCode
                    // inside a successful HTTP reply.
                    BufferedInputStream bufferedInputStream = new BufferedInputStream( httpURLConnection.getInputStream());
                    reader = new BufferedReader(new InputStreamReader(bufferedInputStream ));
                    StringBuilder responseBuilder = new StringBuilder();

                    String line;

                    while ((line = reader.readLine()) != null) {
                        responseBuilder.append(line);
                    }

                    response = responseBuilder.toString();
                } finally {
                    if (reader != null) {
                        reader.close();
                    }
                    httpURLConnection.disconnect();
                }

            }catch (Exception ex){
                ex.printStackTrace();
            }

            return response;
        }


        @Override
        public final void onPostExecute(String response) {
            super.onPostExecute(response);
            // onPostExecute runs on the UI thread, so the views can be updated here.
            progressBar.setVisibility(View.GONE);
            if (response != null) {
                try {


                    JSONObject jsonObject = new JSONObject(response);
                    String errorMsg = jsonObject.optString("StatusMessage");
                    // optInt returns 0 when StatusCode is missing. Any code other than 200, 400 or
                    // 401 falls through the switch to the return, and nothing is shown.
                    int statusCode = jsonObject.optInt("StatusCode");
                    switch (statusCode) {

                        case 200:
                        {

                            // The dialog shows the server's StatusMessage and cannot be dismissed
                            // except through its positive button. That button is handled by
                            // TaskCompleteCloseListener, which receives this task.
                            AlertDialog.Builder builder = new AlertDialog.Builder(TaskCompleteActivity.this);

                            builder.setMessage(errorMsg);
                            builder.setCancelable(false);
                            builder.setPositiveButton(android.R.string.yes,new TaskCompleteCloseListener(this));
                            builder.show();

                            break;
                        }
                        case 400:{
                            DialogUtils.showMessage(TaskCompleteActivity.this,errorMsg,"OK");
                            break;
                        }
                        // On an expired session it refreshes using the current access token and
                        // the stored refresh token. RefreshTokenTask resubmits with the same
                        // comment and attachments if the refresh succeeds.
                        case 401:
                        {
                            PrefsStore session = TaskCompleteActivity.this.session;
                            String tenantId = AppGlobals.pickedLanguageId;
                            String refreshToken = session.getRefreshToken();
                            refreshToken(TaskCompleteActivity.this,accessToken,refreshToken);
                            break;
                        }
                    }
                    return;

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            // Reached only when the response is null or is not valid JSON. The dialog button label
            // here is empty.
            DialogUtils.showMessage(TaskCompleteActivity.this,getString(R.string.server_error),"");
        }
    }
    /**
     * Sends both tokens in the query string, escaped with Uri.encode. As with submitTask, nothing
     * happens when there is no network.
     */
    public static void refreshToken(TaskCompleteActivity taskCompleteActivity,String accessToken,String refreshToken){

        if (NetworkUtils.isNetworkAvailable(taskCompleteActivity)){
            taskCompleteActivity.progressBar.setVisibility(View.VISIBLE);
            taskCompleteActivity.new RefreshTokenTask().execute(new String[]{AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(accessToken) + "&refreshToken=" + Uri.encode(refreshToken)});
        }

    }

    public final class RefreshTokenTask extends AsyncTask<String, Void, String> {
        public String response;

        public RefreshTokenTask() {
        }

        /**
         * Uses the default GET. getResponseCode opens the connection, and any status other than
         * 200, or any IOException, returns null.
         */
        @Override
        public final String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();

                if (urlConnection.getResponseCode() == 200) {
                    this.response = TaskCompleteActivity.readStream(TaskCompleteActivity.this,urlConnection.getInputStream());
                    return this.response;
                }
            } catch (MalformedURLException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return null;
        }


        @Override
        public final void onPostExecute(String response) {
            super.onPostExecute(response);
            progressBar.setVisibility(View.GONE);
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject.optString("StatusMessage");
                    int statusCode = jsonObject.optInt("StatusCode");

                    switch (statusCode) {


                        case 200:
                            // getString throws JSONException if either token is missing. The catch
                            // below then leads to the server-error message, and no tokens are
                            // stored.
                            String accessToken = jsonObject.getString("AccessToken");
                            String refreshToken = jsonObject.getString("RefreshToken");

                            PrefsStore session = TaskCompleteActivity.this.session;
                            String tenantId = AppGlobals.pickedLanguageId;
                            session.setAccessToken(accessToken);
                            session.setRefreshToken(refreshToken);

                            // The field is reloaded from the session before resubmitting, so
                            // SubmitTask sends the new access token.
                            TaskCompleteActivity.this.accessToken = TaskCompleteActivity.this.session.getAccessToken();
                            submitTask(TaskCompleteActivity.this);
                            break;
                        // Clears the stored user ID and opens LoginActivity. CLEAR_TASK together
                        // with NEW_TASK removes this activity and the rest of its task from the
                        // back stack.
                        case 400:
                            session = TaskCompleteActivity.this.session;
                            tenantId = AppGlobals.pickedLanguageId;

                            session.setId("");
                            Intent intent = new Intent(TaskCompleteActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            break;



                    }
                    return;

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            DialogUtils.showMessage(TaskCompleteActivity.this,getString(R.string.server_error),"");
        }
    }

    /**
     * Joins all lines of the stream without separators. If an IOException occurs partway through,
     * it returns the text read so far and still closes the reader.
     */
    public static String readStream(TaskCompleteActivity taskCompleteActivity, InputStream inputStream) {
        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(inputStream));
            for (String line = br.readLine(); line != null; line = br.readLine()) {
                sb.append(line);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return sb.toString();
    }
}
