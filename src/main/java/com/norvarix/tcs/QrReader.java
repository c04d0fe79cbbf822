/*
 * Activity that scans a QR code with the camera and asks the server to open a door with it.
 * onCreate reads the access token, builds the scanner and a waiting dialog, and sets a decode
 * callback that shows the dialog and starts OpenDoorTask with the token and the scanned text. The
 * preview starts in onResume and on a tap of the scanner view, and the camera is released in
 * onPause. OpenDoorTask fetches the reply in the background, then on the UI thread closes the
 * activity when StatusCode is 200 or restarts the preview when it is 400.
 */
package com.norvarix.tcs;

import com.google.zxing.Result;
import com.budiyev.android.codescanner.DecodeCallback;
import app.session.AppGlobals;

import androidx.appcompat.app.AppCompatActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class QrReader extends AppCompatActivity {
    /**
     * Shown when a code is decoded and dismissed in OpenDoorTask.onPostExecute.
     */
    public QrWaitingDialog waitingDialog;
    public CodeScanner scanner;

    public String accessToken;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_reader);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom);
        getSupportActionBar().hide();
        SharedPreferences shared = getSharedPreferences("Language", MODE_PRIVATE);
        String language = AppGlobals.pickedLanguageId;
        SharedPreferences IdPrefs = getSharedPreferences("id", Context.MODE_PRIVATE);
        SharedPreferences tokenPref = getSharedPreferences("access_token", Context.MODE_PRIVATE);
        SharedPreferences refreshTokenPrefs = getSharedPreferences("refresh_token", Context.MODE_PRIVATE);
        SharedPreferences namePrefs = getSharedPreferences("name", Context.MODE_PRIVATE);
        SharedPreferences mobilePrefs = getSharedPreferences("mobile", Context.MODE_PRIVATE);
        SharedPreferences emailPrefs = getSharedPreferences("email", Context.MODE_PRIVATE);
        SharedPreferences requestTypePrefs = getSharedPreferences("request_type", Context.MODE_PRIVATE);
        SharedPreferences queuePrefs = getSharedPreferences("queue", Context.MODE_PRIVATE);
        SharedPreferences rememberMePref = getSharedPreferences(AppGlobals.rememberPrefName, Context.MODE_PRIVATE);
        SharedPreferences passwordPrefs = getSharedPreferences(AppGlobals.passwordPrefName, Context.MODE_PRIVATE);
        SharedPreferences logNumPrefs = getSharedPreferences(AppGlobals.logNumPrefName, Context.MODE_PRIVATE);
        SharedPreferences unitsPrefs = getSharedPreferences("units", Context.MODE_PRIVATE);
        SharedPreferences deliveryPrefs = getSharedPreferences("Delivery_Pref", Context.MODE_PRIVATE);
        SharedPreferences allowChatPrefs = getSharedPreferences("Allow_Chat", Context.MODE_PRIVATE);
        SharedPreferences maxFileSizePrefs = getSharedPreferences("MaxFileSize", Context.MODE_PRIVATE);
        SharedPreferences requestIdPrefs = getSharedPreferences("RequestId", Context.MODE_PRIVATE);
        SharedPreferences payTokenPrefs = getSharedPreferences("paytoken", Context.MODE_PRIVATE);
        SharedPreferences payResource = getSharedPreferences("payresource", Context.MODE_PRIVATE);
        SharedPreferences selLanPrefs = getSharedPreferences("Language_Pref", Context.MODE_PRIVATE);
        SharedPreferences appLangPrefs = getSharedPreferences("App_Language_Pref", Context.MODE_PRIVATE);
        SharedPreferences appLangCodePrefs = getSharedPreferences("App_Language_Pref_Code", Context.MODE_PRIVATE);
        SharedPreferences appLangidPrefs = getSharedPreferences("App_Language_Pref_Id", Context.MODE_PRIVATE);
        SharedPreferences userTypeEnPrefs = getSharedPreferences("User_type_Pref", Context.MODE_PRIVATE);
        SharedPreferences namePrefs1 = getSharedPreferences("name", Context.MODE_PRIVATE);
        SharedPreferences userTypeArPrefs = getSharedPreferences("User_type_Ar_Pref", Context.MODE_PRIVATE);
        SharedPreferences watchmanTypePrefs = getSharedPreferences("Watchman_Pref", Context.MODE_PRIVATE);
        SharedPreferences proImagePref = getSharedPreferences("ProImagePref", Context.MODE_PRIVATE);


            String defaultLang = AppGlobals.pickedLanguageId;

        // Empty when no token is stored; it is still encoded and sent.
        this.accessToken = tokenPref != null ? tokenPref.getString("access_token", "") : "";
        CodeScannerView scannerView = findViewById(R.id.scanner_view);

        this.waitingDialog = new QrWaitingDialog(this);
        // The background is cleared here, once, before the dialog is first shown.
        this.waitingDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        
        this.scanner = new CodeScanner(this, scannerView);
        DecodeCallback decodeCallback = new DecodeCallback() {
            @Override
            public void onDecoded(Result result) {
                // The decode callback may run off the main thread, while showing a dialog and
                // calling AsyncTask.execute must happen on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waitingDialog.show();
                        // The access token and the scanned text are URL-encoded.
                        new OpenDoorTask().execute(AppGlobals.baseUrl + "OpenDoorByQR?accessToken=" + encodeQueryValue(accessToken) + "&qrCode=" + encodeQueryValue(result.getText()));
                    }
                });
            }
        };
        // register the callback on the scanner and on its running decoder
        this.scanner.setDecodeCallback(decodeCallback);

        scannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping restarts the preview, for example after a reply with a StatusCode other
                // than 400 left it stopped.
                scanner.startPreview();
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Starts the preview on every resume, pairing with releaseResources in onPause.
        this.scanner.startPreview();
    }

    @Override
    public final void onPause() {
        // Released before super.onPause so the camera is freed as the activity leaves the
        // foreground.
        this.scanner.releaseResources();
        super.onPause();
    }

    /**
     * String.valueOf turns null into the text "null"; a scanned "a&b=c" becomes "a%26b%3Dc", so it
     * cannot add parameters to the query.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Joins the body's lines with the line breaks dropped; on an IOException it returns what was
     * read so far, and the reader is closed in finally.
     */
    public static String readStream(QrReader activity, InputStream inputStream) {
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


    public final class QrWaitingDialog extends Dialog {

        public QrWaitingDialog(Context context) {
            super(context);
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // requestWindowFeature has to come before setContentView for the window feature to
            // take effect.
            setContentView(R.layout.waiting_layout);
        }
    }

    public final class OpenDoorTask extends AsyncTask<String, Void, String> {
        
        /**
         * Set only for an HTTP 200 reply; doInBackground returns null, so this field carries the
         * body to onPostExecute.
         */
        public String response;

        @Override
        public final String doInBackground(String[] params) {
            // Declared outside the try so finally can disconnect it; it stays null when the URL is
            // malformed, hence the null check.
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();

                if (urlConnection.getResponseCode() == 200) {
                    // Success
                    this.response = readStream(QrReader.this, urlConnection.getInputStream());

                }
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;

        }

        @Override
        public final void onPostExecute(String dummy) {
            super.onPostExecute(dummy);
            // Dismissed before any branch so every outcome ends the wait.
            waitingDialog.dismiss();

            if(this.response != null){
                try {
                    JSONObject parentObject = new JSONObject(this.response);
                    String message = parentObject.optString("StatusMessage");
                    // The branch follows StatusCode in the JSON body, not the HTTP status; a
                    // missing code reads as 0.
                    int status = parentObject.optInt("StatusCode");

                    switch (status){
                        case HttpURLConnection.HTTP_OK:{
                            Toast.makeText(QrReader.this, message, Toast.LENGTH_SHORT).show();
                            // Success shows the server's message and ends the scanning screen.
                            finish();
                        }break;
                        case HttpURLConnection.HTTP_BAD_REQUEST:{
                            // A refused code restarts the preview so the user can scan again.
                            scanner.startPreview();
                            Toast.makeText(QrReader.this, message, Toast.LENGTH_SHORT).show();
                        }break;
                        // Any other StatusCode, including 0, shows no message and does not call
                        // scanner.startPreview().
                        default:{

                        }break;
                    }
                    // Any parsed reply returns here; the generic toast below is only for a missing
                    // body or unparsable JSON, and that path does not restart the preview either.
                    return;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Toast.makeText(QrReader.this, "Service is not available right now. Please try after sometime.", Toast.LENGTH_SHORT).show();
        }
    }
}
