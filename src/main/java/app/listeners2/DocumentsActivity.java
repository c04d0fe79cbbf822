/*
 * Lists the signed-in user's documents and lets the user attach an image or a PDF to a chosen row.
 * onResume reads the user id, access token and size limit from PrefsStore, then starts
 * DocumentsLoadTask, whose JSON fills the documents list that the adapter shows. Choosing a row's
 * action stores its position and opens PickerDialog. The picker's result arrives in
 * onActivityResult, which size-checks or compresses the file and passes it to encodeFile.
 * encodeFile Base64-encodes the file into uploadParams and starts AttachDocumentTask. A 401 from
 * either task triggers a token refresh that, on success, retries the load or the upload; a 400
 * from the refresh sends the user to the login screen with the task cleared.
 */
package app.listeners2;

import app.ui.MiscUtils;
import app.ui.MenuDetailsAdapter;
import app.ui.StringBuilders;
import app.ui.StringHelper;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import network.NetworkUtils;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.LoginActivity;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.activity.NormalFilePickActivity;

import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PrefsStore;

import compression.CompressionConfig;
import compression.CompressionListener;
import compression.ImageCompressor;

import app.listener.AttachPickerListener;

import com.vincent.filepicker.filter.entity.NormalFile;
import com.vincent.filepicker.filter.entity.ImageFile;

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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed to MenuDetailsAdapter as its listener in onCreate, which is how row positions can reach
 * onActionClick.
 */
public final class DocumentsActivity extends AppCompatActivity implements AttachPickerListener {

    /**
     * Created in onResume and null before it; the refresh paths read the refresh token from it and
     * write the new tokens back to it.
     */
    public PrefsStore session;
    /**
     * File URI chosen just before the camera is launched; onActivityResult takes its path to find
     * the photo, so it must be set before a camera result can be handled.
     */
    public Uri mCapturedImageURI;

    /**
     * Loaded from the session in onResume; accessToken is replaced after each successful refresh,
     * so later requests carry the new token.
     */
    public String userId;
    public String accessToken;

    public LoaderDialog loaderDialog;
    public RecyclerView documentsView;
    public ProgressBar progressBar;
    /**
     * One map per server document, with keys Name, Date, LabelText, LabelColor, IsDocument,
     * AllowReAttach, FileURL, GUID and IsFile. The adapter holds this same list, so it is changed
     * in place and the adapter is then notified.
     */
    public ArrayList<HashMap<String, String>> documents = new ArrayList<HashMap<String, String>>();
    public MenuDetailsAdapter adapter;
    public ImageView closeButton;
    public TextView titleView;

    public String itemId;

    /**
     * Limit in kilobytes parsed from maxSizeText; every check compares it with file.length() /
     * 1024. maxSizeText keeps the raw text for the size messages.
     */
    public int maxFileSize;
    public String maxSizeText = "";

    /**
     * Set by encodeFile: the Base64 text of the last file read and the fixed upload name for its
     * type.
     */
    public String encodedFile = "", fileName = "";

    /**
     * Tells a camera result apart from the gallery picker (256) and the PDF picker (1024) in
     * onActivityResult.
     */
    public int cameraRequestCode = 2;
    public ArrayList<ImageFile> pickedImages = new ArrayList<>();
    public ArrayList<NormalFile> pickedFiles = new ArrayList<>();
    /**
     * encodeFile clears this before adding, so it holds at most one map; AttachDocumentTask reads
     * index 0 and sends that map's filename and file values.
     */
    public ArrayList<HashMap<String, String>> uploadParams = new ArrayList<>();
    /**
     * Holds the picked file's path first, and is then overwritten with the Base64 text returned by
     * encodeFile.
     */
    public String encodedResult = "";

    /* Attach Related */
    public int selectedPosition = -1;

    @Override
    public final void onActionClick(int position) {
        // AttachDocumentTask.onPreExecute reads this position later to find the row whose GUID the
        // upload targets; -1 means no row has been chosen.
        selectedPosition = position;
        PickerDialog pickerDialog = new PickerDialog(DocumentsActivity.this);
        pickerDialog.show();
    }

