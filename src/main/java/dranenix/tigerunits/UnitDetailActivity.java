/*
 * Shows one property unit's details, fetched from the server's GetUnitDetails endpoint using the
 * stored user id and access token plus the "ID" and "ProjectID" intent extras. onCreate binds
 * views and sets click listeners that read shared string fields; each onResume clears old data and
 * the cache directory, then starts UnitDetailsTask. That task's onPostExecute fills the fields,
 * text views, image pager and feature grid, and only then asks for the map, so onMapReady can
 * place the marker. A StatusCode of 401 starts RefreshTokenTask, which saves the new tokens and
 * reloads. A StatusCode of 400 from the refresh blanks the stored id and opens LoginActivity on a
 * fresh task.
 */
package dranenix.tigerunits;

import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.LocaleUtils;
import app.session.PrefsStore;
import app.session.WaitingDialog;
import decoration.SpacingItemDecoration;
import app.filter.SlideAdapter;
import app.listeners.DownloadClickListener;
import app.listeners.FullScreenVideoClickListener;
import app.ui.FeatureAdapter;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import network.NetworkUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.LoginActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as its own map-ready callback. The map is requested only from
 * UnitDetailsTask.onPostExecute, not at creation.
 */
public class UnitDetailActivity extends AppCompatActivity implements OnMapReadyCallback {

    public RecyclerView recyclerView;
    public FeatureAdapter featureAdapter;
    /**
     * Filled by setupImagePager from attachments in the same order, so index i here and index i in
     * attachments describe the same file.
     */
    public ArrayList<String> imageUrls = new ArrayList<>();
    public WaitingDialog progressDialog;

    // "" until the details load, so a tap before then does nothing.
    public String whatsappNumber = "";
    public String contactMobile = "";
    public String brochureUrl = "";
    /**
     * Stays null until a details response arrives. Unlike the other contact fields it has no ""
     * default, so the email intent can carry a null address.
     */
    public String contactEmail;

    public Button callButton, whatsappButton, backButton;
    public GoogleMap googleMap;
    public String userId, accessToken;
    /**
     * Both come from intent extras in onCreate and go unencoded into the details URL. The offer
     * URL uses only unitId.
     */
    public String unitId, projectId;
    public TextView titleText, priceText, typeText, sizeText, bedroomsText, bathroomsText, locationText, contactNameText, phoneText, emailText, descriptionText;
    public ImageView sizeIcon;
    /**
     * Raw coordinate strings from the response. onMapReady parses them into latitude and
     * longitude.
     */
    public String latitudeText, longitudeText;
    public String projectName;
    public String unitNumber;
    public Button offerButton, brochureButton, videoButton;
    public SupportMapFragment mapFragment;
    /**
     * Static. Each onCreate overwrites it with the newest instance's pager, and onDestroy clears
     * it if it still holds this instance's pager. Each instance uses the pager of its own layout.
     */
    public static ViewPager pager;
    public LinearLayout contactLayout;
    /**
     * Boxed so that null can mean "not parsed yet". onMapReady skips the marker while either one
     * is null.
     */
    public Double latitude, longitude;
    /**
     * The same value 1 is also used as the request code for the CALL_PHONE permission request in
     * the call button handler.
     */
    public int PERMISSION_REQUEST_CODE = 1;
    public String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public PrefsStore session;
    /**
     * Each entry maps "Type" and "FileURL" for one attachment. It is appended to on every
     * successful load, which is why onResume clears it first.
     */
    public ArrayList<HashMap<String, String>> attachments = new ArrayList<>();

    /**
     * A raw list holding the "Features" strings. FeatureAdapter is built over this same list
     * object, so clearing and refilling it followed by notifyDataSetChanged updates the grid.
     */
    public ArrayList features = new ArrayList();
    /**
     * Dismissed in VideoDownloadTask.onPostExecute whether the download succeeded or failed.
     */
    public LoaderDialog loaderDialog;

