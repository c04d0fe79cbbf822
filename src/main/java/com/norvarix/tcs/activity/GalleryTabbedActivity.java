/*
 * Shows the photos, videos and documents attached to one project update as three tabs. onCreate
 * takes the update ID from the "ObjectID" extra into AppGlobals, clears the three shared
 * attachment lists in AppGlobals and starts AttachmentsTask. On status 200 that task fills the
 * lists from the JSON and calls populateTabs, which builds the pager adapter. On status 401 it
 * calls refreshAccessToken: a successful RefreshTokenTask saves the new tokens and runs
 * loadAttachments again, while a 400 from it blanks the stored id and restarts the app at
 * LoginActivity. The tab strip stays hidden until the attachments response arrives.
 */
package com.norvarix.tcs.activity;

import app.ui.MiscUtils;
import app.ui.StringHelper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.core.content.ContextCompat;

import network.NetworkUtils;

import com.google.android.material.tabs.TabLayout;
import com.norvarix.tcs.R;

import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PrefsStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.fragments.GalleryFragment;
import app.fragments.GalleryFragment2;
import app.fragments.PhotoViewFragment;

public class GalleryTabbedActivity extends AppCompatActivity {

	public TextView titleView;
	public ImageView closeButton;
	public ViewPager viewPager;
	public TabLayout tabLayout;
	public PrefsStore userSession;
	/**
	 * Both are read from PrefsStore in onCreate; RefreshTokenTask reuses userId when it repeats
	 * the attachments request.
	 */
	public String userId, accessToken;
	public ProgressBar progressBar;
	/**
	 * Kept exactly as the server's JSON strings and placed verbatim inside the tab titles.
	 */
	public String photosCount, videosCount, documentsCount;

	/**
	 * fragments and titles are parallel lists, and addFragment is the only place that adds to
	 * them, so index i in one always matches index i in the other; getCount uses the fragment
	 * list.
	 */
	public final class TabsAdapter extends FragmentPagerAdapter {
		public final ArrayList<Fragment> fragments = new ArrayList<>();
		public final ArrayList<String> titles = new ArrayList<>();

		public TabsAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public final CharSequence getPageTitle(int i) {
			return titles.get(i);
		}

		@Override
		public final Fragment getItem(int i) {
			return fragments.get(i);
		}

		@Override
		public final int getCount() {
			return fragments.size();
		}