    /**
     * Calls the same RefreshToken endpoint as refreshAccessToken, but its task retries the upload
     * rather than the list. Both tokens are URI-encoded so characters such as + or / reach the
     * server intact. When offline nothing happens and no message is shown.
     */
    public static void refreshAccessTokenAndAttach(DocumentsActivity activity, String access_token, String refresh_token) {

        if (NetworkUtils.isConnected(activity)) {
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.new RefreshAndAttachTask().execute(AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(access_token) + "&refreshToken=" + Uri.encode(refresh_token));
        }
    }

    /**
     * Reached on a 401 from DocumentsLoadTask; on success its task reloads the list with the new
     * token. Does nothing when offline.
     */
    public static void refreshAccessToken(DocumentsActivity activity, String access_token, String refresh_token) {

        if (NetworkUtils.isConnected(activity)) {
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.new RefreshTokenTask().execute(AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(access_token) + "&refreshToken=" + Uri.encode(refresh_token));
        }
    }

    /**
     * The helpers build a GET URL from the base URL, the GetMyDocuments endpoint, the user id and
     * the URI-encoded token. The progress bar shown here is hidden in
     * DocumentsLoadTask.onPostExecute.
     */
    public final void loadDocuments(String loginid, String access_token) {

        if (NetworkUtils.isConnected(this)) {
            progressBar.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            StringHelper.appendStringMultipleTimes(builder, AppGlobals.baseUrl, "GetMyDocuments?", "loggedInUserID=", loginid);
            new DocumentsLoadTask().execute(MiscUtils.appendStrings(builder, "&accessToken=", Uri.encode(access_token)));
        }
    }

    /**
     * Sends no data in the URL; the POST body is built from uploadParams, so encodeFile must have
     * filled it first. The loader dialog stays up until AttachDocumentTask.onPostExecute dismisses
     * it.
     */
    public final void uploadAttachment() {

        if (NetworkUtils.isConnected(this)) {
            loaderDialog.show();
            new AttachDocumentTask().execute(MiscUtils.appendStrings(new StringBuilder(), AppGlobals.baseUrl, "AttachDocument?"));
        }
    }

