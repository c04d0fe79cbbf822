/*
 * Collects, validates and submits a new request from a full-screen dialog fragment. The user picks
 * a request type from a cached list, a tower (which supplies projectId through AppGlobals) and a
 * unit number. Types "2" and "3" add a service, an optional reason, an optional service date,
 * delivery details and document attachments. Picker dialogs and the documents adapter report back
 * through the overridden callbacks, which write into public fields that CalculateCostTask and
 * SubmitRequestTask later read to build their requests. A 401 on submit runs RefreshAndSubmitTask,
 * which stores new tokens and submits again; a 400 from a token refresh clears the stored id and
 * opens LoginActivity.
 */
package app.dialog;

import app.ui.RequestDocumentAdapter;
import app.ui.StringBuilders;
import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.GpsTracker;
import app.session.PrefsStore;
import app.tcs.screens.ServiceDatesFragment;
import com.vincent.filepicker.filter.entity.NormalFile;
import com.vincent.filepicker.filter.entity.ImageFile;
import compression.CompressionConfig;
import compression.CompressionListener;
import compression.ImageCompressor;
import location.LocationListener2;
import location.LocationUpdater;
import app.callback.AddressCallback;
import app.callback.RequestCallback;
import app.callback.RequestHost;
import listeners.TimeListener;
import callbacks.ServicePickerCallback;
import network.NetworkUtils;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.karumi.dexter.Dexter;
import com.norvarix.tcs.Buildings;
import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.LoginActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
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
 * Passes itself as the callback to RequestDocumentAdapter, ServiceSelectDialog,
 * ServiceDatesFragment, AddressDialogFragment and LocationUpdater. Most fields are public and
 * shared with the inner task and dialog classes, which reach them through NewRequestDialog.this.
 * Whatever a field holds at the moment a task runs is what gets sent, so field updates must happen
 * before submitRequest or calculateCost is called.
 */
public final class NewRequestDialog extends DialogFragment implements ServicePickerCallback, AddressCallback, TimeListener, RequestCallback, RequestHost, LocationListener2 {
    /**
     * Has the same value that the no-argument constructor passes as requestMode.
     */
    public static final int NO_REQUEST_CODE = 0;

    public ProgressBar progressBar;
    public MaterialSpinner complaintTypeSpinner;
    public String accessToken;
    public LoadingDialog dialog;
    public TextView serviceDateText;
    public GpsTracker gps;
    public LocationUpdater locationHelper;
    public EditText towerInput;
    public EditText unitNumberInput;
    public TextView serviceCostText;
    public ImageView backIcon;
    public Button cancelButton;
    public Button submitRequestBtn;
    public RequestDocumentAdapter adapter;
    public RecyclerView recyclerView;
    public ConstraintLayout documentsCard;
    public ConstraintLayout deliveryCard;
    public ConstraintLayout deliveryDetailsCard;
    public ConstraintLayout serviceCard;
    public ConstraintLayout deliveryCostCard;
    public TextView deliveryCostText;
    public ConstraintLayout unitPriceCard;
    public TextView feeText;
    public MaterialSpinner unitSpinner;
    public TextView txt_dia;
    public MaterialSpinner requestTypeSpinner;
    public EditText descriptionInput;
    public TextView serviceLabel;
    public TextView deliveryTypeLabel;
    public TextView recipientText;
    public CheckBox deliveryCheckBox;
    public ImageView closeIcon;
    public TextView titleText;
    /**
     * Index into documents of the row whose picker was last opened through onItemSelected. The
     * activity results for request codes 2 and 3, and encodeImageFile, all write to this row, so
     * the index must still point at the same document when the result arrives.
     */
    public int selectedDocIndex;
    public PrefsStore preferences;
    /**
     * Limit in kilobytes, parsed in onCreateView from the stored max file size; maxFileSizeText
     * keeps the same value as text for messages. Sizes are compared after integer division by
     * 1024, so a 1,500-byte file counts as 1 KB and a 1,023-byte file as 0 KB.
     */
    public int maxFileSizeKb;
    /**
     * Set by openCamera before the camera starts and read back for request code 1, because the
     * camera writes its picture to this URI instead of returning it in the result Intent.
     */
    public Uri cameraImageUri;
    public ConstraintLayout complaintTypeCard;
    public ConstraintLayout serviceDateCard;
    /**
     * Each names list is filled in step with its ids list, so a spinner position chosen from the
     * names picks the id at the same index in the matching ids list.
     */
    public ArrayList<String> requestTypeNames = new ArrayList<>();
    public ArrayList<String> requestTypeIds = new ArrayList<>();
    public ArrayList<String> serviceNames = new ArrayList<>();
    public ArrayList<String> serviceIds = new ArrayList<>();
    public ArrayList<String> complaintTypeNames = new ArrayList<>();
    public ArrayList<String> complaintTypeIds = new ArrayList<>();
    /**
     * Only emptied here: in onCreateView and at the start of every cost response.
     */
    public ArrayList<HashMap<String, String>> unitItems = new ArrayList<>();
    /**
     * One map per required or optional document of the chosen service, with Required, Name, Type
     * and Desc from the service JSON plus filetype ("1" for an image from encodeImageFile, "2" for
     * a file), path, and check ("true" once something is attached). The adapter shows this same
     * list object.
     */
    public ArrayList<HashMap<String, String>> documents = new ArrayList<>();
    /**
     * Upload payload, one map per attached document with name, type, filename and file (Base64).
     * Entries are matched to documents rows by name, so a second file for the same document
     * replaces the first instead of adding another entry.
     */
    public ArrayList<HashMap<String, String>> attachments = new ArrayList<>();
    /**
     * Id string taken from requestTypeIds; stays "" until a type is chosen. Submit validation, the
     * loading indicator and the body built by SubmitRequestTask all branch on "1", "2" and "3".
     */
    public String requestType = "";
    public String selectedComplaintId = "";
    /**
     * Set from complaintTypeSpinner; sent as reasonID only when reasonRequired is true.
     */
    public String selectedReasonId = "";
    /**
     * Stays "" until onServiceSelected runs; validation for types "2" and "3" and the cost request
     * depend on it.
     */
    public String serviceId = "";
    /**
     * Fee text from the chosen service, shown again in feeText when the delivery box is unticked.
     */
    public String serviceFee = "";
    /**
     * Copied, with docType, from the row passed to onItemSelected; used as name and type when a
     * new attachment entry is created.
     */
    public String docName = "";
    public String docType = "";
    /**
     * Filled by onDeliveryAddressPicked; the submit body carries them only when includeDelivery is
     * true, and calculateCost only sends deliveryCountry.
     */
    public String deliveryCountry = "";
    public String deliveryCity = "";
    public String deliveryMobile = "";
    public String deliveryAddress = "";
    public String description = "";
    public ArrayList<ImageFile> imageAttachments = new ArrayList<>();
    public ArrayList<NormalFile> fileAttachments = new ArrayList<>();
    /**
     * Holds the picked image's file path first, then the Base64 string returned by
     * encodeImageFile, or "" when the file was over the limit.
     */
    public String selectedImagePath = "";
    public String encodedFile = "";
    public String fileName = "";
    /**
     * Built by SubmitRequestTask as brace groups joined by ';', for example two files give
     * "{type1,name1,file1.jpg,B64a};{type2,name2,doc.pdf,B64b}".
     */
    public String attachmentsJson = "";
    public String deliveryCost = "";
    public String maxFileSizeText;
    /**
     * True when the chosen service has at least one reason; submit for type "3" then needs
     * selectedReasonId.
     */
    public Boolean reasonRequired;
    /**
     * Follows the delivery checkbox, and is forced off when an empty country comes back from the
     * address picker. It decides the includeDelivery value and delivery fields in both cost and
     * submit requests.
     */
    public Boolean includeDelivery;
    /**
     * Compared with the text "false" in onDeliveryAddressPicked and passed on to
     * AddressDialogFragment.
     */
    public String addressRequired;
    /**
     * Compared with "true"; set from the chosen service and decides whether submit needs
     * AppGlobals.selectedServiceDate.
     */
    public String serviceDateRequired;
    public String latitude;
    public String longitude;
    /**
     * An empty string means no tower has been chosen; every submit branch, calculateCost and the
     * service card check it.
     */
    public String projectId;
    /**
     * Storage permissions checked before the gallery and file pickers on SDK levels below 32,
     * requested with permissionRequestCode when missing.
     */
    public String[] permissions;
    public int permissionRequestCode;
    /**
     * Compared in onCreateView with AppGlobals.requestTypeSuggestion, requestTypeComplaint and
     * requestTypeCustomerRequest to preselect spinner position 0, 1 or 2.
     */
    public int requestMode;

    /**
     * When the framework recreates the fragment it calls this public no-argument constructor, so
     * requestMode then falls back to 0.
     */
    public NewRequestDialog() {
        this(0);
    }

    public NewRequestDialog(int requestMode) {
        new ArrayList<>();
        this.maxFileSizeText = "";
        // The chained assignment makes both Boolean fields non-null before any code unboxes them
        // in an if, which would throw on null.
        this.includeDelivery = this.reasonRequired = Boolean.FALSE;
        this.addressRequired = "";
        this.serviceDateRequired = "";
        this.latitude = "";
        this.longitude = "";
        this.projectId = "";
        this.permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        this.permissionRequestCode = 1;
        this.requestMode = requestMode;
    }

    /**
     * Sets the same defaults as the single-argument constructor.
     */
    public NewRequestDialog(Activity activity, int requestMode) {
        new ArrayList<>();
        this.maxFileSizeText = "";
        this.includeDelivery = this.reasonRequired = Boolean.FALSE;
        this.addressRequired = "";
        this.serviceDateRequired = "";
        this.latitude = "";
        this.longitude = "";
        this.projectId = "";
        this.permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        this.permissionRequestCode = 1;
        this.requestMode = requestMode;
    }

    /**
     * Returns without doing anything when there is no network, leaving the button clickable.
     * Otherwise the button is disabled to block a second submit, and it is re-enabled only by a
     * failure path in SubmitRequestTask or by the OK button of SuccessDialog. Types "2" and "3"
     * carry attachments and get the modal LoadingDialog; other types get the inline progress bar,
     * and onPostExecute hides whichever one this chose.
     */
    public static void submitRequest(NewRequestDialog fragment) {
        if (!NetworkUtils.isNetworkAvailable(fragment.getActivity())) return;
        fragment.submitRequestBtn.setClickable(false);
        if (!fragment.requestType.equals("3") && !fragment.requestType.equals("2")) {
            fragment.progressBar.setVisibility(View.VISIBLE);
        } else {
            fragment.dialog.show();
        }
        fragment.new SubmitRequestTask().execute(new String[]{AppGlobals.baseUrl + "SubmitNewRequest?"});
    }

