/*
 * Shows a customer unit's payment transactions, filtered by one of four statuses, with a total and
 * a print action. A segment tap stores the filter in AppGlobals, clears the rows and calls
 * loadPayments, which builds the request URL and runs PaymentsTask; that task's onPostExecute
 * refills the payments list behind PaymentAdapter. A StatusCode of 401 goes through refreshToken
 * and TokenRefreshTask, which either saves new tokens and reloads, or on a 400 blanks the stored
 * id and returns to login. CheckoutReceiver reloads with the current filter whenever a
 * checkout-complete local broadcast arrives.
 */
package app.fragments;

import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.LocaleUtils;
import app.session.PasswordVisibility;
import app.session.PrefsStore;
import app.ui.MiscUtils;
import app.ui.PaymentAdapter;
import app.ui.StringHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import network.NetworkUtils;

import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.LoginActivity;
import com.norvarix.tcs.activity.PdfViewActivity;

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

/**
 * The segment buttons, userId, accessToken and the AppGlobals filter values are shared by the
 * click listeners, both tasks and the receiver. Views are changed on the main thread;
 * doInBackground reaches them only through post.
 */
public class PaymentFragment extends Fragment
{
	public RecyclerView recyclerView;
	public TextView emptyText;
	public ProgressBar progressBar;
	public Button retryButton;
	public View summaryView;
	public TextView totalAmountText;
	/**
	 * In order, these set paymentStatusAll, paymentStatusPaid, paymentStatusDue and
	 * paymentStatusLate as the filter.
	 */
	public Button segmentButtonOne;
	public Button segmentButtonTwo;
	public Button segmentButtonThree;
	public Button segmentButtonFour;
	public AppCompatButton printButton;

	/**
	 * Rows are cleared and refilled in place, and each change is followed by notifyDataSetChanged
	 * on paymentsAdapter.
	 */
	public ArrayList<HashMap<String, String>> payments = new ArrayList<>();
	public PaymentAdapter paymentsAdapter;

	/**
	 * Both are read from PrefsStore in onCreateView. After a successful token refresh accessToken
	 * is replaced, so later loads and prints use the new token, while userId keeps the value it
	 * was first given.
	 */
	public String userId, accessToken;

	public PrefsStore session;

	/**
	 * A single instance is created with the fragment, so the object registered in onCreate is the
	 * same one unregistered in onDestroy.
	 */
	public CheckoutReceiver checkoutReceiver = new CheckoutReceiver();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		session = new PrefsStore(getActivity());
		String appLanguage = session.getAppLanguageCode();
		// This runs before inflation, so any locale it applies is already in effect when the
		// layout's strings are resolved.
		LocaleUtils.setLocale(getActivity(), appLanguage);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// FLAG_SECURE is set on the host activity's window. It blocks screenshots and blanks the
		// recent-apps preview for that whole window, not only this fragment, and it stays set
		// after the user leaves this page.
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		View view = inflater.inflate(R.layout.payment_fragment, container, false);

		recyclerView = view.findViewById(R.id.rvView);
		progressBar = view.findViewById(R.id.progressBar10);
		emptyText = view.findViewById(R.id.textView133);
		segmentButtonOne = view.findViewById(R.id.segmentedButton);
		segmentButtonTwo = view.findViewById(R.id.segmentedButton1);
		segmentButtonThree = view.findViewById(R.id.segmentedButton2);
		segmentButtonFour = view.findViewById(R.id.segmentedButton3);
		retryButton = view.findViewById(R.id.button23);
		summaryView = view.findViewById(R.id.view29);
		totalAmountText = view.findViewById(R.id.textView59);
		printButton = view.findViewById(R.id.print);

		paymentsAdapter = new PaymentAdapter(getActivity(), payments);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
		recyclerView.setAdapter(paymentsAdapter);

		session = new PrefsStore(getActivity());
		userId = session.getId();
		accessToken = session.getAccessToken();

		// Each segment button highlights itself, resets paymentSegmentToOpen to 0 and stores its status
		// value in paymentStatusFilter. It clears the old rows and the total before loading, so stale
		// data is not shown while the request runs.
		segmentButtonOne.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				segmentButtonOne.setTextColor(getResources().getColor(R.color.colorPrimary));
				segmentButtonTwo.setTextColor(getResources().getColor(R.color.colorWhite));
				segmentButtonThree.setTextColor(getResources().getColor(R.color.colorWhite));
				segmentButtonFour.setTextColor(getResources().getColor(R.color.colorWhite));

