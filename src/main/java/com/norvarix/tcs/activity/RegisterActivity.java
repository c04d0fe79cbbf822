/*
 * Runs the sign-up screen: it collects name, username, mobile number with a dial code, email,
 * password and its confirmation, user type, preferred language and agreement to the terms. Tapping
 * Register checks these in a fixed order, then sends an OTP request to the server through
 * SendOtpTask. On status 200 it forwards every entered value to OTPActivity. The language is
 * picked in the Languages screen and read back from AppGlobals in onResume, and onCreate clears
 * those globals first. A 426 status opens VersionDialog, which sends the user to the store page.
 */
package com.norvarix.tcs.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PasswordVisibility;
import app.session.PrefsStore;
import app.session.WaitingDialog;

import network.NetworkUtils;

import com.norvarix.tcs.Languages;
import com.norvarix.tcs.R;
import com.weiwangcn.betterspinner.library.BetterSpinner;

import countrypicker.CountryPickerDialog;
import countrypicker.CountrySelectionListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {

	public EditText usernameF, mobileF, nameF, emailF, passwordF, cPasswordF;
	public TextView backL, languageTH;
	public Button registerB, verifyB;
	public CheckBox termsCheckBox;
	/**
	 * Mirrors the terms checkbox; it must be true before a request is sent.
	 */
	public Boolean termsC = false;
	/**
	 * Default used until onResume reads a picked language; passed to OTPActivity as "lang".
	 */
	public int languageId = 1;
	/**
	 * Holds the English value sent to the server; empty means no type was picked, which blocks
	 * registration.
	 */
	public String usertype = "";
	public String countryCode = "";
	public WaitingDialog progressDialog;
	public PrefsStore settings;
	/**
	 * Filled when Register is tapped and read again in SendOtpTask.onPostExecute to build the
	 * OTPActivity extras, so they must stay set between the two.
	 */
	public String mobile, password, confirmPassword, email = "";

	public String[] usertypes;
	public BetterSpinner usertypesSpinner;

	public ConstraintLayout languageLayout;

	public ImageView passToggle;
	public ImageView confPassToggle;

	public TextView countryCodeTV;
	public ImageView flagI;
	public String appVersion = "";
	public String packageName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_new);
		// The keyboard starts hidden; touching the password field switches the mode back to
		// unspecified.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		backL = (TextView) findViewById(R.id.txt_back);
		registerB = (Button) findViewById(R.id.bt_register);
		verifyB = (Button) findViewById(R.id.button31);
		passwordF = (EditText) findViewById(R.id.editText4);
		cPasswordF = (EditText) findViewById(R.id.editText8);
		mobileF = (EditText) findViewById(R.id.editText22);
		nameF = (EditText) findViewById(R.id.editText18);
		ImageView logoI = (ImageView) findViewById(R.id.imageView21);
		emailF = (EditText) findViewById(R.id.editText12);
		usernameF = (EditText) findViewById(R.id.editText220);


		usertypesSpinner = (BetterSpinner) findViewById(R.id.spinnerUnit2);
		languageTH = (TextView) findViewById(R.id.textView6);
		languageLayout = (ConstraintLayout) findViewById(R.id.pre_lang);
		countryCodeTV = (TextView) findViewById(R.id.code);
		flagI = (ImageView) findViewById(R.id.flag);
		termsCheckBox = (CheckBox) findViewById(R.id.checkBox3);
		getSupportActionBar().hide();



		settings = new PrefsStore(getApplicationContext());
		progressDialog = new WaitingDialog(this);
		progressDialog.setCancelable(false);
		// Clearing these means a language picked on an earlier visit is not carried over; onResume
		// shows a language only after Languages sets a name.
		AppGlobals.pickedLanguageName = "";
		AppGlobals.pickedLanguageId = "";

		passToggle = findViewById(R.id.showHidePasswordRegister);
		confPassToggle = findViewById(R.id.showHideConfirmPasswordRegister);

		// Label order must match the positions tested in the spinner's click listener.
		usertypes = new String[3];

		usertypes[0] = getString(R.string.Landlord);
		usertypes[1] = getString(R.string.Broker);
		usertypes[2] = getString(R.string.Employee);


		countryCodeTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picked dial code is written into countryCodeTV, which Register reads as
				// countryCode; the flag image follows the same pick.
				final CountryPickerDialog picker = CountryPickerDialog.newInstance("");
				picker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
				picker.listener = new CountrySelectionListener() {
					@Override
					public void onSelectCountry(String name, String dial_code, int flagDrawableResID) {

						picker.dismiss();
						countryCodeTV.setText(dial_code);
						flagI.setImageResource(flagDrawableResID);

					}
				};
			}
		});

		String token = AppGlobals.pickedLanguageId;
		String languageID = settings.getAppLanguage();

		ArrayAdapter<String> userTypesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, usertypes);
		usertypesSpinner.setAdapter(userTypesAdapter);

		// Sent as currentVersion; the server can answer 426, which opens VersionDialog.
		appVersion = String.valueOf(36);
		packageName = "com.norvarix.tcs";

		usertypesSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (position == 0) {
					usertype = "Landlord";
				} else {
					// The server takes the English name, whatever language the labels are in.
					usertype = position == 1 ? "Broker" : "Employee";
				}
			}
		});

		backL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(getApplicationContext(), LoginActivity.class);
				// Clearing the task leaves Login as the only activity, so Back cannot return here.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
				finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

			}
		});
		registerB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes all whitespace, e.g. "555 123 4567" becomes "5551234567".
				mobile = mobileF.getText().toString().replaceAll("\\s+", "");
				countryCode = countryCodeTV.getText().toString();
				password = passwordF.getText().toString().trim();
				try {
					// The password is URL-encoded before the match check and before it goes to
					// OTPActivity as "PASSWORD", e.g. "my pass1" becomes "my+pass1"; both fields
					// are encoded the same way, so matching raw text still matches.
					password = URLEncoder.encode(password, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				confirmPassword = cPasswordF.getText().toString().trim();
				try {
					confirmPassword = URLEncoder.encode(confirmPassword, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				email = emailF.getText().toString().trim();

				// Checks run in this order, and the first that fails shows its message and stops,
				// so only one message appears per tap.
				if (nameF.getText().toString().equals("")) {

					DialogUtils.showMessage(RegisterActivity.this, getString(R.string.please_enter_name), "OK");
					return;
				} else if (!(mobile.length() > 0)) {

					DialogUtils.showMessage(RegisterActivity.this, getString(R.string.please_enter_username), "OK");
					return;
				} else if (mobile.substring(0, 1).equals("")) {

				} else if (email.equals("")) {

					DialogUtils.showMessage(RegisterActivity.this, getString(R.string.please_enter_valid_email), "OK");
					return;
				} else if (password.equals("")) {

					DialogUtils.showMessage(RegisterActivity.this, getString(R.string.please_enter_password), "OK");

					return;
				} else if (!(passwordF.getText().toString().trim().length() > 7)) {

					DialogUtils.showMessage(RegisterActivity.this, getString(R.string.password_must_be_more_than), "OK");
					return;
				} else if (!password.equals(confirmPassword)) {

					DialogUtils.showMessage(RegisterActivity.this, getString(R.string.password_not_matching), "OK");
					return;
				} else if (usertype.equals("")) {

					DialogUtils.showMessage(RegisterActivity.this, getString(R.string.select_usertype), "OK");
					return;
				} else if (AppGlobals.pickedLanguageId == "") {

					DialogUtils.showMessage(RegisterActivity.this, getString(R.string.please_select_preferred_language), "OK");
					return;
				} else if (!termsC) {

					DialogUtils.showMessage(RegisterActivity.this, getString(R.string.please_agree_our_terms), "OK");
					return;
				}

				// Without a network the tap ends here, and this method shows no dialog.
				if (!NetworkUtils.isNetworkAvailable(RegisterActivity.this)) {
					return;
				}

				// The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
				// dismisses it.
				progressDialog.show();
				SendOtpTask task = new SendOtpTask();
				// Only username, country code, email and mobile go to the server here, each passed
				// through Uri.encode; name, password, type and language travel on to OTPActivity.
				task.execute(AppGlobals.baseUrl + "SendOTPRegistraion?" + "username=" + Uri.encode(usernameF.getText().toString()) + "&type=registration&osType=android" + "&currentVersion=" + appVersion + "&countryCode=" + Uri.encode(countryCode) + "&email=" + Uri.encode(email) + "&mobile=" + Uri.encode(mobile));
			}
		});


		verifyB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = mobileF.getText().toString().replaceAll("\\s", "");


				// Opens OTPActivity only for an all-digit number longer than three characters:
				// "1234" passes, "123" and "12a4" do not. This intent carries no extras.
				if (!mobile.matches("[0-9]+") || mobile.length() <= 3) {

				} else {
					Intent i = new Intent(getApplicationContext(), OTPActivity.class);
					startActivity(i);
				}
			}
		});


		passwordF.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the field still handle the touch normally.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
				return false;
			}
		});

		termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				termsC = isChecked;

				// Checking opens the terms page; unchecking only clears termsC.
				if (isChecked)
				{
					Intent i = new Intent(getApplicationContext(), TermsWebView.class);
					startActivity(i);
				}
			}
		});


		languageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(RegisterActivity.this, Languages.class);
				// "Tag" tells Languages which screen opened it; its choice comes back through
				// AppGlobals, read in onResume.
				i.putExtra("Tag", "Register");
				startActivity(i);
			}
		});


	}

	@Override
	public void onBackPressed() {
		// After the default back handling, Login is restarted in a cleared task, as the back link
		// does.
		super.onBackPressed();

		Intent i = new Intent(getApplicationContext(), LoginActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
		finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onResume() {
		super.onResume();

		// Updates only once a language name is set; parseInt expects a numeric id.
		if (AppGlobals.pickedLanguageId != null  && !AppGlobals.pickedLanguageName.equals("")) {
			languageId = Integer.parseInt(AppGlobals.pickedLanguageId);
			languageTH.setText(AppGlobals.pickedLanguageName);
		}

		// The toggles are bound again on every resume.
		PasswordVisibility.bindPasswordToggle(passwordF, passToggle);
		PasswordVisibility.bindPasswordToggle(cPasswordF, confPassToggle);

	}


	/**
	 * Runs the GET request in the background and stores the body in the response field. The return
	 * value is always null, so onPostExecute reads the field, not its argument.
	 */
	public final class SendOtpTask extends AsyncTask<String, Void, String> {
		public String response;

		@Override
		public String doInBackground(String... urls) {


			HttpURLConnection connection = null;
			try {
				URL url = new URL(urls[0]);
				connection = (HttpURLConnection) url.openConnection();

				int statusCode = connection.getResponseCode();


				// A non-200 HTTP status or any exception leaves response null, which shows the
				// server-error message.
				if (statusCode == 200) {
					response = readStream(RegisterActivity.this, connection.getInputStream());
				}

			} catch (MalformedURLException e) {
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
		public void onPostExecute(String urlString) {
			super.onPostExecute(urlString);

			progressDialog.dismiss();

			if (response == null) {
				DialogUtils.showMessage(RegisterActivity.this, getString(R.string.server_error), "OK");
			} else {
				try {
					JSONObject responseObject = new JSONObject(response);



					String statusMessage = responseObject.optString("StatusMessage");
					// This is the StatusCode from the JSON body, not the HTTP status. optInt gives
					// 0 when it is missing, so no case matches and only the progress dialog
					// closes.
					int statusCode = responseObject.optInt("StatusCode");




					switch (statusCode) {
						case 200:
							// Sent as the string "verifyid"; if the field is missing, the value is
							// "0".
							int verificationCode = responseObject.optInt("VerificationCode");

							Intent i = new Intent(getApplicationContext(), OTPActivity.class);
							i.putExtra("verifyid", String.valueOf(verificationCode));
							i.putExtra("lang", String.valueOf(languageId));
							// The same number goes under both "MOB" and "num".
							i.putExtra("MOB", mobile);
							i.putExtra("num", mobile);
							i.putExtra("type", usertype);
							i.putExtra("name", nameF.getText().toString());
							i.putExtra("countryCode", countryCode);
							i.putExtra("email", email);
							i.putExtra("PASSWORD", password);
							i.putExtra("userName", usernameF.getText().toString());
							startActivity(i);

							break;

						case 400:
							DialogUtils.showMessage(RegisterActivity.this, statusMessage, "OK");
							break;

						case 426:
							VersionDialog exitDialog = new VersionDialog(RegisterActivity.this);
							exitDialog.setCancelable(false);
							exitDialog.show();
							break;

					}


				} catch (JSONException e) {
					e.printStackTrace();
					DialogUtils.showMessage(RegisterActivity.this, getString(R.string.server_error), "OK");
				}
			}
		}

	}


	/**
	 * Joins lines with no separators, so the lines "{" and "}" give "{}". If reading fails
	 * partway, the text read so far is returned.
	 */
	public static String readStream(RegisterActivity activity, InputStream is) {

		StringBuffer sb = new StringBuffer();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(is));

			String read;

			while ((read = br.readLine()) != null) {
				sb.append(read);
			}

		} catch (IOException e) {
			e.printStackTrace();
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
	 * Shown as non-cancellable for status 426, so its button is the only way out.
	 */
	public final class VersionDialog extends Dialog {

		public VersionDialog(Context context) {
			super(context);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_version);

			Button exitB = (Button) findViewById(R.id.button15);


			exitB.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					String url = packageName;
					try {
						// Tries the market: scheme first; if no app handles it,
						// ActivityNotFoundException triggers the https store page instead.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + url)));
					} catch (ActivityNotFoundException anfe) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + url)));
					}

				}
			});
		}
	}
}