    /**
     * mapUrl opens from the location text and videoUrl decides whether the video button shows.
     * videoFileTag goes into the downloaded file name. All three start as "" so the click checks
     * treat them as absent.
     */
    public String mapUrl = "", videoUrl = "", videoFileTag = "";
    public BroadcastReceiver receiver;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new PrefsStore(this);
        // The locale is applied before setContentView so that the layout's strings inflate in the
        // stored app language.
        LocaleUtils.setLocale(this, session.getAppLanguageCode());
        setContentView(R.layout.unit_detail_activity);
        // The default action bar is hidden. The layout's own back button (backButton) finishes the
        // activity instead.
        getSupportActionBar().hide();
        {
            pager = findViewById(R.id.pager);
            backButton = findViewById(R.id.button17);
            videoButton = findViewById(R.id.button202);
            whatsappButton = findViewById(R.id.floatingActionButton3);
            callButton = findViewById(R.id.floatingActionButton2);
            offerButton = findViewById(R.id.button20);
            brochureButton = findViewById(R.id.button18);
            titleText = findViewById(R.id.textView253);
            priceText = findViewById(R.id.textView254);
            typeText = findViewById(R.id.textView257);
            sizeText = findViewById(R.id.textView256);
            bedroomsText = findViewById(R.id.textView260);
            bathroomsText = findViewById(R.id.textView261);
            locationText = findViewById(R.id.textView258);
            contactNameText = findViewById(R.id.textView26);
            phoneText = findViewById(R.id.textView28);
            emailText = findViewById(R.id.textView30);
            descriptionText = findViewById(R.id.textView264);
            ProgressBar progressBar = findViewById(R.id.progressBar16);
            progressDialog = new WaitingDialog(this);
            progressDialog.setCancelable(false);
            emailText = findViewById(R.id.textView30);
            phoneText = findViewById(R.id.textView28);
            contactLayout = findViewById(R.id.linearLayout27);
            LinearLayout videoLayout = findViewById(R.id.videoVR);
            recyclerView = findViewById(R.id.rvView);
            sizeIcon = findViewById(R.id.imageView58);
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        }

