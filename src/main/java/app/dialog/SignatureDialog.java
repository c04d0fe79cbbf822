/*
 * Full-screen dialog fragment that captures a customer signature, encodes it as a Base64 PNG and
 * POSTs it, form-encoded, with the stored user id, the access token and
 * AppGlobals.selectedRequestId. UploadSignatureTask sends it: status 200 opens
 * DeliverySuccessDialog, 400 shows the server's message, and 401 starts RefreshTokenTask.
 * RefreshTokenTask saves new tokens and calls uploadSignature again, or on status 400 clears the
 * stored id and opens login. Both tasks start only when the device is online, show the progress
 * bar, and hide it on finishing if the fragment is still added.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import network.NetworkUtils;
import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PrefsStore;
import app.ui.MiscUtils;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.LoginActivity;
import com.norvarix.tcs.activity.RequestFirstActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class SignatureDialog extends DialogFragment {

    /**
     * Passed to setStyle in onCreate; 0 is the value of DialogFragment.STYLE_NORMAL.
     */
    public static final int styleNormal = 0;
    /**
     * Loaded from session in onCreateView and replaced after a successful refresh; sent by both
     * the refresh URL and the upload body.
     */
    public String accessToken;
    public ImageView closeView;
    public Button clearButton;
    public Button saveButton;
    public ProgressBar progressBar;
    /**
     * Preference store built in onCreateView; it supplies the user id and tokens and receives
     * refreshed tokens.
     */
    public PrefsStore session;
    public SignaturePad signaturePad;
    public String userId;
    /**
     * Boxed flag driven by the pad listener; the save button uploads only while it is TRUE.
     */
    public Boolean hasSigned = Boolean.FALSE;
    public TextView titleView;
    /**
     * Empty until save encodes the pad; the upload body sends whatever is here when the task runs.
     */
    public String signatureBase64 = "";

    /**
     * Builds a GET URL carrying both tokens, each escaped with Uri.encode so characters such as +
     * or & cannot split the query. When offline it returns without a message and leaves the
     * progress bar as it was.
     */
    public static void refreshTokens(SignatureDialog dialog, String accessToken, String refreshToken) {
        if (NetworkUtils.isConnected(dialog.getActivity())) {
            dialog.progressBar.setVisibility(View.VISIBLE);
            RefreshTokenTask refreshTokenTask = dialog.new RefreshTokenTask();
            refreshTokenTask.execute(new String[]{AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(accessToken) + "&refreshToken=" + Uri.encode(refreshToken)});
        }
    }

    /**
     * The URL ends in "Delivered?" with no query; all parameters go in the POST body that
     * UploadSignatureTask builds. When offline nothing happens and nothing is shown.
     */
    public static void uploadSignature(SignatureDialog dialog) {
        if (NetworkUtils.isConnected(dialog.getActivity())) {
            dialog.progressBar.setVisibility(View.VISIBLE);
            UploadSignatureTask uploadTask = dialog.new UploadSignatureTask();
            uploadTask.execute(new String[]{MiscUtils.appendStrings(new StringBuilder(), AppGlobals.baseUrl, "Delivered?")});
        }
    }

    /**
     * Inflates the layout, binds the views, reads userId and accessToken from a fresh PrefsStore,
     * and wires the close, pad, save and clear listeners.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstance) {
        super.onCreateView(layoutInflater, viewGroup, savedInstance);
        View view = layoutInflater.inflate(R.layout.dialog_signature, viewGroup, false);
        this.signaturePad = view.findViewById(R.id.signature_pad);
        this.saveButton = view.findViewById(R.id.button36);
        this.clearButton = view.findViewById(R.id.button37);
        this.progressBar = view.findViewById(R.id.progressBar14);
        PrefsStore localStorage = new PrefsStore(getActivity());
        this.session = localStorage;
        this.session = localStorage = new PrefsStore(getActivity());
        String appLang = AppGlobals.pickedLanguageId;
        this.userId = localStorage.getId();
        this.accessToken = this.session.getAccessToken();
        this.titleView = view.findViewById(R.id.textView48);
        this.closeView = view.findViewById(R.id.imageView52);
        // The close icon is made visible here so the user can leave without signing.
        this.closeView.setVisibility(View.VISIBLE);
        this.titleView.setText(R.string.customer_signature);
        this.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SignatureDialog.this.dismiss();
            }
        });
        // The pad reports strokes and clears; this listener keeps hasSigned in step so save needs
        // a fresh stroke after the pad reports a clear.
        this.signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
            }

            @Override
            public void onSigned() {
                SignatureDialog.this.hasSigned = Boolean.TRUE;
            }

            @Override
            public void onClear() {
                SignatureDialog.this.hasSigned = Boolean.FALSE;
            }
        });
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Save path: when hasSigned is TRUE it encodes the bitmap and starts the upload;
                // otherwise it shows a prompt and uploads nothing.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                Bitmap bitmap = SignatureDialog.this.signaturePad.getSignatureBitmap();
                if (SignatureDialog.this.hasSigned.booleanValue()) {
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] byteArrayImage = baos.toByteArray();
                    // Flag 0 is Base64.DEFAULT, which wraps lines every 76 characters; the form
                    // encoding in the upload escapes those line breaks.
                    SignatureDialog.this.signatureBase64 = Base64.encodeToString(byteArrayImage, 0);
                    SignatureDialog signatureDialog = SignatureDialog.this;
                    String loggedInUserId = signatureDialog.userId;
                    String requestId = AppGlobals.selectedRequestId;
                    SignatureDialog.uploadSignature(signatureDialog);
                    return;
                }
                // Reached when the pad has not reported a signature yet.
                DialogUtils.showMessage(SignatureDialog.this.getActivity(), SignatureDialog.this.getString(R.string.please_put_signature),"Ok");
            }
        });
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Empties the pad; hasSigned goes back to FALSE only when the pad calls onClear.
                SignatureDialog.this.signaturePad.clear();
            }
        });
        return view;
    }

    /**
     * Reads the stream line by line and concatenates the lines with no separator, so line breaks
     * are dropped. It uses the platform default charset. On IOException it returns the text read
     * so far, and the dialog argument is only null-checked.
     */
    public static String readStream(SignatureDialog dialog, InputStream in) {
        Objects.requireNonNull(dialog);
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(in));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Inner, non-static dialog: its Done button needs the enclosing SignatureDialog to reach the
     * host activity.
     */
    public final class DeliverySuccessDialog extends Dialog {
        public Button doneButton;

        public DeliverySuccessDialog(Context context) {
            super(context);
        }

        @Override
        public final void onCreate(Bundle savedInstance) {
            super.onCreate(savedInstance);
            // The no-title feature must be requested before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Shares a generic success layout; the text view is set to the delivery message on the
            // next lines.
            setContentView(R.layout.dialog_sucess_review);
            this.doneButton = findViewById(R.id.button15);
            ((TextView) findViewById(R.id.textView36)).setText(R.string.delivered_successfully);
            this.doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    DeliverySuccessDialog.this.dismiss();
                    // Uses the outer fragment's activity as the context, so the fragment must
                    // still be attached when Done is tapped.
                    Intent intent = new Intent(SignatureDialog.this.getActivity(), RequestFirstActivity.class);
                    // NEW_TASK with CLEAR_TASK opens the activity in a new task with the back stack
                    // cleared, so Back cannot return to this dialog.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    SignatureDialog.this.getActivity().startActivity(intent);
                }
            });
        }
    }

    /**
     * Raw AsyncTask: doInBackground keeps the body in the response field and returns null, so
     * onPostExecute reads the field rather than its argument.
     */
    public final class RefreshTokenTask extends AsyncTask {
        public String response;

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute((String) result);
            // The user may have closed the dialog while the request ran.
            if (!isAdded()) {
                return;
            }
            SignatureDialog.this.progressBar.setVisibility(View.GONE);
            // response stays null when the HTTP code is not 200 or the request threw, and that
            // case falls through to the server-error message.
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject.optString("StatusMessage");
                    int statusCode = jsonObject.optInt("StatusCode");
                    // The condition reduces to statusCode == 400. For example, 400 enters the
                    // block, while 200 and 500 skip it.
                    if (!(statusCode == 200 || statusCode != 400)) {
                        // Refresh rejected: clear the stored user id and go back to login.
                        Context context = getActivity();
                        context.getSharedPreferences("Language", Context.MODE_PRIVATE);
                        String languageId = AppGlobals.pickedLanguageId;
                        SharedPreferences sharedPreferences = context.getSharedPreferences("id", Context.MODE_PRIVATE);
                        context.getSharedPreferences("access_token", Context.MODE_PRIVATE);
                        context.getSharedPreferences("refresh_token", Context.MODE_PRIVATE);
                        context.getSharedPreferences("name", Context.MODE_PRIVATE);
                        context.getSharedPreferences("mobile", Context.MODE_PRIVATE);
                        context.getSharedPreferences("email", Context.MODE_PRIVATE);
                        context.getSharedPreferences("request_type", Context.MODE_PRIVATE);
                        context.getSharedPreferences("queue", Context.MODE_PRIVATE);
                        context.getSharedPreferences(AppGlobals.rememberPrefName, Context.MODE_PRIVATE);
                        context.getSharedPreferences(AppGlobals.passwordPrefName, Context.MODE_PRIVATE);
                        context.getSharedPreferences(AppGlobals.logNumPrefName, Context.MODE_PRIVATE);
                        context.getSharedPreferences("units", Context.MODE_PRIVATE);
                        context.getSharedPreferences("Delivery_Pref", Context.MODE_PRIVATE);
                        context.getSharedPreferences("Allow_Chat", Context.MODE_PRIVATE);
                        context.getSharedPreferences("MaxFileSize", Context.MODE_PRIVATE);
                        context.getSharedPreferences("RequestId", Context.MODE_PRIVATE);
                        context.getSharedPreferences("paytoken", Context.MODE_PRIVATE);
                        context.getSharedPreferences("payresource", Context.MODE_PRIVATE);
                        context.getSharedPreferences("Language_Pref", Context.MODE_PRIVATE);
                        context.getSharedPreferences("App_Language_Pref", Context.MODE_PRIVATE);
                        context.getSharedPreferences("App_Language_Pref_Code", Context.MODE_PRIVATE);
                        context.getSharedPreferences("App_Language_Pref_Id", Context.MODE_PRIVATE);
                        context.getSharedPreferences("User_type_Pref", Context.MODE_PRIVATE);
                        context.getSharedPreferences("name", Context.MODE_PRIVATE);
                        context.getSharedPreferences("User_type_Ar_Pref", Context.MODE_PRIVATE);
                        context.getSharedPreferences("Watchman_Pref", Context.MODE_PRIVATE);
                        context.getSharedPreferences("ProImagePref", Context.MODE_PRIVATE);
                        // Only the "id" key in the "id" file is blanked; commit writes
                        // synchronously before the login screen opens.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("id", "");
                        editor.commit();
                        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return
                        // to the signature screen.
                        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(loginIntent);
                    }
                    // On success both tokens are stored, accessToken is reloaded from the store,
                    // and the upload runs again with the new token. A missing token key makes
                    // getString throw JSONException, which leads to the server-error message.
                    if (statusCode == 200) {
                        String accessToken = jsonObject.getString("AccessToken");
                        String refreshToken = jsonObject.getString("RefreshToken");
                        PrefsStore prefsStore = session;
                        String languageId = AppGlobals.pickedLanguageId;
                        prefsStore.setAccessToken(accessToken);
                        session.setRefreshToken(refreshToken);
                        SignatureDialog.this.accessToken = session.getAccessToken();
                        String loggedInUserId = userId;
                        String requestId = AppGlobals.selectedRequestId;
                        SignatureDialog.uploadSignature(SignatureDialog.this);
                        return;
                    }
                    // Statuses other than 200 hide the progress bar and show nothing; after the
                    // 400 block the flow also ends here.
                    return;
                } catch (JSONException localJSONException) {
                    // Unparseable JSON falls through to the generic server-error message below.
                    localJSONException.printStackTrace();
                }
            }
            DialogUtils.showMessage(SignatureDialog.this.getActivity(), SignatureDialog.this.getString(R.string.server_error),"OK");
        }

        @Override
        public final Object doInBackground(Object[] urls) {
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) new URL(((String[]) urls)[0]).openConnection();
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    SignatureDialog dialog = SignatureDialog.this;
                    this.response = SignatureDialog.readStream(dialog, urlConnection.getInputStream());
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;
        }
    }

    /**
     * Same raw-AsyncTask pattern as RefreshTokenTask: onPostExecute reads the response field,
     * which doInBackground also returns.
     */
    public final class UploadSignatureTask extends AsyncTask {
        public String response;

        @Override
        public final Object doInBackground(Object[] urls) {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(((String[]) urls)[0]);
                conn = (HttpURLConnection) url.openConnection();
                // POST with output enabled so the form body can be written to the connection.
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                Uri.Builder builder = new Uri.Builder();
                builder.clearQuery();
                // The body is form-encoded. requestID is taken from AppGlobals.selectedRequestId, and
                // the other values are read from this dialog's fields on the background thread.
                builder.appendQueryParameter("loggedInUserID", userId).appendQueryParameter("accessToken", accessToken).appendQueryParameter("attachment", signatureBase64).appendQueryParameter("fileName", "signature").appendQueryParameter("requestID", AppGlobals.selectedRequestId);
                // getEncodedQuery yields key=value pairs joined by & and percent-encoded, so the
                // +, / and = characters and line breaks in the Base64 text survive the trip.
                String query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
                // getInputStream throws IOException when the HTTP status is 400 or higher; the
                // catch leaves response null, which shows the server-error message.
                BufferedReader reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(conn.getInputStream())));
                StringBuilder total = new StringBuilder();
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    total.append(line);
                }
                response = total.toString();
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
        public final void onPostExecute(Object result) {
            super.onPostExecute((String) result);
            // The user may have closed the dialog while the request ran.
            if (!isAdded()) {
                return;
            }
            SignatureDialog.this.progressBar.setVisibility(View.GONE);
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.optString("StatusMessage");
                    int statusCode = jsonObject.optInt("StatusCode");
                    // Branches on the JSON StatusCode, not the HTTP code: 200 shows the success
                    // dialog, 400 shows StatusMessage, 401 refreshes the tokens, and anything else
                    // hides the progress bar silently.
                    if (statusCode == 200) {
                        DeliverySuccessDialog successDialog = new DeliverySuccessDialog(getActivity());
                        // Not cancelable, so the only way out is the Done button, which restarts
                        // the request screen.
                        successDialog.setCancelable(false);
                        successDialog.show();
                        return;
                    } else if (statusCode != 400) {
                        if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            PrefsStore localStorage = session;
                            String languageId = AppGlobals.pickedLanguageId;
                            String refreshToken = localStorage.getRefreshToken();
                            SignatureDialog signatureDialog = SignatureDialog.this;
                            // Sends the current access token with the stored refresh token; a
                            // successful refresh calls uploadSignature again.
                            SignatureDialog.refreshTokens(signatureDialog, signatureDialog.accessToken, refreshToken);
                            return;
                        }
                        return;
                    } else {
                        DialogUtils.showMessage(getActivity(), message, "OK");
                        return;
                    }
                } catch (JSONException localJSONException) {
                    localJSONException.printStackTrace();
                }
            }
            // Reached when response is null or its JSON could not be parsed.
            DialogUtils.showMessage(getActivity(), getString(R.string.server_error), "OK");
        }
    }

    /**
     * DialogFragment needs a public no-argument constructor so the framework can re-create it
     * after a configuration change.
     */
    public SignatureDialog() {
    }

    @Override
    public final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // setStyle must run before the dialog is created, which is why it is called in onCreate.
        setStyle(styleNormal, R.style.FullScreenDialogStyle);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // getDialog returns null when the fragment is shown embedded rather than as a dialog; the
        // guard skips the resize then.
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Full width and height. This runs in onStart because the dialog
            // window exists by then.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }


}