				AppGlobals.paymentSegmentToOpen = 0;
				AppGlobals.paymentStatusFilter = AppGlobals.paymentStatusAll;
				
				totalAmountText.setText("");
				payments.clear();
				paymentsAdapter.notifyDataSetChanged();
				emptyText.setVisibility(View.GONE);
				summaryView.setVisibility(View.GONE);
				// The unit comes from AppGlobals.selectedCustomerUnitId at the moment of the tap,
				// so a unit changed elsewhere takes effect on the next tap or reload.
				loadPayments(userId, accessToken, AppGlobals.selectedCustomerUnitId, AppGlobals.paymentStatusFilter);
			}
		});

		segmentButtonTwo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				segmentButtonTwo.setTextColor(getResources().getColor(R.color.colorPrimary));
				segmentButtonOne.setTextColor(getResources().getColor(R.color.colorWhite));
				segmentButtonThree.setTextColor(getResources().getColor(R.color.colorWhite));
				segmentButtonFour.setTextColor(getResources().getColor(R.color.colorWhite));

				// Every segment resets paymentSegmentToOpen to 0. So the next time the page
				// becomes visible, setUserVisibleHint takes its default branch and reopens the
				// first segment, whichever one was chosen last.
				AppGlobals.paymentSegmentToOpen = 0;
				AppGlobals.paymentStatusFilter = AppGlobals.paymentStatusPaid;
				
				totalAmountText.setText("");
				payments.clear();
				paymentsAdapter.notifyDataSetChanged();
				emptyText.setVisibility(View.GONE);
				summaryView.setVisibility(View.GONE);
				loadPayments(userId, accessToken, AppGlobals.selectedCustomerUnitId, AppGlobals.paymentStatusFilter);
			}
		});

		segmentButtonThree.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				segmentButtonThree.setTextColor(getResources().getColor(R.color.colorPrimary));
				segmentButtonOne.setTextColor(getResources().getColor(R.color.colorWhite));
				segmentButtonTwo.setTextColor(getResources().getColor(R.color.colorWhite));
				segmentButtonFour.setTextColor(getResources().getColor(R.color.colorWhite));

				AppGlobals.paymentSegmentToOpen = 0;
				AppGlobals.paymentStatusFilter = AppGlobals.paymentStatusDue;
				
				totalAmountText.setText("");
				payments.clear();
				paymentsAdapter.notifyDataSetChanged();
				emptyText.setVisibility(View.GONE);
				summaryView.setVisibility(View.GONE);
				loadPayments(userId, accessToken, AppGlobals.selectedCustomerUnitId, AppGlobals.paymentStatusFilter);
			}
		});

		segmentButtonFour.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				segmentButtonFour.setTextColor(getResources().getColor(R.color.colorPrimary));
				segmentButtonOne.setTextColor(getResources().getColor(R.color.colorWhite));
				segmentButtonTwo.setTextColor(getResources().getColor(R.color.colorWhite));
				segmentButtonThree.setTextColor(getResources().getColor(R.color.colorWhite));

				AppGlobals.paymentSegmentToOpen = 0;
				AppGlobals.paymentStatusFilter = AppGlobals.paymentStatusLate;

				totalAmountText.setText("");
				payments.clear();
				paymentsAdapter.notifyDataSetChanged();
				emptyText.setVisibility(View.GONE);
				summaryView.setVisibility(View.GONE);
				loadPayments(userId, accessToken, AppGlobals.selectedCustomerUnitId, AppGlobals.paymentStatusFilter);
			}
		});

		printButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The accessToken field is read at click time, so a print made after a refresh
				// carries the renewed token.
				print(accessToken);
			}
		});

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Register the checkout receiver with the local broadcast manager
		LocalBroadcastManager.getInstance(requireContext()).registerReceiver(checkoutReceiver, new IntentFilter("com.norvarix.CHECKOUT_COMPLETE"));
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Unregister the checkout receiver from the local broadcast manager
		LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(checkoutReceiver);
	}

	/**
	 * This runs when the page's user visibility changes. onCreateView starts no load itself, so
	 * the performClick here is what triggers the first request.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// paymentSegmentToOpen 1 to 4 selects the matching button when the page becomes visible; any other
		// value falls back to the first button.
		if (isVisibleToUser) 
		{
			// For example, a value of 3 clicks the third button, and that button's listener then
			// resets the value to 0.
			if (AppGlobals.paymentSegmentToOpen == 1)
				segmentButtonOne.performClick();
			else if (AppGlobals.paymentSegmentToOpen == 2)
				segmentButtonTwo.performClick();
			else if (AppGlobals.paymentSegmentToOpen == 3)
				segmentButtonThree.performClick();
			else if (AppGlobals.paymentSegmentToOpen == 4)
				segmentButtonFour.performClick();
			else
			{
				segmentButtonOne.performClick();
				// performClick runs the listener synchronously, and the listener resets paymentSegmentToOpen
				// to 0. So it must be set to 1 after the click, not before.
				AppGlobals.paymentSegmentToOpen = 1;
			}
		}
	}

	/**
	 * When offline this does nothing: no progress bar and no request, and the rows stay as the
	 * caller left them. Otherwise all four segments get setButtonEnabled(false) while the task
	 * runs, and each path that ends the task sets them back to true.
	 */
	public void loadPayments(String userId, String accessToken,String customerUnitID, String transactionStatus)
	{
		if (NetworkUtils.isOnline(getActivity()))
		{
			progressBar.setVisibility(View.VISIBLE);
			
			PasswordVisibility.setButtonEnabled(false, segmentButtonOne);
			PasswordVisibility.setButtonEnabled(false, segmentButtonTwo);
			PasswordVisibility.setButtonEnabled(false, segmentButtonThree);
			PasswordVisibility.setButtonEnabled(false, segmentButtonFour);
			
			final PaymentsTask paymentsTask = new PaymentsTask();
			
			StringBuilder urlBuilder = new StringBuilder();
			// The query carries loggedInUserID, a URI-encoded accessToken, customerUnitID and
			// transactionStatus after AppGlobals.baseUrl. Only the token is encoded, so a token
			// containing & or + stays one parameter.
			StringHelper.appendStringMultipleTimes(urlBuilder, AppGlobals.baseUrl, "GetUnitTransactions?", "loggedInUserID=", userId);
			StringHelper.appendStringMultipleTimes(urlBuilder, "&accessToken=", Uri.encode(accessToken), "&customerUnitID=", customerUnitID);
			String urlStr = MiscUtils.appendStrings(urlBuilder, "&transactionStatus=", transactionStatus);

			// execute runs doInBackground off the main thread, then onPostExecute on the main
			// thread.
			paymentsTask.execute(urlStr);
		}
	}

	private void print(String token)
	{
		if (NetworkUtils.isOnline(getActivity()))
		{

			StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append(AppGlobals.baseUrl);
			urlBuilder.append("PrintPayments?");
			// loggedInUserID comes from the userId field, and the token comes from the argument,
			// URI-encoded. The unit id is appended last without encoding, and type "2" goes to
			// PdfViewActivity with the URL.
			StringHelper.appendStringMultipleTimes(urlBuilder, "loggedInUserID=" + userId, "&accessToken=", Uri.encode(token), "&unitID=");
			String urlStr = urlBuilder.append(AppGlobals.selectedCustomerUnitId).toString();

			Intent intent = new Intent(getActivity(), PdfViewActivity.class);
			intent.putExtra("url", urlStr);
			intent.putExtra("type", "2");
			startActivity(intent);
		}
	}

	/**
	 * doInBackground always returns null, so the body reaches onPostExecute through responseStr
	 * instead. That field stays null on a non-200 HTTP status or any I/O failure, and
	 * onPostExecute then shows the server-error dialog.
	 */
	public final class PaymentsTask extends AsyncTask<String, Void, String>
	{
		public String responseStr;

		@Override
		protected String doInBackground(String... url)
		{
			try
			{
				URL obj = new URL(url[0]);
				// The tag is the current filter value, and the token value up to the next & is
				// masked. For example, "…&accessToken=abc%2B1&customerUnitID=7" is logged as
				// "…&accessToken=***&customerUnitID=7".
				Log.d(AppGlobals.paymentStatusFilter, url[0].replaceAll("accessToken=[^&]*", "accessToken=***"));
				HttpURLConnection con = (HttpURLConnection) obj.openConnection();
				try
				{
					// getResponseCode sends the request. Any status other than 200 leaves
					// responseStr null, and the error body is not read.
					int responseCode = con.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK)
					{
						responseStr = readStream(con.getInputStream());
					}
				}
				finally
				{
					// This finally block releases the connection whether reading succeeded or
					// threw.
					con.disconnect();
				}
			}
			catch (MalformedURLException e)
			{
				// the buttons are views, so they are enabled on the main thread
				segmentButtonOne.post(() -> {
				PasswordVisibility.setButtonEnabled(true, segmentButtonOne);
				PasswordVisibility.setButtonEnabled(true, segmentButtonTwo);
				PasswordVisibility.setButtonEnabled(true, segmentButtonThree);
				PasswordVisibility.setButtonEnabled(true, segmentButtonFour);
				});
				
				e.printStackTrace();
			}
			catch (IOException e)
			{
				segmentButtonOne.post(() -> {
				PasswordVisibility.setButtonEnabled(true, segmentButtonOne);
				PasswordVisibility.setButtonEnabled(true, segmentButtonTwo);
				PasswordVisibility.setButtonEnabled(true, segmentButtonThree);
				PasswordVisibility.setButtonEnabled(true, segmentButtonFour);
				});
				
				// Because the exception is caught, onPostExecute still runs afterwards and also
				// enables the buttons.
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// The user may have left the screen while the request ran.
			if (!isAdded()) {
				return;
			}

			progressBar.setVisibility(View.GONE);
			
			PasswordVisibility.setButtonEnabled(true, segmentButtonOne);
			PasswordVisibility.setButtonEnabled(true, segmentButtonTwo);
			PasswordVisibility.setButtonEnabled(true, segmentButtonThree);
			PasswordVisibility.setButtonEnabled(true, segmentButtonFour);
			
			// The rows are cleared again here because this task can also start from the receiver
			// or after a token refresh, and neither clears the list first.
			payments.clear();
			paymentsAdapter.notifyDataSetChanged();

			if (responseStr != null)
			{
				try
				{
					JSONObject obj = new JSONObject(responseStr);

					String responseMessage = obj.optString("StatusMessage");
					// The StatusCode in the JSON body, not the HTTP status, chooses the branch.
					// optInt gives 0 when the field is absent, which matches no case, so nothing
					// more is shown.
					int responseCode = obj.optInt("StatusCode");

					switch (responseCode)
					{
					case (200): // Success
						// getJSONArray and getString throw JSONException when a key is missing.
						// The exception lands in the catch below, which shows the server-error
						// dialog.
						JSONArray paymentsArray = obj.getJSONArray("payments");

						for(int i=0;i<paymentsArray.length();i++)
						{
							JSONObject payment = paymentsArray.getJSONObject(i);
							HashMap<String, String> map = new HashMap<>();
							map.put("Date", payment.getString("Date"));
							map.put("Status", payment.getString("Status"));
							map.put("Type", payment.getString("Type"));
							map.put("Amount", payment.getString("Amount"));
							map.put("Color", payment.getString("Color"));
							payments.add(map);
						}

						String totalAmount = "";
						totalAmount = obj.getString("TotalAmount");

						// An empty TotalAmount hides the total. For example, "" sets GONE, while
						// "1200.00" sets VISIBLE and shows that text.
						if(!totalAmount.equals(""))
							totalAmountText.setVisibility(View.VISIBLE);
						else
							totalAmountText.setVisibility(View.GONE);

						totalAmountText.setText(totalAmount);
						paymentsAdapter.notifyDataSetChanged();
						if (payments.size() > 0)
						{
							recyclerView.setVisibility(View.VISIBLE);
							emptyText.setVisibility(View.GONE);
						}
						else
						{
							recyclerView.setVisibility(View.GONE);
							emptyText.setVisibility(View.VISIBLE);
							retryButton.setVisibility(View.GONE);
						}
						summaryView.setVisibility(View.GONE);
						break;
					case (400): // Bad Request  
						// The StatusMessage sent by the server is shown in the empty-text view;
						// the rows were already cleared above.
						emptyText.setVisibility(View.VISIBLE);
						emptyText.setText(responseMessage);
						retryButton.setVisibility(View.GONE);
						break;
					case (401): // Invalid Token
						String sessionToken = AppGlobals.pickedLanguageId;
						String refreshToken = session.getRefreshToken();
						// This sends the accessToken field and the stored refresh token. On
						// success TokenRefreshTask calls loadPayments itself, so the list reloads
						// without another tap.
						refreshToken(accessToken, refreshToken);
						break;
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();

					DialogUtils.showMessage(getActivity(), getString(R.string.server_error), "OK");
				}
			}
			else
			{
				DialogUtils.showMessage(getActivity(), getString(R.string.server_error), "OK");
			}
		}
	}

	/**
	 * Reads the body line by line and joins the lines with no separator, because readLine drops
	 * line terminators. The platform default charset is used, which is UTF-8 on Android. On a read
	 * error the trace is printed and the text read so far is returned, so a cut-off body fails
	 * later in JSON parsing.
	 */
	public String readStream(InputStream is)
	{
		BufferedReader rd = null;
		StringBuffer sb = new StringBuffer();
		try
		{
			String line;
			rd = new BufferedReader(new InputStreamReader(is));
			while ((line = rd.readLine()) != null)
			{
				sb.append(line);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (rd != null)
			{
				try
				{
					rd.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return sb.toString();
	}

	/**
	 * When offline nothing is requested, so the progress bar stays hidden as PaymentsTask left it
	 * and the list stays empty.
	 */
	public void refreshToken(String accessToken, String refreshToken)
	{
		if (NetworkUtils.isOnline(getActivity()))
		{
			progressBar.setVisibility(View.VISIBLE);
			TokenRefreshTask refreshTokenTask = new TokenRefreshTask();
			
			// Both tokens are URI-encoded into the RefreshToken query on AppGlobals.baseUrl.
			String urlStr = AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(accessToken) + "&refreshToken=" + Uri.encode(refreshToken);

			refreshTokenTask.execute(urlStr);
		}
	}

	/**
	 * Uses the same request pattern as PaymentsTask: the outcome travels in responseStr, which is
	 * null on a non-200 status or an I/O failure. It does not change the segment buttons.
	 */
	public final class TokenRefreshTask extends AsyncTask<String, Void, String>
	{
		public String responseStr;

		@Override
		protected String doInBackground(String... url)
		{
			try
			{
				URL obj = new URL(url[0]);
				HttpURLConnection con = (HttpURLConnection) obj.openConnection();
				try
				{
					int responseCode = con.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK)
					{
						responseStr = readStream(con.getInputStream());
					}
				}
				finally
				{
					con.disconnect();
				}
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// The user may have left the screen while the request ran.
			if (!isAdded()) {
				return;
			}

			progressBar.setVisibility(View.GONE);
			// Any other StatusCode, including a missing one read as 0, leaves the screen as it is
			// with the progress bar hidden.
			if (responseStr != null)
			{
				try
				{
					JSONObject obj = new JSONObject(responseStr);

					String responseMessage = obj.optString("StatusMessage");
					int responseCode = obj.optInt("StatusCode");

					switch ( responseCode )
					{
					case (200): // Success
						String newAccessToken = obj.getString("AccessToken"); 
						String newRefreshToken = obj.getString("RefreshToken");
						String sessionToken = AppGlobals.pickedLanguageId;
						session.setAccessToken(newAccessToken);
						// The new tokens are saved to PrefsStore before the reload, so they last
						// beyond this fragment.
						session.setRefreshToken(newRefreshToken);
						// Later filter taps and the print URL use the field, so it takes the new token too.
						accessToken = newAccessToken;

						// The reload uses the filter and unit held in AppGlobals now, which are
						// normally the ones that were active when the 401 arrived.
						loadPayments(userId,newAccessToken,AppGlobals.selectedCustomerUnitId,AppGlobals.paymentStatusFilter);
						break;
					case (400): // Bad Request  
						String token = AppGlobals.pickedLanguageId;
						SharedPreferences sharedPrefId = getActivity().getSharedPreferences("id", getContext().MODE_PRIVATE);
						SharedPreferences sharedPrefLang = getActivity().getSharedPreferences("Language", getContext().MODE_PRIVATE);
						SharedPreferences sharedPrefTok = getActivity().getSharedPreferences("access_token", getContext().MODE_PRIVATE);
						SharedPreferences sharedPrefRef = getActivity().getSharedPreferences("refresh_token", getContext().MODE_PRIVATE);
						SharedPreferences sharedPrefName = getActivity().getSharedPreferences("name", getContext().MODE_PRIVATE);
						SharedPreferences sharedPrefMob = getActivity().getSharedPreferences("mobile", getContext().MODE_PRIVATE);
						SharedPreferences sharedPrefEmail = getActivity().getSharedPreferences("email", getContext().MODE_PRIVATE);
						SharedPreferences sharedPrefType = getActivity().getSharedPreferences("request_type", getContext().MODE_PRIVATE);
						SharedPreferences sharedPrefQueue = getActivity().getSharedPreferences("queue", getContext().MODE_PRIVATE);
						SharedPreferences sharedPrefRemember = getActivity().getSharedPreferences(AppGlobals.rememberPrefName, getContext().MODE_PRIVATE);
						SharedPreferences sharedPrefPassword= getActivity().getSharedPreferences(AppGlobals.passwordPrefName, getContext().MODE_PRIVATE);
						SharedPreferences sharedPrefLogNum= getActivity().getSharedPreferences(AppGlobals.logNumPrefName, getContext().MODE_PRIVATE);
						SharedPreferences sharedPrefUnit = getActivity().getSharedPreferences("units", getContext().MODE_PRIVATE);
						SharedPreferences sharedPrefDelivery = getActivity().getSharedPreferences("Delivery_Pref", getContext().MODE_PRIVATE);
						SharedPreferences sharedPrefChat = getActivity().getSharedPreferences("Allow_Chat", getContext().MODE_PRIVATE);
						SharedPreferences sharedPrefSize = getActivity().getSharedPreferences("MaxFileSize", getContext().MODE_PRIVATE);
						SharedPreferences sharedPrefReq = getActivity().getSharedPreferences("RequestId", getContext().MODE_PRIVATE);
						SharedPreferences sharedPrefToken= getActivity().getSharedPreferences("paytoken", getContext().MODE_PRIVATE);
						SharedPreferences sharedPrefResource= getActivity().getSharedPreferences("payresource", getContext().MODE_PRIVATE);
						SharedPreferences sharedPrefLanguage=getActivity().getSharedPreferences("Language_Pref", getContext().MODE_PRIVATE);
						SharedPreferences sharedPrefAppLanguage=getActivity().getSharedPreferences("App_Language_Pref", getContext().MODE_PRIVATE);
						SharedPreferences sharedPrefAppLanguageCode=getActivity().getSharedPreferences("App_Language_Pref_Code", getContext().MODE_PRIVATE);
						SharedPreferences sharedPrefAppLanguageId=getActivity().getSharedPreferences("App_Language_Pref_Id", getContext().MODE_PRIVATE);
						SharedPreferences sharedPrefUserType=getActivity().getSharedPreferences("User_type_Pref", getContext().MODE_PRIVATE);
						SharedPreferences sharedPrefUserNm=getActivity().getSharedPreferences("name", getContext().MODE_PRIVATE);
						SharedPreferences sharedPrefUserTypeAr=getActivity().getSharedPreferences("User_type_Ar_Pref", getContext().MODE_PRIVATE);
						SharedPreferences sharedPrefWatchman = getActivity().getSharedPreferences("Watchman_Pref", getContext().MODE_PRIVATE);
						SharedPreferences sharedPrefImage = getActivity().getSharedPreferences("ProImagePref", getContext().MODE_PRIVATE);
						
						// commit writes the blanked "id" synchronously, so the write has finished
						// before the login screen starts.
						SharedPreferences.Editor editorId = sharedPrefId.edit();
						editorId.putString("id", "");
						editorId.commit();
						
						Intent intentLogin=new Intent(getActivity(),LoginActivity.class);
						// FLAG_ACTIVITY_CLEAR_TASK together with NEW_TASK removes the activities
						// of the existing task, so Back cannot return to this payment screen.
						intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intentLogin);
						break;
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					DialogUtils.showMessage(getActivity(), getString(R.string.server_error), "OK");
				}
			}
			else
			{
				DialogUtils.showMessage(getActivity(), getString(R.string.server_error), "OK");
			}
		}
	}

	/**
	 * LocalBroadcastManager delivers this on the main thread. It reloads with the current
	 * accessToken field, filter and unit, and does not clear the rows first; PaymentsTask clears
	 * them when the reply arrives.
	 */
	public final class CheckoutReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			loadPayments(userId, accessToken, AppGlobals.selectedCustomerUnitId, AppGlobals.paymentStatusFilter);
		}
	}
}
