/*
 * Fills a home-screen grid of menu tiles from a list of string maps and sends each tile tap, by
 * its numeric AppCode, to another screen, a browser, a cache wipe or logout. Binding reads Name,
 * Description, Count, BadgeColor and IconURL from each map, while the click handler reads Code,
 * URL and related keys. Logout deletes the cache, then either blanks the stored session fields
 * itself when offline or calls the server through LogoutTask. A 401 reply there starts
 * RefreshTokenTask, which on success stores new tokens, restores the user id and calls logout
 * again. Both tasks share the adapter's activity and prefs, and both toggle the static progress
 * bar of HomeActivityNew.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.HomeActivityNew;
import com.norvarix.tcs.activity.LoginActivity;
import com.norvarix.tcs.activity.TermsWebView;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import network.NetworkUtils;
import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PrefsStore;

/**
 * Extends the raw RecyclerView.Adapter type, so binding has to cast each holder to HomeViewHolder,
 * which is the only type onCreateViewHolder returns.
 */
public final class HomeAdapter extends RecyclerView.Adapter {
	/**
	 * The constructor replaces this empty list with the caller's list by reference, so
	 * getItemCount and every click read whatever that list holds at the time.
	 */
	public ArrayList<HashMap<String, String>> items = new ArrayList<>();
	public Activity activity;
	public PrefsStore prefs;
	/**
	 * May be null. For AppCode 1, null and non-null lists take separate branches, and a non-null
	 * list is handed to ServiceRequestCreate's static field before that screen starts.
	 */
	public ArrayList<HashMap<String, String>> selectedItems;
	private ArrayList<HashMap<String, String>> model = new ArrayList<>();

