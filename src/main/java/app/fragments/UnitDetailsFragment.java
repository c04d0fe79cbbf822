/*
 * Shows one customer unit's details and payment summary, and lets the user attach a receipt image
 * or PDF to that unit. onCreateView wires the views and starts two GET tasks against
 * AppGlobals.baseUrl, one for unit details and one for the payment summary, both keyed by
 * AppGlobals.selectedCustomerUnitId; their onPostExecute handlers fill the adapters and text
 * views. A 401 from either starts a token refresh that repeats the same request on success and, on
 * 400, blanks the stored id and opens login. Picked or captured files go through onActivityResult,
 * size checks and optional compression into encodeFile, which stores Base64 text and starts the
 * POST upload. A paymentUpdate broadcast, registered between onResume and onPause, reloads the
 * summary.
 */
package app.fragments;

import compression.CompressionConfig;
import compression.CompressionListener;
import compression.ImageCompressor;

import app.dialog.UrlImageDialog;

import com.vincent.filepicker.filter.entity.ImageFile;
import com.vincent.filepicker.filter.entity.NormalFile;

import network.NetworkUtils;

import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.LocaleUtils;
import app.session.PrefsStore;

import app.ui.AttachmentRecyclerAdapter;
import app.ui.UnitDetailsAdapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.Dexter;
import com.norvarix.tcs.R;
import com.norvarix.tcs.Receipts;
import com.norvarix.tcs.UnitDocuments;
import com.norvarix.tcs.activity.LoginActivity;
import com.norvarix.tcs.activity.PdfViewActivity;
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

/**
 * Its public fields are shared state for the inner tasks, dialogs and listeners. They read and
 * write userId, accessToken, attachFile and the view references directly, so a field's value
 * depends on which task last ran.
 */
public class UnitDetailsFragment extends Fragment {

    /**
     * Rows shown by unitDetailsRecyclerAdapter, which holds this same list object. Each map
     * carries the eight string keys copied from a MyUnitDetails item. The list is cleared and
     * refilled only on a 200 details response, then the adapter is notified.
     */
    public ArrayList<HashMap<String, String>> listOfDocumentToStore = new ArrayList<HashMap<String, String>>();
    /**
     * Passed to attachmentRecyclerAdapter when it is created, so the adapter works on this list
     * object; no method here adds entries to it.
     */
    public ArrayList<HashMap<String, String>> attachmentFieldAttributes = new ArrayList<HashMap<String, String>>();

    public ImageView receiptView, receiptIcon;
    public ProgressBar progressBar;
    public LinearLayout thirdLayout, fourthLayout, fifthLayout, sixthLayout, lateLayout;
    public RecyclerView summaryRecycler, attachmentsRecycler;
    public AttachmentRecyclerAdapter attachmentRecyclerAdapter;
    public UnitDetailsAdapter unitDetailsRecyclerAdapter;
    public CardView expandView, receiptImageView, paymentsCard;
    public PrefsStore prefs;
    public String userId, accessToken;
    public TextView totalAmountText, paidAmountText, outstandingAmountText, dueAmountText, lateFinesText;
    /**
     * Camera request code. onActivityResult tells the three sources apart by request code alone,
     * so this value must stay different from the picker codes 256 and 1024.
     */
    public int IMAGE_CAPTURE_REQUEST_CODE = 2;

    /**
     * Both pick lists are cleared at the start of every onActivityResult and then replaced by the
     * list the picker returns.
     */
    public ArrayList<ImageFile> pickedImages = new ArrayList<>();
    public ArrayList<NormalFile> pickedFiles = new ArrayList<>();

    /**
     * documentPath first holds the picked file path and is then overwritten with encodeFile's
     * Base64 result. attachFile and uploadFileName feed the upload body. receiptUrl and
     * receiptFile start as "", so a receipt tap before details arrive takes the document branch
     * and then stops, because the URL is empty.
     */
    public String documentPath = "", maxFileSize = "", attachFile = "", uploadFileName = "", receiptUrl = "", receiptFile = "";
    /**
     * Limit in KB, parsed once in onCreateView. Every size check compares it with a file length
     * divided by 1024 and rounded down.
     */
    public int maxFileSizeKb;
    /**
     * Checked only when a receipt is opened on API levels below 32. If either permission is
     * missing, both are requested together.
     */
    public String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Output location handed to the camera. onActivityResult reads its path back, so it must still
     * hold the value set when the capture started.
     */
    public Uri photoUri;
    public CardView reciptsCard;
    /**
     * Created non-cancelable in onCreateView. uploadReceipt and refreshReceiptUploadToken show it,
     * and the upload and attach-refresh tasks dismiss it in onPostExecute.
     */
    public LoaderDialog uploadLoaderDialog;
    /**
     * Request code passed to ActivityCompat.requestPermissions when a receipt document is opened
     * without storage access.
     */
    public int PERMISSION_CALLBACK_CONSTANT = 1;

    /**
     * Handles the paymentUpdate broadcast by rebuilding the payment summary from freshly read
     * credentials. Any exception, such as a null activity or view, is caught and dropped without a
     * message.
     */
    public class PaymentReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {

            try {
                // Credentials are read again on each broadcast, so a token saved through
                // PrefsStore after onCreateView is the one used for this request.
                prefs = new PrefsStore(getActivity());
                userId = prefs.getId();
                accessToken = prefs.getAccessToken();
                // Only the four main amounts are blanked; the late fines text and its row keep
                // their old values until the new summary arrives.
                totalAmountText.setText("");
                paidAmountText.setText("");
                outstandingAmountText.setText("");
                dueAmountText.setText("");
                loadPayment(userId, accessToken, AppGlobals.selectedCustomerUnitId);
            } catch (Exception e) {}
        }
    }

    /**
     * One instance serves the whole fragment lifetime, so the unregister in onPause matches the
     * register in onResume.
     */
    public PaymentReceiver paymentReceiver = new PaymentReceiver();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The flagged call is used only when both the device and the app target API 34 or higher.
        if (Build.VERSION.SDK_INT >= 34 && getActivity().getApplicationInfo().targetSdkVersion >= 34) {
            // Per the log message, flag value 4 is RECEIVER_NOT_EXPORTED. The return skips the
            // unflagged registration below, so the receiver is never registered twice.
            try {getActivity().registerReceiver(paymentReceiver, new IntentFilter("paymentUpdate"), 4);return;}
            catch (SecurityException e) {Log.e("UnitsDetailsFragment", "Failed to register receiver with RECEIVER_NOT_EXPORTED flag", e);getActivity().registerReceiver(paymentReceiver, new IntentFilter("paymentUpdate"));return;}
        }
        // Devices or targets below API 34 register without an export flag.
        getActivity().registerReceiver(paymentReceiver, new IntentFilter("paymentUpdate"));
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Between onPause and the next onResume no paymentUpdate broadcast reaches this fragment,
        // and resuming does not reload the summary by itself.
        getActivity().unregisterReceiver(paymentReceiver);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // PrefsStore is built before inflation because the language code it holds is passed to
        // LocaleUtils before any layout strings load.
        prefs = new PrefsStore(getActivity());
        LocaleUtils.setLocale(getActivity(), prefs.getAppLanguageCode());

        // Keeps the soft keyboard hidden when this screen appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // FLAG_SECURE is set on the host activity's window, so screenshots and recent-apps
        // previews are blocked for that whole activity, not just this fragment. Nothing here
        // clears the flag.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        View view = inflater.inflate(R.layout.units_detail_fragment, container, false);
        expandView = view.findViewById(R.id.expand);
        attachmentsRecycler = view.findViewById(R.id.recycleView);
        ScrollView scroll = view.findViewById(R.id.scroll);
        LinearLayout secondLayout = view.findViewById(R.id.linearLayout3);
        ImageView imageView = view.findViewById(R.id.imageView26);

        thirdLayout = view.findViewById(R.id.linearLayout6);
        fourthLayout = view.findViewById(R.id.linearLayout12);
        fifthLayout =  view.findViewById(R.id.linearLayout5);
        sixthLayout = view.findViewById(R.id.linearLayout7);

        progressBar = view.findViewById(R.id.progressBar3);
        totalAmountText = view.findViewById(R.id.textView82);
        paidAmountText = view.findViewById(R.id.textView84);
        outstandingAmountText = view.findViewById(R.id.textView86);
        dueAmountText = view.findViewById(R.id.textView103);
        lateFinesText = view.findViewById(R.id.textView860);
        paymentsCard = view.findViewById(R.id.cardView13);
        summaryRecycler = view.findViewById(R.id.recyclerView2);
        receiptIcon = view.findViewById(R.id.imageView95);
        receiptView = view.findViewById(R.id.imageView96);
        receiptImageView = view.findViewById(R.id.cardView2);
        lateLayout = view.findViewById(R.id.LateLayout);
        reciptsCard = view.findViewById(R.id.receipts);
        ProgressBar summaryProgressBar = view.findViewById(R.id.progressBarSummaryPayment);

        // The receipts card opens the Receipts activity with no extras.
        reciptsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(getActivity(), Receipts.class);
                startActivity(in);
            }
        });

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // The loader is built once and reused for each upload. Because it is non-cancelable, back
        // cannot close it; only the upload or attach-refresh task's onPostExecute dismisses it.
        uploadLoaderDialog = new LoaderDialog(getActivity());
        uploadLoaderDialog.setCancelable(false);
        // Only the exact string "false" hides the payments card; any other value, including "",
        // shows it.
        if (AppGlobals.selectedUnitShowsPayments.equals("false")) {
            paymentsCard.setVisibility(View.GONE);
        } else {
            paymentsCard.setVisibility(View.VISIBLE);
        }

        // A tap opens the uploaded receipt. ReceiptIsDocument equal to "false" means an image,
        // shown in UrlImageDialog; any other value is treated as a document and opened in
        // PdfViewActivity with type "2".
        receiptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // If the image URL is empty, the tap does nothing.
                    if (receiptFile.equals("false")) {
                        if (!receiptUrl.equals("")) {
                            UrlImageDialog imageDialog = new UrlImageDialog();
                            FragmentManager fragmentManager = ((AppCompatActivity) getActivity()).getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            Bundle bundle = new Bundle();
                            bundle.putString("url", receiptUrl);
                            imageDialog.setArguments(bundle);
                            imageDialog.show(transaction, "FullScreenImageViewDialog");
                        }
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S_V2) {
                        // storage permissions are still needed to open the PDF on older versions
                        FragmentActivity activity = getActivity();
                        // Starts true, so a null activity or null perms array skips the check and
                        // goes straight to opening the document.
                        boolean granted = true;
                        if (activity != null && perms != null) {
                            for (String permission : perms) {
                                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                                    granted = false;
                                    break;
                                }
                            }
                        }
                        // When storage access is missing, this requests it and returns without
                        // opening the PDF, so the user must tap again after granting it.
                        if (!granted) {
                            ActivityCompat.requestPermissions(getActivity(), perms, PERMISSION_CALLBACK_CONSTANT);
                            return;
                        }
                        // Same launch as the API 32+ branch: the url and type "2" extras go to
                        // PdfViewActivity, and nothing happens when the URL is empty.
                        if (!receiptUrl.equals("")) {Intent intent = new Intent(getActivity(), PdfViewActivity.class);intent.putExtra("url", receiptUrl);intent.putExtra("type", "2");startActivity(intent);}
                    } else {
                        if (!receiptUrl.equals("")) {Intent intent = new Intent(getActivity(), PdfViewActivity.class);intent.putExtra("url", receiptUrl);intent.putExtra("type", "2");startActivity(intent);}
                    }
                }
                catch (Exception e) {}
            }
        });

        // The upload icon is visible only when no receipt URL exists. It opens the picker dialog,
        // whose buttons lead to the gallery, the camera or the PDF picker.
        receiptIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AttachmentPickerDialog(getActivity()).show();
            }
        });

        // Opens UnitDocuments with no extras; the details response decides whether this view is
        // visible at all.
        expandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), UnitDocuments.class);
                startActivity(i);
            }
        });

        // The adapter keeps a reference to the field list, so later changes to that list show
        // after a notify call.
        attachmentRecyclerAdapter = new AttachmentRecyclerAdapter(getActivity(), attachmentFieldAttributes);
        RecyclerView.LayoutManager mLayoutManagerAttachment = new LinearLayoutManager(getActivity());
        attachmentsRecycler.setLayoutManager(mLayoutManagerAttachment);
        attachmentsRecycler.setItemAnimator(new DefaultItemAnimator());
        attachmentsRecycler.setAdapter(attachmentRecyclerAdapter);

        // summaryRecycler shows the details rows; the details task refills listOfDocumentToStore
        // and then calls notifyDataSetChanged on this adapter.
        unitDetailsRecyclerAdapter = new UnitDetailsAdapter(getActivity(), listOfDocumentToStore);
        RecyclerView.LayoutManager summaryLayoutManager = new LinearLayoutManager(getActivity());
        summaryRecycler.setLayoutManager(summaryLayoutManager);
        summaryRecycler.setItemAnimator(new DefaultItemAnimator());
        summaryRecycler.setAdapter(unitDetailsRecyclerAdapter);

        // Each row sets a different AppGlobals.paymentSegmentToOpen before switching tabs: linearLayout6
        // gives 1, linearLayout12 gives 2, linearLayout7 gives 3 and linearLayout5 gives 4.
        thirdLayout.setOnClickListener(new TabOneListener());
        fifthLayout.setOnClickListener(new TabFourListener());
        fourthLayout.setOnClickListener(new TabTwoListener());
        sixthLayout.setOnClickListener(new TabThreeListener());
        // Credentials and the upload limit are read once here; later requests use these fields
        // unless a refresh or the broadcast changes them.
        prefs = new PrefsStore(getActivity());
        userId = prefs.getId();
        accessToken = prefs.getAccessToken();
        maxFileSize = prefs.getMaxFileSize();
        // parseInt throws NumberFormatException for an empty or non-numeric stored value, and
        // nothing here catches it, so onCreateView would fail.
        maxFileSizeKb = Integer.parseInt(maxFileSize);
        userId = prefs.getId();
        accessToken = prefs.getAccessToken();
        // Both requests start without waiting for each other and may finish in either order; each
        // one updates only its own views.
        loadMyUnitDetails(userId, accessToken, AppGlobals.selectedCustomerUnitId);
        loadPayment(userId, accessToken, AppGlobals.selectedCustomerUnitId);

        return view;
    }

    /**
     * unitID is sent as customerUnitID, and every caller here passes AppGlobals.selectedCustomerUnitId.
     * Without a connection, nothing is requested and the progress bar stays as it was.
     */
    public final void loadPayment(String loggedInUserID, String accessToken, String unitID) {
        if (NetworkUtils.isConnected(getActivity())) {
            progressBar.setVisibility(View.VISIBLE);
            // Only the token is URL-encoded; the id and unit id are joined into the query as they
            // are, so they must not contain '&', '=' or spaces.
            new PaymentsSummaryTask().execute(AppGlobals.baseUrl + "GetTransactionsSummary?" + "loggedInUserID=" + loggedInUserID + "&accessToken=" + Uri.encode(accessToken) + "&customerUnitID=" + unitID);
        }
    }


    /**
     * Called by encodeFile after a successful encode and by RefreshAttachTokenTask after new
     * tokens arrive. With no connection, nothing is sent and no message appears, but attachFile
     * and uploadFileName keep their values.
     */
    public final void uploadReceipt() {

    if (NetworkUtils.isConnected(getActivity())) {
        uploadLoaderDialog.show();
        // The parameters travel in the POST body, so nothing follows the "?". The body reads
        // userId, accessToken, uploadFileName and attachFile when the task runs, so all of them must be
        // set before this call.
        new UploadReciptTask().execute(AppGlobals.baseUrl + "AttachBrokerReceipt?");
    }
}

    /**
     * Unlike loadPayment, this request shows no progress indicator. The task's 401 branch calls
     * loadNewToken, which repeats this request on success.
     */
    public final void loadMyUnitDetails(String loggedInUserID, String accessToken, String unitID) {
        if (NetworkUtils.isConnected(getActivity())) {
            new MyUnitDetailsTask().execute(AppGlobals.baseUrl + "GetMyUnitDetails?" + "loggedInUserID=" + loggedInUserID + "&accessToken=" + Uri.encode(accessToken) + "&customerUnitID=" + unitID);
        }
    }

    /**
     * GET tasks of this kind pass their body through the response field instead of the return
     * value. onPostExecute reads the field, so a null there means no 200 body arrived.
     */
    public final class MyUnitDetailsTask extends AsyncTask<String, Void, String> {
        public String response;

        @Override
        public final String doInBackground(String... urls) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(urls[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                int responseCode = urlConnection.getResponseCode();
                // Any status other than 200, as well as a thrown IOException, leaves response
                // null, which later shows the generic server error.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    response = readStream(UnitDetailsFragment.this, urlConnection.getInputStream());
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
        public final void onPostExecute(String r) {
            super.onPostExecute(r);
            // The user may have left the screen while the request ran.
            if (!isAdded()) {
                return;
            }
            if (response != null) {
                try {
                    JSONObject baseJsonResponse = new JSONObject(response);
                    String StatusMessage = baseJsonResponse.optString("StatusMessage");
                    // optInt gives 0 when StatusCode is missing or not numeric, and 0 falls to the
                    // default branch, so such a reply changes nothing on screen.
                    int StatusCode = baseJsonResponse.optInt("StatusCode");

                    switch (StatusCode) {
                        case 200:
                            // Each flag is compared only with the exact text "false"; a missing
                            // key gives "" and so leaves its view visible.
                            String savaildata = baseJsonResponse.optString("ShowDocuments");
                            String Until_now = baseJsonResponse.optString("ShowReceipt");

                            receiptUrl = baseJsonResponse.optString("ReceiptFileURL");
                            receiptFile = baseJsonResponse.optString("ReceiptIsDocument");
                            if (savaildata.equals("false")) {expandView.setVisibility(View.GONE);} else {expandView.setVisibility(View.VISIBLE);}
                            if (Until_now.equals("false")) {receiptImageView.setVisibility(View.GONE);} else {receiptImageView.setVisibility(View.VISIBLE);}
                            // The icon and the viewer swap: for example, ReceiptFileURL "" shows
                            // the upload icon and hides the viewer, and any URL does the reverse.
                            if (receiptUrl.equals("")) {receiptIcon.setVisibility(View.VISIBLE);receiptView.setVisibility(View.GONE); } else {receiptIcon.setVisibility(View.GONE); receiptView.setVisibility(View.VISIBLE);}

                            // A missing MyUnitDetails array throws, so the server-error dialog
                            // shows and the list and adapter stay as they were.
                            JSONArray ItemObject = baseJsonResponse.getJSONArray("MyUnitDetails");
                            // The list is cleared before the loop, and every item needs all eight
                            // keys. If one is missing, getString throws partway through and
                            // notifyDataSetChanged is skipped, leaving the list partly refilled.
                            listOfDocumentToStore.clear();

                            for (int i = 0; i < ItemObject.length(); i++) {
                                JSONObject actor = ItemObject.getJSONObject(i);
                                HashMap<String, String> documentToStore = new HashMap<>();
                                documentToStore.put("Label", actor.getString("Label"));
                                documentToStore.put("ValueText", actor.getString("ValueText"));
                                documentToStore.put("IconURL", actor.getString("IconURL"));
                                documentToStore.put("ValueColor", actor.getString("ValueColor"));
                                documentToStore.put("DetailID", actor.getString("DetailID"));
                                documentToStore.put("FileURL", actor.getString("FileURL"));
                                documentToStore.put("IsFile", actor.getString("IsFile"));
                                documentToStore.put("IsDocument", actor.getString("IsDocument"));
                                listOfDocumentToStore.add(documentToStore);
                            }
                            unitDetailsRecyclerAdapter.notifyDataSetChanged();
                            break;
                        case 400:
                            // StatusMessage comes from optString, so an absent message shows an
                            // empty dialog body.
                            DialogUtils.showMessage(getActivity(), StatusMessage, "OK");
                            break;
                        case 401:
                            // Passes the accessToken field and the stored refresh token. The
                            // refresh task then re-runs loadMyUnitDetails with the new token.
                            loadNewToken(UnitDetailsFragment.this, accessToken, prefs.getRefreshToken());
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showMessage(getActivity(), getString(R.string.server_error),"OK");
                }
            } else {
                DialogUtils.showMessage(getActivity(), getString(R.string.server_error), "OK");
            }
        }

    }

    /**
     * Static, with the fragment passed in, so it can create the inner RefreshTokenTask. With no
     * connection the refresh is skipped, and the details stay unloaded without a message.
     */
    public static void loadNewToken(UnitDetailsFragment fragment, String accessToken, String refreshToken) {
        if (NetworkUtils.isConnected(fragment.getActivity())) {
            fragment.new RefreshTokenTask().execute(AppGlobals.baseUrl + "RefreshToken?" + "accessToken=" + Uri.encode(accessToken) + "&refreshToken=" + Uri.encode(refreshToken));
        }
    }

    /**
     * Same request as loadNewToken, but it starts RefreshSummaryTask, whose success repeats
     * loadPayment instead of the details request.
     */
    public static void refreshToken(UnitDetailsFragment fragment, String accessToken, String refreshToken) {
        if (NetworkUtils.isConnected(fragment.getActivity())) {
            fragment.new RefreshSummaryTask().execute(AppGlobals.baseUrl + "RefreshToken?" + "accessToken=" + Uri.encode(accessToken) + "&refreshToken=" + Uri.encode(refreshToken));
        }
    }

    /**
     * Refreshes tokens for the details request. On 200 it saves both tokens through PrefsStore and
     * repeats the details load; on 400 it sends the user to login.
     */
    public final class RefreshTokenTask extends AsyncTask<String, Void, String> {
        public String response;

        @Override
        public final String doInBackground(String... urls) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(urls[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                int responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    response = readStream(UnitDetailsFragment.this, urlConnection.getInputStream());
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
        public final void onPostExecute(String r) {
            super.onPostExecute(r);
            // The user may have left the screen while the request ran.
            if (!isAdded()) {
                return;
            }
            if (response != null) {
                try {
                    JSONObject baseJsonResponse = new JSONObject(response);
                    String StatusMessage = baseJsonResponse.optString("StatusMessage");
                    int StatusCode = baseJsonResponse.optInt("StatusCode");

                    switch (StatusCode) {
                        case 200:
                            // getString throws if either token is missing, which leads to the
                            // server-error dialog and saves neither token.
                            String access_token = baseJsonResponse.getString("AccessToken");
                            String refresh_token = baseJsonResponse.getString("RefreshToken");
                            prefs.setAccessToken(access_token);
                            prefs.setRefreshToken(refresh_token);
                            // The new token goes to this request and to PrefsStore only; the
                            // accessToken field keeps its old value until something reads prefs
                            // again.
                            loadMyUnitDetails(userId, access_token, AppGlobals.selectedCustomerUnitId);
                            break;
                        case 400:
                            Context activity = getActivity();
                            // Of the preference files opened here, only "id" is written: its "id"
                            // key is set to "" and committed synchronously. Login then starts with
                            // NEW_TASK and CLEAR_TASK, which ends the current task's activities.
                            activity.getSharedPreferences("Language", Context.MODE_PRIVATE);SharedPreferences idPrefs = activity.getSharedPreferences("id", Context.MODE_PRIVATE);activity.getSharedPreferences("access_token", Context.MODE_PRIVATE);activity.getSharedPreferences("refresh_token", Context.MODE_PRIVATE);activity.getSharedPreferences("name", Context.MODE_PRIVATE);activity.getSharedPreferences("mobile", Context.MODE_PRIVATE);activity.getSharedPreferences("email", Context.MODE_PRIVATE);activity.getSharedPreferences("request_type", Context.MODE_PRIVATE);activity.getSharedPreferences("queue", Context.MODE_PRIVATE);activity.getSharedPreferences(AppGlobals.rememberPrefName, Context.MODE_PRIVATE);activity.getSharedPreferences(AppGlobals.passwordPrefName, Context.MODE_PRIVATE);activity.getSharedPreferences(AppGlobals.logNumPrefName, Context.MODE_PRIVATE);activity.getSharedPreferences("units", Context.MODE_PRIVATE);activity.getSharedPreferences("Delivery_Pref", Context.MODE_PRIVATE);activity.getSharedPreferences("Allow_Chat", Context.MODE_PRIVATE);activity.getSharedPreferences("MaxFileSize", Context.MODE_PRIVATE);activity.getSharedPreferences("RequestId", Context.MODE_PRIVATE);activity.getSharedPreferences("paytoken", Context.MODE_PRIVATE);activity.getSharedPreferences("payresource", Context.MODE_PRIVATE);activity.getSharedPreferences("Language_Pref", Context.MODE_PRIVATE);activity.getSharedPreferences("App_Language_Pref", Context.MODE_PRIVATE);activity.getSharedPreferences("App_Language_Pref_Code", Context.MODE_PRIVATE);activity.getSharedPreferences("App_Language_Pref_Id", Context.MODE_PRIVATE);activity.getSharedPreferences("User_type_Pref", Context.MODE_PRIVATE);activity.getSharedPreferences("name", Context.MODE_PRIVATE);activity.getSharedPreferences("User_type_Ar_Pref", Context.MODE_PRIVATE);activity.getSharedPreferences("Watchman_Pref", Context.MODE_PRIVATE);activity.getSharedPreferences("ProImagePref", Context.MODE_PRIVATE);SharedPreferences.Editor editor = idPrefs.edit();editor.putString("id", "");editor.commit();Intent intent = new Intent(getActivity(), LoginActivity.class);intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);startActivity(intent);
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showMessage(getActivity(), getString(R.string.server_error),"OK");
                }
            } else {
                DialogUtils.showMessage(getActivity(), getString(R.string.server_error),"OK");
            }
        }
    }

    /**
     * Same refresh exchange as RefreshTokenTask, but success repeats loadPayment, so a 401 on the
     * summary retries the summary.
     */
    public final class RefreshSummaryTask extends AsyncTask<String, Void, String> {
        public String response;

        @Override
        public final String doInBackground(String... urls) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(urls[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                int responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    response = readStream(UnitDetailsFragment.this, urlConnection.getInputStream());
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
        public final void onPostExecute(String r) {
            super.onPostExecute(r);
            // The user may have left the screen while the request ran.
            if (!isAdded()) {
                return;
            }
            if (response != null) {
                try {
                    JSONObject baseJsonResponse = new JSONObject(response);
                    String StatusMessage = baseJsonResponse.optString("StatusMessage");
                    int StatusCode = baseJsonResponse.optInt("StatusCode");

                    switch (StatusCode) {
                        case 200:
                            String access_token = baseJsonResponse.getString("AccessToken");
                            String refresh_token = baseJsonResponse.getString("RefreshToken");
                            prefs.setAccessToken(access_token);
                            prefs.setRefreshToken(refresh_token);
                            loadPayment(userId, access_token, AppGlobals.selectedCustomerUnitId);
                            break;
                        case 400:
                            Context activity = getActivity();
                            // Same session reset as RefreshTokenTask's 400 branch: the "id" key is
                            // blanked and login opens in a cleared task.
                            activity.getSharedPreferences("Language", Context.MODE_PRIVATE);SharedPreferences idPrefs = activity.getSharedPreferences("id", Context.MODE_PRIVATE);activity.getSharedPreferences("access_token", Context.MODE_PRIVATE);activity.getSharedPreferences("refresh_token", Context.MODE_PRIVATE);activity.getSharedPreferences("name", Context.MODE_PRIVATE);activity.getSharedPreferences("mobile", Context.MODE_PRIVATE);activity.getSharedPreferences("email", Context.MODE_PRIVATE);activity.getSharedPreferences("request_type", Context.MODE_PRIVATE);activity.getSharedPreferences("queue", Context.MODE_PRIVATE);activity.getSharedPreferences(AppGlobals.rememberPrefName, Context.MODE_PRIVATE);activity.getSharedPreferences(AppGlobals.passwordPrefName, Context.MODE_PRIVATE);activity.getSharedPreferences(AppGlobals.logNumPrefName, Context.MODE_PRIVATE);activity.getSharedPreferences("units", Context.MODE_PRIVATE);activity.getSharedPreferences("Delivery_Pref", Context.MODE_PRIVATE);activity.getSharedPreferences("Allow_Chat", Context.MODE_PRIVATE);activity.getSharedPreferences("MaxFileSize", Context.MODE_PRIVATE);activity.getSharedPreferences("RequestId", Context.MODE_PRIVATE);activity.getSharedPreferences("paytoken", Context.MODE_PRIVATE);activity.getSharedPreferences("payresource", Context.MODE_PRIVATE);activity.getSharedPreferences("Language_Pref", Context.MODE_PRIVATE);activity.getSharedPreferences("App_Language_Pref", Context.MODE_PRIVATE);activity.getSharedPreferences("App_Language_Pref_Code", Context.MODE_PRIVATE);activity.getSharedPreferences("App_Language_Pref_Id", Context.MODE_PRIVATE);activity.getSharedPreferences("User_type_Pref", Context.MODE_PRIVATE);activity.getSharedPreferences("name", Context.MODE_PRIVATE);activity.getSharedPreferences("User_type_Ar_Pref", Context.MODE_PRIVATE);activity.getSharedPreferences("Watchman_Pref", Context.MODE_PRIVATE);activity.getSharedPreferences("ProImagePref", Context.MODE_PRIVATE);SharedPreferences.Editor editor = idPrefs.edit();editor.putString("id", "");editor.commit();Intent intent = new Intent(getActivity(), LoginActivity.class);intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);startActivity(intent);
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showMessage(getActivity(), getString(R.string.server_error),"OK");
                }
            } else {
                DialogUtils.showMessage(getActivity(), getString(R.string.server_error),"OK");
            }
        }
    }

    /**
     * Static helper shared by all the GET tasks. It collects every line of the stream into one
     * string and closes the reader in finally.
     */
    public static String readStream(UnitDetailsFragment fragment, InputStream is) {
        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
        try {
            // InputStreamReader is built without a charset, so the platform default charset
            // decodes the body.
            br = new BufferedReader(new InputStreamReader(is));
            String read = br.readLine();
            // Lines are joined with no separator, so line breaks vanish: "a\nb" becomes "ab". JSON
            // still parses because its newlines are only whitespace.
            while (read != null) {
                sb.append(read);
                read = br.readLine();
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
        // After an IOException mid-read, whatever was read so far is returned, and a partial body
        // then fails JSON parsing in the caller.
        return sb.toString();
    }

    /**
     * POSTs the encoded attachment as a form body. It returns response, but onPostExecute reads
     * the field, as the GET tasks do.
     */
    public final class UploadReciptTask extends AsyncTask<String, Void, String> {
        public String response;

        @Override
        public final String doInBackground(String... urls) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(urls[0]);

                urlConnection = (HttpURLConnection) url.openConnection();
                // doOutput must be set before getOutputStream, or the body cannot be written; the
                // body makes this a form-style POST.
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                Uri.Builder builder = new Uri.Builder();
                builder.clearQuery();
                // appendQueryParameter encodes each value, so the '+', '/', '=' and line breaks
                // that Base64.DEFAULT puts in attachFile are percent-encoded in the body.
                builder.appendQueryParameter("loggedInUserID", userId).appendQueryParameter("accessToken", accessToken).appendQueryParameter("unitID", AppGlobals.selectedCustomerUnitId).appendQueryParameter("fileName", uploadFileName).appendQueryParameter("attachment", attachFile);
                String query = builder.build().getEncodedQuery();
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));

                // The body is written and both writer and stream are closed before connect and
                // getInputStream; reading the reply completes the request.
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                urlConnection.connect();
                // For an HTTP error status, getInputStream throws IOException. The catch below
                // drops it, response stays null, and the server-error dialog appears.
                InputStream input = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader r = new BufferedReader(new InputStreamReader(input));
                StringBuilder st = new StringBuilder();
                String sLine;
                while ((sLine = r.readLine()) != null) {st.append(sLine);}
                response = st.toString();
                r.close();
            } catch (Exception e) { e.printStackTrace(); } finally { if (urlConnection != null) urlConnection.disconnect(); }
            return response;
        }

        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismisses the loader shown in uploadReceipt before any outcome is handled.
            uploadLoaderDialog.dismiss();
            // The user may have left the screen while the request ran.
            if (!isAdded()) {
                return;
            }

            if (response != null) {
                try {
                    JSONObject baseJsonResponse = new JSONObject(response);
                    String StatusMessage = baseJsonResponse.optString("StatusMessage");
                    int StatusCode = baseJsonResponse.optInt("StatusCode");

                    switch (StatusCode) {
                        case 200:
                            // After a successful upload the details are reloaded, so the receipt
                            // URL arrives and the icon gives way to the viewer.
                            DialogUtils.showSimpleMessage(getActivity(), StatusMessage);
                            loadMyUnitDetails(userId, accessToken, AppGlobals.selectedCustomerUnitId);
                            break;
                        case 400:
                            DialogUtils.showSimpleMessage(getActivity(), StatusMessage);
                            break;
                        case 401:
                            Context activity = getActivity();
                            // Tokens here are read straight from the "access_token" and
                            // "refresh_token" preference files under keys of the same names, with
                            // "" as the default, rather than through PrefsStore.
                            activity.getSharedPreferences("Language", Context.MODE_PRIVATE);activity.getSharedPreferences("id", Context.MODE_PRIVATE);SharedPreferences accessTokenPrefs = activity.getSharedPreferences("access_token", Context.MODE_PRIVATE);SharedPreferences refreshTokenPrefs = activity.getSharedPreferences("refresh_token", Context.MODE_PRIVATE);activity.getSharedPreferences("name", Context.MODE_PRIVATE);activity.getSharedPreferences("mobile", Context.MODE_PRIVATE);activity.getSharedPreferences("email", Context.MODE_PRIVATE);activity.getSharedPreferences("request_type", Context.MODE_PRIVATE);activity.getSharedPreferences("queue", Context.MODE_PRIVATE);activity.getSharedPreferences(AppGlobals.rememberPrefName, Context.MODE_PRIVATE);activity.getSharedPreferences(AppGlobals.passwordPrefName, Context.MODE_PRIVATE);activity.getSharedPreferences(AppGlobals.logNumPrefName, Context.MODE_PRIVATE);activity.getSharedPreferences("units", Context.MODE_PRIVATE);activity.getSharedPreferences("Delivery_Pref", Context.MODE_PRIVATE);activity.getSharedPreferences("Allow_Chat", Context.MODE_PRIVATE);activity.getSharedPreferences("MaxFileSize", Context.MODE_PRIVATE);activity.getSharedPreferences("RequestId", Context.MODE_PRIVATE);activity.getSharedPreferences("paytoken", Context.MODE_PRIVATE);activity.getSharedPreferences("payresource", Context.MODE_PRIVATE);activity.getSharedPreferences("Language_Pref", Context.MODE_PRIVATE);activity.getSharedPreferences("App_Language_Pref", Context.MODE_PRIVATE);activity.getSharedPreferences("App_Language_Pref_Code", Context.MODE_PRIVATE);activity.getSharedPreferences("App_Language_Pref_Id", Context.MODE_PRIVATE);activity.getSharedPreferences("User_type_Pref", Context.MODE_PRIVATE);activity.getSharedPreferences("name", Context.MODE_PRIVATE);activity.getSharedPreferences("User_type_Ar_Pref", Context.MODE_PRIVATE);activity.getSharedPreferences("Watchman_Pref", Context.MODE_PRIVATE);activity.getSharedPreferences("ProImagePref", Context.MODE_PRIVATE);String savedAccessToken = accessTokenPrefs != null ? accessTokenPrefs.getString("access_token", "") : "";String savedRefreshToken = refreshTokenPrefs != null ? refreshTokenPrefs.getString("refresh_token", "") : "";refreshReceiptUploadToken(UnitDetailsFragment.this, savedAccessToken, savedRefreshToken);
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showMessage(getActivity(), getString(R.string.server_error),"OK");
                }
            }
            else{
                DialogUtils.showMessage(getActivity(), getString(R.string.server_error),"OK");
            }
        }
    }

    /**
     * Shows the loader again because the upload task's onPostExecute has already dismissed it.
     * With no connection the loader is not shown and no retry happens.
     */
    public static void refreshReceiptUploadToken(UnitDetailsFragment fragment, String accessToken, String refreshToken) {
        if (NetworkUtils.isConnected(fragment.getActivity())) {
            fragment.uploadLoaderDialog.show();
            fragment.new RefreshAttachTokenTask().execute(AppGlobals.baseUrl + "RefreshToken?" + "accessToken=" + Uri.encode(accessToken) + "&refreshToken=" + Uri.encode(refreshToken));
        }
    }

    /**
     * Refreshes tokens for a rejected upload; on 200 it stores them and re-sends the same
     * attachment, and on 400 it resets the session.
     */
    public final class RefreshAttachTokenTask extends AsyncTask<String, Void, String> {
        public String response;

        @Override
        public final String doInBackground(String... urls) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(urls[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                int responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    response = readStream(UnitDetailsFragment.this, urlConnection.getInputStream());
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
        public final void onPostExecute(String r) {
            super.onPostExecute(r);
            // The loader is dismissed before the isAdded check, so it closes even if the user has
            // left the screen.
            uploadLoaderDialog.dismiss();
            // The user may have left the screen while the request ran.
            if (!isAdded()) {
                return;
            }

            if (response != null) {
                try {
                    JSONObject baseJsonResponse = new JSONObject(response);
                    String StatusMessage = baseJsonResponse.optString("StatusMessage");
                    int StatusCode = baseJsonResponse.optInt("StatusCode");

                    switch (StatusCode) {
                        case 200:
                            String access_token = baseJsonResponse.getString("AccessToken");
                            String refresh_token = baseJsonResponse.getString("RefreshToken");

                            // Only the access_token and refresh_token files are written: each new
                            // value is committed under its own key name before the upload is
                            // repeated.
                            Context activity = getActivity();activity.getSharedPreferences("Language", Context.MODE_PRIVATE);activity.getSharedPreferences("id", Context.MODE_PRIVATE);SharedPreferences accessTokenPrefs = activity.getSharedPreferences("access_token", Context.MODE_PRIVATE);SharedPreferences refreshTokenPrefs = activity.getSharedPreferences("refresh_token", Context.MODE_PRIVATE);activity.getSharedPreferences("name", Context.MODE_PRIVATE);activity.getSharedPreferences("mobile", Context.MODE_PRIVATE);activity.getSharedPreferences("email", Context.MODE_PRIVATE);activity.getSharedPreferences("request_type", Context.MODE_PRIVATE);activity.getSharedPreferences("queue", Context.MODE_PRIVATE);activity.getSharedPreferences(AppGlobals.rememberPrefName, Context.MODE_PRIVATE);activity.getSharedPreferences(AppGlobals.passwordPrefName, Context.MODE_PRIVATE);activity.getSharedPreferences(AppGlobals.logNumPrefName, Context.MODE_PRIVATE);activity.getSharedPreferences("units", Context.MODE_PRIVATE);activity.getSharedPreferences("Delivery_Pref", Context.MODE_PRIVATE);activity.getSharedPreferences("Allow_Chat", Context.MODE_PRIVATE);activity.getSharedPreferences("MaxFileSize", Context.MODE_PRIVATE);activity.getSharedPreferences("RequestId", Context.MODE_PRIVATE);activity.getSharedPreferences("paytoken", Context.MODE_PRIVATE);activity.getSharedPreferences("payresource", Context.MODE_PRIVATE);activity.getSharedPreferences("Language_Pref", Context.MODE_PRIVATE);activity.getSharedPreferences("App_Language_Pref", Context.MODE_PRIVATE);activity.getSharedPreferences("App_Language_Pref_Code", Context.MODE_PRIVATE);activity.getSharedPreferences("App_Language_Pref_Id", Context.MODE_PRIVATE);activity.getSharedPreferences("User_type_Pref", Context.MODE_PRIVATE);activity.getSharedPreferences("name", Context.MODE_PRIVATE);activity.getSharedPreferences("User_type_Ar_Pref", Context.MODE_PRIVATE);activity.getSharedPreferences("Watchman_Pref", Context.MODE_PRIVATE);activity.getSharedPreferences("ProImagePref", Context.MODE_PRIVATE);SharedPreferences.Editor accessTokenEditor = accessTokenPrefs.edit();accessTokenEditor.putString("access_token", access_token);accessTokenEditor.commit();SharedPreferences.Editor refreshTokenEditor = refreshTokenPrefs.edit();refreshTokenEditor.putString("refresh_token", refresh_token);refreshTokenEditor.commit();
                            // The field must change before uploadReceipt, because the upload body
                            // reads accessToken when the task runs. uploadFileName and attachFile still
                            // hold the last encoded file, so the same attachment is sent again.
                            accessToken = access_token;
                            uploadReceipt();
                            break;
                        case 400:

                            // Same reset as the other 400 branches: the "id" key is blanked and
                            // login opens in a cleared task.
                            Context context = getActivity();context.getSharedPreferences("Language", Context.MODE_PRIVATE);SharedPreferences idPrefs = context.getSharedPreferences("id", Context.MODE_PRIVATE);context.getSharedPreferences("access_token", Context.MODE_PRIVATE);context.getSharedPreferences("refresh_token", Context.MODE_PRIVATE);context.getSharedPreferences("name", Context.MODE_PRIVATE);context.getSharedPreferences("mobile", Context.MODE_PRIVATE);context.getSharedPreferences("email", Context.MODE_PRIVATE);context.getSharedPreferences("request_type", Context.MODE_PRIVATE);context.getSharedPreferences("queue", Context.MODE_PRIVATE);context.getSharedPreferences(AppGlobals.rememberPrefName, Context.MODE_PRIVATE);context.getSharedPreferences(AppGlobals.passwordPrefName, Context.MODE_PRIVATE);context.getSharedPreferences(AppGlobals.logNumPrefName, Context.MODE_PRIVATE);context.getSharedPreferences("units", Context.MODE_PRIVATE);context.getSharedPreferences("Delivery_Pref", Context.MODE_PRIVATE);context.getSharedPreferences("Allow_Chat", Context.MODE_PRIVATE);context.getSharedPreferences("MaxFileSize", Context.MODE_PRIVATE);context.getSharedPreferences("RequestId", Context.MODE_PRIVATE);context.getSharedPreferences("paytoken", Context.MODE_PRIVATE);context.getSharedPreferences("payresource", Context.MODE_PRIVATE);context.getSharedPreferences("Language_Pref", Context.MODE_PRIVATE);context.getSharedPreferences("App_Language_Pref", Context.MODE_PRIVATE);context.getSharedPreferences("App_Language_Pref_Code", Context.MODE_PRIVATE);context.getSharedPreferences("App_Language_Pref_Id", Context.MODE_PRIVATE);context.getSharedPreferences("User_type_Pref", Context.MODE_PRIVATE);context.getSharedPreferences("name", Context.MODE_PRIVATE);context.getSharedPreferences("User_type_Ar_Pref", Context.MODE_PRIVATE);context.getSharedPreferences("Watchman_Pref", Context.MODE_PRIVATE);context.getSharedPreferences("ProImagePref", Context.MODE_PRIVATE);SharedPreferences.Editor idEditor = idPrefs.edit();idEditor.putString("id", "");idEditor.commit();Intent intent = new Intent(getActivity(), LoginActivity.class);intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);startActivity(intent);
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showMessage(getActivity(), getString(R.string.server_error),"OK");
                }
            }
            else{
                DialogUtils.showMessage(getActivity(), getString(R.string.server_error),"OK");
            }
        }
    }

    /**
     * Loads the four payment amounts and late fines. Its 401 branch calls refreshToken, which
     * repeats loadPayment once new tokens arrive.
     */
    public final class PaymentsSummaryTask extends AsyncTask<String, Void, String> {

        public String response;

        @Override
        public final String doInBackground(String... urls) {

            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(urls[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                int responseCode = urlConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    response = readStream(UnitDetailsFragment.this, urlConnection.getInputStream());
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
        @SuppressLint("SetTextI18n")
        public final void onPostExecute(String r) {
            super.onPostExecute(r);
            // Hidden before the isAdded check, so the spinner stops even when the result is then
            // ignored.
            progressBar.setVisibility(View.GONE);
            // The user may have left the screen while the request ran.
            if (!isAdded()) {
                return;
            }

            if (response != null) {

                try {

                    JSONObject baseJsonResponse = new JSONObject(response);
                    String StatusMessage = baseJsonResponse.optString("StatusMessage");
                    int StatusCode = baseJsonResponse.optInt("StatusCode");

                    switch (StatusCode) {
                        case 200:
                            // All five amount keys are read with getString; if any is missing the
                            // parse throws and no amount text changes.
                            JSONObject pickedUnitSummaryObject = baseJsonResponse.getJSONObject("PaymentsSummary");
                            String TotalAmount = pickedUnitSummaryObject.getString("TotalAmount");
                            String PaidAmount = pickedUnitSummaryObject.getString("PaidAmount");
                            String OutstandingAmount = pickedUnitSummaryObject.getString("OutstandingAmount");
                            String DueAmount = pickedUnitSummaryObject.getString("DueAmount");
                            String LateFines = pickedUnitSummaryObject.getString("LateFines");
                            try {
                                // Each amount is the server text plus a space and the aed string,
                                // with no number formatting: "1500.00" becomes "1500.00 " followed
                                // by that string.
                                totalAmountText.setText(TotalAmount + " " + getActivity().getString(R.string.aed));
                                paidAmountText.setText(PaidAmount + " " + getActivity().getString(R.string.aed));
                                outstandingAmountText.setText(OutstandingAmount + " " + getActivity().getString(R.string.aed));
                                dueAmountText.setText(DueAmount + " " + getActivity().getString(R.string.aed));

                                // Only these three spellings hide the row; "0.00" shows it with a
                                // zero value. lateFinesText is filled either way.
                                if (LateFines.equals("0") || LateFines.equals("0.0") || LateFines.equals("")) {
                                    lateLayout.setVisibility(View.GONE);
                                }
                                else{
                                    lateLayout.setVisibility(View.VISIBLE);
                                }

                                // Here getString comes from the fragment, while the lines above
                                // use getActivity; the inner catch drops any exception from these
                                // view updates.
                                lateFinesText.setText(LateFines + " " + getString(R.string.aed));

                            } catch (Exception e) {}
                            break;
                        case 400:
                            DialogUtils.showMessage(getActivity(), StatusMessage,"OK");
                            break;
                        case 401:
                            // The refresh token comes from PrefsStore, but the access token is the
                            // field value, which a PaymentReceiver broadcast may have replaced.
                            String refreshtoken = prefs.getRefreshToken();
                            refreshToken(UnitDetailsFragment.this, accessToken, refreshtoken);
                            break;
                        default:
                            break;

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showMessage(getActivity(), getString(R.string.server_error),"OK");
                }
            }
            else {
                DialogUtils.showMessage(getActivity(), getString(R.string.server_error),"OK");
            }
        }

    }


    /**
     * Asks for camera and storage through Dexter on the same thread. PermissionErrorListener
     * receives the fragment; both listeners are passed in as given.
     */
    public static void requestPermissions(UnitDetailsFragment fragment) {
        Dexter.withActivity(fragment.getActivity()).withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).withListener(new PermissionsListener()).withErrorListener(new PermissionErrorListener(fragment)).onSameThread().check();
    }

    /**
     * Turns the file at path into Base64 in attachFile, sets uploadFileName from type ("1" is
     * image.jpg, anything else is document.pdf) and starts the upload. It returns the Base64 text,
     * or "" when an image is over the limit.
     */
    public final String encodeFile(String path, String type) {
        // Reset first, so a size rejection or IOException returns "" instead of an earlier
        // attachment.
        attachFile = "";
        try {
            File file = new File(path);
            // Size in whole KB, rounded down: a 1535-byte file counts as 1 KB, so a file just over
            // the limit in bytes can still pass.
            int file_size = Integer.parseInt(String.valueOf(file.length() / 1024));

            // Only images are checked here; PDFs were already checked in onActivityResult before
            // this call.
            if (type.equals("1")) {
                if (file_size > maxFileSizeKb) {
                    DialogUtils.showMessage(getActivity(),getString(R.string.maximum_allowed_size) + maxFileSize + getString(R.string.kb),"OK");
                    return "";
                }
            }

            // The buffer is 100 bytes longer than the file, and one read fills it; only the len
            // bytes actually read are encoded.
            byte[] sourceBytes = new byte[(int) file.length() + 100];

            FileInputStream fisSrc = new FileInputStream(file);
            int len;
            try {
                len = fisSrc.read(sourceBytes);
            } finally {
                fisSrc.close();
            }
            attachFile = Base64.encodeToString(sourceBytes, 0, len, Base64.DEFAULT);


            if (type.equals("1")) {
                uploadFileName = "image.jpg";
            } else {
                uploadFileName = "document.pdf";
            }
            // The upload starts from inside encoding, so every successful encode sends a request.
            uploadReceipt();

        } catch (IOException e) {
            e.printStackTrace();

        }
        return attachFile;
    }

    /**
     * resultCode is consulted only for the camera; the picker branches are chosen by requestCode
     * alone. A null data intent,
     * an empty pick list or a null photoUri throws inside the try, and the exception is dropped
     * without a message.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both lists are cleared before the request code is checked, so any result, including a
        // cancelled one, empties them.
        super.onActivityResult(requestCode, resultCode, data);

        pickedFiles.clear();
        pickedImages.clear();

        try {
            // 256 is the code AttachmentPickerDialog uses for the gallery picker, and
            // ResultPickImage is the extra read back from it.
            if (requestCode == 256) {
                pickedImages = data.getParcelableArrayListExtra("ResultPickImage");
                // Each pass takes element 0, so documentPath ends up as the first picked path;
                // with MaxNumber 1 the list holds at most one file.
                for (int i = 0; i < pickedImages.size(); i++) {
                    documentPath = pickedImages.get(0).path;
                }

                File f = new File(documentPath);
                // Example: with maxFileSizeKb 500, a 480 KB image is encoded as is, while a 620 KB
                // one goes to the compressor with maxSize 500.
                int fileSizeInKB = Integer.parseInt(String.valueOf(f.length() / 1024));

                // Images within the limit are uploaded unchanged. Larger ones are compressed
                // toward maxFileSizeKb and checked again, since compression may not get below the
                // limit.
                if (fileSizeInKB <= maxFileSizeKb) {
                    documentPath = encodeFile(pickedImages.get(0).path, "1");
                } else {
                    ImageCompressor compressor = ImageCompressor.create(getActivity(), f);
                    CompressionConfig config = compressor.config;
                    config.maxSize = maxFileSizeKb;
                    config.mode = 4;
                    compressor.compress(new CompressionListener() {
                                @Override
                                public void onStart() {}

                                @Override
                                public void onSuccess(File compressedFile) {
                                    // The compressed result is checked again, because the
                                    // compressor's target limit does not ensure the output is
                                    // under it.
                                    int img_size = Integer.parseInt(String.valueOf(compressedFile.length() / 1024));

                                    if (img_size > maxFileSizeKb) {
                                        DialogUtils.showMessage(getActivity(), getString(R.string.maximum_allowed_size) + maxFileSize + getString(R.string.kb),"OK");
                                    } else {
                                        documentPath = encodeFile(compressedFile.getAbsolutePath(), "1");
                                    }
                                }

                                @Override
                                public void onError() {
                                    // A compression failure shows the generic server-error text.
                                    DialogUtils.showMessage(getActivity(), getString(R.string.server_error),"OK");
                                }
                            });
                }
            }

            // 1024 is the PDF picker's request code. A PDF over the limit is refused with a
            // message, since only images are compressed.
            if (requestCode == 1024) {
                pickedFiles = data.getParcelableArrayListExtra("ResultPickFILE");
                for (int i = 0; i < pickedFiles.size(); i++) {
                    documentPath = pickedFiles.get(0).path;
                }

                File f = new File(documentPath);
                int fileSizeInKB = Integer.parseInt(String.valueOf(f.length() / 1024));

                if (fileSizeInKB <= maxFileSizeKb) {
                    documentPath = encodeFile(pickedFiles.get(0).path, "2");
                } else {
                    DialogUtils.showMessage(getActivity(), getString(R.string.maximum_allowed_size) + maxFileSize + getString(R.string.kb),"OK");
                }
            }

            // The camera result is the only branch that checks RESULT_OK, so a cancelled capture
            // does nothing here.
            if (requestCode == IMAGE_CAPTURE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

                // The photo is read from the path stored in photoUri when the capture started.
                File f = new File(photoUri.getPath());

                // Camera photos always go through compression, whatever their size; gallery images
                // skip it when already within the limit.
                ImageCompressor compressor = ImageCompressor.create(getActivity(), f);
                CompressionConfig config = compressor.config;
                config.maxSize = maxFileSizeKb;
                config.mode = 4;
                compressor.compress(new CompressionListener() {
                            @Override
                            public void onStart() {}

                            @Override
                            public void onSuccess(File compressedFile) {
                                int img_size = Integer.parseInt(String.valueOf(compressedFile.length() / 1024));

                                if (img_size > maxFileSizeKb) {
                                    DialogUtils.showMessage(getActivity(), getString(R.string.maximum_allowed_size) + maxFileSize + getString(R.string.kb),"OK");
                                    return;
                                }
                                documentPath = encodeFile(compressedFile.getAbsolutePath(), "1");
                            }

                            @Override
                            public void onError() {
                                DialogUtils.showMessage(getActivity(), getString(R.string.server_error),"OK");
                            }
                        });

            }
        } catch (Exception e) {}
    }


    /**
     * Three-way choice built on the fragment's context; each button dismisses the dialog first and
     * then starts its own flow with a request code that onActivityResult handles.
     */
    public final class AttachmentPickerDialog extends Dialog {
        public Button Image;
        public Button Document;

        public AttachmentPickerDialog(Context context) {
            super(context);
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_picker);

            // Button ids: btn_image starts the camera, btn_doc the PDF picker and button21 the
            // gallery.
            Image = findViewById(R.id.btn_image);
            Document = findViewById(R.id.btn_doc);
            Button Ok = findViewById(R.id.button21);

            Ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachmentPickerDialog.this.dismiss();
                    // The gallery picker opens without its own camera option and allows one image,
                    // matching onActivityResult's use of the first item only.
                    Intent pickerIntent = new Intent(getActivity(), ImagePickActivity.class);
                    pickerIntent.putExtra("IsNeedCamera", false);
                    pickerIntent.putExtra("MaxNumber", 1);
                    startActivityForResult(pickerIntent, 256);
                }
            });

            Image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachmentPickerDialog.this.dismiss();

                    // Only CAMERA is checked; without it Dexter asks for camera and storage, and
                    // the capture must be started again afterwards.
                    int hasPermission = getContext().checkCallingOrSelfPermission(Manifest.permission.CAMERA);
                    if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The file name uses the current time in milliseconds, so each capture
                        // gets a new file in the external storage root.
                        photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "pic_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(takePictureIntent, IMAGE_CAPTURE_REQUEST_CODE);
                    } else {
                        requestPermissions(UnitDetailsFragment.this);
                    }
                }
            });

            // Starts the file picker limited to one file with the pdf suffix; results return under
            // request code 1024.
            Document.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachmentPickerDialog.this.dismiss();

                    // The PDF picker needs storage access, which API 32 and up does not ask for.
                    int hasPermission = getContext().checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (Build.VERSION.SDK_INT >= 32 || hasPermission == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(getActivity(), NormalFilePickActivity.class);
                        intent.putExtra("MaxNumber", 1);
                        String[] fileSuffix = {"pdf"};
                        intent.putExtra("Suffix", fileSuffix);
                        startActivityForResult(intent, 1024);
                    } else {
                        requestPermissions(UnitDetailsFragment.this);
                    }
                }
            });
        }
    }


    /**
     * Titleless progress dialog shown while an upload or its token refresh runs.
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

            TextView textView = findViewById(R.id.textView5);
            // The label is set to the upload_file string after the layout is inflated, replacing
            // whatever text the layout gives textView5.
            textView.setText(R.string.upload_file);
        }
    }
}
