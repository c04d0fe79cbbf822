/*
 * Screen that lists the user's access PIN codes and lets the user add a PIN for one of their
 * units. onCreate reads the access token from preferences and the unit list from
 * AppGlobals.myUnitsJson, shows a waiting dialog and starts FetchPinCodesTask, whose reply fills
 * pinCodes and a MessageAdapter. The add button opens AddPinCodeDialog, which checks the chosen
 * unit and the PIN length before running AddPinCodeTask. On success that task clears the list and
 * runs FetchPinCodesTask again. Both tasks read the reply on a background thread and then act on
 * the JSON StatusCode on the UI thread.
 */
package com.norvarix.tcs;

import app.session.AppGlobals;
import app.session.DialogUtils;
import app.ui.MessageAdapter;
import network.NetworkUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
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

public class PinCodes extends AppCompatActivity {

    //crete components
    public RecyclerView recyclerView;
    public MessageAdapter adapter;
    /**
     * Rows shown by the list, each map holding "title" (the AccessCode) and "description".
     * FetchPinCodesTask only appends to it, so it must be cleared before a refetch or rows repeat.
     */
    public ArrayList<HashMap<String, String>> pinCodes = new ArrayList<>();
    public FloatingActionButton addButton;
    public TextView titleView;
    public ImageView backButton;
    /**
     * Kept as a field so AddPinCodeTask can dismiss it after a successful add; a new instance
     * replaces it on each press of the add button.
     */
    public AddPinCodeDialog addDialog;

    //service parameters
    public JSONArray unitsJson;
    /**
     * One map per unit, in the order of AppGlobals.myUnitsJson; the spinner lists the DisplayName
     * values in this same order.
     */
    public ArrayList<HashMap<String, String>>units = new ArrayList<>();
    /**
     * Read once in onCreate and reused for every request; empty when no token is stored.
     */
    public String accessToken;
    /**
     * CustomerUnitID of the spinner choice; empty means no unit was picked, which the yes button
     * rejects. It lives on the activity, so a choice survives closing and reopening the dialog.
     */
    public String selectedUnitId = "";
    /**
     * Trimmed PIN from the last accepted press of the yes button.
     */
    public String newPinCode = "";
    /**
     * Shown in onCreate before the first fetch and dismissed by each task's onPostExecute and by
     * onDestroy.
     */
    public PleaseWaitDialog waitingDialog;

    /**
     * Create the component
     * Get the pin codes form server
     * Open dialog to create new pin code
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_codes);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom);
        getSupportActionBar().hide();

        this.recyclerView = findViewById(R.id.rv_view);
        addButton = findViewById(R.id.add);
        titleView = findViewById(R.id.textView48);

        SharedPreferences sharedPreferences = getSharedPreferences("Language", MODE_PRIVATE);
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

        // Falls back to an empty token, which is still encoded and sent with the request.
        this.accessToken = tokenPref != null ? tokenPref.getString("access_token", "") : "";
        titleView.setText(getString(R.string.pin_codes));
        backButton = findViewById(R.id.imageView52);
        backButton.setVisibility(View.VISIBLE);

        try {
             // Parsing and the loop share one try, so a JSON error leaves units holding only the
             // entries read before it.
             this.unitsJson = new JSONArray(AppGlobals.myUnitsJson);

            for (int counter = 0 ; counter < unitsJson.length();counter++){
                JSONObject item = unitsJson.getJSONObject(counter);
                HashMap temp = new HashMap<String, String>();
                // optString yields an empty string when DisplayName or Number is missing, while
                // the getString calls below throw and stop the loop at that unit.
                temp.put("DisplayName", item.optString("DisplayName"));
                temp.put("Number", item.optString("Number"));
                temp.put("Logo", item.getString("Logo"));
                temp.put("CustomerUnitID", item.getString("CustomerUnitID"));
                temp.put("ShowProjectUpdates", item.getString("ShowProjectUpdates"));
                temp.put("ShowPayments", item.getString("ShowPayments"));
                temp.put("ProjectCode", item.getString("ProjectCode"));
                units.add(temp); //saving unit in array list that has all unit details
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtils.isNetworkAvailable(PinCodes.this)) {
                    finish();
                    return;
                }
                finish();
            }
        });

        this.waitingDialog = new PleaseWaitDialog(this);
        this.waitingDialog.setCancelable(false);
        // Not cancelable, so it stays up until FetchPinCodesTask reaches onPostExecute.
        this.waitingDialog.show();

        //creating layout manager for recycler view
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //get pin codes from server
        new FetchPinCodesTask().execute(AppGlobals.baseUrl + "GetCustomerAccessPINCodes?accessToken=" + encodeQueryValue(this.accessToken));

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each press, so its fields start empty; the transparent
                // drawable removes the default window background behind the layout.
                addDialog = new AddPinCodeDialog(PinCodes.this);
                addDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(android.graphics.Color.TRANSPARENT));
                addDialog.show();
            }
        });

    }


    /**
     * Get the service response from input stream
     */
    public static String readStream(PinCodes activity, InputStream inputStream) {
        // Called from both tasks' doInBackground, so the reading runs on a background thread.
        return readStreamContent(inputStream);
    }

