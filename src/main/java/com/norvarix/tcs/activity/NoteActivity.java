/*
 * Shows the notes attached to the request whose id is held in AppGlobals.selectedRequestId, and
 * lets the user add one through a dialog. Each resume of the screen calls loadNotes, which builds
 * a GetNotes URL and runs GetNotesTask. The Send button calls addNote, which runs AddNoteTask, and
 * a successful add reloads the list. Every task fetches its URL off the main thread, keeps the
 * body in its response field, and reads the JSON StatusCode on the main thread. A 401 from
 * GetNotes or AddNote swaps the tokens through RefreshToken and then repeats the failed call,
 * using the userId, accessToken and noteText fields that the activity shares with its tasks.
 */
package com.norvarix.tcs.activity;

import network.NetworkUtils;
import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PrefsStore;
import app.ui.NoteAdapter;
import app.ui.StringHelper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norvarix.tcs.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteActivity extends AppCompatActivity
{
    public RecyclerView notesRecyclerView;

    public NoteAdapter notesAdapter;

    public FloatingActionButton addNoteButton;

    public ProgressBar progressBar;

    public PrefsStore userSession;

    /**
     * userId and accessToken are read from PrefsStore in onCreate, and accessToken is replaced
     * after a successful refresh. noteText keeps the last note accepted by Send, so a refresh can
     * resend it.
     */
    public String userId, accessToken, noteText;

    public TextView titleView;

    public ImageView backButton;

    /**
     * notesAdapter holds this list by reference, and each row maps CreateDate, CreatedBy and
     * NoteText. The tasks change it in place and then call notifyDataSetChanged, so replacing the
     * list object would detach it from the adapter.
     */
    public ArrayList<HashMap<String,String>> notes = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard from opening when the screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_note);
        notesRecyclerView = findViewById(R.id.rv_pending);
        addNoteButton = findViewById(R.id.floatingAction2);
        progressBar = findViewById(R.id.progressBar5);
        titleView = findViewById(R.id.textView48);
        backButton = findViewById(R.id.imageView52);

        // The screen uses its own title TextView and back arrow in place of the action bar.
        getSupportActionBar().hide();

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() removes this activity and returns to the previous screen.
                finish();
            }
        });

        userSession = new PrefsStore(NoteActivity.this);
        String token = AppGlobals.pickedLanguageId;
        // Read here so they are set before onResume, which runs after onCreate and passes them to
        // loadNotes.
        userId = userSession.getId();
        accessToken = userSession.getAccessToken();

        notes.clear();

        // The list is vertical, and setHasFixedSize tells the RecyclerView that changes to its
        // items do not change its own size.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(NoteActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        notesRecyclerView.setLayoutManager(linearLayoutManager);
        notesRecyclerView.setHasFixedSize(true);
        notesRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives the notes list itself, which is why later updates only clear it or
        // add to it and then notify.
        notesAdapter = new NoteAdapter(notes);
        notesRecyclerView.setAdapter(notesAdapter);

        titleView.setText(R.string.notes);

        addNoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(NoteActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The dialog is not cancelable, so Back or a tap outside does not close it; only
                // Send or the cancel button dismisses it.
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.dialog_edit_detail);

                final EditText noteEdit = dialog.findViewById(R.id.editText17);
                TextView textEmail = dialog.findViewById(R.id.textView185);
                textEmail.setText(R.string.add_note);

                Button btnNo = dialog.findViewById(R.id.btn_no);
                // The btn_no button is relabelled as Send, and it is the button that submits the
                // note.
                btnNo.setText(getString(R.string.send));
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The text is stored in the field rather than a local because
                        // RefreshAndAddNoteTask resends noteText after a 401.
                        noteText = "";
                        noteText = noteEdit.getText().toString();
                        // Only an exactly empty string is rejected; text made only of spaces, such
                        // as "  ", passes and is sent.
                        if (!noteText.equals(""))
                        {
                            // The window token is taken while the dialog is still showing, and the
                            // keyboard is hidden before dismiss so it does not stay open over the
                            // activity.
                            IBinder token = noteEdit.getWindowToken();
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(token, 0);
                            dialog.dismiss();
                            // The note goes to the area held in AppGlobals.selectedRequestId, the same
                            // id that loadNotes uses as requestID.
                            addNote(NoteActivity.this, userId, accessToken, AppGlobals.selectedRequestId, noteText);
                        }
                        else
                        {
                            // The dialog stays open, so the user can type a note and press Send
                            // again.
                            DialogUtils.showMessage(NoteActivity.this, getString(R.string.enter_description), "OK");
                        }
                    }
                });
                Button cancel = dialog.findViewById(R.id.button40);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hides the keyboard the same way Send does, but closes without making any
                        // request.
                        IBinder token = noteEdit.getWindowToken();
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(token, 0);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on each return to the screen, including the first show after onCreate, so the list
        // is fetched again every time. selectedRequestId is read at this moment and is not kept by
        // the activity.
        loadNotes(userId, accessToken, AppGlobals.selectedRequestId);
    }

    /**
     * requestId is sent as requestID. Like the user id, it is appended without encoding.
     */
    public final void loadNotes(String loggedInUserId, String loggedInUserToken, String requestId)
    {
        // With no connection nothing is sent, the progress bar stays as it was, and the list keeps
        // whatever it held.
        if (NetworkUtils.isConnected(NoteActivity.this)) {
            progressBar.setVisibility(View.VISIBLE);
            StringBuilder url = new StringBuilder();
            // The user id goes to StringHelper together with the base URL and the endpoint. Only
            // the token passes through Uri.encode, so a token such as ab+c/= is sent as
            // ab%2Bc%2F%3D.
            StringHelper.appendStringMultipleTimes(url, AppGlobals.baseUrl, "GetNotes?", "loggedInUserID=", loggedInUserId);
            // The task receives the URL as element 0 of a one-item array, and it hides the
            // progress bar in onPostExecute.
            new GetNotesTask().execute(new String[]{url.append("&accessToken=").append(Uri.encode(loggedInUserToken)).append("&requestID=").append(requestId).toString()});
        }
    }

    /**
     * The method is static, so it reaches the inner task through activity.new. Both tokens are
     * percent-encoded in the query. After a 200, RefreshAndAddNoteTask stores the new pair and
     * resends noteText.
     */
    public static void refreshTokenThenAddNote(NoteActivity activity, String accessToken, String refreshToken)
    {
        if (NetworkUtils.isConnected(activity)) {
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.new RefreshAndAddNoteTask().execute(new String[]{AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(accessToken) + "&refreshToken=" + Uri.encode(refreshToken)});
        }
    }

    /**
     * The method is static like refreshTokenThenAddNote and builds the same RefreshToken URL.
     * After a 200, RefreshAndLoadNotesTask stores the new pair and calls loadNotes again.
     */
    public static void refreshTokenThenLoadNotes(NoteActivity activity, String accessToken, String refreshToken)
    {
        if (NetworkUtils.isConnected(activity)) {
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.new RefreshAndLoadNotesTask().execute(new String[]{AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(accessToken) + "&refreshToken=" + Uri.encode(refreshToken)});
        }
    }

    // Reads the whole stream into one string, line breaks dropped
    public static String readStream(NoteActivity activity, InputStream is) {
        // readLine strips each line ending, so a body split as {"a": and 1} on two lines comes
        // back as {"a":1}, which is still valid JSON. Bytes are decoded with the platform default
        // charset, which is UTF-8 on Android.
        StringBuffer buffer = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String inputLine = "";
            while ((inputLine = reader.readLine()) != null) {
                buffer.append(inputLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    // Closing the reader also closes the connection's input stream beneath it.
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer.toString();
    }

    /**
     * The method is static and takes the activity, so RefreshAndAddNoteTask can call it again with
     * a fresh token. The progress bar shown here is hidden by AddNoteTask.onPostExecute.
     */
    public static void addNote(NoteActivity activity, String loggedInUserId, String loggedInUserToken, String requestId, String note)
    {
        if (NetworkUtils.isConnected(activity)) {
            activity.progressBar.setVisibility(View.VISIBLE);
            StringBuilder url = new StringBuilder();
            StringHelper.appendStringMultipleTimes(url, AppGlobals.baseUrl, "AddNote?", "loggedInUserID=", loggedInUserId);
            StringHelper.appendStringMultipleTimes(url, "&accessToken=", Uri.encode(loggedInUserToken), "&requestID=", requestId);
            // The token and the note text are percent-encoded: the note is free text that may hold
            // '&', '=' or spaces. For example, "a & b" becomes "a%20%26%20b". The ids are appended
            // as they are.
            activity.new AddNoteTask().execute(new String[]{url.append("&noteText=").append(Uri.encode(note)).toString()});
        }
    }

    /**
     * This is a raw AsyncTask. doInBackground returns null and leaves the body in response, which
     * onPostExecute reads on the main thread. AsyncTask makes field writes made in doInBackground
     * visible to onPostExecute.
     */
    public final class GetNotesTask extends AsyncTask
    {
        public String response;

        @Override
        public final Object doInBackground(Object[] objects) {
            HttpURLConnection connection = null;
            try {
                URL target = new URL(((String[]) objects)[0]);
                connection = (HttpURLConnection) target.openConnection();
                // getResponseCode sends the default GET request. Any status other than 200 leaves
                // response null, and onPostExecute reports that as a server error.
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = connection.getInputStream();
                    response = readStream(NoteActivity.this, inputStream);
                }
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    // disconnect runs in finally, on every path, after readStream has consumed and
                    // closed the stream.
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute((String) o);
            // Hidden first, so the bar clears on every path, including parse failures.
            progressBar.setVisibility(View.GONE);

            // The list is emptied before parsing, so a failed or rejected call leaves it empty
            // instead of showing the previous notes.
            notes.clear();
            notesAdapter.notifyDataSetChanged();

            if (response != null) {
                try {
                    JSONObject object = new JSONObject(response);

                    String statusMessage = object.optString("StatusMessage");
                    // optInt gives 0 when StatusCode is missing or not a number. No case matches
                    // 0, so the method returns without any dialog.
                    int statusCode = object.optInt("StatusCode");

                    switch (statusCode)
                    {
                        case 200:
                            // getString coerces a JSON boolean, so both false and "false" hide the
                            // button and any other value shows it. A missing key throws
                            // JSONException.
                            boolean addNoteDisallowed = object.getString("AllowAddNote").equals("false");
                            if (addNoteDisallowed)
                            {
                                addNoteButton.setVisibility(View.GONE);
                            }
                            else
                            {
                                addNoteButton.setVisibility(View.VISIBLE);
                            }

                            JSONArray innerArray = object.getJSONArray("Notes");
                            for (int i = 0; i < innerArray.length(); i++)
                            {
                                JSONObject subObject = innerArray.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                // If any note lacks one of these fields, getString throws and the
                                // notes added before it stay in the list. The catch block
                                // refreshes the adapter, so those rows show under the server error
                                // dialog.
                                map.put("CreateDate", subObject.getString("CreateDate"));
                                map.put("CreatedBy", subObject.getString("CreatedBy"));
                                map.put("NoteText", subObject.getString("NoteText"));

                                notes.add(map);
                            }

                            // This notify shows the added rows; the earlier one covers paths that
                            // add nothing.
                            notesAdapter.notifyDataSetChanged();
                            break;
                        case 400:
                            DialogUtils.showMessage(NoteActivity.this, statusMessage, "OK");
                            break;
                        case 401:
                            String token = AppGlobals.pickedLanguageId;
                            String refreshToken = userSession.getRefreshToken();
                            // The refresh sends the current accessToken field and the stored
                            // refresh token. If the reload after it gets 401 again, another
                            // refresh starts the same way.
                            refreshTokenThenLoadNotes(NoteActivity.this, accessToken, refreshToken);
                            break;
                    }
                    // Returning here skips the server error dialog for every response that parsed,
                    // including codes that no case matches.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    notesAdapter.notifyDataSetChanged();
                }
            }
            // Reached when the HTTP status was not 200, the body was not a JSON object, or parsing
            // a note failed.
            DialogUtils.showMessage(NoteActivity.this, getString(R.string.server_error), "OK");
        }
    }

    /**
     * Fetches the same way as GetNotesTask. No notes are read from the AddNote reply, so a 200
     * reloads them through loadNotes.
     */
    public final class AddNoteTask extends AsyncTask
    {
        public String response;

        @Override
        public final Object doInBackground(Object[] objects) {
            HttpURLConnection connection = null;
            try {
                URL target = new URL(((String[]) objects)[0]);
                connection = (HttpURLConnection) target.openConnection();
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = connection.getInputStream();
                    response = readStream(NoteActivity.this, inputStream);
                }
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute((String) o);
            progressBar.setVisibility(View.GONE);

            // The list is cleared here too, so after a 400 or a failure it stays empty until the
            // next loadNotes, for example on the next onResume.
            notes.clear();
            notesAdapter.notifyDataSetChanged();

            if (response != null) {
                try {
                    JSONObject object = new JSONObject(response);

                    String statusMessage = object.optString("StatusMessage");
                    int statusCode = object.optInt("StatusCode");

                    switch (statusCode)
                    {
                        case 200:
                            // loadNotes shows the progress bar again right after it was hidden
                            // above.
                            loadNotes(userId, accessToken, AppGlobals.selectedRequestId);
                            break;
                        case 400:
                            DialogUtils.showMessage(NoteActivity.this, statusMessage, "OK");
                            break;
                        case 401:
                            String token = AppGlobals.pickedLanguageId;
                            String refreshToken = userSession.getRefreshToken();
                            // Once a new token pair is stored, RefreshAndAddNoteTask resends
                            // noteText, the last text accepted by Send.
                            refreshTokenThenAddNote(NoteActivity.this, accessToken, refreshToken);
                            break;
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            DialogUtils.showMessage(NoteActivity.this, getString(R.string.server_error), "OK");
        }
    }

    /**
     * Handles the RefreshToken reply after a failed add. It never touches the notes list.
     */
    public final class RefreshAndAddNoteTask extends AsyncTask
    {
        public String response;

        @Override
        public final Object doInBackground(Object[] objects) {
            HttpURLConnection connection = null;
            try {
                URL target = new URL(((String[]) objects)[0]);
                connection = (HttpURLConnection) target.openConnection();
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = connection.getInputStream();
                    response = readStream(NoteActivity.this, inputStream);
                }
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute((String) o);
            progressBar.setVisibility(View.GONE);

            if (response != null) {
                try {
                    JSONObject object = new JSONObject(response);

                    String statusMessage = object.optString("StatusMessage");
                    int statusCode = object.optInt("StatusCode");

                    switch (statusCode)
                    {
                        case 200:
                            // getString throws if either token is missing, which leads to the
                            // server error dialog before anything is stored.
                            String accessToken = object.getString("AccessToken");
                            String refreshToken = object.getString("RefreshToken");
                            String sessionToken = AppGlobals.pickedLanguageId;
                            // The field is set before addNote, so later calls in this activity use
                            // the new token. The PrefsStore copies are what onCreate reads the
                            // next time the screen is created.
                            NoteActivity.this.accessToken = accessToken;
                            userSession.setAccessToken(accessToken);
                            userSession.setRefreshToken(refreshToken);
                            addNote(NoteActivity.this, userId, accessToken, AppGlobals.selectedRequestId, noteText);
                            break;
                        case 400:
                            // Refresh rejected: clear the stored user id and go back to login
                            SharedPreferences pref1 = getSharedPreferences("Language", Context.MODE_PRIVATE);
                            String currentToken = AppGlobals.pickedLanguageId;
                            SharedPreferences idPrefs = getSharedPreferences("id", Context.MODE_PRIVATE);
                            SharedPreferences pref3 = getSharedPreferences("access_token", Context.MODE_PRIVATE);
                            SharedPreferences pref4 = getSharedPreferences("refresh_token", Context.MODE_PRIVATE);
                            SharedPreferences pref5 = getSharedPreferences("name", Context.MODE_PRIVATE);
                            SharedPreferences pref6 = getSharedPreferences("mobile", Context.MODE_PRIVATE);
                            SharedPreferences pref7 = getSharedPreferences("email", Context.MODE_PRIVATE);
                            SharedPreferences pref8 = getSharedPreferences("request_type", Context.MODE_PRIVATE);
                            SharedPreferences pref9 = getSharedPreferences("queue", Context.MODE_PRIVATE);
                            SharedPreferences pref10 = getSharedPreferences(AppGlobals.rememberPrefName, Context.MODE_PRIVATE);
                            SharedPreferences pref11 = getSharedPreferences(AppGlobals.passwordPrefName, Context.MODE_PRIVATE);
                            SharedPreferences pref12 = getSharedPreferences(AppGlobals.logNumPrefName, Context.MODE_PRIVATE);
                            SharedPreferences pref13 = getSharedPreferences("units", Context.MODE_PRIVATE);
                            SharedPreferences pref14 = getSharedPreferences("Delivery_Pref", Context.MODE_PRIVATE);
                            SharedPreferences pref15 = getSharedPreferences("Allow_Chat", Context.MODE_PRIVATE);
                            SharedPreferences pref16 = getSharedPreferences("MaxFileSize", Context.MODE_PRIVATE);
                            SharedPreferences pref17 = getSharedPreferences("RequestId", Context.MODE_PRIVATE);
                            SharedPreferences pref18 = getSharedPreferences("paytoken", Context.MODE_PRIVATE);
                            SharedPreferences pref19 = getSharedPreferences("payresource", Context.MODE_PRIVATE);
                            SharedPreferences pref20 = getSharedPreferences("Language_Pref", Context.MODE_PRIVATE);
                            SharedPreferences pref21 = getSharedPreferences("App_Language_Pref", Context.MODE_PRIVATE);
                            SharedPreferences pref22 = getSharedPreferences("App_Language_Pref_Code", Context.MODE_PRIVATE);
                            SharedPreferences pref23 = getSharedPreferences("App_Language_Pref_Id", Context.MODE_PRIVATE);
                            SharedPreferences pref24 = getSharedPreferences("User_type_Pref", Context.MODE_PRIVATE);
                            SharedPreferences pref25 = getSharedPreferences("name", MODE_PRIVATE);
                            SharedPreferences pref26 = getSharedPreferences("User_type_Ar_Pref", MODE_PRIVATE);
                            SharedPreferences pref27 = getSharedPreferences("Watchman_Pref", MODE_PRIVATE);
                            SharedPreferences pref28 = getSharedPreferences("ProImagePref", MODE_PRIVATE);
                            // Only the id key in the id file is written; the other preference
                            // objects opened above are not changed.
                            SharedPreferences.Editor editor = idPrefs.edit();
                            editor.putString("id", "");
                            // commit writes synchronously, so the empty id is stored before
                            // LoginActivity starts.
                            editor.commit();
                            Intent login = new Intent(NoteActivity.this, LoginActivity.class);
                            // NEW_TASK with CLEAR_TASK ends the current task, this activity
                            // included, so Back does not return to the notes.
                            login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(login);
                            break;
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached when the refresh returned a non-200 HTTP status or JSON that failed to
            // parse; the stored tokens are left unchanged.
            DialogUtils.showMessage(NoteActivity.this, getString(R.string.server_error), "OK");
        }
    }

    /**
     * Works like RefreshAndAddNoteTask, except that a 200 reloads the list instead of resending a
     * note.
     */
    public final class RefreshAndLoadNotesTask extends AsyncTask
    {
        public String response;

        @Override
        public final Object doInBackground(Object[] objects) {
            HttpURLConnection connection = null;
            try {
                URL target = new URL(((String[]) objects)[0]);
                connection = (HttpURLConnection) target.openConnection();
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = connection.getInputStream();
                    response = readStream(NoteActivity.this, inputStream);
                }
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute((String) o);
            progressBar.setVisibility(View.GONE);

            if (response != null) {
                try {
                    JSONObject object = new JSONObject(response);

                    String statusMessage = object.optString("StatusMessage");
                    int statusCode = object.optInt("StatusCode");

                    switch (statusCode)
                    {
                        case 200:
                            String accessToken = object.getString("AccessToken");
                            String refreshToken = object.getString("RefreshToken");
                            String sessionToken = AppGlobals.pickedLanguageId;
                            userSession.setAccessToken(accessToken);
                            userSession.setRefreshToken(refreshToken);
                            // Set before loadNotes, so a later 401 refresh sends this token and
                            // not the rejected one.
                            NoteActivity.this.accessToken = accessToken;
                            loadNotes(userId, accessToken, AppGlobals.selectedRequestId);
                            break;
                        case 400:
                            // Refresh rejected: clear the stored user id and go back to login
                            SharedPreferences pref1 = getSharedPreferences("Language", Context.MODE_PRIVATE);
                            String currentToken = AppGlobals.pickedLanguageId;
                            SharedPreferences idPrefs = getSharedPreferences("id", Context.MODE_PRIVATE);
                            SharedPreferences pref3 = getSharedPreferences("access_token", Context.MODE_PRIVATE);
                            SharedPreferences pref4 = getSharedPreferences("refresh_token", Context.MODE_PRIVATE);
                            SharedPreferences pref5 = getSharedPreferences("name", Context.MODE_PRIVATE);
                            SharedPreferences pref6 = getSharedPreferences("mobile", Context.MODE_PRIVATE);
                            SharedPreferences pref7 = getSharedPreferences("email", Context.MODE_PRIVATE);
                            SharedPreferences pref8 = getSharedPreferences("request_type", Context.MODE_PRIVATE);
                            SharedPreferences pref9 = getSharedPreferences("queue", Context.MODE_PRIVATE);
                            SharedPreferences pref10 = getSharedPreferences(AppGlobals.rememberPrefName, Context.MODE_PRIVATE);
                            SharedPreferences pref11 = getSharedPreferences(AppGlobals.passwordPrefName, Context.MODE_PRIVATE);
                            SharedPreferences pref12 = getSharedPreferences(AppGlobals.logNumPrefName, Context.MODE_PRIVATE);
                            SharedPreferences pref13 = getSharedPreferences("units", Context.MODE_PRIVATE);
                            SharedPreferences pref14 = getSharedPreferences("Delivery_Pref", Context.MODE_PRIVATE);
                            SharedPreferences pref15 = getSharedPreferences("Allow_Chat", Context.MODE_PRIVATE);
                            SharedPreferences pref16 = getSharedPreferences("MaxFileSize", Context.MODE_PRIVATE);
                            SharedPreferences pref17 = getSharedPreferences("RequestId", Context.MODE_PRIVATE);
                            SharedPreferences pref18 = getSharedPreferences("paytoken", Context.MODE_PRIVATE);
                            SharedPreferences pref19 = getSharedPreferences("payresource", Context.MODE_PRIVATE);
                            SharedPreferences pref20 = getSharedPreferences("Language_Pref", Context.MODE_PRIVATE);
                            SharedPreferences pref21 = getSharedPreferences("App_Language_Pref", Context.MODE_PRIVATE);
                            SharedPreferences pref22 = getSharedPreferences("App_Language_Pref_Code", Context.MODE_PRIVATE);
                            SharedPreferences pref23 = getSharedPreferences("App_Language_Pref_Id", Context.MODE_PRIVATE);
                            SharedPreferences pref24 = getSharedPreferences("User_type_Pref", Context.MODE_PRIVATE);
                            SharedPreferences pref25 = getSharedPreferences("name", MODE_PRIVATE);
                            SharedPreferences pref26 = getSharedPreferences("User_type_Ar_Pref", MODE_PRIVATE);
                            SharedPreferences pref27 = getSharedPreferences("Watchman_Pref", MODE_PRIVATE);
                            SharedPreferences pref28 = getSharedPreferences("ProImagePref", MODE_PRIVATE);
                            SharedPreferences.Editor editor = idPrefs.edit();
                            editor.putString("id", "");
                            editor.commit();
                            Intent login = new Intent(NoteActivity.this, LoginActivity.class);
                            login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(login);
                            break;
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached when the refresh returned a non-200 HTTP status or JSON that failed to
            // parse; the tokens and the list are left as they were.
            DialogUtils.showMessage(NoteActivity.this, getString(R.string.server_error), "OK");
        }
    }
}