        // Hidden until a response carries a non-empty VideoURL.
        videoButton.setVisibility(View.GONE);
        session = new PrefsStore(getApplicationContext());
        loaderDialog = new LoaderDialog(UnitDetailActivity.this);
        loaderDialog.setCancelable(false);
        userId = session.getId();
        accessToken = session.getAccessToken();
        // A missing extra yields null, which is then concatenated into the request URL as the text
        // "null".
        unitId = getIntent().getStringExtra("ID");
        projectId = getIntent().getStringExtra("ProjectID");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty number means no details have loaded or the unit has no WhatsApp
                // contact, so the tap does nothing. Otherwise the number is appended to the
                // WhatsApp send link and opened by whatever app handles VIEW for that URL.
                if (!whatsappNumber.equals("")) {
                    String urlStr = "https://api.whatsapp.com/send?phone=" + whatsappNumber;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(urlStr));
                    startActivity(intent);
                }
            }
        });
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!contactMobile.equals("")) {
                    // Without CALL_PHONE granted, this tap only asks for the permission. The call
                    // starts on a later tap made after the grant.
                    if (ContextCompat.checkSelfPermission(UnitDetailActivity.this, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(UnitDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contactMobile));
                        startActivity(intent);
                    }
                }
            }
        });
        offerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String offerUrl;
                Intent intent;
                // On API 32 and above the offer screen opens directly. Below that, both storage
                // permissions must be granted first. Either branch sends the same URL and a
                // "project - unit" title to PrintOfferActivity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                    offerUrl = AppGlobals.baseUrl + "PrintUnitOffer?" + "&loggedInUserID=" + userId + "&accessToken="
                            + Uri.encode(accessToken) + "&unitID=" + unitId;
                    intent = new Intent(UnitDetailActivity.this, PrintOfferActivity.class);
                    intent.putExtra("Url", offerUrl);
                    intent.putExtra("title", projectName + " - " + unitNumber);
                    startActivity(intent);
                } else {
                    // A denial or a first request leaves the tap without effect. The user must tap
                    // again once the permissions are granted.
                    if (!checkFolderPermission()) {
                        ActivityCompat.requestPermissions(UnitDetailActivity.this, permissions, PERMISSION_REQUEST_CODE);
                    } else {

                        offerUrl = AppGlobals.baseUrl + "PrintUnitOffer?" + "&loggedInUserID=" + userId + "&accessToken="
                                + Uri.encode(accessToken) + "&unitID=" + unitId;
                        intent = new Intent(UnitDetailActivity.this, PrintOfferActivity.class);
                        intent.putExtra("Url", offerUrl);
                        intent.putExtra("title", projectName + " - " + unitNumber);
                        startActivity(intent);
                    }
                }
            }
        });
        brochureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The brochure link opens only if the last response gave a non-empty BrochureURL.
                // The button itself is shown or hidden by ShowBrochure, not by this value.
                if (!brochureUrl.equals("")) {
                    Uri webLink = Uri.parse(brochureUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, webLink);
                    startActivity(intent);
                }
            }
        });
        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The GoogleMapURL string from the response is opened as-is through a VIEW intent.
                if (!mapUrl.equals("")) {
                    String map = mapUrl;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(map));
                    startActivity(intent);
                }
            }
        });
        phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike callButton, this uses ACTION_DIAL, which only pre-fills the dialer and
                // needs no CALL_PHONE permission.
                if (!contactMobile.equals("")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + contactMobile));
                    startActivity(intent);
                }
            }
        });
        emailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any failure, such as no app accepting a text/plain SEND, is swallowed, so the
                // tap silently does nothing.
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{contactEmail});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "");
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    intent.setType("text/plain");
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a small title-only dialog from the dialog_reset layout with two
                // relabelled buttons. "View" goes to FullScreenVideoClickListener and "Download"
                // goes to DownloadClickListener, and both receive this activity and the dialog.
                final Dialog dialog = new Dialog(UnitDetailActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.dialog_reset);

                TextView title = dialog.findViewById(R.id.textView185);
                TextView text = dialog.findViewById(R.id.txt_dia);
                title.setText(R.string.videovr);
                text.setVisibility(View.GONE);

                Button btn_no = dialog.findViewById(R.id.btn_no);
                btn_no.setText(R.string.view);
                btn_no.setOnClickListener(new FullScreenVideoClickListener(UnitDetailActivity.this, dialog));

                Button btn_yes = dialog.findViewById(R.id.button40);
                btn_yes.setText(R.string.download);
                btn_yes.setOnClickListener(new DownloadClickListener(UnitDetailActivity.this, dialog));

                dialog.show();
            }
        });

        // Two-column grid with 16 as the spacing argument. It starts empty and is filled by
        // UnitDetailsTask through the shared features list.
        featureAdapter = new FeatureAdapter(features);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(16));
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        recyclerView.setAdapter(featureAdapter);
        // Initialises the Maps SDK before any later getMapAsync call made from the details
        // response.
        MapsInitializer.initialize(getApplicationContext());
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Clearing here keeps repeated resumes from appending the same attachments and image URLs
        // again. Setting the adapter to null drops the old slides before the reload.
        attachments.clear();
        imageUrls.clear();
        ((ViewPager) findViewById(R.id.pager)).setAdapter(null);
        Context applicationContext = UnitDetailActivity.this.getApplicationContext();

        try {
            // deleteRecursively removes every child of the cache directory and then the directory
            // itself. Any exception is ignored so the reload below still runs.
            deleteRecursively(applicationContext.getCacheDir());
        } catch (Exception ex) {
        }
        // Runs on every resume, not only the first, so returning to the screen always refetches.
        loadUnitDetails();

    }

    @Override
    protected void onDestroy() {
        // A reference comparison, so a newer instance's pager in the static field is left alone.
        if (pager == findViewById(R.id.pager)) {
            pager = null;
        }
        super.onDestroy();
    }

    public final void loadUnitDetails() {
        // With no network nothing happens: no dialog, no message, and the fields keep their
        // previous values.
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (progressDialog != null) {
                progressDialog.show();
            }
            // The token is URL-encoded and the language id comes from the stored preferences. The
            // task needs this single URL as params[0].
            String urlStr = AppGlobals.baseUrl + "GetUnitDetails?" + "loggedInUserID=" + userId + "&accessToken="
                    + Uri.encode(accessToken) + "&projectID=" + projectId + "&unitID=" + unitId + "&language=" + session.getAppLanguageId();
            new UnitDetailsTask().execute(urlStr);
        }
    }

    /**
     * Passed to mapFragment.getMapAsync only after latitudeText and longitudeText have been set from a
     * details response. It places one marker and moves the camera there.
     */
    @Override
    public final void onMapReady(GoogleMap map) {

        this.googleMap = map;


        // Parse failures leave the fields unchanged. On a first load with an empty or non-numeric
        // string they stay null, and the method returns below.
        try {
            latitude = Double.parseDouble(latitudeText);
            longitude = Double.parseDouble(longitudeText);
        } catch (Exception ex) {
        }
        // If latitude parsed but longitude did not, latitude is set yet this check still returns
        // without a marker.
        if (latitude == null || longitude == null) {
            return;
        }
        // Marker at the unit's position, titled with the project name.
        googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title(projectName).icon(BitmapDescriptorFactory.defaultMarker()));
        // Move the camera to the same position
        LatLng position = new LatLng(latitude, longitude);
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(position));
        // Returning false keeps the map's default marker-click behaviour.
        googleMap.setOnMarkerClickListener(marker -> false);
        UnitDetailActivity$EmptyMapCallback mapCallback = new UnitDetailActivity$EmptyMapCallback();
        googleMap.setOnMapLoadedCallback(mapCallback);
    }

    /**
     * Runs the details request off the main thread and applies the result on it. The body is
     * passed through the responseBody field rather than the task's return value.
     */
    public final class UnitDetailsTask extends AsyncTask<String, Void, String> {
        public String responseBody;

        @Override
        public final String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            try {

                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Only an HTTP 200 body is kept. Any other code, or an I/O error, leaves
                // responseBody null, and onPostExecute then shows the server-error toast.
                if (urlConnection.getResponseCode() == 200) {
                    responseBody = readStream(UnitDetailActivity.this, urlConnection.getInputStream());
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
            // Always null. onPostExecute reads responseBody instead.
            return null;
        }

        @Override
        public final void onPostExecute(String results) {
            super.onPostExecute(results);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // The feature list is emptied before any parsing, so on every failure path the old
            // features are gone from the list.
            features.clear();
            if (responseBody != null) {
                try {
                    JSONObject jsonResponse = new JSONObject(responseBody);
                    String statusMessage = jsonResponse.optString("StatusMessage");
                    int statusCode = jsonResponse.optInt("StatusCode");
                    // StatusCode is read from the JSON body, separate from the HTTP code. optInt
                    // gives 0 when it is missing, so none of the branches runs.
                    if (statusCode == 200) {
                        try {
                            JSONObject object = jsonResponse.getJSONObject("UnitDetails");

                            // Each getString throws if its key is missing, and the inner catch
                            // then ends the update. Fields assigned before the missing key keep
                            // their new values.
                            String description = object.getString("Description");
                            String location = object.getString("Location");
                            latitudeText = object.getString("Latitude");
                            longitudeText = object.getString("Longitude");
                            mapUrl = object.getString("GoogleMapURL");
                            unitNumber = object.getString("Number");
                            projectName = object.getString("ProjectName");

                            String price = object.getString("Price");
                            String type = object.getString("Type");
                            String size = object.getString("Size");
                            String bedrooms = object.getString("BedroomsCount");
                            String bathrooms = object.getString("BathroomCount");
                            String contactName = object.getString("ContactName");
                            contactMobile = object.getString("ContactMobile");
                            contactEmail = object.getString("ContactEmail");
                            whatsappNumber = object.getString("ContactWhatsapp");
                            brochureUrl = object.getString("BrochureURL");
                            String showOffer = object.getString("ShowOffer");
                            String showBrochure = object.getString("ShowBrochure");
                            videoUrl = object.getString("VideoURL");
                            if (videoUrl.equals("")) {
                                videoButton.setVisibility(View.GONE);
                            } else {
                                videoButton.setVisibility(View.VISIBLE);
                            }

                            // Each attachment keeps only Type and FileURL. The pager below uses
                            // FileURL for the slides and passes the maps as well.
                            JSONArray attachmentsArr = object.getJSONArray("Attachments");
                            for (int i = 0; i < attachmentsArr.length(); i++) {
                                JSONObject item = attachmentsArr.getJSONObject(i);
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("Type", item.getString("Type"));
                                hashMap.put("FileURL", item.getString("FileURL"));
                                attachments.add(hashMap);
                            }
                            // Must follow the attachments loop, because setupImagePager builds
                            // imageUrls from attachments.
                            setupImagePager(UnitDetailActivity.this);
                            titleText.setText(projectName + " - " + unitNumber);
                            typeText.setText(type);
                            priceText.setText(price);

                            sizeText.setText(size);
                            // Only the size text and its icon are hidden when size is "". The
                            // empty text is still set first.
                            if (size.equals("")) {
                                sizeText.setVisibility(View.GONE);
                                sizeIcon.setVisibility(View.GONE);
                            }
                            bedroomsText.setText(bedrooms);
                            bathroomsText.setText(bathrooms);
                            locationText.setText(location);
                            descriptionText.setText(description);
                            contactNameText.setText(contactName);
                            emailText.setText(contactEmail);
                            // Forced left-to-right so that a phone number keeps its digit order
                            // under a right-to-left locale.
                            phoneText.setTextDirection(View.TEXT_DIRECTION_LTR);
                            phoneText.setText(contactMobile);

                            // An empty mobile hides both the contact row and the floating call
                            // button. Unlike the WhatsApp button below, both are shown again when
                            // the number is present.
                            if (contactMobile.equals("")) {
                                contactLayout.setVisibility(View.GONE);
                                callButton.setVisibility(View.GONE);
                            } else {
                                contactLayout.setVisibility(View.VISIBLE);
                                callButton.setVisibility(View.VISIBLE);
                            }
                            if (whatsappNumber.equals("")) {
                                whatsappButton.setVisibility(View.GONE);
                            }

                            // Only the exact string "true" shows the button. For example, "True"
                            // or "1" hides it.
                            if (showOffer.equals("true")) {
                                offerButton.setVisibility(View.VISIBLE);
                            } else {
                                offerButton.setVisibility(View.GONE);
                            }

                            if (showBrochure.equals("true")) {
                                brochureButton.setVisibility(View.VISIBLE);
                            } else {
                                brochureButton.setVisibility(View.GONE);
                            }

                            JSONArray array = object.getJSONArray("Features");
                            for (int i = 0; i < array.length(); i++) {
                                String feature = array.getString(i);
                                features.add(feature);
                            }
                            featureAdapter.notifyDataSetChanged();

                            // Map setup comes last, after the coordinates and project name used by
                            // onMapReady are stored.
                            mapFragment.getMapAsync(UnitDetailActivity.this);

                        } catch (Exception ex) {
                            // Error
                        }
                    } else if (statusCode == 400) {
                        // The server's own StatusMessage is shown as the dialog text.
                        DialogUtils.showSimpleMessage(UnitDetailActivity.this, statusMessage);
                    } else if (statusCode == 401) {
                        // An expired token is handled by refreshing with the stored refresh token.
                        // A successful refresh calls loadUnitDetails again from RefreshTokenTask.
                        String refreshToken = session.getRefreshToken();
                        refreshAccessToken(UnitDetailActivity.this, accessToken, refreshToken);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.server_error,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // Error server
                Toast.makeText(getApplicationContext(), R.string.server_error,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Static, but it starts the refresh task as an inner instance bound to the given activity.
     * That task dismisses that activity's progress dialog and updates its tokens.
     */
    public static void refreshAccessToken(UnitDetailActivity requestsActivity, String accessToken, String refreshToken) {
        if (NetworkUtils.isNetworkAvailable(requestsActivity)) {
            if (requestsActivity.progressDialog != null) {
                requestsActivity.progressDialog.show();
            }
            // Request a new token pair with the current one
            String url = AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(accessToken) + "&refreshToken=" + Uri.encode(refreshToken);
            // Both tokens are URL-encoded. The task reads the URL as params[0].
            requestsActivity.new RefreshTokenTask().execute(url);
        }
    }

    /**
     * Any exception, such as a missing pager or indicator view, is swallowed, leaving the pager
     * without slides.
     */
    public static void setupImagePager(UnitDetailActivity activity) {
        try {
            // Appends rather than replaces, so imageUrls must be cleared beforehand, as onResume
            // does.
            for (int i = 0; i < activity.attachments.size(); i++)
                activity.imageUrls.add(activity.attachments.get(i).get("FileURL"));
            ViewPager activityPager = activity.findViewById(R.id.pager);
            activityPager.setAdapter(new SlideAdapter(activity, activity.imageUrls, activity.attachments));
            CircleIndicator indicator = activity.findViewById(R.id.indicator);
            indicator.setViewPager(activityPager);
        } catch (Exception ex) {
        }
    }

    /**
     * Joins the lines without separators. For example, lines "{\"a\":" and "1}" become
     * "{\"a\":1}". An I/O error returns whatever was read before it.
     */
    public static String readStream(UnitDetailActivity activity, InputStream inputStream) {
        BufferedReader reader = null;
        StringBuffer buffer = new StringBuffer();
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            // The reader is closed in the finally block. Closing it also closes the wrapped
            // connection stream.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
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
        return buffer.toString();
    }

    /**
     * Same request pattern as UnitDetailsTask: only an HTTP 200 body is kept in responseBody, and
     * onPostExecute acts on its StatusCode.
     */
    public final class RefreshTokenTask extends AsyncTask<String, Void, String> {
        public String responseBody;

        @Override
        public final String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            try {

                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                if (urlConnection.getResponseCode() == 200) {
                    responseBody = readStream(UnitDetailActivity.this, urlConnection.getInputStream());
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
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (responseBody != null) {
                try {

                    JSONObject jsonResponse = new JSONObject(responseBody);
                    String statusMessage = jsonResponse.optString("StatusMessage");
                    int statusCode = jsonResponse.optInt("StatusCode");
                    // Both new tokens are stored in the session and the access token is copied
                    // into this activity's field before the reload. This order makes
                    // loadUnitDetails build its URL with the new token.
                    if (statusCode == 200) {
                        String accessToken = jsonResponse.getString("AccessToken");
                        String refreshToken = jsonResponse.getString("RefreshToken");
                        session.setAccessToken(accessToken);
                        UnitDetailActivity.this.accessToken = accessToken;
                        session.setRefreshToken(refreshToken);
                        loadUnitDetails();
                    } else if (statusCode == 400) {
                        Context context = UnitDetailActivity.this;
                        context.getSharedPreferences("Language", 0);
                        context.getSharedPreferences("id", 0);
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

                        // An empty "id" is written synchronously with commit, so it is saved
                        // before the login screen starts.
                        SharedPreferences.Editor idEditor = context.getSharedPreferences("id", MODE_PRIVATE).edit();
                        idEditor.putString("id", "");
                        idEditor.commit();
                        Intent intent = new Intent(UnitDetailActivity.this, LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK removes this activity and the rest of its task,
                        // so back from login does not return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The same message is shown for unparsable JSON and for a missing body.
                    DialogUtils.showMessage(UnitDetailActivity.this, getString(R.string.server_error), "OK");
                }
            } else {
                // Error server
                DialogUtils.showMessage(UnitDetailActivity.this, getString(R.string.server_error), "OK");
            }
        }
    }


    /**
     * Returns true when permissions is null or every entry is granted. It stops at the first one
     * not granted.
     */
    private boolean checkFolderPermission() {
        boolean result = true;
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Downloads the file at the given URL to external storage. Any exception ends the download
     * and is reported as an error.
     */
    public final class VideoDownloadTask extends AsyncTask<String, String, String> {

        @Override
        public final String doInBackground(String... urls) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {

                URL url = new URL(urls[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getContentLength is -1 when the server gives no length. It is used below only to
                // compute the progress percentage.
                int lenghtOfFile = connection.getContentLength();

                // The file goes into a "TCS" folder at the root of external storage. mkdir's
                // result is not checked, so a folder that already exists is reused.
                String fileName = Environment.getExternalStorageDirectory().toString();
                File folder = new File(fileName, "TCS");
                folder.mkdir();
                input = new BufferedInputStream(url.openStream());
                // The file name carries videoFileTag. With a tag of "3", it is written as
                // "TCS/Tigercs3.mp4" under external storage.
                output = new FileOutputStream(folder + "/Tigercs" + videoFileTag + ".mp4");
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Integer percent of bytes copied so far. For example, 512 of 2048 bytes gives
                    // 25. onProgressUpdate ignores these values.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                // The exception text returned here is the non-null signal that onPostExecute
                // treats as failure.
                return e.toString();
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                    }
                }
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                    }
                }
            }
            return null;
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public final void onProgressUpdate(String... progress) {
        }

        @Override
        public final void onPostExecute(String error) {
            // The message is a generic server error for any failure and the video_downloaded
            // string on success.
            loaderDialog.dismiss();
            if (error != null) {
                DialogUtils.showMessage(UnitDetailActivity.this, getString(R.string.server_error), "OK");
                return;
            }
            DialogUtils.showMessage(UnitDetailActivity.this, getString(R.string.video_downloaded), "OK");
        }
    }

    /**
     * Deletes depth-first and returns false at the first child that cannot be deleted, leaving
     * later siblings and the parent in place. Null or a path that does not exist returns false.
     */
    public static boolean deleteRecursively(File file) {
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            // For example, a directory holding files a and b deletes a and then b. Only if both
            // succeed does it delete the directory itself.
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(file, children[i]));
                if (!success) {
                    return false;
                }
            }
            return file.delete();
        } else if (file != null && file.isFile()) {
            return file.delete();
        } else {
            return false;
        }
    }

    /**
     * A title-less waiting dialog whose layout and text are set in onCreate, so they exist only
     * once it is first shown.
     */
    public final class LoaderDialog extends Dialog {

        public LoaderDialog(Context context) {
            super(context);
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The feature request comes before setContentView, which is the order Dialog requires.
            setContentView(R.layout.dialog_loader_request);

            TextView titleText = findViewById(R.id.textView5);
            titleText.setText(R.string.please_wait_downloading);
        }
    }
}
