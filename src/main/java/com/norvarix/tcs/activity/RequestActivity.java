/*
 * Shows the signed-in user's requests of one type, fetched from a server endpoint, as a vertical
 * list. onResume reads the "type" extra and the stored credentials, registers a receiver for the
 * "newUpdate" broadcast, and starts RequestsLoadTask. That task's onPostExecute refills the shared
 * Requests list and notifies the adapter. A 401 status calls refreshAccessToken and
 * RefreshTokenTask: on success they store new tokens and reload the list, and on 400 they blank
 * the stored id and return to LoginActivity. The floating button opens NewRequestDialog for the
 * current type, so requestType must be set by onResume before the button or any load is used.
 */
package com.norvarix.tcs.activity;

import app.ui.RequestsAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PrefsStore;
import app.dialog.NewRequestDialog;

import network.NetworkUtils;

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

public class RequestActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    /**
     * Backing list shared by reference with RequestsAdapter, so it is cleared and refilled in
     * place and never reassigned. Each map is one request, keyed by the JSON field names copied in
     * RequestsLoadTask.
     */
    public ArrayList<HashMap<String, String>> Requests = new ArrayList<>();
    public RequestsAdapter adapter;
    public FloatingActionButton addButton;
    public ProgressBar progressBar;
    /**
     * session, loggedInUserID and accessToken are reloaded from PrefsStore in onResume and on each
     * "newUpdate" broadcast. The 401 branch reads the refresh token from this session field.
     */
    public PrefsStore session;
    /**
     * Numeric request type kept as a string and taken from the "type" extra in onResume. It goes
     * into the request URL, picks the title, and is parsed by the add button.
     */
    public String requestType;
    public String loggedInUserID;
    public String accessToken;
    public TextView emptyText;
    public TextView titleText;
    public ImageView backButtonImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only binds views, attaches the adapter to the still-empty Requests list and wires the
        // buttons. Loading is left to onResume, which also runs after this on first start.
        setContentView(R.layout.request_fragment);

        recyclerView = findViewById(R.id.rv_pending);
        LinearLayout include = findViewById(R.id.include);
        addButton = findViewById(R.id.floatingAction2);
        progressBar = findViewById(R.id.progressBar5);
        emptyText = findViewById(R.id.textView45);
        titleText = findViewById(R.id.textView48);
        backButtonImage = findViewById(R.id.imageView52);
        getSupportActionBar().hide();
        backButtonImage.setVisibility(View.VISIBLE);
        Requests.clear();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(RequestActivity.this);
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new RequestsAdapter(RequestActivity.this, Requests);
        recyclerView.setAdapter(adapter);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requestType is set in onResume, which runs before the button can be tapped. A
                // value that is not a decimal integer makes parseInt throw NumberFormatException.
                int type = Integer.parseInt(requestType);
                DialogFragment newFragment = new NewRequestDialog(type);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                newFragment.show(transaction, "FullScreenNewRequest");
            }
        });

        backButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    /**
     * Rereads the id and token from PrefsStore so that each reload uses whatever is stored at that
     * moment, then reloads with the current requestType.
     */
    public BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            session = new PrefsStore(RequestActivity.this);
            loggedInUserID = session.getId();
            accessToken = session.getAccessToken();

            loadRequests(loggedInUserID, accessToken, requestType);

        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is active only between resume
        // and pause and is registered once per cycle.
        unregisterReceiver(tokenReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Register receiver with proper flags for Android SDK 34+
        if (Build.VERSION.SDK_INT >= 34 && getApplicationInfo().targetSdkVersion >= 34) {

            // On API 34+ with a target of 34+, a runtime receiver must declare whether it is
            // exported. RECEIVER_NOT_EXPORTED accepts only broadcasts from this app. If
            // registration throws SecurityException, the plain two-argument form is used instead.
            try {
                registerReceiver(tokenReceiver, new IntentFilter("newUpdate"), 
                    Context.RECEIVER_NOT_EXPORTED);
            } catch (SecurityException e) {
                Log.e("RequestActivity", "Failed to register receiver with RECEIVER_NOT_EXPORTED flag", e);
                registerReceiver(tokenReceiver, new IntentFilter("newUpdate"));
            }
        } else {
            // Older platforms or targets use the two-argument registration.
            registerReceiver(tokenReceiver, new IntentFilter("newUpdate"));
        }
        
        Intent it = getIntent();
        // The "type" extra is required: if it is absent, requestType is null and the equals checks
        // below throw NullPointerException.
        requestType = it.getStringExtra("type");
		
		session = new PrefsStore(this);
		loggedInUserID = session.getId();
		accessToken = session.getAccessToken();

        // Loading on every resume means returning to this screen, for example after
        // NewRequestDialog or another activity, refetches the list.
        loadRequests(loggedInUserID, accessToken, requestType);
        // The AppGlobals type constants are compared as strings. A type matching none of them
        // leaves the title as set by the layout.
        if (requestType.equals(String.valueOf(AppGlobals.requestTypeSuggestion))) {

            titleText.setText(R.string.my_suggestions);

        } else if (requestType.equals(String.valueOf(AppGlobals.requestTypeComplaint))) {

            titleText.setText(R.string.my_complaints);

        } else if (requestType.equals(String.valueOf(AppGlobals.requestTypeCustomerRequest))) {

            titleText.setText(R.string.customer_requests);

        }
    }

    /**
     * With no network nothing happens: there is no progress bar and no message. Otherwise a GET
     * URL is built where only the token is URI-encoded. For example, id 17, token "a+b" and type 2
     * give GetMyRequests?loggedInUserID=17&accessToken=a%2Bb&requestType=2 after baseUrl.
     */
    public final void loadRequests(String loggedInUserID, String accessToken, String requestType) {
        if (!NetworkUtils.isNetworkAvailable(RequestActivity.this)) {

        } else {
            progressBar.setVisibility(View.VISIBLE);
			String url = AppGlobals.baseUrl + ("GetMyRequests?loggedInUserID=") + loggedInUserID + "&accessToken="  + Uri.encode(accessToken) + "&requestType=" + requestType;
            new RequestsLoadTask().execute(url);
        }
    }

    // Reads the whole stream line by line into one string, without line separators
    public static String readStream(RequestActivity activity, InputStream in) {
        // On an IOException the trace is printed and the text read before it is still returned, so
        // a cut-off body can reach the JSON parser.
        StringBuffer response = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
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

    /**
     * The body is kept in the field result, and doInBackground returns null. onPostExecute
     * therefore reads this.result, not its parameter. The field stays null on a non-200 HTTP code
     * or an I/O failure, which leads to the server-error dialog.
     */
    public class RequestsLoadTask extends AsyncTask<String, Void, String> {

        public String result;

        @Override
        protected String doInBackground(String... params) {
            URL url;

            try {

                url = new URL(params[0]);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                try {
                    // getResponseCode sends the request and waits for the status line. The body is
                    // read only for HTTP 200.
                    int responseCode = conn.getResponseCode();

                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        result = readStream(RequestActivity.this, in);
                    }
                } finally {
                    // disconnect in finally runs whether or not the body was read or reading
                    // threw.
                    conn.disconnect();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // The list is cleared before parsing and the adapter is notified. However, only the
            // 200 branch switches between the empty text and the list.
            Requests.clear();
            adapter.notifyDataSetChanged();

            if (this.result != null) {
                try {


                    JSONObject jo = new JSONObject(this.result);
                    String statusMessage = jo.optString("StatusMessage");
                    // optInt yields 0 when StatusCode is missing or not numeric. No case matches
                    // 0, so the list stays empty with no message.
                    int statusCode = jo.optInt("StatusCode");

                    switch (statusCode) {
                        case 200:
                            // getJSONArray and each getString throw JSONException if a key is
                            // missing. Rows added before the failure stay in Requests and are
                            // shown by the notify call in the catch block.
                            JSONArray request = jo.getJSONArray("Requests");
                            for (int i = 0; i < request.length(); i++) {
                                JSONObject reqObj = request.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("ID", reqObj.getString("ID"));
                                map.put("Type", reqObj.getString("Type"));
                                map.put("CustomerUnitID", reqObj.getString("CustomerUnitID"));
                                map.put("CustomerUnitNumber", reqObj.getString("CustomerUnitNumber"));
                                map.put("TypeName", reqObj.getString("TypeName"));
                                map.put("CreatedDateTime", reqObj.getString("CreatedDateTime"));
                                map.put("Status", reqObj.getString("Status"));
                                map.put("HexColor", reqObj.getString("HexColor"));
                                map.put("ServiceName", reqObj.getString("ServiceName"));
                                map.put("Number", reqObj.getString("Number"));
                                map.put("IconText", reqObj.getString("IconText"));
                                map.put("StatusDescription", reqObj.getString("StatusDescription"));
                                Requests.add(map);


                            }
                            adapter.notifyDataSetChanged();
                            // Only this branch switches between the empty text and the list. For
                            // example, 0 rows show emptyText and hide the RecyclerView.
                            if (Requests.size() > 0) {
                                emptyText.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                emptyText.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }


                            break;

                        case 400:

                            // A 400 response shows the server's own StatusMessage text in a
                            // dialog.
                            DialogUtils.showMessage(RequestActivity.this, statusMessage, "OK");

                            break;

                        case 401:

							// Starts a token refresh using the stored refresh token and the
							// current accessToken field. The list is reloaded only if
							// RefreshTokenTask gets a 200.
							String refreshToken = session.getRefreshToken();

							refreshAccessToken(RequestActivity.this, accessToken, refreshToken);

                            break;

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    DialogUtils.showMessage(RequestActivity.this, getString(R.string.server_error), "OK");
                }
            } else {

                DialogUtils.showMessage(RequestActivity.this, getString(R.string.server_error), "OK");

            }
        }
    }

	/**
	 * Static but needs the activity instance for the progress bar and to create the inner task
	 * with context.new. Without network it does nothing. Both tokens are URI-encoded into the
	 * query.
	 */
	public static void refreshAccessToken(RequestActivity context, String accessToken, String refreshToken) {
		if (NetworkUtils.isNetworkAvailable(context)) {
			context.progressBar.setVisibility(View.VISIBLE);
			String url = AppGlobals.baseUrl + ("RefreshToken?accessToken=") + Uri.encode(accessToken) + "&refreshToken=" + Uri.encode(refreshToken);
			context.new RefreshTokenTask().execute(url);
		}

	}


	/**
	 * Follows the same pattern as RequestsLoadTask: the body is stored in the field result, and a
	 * null result means an HTTP or I/O failure.
	 */
	public class RefreshTokenTask extends AsyncTask<String, Void, String> {

		public String result;

		@Override
		protected String doInBackground(String... params) {
			URL url;

			try {

				url = new URL(params[0]);

				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				try {
					int responseCode = conn.getResponseCode();

					if (responseCode == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						result = readStream(RequestActivity.this, in);
					}
				} finally {
					conn.disconnect();
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);

			if (this.result != null) {
				try {

					JSONObject jo = new JSONObject(this.result);
					String statusMessage = jo.optString("StatusMessage");
					int statusCode = jo.optInt("StatusCode");

					// Codes other than 200 and 400, including a missing one read as 0, leave the
					// screen unchanged with only the progress bar hidden.
					switch (statusCode) {

						case 200:
							String accessToken = jo.getString("AccessToken");
							String refreshToken = jo.getString("RefreshToken");
							// The new tokens are saved before reloading so later resumes and
							// broadcasts read them from PrefsStore. The reload is passed the new
							// token directly, because the accessToken field is not reassigned
							// here.
							session.setAccessToken(accessToken);
							session.setRefreshToken(refreshToken);
							loadRequests(loggedInUserID, accessToken, requestType);


							break;

						case 400:

						{
							SharedPreferences sharedLang = RequestActivity.this.getSharedPreferences("Language", Context.MODE_PRIVATE);
							SharedPreferences sharedPrefs = RequestActivity.this.getSharedPreferences("id" , Context.MODE_PRIVATE);
							SharedPreferences sharedPrefs1 = RequestActivity.this.getSharedPreferences("access_token" , Context.MODE_PRIVATE);
							SharedPreferences sharedPrefs2 = RequestActivity.this.getSharedPreferences("refresh_token" , Context.MODE_PRIVATE);
							SharedPreferences sharedPrefs3 = RequestActivity.this.getSharedPreferences("name" , Context.MODE_PRIVATE);
							SharedPreferences sharedPrefs4 = RequestActivity.this.getSharedPreferences("mobile" , Context.MODE_PRIVATE);
							SharedPreferences sharedPrefs5 = RequestActivity.this.getSharedPreferences("email" , Context.MODE_PRIVATE);
							SharedPreferences sharedPrefs6 = RequestActivity.this.getSharedPreferences("request_type" , Context.MODE_PRIVATE);
							SharedPreferences sharedPrefs7 = RequestActivity.this.getSharedPreferences("queue" , Context.MODE_PRIVATE);
							SharedPreferences sharedPrefs8 = RequestActivity.this.getSharedPreferences(AppGlobals.rememberPrefName,Context.MODE_PRIVATE);
							SharedPreferences sharedPrefs9= RequestActivity.this.getSharedPreferences(AppGlobals.passwordPrefName,Context.MODE_PRIVATE);
							SharedPreferences sharedPrefs10 = RequestActivity.this.getSharedPreferences(AppGlobals.logNumPrefName , Context.MODE_PRIVATE);
							SharedPreferences sharedPrefs11 = RequestActivity.this.getSharedPreferences("units" , Context.MODE_PRIVATE);
							SharedPreferences sharedPrefs12= RequestActivity.this.getSharedPreferences("Delivery_Pref",Context.MODE_PRIVATE);
							SharedPreferences sharedPrefs13= RequestActivity.this.getSharedPreferences("Allow_Chat",Context.MODE_PRIVATE);
							SharedPreferences sharedPrefs14= RequestActivity.this.getSharedPreferences("MaxFileSize",Context.MODE_PRIVATE);
							SharedPreferences sharedPrefs15= RequestActivity.this.getSharedPreferences("RequestId",Context.MODE_PRIVATE);
							SharedPreferences sharedPrefs16= RequestActivity.this.getSharedPreferences("paytoken",Context.MODE_PRIVATE);
							SharedPreferences sharedPrefs17= RequestActivity.this.getSharedPreferences("payresource",Context.MODE_PRIVATE);
							SharedPreferences sharedPrefs18= RequestActivity.this.getSharedPreferences("Language_Pref",Context.MODE_PRIVATE);
							SharedPreferences sharedPrefs19= RequestActivity.this.getSharedPreferences("App_Language_Pref",Context.MODE_PRIVATE);
							SharedPreferences sharedPrefs20= RequestActivity.this.getSharedPreferences("App_Language_Pref_Code",Context.MODE_PRIVATE);
							SharedPreferences sharedPrefs21= RequestActivity.this.getSharedPreferences("App_Language_Pref_Id",Context.MODE_PRIVATE);
							SharedPreferences sharedPrefs22= RequestActivity.this.getSharedPreferences("User_type_Pref",Context.MODE_PRIVATE);
							SharedPreferences sharedPrefs23= RequestActivity.this.getSharedPreferences("name",Context.MODE_PRIVATE);
							SharedPreferences sharedPrefs24= RequestActivity.this.getSharedPreferences("User_type_Ar_Pref",Context.MODE_PRIVATE);
							SharedPreferences sharedPrefs25= RequestActivity.this.getSharedPreferences("Watchman_Pref",Context.MODE_PRIVATE);
							SharedPreferences sharedPrefs26= RequestActivity.this.getSharedPreferences("ProImagePref", Context.MODE_PRIVATE);

							// A 400 here means the refresh was rejected. The "id" key in the "id"
							// preferences file is set to an empty string, and commit writes it
							// synchronously before navigation.
							SharedPreferences.Editor editor = sharedPrefs.edit();
							editor.putString("id", "");
							editor.commit();

							Intent it = new Intent(RequestActivity.this,
									LoginActivity.class);
							// CLEAR_TASK with NEW_TASK removes this activity and the rest of its
							// task, so Back from LoginActivity does not return to this list.
							it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
									| Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(it);

							break;
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// A body that is not valid JSON, or a 200 response missing AccessToken or
					// RefreshToken, ends here with the generic server-error dialog.
					DialogUtils.showMessage(RequestActivity.this, getString(R.string.server_error), "OK");
				}
			} else {

				// Reached when the refresh call returned no body, from a non-200 HTTP code, a
				// malformed URL or an I/O error.
				DialogUtils.showMessage(RequestActivity.this, getString(R.string.server_error), "OK");

			}
		}

	}
}