		public final void addFragment(Fragment fragment, String title) {
			fragments.add(fragment);
			titles.add(title);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A push's tap hands the update's ID in the intent, which outlives the process.
		if (getIntent().hasExtra("ObjectID")) {
			AppGlobals.selectedProjectUpdateId = getIntent().getStringExtra("ObjectID");
		}
		setContentView(R.layout.unit_tab_fragment);

		viewPager = findViewById( R.id.viewpager );
		tabLayout = findViewById( R.id.tabs );
		progressBar = findViewById( R.id.progressBar4 );

		getSupportActionBar().hide();

		titleView = findViewById( R.id.textView48 );
		closeButton = findViewById( R.id.imageView52 );

		closeButton.setVisibility( View.VISIBLE );
		titleView.setText(R.string.project_updates );

		closeButton.setOnClickListener( new View.OnClickListener() {
			@Override public final void onClick( View v ) {
				finish();
			}
		} );

		// It becomes visible only in AttachmentsTask.onPostExecute, so if loadAttachments returns
		// early because the device is offline, the strip stays hidden and the pager has no
		// adapter.
		tabLayout.setVisibility(View.GONE);

		userSession = new PrefsStore( this );
		String apiKey = AppGlobals.pickedLanguageId;
		userId = userSession.getId();
		accessToken = userSession.getAccessToken();

		// These lists are global and are only ever appended to, so clearing them here keeps
		// entries from an earlier update from mixing with this one.
		AppGlobals.projectUpdatePhotos.clear();
		AppGlobals.projectUpdateVideos.clear();
		AppGlobals.projectUpdateDocuments.clear();

		loadAttachments( userId, accessToken, AppGlobals.selectedProjectUpdateId );

		// The pager has no adapter yet; the tabs are created later, when populateTabs sets the
		// adapter.
		tabLayout.setupWithViewPager( viewPager );
		tabLayout.setSelectedTabIndicatorColor( getResources().getColor( R.color.colorPrimary ) );
		tabLayout.setTabTextColors(getResources().getColor(R.color.colorDarkGray), getResources().getColor(R.color.colorPrimary)
		);
		tabLayout.setTabMode( TabLayout.MODE_FIXED );

		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public final void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public final void onTabReselected(TabLayout.Tab tab) {
			}

			// All three branches apply the same colors, so the appearance is the same whichever
			// tab is chosen.
			@Override
			public final void onTabSelected( TabLayout.Tab tab ) {
				//get the tab selected position
				try {
					int position = tab.getPosition();
					if(position == 1) {
						tabLayout.setBackgroundColor(ContextCompat.getColor(GalleryTabbedActivity.this, R.color.colorBlack));
						tabLayout.setTabTextColors(getResources().getColor(R.color.colorDarkGray), getResources().getColor(R.color.colorPrimary));
					} else if(position == 2) {
						tabLayout.setBackgroundColor(ContextCompat.getColor(GalleryTabbedActivity.this, R.color.colorBlack));
						tabLayout.setTabTextColors(getResources().getColor(R.color.colorDarkGray), getResources().getColor(R.color.colorPrimary));
					} else {
						tabLayout.setBackgroundColor(ContextCompat.getColor(GalleryTabbedActivity.this, R.color.colorBlack));
						tabLayout.setTabTextColors(getResources().getColor(R.color.colorDarkGray), getResources().getColor(R.color.colorPrimary));
					}
				} catch (Exception e) { }
			}
		});
	}

	/**
	 * The first argument is sent as loggedInUserID, the second as accessToken and the third as
	 * projectUpdateID.
	 */
	public final void loadAttachments( String userId, String accessToken, String projectUpdateId ) {
		// When offline it returns silently: no request is made, no message is shown and the
		// progress bar is never shown.
		if ( !NetworkUtils.isOnline( this ) ) {
			return;
		}

		progressBar.setVisibility(View.VISIBLE);
		AttachmentsTask attachmentsTask = new AttachmentsTask();
		StringBuilder url = new StringBuilder();
		// The result has the form baseUrl + "GetProjectUpdateAttachments?loggedInUserID=" + userId
		// + "&accessToken=" + token + "&projectUpdateID=" + id, where only the token passes
		// through Uri.encode.
		StringHelper.appendStringMultipleTimes( url, AppGlobals.baseUrl, "GetProjectUpdateAttachments?", "loggedInUserID=", userId );
		String completeUrl = url.append( "&accessToken=" ).append( Uri.encode( accessToken ) ).append( "&projectUpdateID=" ).append( projectUpdateId ).toString();
		attachmentsTask.execute( completeUrl );
	}

	/**
	 * doInBackground always returns null, and the response body is passed to onPostExecute through
	 * the response field.
	 */
	public final class AttachmentsTask extends AsyncTask {

		public String response;

		@Override
		public final Object doInBackground( Object[] objects ) {
			String requestUrl = ( String ) objects[0];
			try {
				HttpURLConnection connection = ( HttpURLConnection ) new URL( requestUrl ).openConnection();
				// Any status other than HTTP 200, or an I/O failure, leaves response null, and
				// onPostExecute then shows the server error dialog.
				if ( connection.getResponseCode() == HttpURLConnection.HTTP_OK ) {
					response = readStream( GalleryTabbedActivity.this, connection.getInputStream() );
				}
				connection.disconnect();
			} catch ( MalformedURLException e ) {
				e.printStackTrace();
			} catch ( IOException e ) {
				e.printStackTrace();
			}
			return null;
		}

		@Override public final void onPostExecute( Object o ) {
			// o is always null here, because doInBackground returns null.
			super.onPostExecute( ( String ) o );
			progressBar.setVisibility( View.GONE );
			tabLayout.setVisibility( View.VISIBLE );

			// A handled status code, or any code other than 200, 400 or 401, returns without a
			// dialog. Only a null response or a JSONException reaches the server error message
			// below.
			if ( response != null ) {
				try {
					JSONObject jsonObject2 = new JSONObject( response );
					String message = jsonObject2.optString( "StatusMessage" );
					int statusCode = jsonObject2.optInt( "StatusCode" );
					switch ( statusCode ) {
						case 200: {
							JSONObject attachmentsJson = jsonObject2.getJSONObject( "ProjectUpdateAttachments" );

							// getString and getJSONArray throw when a key is missing, which jumps
							// to the server error dialog. Entries already appended to the global
							// lists stay there, and populateTabs is not reached.
							photosCount = attachmentsJson.getString( "PhotosCount" );
							videosCount = attachmentsJson.getString( "VideosCount" );
							documentsCount = attachmentsJson.getString( "DocumentsCount" );

							// Each photo becomes a map with the single key "image"; videos use
							// "video" and "FileName"; documents use "doc" (holding the GUID),
							// "name" and "FileURL".
							JSONArray photosArray = attachmentsJson.getJSONArray( "Photos" );
							for (int i = 0; i < photosArray.length(); i++) {
								JSONObject object = photosArray.getJSONObject( i );
								HashMap<String, String> stringStringHashMap =
										new HashMap<>();
								stringStringHashMap.put(
										"image",
										object.getString( "FileURL" )
								);
								AppGlobals.projectUpdatePhotos.add(stringStringHashMap);
							}

							JSONArray videosArray = attachmentsJson.getJSONArray( "Videos" );
							for (int i = 0; i < videosArray.length(); i++) {
								JSONObject object = videosArray.getJSONObject( i );
								HashMap<String, String> stringStringHashMap =
										new HashMap<>();
								stringStringHashMap.put(
										"video",
										object.getString( "FileURL" )
								);
								stringStringHashMap.put(
										"FileName",
										object.getString( "FileName" )
								);
								AppGlobals.projectUpdateVideos.add(stringStringHashMap);
							}

							JSONArray documentsArray = attachmentsJson.getJSONArray( "Documents" );
							for (int i = 0; i < documentsArray.length(); i++) {
								JSONObject object = documentsArray.getJSONObject( i );
								HashMap<String, String> stringStringHashMap =
										new HashMap<>();
								stringStringHashMap.put(
										"doc",
										object.getString( "GUID" )
								);
								stringStringHashMap.put(
										"name",
										object.getString( "FileName" )
								);
								stringStringHashMap.put(
										"FileURL",
										object.getString( "FileURL" )
								);
								AppGlobals.projectUpdateDocuments.add(stringStringHashMap);
							}

							populateTabs( GalleryTabbedActivity.this, viewPager );
							break;
						}
						case 400: {
							DialogUtils.showMessage( GalleryTabbedActivity.this, message, "OK" );
							break;
						}
						case 401: {
							String apiKey = AppGlobals.pickedLanguageId;
							String refreshToken = userSession.getRefreshToken();

							// This sends the accessToken field, which is the value read from
							// PrefsStore in onCreate.
							refreshAccessToken(
									GalleryTabbedActivity.this, accessToken, refreshToken
							);
							break;
						}
					}
					return;
				} catch ( JSONException e ) {
					e.printStackTrace();
				}
			}

			DialogUtils.showMessage(
					GalleryTabbedActivity.this,
					getString( R.string.server_error ),
					"OK"
			);
		}
	}

	/**
	 * It is static and takes the activity explicitly, so it can create the inner RefreshTokenTask
	 * from that instance. When offline it returns without a request or a message.
	 */
	public static void refreshAccessToken( GalleryTabbedActivity activity, String accessToken, String
			refreshToken ) {
		if ( !NetworkUtils.isOnline( activity ) ) {
			return;
		}

		activity.progressBar.setVisibility(View.VISIBLE);
		RefreshTokenTask refreshTokenTask = activity.new RefreshTokenTask();
		refreshTokenTask.execute( AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode( accessToken ) + "&refreshToken=" + Uri.encode( refreshToken ) );
	}

	/**
	 * Three tabs are always added, in the order photos, videos, reports. Each branch pair creates
	 * the same fragment type, and a list only changes the title: with three photos and PhotosCount
	 * "3", the first tab reads the photos label followed by " (3)", while an empty list gives just
	 * the label.
	 */
	public static void populateTabs(GalleryTabbedActivity activity, ViewPager adapterViewPager) {
		TabsAdapter viewPagerAdapter = activity.new TabsAdapter( activity.getSupportFragmentManager() );

		Fragment fragment;
		String title;
		if ( AppGlobals.projectUpdatePhotos.size() > 0 ) {
			fragment = new PhotoViewFragment();
			title = MiscUtils.appendStrings( new StringBuilder().append( activity.getString( R.string.photos ) ).append( " (" ), activity.photosCount, ")" );
		} else {
			fragment = new PhotoViewFragment();
			title = activity.getString( R.string.photos );
		}
		viewPagerAdapter.addFragment( fragment, title );

		Fragment fragment2;
		if ( AppGlobals.projectUpdateVideos.size() > 0 ) {
			fragment2 = new GalleryFragment2();
			title = MiscUtils.appendStrings( new StringBuilder().append( activity.getString( R.string.videos ) ).append( " (" ), activity.videosCount, ")" );
		} else {
			fragment2 = new GalleryFragment2();
			title = activity.getString( R.string.videos );
		}
		viewPagerAdapter.addFragment( fragment2, title );

		Fragment fragment3;
		if ( AppGlobals.projectUpdateDocuments.size() > 0 ) {
			fragment3 = new GalleryFragment();
			title = MiscUtils.appendStrings( new StringBuilder().append( activity.getString( R.string.reports ) ).append( " (" ), activity.documentsCount, ")" );
		} else {
			fragment3 = new GalleryFragment();
			title = activity.getString( R.string.reports );
		}
		viewPagerAdapter.addFragment( fragment3, title );

		adapterViewPager.setAdapter( viewPagerAdapter );
	}

	/**
	 * It uses the same request and response-field pattern as AttachmentsTask, but it only hides
	 * the progress bar and never touches the tab strip.
	 */
	public final class RefreshTokenTask extends AsyncTask {

		public String response;

		@Override
		public final Object doInBackground( Object[] objects ) {
			String requestUrl = ( String ) objects[0];
			try {
				HttpURLConnection connection = ( HttpURLConnection ) new URL( requestUrl ).openConnection();
				if ( connection.getResponseCode() == HttpURLConnection.HTTP_OK ) {
					response = readStream( GalleryTabbedActivity.this, connection.getInputStream() );
				}
				connection.disconnect();
			} catch ( MalformedURLException e ) {
				e.printStackTrace();
			} catch ( IOException e ) {
				e.printStackTrace();
			}
			return null;
		}

		@Override public final void onPostExecute( Object o ) {
			super.onPostExecute( ( String ) o );
			progressBar.setVisibility(View.GONE);

			if ( response != null ) {
				try {
					JSONObject jsonObject2 = new JSONObject( response );
					String statusMessage = jsonObject2.optString( "StatusMessage" );
					int statusCode = jsonObject2.optInt( "StatusCode" );
					switch ( statusCode ) {
						// The new tokens are saved before loadAttachments runs again with the new
						// access token, so the repeated request and later sessions both see them.
						case 200: {
							String newAccessToken = jsonObject2.getString( "AccessToken" );
							String newRefreshToken = jsonObject2.getString( "RefreshToken" );

							String str = AppGlobals.pickedLanguageId;
							userSession.setAccessToken( newAccessToken );
							userSession.setRefreshToken( newRefreshToken );

							loadAttachments( userId, newAccessToken, AppGlobals.selectedProjectUpdateId );
							break;
						}
						case 400: {
							// Many preference files are opened here, but the only write is an
							// empty string under "id" in the "id" file. commit() writes it
							// synchronously before the login screen starts.
							Context context = GalleryTabbedActivity.this;
							SharedPreferences languageSharedPrefs3;
							languageSharedPrefs3 = context.getSharedPreferences("Language", Context.MODE_PRIVATE);
							String str2 = AppGlobals.pickedLanguageId;
							SharedPreferences idSharedPrefs2 = context.getSharedPreferences( "id", MODE_PRIVATE );
							android.content.SharedPreferences logSharedPrefs2 =
									context.getSharedPreferences("access_token", 0);
							android.content.SharedPreferences refreshSharedPrefs2 =
									context.getSharedPreferences("refresh_token", 0);
							android.content.SharedPreferences nameSharedPrefs2 =
									context.getSharedPreferences("name", 0);
							android.content.SharedPreferences phoneSharedPrefs2 =
									context.getSharedPreferences("mobile", 0);
							android.content.SharedPreferences emailSharedPrefs2 =
									context.getSharedPreferences("email", 0);
							android.content.SharedPreferences requestIdSharedPrefs2 =
									context.getSharedPreferences("request_type", 0);
							android.content.SharedPreferences queueSharedPrefs2 =
									context.getSharedPreferences("queue", 0);

							android.content.SharedPreferences rememberSharedPrefs2 =
									context.getSharedPreferences(AppGlobals.rememberPrefName, 0);
							android.content.SharedPreferences passwordSharedPrefs2 =
									context.getSharedPreferences(AppGlobals.passwordPrefName, 0);
							android.content.SharedPreferences lognumSharedPrefs2 =
									context.getSharedPreferences(AppGlobals.logNumPrefName, 0);

							android.content.SharedPreferences unitsSharedPrefs2 =
									context.getSharedPreferences("units", 0);
							android.content.SharedPreferences deliverySharedPrefs2 =
									context.getSharedPreferences("Delivery_Pref", 0);
							android.content.SharedPreferences allowchatSharedPrefs2 =
									context.getSharedPreferences("Allow_Chat", 0);
							android.content.SharedPreferences maxFileSharedPrefs2 =
									context.getSharedPreferences("MaxFileSize", 0);
							android.content.SharedPreferences requestIdSharedPrefs3 =
									context.getSharedPreferences("RequestId", 0);
							android.content.SharedPreferences paytokenSharedPrefs2 =
									context.getSharedPreferences("paytoken", 0);
							android.content.SharedPreferences payResourceSharedPrefs2 =
									context.getSharedPreferences("payresource", 0);

							android.content.SharedPreferences langSharedPrefs22 =
									context.getSharedPreferences("Language_Pref", 0);
							android.content.SharedPreferences applangSharedPrefs2 =
									context.getSharedPreferences("App_Language_Pref", 0);
							android.content.SharedPreferences applangcodeSharedPrefs2 =
									context.getSharedPreferences("App_Language_Pref_Code", 0);
							android.content.SharedPreferences applangidSharedPrefs2 =
									context.getSharedPreferences("App_Language_Pref_Id", 0);

							android.content.SharedPreferences usertypeSharedPrefs2 =
									context.getSharedPreferences("User_type_Pref", 0);
							android.content.SharedPreferences guestNameSharedPrefs2 =
									context.getSharedPreferences("name", 0);
							android.content.SharedPreferences arsSharedPrefs2 =
									context.getSharedPreferences("User_type_Ar_Pref", 0);
							android.content.SharedPreferences watchmanSharedPrefs2 =
									context.getSharedPreferences("Watchman_Pref", 0);
							android.content.SharedPreferences propicSharedPrefs2 =
									context.getSharedPreferences("ProImagePref", 0);

							SharedPreferences.Editor editor;
							editor = idSharedPrefs2.edit();
							editor.putString( "id", "" );
							editor.commit();

							Intent login = new Intent(
									GalleryTabbedActivity.this, LoginActivity.class
							);
							// NEW_TASK together with CLEAR_TASK removes every activity in the
							// task, so the user cannot navigate back to this gallery.
							login.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK |
									Intent.FLAG_ACTIVITY_CLEAR_TASK );
							startActivity( login );
							break;
						}
					}
					// Status codes other than 200 and 400 return with no message and no further
					// request.
					return;
				} catch ( JSONException e ) {
					e.printStackTrace();
				}
			}

			DialogUtils.showMessage(
					GalleryTabbedActivity.this,
					getString( R.string.server_error ),
					"OK"
			);
		}
	}

	/**
	 * It reads the body line by line and joins the lines with no separator, so line breaks are
	 * lost. This suits the single JSON object parsed here. If an IOException occurs partway
	 * through, the text read so far is still returned, and the reader is closed in every case.
	 */
	public static String readStream( GalleryTabbedActivity activity, InputStream inputStream ) {
		// Only the activity is checked; the activity is not used otherwise, and the stream is
		// decoded with InputStreamReader's default charset.
		Objects.requireNonNull( activity );
		BufferedReader bufferedReader = null;
		StringBuffer sb = new StringBuffer();

		try {
			bufferedReader = new BufferedReader( new InputStreamReader( inputStream ) );
			while ( true ) {
				String readLine = bufferedReader.readLine();
				if ( readLine == null ) {
					break;
				} else {
					sb.append( readLine );
				}
			}
		} catch ( IOException e ) {
			e.printStackTrace();
		} finally {
			if ( bufferedReader != null ) {
				try {
					bufferedReader.close();
				} catch ( IOException e ) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}
}