	@NonNull
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		View view = ViewInflater.inflate(viewGroup, R.layout.item_home, viewGroup, false);
		return new HomeViewHolder(view);
	}

	public HomeAdapter(Activity activity, ArrayList<HashMap<String, String>> items, ArrayList<HashMap<String, String>> selectedItems) {
		this.activity = activity;
		this.items = items;
		this.selectedItems = selectedItems;
		// One PrefsStore per adapter is shared by logout and both network tasks to read and blank
		// the session fields.
		this.prefs = new PrefsStore(activity);
	}

	@Override
	public final int getItemCount() {
		// Counts the caller's list directly, so that caller must notify the adapter after changing
		// the list.
		return items.size();
	}

	@Override
	public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int i) {
		// This cast is safe only because onCreateViewHolder builds nothing but HomeViewHolder.
		HomeAdapter.HomeViewHolder holder = (HomeAdapter.HomeViewHolder) viewHolder;
		holder.nameText.setText(items.get(i).get("Name"));
		// A missing description, an empty one or the literal text "null" is shown as blank. The
		// else branch sets "" so that a recycled holder does not keep the previous tile's text.
		if (!Objects.equals(items.get(i).get("Description"), null) && !Objects.equals(items.get(i).get("Description"), "") && !Objects.equals(items.get(i).get("Description"), "null")) {
			holder.descriptionText.setText(items.get(i).get("Description"));
		} else {
			holder.descriptionText.setText("");
		}
		// Count must be present. Exactly "0" hides the badge, and any other string, such as "12",
		// is shown as its text. A missing Count key throws here.
		if (items.get(i).get("Count").equals("0")) {
			holder.countButton.setVisibility(View.GONE);
		} else {
			holder.countButton.setVisibility(View.VISIBLE);
			holder.countButton.setText(items.get(i).get("Count"));
		}
		// The background is reset to the rounded drawable before the cast, so the tint applies to
		// a GradientDrawable. BadgeColor must be a string Color.parseColor accepts, such as
		// "#FF0000", or parsing throws.
		holder.countButton.setBackgroundResource(R.drawable.count_rounded_new);
		GradientDrawable drawable = (GradientDrawable) holder.countButton.getBackground();
		drawable.setColor(Color.parseColor(items.get(i).get("BadgeColor")));

		// A non-empty IconURL shows the spinner and loads into the image through
		// LoadingHideListener. An empty one cancels any pending Picasso request on this recycled
		// ImageView, so an earlier tile's icon cannot arrive late, and then clears the image.
		if (!items.get(i).get("IconURL").equals("")) {
			holder.progressBar.setVisibility(View.VISIBLE);
			Picasso.get().load(items.get(i).get("IconURL")).into(holder.image, new LoadingHideListener(holder));
		} else {
			Picasso.get().cancelRequest(holder.image);
			holder.progressBar.setVisibility(View.GONE);
			holder.image.setImageDrawable(null);
		}

		// The lambda captures the bind position i and reads that map when tapped. AppCode is
		// parsed as an int, so a missing or non-numeric value throws. Codes with no case, for
		// example 20, do nothing.
		holder.card.setOnClickListener(v -> {
			switch (Integer.parseInt(items.get(i).get("AppCode"))) {
				case 1:
					// With a selection list, the code checks whether the list contains this tile's
					// Code string and, if so, opens ServiceRequestCreate directly. Otherwise, and
					// whenever no list was given, the permission check below decides.
					if(selectedItems != null) {
						if (selectedItems.contains(items.get(i).get("Code"))) {
							// The static field is assigned before startActivity, so it is already
							// set when the new screen is created.
							ServiceRequestCreate.selectedItems = selectedItems;
							activity.startActivity(new Intent(activity, ServiceRequestCreate.class)
										.putExtra("name", items.get(i).get("Name"))
										.putExtra("code", items.get(i).get("Code"))
							);
						} else {
							// Permission starts at 3. If the Permission preference file is
							// available, its stored int is used, or 0 when the key is absent. Any
							// exception restores 3. Only 1 and 3 allow creating; a stored 2 or 0
							// shows the no-permission message.
							int permission = 3;
							try {
								SharedPreferences prefs = activity.getSharedPreferences("Permission", Context.MODE_PRIVATE);
                                permission = prefs != null ? prefs.getInt("Permission", 0) : 0;
							} catch (Exception e) {
								permission = 3;
							}
							if (permission == 1 || permission == 3) {
								// Codes "in-" and "in-1" open the selection screen with splash,
								// icon colour and text extras. Every other code goes to
								// SubscriptionStatus, whose uid is set through a static field
								// before it starts.
								if(items.get(i).get("Code").equals("in-") || items.get(i).get("Code").equals("in-1")) {
									activity.startActivity(new Intent(activity, ServiceRequestSelection2New.class)
											.putExtra("uid", items.get(i).get("Code"))
											.putExtra("title", items.get(i).get("Name"))
											.putExtra("splash", items.get(i).get("SplashURL"))
											.putExtra("iconC", items.get(i).get("IconColor"))
											.putExtra("text", items.get(i).get("TextContent"))
									);
								} else {
									SubscriptionStatus.uid = items.get(i).get("Code");
									activity.startActivity(new Intent(activity, SubscriptionStatus.class)
											.putExtra("title", items.get(i).get("Name"))
									);
								}
							} else {
								DialogUtils.showSimpleMessage(activity, activity.getString(R.string.no_permission_create_new));
							}
						}
					} else {
						// Same permission rule as the branch above, written with an explicit null
						// check: 1 or 3 allows, and everything else shows the message.
						int permission = 3;
						try {
							SharedPreferences prefs = activity.getSharedPreferences("Permission", Context.MODE_PRIVATE);
                            if(prefs != null) {
                                permission = prefs.getInt("Permission", 0);
                            } else {
                                permission = 0;
                            }
                        } catch (Exception e) {
							permission = 3;
						}
						if (permission == 1 || permission == 3) {
							if(items.get(i).get("Code").equals("in-") || items.get(i).get("Code").equals("in-1")) {
								activity.startActivity(new Intent(activity, ServiceRequestSelection2New.class)
										.putExtra("uid", items.get(i).get("Code"))
										.putExtra("title", items.get(i).get("Name"))
										.putExtra("splash", items.get(i).get("SplashURL"))
										.putExtra("iconC", items.get(i).get("IconColor"))
										.putExtra("text", items.get(i).get("TextContent"))
								);
							} else {
								SubscriptionStatus.uid = items.get(i).get("Code");
								activity.startActivity(new Intent(activity, SubscriptionStatus.class)
										.putExtra("title", items.get(i).get("Name"))
								);
							}
						} else {
							DialogUtils.showSimpleMessage(activity, activity.getString(R.string.no_permission_create_new));
						}
					}
					break;
				case 2:
					// Most status screens receive the tile's Code as uid and its Name as title.
					// Cases 5 to 8 send only the title, and cases 12 and 13 send only the uid.
					activity.startActivity(new Intent(activity, ServiceStatus2.class)
							.putExtra("uid", items.get(i).get("Code"))
							.putExtra("title", items.get(i).get("Name"))
					);
					break;
				case 3:
					activity.startActivity(new Intent(activity, QueueStatus.class)
							.putExtra("uid", items.get(i).get("Code"))
							.putExtra("title", items.get(i).get("Name"))
					);
					break;
				case 4:
					activity.startActivity(new Intent(activity, UnitStatus2.class)
							.putExtra("uid", items.get(i).get("Code"))
							.putExtra("title", items.get(i).get("Name"))
					);
					break;
				case 5:
					activity.startActivity(new Intent(activity, MyBilling.class)
							.putExtra("title", items.get(i).get("Name"))
					);
					break;
				case 6:
					activity.startActivity(new Intent(activity, MyQuotation.class)
							.putExtra("title", items.get(i).get("Name"))
					);
					break;
				case 7:
					activity.startActivity(new Intent(activity, MyContract.class)
							.putExtra("title", items.get(i).get("Name"))
					);
					break;
				case 8:
					activity.startActivity(new Intent(activity, MyPayments.class)
							.putExtra("title", items.get(i).get("Name"))
					);
					break;
				case 9:
					// A unit must have been chosen first. If unit_id is missing from the units
					// preferences it reads as "no_unit", and the tap only shows a toast.
					SharedPreferences unit_prefs = activity.getSharedPreferences("units", activity.MODE_PRIVATE);
					String unit_idd_pre = unit_prefs.getString("unit_id", "no_unit");
					if (unit_idd_pre.equals("no_unit")) {
						ToastUtils.show(activity, activity.getString(R.string.not_primary_unit));
					} else {
						activity.startActivity(new Intent(activity, MyFile.class)
								.putExtra("title", items.get(i).get("Name"))
						);
					}
					break;
				case 10:
					// Cases 10 and 11 send the Code twice, as packageId and as code, together with
					// the Name.
					activity.startActivity(new Intent(activity, ServiceRequestCreate2.class)
							.putExtra("packageId", items.get(i).get("Code"))
							.putExtra("name", items.get(i).get("Name"))
							.putExtra("code", items.get(i).get("Code"))
					);
					break;
				case 11:
					activity.startActivity(new Intent(activity, EliteServiceCreate.class)
							.putExtra("packageId", items.get(i).get("Code"))
							.putExtra("name", items.get(i).get("Name"))
							.putExtra("code", items.get(i).get("Code"))
					);
					break;
				case 12:
					activity.startActivity(new Intent(activity, UnitContractDetailView.class)
							.putExtra("uid", items.get(i).get("Code"))
					);
					break;
				case 13:
					activity.startActivity(new Intent(activity, MyElevator.class)
							.putExtra("uid", items.get(i).get("Code"))
					);
					break;
				case 14:
					activity.startActivity(new Intent(activity, MyPPMList.class)
							.putExtra("uid", items.get(i).get("Code"))
							.putExtra("title", items.get(i).get("Name"))
					);
					break;
				case 15:
					activity.startActivity(new Intent(activity, MyJobCardList.class)
							.putExtra("uid", items.get(i).get("Code"))
							.putExtra("title", items.get(i).get("Name"))
					);
					break;
				case 16:
					activity.startActivity(new Intent(activity, PrivacyInfo.class)
							.putExtra("uid", items.get(i).get("Code"))
							.putExtra("title", items.get(i).get("Name"))
					);
					break;
				case 17:
					activity.startActivity(new Intent(activity, WorkReport.class)
							.putExtra("uid", items.get(i).get("Code"))
							.putExtra("title", items.get(i).get("Name"))
					);
					break;
				case 18:
					activity.startActivity(new Intent(activity, ProjectServiceActivity.class)
							.putExtra("uid", items.get(i).get("Code"))
							.putExtra("title", items.get(i).get("Name"))
					);
					break;
				case 19:
					activity.startActivity(new Intent(activity, ProjectRequestActivity.class)
							.putExtra("uid", items.get(i).get("Code"))
							.putExtra("title", items.get(i).get("Name"))
					);
					break;
				case 21:
					// Opens URL in an external viewer only when online. Offline, the tap does
					// nothing and shows no message.
					if (NetworkUtils.isOnline(activity)) {
						activity.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(items.get(i).get("URL"))));
					}
					break;
				case 22:
					// The global auth token and the stored id are appended unencoded after a
					// literal "?". For example, URL base/page, token abc and id 42 give
					// base/page?AuthToken=abc&loggedInUserID=42.
					String authToken =AppGlobals.AuthToken;
					String loggedInUserID = prefs.getId();
					activity.startActivity(new Intent(activity, WebViewPage.class)
							.putExtra("URL", items.get(i).get("URL")+"?AuthToken="+authToken+"&loggedInUserID="+loggedInUserID)
							.putExtra("Name", items.get(i).get("Name"))
					);
					break;
				case 23:
					activity.startActivity(new Intent(activity, MyProject.class)
							.putExtra("uid", items.get(i).get("Code"))
							.putExtra("title", items.get(i).get("Name"))
					);
					break;
				case 24:
					activity.startActivity(new Intent(activity, MyMaterial.class)
							.putExtra("uid", items.get(i).get("Code"))
							.putExtra("title", items.get(i).get("Name"))
					);
					break;
				case 28:
					// Case 28 uses the terms web view with capitalised URL/Name keys. Case 30 uses
					// the custom web view with lowercase name/url keys and close set to "0".
					activity.startActivity(new Intent(activity, TermsWebView.class)
							.putExtra("URL", items.get(i).get("URL"))
							.putExtra("Name", items.get(i).get("Name"))
					);
					break;
				case 30:
					activity.startActivity(new Intent(activity, CustomWebView.class)
							.putExtra("name", items.get(i).get("Name"))
							.putExtra("url", items.get(i).get("URL"))
							.putExtra("close", "0")
					);
					break;
				case 32:
					// Case 32 passes the fixed title "my_statement". Cases 33 and 34 pass the
					// current global unitUID converted to text.
					activity.startActivity(new Intent(activity, SOAActivity.class)
							.putExtra("title", "my_statement")
					);
					break;
				case 33:
					activity.startActivity(new Intent(activity, SOAActivity.class)
							.putExtra("title", AppGlobals.unitUID + "")
					);
					break;
				case 34:
					activity.startActivity(new Intent(activity, MyQueue.class)
							.putExtra("title", AppGlobals.unitUID + "")
					);
					break;
				case 37:
					// Case 37 only shows a fixed toast and opens nothing.
					ToastUtils.show(activity, "Comming soon");
					break;
				case 97:
					activity.startActivity(new Intent(activity, FeedbackActivity.class)
							.putExtra("title", items.get(i).get("Name"))
					);
					break;
				case 98:
					// The cache directory itself is removed along with its contents. The boolean
					// result is ignored, and the toast appears even if a file could not be
					// deleted.
					deleteRecursive(activity.getCacheDir());
					Toast.makeText(activity, activity.getString(R.string.cache_cleared), Toast.LENGTH_SHORT).show();
					break;
				case 99:
					showLogoutDialog(this);
					break;
			}
		});
	}

	/**
	 * The dialog cannot be cancelled, so back or an outside tap leaves it open. The btn_no button
	 * dismisses it and then calls logout, while button40 only dismisses it.
	 */
	public static void showLogoutDialog(HomeAdapter adapter) {
		Dialog dialog = new Dialog(adapter.activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_reset);
		TextView dia, dia1;
		dia = dialog.findViewById(R.id.textView185);
		dia1 = dialog.findViewById(R.id.txt_dia);
		Button no, yes;
		no = dialog.findViewById(R.id.btn_no);
		yes = dialog.findViewById(R.id.button40);
		dia.setText(adapter.activity.getString(R.string.logout));
		dia1.setText(adapter.activity.getString(R.string.are_you_sure));
		no.setOnClickListener(view -> {
			dialog.dismiss();
			logout(adapter);
		});
		yes.setOnClickListener(view -> dialog.dismiss());
		dialog.show();
	}

	/**
	 * The id and access token are read before anything else, because the offline branch blanks
	 * them. Cache deletion errors are swallowed so that logout always continues. Offline, seven
	 * fields are blanked and LoginActivity starts in a new task with the back stack cleared.
	 * Online, the spinner shows and LogoutTask calls Logout, and clearing waits for its
	 * onPostExecute.
	 */
	public static void logout(HomeAdapter adapter) {
		String user_id = adapter.prefs.getId();
		String access_token = adapter.prefs.getAccessToken();
		try {
			deleteRecursive(adapter.activity.getCacheDir());
		} catch (Exception e) {}
		if (!NetworkUtils.isOnline(adapter.activity)) {
			adapter.prefs.setId("");
			adapter.prefs.setAccessToken("");
			adapter.prefs.setRefreshToken("");
			adapter.prefs.setName("");
			adapter.prefs.setMobile("");
			adapter.prefs.setEmail("");
			adapter.prefs.setRequestType("");
			Intent intent = new Intent(adapter.activity, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			adapter.activity.startActivity(intent);
		} else {
			HomeActivityNew.progressBar.setVisibility(View.VISIBLE);
			HomeAdapter.LogoutTask logoutTask = adapter.new LogoutTask();
			StringBuilder urlBuilder = new StringBuilder();
			// Only the access token is URL-encoded; user_id is appended as stored. For example, id
			// 42 and token a+b give Logout?loggedInUserID=42&accessToken=a%2Bb.
			urlBuilder.append(AppGlobals.baseUrl).append("Logout?")
					.append("loggedInUserID=").append(user_id)
					.append("&accessToken=").append(Uri.encode(access_token));
			logoutTask.execute(urlBuilder.toString());
		}
	}

	/**
	 * Lines are joined without separators, so a reply of "a\nb" becomes "ab". An IOException part
	 * way through is printed, and the text read so far is returned. Closing the reader in finally
	 * also closes the connection's stream.
	 */
	public static String readStream(HomeAdapter adapter, InputStream is) {
		StringBuffer sb = new StringBuffer();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(is));
			String read;
			while ((read = br.readLine()) != null) {
				sb.append(read);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	/**
	 * The body is stored in the response field rather than returned. doInBackground always returns
	 * null, so onPostExecute reads the field instead of its argument.
	 */
	public final class LogoutTask extends AsyncTask<String, String, String> {
		public String response;

		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection urlConnection = null;
			try {
				URL url = new URL(params[0]);
				urlConnection = (HttpURLConnection) url.openConnection();
				// Only status 200 fills response. Any other status, or a malformed URL or I/O
				// error, leaves it null, and onPostExecute then shows the server error.
				if (urlConnection.getResponseCode() == 200) {
					response = readStream(HomeAdapter.this, urlConnection.getInputStream());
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
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			// The progress bar is a static field of another screen, so it is checked for null
			// before it is hidden.
			if (HomeActivityNew.progressBar != null) HomeActivityNew.progressBar.setVisibility(View.GONE);
			// userId is saved before the id is blanked, so that a 401 can pass it to
			// RefreshTokenTask, which writes it back after a successful refresh.
			String userId = prefs.getId();
			prefs.setId("");
			prefs.setAccessToken("");
			prefs.setRefreshToken("");
			// The saved password and login number are blanked only when the remember value is
			// exactly "0"; any other value keeps them.
			if (prefs.getRememberValue(AppGlobals.rememberPrefName).equals("0")) {
				prefs.savePassword(AppGlobals.passwordPrefName, "");
				prefs.saveLogNum(AppGlobals.logNumPrefName, "");
			}
			// The login screen starts whatever the server replied. The status handling below runs
			// afterwards, still on this activity.
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(intent);
			if (response != null) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String statusmessage = jsonObject.optString("StatusMessage");
					int statuscode = jsonObject.optInt("StatusCode");
					// Only 400 and 401 are handled. 400 shows the server's StatusMessage, 401
					// attempts a token refresh, and any other code, such as 200, ends here.
					switch (statuscode) {
						case 400:
							DialogUtils.showSimpleMessage(activity, statusmessage);
							break;
						case 401:
							SharedPreferences Language_Pref = activity.getSharedPreferences("Language",Context.MODE_PRIVATE);
							SharedPreferences id_Pref = activity.getSharedPreferences("id",Context.MODE_PRIVATE);
							SharedPreferences token_Pref = activity.getSharedPreferences("access_token",Context.MODE_PRIVATE);
							SharedPreferences refresh_token_Pref = activity.getSharedPreferences("refresh_token",Context.MODE_PRIVATE);
							SharedPreferences name_Pref = activity.getSharedPreferences("name",Context.MODE_PRIVATE);
							SharedPreferences mobile_Pref = activity.getSharedPreferences("mobile",Context.MODE_PRIVATE);
							SharedPreferences email_Pref = activity.getSharedPreferences("email",Context.MODE_PRIVATE);
							SharedPreferences type_Request_Pref = activity.getSharedPreferences("request_type",Context.MODE_PRIVATE);
							SharedPreferences q_Request_Pref = activity.getSharedPreferences("queue",Context.MODE_PRIVATE);
							SharedPreferences remeber_me_Pref = activity.getSharedPreferences(AppGlobals.rememberPrefName,Context.MODE_PRIVATE);
							SharedPreferences password_Pref = activity.getSharedPreferences(AppGlobals.passwordPrefName,Context.MODE_PRIVATE);
							SharedPreferences lognum_Pref = activity.getSharedPreferences(AppGlobals.logNumPrefName,Context.MODE_PRIVATE);
							SharedPreferences units_Pref = activity.getSharedPreferences("units",Context.MODE_PRIVATE);

							SharedPreferences delivery_Pref = activity.getSharedPreferences("Delivery_Pref",Context.MODE_PRIVATE);
							SharedPreferences allowchat_Pref = activity.getSharedPreferences("Allow_Chat",Context.MODE_PRIVATE);
							SharedPreferences maxFilePref = activity.getSharedPreferences("MaxFileSize",Context.MODE_PRIVATE);
							SharedPreferences reqPref = activity.getSharedPreferences("RequestId",Context.MODE_PRIVATE);
							SharedPreferences payTokenPref = activity.getSharedPreferences("paytoken",Context.MODE_PRIVATE);
							SharedPreferences payResPref = activity.getSharedPreferences("payresource",Context.MODE_PRIVATE);

							SharedPreferences Language_Pref_new = activity.getSharedPreferences("Language_Pref",Context.MODE_PRIVATE);

                            SharedPreferences App_Language_Pref = activity.getSharedPreferences("App_Language_Pref",Context.MODE_PRIVATE);
                            SharedPreferences App_Language_Pref_Code = activity.getSharedPreferences("App_Language_Pref_Code",Context.MODE_PRIVATE);
                            SharedPreferences App_Language_Pref_Id = activity.getSharedPreferences("App_Language_Pref_Id",Context.MODE_PRIVATE);

							SharedPreferences User_type_Pref = activity.getSharedPreferences("User_type_Pref",Context.MODE_PRIVATE);

							SharedPreferences login_Name_Pref = activity.getSharedPreferences("name",Context.MODE_PRIVATE);
							SharedPreferences User_type_Ar_Pref = activity.getSharedPreferences("User_type_Ar_Pref",Context.MODE_PRIVATE);
							SharedPreferences Watchman_Pref = activity.getSharedPreferences("Watchman_Pref",Context.MODE_PRIVATE);
							SharedPreferences ProImagePref = activity.getSharedPreferences("ProImagePref",Context.MODE_PRIVATE);

							// Tokens are read straight from their own preference files, and a
							// missing key gives "". The refresh request is sent only when online;
							// offline, the 401 ends with nothing more.
							String accessToken = "";
							if (token_Pref != null)
								accessToken = token_Pref.getString("access_token", "");
							String refreshToken = "";
							if (refresh_token_Pref != null)
								refreshToken = refresh_token_Pref.getString("refresh_token", "");
							if (NetworkUtils.isOnline(activity)) {
								if (HomeActivityNew.progressBar != null) HomeActivityNew.progressBar.setVisibility(View.VISIBLE);
								// A new task is created for each refresh, and userId is set before
								// execute so that its onPostExecute can restore it.
								RefreshTokenTask refreshTokenTask = new RefreshTokenTask();
								refreshTokenTask.userId = userId;
								refreshTokenTask.execute(AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(accessToken) + "&refreshToken=" + Uri.encode(refreshToken));
							}
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not valid JSON shows the generic server error.
					DialogUtils.showMessage(activity, activity.getString(R.string.server_error), "OK");
				}
			} else {
				// With no body at all, the generic server error is shown after the login screen
				// has already been started.
				DialogUtils.showMessage(activity, activity.getString(R.string.server_error), "OK");
			}
		}
	}

	/**
	 * Looks up the tile's views once per inflated item view, so binding only sets their values.
	 */
	public final class HomeViewHolder extends RecyclerView.ViewHolder {
		public ProgressBar progressBar;
		public ImageView image;
		public TextView nameText;
		public Button countButton;
		public ConstraintLayout card;
		public TextView descriptionText;

		public HomeViewHolder(@NonNull View itemView) {
			super(itemView);
			progressBar = itemView.findViewById(R.id.progressBar24);
			image = itemView.findViewById(R.id.imageView57);
			nameText = itemView.findViewById(R.id.button14);
			countButton = itemView.findViewById(R.id.button38);
			card = itemView.findViewById(R.id.cardView);
			descriptionText = itemView.findViewById(R.id.description);
		}
	}

	/**
	 * Follows the same pattern as LogoutTask: the body goes into response, and doInBackground
	 * returns null.
	 */
	public final class RefreshTokenTask extends AsyncTask<String, String, String> {

		public String response;
		public String userId;

		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection urlConnection = null;
			try {
				URL url = new URL(params[0]);
				urlConnection = (HttpURLConnection) url.openConnection();
				// Only a 200 status fills response. Any other outcome leaves it null, which
				// onPostExecute reports as a server error.
				if (urlConnection.getResponseCode() == 200) {
					response = readStream(HomeAdapter.this, urlConnection.getInputStream());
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
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			// The spinner is hidden first, whatever the outcome.
			if (HomeActivityNew.progressBar != null) HomeActivityNew.progressBar.setVisibility(View.GONE);
			if (response != null) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String statusmessage = jsonObject.optString("StatusMessage");
					int statuscode = jsonObject.optInt("StatusCode");
					// Status 200 requires both AccessToken and RefreshToken, because getString
					// throws JSONException if either is missing, which leads to the server-error
					// dialog. 400 blanks the id and returns to login. Other codes do nothing.
					switch (statuscode) {
						case 200: {
							String accessToken = jsonObject.getString("AccessToken");
							String refreshToken = jsonObject.getString("RefreshToken");
							SharedPreferences Language_Pref = activity.getSharedPreferences("Language",Context.MODE_PRIVATE);
							SharedPreferences id_Pref = activity.getSharedPreferences("id",Context.MODE_PRIVATE);
							SharedPreferences token_Pref = activity.getSharedPreferences("access_token",Context.MODE_PRIVATE);
							SharedPreferences refresh_token_Pref = activity.getSharedPreferences("refresh_token",Context.MODE_PRIVATE);
							SharedPreferences name_Pref = activity.getSharedPreferences("name",Context.MODE_PRIVATE);
							SharedPreferences mobile_Pref = activity.getSharedPreferences("mobile",Context.MODE_PRIVATE);
							SharedPreferences email_Pref = activity.getSharedPreferences("email",Context.MODE_PRIVATE);
							SharedPreferences type_Request_Pref = activity.getSharedPreferences("request_type",Context.MODE_PRIVATE);
							SharedPreferences q_Request_Pref = activity.getSharedPreferences("queue",Context.MODE_PRIVATE);
							SharedPreferences remeber_me_Pref = activity.getSharedPreferences(AppGlobals.rememberPrefName,Context.MODE_PRIVATE);
							SharedPreferences password_Pref = activity.getSharedPreferences(AppGlobals.passwordPrefName,Context.MODE_PRIVATE);
							SharedPreferences lognum_Pref = activity.getSharedPreferences(AppGlobals.logNumPrefName,Context.MODE_PRIVATE);
							SharedPreferences units_Pref = activity.getSharedPreferences("units",Context.MODE_PRIVATE);

							SharedPreferences delivery_Pref = activity.getSharedPreferences("Delivery_Pref",Context.MODE_PRIVATE);
							SharedPreferences allowchat_Pref = activity.getSharedPreferences("Allow_Chat",Context.MODE_PRIVATE);
							SharedPreferences maxFilePref = activity.getSharedPreferences("MaxFileSize",Context.MODE_PRIVATE);
							SharedPreferences reqPref = activity.getSharedPreferences("RequestId",Context.MODE_PRIVATE);
							SharedPreferences payTokenPref = activity.getSharedPreferences("paytoken",Context.MODE_PRIVATE);
							SharedPreferences payResPref = activity.getSharedPreferences("payresource",Context.MODE_PRIVATE);

							SharedPreferences Language_Pref_new = activity.getSharedPreferences("Language_Pref",Context.MODE_PRIVATE);

                            SharedPreferences App_Language_Pref = activity.getSharedPreferences("App_Language_Pref",Context.MODE_PRIVATE);
                            SharedPreferences App_Language_Pref_Code = activity.getSharedPreferences("App_Language_Pref_Code",Context.MODE_PRIVATE);
                            SharedPreferences App_Language_Pref_Id = activity.getSharedPreferences("App_Language_Pref_Id",Context.MODE_PRIVATE);

							SharedPreferences User_type_Pref = activity.getSharedPreferences("User_type_Pref",Context.MODE_PRIVATE);

							SharedPreferences login_Name_Pref = activity.getSharedPreferences("name",Context.MODE_PRIVATE);
							SharedPreferences User_type_Ar_Pref = activity.getSharedPreferences("User_type_Ar_Pref",Context.MODE_PRIVATE);
							SharedPreferences Watchman_Pref = activity.getSharedPreferences("Watchman_Pref",Context.MODE_PRIVATE);
							SharedPreferences ProImagePref = activity.getSharedPreferences("ProImagePref",Context.MODE_PRIVATE);

							// commit writes each token synchronously, so both are stored before
							// logout runs below.
							SharedPreferences.Editor editor1 = token_Pref.edit();
							editor1.putString("access_token", accessToken);
							editor1.commit();
							SharedPreferences.Editor editor2 = refresh_token_Pref.edit();
							editor2.putString("refresh_token", refreshToken);
							editor2.commit();
							// The id blanked by LogoutTask is restored, then logout runs again and
							// sends a fresh Logout request using the values prefs now reports.
							prefs.setId(userId);

							logout(HomeAdapter.this);
							break;
						}
						case 400: {

							SharedPreferences Language_Pref = activity.getSharedPreferences("Language",Context.MODE_PRIVATE);
							SharedPreferences id_Pref = activity.getSharedPreferences("id",Context.MODE_PRIVATE);
							SharedPreferences token_Pref = activity.getSharedPreferences("access_token",Context.MODE_PRIVATE);
							SharedPreferences refresh_token_Pref = activity.getSharedPreferences("refresh_token",Context.MODE_PRIVATE);
							SharedPreferences name_Pref = activity.getSharedPreferences("name",Context.MODE_PRIVATE);
							SharedPreferences mobile_Pref = activity.getSharedPreferences("mobile",Context.MODE_PRIVATE);
							SharedPreferences email_Pref = activity.getSharedPreferences("email",Context.MODE_PRIVATE);
							SharedPreferences type_Request_Pref = activity.getSharedPreferences("request_type",Context.MODE_PRIVATE);
							SharedPreferences q_Request_Pref = activity.getSharedPreferences("queue",Context.MODE_PRIVATE);
							SharedPreferences remeber_me_Pref = activity.getSharedPreferences(AppGlobals.rememberPrefName,Context.MODE_PRIVATE);
							SharedPreferences password_Pref = activity.getSharedPreferences(AppGlobals.passwordPrefName,Context.MODE_PRIVATE);
							SharedPreferences lognum_Pref = activity.getSharedPreferences(AppGlobals.logNumPrefName,Context.MODE_PRIVATE);
							SharedPreferences units_Pref = activity.getSharedPreferences("units",Context.MODE_PRIVATE);

							SharedPreferences delivery_Pref = activity.getSharedPreferences("Delivery_Pref",Context.MODE_PRIVATE);
							SharedPreferences allowchat_Pref = activity.getSharedPreferences("Allow_Chat",Context.MODE_PRIVATE);
							SharedPreferences maxFilePref = activity.getSharedPreferences("MaxFileSize",Context.MODE_PRIVATE);
							SharedPreferences reqPref = activity.getSharedPreferences("RequestId",Context.MODE_PRIVATE);
							SharedPreferences payTokenPref = activity.getSharedPreferences("paytoken",Context.MODE_PRIVATE);
							SharedPreferences payResPref = activity.getSharedPreferences("payresource",Context.MODE_PRIVATE);

							SharedPreferences Language_Pref_new = activity.getSharedPreferences("Language_Pref",Context.MODE_PRIVATE);


                            SharedPreferences App_Language_Pref = activity.getSharedPreferences("App_Language_Pref",Context.MODE_PRIVATE);
                            SharedPreferences App_Language_Pref_Code = activity.getSharedPreferences("App_Language_Pref_Code",Context.MODE_PRIVATE);
                            SharedPreferences App_Language_Pref_Id = activity.getSharedPreferences("App_Language_Pref_Id",Context.MODE_PRIVATE);

							SharedPreferences User_type_Pref = activity.getSharedPreferences("User_type_Pref",Context.MODE_PRIVATE);

							SharedPreferences login_Name_Pref = activity.getSharedPreferences("name",Context.MODE_PRIVATE);
							SharedPreferences User_type_Ar_Pref = activity.getSharedPreferences("User_type_Ar_Pref",Context.MODE_PRIVATE);
							SharedPreferences Watchman_Pref = activity.getSharedPreferences("Watchman_Pref",Context.MODE_PRIVATE);
							SharedPreferences ProImagePref = activity.getSharedPreferences("ProImagePref",Context.MODE_PRIVATE);

							// Only the id file is blanked in this case before the login screen
							// starts with the task cleared.
							SharedPreferences.Editor editor3 = id_Pref.edit();
							editor3.putString("id", "");
							editor3.commit();

							Intent intent = new Intent(activity, LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							activity.startActivity(intent);
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					DialogUtils.showMessage(activity, activity.getString(R.string.server_error), "OK");
				}
			} else {
				DialogUtils.showMessage(activity, activity.getString(R.string.server_error), "OK");
			}
		}
	}

	/**
	 * Works depth-first, deleting every child before its directory. The first child that fails
	 * stops the walk and returns false, leaving the rest in place. A null path, or one that is
	 * neither a file nor a directory (for example one that no longer exists), returns false.
	 */
	public static boolean deleteRecursive(File path) {
		if (path != null && path.isDirectory()) {
			for (String temp : path.list()) {
				boolean fileDelete = deleteRecursive(new File(path, temp));
				if (!fileDelete) {
					return false;
				}
			}
			return path.delete();
		} else if (null != path && path.isFile()) {
			return path.delete();
		}
		return false;
	}
}
