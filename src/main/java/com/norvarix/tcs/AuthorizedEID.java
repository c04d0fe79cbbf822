/*
 * Shows the EIDs authorized for the signed-in customer and lets the user add one against a chosen
 * unit. onCreate reads the access token from preferences, parses the cached units JSON into
 * unitList, shows a blocking loading dialog and starts FetchEidsTask, which fills eidList and
 * binds it to the RecyclerView. The add button opens AddEidDialog, whose confirm button starts
 * AddEidTask; on success that task clears eidList and runs FetchEidsTask again. Each task keeps
 * its own response, but eidList, adapter, progressDialog and selectedUnitId are activity-wide. So
 * the progress dialog is shown before each fetch and dismissed in each task's onPostExecute.
 */
package com.norvarix.tcs;

import app.session.AppGlobals;
import app.session.DialogUtils;
import app.ui.MessageAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import network.NetworkUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jaiselrahman.hintspinner.HintSpinner;
import com.mrtyvz.archedimageprogress.ArchedImageProgressBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizedEID extends AppCompatActivity {

    public RecyclerView recyclerView;
    public MessageAdapter adapter;
    public FloatingActionButton addButton;
    /**
     * Parsed form of AppGlobals.myUnitsJson; it is only read during onCreate to build unitList.
     */
    public JSONArray unitsArray;
    public LoadingDialog progressDialog;
    public TextView titleText;
    /**
     * Rows for the RecyclerView, each with the keys "title" (the EID number) and "description".
     * FetchEidsTask only appends, so AddEidTask clears it before refetching to avoid duplicate
     * rows.
     */
    public ArrayList<HashMap<String , String>> eidList = new ArrayList<HashMap<String, String>>();
    public ImageView backButton;
    /**
     * Empty until onCreate reads it; every request URL carries it as the accessToken query
     * parameter, unencoded.
     */
    public String accessToken = "";
    /**
     * selectedUnitId stays empty until a spinner item is picked, and the confirm button refuses to
     * send while it is empty. It lives on the activity and is not reset when a new dialog opens,
     * so a unit picked earlier carries over.
     */
    public String selectedUnitId = "" , eidNumber = "";
    /**
     * One map per unit from AppGlobals.myUnitsJson, in JSON order. The dialog's spinner lists the
     * DisplayName values in the same order and maps a picked position back into this list.
     */
    public ArrayList<HashMap<String, String>> unitList = new ArrayList<HashMap<String, String>>();
    public AddEidDialog addEidDialog;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authrized_eid);

        // Configures a custom action bar view and then hides the bar, so none of it is shown.
        getSupportActionBar ().setDisplayShowCustomEnabled (true);
        getSupportActionBar ().setDisplayShowTitleEnabled (false);
        getSupportActionBar ().setCustomView ( R.layout.actionbar_custom );
        getSupportActionBar ().hide ();

        recyclerView = findViewById(R.id.rv_view);
        addButton = findViewById(R.id.add);
        titleText = findViewById(R.id.textView48);

        getSharedPreferences("Language", 0);
        String initialSessionToken = AppGlobals.pickedLanguageId;
        getSharedPreferences("id", 0);
        SharedPreferences prefAccesstoken = getSharedPreferences("access_token", 0);
        getSharedPreferences("refresh_token", 0);
        getSharedPreferences("name", 0);
        getSharedPreferences("mobile", 0);
        getSharedPreferences("email", 0);
        getSharedPreferences("request_type", 0);
        getSharedPreferences("queue", 0);
        getSharedPreferences(AppGlobals.rememberPrefName, 0);
        getSharedPreferences(AppGlobals.passwordPrefName, 0);
        getSharedPreferences(AppGlobals.logNumPrefName, 0);
        getSharedPreferences("units", 0);
        getSharedPreferences("Delivery_Pref", 0);
        getSharedPreferences("Allow_Chat", 0);
        getSharedPreferences("MaxFileSize", 0);
        getSharedPreferences("RequestId", 0);
        getSharedPreferences("paytoken", 0);
        getSharedPreferences("payresource", 0);
        getSharedPreferences("Language_Pref", 0);
        getSharedPreferences("App_Language_Pref", 0);
        getSharedPreferences("App_Language_Pref_Code", 0);
        getSharedPreferences("App_Language_Pref_Id", 0);
        getSharedPreferences("User_type_Pref", 0);
        getSharedPreferences("name", 0);
        getSharedPreferences("User_type_Ar_Pref", 0);
        getSharedPreferences("Watchman_Pref", 0);
        getSharedPreferences("ProImagePref", 0);

        String sessionToken = AppGlobals.pickedLanguageId;

        // A missing key yields an empty token, which is still sent; the server's reply then
        // decides what is shown.
        accessToken = (prefAccesstoken != null) ? prefAccesstoken.getString("access_token", "") : "";

        titleText.setText(getString(R.string.auth_eid));
        backButton = findViewById (R.id.imageView52);
        backButton.setVisibility (View.VISIBLE);
        backButton.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                finish ();
            }
        });

        try {
            // Keys read with getString must be present. If, say, the third unit lacks Logo, the
            // JSONException leaves unitList with only the first two units and skips the rest.
            // DisplayName and Number fall back to empty strings through optString.
            unitsArray = new JSONArray (AppGlobals.myUnitsJson);

            for(int i = 0; i<unitsArray.length(); i++){
                JSONObject jsonObjectUnits;
                jsonObjectUnits = unitsArray.getJSONObject (i);
                HashMap<String, String> mp = new HashMap<String, String>();
                mp.put("DisplayName", jsonObjectUnits.optString("DisplayName"));
                mp.put("Number", jsonObjectUnits.optString("Number"));
                mp.put("Logo", jsonObjectUnits.getString("Logo"));
                mp.put("CustomerUnitID", jsonObjectUnits.getString("CustomerUnitID"));
                mp.put("ShowProjectUpdates", jsonObjectUnits.getString("ShowProjectUpdates"));
                mp.put("ShowPayments", jsonObjectUnits.getString("ShowPayments"));
                mp.put("ProjectCode", jsonObjectUnits.getString("ProjectCode"));

                unitList.add(mp);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        progressDialog = new LoadingDialog(this);
        progressDialog.setCancelable(false);
        // Shown non-cancelable before the first fetch. It is dismissed when the fetch completes,
        // whatever the outcome.
        progressDialog.show();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The list request runs off the main thread, and its reply arrives in
        // FetchEidsTask.onPostExecute, which dismisses the dialog shown above.
        new FetchEidsTask().execute(new StringBuilder()
                .append(AppGlobals.baseUrl)
                .append("GetCutomerAccessEIDs?")
                .append("accessToken=")
                .append(accessToken)
                .toString());

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, so the pin field starts empty. The reference
                // is kept so AddEidTask can dismiss it after a successful add.
                addEidDialog = new AddEidDialog(AuthorizedEID.this);
                // Removes the default dialog background so only the layout's own drawing is
                // visible.
                addEidDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                addEidDialog.show();
            }
        });
    }

    /**
     * Downloads the EID list and binds it to the RecyclerView. The raw AsyncTask passes Object
     * values, so the URL arrives as urlStr[0] and the body travels in the response field rather
     * than as the task result.
     */
    public final class FetchEidsTask extends AsyncTask {
        public String response;

        @Override
        public final Object doInBackground(Object[] urlStr) {
            HttpURLConnection urlConnection = null;
            try {
                // Prepare the Request
                urlConnection = (HttpURLConnection) (new URL((String) (urlStr[0])))
                        .openConnection();
                // Check if the response is positive
                if (urlConnection.getResponseCode() == 200) {
                    // If yes read the response into the string
                    response = readStream(AuthorizedEID.this, urlConnection.getInputStream());
                }
            } catch (MalformedURLException mex) {
                mex.printStackTrace();
            } catch (IOException iox) {
                iox.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            // Always null; onPostExecute reads the response field instead of its argument.
            return null;
        }

        @Override
        public final void onPostExecute(Object json) {
            super.onPostExecute((String) json);
            String statusMessage = "";
            int responseCode = 0;
            // Dismissed first so the spinner disappears on every path, including failures.
            progressDialog.dismiss();
            if (response == null) {
                Toast.makeText(AuthorizedEID.this, "Service is not available right now. Please try after sometime.", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject responseJSON = new JSONObject(response);
                    statusMessage = responseJSON.optString("StatusMessage");
                    // StatusCode inside the JSON body is separate from the HTTP status. optInt
                    // gives 0 when it is absent, and any code other than 200 or 400 falls through
                    // the switch with no message.
                    responseCode = responseJSON.optInt("StatusCode");
                    switch (responseCode) {
                        case 200:
                            // Rows are appended to eidList. A missing EIDNumber or Description
                            // throws and jumps to the catch, which shows the unavailable toast;
                            // rows added before that stay in eidList, but no adapter is bound for
                            // them.
                            JSONArray dataArray = responseJSON.getJSONArray("Data");
                            for (int i = 0; i < dataArray.length(); i++) {
                                HashMap<String, String> mp = new HashMap<>();
                                JSONObject object = dataArray.getJSONObject(i);
                                mp.put("title", object.getString("EIDNumber"));
                                mp.put("description", object.getString("Description"));
                                eidList.add(mp);
                            }
                            // A fresh adapter is created on each successful fetch and replaces any
                            // earlier one on the RecyclerView.
                            adapter = new MessageAdapter(eidList);
                            recyclerView.setAdapter(adapter);
                            progressDialog.dismiss();
                            break;
                        case 400:
                            // A 400 shows the server's StatusMessage text as is.
                            Toast.makeText(AuthorizedEID.this, statusMessage, Toast.LENGTH_SHORT).show();
                            break;
                    }

                } catch (JSONException jex) {
                    jex.printStackTrace();
                    Toast.makeText(AuthorizedEID.this, "Service is not available right now. Please try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Dialog for adding an EID: the user picks a unit and types the number, and confirming starts
     * AddEidTask. It reads unitList and writes selectedUnitId and eidNumber on the activity.
     */
    public final class AddEidDialog extends Dialog {

        public EditText pinCodeInput;
        public HintSpinner unitSpinner;
        public AppCompatButton yesButton, noButton;

        public AddEidDialog(Context context) {
            super(context);
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before setContentView, because requesting a window feature after content
            // is set throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.eid_dialog);

            // Labels are copied in unitList order, so spinner position i and unitList index i
            // refer to the same unit. An empty unitList gives an empty spinner and no way to set
            // selectedUnitId.
            String[] units = new String[unitList.size()];
            for (int i = 0; i < unitList.size(); i++) {
                HashMap<String, String> mp = unitList.get(i);
                units[i] = mp.get("DisplayName");
            }
            pinCodeInput = findViewById(R.id.pinCode);
            unitSpinner = findViewById(R.id.unitNumber);
            yesButton = findViewById(R.id.btn_yes);
            noButton = findViewById(R.id.btn_no);

            unitSpinner.setAdapter(new EidUnitSpinnerAdapter(getContext(), units, AuthorizedEID.this.getString(R.string.please_select_unit)));
            unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Position indexes unitList directly, relying on the label order built above.
                    HashMap<String, String> mp = unitList.get(position);
                    selectedUnitId = mp.get("CustomerUnitID");
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });

            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops here when NetworkUtils.canProceed returns false, leaving the dialog
                    // open.
                    if (!NetworkUtils.canProceed(AuthorizedEID.this)) return;
                    if(!selectedUnitId.equals("")){
                        // Length is counted after trimming, so 15 characters with surrounding
                        // spaces still pass, while a 14-character entry shows the message below
                        // and sends nothing. Only the length is checked, not which characters are
                        // used.
                        if(pinCodeInput.getText().toString().trim().length() >= 15){
                            eidNumber = pinCodeInput.getText().toString().trim();
                            // The EID is user input, so it is encoded before going into the query string
                            String encodedEidNumber;
                            try {
                                // UTF-8 is a charset every Java platform must support, so the
                                // raw-value fallback is not expected to run.
                                encodedEidNumber = URLEncoder.encode(eidNumber, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                encodedEidNumber = eidNumber;
                            }
                            // The dialog stays open while the request runs; it is closed only when
                            // AddEidTask gets StatusCode 200.
                            new AddEidTask().execute(new StringBuilder()
                                    .append(AppGlobals.baseUrl)
                                    .append("AddAccessEID?")
                                    .append("accessToken=")
                                    .append(accessToken)
                                    .append("&customerUnitID=")
                                    .append(selectedUnitId)
                                    .append("&eidNumber=")
                                     .append(encodedEidNumber)
                                     .toString());
                        } else {
                            DialogUtils.showMessage(AuthorizedEID.this,"EID Number length At least 15 characters","ok");
                        }
                    } else {
                        DialogUtils.showMessage(AuthorizedEID.this, getString(R.string.please_select_unit), "ok");
                    }
                }
            });

            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing discards the dialog, but selectedUnitId keeps any unit already
                    // picked.
                    dismiss();
                }
            });

        }
    }

    /**
     * Posts the new EID and, on success, reloads the list. Its background half matches
     * FetchEidsTask: response is set only on HTTP 200, and the result passed on is always null.
     */
    public final class AddEidTask extends AsyncTask {
        public String response;

        @Override
        public final Object doInBackground(Object[] urlStr) {
            HttpURLConnection urlConnection = null;
            try {
                // Prepare the Request
                urlConnection = (HttpURLConnection) (new URL((String) (urlStr[0])))
                        .openConnection();
                // Check if the response is positive
                if (urlConnection.getResponseCode() == 200) {
                    // If yes read the response into the string
                    response = readStream(AuthorizedEID.this, urlConnection.getInputStream());
                }
            } catch (MalformedURLException mex) {
                mex.printStackTrace();
            } catch (IOException iox) {
                iox.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object json) {
            super.onPostExecute((String) json);
            String statusMessage = "";
            int responseCode = 0;
            progressDialog.dismiss();
            if (response == null) {
                Toast.makeText(AuthorizedEID.this, "Service is not available right now. Please try after sometime.", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject responseJSON = new JSONObject(response);
                    statusMessage = responseJSON.optString("StatusMessage");
                    responseCode = responseJSON.optInt("StatusCode");
                    switch (responseCode) {
                        case 200:
                            // Clearing before the refetch keeps FetchEidsTask's append from
                            // duplicating rows, and notifying the current adapter empties the
                            // visible list while the new request runs.
                            eidList.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            // addEidDialog is the dialog whose button started this task, so it is
                            // non-null here.
                            addEidDialog.dismiss();
                            // Shown again here so it covers the refetch and is dismissed by
                            // FetchEidsTask.
                            progressDialog.show();
                            new FetchEidsTask().execute(new StringBuilder()
                                    .append(AppGlobals.baseUrl)
                                    .append("GetCutomerAccessEIDs?")
                                    .append("accessToken=")
                                    .append(accessToken)
                                    .toString());
                            break;
                        case 400:
                            // On 400 the dialog stays open with its input, so the user can correct
                            // it and retry.
                            Toast.makeText(AuthorizedEID.this, statusMessage, Toast.LENGTH_SHORT).show();
                            break;
                    }

                } catch (JSONException jex) {
                    jex.printStackTrace();
                    Toast.makeText(AuthorizedEID.this, "Service is not available right now. Please try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Joins the body's lines with their line breaks removed, which is harmless for the JSON the
     * tasks parse. If reading fails midway, the text read so far is returned; that usually fails
     * JSON parsing and leads to the unavailable toast. The reader, and with it the stream, is
     * closed in finally.
     */
    public static String readStream(AuthorizedEID authorizedEID, InputStream is) {
        StringBuffer buff = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                buff.append(line);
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
        return buff.toString();
    }

    /**
     * Wait dialog shared by the whole activity: shown in onCreate and before each refetch,
     * dismissed in each task's onPostExecute and in onDestroy.
     */
    public final class LoadingDialog extends Dialog {
        public LoadingDialog(Context context) {
            super(context);
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_please_waiting);

            ArchedImageProgressBar progressBar = findViewById(R.id.progressBar9);
            Bitmap logo = BitmapFactory.decodeResource(AuthorizedEID.this.getResources(), R.drawable.loader_logo_alt);
            progressBar.setImage(logo);  //set icon from drawable
            progressBar.setCircleSize(24);  //set circle size
            progressBar.setArchSize(26.75F);   //set arch size
            progressBar.setCircleColor(Color.parseColor("#FFFFFFFF"));  //set circle color
            progressBar.setArchColor(Color.parseColor("#3C3F41")); //set arch color
            progressBar.setArchLength(210); //set arch length
            progressBar.setArchStroke(8.85f); //set arch stroke width
            progressBar.setArchSpeed(6); //set arch animation speed
        }
    }

    /**
     * Dismissing here keeps the loading dialog's window from outliving the activity if it is
     * destroyed while a request is pending.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