    /**
     * Called by CalculateCostTask on a 401. Both tokens go through Uri.encode so characters such
     * as '&', '+' or '=' in a token cannot split or change the query. RefreshTokenTask only stores
     * the new tokens through PrefsStore.
     */
    public static void retryRefreshToken(NewRequestDialog fragment, String accessToken, String refreshToken) {
        if (!NetworkUtils.isNetworkAvailable(fragment.requireContext())) return;
        fragment.progressBar.setVisibility(View.VISIBLE);
        fragment.new RefreshTokenTask().execute(new String[]{AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(accessToken) + "&refreshToken=" + Uri.encode(refreshToken)});
    }

    /**
     * Called by SubmitRequestTask on a 401; RefreshAndSubmitTask stores the new tokens, puts the
     * access token into the accessToken field and calls submitRequest again.
     */
    public static void refreshAndSubmit(NewRequestDialog fragment, String accessToken, String refreshToken) {
        if (!NetworkUtils.isNetworkAvailable(fragment.getActivity())) return;
        fragment.progressBar.setVisibility(View.VISIBLE);
        fragment.new RefreshAndSubmitTask().execute(new String[]{AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(accessToken) + "&refreshToken=" + Uri.encode(refreshToken)});
    }

    /**
     * Copies a content URI into the app's files directory under its display name, since a picked
     * document may have no file path of its own. The name is cut down with File.getName, so a
     * display name "a/b/report.pdf" becomes "report.pdf", and empty, "." and ".." are rejected. A
     * missing display name becomes the text "null" through String.valueOf. Copy errors are only
     * logged, and the File is returned whether or not the copy completed.
     */
    public static File copyUriToFile(Context context, Uri sourceUri) {
        String filePath = context.getFilesDir().getPath();
        char separator = File.separatorChar;
        Cursor cursor = context.getContentResolver().query(sourceUri, null, null, null, null);
        int nameIndex = cursor.getColumnIndex("_display_name");
        cursor.moveToFirst();
        String fileName = new File(String.valueOf(cursor.getString(nameIndex))).getName();
        cursor.close();
        if (fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")) {
            throw new IllegalArgumentException("Invalid file name");
        }
        File outputFile = new File(filePath + separator + fileName);
        try (InputStream inputStream = context.getContentResolver().openInputStream(sourceUri)) {
            try (OutputStream outputStream = new FileOutputStream(outputFile)) {
                byte[] buffer = new byte[4096];
                int bytesRead;
                // InputStream.read returns -1 at the end of the stream, which ends this loop.
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.flush();
            } catch (Exception e) {
                Log.e("Save File", e.getMessage());
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.e("Save File", e.getMessage());
            e.printStackTrace();
        }
        return outputFile;
    }

    /**
     * Requests the service and delivery cost for the current selection. With delivery the request
     * sends includeDelivery=1 and the delivery country; without it, 0 and an empty country. Only
     * the access token is passed through Uri.encode; unit number, description and ids are
     * concatenated as they are. Nothing is sent while projectId is empty or the network is down,
     * and the response is handled in CalculateCostTask.onPostExecute.
     */
    public final void calculateCost(String accessToken) {
        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            return;
        }
        String serviceFeeStr;
        String serviceFeeType;
        if (includeDelivery) {
            serviceFeeStr = deliveryCountry;
            serviceFeeType = "1";
        } else {
            serviceFeeType = "0";
            serviceFeeStr = "";
        }
        if (!projectId.equals("")) {
            new CalculateCostTask().execute(new String[]{AppGlobals.baseUrl + "CalculateRequestServiceCost?accessToken=" + Uri.encode(accessToken) + "&projectID=" + projectId + "&unitNumber=" + unitNumberInput.getText().toString() + "&requestType=" + requestType + "&serviceID=" + serviceId + "&description=" + description + "&includeDelivery=" + serviceFeeType + "&deliveryCountry=" + serviceFeeStr});
        }
    }

    /**
     * Expects AppGlobals.selectedServiceTimeSlot to be set by the date picker before this runs. A null item
     * throws here.
     */
    @Override
    public final void onTimeSelected(String dateString) {
        serviceDateText.setText(dateString + " , " + AppGlobals.selectedServiceTimeSlot.slotName);
    }

    /**
     * Reads one position from GpsTracker into latitude and longitude and copies it to AppGlobals;
     * when GpsTracker cannot get a location it shows its settings alert and leaves the previous
     * values untouched.
     */
    public final void loadLocation() {
        gps = new GpsTracker(getActivity());
        if (gps.canGetLocation) {
            latitude = String.valueOf(gps.getLatitude());
            longitude = String.valueOf(gps.getLongitude());
            AppGlobals.currentLatitude = latitude;
            AppGlobals.currentLongitude = longitude;
        } else {
            gps.showSettingsAlert();
        }
    }

