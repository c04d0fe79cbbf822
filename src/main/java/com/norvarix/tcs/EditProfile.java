/*
 * Shows an editable profile form whose fields come from the server at run time, and sends the
 * edited values back. On create, FetchProfileTask calls GetProfileFields. For each returned field
 * it adds a label and an EditText to dynamicLayout, gives the EditText a view id from
 * computeViewId, and records the field's id, type and required flag in fields. The submit button
 * starts UpdateProfileTask, which uses buildFieldsJson to read the live text of those views by the
 * same computed ids and sends the result to UpdateProfile. Select fields open the Nationality
 * activity, whose picks come back through AppGlobals.profilePickedNames in onResume; a submit made
 * before the form is built sends an empty array.
 */
package com.norvarix.tcs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import androidx.core.content.ContextCompat;

import network.NetworkUtils;

import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.HttpHelper;
import app.session.LocaleUtils;
import app.session.PrefsStore;
import app.session.StringPair;
import app.session.WaitingDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditProfile extends AppCompatActivity {
    public ImageView backButton;
    public AppCompatButton submitButton, cancelButton;
    /**
     * Shared by both tasks: each doInBackground writes it and the matching onPostExecute parses
     * it. It starts as "", so a first fetch that fails with an IOException parses as invalid JSON
     * and ends in the server error dialog.
     */
    public String responseBody = "";
    public WaitingDialog progressDialog;
    public LinearLayout buttonsLayout, dynamicLayout;
    /**
     * Shared by every date field. It starts at the current time, each picker opens on it, and each
     * chosen date is stored back into it, so the next picker opens on the last date picked.
     */
    public Calendar calendar;
    /**
     * One entry per server field, in server order, filled only by FetchProfileTask.
     * buildFieldsJson walks it to know which views to read; second keeps the text as it was when
     * the form was built, not later edits.
     */
    public ArrayList<StringPair> fields = new ArrayList<>();

    public PrefsStore session;
    /**
     * Read again from the session at the start of each request, so every call uses the current
     * token.
     */
    public String accessToken = "";
    /**
     * Kept so that onDestroy can dismiss it if it is still showing.
     */
    public SuccessDialog successDialog;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new PrefsStore(this);

        String language = session.getAppLanguageCode();
        // Applied before setContentView, so the layout is inflated and the strings are read after
        // the language change.
        LocaleUtils.setLocale(this, language);
        setContentView(R.layout.activity_edit_profile);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom);
        // The action bar is given the custom view and then hidden; the screen's own title
        // (textView48) and back arrow take its place.
        getSupportActionBar().hide();

        TextView  title = findViewById(R.id.textView48);
        title.setText(getString(R.string.edit_profile));
        TextView myTextView = findViewById(R.id.tvTitle);
        backButton = findViewById(R.id.imageView52);
        submitButton = findViewById(R.id.button7);
        cancelButton = findViewById(R.id.button8);
        dynamicLayout = findViewById(R.id.DinamicLayout);
        buttonsLayout = findViewById(R.id.buttonsLayout);


        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // permitAll lets the icon downloads in loadBitmap, which run from onPostExecute on the
        // main thread, go ahead without a NetworkOnMainThreadException.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder();
        // A VM policy built with no detections enabled replaces any earlier one and checks
        // nothing.
        StrictMode.setVmPolicy(vmPolicyBuilder.build());
        progressDialog = new WaitingDialog(this);
        // Not cancelable, so the user cannot dismiss the wait dialog while a request is running;
        // each task dismisses it when its result is handled.
        progressDialog.setCancelable(false);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is made on each click because an AsyncTask instance can be executed
                // only once.
                UpdateProfileTask updateTask = new UpdateProfileTask();
                updateTask.execute();
            }
        });

        calendar = Calendar.getInstance();




        // Started last, after the views, listeners, wait dialog and calendar it relies on are
        // ready.
        FetchProfileTask fetchTask = new FetchProfileTask();
        fetchTask.execute();


    }

    public final class FetchProfileTask extends AsyncTask<Void, Void, Void> {
        public final EditProfile activity = EditProfile.this;
        @Override
        public final Void doInBackground(Void... voids) {
            try {
                accessToken = session.getAccessToken();
                // The token is Uri-encoded so characters such as & or = cannot split the query
                // string.
                String connectionString = AppGlobals.baseUrl + "GetProfileFields?&accessToken=" +Uri.encode(accessToken);
                responseBody = HttpHelper.fetchBody(connectionString);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        public final void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, which is why the field views are built here
            // and not in doInBackground.
            if (responseBody != null) {
                try {

                    JSONObject jsonObject = new JSONObject(responseBody);
                    String msg = jsonObject.optString("StatusMessage");
                    // optInt gives 0 when StatusCode is missing or not a number, so such a body
                    // takes the case 0 branch and shows the server error.
                    int status = jsonObject.optInt("StatusCode");

                    switch (status) {
                        case 200:
                            JSONArray fieldsArray = jsonObject.getJSONArray("Fields");
                            // INVISIBLE rather than GONE, so the buttons' space stays reserved
                            // when the server returns no fields.
                            if (fieldsArray.length() == 0) {
                                buttonsLayout.setVisibility(View.INVISIBLE);
                            } else {
                                buttonsLayout.setVisibility(View.VISIBLE);
                            }
                            int i = 0;
                            while (i < fieldsArray.length()) {
                                HashMap<String, String> map = new HashMap<>();

                                JSONObject field = fieldsArray.getJSONObject(i);


                                String fId = field.getString("ID");
                                String fName = field.getString("Name");
                                String fRequired = field.getString("Required");
                                String fDataType = field.getString("DataType");
                                String fReadOnly = field.getString("ReadOnly");
                                String fValue = field.getString("Value");
                                String fIconUrl = field.getString("IconURL");
                                final EditText editText = new EditText(EditProfile.this);
                                TextView textView = new TextView(EditProfile.this);
                                try {
                                    // This id is how buildFieldsJson and onResume find the view
                                    // again later, by passing the same field id to computeViewId.
                                    editText.setId(computeViewId(fId));
                                } catch (Exception e) {

                                }
                                editText.setHint(fName);
                                editText.setText(fValue);
                                editText.setTextColor(Color.parseColor("#fefefe"));

                                // Exact, case-sensitive match: only "True" adds the red asterisk;
                                // "true" or any other value shows the plain bold label.
                                if (!fRequired.equals("True")) {
                                    textView.setText(Html.fromHtml("<b>" + fName + "</b> "));
                                } else {
                                    textView.setText(Html.fromHtml("<b>" + fName + "</b><font color =#F10404 size=20sp><b> * </b></font> "));
                                }
                                textView.setGravity(Gravity.START);
                                textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);


                                // An empty IconURL means no icon. Otherwise the bitmap is
                                // downloaded here, synchronously, before the field is added.
                                if (!fIconUrl.equals("")) {
                                    BitmapDrawable drawable = new BitmapDrawable(getResources(), loadBitmap(fIconUrl));
                                    drawable.setTint(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
                                    // setCompoundDrawables draws the drawable at its own bounds,
                                    // so without these 60 by 60 pixel bounds the icon would not be
                                    // sized.
                                    drawable.setBounds(0, 0, 60, 60);
                                    String language = session.getAppLanguage();
                                    // For the language code "ar" the icon is put at the right end
                                    // of the label; for any other code it goes at the left.
                                    if (!session.getAppLanguageCode().equals("ar")) {
                                        textView.setCompoundDrawables(drawable, null, null, null);
                                    } else {
                                        textView.setCompoundDrawables(null, null, drawable, null);
                                    }

                                    textView.setCompoundDrawablePadding(24);
                                }

                                // Types not listed here, such as Attachment, keep the EditText's
                                // default input type.
                                switch (fDataType) {
                                    case "Text":
                                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                                        break;
                                    case "Number":
                                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                                        break;
                                    case "Date":
                                        editText.setInputType(InputType.TYPE_CLASS_DATETIME);
                                        // Not focusable, so a tap reaches the click listener and
                                        // opens the date picker instead of the keyboard.
                                        editText.setFocusable(false);
                                        // Turns a server value such as "05-Mar-2020" into
                                        // "05-03-2020". MMM is parsed with English month names.
                                        // If parsing fails, the raw server value stays in
                                        // the field.
                                        SimpleDateFormat originalFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                                        SimpleDateFormat targetFormat = new SimpleDateFormat("dd-MM-yyyy");
                                        try {
                                            Date originalDate = originalFormat.parse(fValue);
                                            String formattedDate = targetFormat.format(originalDate);
                                            editText.setText(formattedDate);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // The listener keeps this editText and writes the chosen
                                        // date into it.
                                        final EditProfileDateListener dateListener = new EditProfileDateListener(editText);
                                        editText.setOnClickListener(new DateButtonListener(dateListener));
                                        break;
                                    case "Select":
                                        // Not focusable, so a tap starts the picker activity for
                                        // this field's id instead of opening the keyboard.
                                        editText.setFocusable(false);
                                        editText.setOnClickListener(new NationalityClickListener(fId));
                                        break;
                                }

                                // Setting the raw fValue again undoes the date reformatting above,
                                // so a read-only Date field shows the server's dd-MMM-yyyy text.
                                if (fReadOnly.equals("True")) {
                                    editText.setEnabled(false);
                                    editText.setText(fValue);
                                }

                                editText.setBackgroundResource(R.drawable.new_request_border_grey);
                                editText.setPadding(30, 0, 30, 0);
                                editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                                // The heights 130 and 50 and the margins below are raw pixels, not
                                // dp.
                                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams
                                        (LinearLayout.LayoutParams.MATCH_PARENT, 130);

                                LinearLayout.LayoutParams lParamsText = new LinearLayout.LayoutParams
                                        (LinearLayout.LayoutParams.WRAP_CONTENT, 50);

                                lParams.setMargins(0, 16, 0, 28);
                                lParamsText.setMargins(0, 30, 0, 2);


                                editText.setLayoutParams(lParams);
                                textView.setPadding(6, 0, 6, 0);
                                textView.setLayoutParams(lParamsText);
                                if (!fDataType.equals("Attachment")) {
                                    dynamicLayout.addView(textView);
                                    dynamicLayout.addView(editText);
                                } else { // kept hidden so that buildFieldsJson finds it
                                    editText.setVisibility(View.GONE);
                                    dynamicLayout.addView(editText);
                                }
                                // The record holds the field id, its type and its required flag.
                                // It stores the id rather than the view, so every later lookup
                                // goes through computeViewId.
                                StringPair sp = new StringPair();
                                sp.first = fId;
                                sp.second = editText.getText().toString();
                                sp.fDataType = fDataType;
                                sp.fRequired = fRequired.equals("True");
                                fields.add(sp);
                                i++;
                            }

                            // Dismissed only after every field has been added, so the form appears
                            // complete.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            break;
                        case 0:
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // this status is reported as a server error
                            DialogUtils.showMessage(EditProfile.this, getString(R.string.server_error), "");
                            break;
                        case 400:
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            DialogUtils.showMessage(EditProfile.this, msg, "");
                            break;
                        case 401:
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // A 401 sends the user to log in again instead of showing a message.
                            NetworkUtils.redirectToLogin(EditProfile.this);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    DialogUtils.showMessage(EditProfile.this, getString(R.string.server_error), "");



                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                DialogUtils.showMessage(EditProfile.this, getString(R.string.server_error), "");
            }
        }
    }

    public final class UpdateProfileTask extends AsyncTask<Void, Void, Void> {
        @Override
        public final Void doInBackground(Void... voids) {
            try {
                // Cleared first, so a failed request parses "" and shows the server error rather
                // than handling the earlier fetch response again.
                responseBody = "";
                accessToken = session.getAccessToken();
                String connectionString = AppGlobals.baseUrl + "UpdateProfile?accessToken=" + Uri.encode(accessToken) +
                        "&fields=" + URLEncoder.encode(buildFieldsJson(EditProfile.this, fields), "UTF-8");
                responseBody = HttpHelper.fetchBody(connectionString);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        public final void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (responseBody != null) {
                try {
                    JSONObject jsonObject = null;
                    jsonObject = new JSONObject(responseBody);
                    String msg = jsonObject.optString("StatusMessage");
                    int status = jsonObject.optInt("StatusCode");
                    // Only 200 and 400 have their own branches; any other status, including a
                    // missing one read as 0, shows the generic server error.
                    switch (status) {

                        case 200:

                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                            // Shows the server's StatusMessage; the dialog's button closes this
                            // screen.
                            successDialog = new SuccessDialog(EditProfile.this, msg);
                            successDialog.setCancelable(false);
                            successDialog.show();
                            break;
                        case 400:
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            DialogUtils.showMessage(EditProfile.this, msg, "");
                            break;
                        default:
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            DialogUtils.showMessage(EditProfile.this, getString(R.string.server_error), "");
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    DialogUtils.showMessage(EditProfile.this, getString(R.string.server_error), "");
                }
            } else {
                DialogUtils.showMessage(EditProfile.this, getString(R.string.server_error), "");
            }

        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.show();
            }
        }
    }

    /**
     * Returns whatever BitmapFactory decodes, which is null when the response is not a decodable
     * image.
     */
    public final Bitmap loadBitmap(String url) throws IOException {
        try {
            return fetchBitmap(url);
        } catch (Exception e1) {
            // one retry; a second failure goes to the caller
            return fetchBitmap(url);
        }
    }

    /**
     * Opens a plain connection with a User-agent header and decodes the body. The stream is closed
     * by try-with-resources before the finally block disconnects.
     */
    private static Bitmap fetchBitmap(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestProperty("User-agent", "Mozilla/4.0");
            connection.connect();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Builds a JSON array by hand, one {"ID","Value"} object per entry in fields, reading each
     * value from its live EditText. For example, a Text field "3" holding abc and a Select field
     * "9" with a pick under key "9" and profilePickedIds mapping "9" to 44 give
     * [{"ID":"3","Value":"abc"},{"ID":"9","Value":"44"}]. Every entry but the last ends with "},"
     * and the last ends with "}", so the array has no trailing comma.
     */
    public static String buildFieldsJson(EditProfile activity, ArrayList<StringPair> fields) {

        String fieldsJson = "[";
        for (int i = 0; i < fields.size(); i++) {
            String skip = "";
            String updated = "true";
            // JSONObject.quote adds the surrounding quotes and escapes quotes and backslashes
            // inside the id.
            fieldsJson += "{\"ID\":" + JSONObject.quote(String.valueOf(fields.get(i).first)) + ",";
            // The same computed id as in FetchProfileTask, so this is the EditText built for this
            // field.
            EditText d = activity.findViewById(activity.computeViewId(fields.get(i).first));
            switch (fields.get(i).fDataType) {
                case "Select":
                    if (AppGlobals.profilePickedIds != null) {

                        if (AppGlobals.profilePickedNames.size() > 0) {
                            updated = "true";
                            // a picked value replaces the typed text of the matching field
                            for (String s : AppGlobals.profilePickedNames.keySet()) {
                                EditText edit = activity.findViewById(activity.computeViewId(s));
                                // computeViewId gives each distinct string its own id, so the ids
                                // match only when the picked key equals this field's id.
                                if (edit != null && edit.getId() == d.getId()) {
                                    if (i < fields.size() - 1) {
                                        fieldsJson += "\"Value\":" + JSONObject.quote(String.valueOf(AppGlobals.profilePickedIds.get(s))) + "},";
                                    } else {
                                        fieldsJson += "\"Value\":" + JSONObject.quote(String.valueOf(AppGlobals.profilePickedIds.get(s))) + "}";
                                    }
                                    // skip and updated mark that the picked id was already
                                    // written, so the fallback below does not append a second
                                    // Value.
                                    skip = "true";
                                    updated = "false";
                                } else {
                                    // Set on each non-matching key. Once a match has set updated
                                    // to "false", a later mismatch still cannot trigger the
                                    // fallback.
                                    skip = "false";
                                }
                            }
                        } else {

                            // With nothing picked at all, the typed text is sent.
                            if (i < fields.size() - 1) {
                                fieldsJson += "\"Value\":" + JSONObject.quote(d.getText().toString()) + "},";
                            } else {
                                fieldsJson += "\"Value\":" + JSONObject.quote(d.getText().toString()) + "}";
                            }
                        }
                    }
                    break;
                default:
                    if (i < fields.size() - 1) {
                        fieldsJson += "\"Value\":" + JSONObject.quote(d.getText().toString()) + "},";
                    } else {
                        fieldsJson += "\"Value\":" + JSONObject.quote(d.getText().toString()) + "}";
                    }
                    break;
            }
            // True only when some key was checked, none matched and no match set updated, so a
            // Select field with no pick of its own sends its typed text. For a non-Select field
            // skip stays "", so nothing is added here.
            if (skip.equals("false") && updated.equals("true")) {
                if (i < fields.size() - 1) {
                    fieldsJson += "\"Value\":" + JSONObject.quote(d.getText().toString()) + "},";
                } else {
                    fieldsJson += "\"Value\":" + JSONObject.quote(d.getText().toString()) + "}";
                }
            }

        }
        // Closes the array; with no fields the result is "[]".
        fieldsJson += "]";
        return fieldsJson;
    }

    /**
     * Confirmation dialog shown after a successful update; its button finishes the activity, not
     * just the dialog.
     */
    public final class SuccessDialog extends Dialog {

        public Button yesButton;
        public String message;

        public SuccessDialog(Context context, String m) {
            super(context);
            message = m;
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The no-title feature must be requested before setContentView, which is why it comes
            // first.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_success_documents);


            yesButton = (Button) this.findViewById(R.id.btn_yes);
            TextView txtMessage = (TextView) this.findViewById(R.id.txt_dia);
            txtMessage.setText(message);


            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dialog has no finish method, so this resolves to EditProfile.finish and
                    // closes the whole screen.
                    finish();
                }
            });

        }
    }

    /**
     * Receives the date picked for one date field and writes it into that field as dd-MM-yyyy.
     */
    class EditProfileDateListener implements DatePickerDialog.OnDateSetListener {

        EditText editText;

        public EditProfileDateListener(EditText et) {
            editText = et;
        }

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

            // DatePicker months are zero-based, so the month is shifted by one below. For example,
            // dayOfMonth 5 and month 2 give "05-03-" followed by the year.
            String day = String.valueOf(dayOfMonth);
            // Storing the pick lets the next picker, for any date field, open on this date.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // Days and months below 10 get a leading zero so the text matches the dd-MM-yyyy
            // format used when the form was built.
            if(dayOfMonth < 10) {
                day = "0"+ dayOfMonth;
            }

            String month_of_date = String.valueOf(month+1);

            if(month+1 < 10) {
                month_of_date = "0" + (month+1);
            }
            editText.setText(day + "-" + month_of_date + "-" + year);
        }

    }

    /**
     * Opens a DatePickerDialog at the shared calendar date and hands the result to the field's
     * EditProfileDateListener.
     */
    private final class DateButtonListener implements View.OnClickListener {
        EditProfileDateListener listener;

        DateButtonListener(EditProfileDateListener l) {
            listener = l;
        }

        @Override
        public void onClick(View v) {
            int cyear = calendar.get(Calendar.YEAR);
            int cmonth = calendar.get(Calendar.MONTH);
            int cday = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePicker = new DatePickerDialog(EditProfile.this, listener, cyear, cmonth, cday);
            // Days after today cannot be picked.
            datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePicker.show();
        }
    }

    /**
     * Opens the Nationality activity for one Select field. The pick comes back through AppGlobals
     * and is applied in onResume.
     */
    private final class NationalityClickListener implements View.OnClickListener {
        String fieldId;

        NationalityClickListener(String id) {
            fieldId = id;
        }

        @Override
        public void onClick(View view) {
            int viewId = computeViewId(fieldId);
            Intent intent = new Intent(EditProfile.this, Nationality.class);
            // The picker receives the field's computed view id, a dialog marker and the field id
            // itself under "path".
            intent.putExtra("editTextId", viewId);
            intent.putExtra("dialog", "pickerdialog");
            intent.putExtra("path", fieldId);
            startActivity(intent);
        }
    }

    /**
     * Maps each field id to its generated view id. As an instance field it is set up before
     * onCreate runs, so FetchProfileTask can use it.
     */
    private final ConcurrentHashMap<String, Integer> viewIds = new ConcurrentHashMap<>();

    // view id generated once per field id and reused for later lookups
    public final int computeViewId(String text) {
        try {
            char firstChar = text.charAt(0);
            char lastChar = text.charAt(text.length() - 1);
            int length = text.length();

            // Each distinct field id gets its own generated view id. An empty or null id throws
            // inside the try and yields 0.
            Integer id = viewIds.get(text);
            if (id == null) {
                // generateViewId returns ids that do not collide with the R.id values generated at
                // build time, so these views cannot clash with the layout's own ids.
                Integer fresh = View.generateViewId();
                // putIfAbsent returns the id another thread may have stored first; in that case
                // that id is kept and fresh is dropped, so a field id never ends up with two view
                // ids.
                id = viewIds.putIfAbsent(text, fresh);
                if (id == null) {
                    id = fresh;
                }
            }
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog's window does not outlive the activity.
        if (successDialog != null) {
            successDialog.dismiss();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The picker activity leaves its choices in AppGlobals.profilePickedNames. When this screen
        // returns to the front, each choice is written into the field whose computed id matches
        // its key. Keys with no matching view are ignored.
        if (AppGlobals.profilePickedNames != null) {
            // onResume also runs when the screen first opens, before FetchProfileTask has added
            // any field, so no key matches then. computeViewId still records an id for each key,
            // and the same id is later given to the field with that id.
            for (String key : AppGlobals.profilePickedNames.keySet()) {
                int viewId = computeViewId(key);
                EditText editText = findViewById(viewId);
                if (editText != null) {
                    editText.setText(AppGlobals.profilePickedNames.get(key));
                }
            }
        }
    }

}