    /**
     * Routes the three pickers: 256 is the gallery image picker, 1024 the PDF picker and
     * cameraRequestCode the camera. resultCode is checked for the camera only. A cancelled picker
     * that returns no intent, or any other exception, ends in the empty catch below, so the screen
     * stays as it was with no message.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cleared first so items from an earlier pick cannot carry into this result.
        pickedFiles.clear();
        pickedImages.clear();

        try {
            if (requestCode == 256) {

                // Each pass takes index 0, so encodedResult ends up as the first picked path; the
                // picker is asked for at most one item.
                pickedImages = intent.getParcelableArrayListExtra("ResultPickImage");
                for (int index = 0; index < pickedImages.size(); index++) {
                    encodedResult = pickedImages.get(0).path;
                }

                File file = new File(encodedResult);
                // Integer division rounds down: with maxFileSize 500, a 512,000-byte file and a
                // 513,023-byte file both count as 500 KB and pass. A 513,024-byte file counts as
                // 501 KB and goes to compression.
                int imageSizeInKB = Integer.parseInt(String.valueOf(file.length() / 1024));
                if (imageSizeInKB <= maxFileSize) {
                    // encodeFile also starts the upload; its return value replaces the path in
                    // encodedResult.
                    encodedResult = encodeFile(pickedImages.get(0).path, "1");
                } else {
                    // Compress the image
                    ImageCompressor compressor = ImageCompressor.create(this, file);
                    // The config is set before compress is called; maxSize takes the same kilobyte
                    // limit, and mode is passed through unchanged.
                    CompressionConfig config = compressor.config;
                    config.maxSize = maxFileSize;
                    config.mode = 4;
                    compressor.compress(new CompressionListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File compressedFile) {
                                    // The compressed output is checked again, since it can still
                                    // be over the limit; in that case only the size message is
                                    // shown and nothing is uploaded.
                                    int newImageSizeInKB = Integer.parseInt(String.valueOf(compressedFile.length() / 1024));
                                    if (newImageSizeInKB > maxFileSize) {
                                        DialogUtils.showMessage(DocumentsActivity.this, getString(R.string.maximum_allowed_size) + maxSizeText + getString(R.string.kb), "OK");
                                    } else {
                                        encodedResult = encodeFile(compressedFile.getAbsolutePath(), "1");
                                    }
                                }

                                @Override
                                public void onError() {
                                    // A failed compression shows the generic server error message,
                                    // and nothing is uploaded.
                                    DialogUtils.showMessage(DocumentsActivity.this, getString(R.string.server_error), "OK");
                                }
                            });
                }
            }

            // PDFs are never compressed: a file over the limit is rejected with the size message,
            // and one within it is encoded as type "2".
            if (requestCode == 1024) {
                pickedFiles = intent.getParcelableArrayListExtra("ResultPickFILE");
                for (int index = 0; index < pickedFiles.size(); index++) {
                    encodedResult = pickedFiles.get(0).path;
                }

                File file = new File(encodedResult);
                int fileSizeinKB = Integer.parseInt(String.valueOf(file.length() / 1024));
                if (fileSizeinKB <= maxFileSize) {
                    encodedResult = encodeFile(pickedFiles.get(0).path, "2");
                } else {
                    DialogUtils.showMessage(DocumentsActivity.this, getString(R.string.maximum_allowed_size) + maxSizeText + getString(R.string.kb), "OK");
                }
            }
            
            // resultCode is checked only here. The photo is always compressed, whatever its size,
            // and is read from the path of mCapturedImageURI set in PickerDialog.
            if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {
                ImageCompressor compressor = ImageCompressor.create(this, new File(mCapturedImageURI.getPath()));
                CompressionConfig config = compressor.config;
                config.maxSize = maxFileSize;
                config.mode = 4;
                compressor.compress(new CompressionListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File compressedFile) {
                                int newImageSizeInKB = Integer.parseInt(String.valueOf(compressedFile.length() / 1024));
                                if (newImageSizeInKB > maxFileSize) {
                                    DialogUtils.showMessage(DocumentsActivity.this, getString(R.string.maximum_allowed_size) + maxSizeText + getString(R.string.kb), "OK");
                                } else {
                                    encodedResult = encodeFile(compressedFile.getAbsolutePath(), "1");
                                }
                            }

                            @Override
                            public void onError() {
                                DialogUtils.showMessage(DocumentsActivity.this, getString(R.string.server_error), "OK");
                            }
                        });
            }

        } catch (Exception e) {

        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_document_detail);

        documentsView = findViewById(R.id.rvView);
        progressBar = findViewById(R.id.progressBar19);
        titleView = findViewById(R.id.textView48);
        closeButton = findViewById(R.id.imageView52);

        // The action bar is hidden; the Name extra is shown in titleView instead.
        getSupportActionBar().hide();

        // Read from the intent that started this screen; a missing Name leaves the title empty.
        itemId = getIntent().getStringExtra("ItemID");
        String title = getIntent().getStringExtra("Name");

        titleView.setText(title);
        closeButton.setVisibility(View.VISIBLE);

        loaderDialog = new LoaderDialog(this);
        loaderDialog.setCancelable(false);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(DocumentsActivity.this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        documentsView.setLayoutManager(mLayoutManager);
        documentsView.setHasFixedSize(true);
        documentsView.setItemAnimator(new DefaultItemAnimator());

        // Given the same documents list that DocumentsLoadTask fills, so notifyDataSetChanged is
        // enough to show new rows.
        adapter = new MenuDetailsAdapter(DocumentsActivity.this, documents, DocumentsActivity.this);
        adapter.rowListener = (view, position) -> {
                    // An IsFile value of "1" opens WebViewReaderImage, and any other value opens
                    // WebViewReader. Both receive the same extras: FileURL as "pdfurl", Name, GUID
                    // as "guid" and AllowReAttach as "isattach".
                    if (documents.get(position).get("IsFile").equalsIgnoreCase("1")) {

                        Intent in = new Intent(DocumentsActivity.this, WebViewReaderImage.class);
                        in.putExtra("pdfurl", documents.get(position).get("FileURL"));
                        in.putExtra("Name", documents.get(position).get("Name"));
                        in.putExtra("guid", documents.get(position).get("GUID"));
                        in.putExtra("isattach", documents.get(position).get("AllowReAttach"));
                        startActivity(in);
                    } else {
                        Intent in = new Intent(DocumentsActivity.this, WebViewReader.class);
                        in.putExtra("pdfurl", documents.get(position).get("FileURL"));
                        in.putExtra("Name", documents.get(position).get("Name"));
                        in.putExtra("guid", documents.get(position).get("GUID"));
                        in.putExtra("isattach", documents.get(position).get("AllowReAttach"));
                        startActivity(in);
                    }
                };
        documentsView.setAdapter(adapter);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });
    }

    /**
     * doInBackground stores the body in the response field and returns null, so onPostExecute
     * reads the field rather than its argument.
     */
    public final class RefreshTokenTask extends AsyncTask<String, Void, String> {