    /**
     * Rebuilds the request type lists from the JSON cached in the request_type preferences. Each
     * entry gives Name and ID; only the entry whose ID is "2" has its Services array read into
     * serviceNames and serviceIds, using NameEN. A missing preference yields "", which fails to
     * parse, so the lists and spinner keep what they had before.
     */
    public final void loadRequestTypes() {
        String unused = AppGlobals.pickedLanguageId;
        SharedPreferences requestTypePrefs = preferences.requestTypePrefs;
        String response = requestTypePrefs != null ? requestTypePrefs.getString("request_type", "") : "";
        try {
            JSONArray requestTypesArray = new JSONArray(response);
            // New lists are assigned only after the cached text has parsed, so earlier contents
            // survive a parse failure.
            requestTypeNames = new ArrayList<>();
            requestTypeIds = new ArrayList<>();
            serviceNames = new ArrayList<>();
            serviceIds = new ArrayList<>();

            requestTypeNames.clear();
            requestTypeIds.clear();
            serviceNames.clear();
            serviceIds.clear();

            for (int i = 0; i < requestTypesArray.length(); i++) {
                JSONObject document = requestTypesArray.getJSONObject(i);
                requestTypeNames.add(document.getString("Name"));
                requestTypeIds.add(document.getString("ID"));
                // The inner catch covers one entry only, so a type "2" entry without Services
                // still keeps its name and id and the loop goes on.
                try {
                    if (document.getString("ID").equals("2")) {
                        JSONArray services = document.getJSONArray("Services");
                        for (int j = 0; j < services.length(); j++) {
                            JSONObject service = services.getJSONObject(j);
                            serviceNames.add(service.getString("NameEN"));
                            serviceIds.add(service.getString("ID"));
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            // Names are added in the same order as ids, so the position reported by the spinner
            // indexes requestTypeIds directly.
            requestTypeSpinner.setItems(requestTypeNames);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the result of AddressDialogFragment. The address is stored, an empty country turns
     * delivery off, and the cost is recalculated when a service is already chosen. Status "0"
     * unticks the box, whose listener then resets the delivery cost and fee texts. Status "1"
     * shows the price card and a recipient line such as "Street 1,CountryA\nMobile: 050"; when
     * flag is not 2 and addressRequired is "false", the unit spinner text replaces the address.
     */
    @Override
    public final void onDeliveryAddressPicked(String deliveryStatus, String country, String city, String address, String mobile, int flag) {
        deliveryCountry = country;
        deliveryCity = city;
        deliveryMobile = mobile;
        deliveryAddress = address;
        if (country.equals("")) {
            includeDelivery = Boolean.FALSE;
        }
        if (!serviceId.equals("")) {
            // A new PrefsStore is read here so the cost request uses the token stored at this
            // moment.
            preferences = new PrefsStore(requireContext());
            String unused = AppGlobals.pickedLanguageId;
            calculateCost(preferences.getAccessToken());
        }
        if (deliveryStatus.equals("0")) {
            deliveryCheckBox.setChecked(false);
        } else if (deliveryStatus.equals("1")) {
            unitPriceCard.setVisibility(View.VISIBLE);
            if (flag == 2) {
                recipientText.setText(address + "," + country + "\nMobile: " + mobile);
            } else if (addressRequired.equals("false")) {
                deliveryAddress = unitSpinner.getText().toString();
                recipientText.setText(deliveryAddress + "," + country + "\nMobile: " + mobile);
            } else {
                recipientText.setText(address + "," + country + "\nMobile: " + mobile);
            }
        }
    }

    /**
     * Receives the service picked in ServiceSelectDialog and rebuilds everything that depends on
     * it: documents, the date card, reasons and cost. documentsJson must be an array of objects
     * with Required, Name, Type and Desc; reasonsJson an array of objects with ID and Name.
     * reasonsJson is also parsed outside its try, so malformed reason text ends the method with
     * the declared JSONException after documents have been filled.
     */
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public final void onServiceSelected(String category, String serviceName, String fee, String documentsJson, String id, String notes, String terms, String duration,
            String icon, String reasonsJson, String deliveryOption, String status, String dateRequired) throws JSONException {
        String hasReasons = "false";
        serviceId = id;
        // Clears the same list object the adapter holds, so rows of a previously chosen service
        // disappear once the adapter is notified below.
        documents.clear();
        documentsCard.setVisibility(View.VISIBLE);
        serviceFee = fee;
        serviceLabel.setText(serviceName);
        // Only type "3" shows the delivery cards; for type "2" they stay as the type spinner left
        // them.
        if (requestType.equals("3")) {
            deliveryDetailsCard.setVisibility(View.VISIBLE);
            deliveryCard.setVisibility(View.VISIBLE);
        }
        serviceDateRequired = dateRequired;
        // The date card opens ServiceDatesFragment with the service, project and unit number; the
        // picked slot comes back through onTimeSelected and AppGlobals.
        if (dateRequired.equals("true")) {
            serviceDateCard.setVisibility(View.VISIBLE);
            serviceDateText.setText(getString(R.string.select_service_date));
            serviceDateCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    getActivity();
                    NewRequestDialog callback = NewRequestDialog.this;
                    ServiceDatesFragment serviceDates = new ServiceDatesFragment(callback);
                    FragmentManager fm = NewRequestDialog.this.getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString("serviceID", serviceId);
                    bundle.putString("projectID", projectId);
                    bundle.putString("unitNumber", unitNumberInput.getText().toString());
                    serviceDates.setArguments(bundle);
                    serviceDates.show(ft, "");
                }
            });
        } else {
            serviceDateCard.setVisibility(View.GONE);
        }
        preferences = new PrefsStore(requireActivity());
        String unused = AppGlobals.pickedLanguageId;
        String token = preferences.getAccessToken();
        if (includeDelivery) {
            calculateCost(token);
        }
        if (serviceId.equals("")) {
            calculateCost(token);
        }
        calculateCost(token);
        try {
            // Every row starts unattached: check "false", empty filetype and path. A row missing
            // one of the four keys ends the loop there, keeping the rows already added.
            JSONArray documentsArray = new JSONArray(documentsJson);
            for (int i = 0; i < documentsArray.length(); i++) {
                JSONObject document = documentsArray.getJSONObject(i);
                HashMap<String, String> map = new HashMap<>();
                map.put("Required", document.getString("Required"));
                map.put("Name", document.getString("Name"));
                map.put("Type", document.getString("Type"));
                map.put("Desc", document.getString("Desc"));
                map.put("filetype", "");
                map.put("path", "");
                map.put("check", "false");
                documents.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The card is shown only when the service lists at least one document.
        if (documents.size() == 0) {
            documentsCard.setVisibility(View.GONE);
        } else {
            documentsCard.setVisibility(View.VISIBLE);
        }
        JSONArray reasons = new JSONArray(reasonsJson);
        try {
            JSONArray reasonsArray = new JSONArray(reasonsJson);
            complaintTypeNames.clear();
            complaintTypeIds.clear();
            for (int i = 0; i < reasonsArray.length(); i++) {
                JSONObject reason = reasonsArray.getJSONObject(i);
                // Ids and names are inserted at the same index i, so complaintTypeSpinner
                // positions map straight onto complaintTypeIds.
                complaintTypeIds.add(i, reason.getString("ID"));
                complaintTypeNames.add(i, reason.getString("Name"));
            }
            complaintTypeSpinner.setItems(complaintTypeNames);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (reasons.length() > 0) {
            hasReasons = "true";
        }
        if (hasReasons.equals("true")) {
            complaintTypeCard.setVisibility(View.VISIBLE);
        } else {
            complaintTypeCard.setVisibility(View.GONE);
        }
        // hasReasons holds "true" or "false", so Boolean.valueOf turns it into the matching value.
        reasonRequired = Boolean.valueOf(hasReasons);
        // The adapter was given this same documents list in onCreateView, so changing it in place
        // and notifying is enough.
        adapter.notifyDataSetChanged();
    }

    /**
     * Handles the three pickers started from PickerDialog and openCamera: request code 1 is the
     * camera, 2 the image gallery and 3 any document. Results other than RESULT_OK are ignored.
     * Each path checks the size against maxFileSizeKb, encodes the file in Base64 and stores it
     * against the row at selectedDocIndex. Exceptions from the camera and gallery paths are
     * swallowed, so a failed pick simply leaves the row unattached.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fileAttachments.clear();
        imageAttachments.clear();
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                try {
                    // The gallery result is turned into a file path through the "_data" column of
                    // the content resolver.
                    Uri imageUri = data.getData();
                    String[] projection = {"_data"};
                    Cursor cursor = getActivity().getContentResolver().query(imageUri, projection, null, null, null);
                    cursor.moveToFirst();
                    selectedImagePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                    cursor.close();

                    File imageFile = new File(selectedImagePath);
                    // Images within the limit are encoded at once; larger ones go to
                    // ImageCompressor, which is given the same limit as its target size.
                    int sizeInKb = Integer.parseInt(String.valueOf(imageFile.length() / 1024));
                    if (sizeInKb <= maxFileSizeKb) {
                        selectedImagePath = encodeImageFile(imageFile.getAbsolutePath(), "1");
                    } else {
                        ImageCompressor compressor = ImageCompressor.create(getActivity(), imageFile);
                        CompressionConfig config = compressor.config;
                        config.maxSize = maxFileSizeKb;
                        config.mode = 4;
                        compressor.compress(new CompressionListener() {
                            @Override
                            public final void onStart() {
                            }

                            @Override
                            public final void onSuccess(File compressed) {
                                // The compressed file is measured again, because compression may
                                // not reach the target. With a limit of 500 and a 612 KB result,
                                // only the message is shown and nothing is attached.
                                int compressedSize = Integer.parseInt(String.valueOf(compressed.length() / 1024));
                                if (compressedSize > maxFileSizeKb) {
                                    DialogUtils.showMessage(getActivity(), getString(R.string.maximum_allowed_size) + maxFileSizeKb + getString(R.string.kb), "OK");
                                    return;
                                }
                                selectedImagePath = encodeImageFile(compressed.getAbsolutePath(), "1");
                            }

                            @Override
                            public final void onError() {
                                DialogUtils.showMessage(getActivity(), getString(R.string.maximum_allowed_size) + maxFileSizeKb + getString(R.string.kb), "OK");
                            }
                        });
                    }
                } catch (Exception ignored) {
                }
            }
            if (requestCode == 3) {
                try {
                    Uri fileUri = data.getData();
                    fileUri.getPath();
                    // The document is copied into app storage first, so it can then be read as an
                    // ordinary File.
                    File inputFile = copyUriToFile(getActivity().getApplicationContext(), fileUri);
                    int sizeInKb = Integer.parseInt(String.valueOf(inputFile.length() / 1024));
                    if (sizeInKb <= maxFileSizeKb) {
                        // The buffer is 100 bytes longer than the file, and only the count
                        // returned by read is encoded. A flag of 0 is Base64.DEFAULT, which breaks
                        // the output into lines.
                        byte[] byArray = new byte[(int) inputFile.length() + 100];
                        try (FileInputStream fileStream = new FileInputStream(inputFile)) {
                            encodedFile = Base64.encodeToString(byArray, 0, fileStream.read(byArray), 0);
                        }
                        // Named by the picked file's type: an image as image.jpg, any other file as document.pdf.
                        fileName = String.valueOf(getActivity().getContentResolver().getType(fileUri)).startsWith("image/") ? "image.jpg" : "document.pdf";
                        HashMap<String, String> attachment;
                        // Looks for an attachment already made for the selected document's name.
                        // When found, its filename and data are replaced; otherwise a new entry is
                        // added with docName and docType, which onItemSelected copied from the
                        // same row.
                        if (attachments.size() > 0) {
                            boolean found = false;
                            for (int i = 0; i < attachments.size(); i++) {
                                if (attachments.get(i).get("name").equals(documents.get(selectedDocIndex).get("Name"))) {
                                    found = true;
                                    break;
                                }
                            }
                            if (found) {
                                for (int i = 0; i < attachments.size(); i++) {
                                    if (attachments.get(i).get("name").equals(documents.get(selectedDocIndex).get("Name"))) {
                                        attachments.get(i).put("filename", fileName);
                                        attachments.get(i).put("file", encodedFile);
                                        break;
                                    }
                                }
                            } else {
                                attachment = new HashMap<>();
                                attachment.clear();
                                attachment.put("name", docName);
                                attachment.put("type", docType);
                                attachment.put("filename", fileName);
                                attachment.put("file", encodedFile);
                                attachments.add(attachment);
                            }
                        } else {
                            attachment = new HashMap<>();
                            attachment.clear();
                            attachment.put("name", docName);
                            attachment.put("type", docType);
                            attachment.put("filename", fileName);
                            attachment.put("file", encodedFile);
                            attachments.add(attachment);
                        }

                        // Marks the row as attached with filetype "2" and the copied file's path,
                        // which the adapter shows after notifyDataSetChanged.
                        documents.get(selectedDocIndex).put("check", "true");
                        documents.get(selectedDocIndex).put("filetype", "2");
                        documents.get(selectedDocIndex).put("path", inputFile.getAbsolutePath());
                        adapter.notifyDataSetChanged();
                    } else {
                        DialogUtils.showMessage(getActivity(), getString(R.string.maximum_allowed_size) + maxFileSizeText + getString(R.string.kb), "OK");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            // The camera wrote its picture to cameraImageUri; it is copied to temp_image.jpg in
            // the cache directory, which replaces any earlier capture of the same name. The size
            // check and compression then follow the gallery path, except that a compression error
            // shows the server_error text.
            if (requestCode == 1) {
                try {
                    InputStream imageStream = getActivity().getContentResolver().openInputStream(cameraImageUri);
                    if (imageStream != null) {
                        File imageFile = new File(getActivity().getCacheDir(), "temp_image.jpg");
                        try (OutputStream outputStream = new FileOutputStream(imageFile)) {
                            byte[] buffer = new byte[4096];
                            int bytesRead;
                            while ((bytesRead = imageStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, bytesRead);
                            }
                            outputStream.flush();
                        }
                        int sizeInKb = Integer.parseInt(String.valueOf(imageFile.length() / 1024));
                        if (sizeInKb <= maxFileSizeKb) {
                            selectedImagePath = encodeImageFile(imageFile.getAbsolutePath(), "1");
                        } else {
                            ImageCompressor compressor = ImageCompressor.create(getActivity(), imageFile);
                            CompressionConfig config = compressor.config;
                            config.maxSize = maxFileSizeKb;
                            config.mode = 4;
                            compressor.compress(new CompressionListener() {
                                @Override
                                public final void onStart() {
                                }

                                @Override
                                public final void onSuccess(File compressed) {
                                    int compressedSize = Integer.parseInt(String.valueOf(compressed.length() / 1024));
                                    if (compressedSize > maxFileSizeKb) {
                                        DialogUtils.showMessage(getActivity(), getString(R.string.maximum_allowed_size) + maxFileSizeKb + getString(R.string.kb), "OK");
                                        return;
                                    }
                                    selectedImagePath = encodeImageFile(compressed.getAbsolutePath(), "1");
                                }

                                @Override
                                public final void onError() {
                                    DialogUtils.showMessage(getActivity(), getString(R.string.server_error), "OK");
                                }
                            });
                        }
                    } else {
                        Toast.makeText(getContext(), "Image not saved correctly", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Inflates the layout, binds the views, resets the per-dialog state kept in AppGlobals and in
     * the lists, and wires every listener. loadRequestTypes runs before the requestMode
     * preselection because that block indexes requestTypeNames and requestTypeIds. LocationUpdater
     * is created here but started in onResume.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // Adjust-pan mode moves the window instead of resizing it when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        View inflate = layoutInflater.inflate(R.layout.dialog_new_requests, viewGroup, false);
        progressBar = (ProgressBar) inflate.findViewById(R.id.progressBar8);
        backIcon = (ImageView) inflate.findViewById(R.id.imageView7);
        cancelButton = (Button) inflate.findViewById(R.id.button9);
        submitRequestBtn = (Button) inflate.findViewById(R.id.button8);
        recyclerView = (RecyclerView) inflate.findViewById(R.id.rvView);
        documentsCard = (ConstraintLayout) inflate.findViewById(R.id.cardView6);
        deliveryCard = (ConstraintLayout) inflate.findViewById(R.id.cardView11);
        deliveryDetailsCard = (ConstraintLayout) inflate.findViewById(R.id.cardView14);
        serviceCard = (ConstraintLayout) inflate.findViewById(R.id.cardView4);
        RadioGroup radioGroup = (RadioGroup) inflate.findViewById(R.id.rGroup);
        MaterialSpinner spinner = (MaterialSpinner) inflate.findViewById(R.id.spinner);
        MaterialSpinner spinner2 = (MaterialSpinner) inflate.findViewById(R.id.spinner2);
        serviceLabel = (TextView) inflate.findViewById(R.id.textView62);
        deliveryTypeLabel = (TextView) inflate.findViewById(R.id.textView65);
        deliveryCostCard = (ConstraintLayout) inflate.findViewById(R.id.cardView9);
        ConstraintLayout unitCostCard = (ConstraintLayout) inflate.findViewById(R.id.cardView12);
        ConstraintLayout cardView7 = (ConstraintLayout) inflate.findViewById(R.id.cardView7);
        ConstraintLayout cardView5 = (ConstraintLayout) inflate.findViewById(R.id.cardView5);
        unitSpinner = (MaterialSpinner) inflate.findViewById(R.id.spinnerUnit);
        requestTypeSpinner = (MaterialSpinner) inflate.findViewById(R.id.spinnerRequest);
        deliveryCheckBox = (CheckBox) inflate.findViewById(R.id.checkBox2);
        unitPriceCard = (ConstraintLayout) inflate.findViewById(R.id.cardView18);
        recipientText = (TextView) inflate.findViewById(R.id.textView91);
        TextView comType = (TextView) inflate.findViewById(R.id.comtype);
        descriptionInput = (EditText) inflate.findViewById(R.id.editText5);
        serviceCostText = (TextView) inflate.findViewById(R.id.textView69);
        deliveryCostText = (TextView) inflate.findViewById(R.id.textView71);
        feeText = (TextView) inflate.findViewById(R.id.textView76);
        TextView textView74 = (TextView) inflate.findViewById(R.id.textView74);
        NestedScrollView nestedScrollView = (NestedScrollView) inflate.findViewById(R.id.nestedScrollView);
        RelativeLayout relLayout = (RelativeLayout) inflate.findViewById(R.id.relLayout);
        complaintTypeCard = (ConstraintLayout) inflate.findViewById(R.id.cardView29);
        complaintTypeSpinner = (MaterialSpinner) inflate.findViewById(R.id.spinnerRequest2);
        TextView complaintTypeLabel = (TextView) inflate.findViewById(R.id.complaint_type);
        serviceDateCard = (ConstraintLayout) inflate.findViewById(R.id.dateCard);
        serviceDateText = (TextView) inflate.findViewById(R.id.service_date_txt);
        towerInput = (EditText) inflate.findViewById(R.id.spinnerTower);
        ConstraintLayout towerCard = (ConstraintLayout) inflate.findViewById(R.id.cardTower);
        unitNumberInput = (EditText) inflate.findViewById(R.id.unitNumber);
        preferences = new PrefsStore(getActivity());
        dialog = new LoadingDialog(requireContext());
        dialog.setCancelable(false);
        // Installs a VM policy with no detections enabled, replacing whatever policy the process
        // had before.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // The service date and slot are cleared so a value left over from an earlier dialog cannot
        // pass validation; onTimeSelected then needs the date picker to set the slot again.
        AppGlobals.selectedServiceDate = "";
        AppGlobals.selectedServiceTimeSlot = null;
        String unused = AppGlobals.pickedLanguageId;
        // The stored limit must be numeric text; for example "2048" gives 2048 KB, while
        // non-numeric text throws NumberFormatException and the view is not created.
        maxFileSizeKb = Integer.parseInt(maxFileSizeText = preferences.getMaxFileSize());
        attachments.clear();
        documents.clear();
        unitItems.clear();
        // The building selection is cleared so that onResume does not apply a tower chosen for an
        // earlier dialog.
        AppGlobals.selectedBuildingId = "";
        AppGlobals.selectedBuildingName = "";
        titleText = (TextView) inflate.findViewById(R.id.textView48);
        closeIcon = (ImageView) inflate.findViewById(R.id.imageView52);
        closeIcon.setVisibility(View.VISIBLE);
        titleText.setText(R.string.new_request);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dismiss();
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dismiss();
            }
        });
        // Validates per request type in a fixed order and shows only the first failure. Type "1"
        // needs project, unit number and description. Types "2" and "3" also need a service, and
        // every row whose Required is "true" must have check "true". Type "3" adds the reason
        // check when reasonRequired and, when the service needs a date, a chosen service date. A
        // non-empty type other than these three returns without a message.
        submitRequestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                String message;
                String buttonText = "OK";
                if (requestType.equals("")) {
                    message = getString(R.string.please_select_request_type);
                } else if (requestType.equals("1")) {
                    description = descriptionInput.getText().toString();
                    if (projectId.equals("")) {
                        message = getString(R.string.please_select_project);
                    } else if (!unitNumberInput.getText().toString().equals("")) {
                        if (!description.equals("")) {
                            submitRequest(NewRequestDialog.this);
                            return;
                        } else {
                            message = getString(R.string.enter_description);
                        }
                    } else {
                        message = getString(R.string.please_type_unit_number);
                    }
                } else if (requestType.equals("2")) {
                    // For type "2" the chosen service stands in for the complaint, so an empty
                    // serviceId fails with select_complaint_type.
                    selectedComplaintId = serviceId;
                    if (projectId.equals("")) {
                        message = getString(R.string.please_select_project);
                    } else if (!unitNumberInput.getText().toString().equals("")) {
                        if (!selectedComplaintId.equals("")) {
                            description = descriptionInput.getText().toString();
                            if (!description.equals("")) {
                                for (int i = 0; i < documents.size(); i++) {
                                    if (documents.get(i).get("Required").equals("true")) {
                                        if (!documents.get(i).get("check").equals("true")) {
                                            DialogUtils.showMessage(getActivity(), getString(R.string.please_attach_documents), "OK");
                                            return;
                                        }
                                    }
                                }
                                submitRequest(NewRequestDialog.this);
                                return;
                            } else {
                                message = getString(R.string.enter_description);
                            }
                        } else {
                            message = getString(R.string.select_complaint_type);
                        }

                    } else {
                        message = getString(R.string.please_type_unit_number);
                    }
                } else if (requestType.equals("3")) {
                    if (projectId.equals("")) {
                        message = getString(R.string.please_select_project);
                        buttonText = "ok";
                    } else if (!unitNumberInput.getText().toString().equals("")) {
                        if (!serviceId.equals("")) {
                            // The reason is checked before the description is read, so a missing
                            // reason is reported first.
                            if (reasonRequired && selectedReasonId.equals("")) {
                                DialogUtils.showMessage(getActivity(), getString(R.string.please_select_reason), "OK");
                                return;
                            }
                            description = descriptionInput.getText().toString();
                            if (!serviceDateRequired.equals("true")) {
                                if (!description.equals("")) {
                                    for (int i = 0; i < documents.size(); i++) {
                                        if (documents.get(i).get("Required").equals("true")) {
                                            if (!documents.get(i).get("check").equals("true")) {
                                                DialogUtils.showMessage(getActivity(), getString(R.string.please_attach_documents), "OK");
                                                return;
                                            }
                                        }
                                    }
                                    submitRequest(NewRequestDialog.this);
                                    return;
                                } else {
                                    message = getString(R.string.enter_description);
                                }
                            } else {
                                // selectedServiceDate holds the picked service date, cleared in
                                // onCreateView. Empty means no date has been chosen in this
                                // dialog.
                                if (!AppGlobals.selectedServiceDate.equals("")) {
                                    if (!description.equals("")) {
                                        for (int i = 0; i < documents.size(); i++) {
                                            if (documents.get(i).get("Required").equals("true")) {
                                                if (!documents.get(i).get("check").equals("true")) {
                                                    DialogUtils.showMessage(getActivity(), getString(R.string.please_attach_documents), "OK");
                                                    return;
                                                }
                                            }
                                        }
                                        submitRequest(NewRequestDialog.this);
                                        return;
                                    } else
                                        message = getString(R.string.enter_description);

                                } else
                                    message = getString(R.string.select_service_date);

                            }

                        } else {
                            message = getString(R.string.please_select_service_type);
                        }
                    } else {
                        message = getString(R.string.please_type_unit_number);
                    }
                } else
                    return;

                // Every branch that fell through with a message ends here, sharing one dialog
                // call.
                DialogUtils.showMessage(getActivity(), message, buttonText);
            }
        });
        // The adapter gets the documents list by reference and this fragment twice as its callback
        // arguments.
        adapter = new RequestDocumentAdapter(getActivity(), this, documents, this);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager1);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);
        loadRequestTypes();
        requestTypeSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                requestTypeSpinner.setText(item.toString());
                item.toString();
                // Rebuilds the lists from the cache before indexing with position, which then refers
                // to the same list the spinner shows.
                loadRequestTypes();
                // Switching type updates requestType and the card layout; types "2" and "3" show
                // the service card, while other types use the new_suggestion title and hide all
                // service cards. The unit price card is hidden on every change.
                requestType = requestTypeIds.get(position);
                if (!requestType.equals("3") && !requestType.equals("2")) {
                    titleText.setText(R.string.new_suggestion);
                    complaintTypeCard.setVisibility(View.GONE);
                    documentsCard.setVisibility(View.GONE);
                    deliveryCard.setVisibility(View.GONE);
                    deliveryDetailsCard.setVisibility(View.GONE);
                    serviceCard.setVisibility(View.GONE);
                    deliveryCostCard.setVisibility(View.GONE);
                } else {
                    titleText.setText(R.string.new_request);
                    complaintTypeCard.setVisibility(View.GONE);
                    deliveryCard.setVisibility(View.GONE);
                    deliveryDetailsCard.setVisibility(View.GONE);
                    serviceCard.setVisibility(View.VISIBLE);
                    deliveryCostCard.setVisibility(View.GONE);
                    serviceLabel.setText(getString(R.string.service));
                    deliveryTypeLabel.setText(getString(R.string.delivery_type));
                }
                unitPriceCard.setVisibility(View.GONE);
            }
        });
        deliveryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // A unit spinner text of "Unit", after trimming, counts as no unit chosen, and the
                // box is unticked again with a message.
                if (!unitSpinner.getText().toString().trim().equals("Unit")) {
                    includeDelivery = isChecked;
                    // Ticking opens AddressDialogFragment, whose result arrives in
                    // onDeliveryAddressPicked; unticking resets the delivery cost to "0.0" and the
                    // fee text to serviceFee, each followed by the R.string.aed text.
                    if (isChecked) {
                        getActivity();
                        NewRequestDialog callback = NewRequestDialog.this;
                        DialogFragment fullScreenAddress = new AddressDialogFragment(callback, addressRequired);
                        FragmentManager fm = NewRequestDialog.this.getFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        fullScreenAddress.show(ft, "FullScreenAddress");
                    } else {
                        deliveryCostText.setText(StringBuilders.create("0.0 ").append(getString(R.string.aed)).toString());
                        feeText.setText(serviceFee + " " + getString(R.string.aed));
                        unitPriceCard.setVisibility(View.GONE);
                    }
                } else {
                    deliveryCheckBox.setChecked(false);
                    DialogUtils.showMessage(getActivity(), getString(R.string.please_select_unit), "OK");
                }
            }
        });
        complaintTypeSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                complaintTypeSpinner.setText("");
                // The position indexes complaintTypeIds, which onServiceSelected filled in the
                // same order as the names shown.
                selectedReasonId = complaintTypeIds.get(position);
                item.toString();
                complaintTypeSpinner.setText(item.toString());
            }
        });
        (preferences = new PrefsStore(getActivity())).getId();
        // Read once here; SubmitRequestTask sends this field, and only RefreshAndSubmitTask
        // replaces it afterwards.
        accessToken = preferences.getAccessToken();
        // Each mode preselects a fixed spinner position, 0, 1 or 2, and reads the id at that
        // position. The cached type list therefore needs at least that many entries, or get throws
        // IndexOutOfBoundsException.
        if (requestMode == AppGlobals.requestTypeSuggestion && requestTypeSpinner.length() > 0) {
            titleText.setText(getString(R.string.new_suggestion));
            requestTypeSpinner.setSelectedIndex(0);
            requestTypeSpinner.setTextColor(getResources().getColor(R.color.TextDark));
            String typeName = requestTypeNames.get(0);
            requestType = requestTypeIds.get(0);
        } else if (requestMode == AppGlobals.requestTypeComplaint && requestTypeSpinner.length() > 0) {
            titleText.setText(getString(R.string.new_complaint));
            requestTypeSpinner.setSelectedIndex(1);
            requestTypeSpinner.setTextColor(getResources().getColor(R.color.TextDark));
            String typeName = requestTypeNames.get(1);
            requestType = requestTypeIds.get(1);
            // In this mode, both "2" and "3" get the service card. In the requestTypeCustomerRequest mode only "3"
            // does, and "2" shows the delivery cost card instead.
            if (requestType.equals("3") || requestType.equals("2")) {
                complaintTypeCard.setVisibility(View.GONE);
                deliveryCard.setVisibility(View.GONE);
                deliveryDetailsCard.setVisibility(View.GONE);
                serviceCard.setVisibility(View.VISIBLE);
                deliveryCostCard.setVisibility(View.GONE);
                serviceLabel.setText(getString(R.string.select_service));
                deliveryTypeLabel.setText(getString(R.string.delivery_type));
            } else {
                complaintTypeCard.setVisibility(View.GONE);
                documentsCard.setVisibility(View.GONE);
                deliveryCard.setVisibility(View.GONE);
                deliveryDetailsCard.setVisibility(View.GONE);
                serviceCard.setVisibility(View.GONE);
                deliveryCostCard.setVisibility(View.GONE);
            }
            unitPriceCard.setVisibility(View.GONE);
        } else if (requestMode == AppGlobals.requestTypeCustomerRequest && requestTypeSpinner.length() > 0) {
            titleText.setText(getString(R.string.new_request));
            requestTypeSpinner.setSelectedIndex(2);
            requestTypeSpinner.setTextColor(getResources().getColor(R.color.TextDark));
            String typeName = requestTypeNames.get(2);
            requestType = requestTypeIds.get(2);
            if (requestType.equals("3")) {
                complaintTypeCard.setVisibility(View.GONE);
                deliveryCard.setVisibility(View.GONE);
                deliveryDetailsCard.setVisibility(View.GONE);
                serviceCard.setVisibility(View.VISIBLE);
                deliveryCostCard.setVisibility(View.GONE);
                serviceLabel.setText(getString(R.string.select_service));
                deliveryTypeLabel.setText(getString(R.string.delivery_type));
            } else if (requestType.equals("2")) {
                complaintTypeCard.setVisibility(View.GONE);
                documentsCard.setVisibility(View.GONE);
                deliveryCard.setVisibility(View.GONE);
                deliveryDetailsCard.setVisibility(View.GONE);
                serviceCard.setVisibility(View.GONE);
                deliveryCostCard.setVisibility(View.VISIBLE);
            } else {
                complaintTypeCard.setVisibility(View.GONE);
                documentsCard.setVisibility(View.GONE);
                deliveryCard.setVisibility(View.GONE);
                deliveryDetailsCard.setVisibility(View.GONE);
                serviceCard.setVisibility(View.GONE);
                deliveryCostCard.setVisibility(View.GONE);
            }
            unitPriceCard.setVisibility(View.GONE);
        }
        // Service
        serviceCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The service list is requested per project, so a tower must be picked first; the
                // choice comes back through onServiceSelected.
                if (!projectId.equals("")) {
                    getActivity();
                    NewRequestDialog callback = NewRequestDialog.this;
                    ServiceSelectDialog fullScreenTypes = new ServiceSelectDialog(callback);
                    FragmentManager fm = NewRequestDialog.this.getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString("requestType", requestType);
                    bundle.putString("projectID", projectId);
                    fullScreenTypes.setArguments(bundle);
                    fullScreenTypes.show(ft, "FullScreenTypes");
                } else {
                    DialogUtils.showMessage(getActivity(), getString(R.string.please_select_project), "");
                }
            }
        });
        // Created here and started in onResume; its updates arrive in onLocationChanged.
        locationHelper = new LocationUpdater(getActivity(), this);
        towerInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The current position is refreshed and published to AppGlobals before Buildings
                // starts; the chosen tower comes back through AppGlobals and is applied in
                // onResume.
                Intent intent = new Intent(getActivity(), Buildings.class);
                loadLocation();
                AppGlobals.currentLatitude = latitude;
                AppGlobals.currentLongitude = longitude;
                startActivity(intent);
            }
        });
        return inflate;
    }

    /**
     * Picks up a tower chosen in Buildings. The project id travels through AppGlobals.selectedBuildingId
     * alongside the tower text.
     */
    @Override
    public final void onResume() {
        super.onResume();
        try {
            // A failure to start location updates is ignored, so resume still goes on to the
            // one-off read in loadLocation.
            locationHelper.start();
        } catch (Exception ignored) {
        }
        loadLocation();
        // Runs on every resume, so any change Buildings made to AppGlobals.selectedBuildingName
        // and selectedBuildingId is applied when the dialog comes back into view.
        String buildingName = AppGlobals.selectedBuildingName;
        if (buildingName != null && buildingName != "") {
            towerInput.setText(buildingName);
            projectId = AppGlobals.selectedBuildingId;
        }
    }

    /**
     * Joins every line of the stream without separators, so a body "{\"a\":" then "1}" becomes
     * "{\"a\":1}"; an IOException stops reading and returns what had been read so far. The reader
     * is closed in finally, which also closes the stream.
     */
    public static String readStreamToString(NewRequestDialog dialog, InputStream stream) {
        StringBuffer stringBuffer = new StringBuffer();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(stream));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                stringBuffer.append(readLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Returns false as soon as one permission is not granted. A null context, a null array or an
     * empty array all return true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public final void onLocationStopped() {
    }

    /**
     * Encodes an image file for the document row at selectedDocIndex and returns the Base64 text,
     * or "" when the file is over the limit after the message is shown. The attachment is stored
     * with filename "image.jpg" by the same upsert-by-name rule as the document path. The row gets
     * filetype "1" and the given path, and the adapter is refreshed.
     */
    public final String encodeImageFile(String path, String type) {
        encodedFile = "";
        try {
            File imgFile = new File(path);
            int imgSizeInKb = Integer.parseInt(String.valueOf(imgFile.length() / 1024));
            if (imgSizeInKb > maxFileSizeKb) {
                DialogUtils.showMessage(getActivity(), getString(R.string.maximum_allowed_size) + maxFileSizeText + getString(R.string.kb), "OK");
                return "";
            }
            byte[] byArray = new byte[(int) imgFile.length() + 100];
            int bytesRead;
            try (FileInputStream fileStream = new FileInputStream(imgFile)) {
                bytesRead = fileStream.read(byArray);
            }
            // Base64.DEFAULT inserts line breaks; in the submit body appendQueryParameter
            // percent-encodes them along with '+', '/' and '='.
            encodedFile = Base64.encodeToString(byArray, 0, bytesRead, Base64.DEFAULT);
            fileName = "image.jpg";
            HashMap<String, String> attachment1;
            if (attachments.size() > 0) {
                boolean found = false;
                for (int i = 0; i < attachments.size(); i++) {
                    if (attachments.get(i).get("name").equals(documents.get(selectedDocIndex).get("Name"))) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    for (int i = 0; i < attachments.size(); i++) {
                        if (attachments.get(i).get("name").equals(documents.get(selectedDocIndex).get("Name"))) {
                            attachments.get(i).put("filename", fileName);
                            attachments.get(i).put("file", encodedFile);
                            break;
                        }
                    }
                } else {
                    attachment1 = new HashMap<>();
                    attachment1.clear();
                    attachment1.put("name", docName);
                    attachment1.put("type", docType);
                    attachment1.put("filename", fileName);
                    attachment1.put("file", encodedFile);
                    attachments.add(attachment1);
                }
            } else {
                attachment1 = new HashMap<>();
                attachment1.clear();
                attachment1.put("name", docName);
                attachment1.put("type", docType);
                attachment1.put("filename", fileName);
                attachment1.put("file", encodedFile);
                attachments.add(attachment1);
            }

            documents.get(selectedDocIndex).put("check", "true");
            documents.get(selectedDocIndex).put("filetype", "1");
            documents.get(selectedDocIndex).put("path", path);
            adapter.notifyDataSetChanged();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return encodedFile;
    }

    /**
     * Removes the attachment entries whose name matches, then resets the first document row with
     * that name to unattached and refreshes the adapter; the filename and position arguments are
     * not read.
     */
    @Override
    public final void delete(String filename, String name, int position) {
        for (int i = 0; i < attachments.size(); i++) {
            if (attachments.get(i).get("name").equals(name)) {
                attachments.remove(i);
            }
        }
        for (int i = 0; i < documents.size(); i++) {
            if (documents.get(i).get("Name").equals(name)) {
                documents.get(i).put("check", "false");
                documents.get(i).put("filetype", "");
                documents.get(i).put("path", "");
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public final void onLocationChanged(Location globalLocation) {
        // A null location is ignored, keeping the last known coordinates.
        if (globalLocation != null) {
            latitude = String.valueOf(globalLocation.getLatitude());
            longitude = String.valueOf(globalLocation.getLongitude());
            AppGlobals.currentLatitude = latitude;
            AppGlobals.currentLongitude = longitude;
        }
    }

    /**
     * Records which document row is being filled, then opens PickerDialog; the result handlers in
     * onActivityResult and encodeImageFile rely on these three fields.
     */
    @Override
    public final void onItemSelected(String name, String type, int i) {
        docName = name;
        docType = type;
        selectedDocIndex = i;
        new PickerDialog(getActivity()).show();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The full-screen style must be set in onCreate, before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // This widens the dialog window to full
            // screen after it is shown, together with the style set in onCreate.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Creates a unique temp JPEG in the app's external pictures directory and passes a
     * FileProvider URI for it to the camera. The authority is the package name plus ".provider",
     * which must match the provider the app declares. The grant flags let the camera write to the
     * URI, and the picture is read back under request code 1.
     */
    private void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Context context = getContext();
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir != null && !storageDir.exists()) storageDir.mkdirs();
        File imageFile = null;
        try {
            imageFile = File.createTempFile("pic_" + System.currentTimeMillis(), ".jpg", storageDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (imageFile != null) {
            cameraImageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", imageFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(cameraIntent, 1);
        } else {
            Toast.makeText(context, "Unable to create file for capturing image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Modal loader shown by submitRequest for types "2" and "3"; it is made non-cancelable in
     * onCreateView and dismissed in SubmitRequestTask.onPostExecute.
     */
    public final class LoadingDialog extends Dialog {
        public LoadingDialog(Context context) {
            super(context);
        }

        @Override
        public final void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            // The no-title feature must be requested before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_loader_request);
            ((TextView) findViewById(R.id.textView5)).setText(R.string.upload_docs);
        }
    }

    /**
     * Lets the user choose the source for one document: button21 opens the image gallery (request
     * code 2), btn_image the camera (code 1) and btn_doc any file type (code 3). Each button
     * dismisses the dialog first.
     */
    public final class PickerDialog extends Dialog {
        public Button btn_image;
        public Button btn_doc;

        public PickerDialog(Context context) {
            super(context);
        }

        @Override
        public final void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_picker);
            this.btn_image = (Button) findViewById(R.id.btn_image);
            this.btn_doc = (Button) findViewById(R.id.btn_doc);
            ((Button) findViewById(R.id.button21)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    PickerDialog.this.dismiss();
                    // Below SDK 32 storage permissions are checked; when missing they are
                    // requested and the click ends there, so the user taps again after granting.
                    if (Build.VERSION.SDK_INT < 32) {
                        if (!NewRequestDialog.hasPermissions(NewRequestDialog.this.getActivity(), NewRequestDialog.this.permissions)) {
                            ActivityCompat.requestPermissions(NewRequestDialog.this.getActivity(), NewRequestDialog.this.permissions, NewRequestDialog.this.permissionRequestCode);
                            return;
                        }
                    }
                    Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    NewRequestDialog.this.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2);
                }
            });
            this.btn_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    PickerDialog.this.dismiss();
                    // A result of 0 is PackageManager.PERMISSION_GRANTED, so the camera opens at
                    // once; otherwise Dexter asks for the camera together with the storage or
                    // media permissions that fit the SDK level.
                    if (PickerDialog.this.getContext().checkCallingOrSelfPermission("android.permission.CAMERA") == 0) {
                        NewRequestDialog.this.openCamera();
                    } else if (Build.VERSION.SDK_INT < 33) {
                        Dexter.withActivity(NewRequestDialog.this.getActivity()).withPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").withListener(new PermissionsListener()).withErrorListener(new ErrorToastListener(NewRequestDialog.this)).onSameThread().check();
                    } else {
                        Dexter.withActivity(NewRequestDialog.this.getActivity()).withPermissions("android.permission.CAMERA", "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO").withListener(new PermissionsListener()).withErrorListener(new ErrorToastListener(NewRequestDialog.this)).onSameThread().check();
                    }
                }
            });
            this.btn_doc.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    PickerDialog.this.dismiss();
                    if (Build.VERSION.SDK_INT < 32) {
                        if (!NewRequestDialog.hasPermissions(NewRequestDialog.this.getActivity(), NewRequestDialog.this.permissions)) {
                            ActivityCompat.requestPermissions(NewRequestDialog.this.getActivity(), NewRequestDialog.this.permissions, NewRequestDialog.this.permissionRequestCode);
                            return;
                        }
                    }
                    Intent intent = new Intent().setType("*/*").setAction("android.intent.action.GET_CONTENT");
                    NewRequestDialog.this.startActivityForResult(Intent.createChooser(intent, "Select a file"), 3);
                }
            });
        }
    }

    /**
     * Sends the request as a form-encoded POST body built with Uri.Builder, so values are
     * percent-encoded and stay out of the URL. Type "1" sends serviceID "-1" and empty delivery
     * and attachment fields. Types "2" and "3" add the service, reason, service date and slot,
     * attachments, and delivery details when includeDelivery is true. The response text goes into
     * result, which onPostExecute reads instead of its argument.
     */
    public final class SubmitRequestTask extends AsyncTask {
        public String result;

        @Override
        public final Object doInBackground(Object[] objArr) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(((String[]) objArr)[0]).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                Uri.Builder builder = new Uri.Builder();
                if (NewRequestDialog.this.requestType.equals("1")) {
                    builder.clearQuery().appendQueryParameter("accessToken", NewRequestDialog.this.accessToken).appendQueryParameter("projectID", NewRequestDialog.this.projectId).appendQueryParameter("unitNumber", NewRequestDialog.this.unitNumberInput.getText().toString()).appendQueryParameter("requestType", NewRequestDialog.this.requestType).appendQueryParameter("serviceID", "-1").appendQueryParameter("description", NewRequestDialog.this.description).appendQueryParameter("includeDelivery", "0").appendQueryParameter("deliveryCountry", "").appendQueryParameter("deliveryCity", "").appendQueryParameter("deliveryMobile", "").appendQueryParameter("deliveryAddress", "").appendQueryParameter("attachments", "");
                } else if (NewRequestDialog.this.requestType.equals("3") || NewRequestDialog.this.requestType.equals("2")) {
                    // With no attachments, sb is empty, substring(0, -1) throws and the catch
                    // leaves attachmentsJson as it was; otherwise the last ';' is cut off.
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < NewRequestDialog.this.attachments.size(); i++) {
                        sb.append("{" + NewRequestDialog.this.attachments.get(i).get("type") + "," + NewRequestDialog.this.attachments.get(i).get("name") + "," + NewRequestDialog.this.attachments.get(i).get("filename") + "," + NewRequestDialog.this.attachments.get(i).get("file") + "}");
                        sb.append(';');
                    }
                    try {
                        NewRequestDialog.this.attachmentsJson = sb.substring(0, sb.length() - 1);
                    } catch (Exception unused) {
                    }
                    String id;
                    // The reason id is sent only when the service has reasons; otherwise an empty
                    // reasonID goes out.
                    if (NewRequestDialog.this.reasonRequired) {
                        id = NewRequestDialog.this.selectedReasonId;
                    } else {
                        id = "";
                    }
                    if (NewRequestDialog.this.includeDelivery) {
                        // ServiceTime is the chosen slot's id, or empty when no slot was picked.
                        builder.clearQuery().appendQueryParameter("accessToken", NewRequestDialog.this.accessToken).appendQueryParameter("projectID", NewRequestDialog.this.projectId).appendQueryParameter("unitNumber", NewRequestDialog.this.unitNumberInput.getText().toString()).appendQueryParameter("requestType", NewRequestDialog.this.requestType).appendQueryParameter("serviceID", NewRequestDialog.this.serviceId).appendQueryParameter("description", NewRequestDialog.this.description).appendQueryParameter("includeDelivery", "1").appendQueryParameter("deliveryCountry", NewRequestDialog.this.deliveryCountry).appendQueryParameter("deliveryCity", NewRequestDialog.this.deliveryCity).appendQueryParameter("deliveryMobile", NewRequestDialog.this.deliveryMobile).appendQueryParameter("reasonID", id).appendQueryParameter("ServiceDate", AppGlobals.selectedServiceDate).appendQueryParameter("ServiceTime", (AppGlobals.selectedServiceTimeSlot == null || String.valueOf(AppGlobals.selectedServiceTimeSlot.slotId).isEmpty()) ? "" : String.valueOf(AppGlobals.selectedServiceTimeSlot.slotId)).appendQueryParameter("attachments", NewRequestDialog.this.attachmentsJson).appendQueryParameter("deliveryAddress", NewRequestDialog.this.deliveryAddress);
                    } else {
                        builder.clearQuery().appendQueryParameter("accessToken", NewRequestDialog.this.accessToken).appendQueryParameter("projectID", NewRequestDialog.this.projectId).appendQueryParameter("unitNumber", NewRequestDialog.this.unitNumberInput.getText().toString()).appendQueryParameter("requestType", NewRequestDialog.this.requestType).appendQueryParameter("serviceID", NewRequestDialog.this.serviceId).appendQueryParameter("description", NewRequestDialog.this.description).appendQueryParameter("includeDelivery", "0").appendQueryParameter("deliveryCountry", "").appendQueryParameter("deliveryCity", "").appendQueryParameter("deliveryMobile", "").appendQueryParameter("deliveryAddress", "").appendQueryParameter("ServiceDate", AppGlobals.selectedServiceDate).appendQueryParameter("ServiceTime", (AppGlobals.selectedServiceTimeSlot == null || String.valueOf(AppGlobals.selectedServiceTimeSlot.slotId).isEmpty()) ? "" : String.valueOf(AppGlobals.selectedServiceTimeSlot.slotId)).appendQueryParameter("reasonID", id).appendQueryParameter("attachments", NewRequestDialog.this.attachmentsJson);
                    }
                }
                // The encoded query is written as the UTF-8 body; the response is then read line
                // by line and joined without separators.
                String encodedQuery = builder.build().getEncodedQuery();
                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
                bufferedWriter.write(encodedQuery);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                connection.connect();
                BufferedInputStream inputStream = new BufferedInputStream(connection.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    sb.append(readLine);
                }
                this.result = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return this.result;
        }

        /**
         * Hides the indicator that submitRequest showed, then acts on StatusCode. 200 broadcasts
         * "counts" and shows SuccessDialog. 400 shows FailureDialog, or a plain message when
         * PendingRequestID is "-1" and URL is empty. 401 refreshes the tokens and submits again.
         * Any other code, unparseable text or a missing response frees the button and shows
         * server_error.
         */
        @Override
        public final void onPostExecute(Object obj) {
            super.onPostExecute((String) obj);
            if (!NewRequestDialog.this.requestType.equals("3") && !NewRequestDialog.this.requestType.equals("2")) {
                NewRequestDialog.this.progressBar.setVisibility(View.GONE);
            } else {
                NewRequestDialog.this.dialog.dismiss();
            }
            if (this.result != null) {
                try {
                    JSONObject json = new JSONObject(this.result);
                    String message = json.optString("StatusMessage");
                    int statusCode = json.optInt("StatusCode");
                    if (statusCode == 200) {
                        NewRequestDialog.this.getActivity().sendBroadcast(new Intent("counts"));
                        SuccessDialog successDialog = NewRequestDialog.this.new SuccessDialog(NewRequestDialog.this.getActivity(), message);
                        successDialog.setCancelable(false);
                        successDialog.show();
                        return;
                    }
                    if (statusCode == 400) {
                        try {
                            String pendingRequestId = json.getString("PendingRequestID");
                            String statusMessage = json.getString("StatusMessage");
                            String url = json.getString("URL");
                            // With no pending request and no link, the message is shown and the
                            // hosting activity finishes.
                            if (pendingRequestId.equals("-1") && url.equals("")) {
                                DialogUtils.showSimpleMessage(NewRequestDialog.this.getActivity(), message);
                                NewRequestDialog.this.getActivity().finish();
                                return;
                            }

                            FailureDialog failureDialog = NewRequestDialog.this.new FailureDialog(NewRequestDialog.this.getActivity(), pendingRequestId, statusMessage, url);
                            failureDialog.setCancelable(false);
                            failureDialog.show();
                            return;
                        } catch (Exception e) {
                            DialogUtils.showSimpleMessage(NewRequestDialog.this.getActivity(), message);
                            NewRequestDialog.this.submitRequestBtn.setClickable(true);
                            return;
                        }
                    } else if (statusCode != 401) {
                        // Any other status is a failure: the button is freed and the error shown.
                        NewRequestDialog.this.submitRequestBtn.setClickable(true);
                        DialogUtils.showMessage(NewRequestDialog.this.getActivity(), NewRequestDialog.this.getString(R.string.server_error), "OK");
                        return;
                    }
                    NewRequestDialog.this.submitRequestBtn.setClickable(true);
                    Context activity = NewRequestDialog.this.getActivity();
                    activity.getSharedPreferences("Language", 0);
                    String unused = AppGlobals.pickedLanguageId;
                    activity.getSharedPreferences("id", 0);
                    SharedPreferences accessTokenPrefs = activity.getSharedPreferences("access_token", 0);
                    SharedPreferences refreshTokenPrefs = activity.getSharedPreferences("refresh_token", 0);
                    activity.getSharedPreferences("name", 0);
                    activity.getSharedPreferences("mobile", 0);
                    activity.getSharedPreferences("email", 0);
                    activity.getSharedPreferences("request_type", 0);
                    activity.getSharedPreferences("queue", 0);
                    activity.getSharedPreferences(AppGlobals.rememberPrefName, 0);
                    activity.getSharedPreferences(AppGlobals.passwordPrefName, 0);
                    activity.getSharedPreferences(AppGlobals.logNumPrefName, 0);
                    activity.getSharedPreferences("units", 0);
                    activity.getSharedPreferences("Delivery_Pref", 0);
                    activity.getSharedPreferences("Allow_Chat", 0);
                    activity.getSharedPreferences("MaxFileSize", 0);
                    activity.getSharedPreferences("RequestId", 0);
                    activity.getSharedPreferences("paytoken", 0);
                    activity.getSharedPreferences("payresource", 0);
                    activity.getSharedPreferences("Language_Pref", 0);
                    activity.getSharedPreferences("App_Language_Pref", 0);
                    activity.getSharedPreferences("App_Language_Pref_Code", 0);
                    activity.getSharedPreferences("App_Language_Pref_Id", 0);
                    activity.getSharedPreferences("User_type_Pref", 0);
                    activity.getSharedPreferences("name", 0);
                    activity.getSharedPreferences("User_type_Ar_Pref", 0);
                    activity.getSharedPreferences("Watchman_Pref", 0);
                    activity.getSharedPreferences("ProImagePref", 0);
                    // The stored tokens are read from the access_token and refresh_token
                    // preference files, each under the key of the same name.
                    String storedAccessToken = accessTokenPrefs != null ? accessTokenPrefs.getString("access_token", "") : "";
                    String storedRefreshToken = refreshTokenPrefs != null ? refreshTokenPrefs.getString("refresh_token", "") : "";
                    NewRequestDialog.refreshAndSubmit(NewRequestDialog.this, storedAccessToken, storedRefreshToken);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            NewRequestDialog.this.submitRequestBtn.setClickable(true);
            DialogUtils.showMessage(NewRequestDialog.this.getActivity(), NewRequestDialog.this.getString(R.string.server_error), "OK");
        }
    }

    /**
     * Calls the refresh endpoint with GET and keeps the body only on HTTP 200. A StatusCode of 200
     * stores both new tokens, updates accessToken and submits again. 400 ends the session, other
     * codes return silently, and no body or unparseable text shows server_error.
     */
    public final class RefreshAndSubmitTask extends AsyncTask {
        public String result;

        @Override
        public final void onPostExecute(Object obj) {
            super.onPostExecute((String) obj);
            NewRequestDialog.this.progressBar.setVisibility(View.GONE);
            if (this.result != null) {
                try {
                    JSONObject json = new JSONObject(this.result);
                    json.optString("StatusMessage");
                    int statusCode = json.optInt("StatusCode");
                    if (statusCode != 200) {
                        if (statusCode != 400) {
                            return;
                        }
                        Context activity = NewRequestDialog.this.getActivity();
                        activity.getSharedPreferences("Language", 0);
                        String unused = AppGlobals.pickedLanguageId;
                        SharedPreferences idPrefs = activity.getSharedPreferences("id", 0);
                        activity.getSharedPreferences("access_token", 0);
                        activity.getSharedPreferences("refresh_token", 0);
                        activity.getSharedPreferences("name", 0);
                        activity.getSharedPreferences("mobile", 0);
                        activity.getSharedPreferences("email", 0);
                        activity.getSharedPreferences("request_type", 0);
                        activity.getSharedPreferences("queue", 0);
                        activity.getSharedPreferences(AppGlobals.rememberPrefName, 0);
                        activity.getSharedPreferences(AppGlobals.passwordPrefName, 0);
                        activity.getSharedPreferences(AppGlobals.logNumPrefName, 0);
                        activity.getSharedPreferences("units", 0);
                        activity.getSharedPreferences("Delivery_Pref", 0);
                        activity.getSharedPreferences("Allow_Chat", 0);
                        activity.getSharedPreferences("MaxFileSize", 0);
                        activity.getSharedPreferences("RequestId", 0);
                        activity.getSharedPreferences("paytoken", 0);
                        activity.getSharedPreferences("payresource", 0);
                        activity.getSharedPreferences("Language_Pref", 0);
                        activity.getSharedPreferences("App_Language_Pref", 0);
                        activity.getSharedPreferences("App_Language_Pref_Code", 0);
                        activity.getSharedPreferences("App_Language_Pref_Id", 0);
                        activity.getSharedPreferences("User_type_Pref", 0);
                        activity.getSharedPreferences("name", 0);
                        activity.getSharedPreferences("User_type_Ar_Pref", 0);
                        activity.getSharedPreferences("Watchman_Pref", 0);
                        activity.getSharedPreferences("ProImagePref", 0);
                        // commit writes synchronously, so the id is cleared on disk before
                        // LoginActivity starts.
                        SharedPreferences.Editor editor = idPrefs.edit();
                        editor.putString("id", "");
                        editor.commit();
                        Intent intent = new Intent(NewRequestDialog.this.getActivity(), LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK removes every existing activity of the task, so
                        // back cannot return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        NewRequestDialog.this.startActivity(intent);
                        return;
                    }
                    String accessToken = json.getString("AccessToken");
                    String refreshToken = json.getString("RefreshToken");
                    Context activity = NewRequestDialog.this.getActivity();
                    activity.getSharedPreferences("Language", 0);
                    String unused = AppGlobals.pickedLanguageId;
                    activity.getSharedPreferences("id", 0);
                    SharedPreferences accessTokenPrefs = activity.getSharedPreferences("access_token", 0);
                    SharedPreferences refreshTokenPrefs = activity.getSharedPreferences("refresh_token", 0);
                    activity.getSharedPreferences("name", 0);
                    activity.getSharedPreferences("mobile", 0);
                    activity.getSharedPreferences("email", 0);
                    activity.getSharedPreferences("request_type", 0);
                    activity.getSharedPreferences("queue", 0);
                    activity.getSharedPreferences(AppGlobals.rememberPrefName, 0);
                    activity.getSharedPreferences(AppGlobals.passwordPrefName, 0);
                    activity.getSharedPreferences(AppGlobals.logNumPrefName, 0);
                    activity.getSharedPreferences("units", 0);
                    activity.getSharedPreferences("Delivery_Pref", 0);
                    activity.getSharedPreferences("Allow_Chat", 0);
                    activity.getSharedPreferences("MaxFileSize", 0);
                    activity.getSharedPreferences("RequestId", 0);
                    activity.getSharedPreferences("paytoken", 0);
                    activity.getSharedPreferences("payresource", 0);
                    activity.getSharedPreferences("Language_Pref", 0);
                    activity.getSharedPreferences("App_Language_Pref", 0);
                    activity.getSharedPreferences("App_Language_Pref_Code", 0);
                    activity.getSharedPreferences("App_Language_Pref_Id", 0);
                    activity.getSharedPreferences("User_type_Pref", 0);
                    activity.getSharedPreferences("name", 0);
                    activity.getSharedPreferences("User_type_Ar_Pref", 0);
                    activity.getSharedPreferences("Watchman_Pref", 0);
                    activity.getSharedPreferences("ProImagePref", 0);
                    SharedPreferences.Editor editor = accessTokenPrefs.edit();
                    editor.putString("access_token", accessToken);
                    editor.commit();
                    SharedPreferences.Editor refreshEditor = refreshTokenPrefs.edit();
                    refreshEditor.putString("refresh_token", refreshToken);
                    refreshEditor.commit();
                    // SubmitRequestTask reads this field, not the preferences, so it must hold the
                    // new token before submitRequest runs.
                    NewRequestDialog.this.accessToken = accessToken;
                    NewRequestDialog.submitRequest(NewRequestDialog.this);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            DialogUtils.showMessage(NewRequestDialog.this.getActivity(), NewRequestDialog.this.getString(R.string.server_error), "OK");
        }

        @Override
        public final Object doInBackground(Object[] objArr) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(((String[]) objArr)[0]).openConnection();
                // doInBackground always returns null; the body reaches onPostExecute only through
                // result, and a non-200 HTTP status leaves it null.
                if (connection.getResponseCode() == 200) {
                    this.result = NewRequestDialog.readStreamToString(NewRequestDialog.this, connection.getInputStream());
                }
                return null;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e2) {
                e2.printStackTrace();
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * Same refresh call as RefreshAndSubmitTask, used after a 401 from the cost request. On
     * success the tokens are stored through PrefsStore and nothing else runs. A 400 clears the id
     * and opens LoginActivity; other codes return silently.
     */
    public final class RefreshTokenTask extends AsyncTask {
        public String result;

        @Override
        public final void onPostExecute(Object obj) {
            super.onPostExecute((String) obj);
            NewRequestDialog.this.progressBar.setVisibility(View.GONE);
            if (this.result != null) {
                try {
                    JSONObject json = new JSONObject(this.result);
                    json.optString("StatusMessage");
                    int statusCode = json.optInt("StatusCode");
                    if (statusCode != 200) {
                        if (statusCode != 400) {
                            return;
                        }
                        Context context = NewRequestDialog.this.requireContext();
                        context.getSharedPreferences("Language", 0);
                        String unused = AppGlobals.pickedLanguageId;
                        SharedPreferences idPrefs = context.getSharedPreferences("id", 0);
                        context.getSharedPreferences("access_token", 0);
                        context.getSharedPreferences("refresh_token", 0);
                        context.getSharedPreferences("name", 0);
                        context.getSharedPreferences("mobile", 0);
                        context.getSharedPreferences("email", 0);
                        context.getSharedPreferences("request_type", 0);
                        context.getSharedPreferences("queue", 0);
                        context.getSharedPreferences(AppGlobals.rememberPrefName, 0);
                        context.getSharedPreferences(AppGlobals.passwordPrefName, 0);
                        context.getSharedPreferences(AppGlobals.logNumPrefName, 0);
                        context.getSharedPreferences("units", 0);
                        context.getSharedPreferences("Delivery_Pref", 0);
                        context.getSharedPreferences("Allow_Chat", 0);
                        context.getSharedPreferences("MaxFileSize", 0);
                        context.getSharedPreferences("RequestId", 0);
                        context.getSharedPreferences("paytoken", 0);
                        context.getSharedPreferences("payresource", 0);
                        context.getSharedPreferences("Language_Pref", 0);
                        context.getSharedPreferences("App_Language_Pref", 0);
                        context.getSharedPreferences("App_Language_Pref_Code", 0);
                        context.getSharedPreferences("App_Language_Pref_Id", 0);
                        context.getSharedPreferences("User_type_Pref", 0);
                        context.getSharedPreferences("name", 0);
                        context.getSharedPreferences("User_type_Ar_Pref", 0);
                        context.getSharedPreferences("Watchman_Pref", 0);
                        context.getSharedPreferences("ProImagePref", 0);
                        SharedPreferences.Editor editor = idPrefs.edit();
                        editor.putString("id", "");
                        editor.commit();
                        Intent intent = new Intent(NewRequestDialog.this.requireContext(), LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        NewRequestDialog.this.startActivity(intent);
                        return;
                    }
                    String accessToken = json.getString("AccessToken");
                    String refreshToken = json.getString("RefreshToken");
                    PrefsStore prefsStore = NewRequestDialog.this.preferences;
                    String unused = AppGlobals.pickedLanguageId;
                    prefsStore.setAccessToken(accessToken);
                    NewRequestDialog.this.preferences.setRefreshToken(refreshToken);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            DialogUtils.showMessage(NewRequestDialog.this.requireContext(), NewRequestDialog.this.getString(R.string.server_error), "OK");
        }

        @Override
        public final Object doInBackground(Object[] objArr) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(((String[]) objArr)[0]).openConnection();
                if (connection.getResponseCode() == 200) {
                    this.result = NewRequestDialog.readStreamToString(NewRequestDialog.this, connection.getInputStream());
                }
                return null;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e2) {
                e2.printStackTrace();
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * Fetches the cost for the current selection and shows it on success. On StatusCode 200,
     * DeliveryCost and ServiceCost are read with optString, so a missing field shows as ""
     * followed by the R.string.aed text. 400 shows the server's message, 401 starts a token
     * refresh, other codes return silently, and no body shows server_error.
     */
    public final class CalculateCostTask extends AsyncTask {
        public String result;

        @Override
        public final Object doInBackground(Object[] objArr) {
            HttpURLConnection httpURLConnection = null;
            try {
                httpURLConnection = (HttpURLConnection) new URL(((String[]) objArr)[0]).openConnection();
                if (httpURLConnection.getResponseCode() == 200) {
                    this.result = NewRequestDialog.readStreamToString(NewRequestDialog.this, httpURLConnection.getInputStream());
                }
                return null;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e2) {
                e2.printStackTrace();
                return null;
            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        }

        @Override
        public final void onPostExecute(Object obj) {
            super.onPostExecute((String) obj);
            NewRequestDialog.this.progressBar.setVisibility(View.GONE);
            NewRequestDialog.this.unitItems.clear();
            if (this.result != null) {
                try {
                    JSONObject json = new JSONObject(this.result);
                    String statusMessage = json.optString("StatusMessage");
                    int statusCode = json.optInt("StatusCode");
                    if (statusCode != 200) {
                        if (statusCode != 400) {
                            if (statusCode != 401) {
                                return;
                            }
                            PrefsStore prefsStore = NewRequestDialog.this.preferences;
                            String unused = AppGlobals.pickedLanguageId;
                            String refreshToken = prefsStore.getRefreshToken();
                            NewRequestDialog.retryRefreshToken(NewRequestDialog.this, NewRequestDialog.this.accessToken, refreshToken);
                            return;
                        }
                        DialogUtils.showMessage(NewRequestDialog.this.requireActivity(), statusMessage, "OK");
                        return;
                    }
                    String deliveryCost = json.optString("DeliveryCost");
                    String serviceCost = json.optString("ServiceCost");
                    NewRequestDialog.this.deliveryCost = deliveryCost;
                    // The delivery cost is also kept in the deliveryCost field; a response with
                    // DeliveryCost "15.0" shows "15.0" followed by a space and the R.string.aed
                    // text.
                    NewRequestDialog.this.deliveryCostText.setText(NewRequestDialog.this.deliveryCost + " " + NewRequestDialog.this.getString(R.string.aed));
                    NewRequestDialog.this.serviceCostText.setText(serviceCost + " " + NewRequestDialog.this.getString(R.string.aed));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            DialogUtils.showMessage(NewRequestDialog.this.requireActivity(), NewRequestDialog.this.getString(R.string.server_error), "OK");
        }
    }

    /**
     * Shown after a successful submit and not cancelable. Its OK button frees the submit button,
     * broadcasts "newUpdate" and closes both this dialog and the request dialog. The message view
     * is stored in the shared txt_dia field of the outer fragment.
     */
    public final class SuccessDialog extends Dialog {
        public Button btn_ok;
        public String message;

        public SuccessDialog(Context context, String message) {
            super(context);
            this.message = message;
        }

        @Override
        public final void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_success_documents);
            this.btn_ok = (Button) findViewById(R.id.btn_yes);
            NewRequestDialog.this.txt_dia = (TextView) findViewById(R.id.txt_dia);
            NewRequestDialog.this.txt_dia.setText(this.message);
            this.btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    NewRequestDialog.this.submitRequestBtn.setClickable(true);
                    NewRequestDialog.this.getActivity().sendBroadcast(new Intent("newUpdate"));
                    SuccessDialog.this.dismiss();
                    NewRequestDialog.this.dismiss();
                }
            });
        }
    }

    /**
     * Shown for a 400 that carries a pending request or a link. When the URL is non-empty it is
     * displayed and the submit button is freed. A PendingRequestID of "-1" reaches this dialog
     * only with a non-empty URL, and its OK opens that URL in a viewer; any other id finishes the
     * hosting activity.
     */
    public final class FailureDialog extends Dialog {
        public Button btn_ok;
        public TextView txt_msg_2;
        public String message;
        public String url;
        public String pendingRequestId;

        /**
         * The first argument is the PendingRequestID. It is also published as
         * AppGlobals.selectedRequestId.
         */
        public FailureDialog(Context context, String pendingRequestId, String message, String url) {
            super(context);
            this.message = message;
            this.url = url;
            this.pendingRequestId = pendingRequestId;
            AppGlobals.selectedRequestId = pendingRequestId;
        }

        @Override
        public final void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_failure_request);
            this.btn_ok = (Button) findViewById(R.id.btn_yes);
            NewRequestDialog.this.txt_dia = (TextView) findViewById(R.id.txt_dia);
            this.txt_msg_2 = (TextView) findViewById(R.id.txt_dia2);
            NewRequestDialog.this.txt_dia.setText(this.message);
            this.txt_msg_2.setText(this.url);
            if (!this.url.equals("")) {
                this.txt_msg_2.setVisibility(View.VISIBLE);
                NewRequestDialog.this.submitRequestBtn.setClickable(true);
            } else {
                this.txt_msg_2.setVisibility(View.GONE);
            }
            this.btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (FailureDialog.this.pendingRequestId.equals("-1")) {
                        FailureDialog.this.dismiss();
                        NewRequestDialog.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(FailureDialog.this.url)));
                    } else {
                        FailureDialog.this.dismiss();
                        NewRequestDialog.this.getActivity().finish();
                    }
                }
            });
        }
    }
}