    /**
     * String.valueOf turns null into the text "null" before encoding. UTF-8 is a charset every
     * Java platform must support, so the catch only rewraps a checked exception. Example: a token
     * "a b+c" becomes "a+b%2Bc", so it cannot break the query string.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Joins the lines with their line breaks dropped, so a JSON body split over lines still
     * parses. On an IOException the text read so far is returned, which then fails JSON parsing
     * and leads to the generic toast. Closing the reader in finally also closes the stream.
     */
    private static String readStreamContent(InputStream inputStream) {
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

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving the activity when the screen is
        // closed during a fetch.
        if(this.waitingDialog != null){
            this.waitingDialog.dismiss();
        }
    }

    /**
     * Waiting Dialog
     */
    public final class PleaseWaitDialog extends Dialog {

        public PleaseWaitDialog(Context context) {
            super(context);
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to come before setContentView for the window feature to
            // take effect.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_please_waiting);

            ArchedImageProgressBar mArchedImageProgressBar = findViewById(R.id.progressBar9);
            mArchedImageProgressBar.setImage(BitmapFactory.decodeResource(getResources(), R.drawable.loader_logo_alt));
            mArchedImageProgressBar.setCircleSize(24);
            mArchedImageProgressBar.setArchSize(26.75f);

            mArchedImageProgressBar.setCircleColor(Color.parseColor("#FFFFFFFF"));
            mArchedImageProgressBar.setArchColor(Color.parseColor("#3C3F41"));
            mArchedImageProgressBar.setArchLength(210);
            mArchedImageProgressBar.setArchStroke(8.85f);
            mArchedImageProgressBar.setArchSpeed(6);
        }

    }

    /**
     * Get the pin codes from the services
     */
    public final class FetchPinCodesTask extends AsyncTask<String, Void, String> {
        /**
         * Body of an HTTP 200 reply, written in doInBackground and read in onPostExecute.
         * doInBackground always returns null, so this field carries the result instead; it stays
         * null on any other HTTP code or on an I/O error.
         */
        public String response;