        public String response;

        @Override
        public final String doInBackground(String... params) {

            URL url;
            HttpURLConnection urlConnection = null;

            try {
                url = new URL((String) params[0]);

                urlConnection = (HttpURLConnection) url
                        .openConnection();

                // A non-200 HTTP status, like any IOException, leaves response null, which ends in
                // the server error message.
                int responseCode = urlConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    response = readStream(DocumentsActivity.this, urlConnection.getInputStream());
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return null;
        }

        @Override
        public final void onPostExecute(String results) {
            super.onPostExecute(results);
            JSONObject json = null;
            progressBar.setVisibility(View.GONE);

            if (response != null) {

                try {
                    json = new JSONObject(response);
                    // optInt returns 0 when StatusCode is missing; 0 matches no case, so nothing
                    // is shown.
                    int statuscode = json.optInt("StatusCode");
                    String statusmessage = json.optString("StatusMessage");

                    switch (statuscode) {

                        case 200:

                            // getString throws when either token is missing, which lands in the
                            // catch and shows the server error.
                            String newAccessToken = json.getString("AccessToken");
                            String newRefreshToken = json.getString("RefreshToken");
                            // The tokens are saved to the session and to the field before the
                            // reload, so both the reload and later requests use the new token.
                            session.setAccessToken(newAccessToken);
                            session.setRefreshToken(newRefreshToken);
                            accessToken = newAccessToken;
                            loadDocuments(userId, newAccessToken);
                            break;

                        // The refresh was rejected. Of the preferences files opened below, only
                        // the "id" entry of the "id" file is blanked, with commit, which writes it
                        // before the login screen starts.
                        case 400:

                            SharedPreferences settings = getSharedPreferences("Language", 0);
                            SharedPreferences preferences = getSharedPreferences("id", MODE_PRIVATE);
                            SharedPreferences pref = getSharedPreferences("access_token", MODE_PRIVATE);
                            SharedPreferences refreshtoken = getSharedPreferences("refresh_token", MODE_PRIVATE);
                            SharedPreferences pref2 = getSharedPreferences("name", MODE_PRIVATE);
                            SharedPreferences pref3 = getSharedPreferences("mobile", MODE_PRIVATE);
                            SharedPreferences emailpref = getSharedPreferences("email", MODE_PRIVATE);
                            SharedPreferences typeid = getSharedPreferences("request_type", MODE_PRIVATE);
                            SharedPreferences queuepref3 = getSharedPreferences("queue", MODE_PRIVATE);
                            SharedPreferences pref7 = getSharedPreferences(AppGlobals.rememberPrefName, MODE_PRIVATE);
                            SharedPreferences pref4 = getSharedPreferences(AppGlobals.passwordPrefName, MODE_PRIVATE);
                            SharedPreferences logsPref = getSharedPreferences(AppGlobals.logNumPrefName, MODE_PRIVATE);
                            SharedPreferences unitpref = getSharedPreferences("units", MODE_PRIVATE);
                            SharedPreferences deliveryPref = getSharedPreferences("Delivery_Pref", MODE_PRIVATE);
                            SharedPreferences ChatPref = getSharedPreferences("Allow_Chat", MODE_PRIVATE);
                            SharedPreferences MaxFilepref2 = getSharedPreferences("MaxFileSize", MODE_PRIVATE);
                            SharedPreferences RequestPref = getSharedPreferences("RequestId", MODE_PRIVATE);
                            SharedPreferences payTokenPref = getSharedPreferences("paytoken", MODE_PRIVATE);
                            SharedPreferences payResourse = getSharedPreferences("payresource", MODE_PRIVATE);
                            SharedPreferences LanguagePreferences = getSharedPreferences("Language_Pref", MODE_PRIVATE);
                            SharedPreferences AppLanguagePreferences = getSharedPreferences("App_Language_Pref", MODE_PRIVATE);
                            SharedPreferences AppLanguagePreferencesCode = getSharedPreferences("App_Language_Pref_Code", MODE_PRIVATE);
                            SharedPreferences AppLanguagePreferencesId = getSharedPreferences("App_Language_Pref_Id", MODE_PRIVATE);
                            SharedPreferences UserTypePref = getSharedPreferences("User_type_Pref", MODE_PRIVATE);
                            SharedPreferences NamePref = getSharedPreferences("name", MODE_PRIVATE);
                            SharedPreferences UserTypeArPref = getSharedPreferences("User_type_Ar_Pref", MODE_PRIVATE);
                            SharedPreferences NamePref2 = getSharedPreferences("Watchman_Pref", MODE_PRIVATE);
                            SharedPreferences ProImagePref = getSharedPreferences("ProImagePref", MODE_PRIVATE);

                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("id", "");
                            editor.commit();

                            Intent intent = new Intent(DocumentsActivity.this, LoginActivity.class);
                            // NEW_TASK with CLEAR_TASK removes this screen and its back stack, so
                            // Back cannot return here after logout.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            break;

                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                    DialogUtils.showMessage(DocumentsActivity.this, getString(R.string.server_error), "OK");

                }
            } else {

                DialogUtils.showMessage(DocumentsActivity.this, getString(R.string.server_error), "OK");
            }

        }

    }

    /**
     * Reads the stream line by line and joins the lines with no separator, so a body sent over two
     * lines becomes one string; JSON parses the same either way. An IOException mid-read returns
     * whatever was read so far, and closing the reader in finally also closes the stream.
     */
    public static String readStream(DocumentsActivity activity, InputStream is) {

        StringBuffer response = new StringBuffer();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = br.readLine()) != null) {
                response.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return response.toString();
    }

