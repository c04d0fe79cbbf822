/*
 * Screen that shows a vertical list of watchmen, each with a name and mobile number, read from a
 * JSON array stored in shared preferences under the key Watchman_Pref in the file of the same
 * name. onCreate does all the work in order: it inflates the layout, sets the title from the
 * intent's "name" extra, reads and parses the stored JSON into a list of string maps, and hands
 * that list to a WatchmanAdapter on the RecyclerView. The back image finishes the activity.
 */
package com.norvarix.tcs.activity;

import app.session.AppGlobals;
import app.ui.WatchmanAdapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchmanList extends AppCompatActivity
{
		public RecyclerView recyclerView;
		public TextView titleTextView;
		/**
		 * Raw JSON text read from preferences; it is the empty string when nothing is stored.
		 */
		public String watchmenJson;
		/**
		 * Used both as the preferences file name and as the key inside that file.
		 */
		private static final String WatchmanPrefEng = "Watchman_Pref";
		/**
		 * Holds one map per parsed watchman with the keys Name and WatchmanMobile; this same list
		 * object is passed to the adapter.
		 */
		public ArrayList<HashMap<String, String>> watchmen_Array = new ArrayList<>();
		public ImageView backImageView;
		@Override
		public final void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				// Keeps the soft keyboard hidden when the screen opens.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				setContentView(R.layout.watchmanlist_activity);
				recyclerView = (RecyclerView) findViewById(R.id.rv_pending);

				titleTextView = (TextView)findViewById(R.id.textView48);
				backImageView = (ImageView) findViewById(R.id.imageView52);
				getSupportActionBar().hide();
				backImageView.setVisibility(View.VISIBLE);
				String title = getIntent().getStringExtra("name");
				titleTextView.setText(title);
				// Opens all of the app's preference files; only the watchman list is read here
				Context applicationContext = getApplicationContext();
				applicationContext.getSharedPreferences("Language", 0);
				String currentLanguage = AppGlobals.myUnitsJson;
				applicationContext.getSharedPreferences("id", 0);
				applicationContext.getSharedPreferences("access_token", 0);
				applicationContext.getSharedPreferences("refresh_token", 0);
				applicationContext.getSharedPreferences("name", 0);
				applicationContext.getSharedPreferences("mobile", 0);
				applicationContext.getSharedPreferences("email", 0);
				applicationContext.getSharedPreferences("request_type", 0);
				applicationContext.getSharedPreferences("queue", 0);
				applicationContext.getSharedPreferences(AppGlobals.rememberPrefName, 0);
				applicationContext.getSharedPreferences(AppGlobals.passwordPrefName, 0);
				applicationContext.getSharedPreferences(AppGlobals.logNumPrefName, 0);
				applicationContext.getSharedPreferences("units", 0);
				applicationContext.getSharedPreferences("Delivery_Pref", 0);
				applicationContext.getSharedPreferences("Allow_Chat", 0);
				applicationContext.getSharedPreferences("MaxFileSize", 0);
				applicationContext.getSharedPreferences("RequestId", 0);
				applicationContext.getSharedPreferences("paytoken", 0);
				applicationContext.getSharedPreferences("payresource", 0);
				applicationContext.getSharedPreferences("Language_Pref", 0);
				applicationContext.getSharedPreferences("App_Language_Pref", 0);
				applicationContext.getSharedPreferences("App_Language_Pref_Code", 0);
				applicationContext.getSharedPreferences("App_Language_Pref_Id", 0);
				applicationContext.getSharedPreferences("User_type_Pref", 0);
				applicationContext.getSharedPreferences("name", 0);
				applicationContext.getSharedPreferences("User_type_Ar_Pref", 0);
				SharedPreferences watchmenPreferences = applicationContext.getSharedPreferences(WatchmanPrefEng, 0);
				applicationContext.getSharedPreferences("ProImagePref", 0);
				String selectedLanguage = AppGlobals.myUnitsJson;
				// A missing key yields the empty default, and new JSONArray("") then throws
				// JSONException, which is caught below, so the list simply stays empty.
				watchmenJson = watchmenPreferences != null ? watchmenPreferences.getString(WatchmanPrefEng, "") : "";
				// Cleared so the list holds only entries from this parse.
				watchmen_Array.clear();

				try {
						JSONArray  jsonArray = new JSONArray(watchmenJson);

								// Each element must be an object with Name and WatchmanMobile
								// readable as strings; a missing key throws and ends the loop
								// while keeping earlier entries. For
								// [{"Name":"A","WatchmanMobile":"1"},{"Name":"B"}] only A is
								// listed.
								for (int i = 0; i < jsonArray.length(); i++) {

										JSONObject jObj = jsonArray.getJSONObject(i);

										HashMap < String, String > map = new HashMap < String, String > ();
										map.put("Name", jObj.getString("Name"));
										map.put("WatchmanMobile", jObj.getString("WatchmanMobile"));
										watchmen_Array.add(map);
								}
						} catch (JSONException e) {
								e.printStackTrace();
						}
						// The adapter is set up after parsing, using whatever the list holds at
						// that point, which may be partial or empty.
						LinearLayoutManager manager = new LinearLayoutManager(this);
						manager.setOrientation(LinearLayoutManager.VERTICAL);
						recyclerView.setLayoutManager(manager);
						recyclerView.setHasFixedSize(true);
						recyclerView.setItemAnimator(new DefaultItemAnimator());
						WatchmanAdapter watchmanAdapter = new WatchmanAdapter(this, watchmen_Array);
						recyclerView.setAdapter(watchmanAdapter);
				// The back arrow only closes this screen.
				backImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
								finish();
						}
				});
		}
}