        @Override
        public final String doInBackground(String[] params) {
            try {
                URL url = new URL(params[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                try {
                    // Only a 200 reply is read; the finally disconnects whether or not the body
                    // was read.
                    if (urlConnection.getResponseCode() == 200) {
                        // Success
                        this.response = readStream(PinCodes.this, urlConnection.getInputStream());

                    }
                } finally {
                    urlConnection.disconnect();
                }
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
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
                    // The branch follows StatusCode in the JSON body, not the HTTP code; optInt
                    // gives 0 when it is missing, which falls to the silent default.
                    int status = parentObject.optInt("StatusCode");

                    switch (status){
                        case HttpURLConnection.HTTP_OK:{
                            JSONArray data = parentObject.getJSONArray("Data");
                            // Rows are appended to pinCodes, and a new MessageAdapter is set each
                            // time the list is loaded.
                            for (int counter = 0; counter < data.length() ; counter++){
                                HashMap temp = new HashMap<String, String>();
                                JSONObject tempData = data.getJSONObject(counter);
                                temp.put("title", tempData.getString("AccessCode"));
                                temp.put("description", tempData.getString("Description"));
                                pinCodes.add(temp);
                            }
                            adapter = new MessageAdapter(pinCodes); //creating the adapter object
                            recyclerView.setAdapter(adapter); //setting adapter to our recycler view
                        }break;
                        case HttpURLConnection.HTTP_BAD_REQUEST:{
                            Toast.makeText(PinCodes.this, message, Toast.LENGTH_SHORT).show();
                        }break;
                        default:{

                        }break;
                    }
                    // Reached for any parsed StatusCode, so the generic toast below shows only for
                    // a null response or a JSON error; a 200 reply without a Data array throws and
                    // lands there too.
                    return;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Toast.makeText(PinCodes.this, "Service is not available right now. Please try after sometime.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dialog when user click on add pin code
     */
    public final class AddPinCodeDialog extends Dialog {
        public HintSpinner unitsSpinner;
        public AppCompatButton yesButton;
        public AppCompatButton noButton;
        public EditText pinCode;

        public AddPinCodeDialog(Context context) {
            super(context);
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.pin_dialog);

            // Only DisplayName is copied into the labels; an empty units list gives an empty
            // array, so no unit can be picked and selectedUnitId keeps its earlier value.
            String[] unitsArray = new String[units.size()];
            for (int counter = 0; counter < unitsArray.length; counter ++){
                unitsArray[counter] = units.get(counter).get("DisplayName");
            }

            pinCode = findViewById(R.id.pinCode);
            unitsSpinner = findViewById(R.id.unitNumber);
            yesButton = findViewById(R.id.btn_yes);
            noButton = findViewById(R.id.btn_no);

            unitsSpinner.setAdapter(new UnitAdapter(getContext(), unitsArray, getString(R.string.please_select_unit)));
            unitsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // position is used directly as an index into units to fetch the
                    // CustomerUnitID.
                    selectedUnitId = units.get(position).get("CustomerUnitID");
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no network the press does nothing and the dialog stays open.
                    if (!NetworkUtils.isNetworkAvailable(PinCodes.this)) {
                        return;
                    }

                    if (selectedUnitId.equals("")){
                        DialogUtils.showMessage(PinCodes.this, getString(R.string.please_select_unit), "ok");
                        return;
                    }

                    // The trimmed length must be 4 to 6 inclusive: " 12345 " trims to 5 and
                    // passes, while "123" and "1234567" are rejected. Only the length is checked,
                    // not which characters are used.
                    if (pinCode.getText().toString().trim().length() < 4 || pinCode.getText().toString().trim().length() > 6){
                        DialogUtils.showMessage(PinCodes.this, " PIN Code length should be between 4 and 6  character", "ok");
                        return;
                    }

                    newPinCode = pinCode.getText().toString().trim();
                    // The access token, unit id and PIN are URL-encoded.
                    new AddPinCodeTask().execute(AppGlobals.baseUrl + "AddAccessPINCodes?accessToken=" + encodeQueryValue(accessToken) + "&customerUnitID=" + encodeQueryValue(selectedUnitId) + "&pinCode=" + encodeQueryValue(newPinCode));
                }
            });

            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both branches dismiss, so the dialog closes with or without a network.
                    if (!NetworkUtils.isNetworkAvailable(PinCodes.this)) {
                        dismiss();
                        return;
                    }
                    dismiss();
                }
            });
        }

    }

    /**
     * Adding new pin code task
     */
    public final class AddPinCodeTask extends AsyncTask<String, Void, String> {
        /**
         * Same contract as FetchPinCodesTask.response: set only for an HTTP 200 reply.
         */
        public String response;

        @Override
        public final String doInBackground(String[] params) {
            try {
                URL url = new URL(params[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                try {
                    if (urlConnection.getResponseCode() == 200) {
                        // Success
                        this.response = readStream(PinCodes.this, urlConnection.getInputStream());

                    }
                } finally {
                    urlConnection.disconnect();
                }
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return null;

        }

        @Override
        public final void onPostExecute(String dummy) {
            super.onPostExecute(dummy);
            waitingDialog.dismiss();

            if(this.response != null){
                try {
                    JSONObject parentObject = new JSONObject(this.response);
                    String message = parentObject.optString("StatusMessage");
                    int status = parentObject.optInt("StatusCode");

                    switch (status){
                        case HttpURLConnection.HTTP_OK:{
                            // On success the dialog closes, the list is emptied and the adapter
                            // notified so old rows vanish, then a fresh fetch fills pinCodes
                            // again; without the clear the fetch would append duplicates.
                            addDialog.dismiss();
                            pinCodes.clear();
                            // adapter is still null when no earlier fetch returned StatusCode 200.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            new FetchPinCodesTask().execute(AppGlobals.baseUrl + "GetCustomerAccessPINCodes?accessToken=" + encodeQueryValue(accessToken));
                        }break;
                        case HttpURLConnection.HTTP_BAD_REQUEST:{
                            Toast.makeText(PinCodes.this, message, Toast.LENGTH_SHORT).show();
                        }break;
                        default:{

                        }break;
                    }
                    // As in FetchPinCodesTask, the generic toast below shows only when no 200 body
                    // arrived or it failed to parse; on those paths and on a 400 the add dialog
                    // stays open.
                    return;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Toast.makeText(PinCodes.this, "Service is not available right now. Please try after sometime.", Toast.LENGTH_SHORT).show();
        }

    }
}