    /**
     * Like RefreshTokenTask, it keeps the body in its response field; onPostExecute turns the JSON
     * into rows of documents.
     */
    public final class DocumentsLoadTask extends AsyncTask<String, Void, String> {

        public String response;

        @Override
        public final String doInBackground(String... params) {

            URL url;
            HttpURLConnection urlConnection = null;

            try {
                url = new URL((String) params[0]);

                urlConnection = (HttpURLConnection) url
                        .openConnection();

                int responseCode = urlConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    response = readStream(DocumentsActivity.this, urlConnection.getInputStream());
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return null;
        }

        @Override
        public final void onPostExecute(String results) {
            super.onPostExecute(results);
            JSONObject json = null;
            progressBar.setVisibility(View.GONE);
            documentsView.setVisibility(View.VISIBLE);
            // Cleared before parsing so each load replaces the rows instead of adding to them.
            documents.clear();

            if (response != null) {

                try {
                    json = new JSONObject(response);
                    String statusmessage = json.optString("StatusMessage");
                    int statuscode = json.optInt("StatusCode");

                    switch (statuscode) {

                        case 200:

                            // Every entry must carry all nine keys. A missing one makes getString
                            // throw and stops the loop; rows added before it stay in the list, and
                            // the server error is shown.
                            JSONArray attachments = json.getJSONArray("Documents");
                            for (int j = 0; j < attachments.length(); j++) {
                                JSONObject curl = attachments.getJSONObject(j);

                                HashMap<String, String> map = new HashMap<String, String>();

                                map.put("Name", curl.getString("Name"));
                                map.put("Date", curl.getString("Date"));
                                map.put("LabelText", curl.getString("LabelText"));
                                map.put("LabelColor", curl.getString("LabelColor"));
                                map.put("IsDocument", curl.getString("IsDocument"));
                                map.put("AllowReAttach", curl.getString("AllowReAttach"));
                                map.put("FileURL", curl.getString("FileURL"));
                                map.put("GUID", curl.getString("GUID"));
                                map.put("IsFile", curl.getString("IsFile"));

                                documents.add(map);
                            }

                            // Notified once, after the whole array has been copied.
                            adapter.notifyDataSetChanged();
                            break;

                        case 401:

                            // Uses the current token and the stored refresh token; a successful
                            // refresh calls loadDocuments again.
                            refreshAccessToken(DocumentsActivity.this, accessToken, session.getRefreshToken());
                            break;

                        case 400:

                            // The server's own StatusMessage is shown for a 400.
                            DialogUtils.showMessage(DocumentsActivity.this, statusmessage, "OK");
                            break;

                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                    DialogUtils.showMessage(DocumentsActivity.this, getString(R.string.server_error), "OK");

                }
            } else {

                DialogUtils.showMessage(DocumentsActivity.this, getString(R.string.server_error), "OK");
            }

        }

    }

    /**
     * Differs from RefreshTokenTask in what it does on success: it restarts the upload instead of
     * reloading the list.
     */
    public final class RefreshAndAttachTask extends AsyncTask<String, Void, String> {

        public String response;

        @Override
        public final String doInBackground(String... params) {

            URL url;
            HttpURLConnection urlConnection = null;

            try {
                url = new URL((String) params[0]);

                urlConnection = (HttpURLConnection) url
                        .openConnection();

                int responseCode = urlConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    response = readStream(DocumentsActivity.this, urlConnection.getInputStream());
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return null;
        }

        @Override
        public final void onPostExecute(String results) {
            super.onPostExecute(results);
            JSONObject json = null;
            progressBar.setVisibility(View.GONE);

            if (response != null) {

                try {
                    json = new JSONObject(response);
                    String statusmessage = json.optString("StatusMessage");
                    int statuscode = json.optInt("StatusCode");

                    switch (statuscode) {

                        case 200:

                            String newAccessToken = json.getString("AccessToken");
                            String newRefreshToken = json.getString("RefreshToken");
                            session.setAccessToken(newAccessToken);
                            session.setRefreshToken(newRefreshToken);
                            // Read back from the session just written, so the field matches what
                            // was stored.
                            accessToken = session.getAccessToken();

                            // Reuses the uploadParams and selectedPosition from the attempt that
                            // got the 401, so the user does not pick the file again.
                            uploadAttachment();

                            break;

                        case 400:

                            // A rejected refresh blanks the stored id through the session, then
                            // opens login with the task cleared.
                            session.setId("");

                            Intent intent = new Intent(DocumentsActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

                            break;

                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                    DialogUtils.showMessage(DocumentsActivity.this, getString(R.string.server_error), "");

                }
            } else {

                DialogUtils.showMessage(DocumentsActivity.this, getString(R.string.server_error), "");
            }

        }

    }

    /* Show Picker Dialog */
    public final class PickerDialog extends Dialog {

        /**
         * imageButton opens the camera and documentButton the PDF picker; each dismisses the
         * dialog first.
         */
        public Button imageButton, documentButton;

        public PickerDialog(Context context) {
            super(context);
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_picker);

            imageButton = findViewById(R.id.btn_image);
            documentButton = findViewById(R.id.btn_doc);

            // Dismisses the dialog and opens the gallery picker with no camera option, limited to
            // one image, using request code 256.
            Button cancelButton = findViewById(R.id.button21);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismiss();

                    Intent intent = new Intent(DocumentsActivity.this, ImagePickActivity.class);
                    intent.putExtra("IsNeedCamera", false);
                    intent.putExtra("MaxNumber", 1);
                    startActivityForResult(intent, 256);
                }
            });

            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismiss();

                    // Without camera permission, requestPermissions only asks for it. Its
                    // listeners do nothing afterwards, so the user must tap again to reach the
                    // camera.
                    if (getContext().checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The photo file goes in the root of external storage, named "pic_" plus
                        // the current time in milliseconds and ".jpg".
                        File capturedFile = new File(Environment.getExternalStorageDirectory(), StringBuilders.startWith("pic_").append(String.valueOf(System.currentTimeMillis())).append(".jpg").toString());
                        // Kept in a field because onActivityResult needs this path once the camera
                        // returns.
                        mCapturedImageURI = Uri.fromFile(capturedFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
                        startActivityForResult(intent, cameraRequestCode);

                    } else {

                        requestPermissions(DocumentsActivity.this);
                    }
                }
            });

            documentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismiss();
                    // From SDK 32 upward the storage permission check is skipped; below that,
                    // READ_EXTERNAL_STORAGE must be granted. The picker shows only files with the
                    // "pdf" suffix and returns at most one.
                    if (Build.VERSION.SDK_INT >= 32 || getContext().checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                        Intent intent = new Intent(DocumentsActivity.this, NormalFilePickActivity.class);
                        intent.putExtra("MaxNumber", 1);
                        String[] suffixes = new String[]{"pdf"};
                        intent.putExtra("Suffix", suffixes);
                        startActivityForResult(intent, 1024);

                    } else {
                        requestPermissions(DocumentsActivity.this);
                    }
                }
            });

        }
    }

    /**
     * Reads the whole file, Base64-encodes it, stores it as the single upload entry and starts the
     * upload. attachmentType "1" means image and "2" means PDF. Returns the encoded text, or ""
     * when an image is over the limit or an IOException occurs; in either case nothing is
     * uploaded.
     */
    public final String encodeFile(String path, String attachmentType) {

        encodedFile = "";
        try {

            File file = new File(path);
            // Same rounding-down kilobyte size as the callers use.
            int imageSizeInKB = Integer.parseInt(String.valueOf(file.length() / 1024));

            // Only images are checked again here; PDFs are checked by the caller before they
            // arrive.
            if (attachmentType.equals("1")) {

                if (imageSizeInKB > maxFileSize) {

                    DialogUtils.showMessage(DocumentsActivity.this, getString(R.string.maximum_allowed_size) + maxSizeText + getString(R.string.kb), "OK");
                    return "";
                }
            }

            // The buffer is 100 bytes larger than the file, and only the read count is encoded.
            // For a 2,048-byte file the buffer holds 2,148 bytes, read returns 2,048, and 2,048
            // bytes are encoded.
            byte[] imageBytes = new byte[(int) file.length() + 100];
            FileInputStream fileStream = new FileInputStream(file);
            int read;
            try {
                read = fileStream.read(imageBytes);
            } finally {
                fileStream.close();
            }
            encodedFile = Base64.encodeToString(imageBytes, 0, read, Base64.DEFAULT);
            // The server receives a fixed name for each type, not the picked file's own name.
            fileName = attachmentType.equals("1") ? "image.jpg" : "document.pdf";

            // Cleared so index 0, the only entry AttachDocumentTask reads, always holds the newest
            // file.
            uploadParams.clear();
            HashMap<String, String> map = new HashMap<String, String>();
            map.clear();
            map.put("filename", fileName);
            map.put("file", encodedFile);
            map.put("type", attachmentType);

            uploadParams.add(map);
            // The upload starts from here, so every successful encode sends a request.
            uploadAttachment();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return encodedFile;
    }

    /**
     * Asks Dexter for camera and both storage permissions. Both callbacks are empty, so a grant
     * opens nothing, and only errors show a toast. onSameThread delivers the callbacks on the
     * calling thread.
     */
    public static void requestPermissions(DocumentsActivity documentsActivity) {
        Dexter.withActivity(documentsActivity).withPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {}

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {}
        }).withErrorListener(error -> Toast.makeText(documentsActivity, "Error occurred! ", Toast.LENGTH_SHORT).show())
                .onSameThread()
                .check();
    }


    /**
     * Posts the encoded file for the selected row; the response status inside the JSON decides
     * between a reload, a retry after refresh, or a message.
     */
    public final class AttachDocumentTask extends AsyncTask<String, Void, String> {

        public String response;
        public HashMap<String, String> row;

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            // The row is read on the main thread before the background work starts; a position
            // outside the list gives null.
            row = selectedPosition >= 0 && selectedPosition < documents.size() ? documents.get(selectedPosition) : null;
        }

        @Override
        public final String doInBackground(String... params) {

            HttpURLConnection conn = null;
            try {

                URL url = new URL(params[0]);

                conn = (HttpURLConnection) url.openConnection();

                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Uri.Builder is used here only to produce a form-urlencoded body. getEncodedQuery
                // yields name=value pairs joined by &, with the Base64 characters + / = and its
                // line breaks percent-encoded.
                Uri.Builder builder = new Uri.Builder();
                builder.clearQuery();
                // With row null, row.get throws inside the catch-all below, so response stays null
                // and the server error is shown.
                builder.appendQueryParameter("loggedInUserID", userId)
                        .appendQueryParameter("accessToken", accessToken)
                        .appendQueryParameter("fileName", uploadParams.get(0).get("filename"))
                        .appendQueryParameter("fileData", uploadParams.get(0).get("file"))
                        .appendQueryParameter("guid", row.get("GUID"));

                String query = builder.build().getEncodedQuery();

                OutputStream os = conn.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
                // The body is written before the response is read; getOutputStream already opened
                // the connection, so the later connect call has no further effect.
                bufferedWriter.write(query);
                bufferedWriter.flush();
                bufferedWriter.close();
                os.close();

                conn.connect();

                // HttpURLConnection throws from getInputStream on 4xx and 5xx statuses; the catch
                // then leaves response null, so only HTTP 200 replies reach the JSON status
                // switch.
                BufferedInputStream inputStream = new BufferedInputStream(conn.getInputStream());

                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                StringBuilder body = new StringBuilder();
                String inputString;
                while ((inputString = reader.readLine()) != null) {
                    body.append(inputString);
                }

                response = body.toString();
                reader.close();

            } catch (Exception e) {

                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return response;
        }

        @Override
        public final void onPostExecute(String results) {
            super.onPostExecute(results);
            JSONObject json = null;

            // Dismissed before any parsing, so the dialog closes on every outcome, error paths
            // included.
            loaderDialog.dismiss();

            if (response != null) {

                try {
                    json = new JSONObject(response);
                    String statusmessage = json.optString("StatusMessage");
                    int statuscode = json.optInt("StatusCode");

                    switch (statuscode) {

                        case 200:

                            DialogUtils.showMessage(DocumentsActivity.this, statusmessage, "OK");
                            // The list is reloaded after a successful attach so the row shows its
                            // new state.
                            loadDocuments(userId, accessToken);

                            break;

                        case 401:

                            // A refresh followed by a retry of the same upload; see
                            // RefreshAndAttachTask.
                            refreshAccessTokenAndAttach(DocumentsActivity.this, accessToken, session.getRefreshToken());
                            break;

                        case 400:

                            DialogUtils.showMessage(DocumentsActivity.this, statusmessage, "OK");
                            break;

                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                    DialogUtils.showMessage(DocumentsActivity.this, getString(R.string.server_error), "");
                }
            } else {

                DialogUtils.showMessage(DocumentsActivity.this, getString(R.string.server_error), "");
            }

        }

    }

    /**
     * The blocking dialog shown during uploads. onCreate in the activity makes it non-cancelable,
     * and its text is set to the upload_docs string.
     */
    public final class LoaderDialog extends Dialog {

        public LoaderDialog(Context context) {
            super(context);
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_loader_request);

            TextView loaderText = findViewById(R.id.textView5);
            loaderText.setText(R.string.upload_docs);

        }
    }

    /**
     * Runs on every return to this screen, so the list reloads after a reader or picker closes.
     */
    @Override
    public final void onResume() {
        super.onResume();

        // session is created here, so code that runs before the first onResume sees it as null.
        session = new PrefsStore(this);
        userId = session.getId();
        accessToken = session.getAccessToken();
        maxSizeText = session.getMaxFileSize();
        // A non-numeric stored size makes parseInt throw NumberFormatException here, before the
        // list loads.
        maxFileSize = Integer.parseInt(maxSizeText);

        loadDocuments(userId, accessToken);

    }
}
