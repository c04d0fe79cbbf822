/*
 * Downloads a PDF from the address in the launching intent's "url" extra to a timestamped file,
 * then shows it with share and close actions. On API 29 and later the system DownloadManager
 * writes it to the public Downloads folder, and a PdfDownloadReceiver built with this activity is
 * registered for the download-complete broadcast. Below 29 the inner DownloadTask fetches the
 * bytes itself into a TCS folder at the external storage root and displays them in onPostExecute.
 * The timestamp field is set once in onCreate, so the download, the share button, the print
 * adapter and the display all rebuild the same path. Sharing and leaving through the home item
 * wait until isloaded is true.
 */
package com.norvarix.tcs.activity;

import app.session.AppGlobals;
import app.session.DialogUtils;
import app.listeners2.PdfDownloadReceiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.pdfview.PDFView;
import com.norvarix.tcs.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PdfViewActivity extends AppCompatActivity {

	/**
	 * Only assigned and registered on the API 29 and later route; it stays null below that.
	 */
	public BroadcastReceiver receiver;
	/**
	 * Holds the running DownloadTask on older APIs so the home item can cancel it; it stays null
	 * on API 29 and later.
	 */
	public AsyncTask downloadTask;
	/**
	 * Static, so it refers to the bar of whichever instance ran onCreate last.
	 */
	public static ProgressBar progressBar;
	public PDFView pdfView;

	public TextView title;
	public Button openButton,closebtn;

	public String url = "";
	/**
	 * Gates sharing and the home item; on the older route DownloadTask sets it once the file is
	 * fully written.
	 */
	public Boolean isloaded=false;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.dialog_pdfview);
		// The action bar gets a custom view but is then hidden, so the layout's close icon and
		// buttons are the visible ways out.
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setCustomView(R.layout.actionbar_custom);
		getSupportActionBar().hide();

		// A builder with no detections set yields an empty VM policy, which replaces whatever
		// policy was active before.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		title = findViewById(R.id.textView48);

		ImageView close = findViewById(R.id.imageView52);
		close.setVisibility(View.VISIBLE);

		title.setText(R.string.document);

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});


		progressBar=findViewById(R.id.progressBar20);
		pdfView= findViewById(R.id.pdfView);
		openButton=findViewById(R.id.button2);
		closebtn=findViewById(R.id.button3);

		Date currentTime = new Date();

		// Taken once per onCreate, and every later path is built from it. The pattern separates
		// the time fields with hyphens, so the file name contains no colons.
		timestamp=new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(currentTime);


		File pdfFile = null;



		openButton.setOnClickListener(new View.OnClickListener() {
			@RequiresApi(api = Build.VERSION_CODES.Q)
			@Override
			public void onClick(View view) {
				File sharedFile;
				// Must match the download target: the public Downloads folder on API 29 and later,
				// the TCS folder under the external storage root before that.
				if (Build.VERSION.SDK_INT >= 29) {
					sharedFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) +
					"/" + "TCS" + timestamp + ".pdf");
					// Until the file is loaded, a wait message is shown instead of the share
					// sheet.
					if (isloaded) {
						shareFile(PdfViewActivity.this,sharedFile);
					} else {
						DialogUtils.showSimpleMessage(PdfViewActivity.this, getString(R.string.please_wait_file_loading));
					}

				} else {
					sharedFile = new File(Environment.getExternalStorageDirectory() + "/" + "TCS/TCS" + timestamp + ".pdf");
					if (isloaded) {
						shareFile(PdfViewActivity.this,sharedFile);
					} else {
						DialogUtils.showSimpleMessage(PdfViewActivity.this, getString(R.string.please_wait_file_loading));
					}
				}
			}
		});
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		Intent intent = getIntent();

		String url = intent.getStringExtra("url");
		String type = intent.getStringExtra("type");



		Context ct = getApplicationContext();

		String language= AppGlobals.getLanguage(ct);

		SharedPreferences idPrefs = ct.getSharedPreferences("id", MODE_PRIVATE);
		SharedPreferences accessTokenPrefs = ct.getSharedPreferences("access_token", MODE_PRIVATE);
		SharedPreferences shp2 = ct.getSharedPreferences("refresh_token", MODE_PRIVATE);
		SharedPreferences shp3= ct.getSharedPreferences("name", MODE_PRIVATE);
		SharedPreferences shp4= ct.getSharedPreferences("mobile", MODE_PRIVATE);
		SharedPreferences shp5= ct.getSharedPreferences("email", MODE_PRIVATE);
		SharedPreferences shp6= ct.getSharedPreferences("request_type", MODE_PRIVATE);
		SharedPreferences shp7= ct.getSharedPreferences("queue", MODE_PRIVATE);
		SharedPreferences shp8=ct.getSharedPreferences(AppGlobals.rememberPrefName, MODE_PRIVATE);
		SharedPreferences shp9=ct.getSharedPreferences(AppGlobals.passwordPrefName, MODE_PRIVATE);
		SharedPreferences shp10=ct.getSharedPreferences(AppGlobals.logNumPrefName, MODE_PRIVATE);
		SharedPreferences shp11=ct.getSharedPreferences("units", MODE_PRIVATE);
		SharedPreferences shp12= ct.getSharedPreferences("Delivery_Pref", MODE_PRIVATE);
		SharedPreferences shp13= ct.getSharedPreferences("Allow_Chat", MODE_PRIVATE);
		SharedPreferences shp14=ct.getSharedPreferences("MaxFileSize", MODE_PRIVATE);
		SharedPreferences shp15 = ct.getSharedPreferences("RequestId", MODE_PRIVATE);
		SharedPreferences shp16 = ct.getSharedPreferences("paytoken", MODE_PRIVATE);
		SharedPreferences shp17 = ct.getSharedPreferences("payresource", MODE_PRIVATE);
		SharedPreferences shp18 = ct.getSharedPreferences("Language_Pref", MODE_PRIVATE);
		SharedPreferences shp19 = ct.getSharedPreferences("App_Language_Pref", MODE_PRIVATE);
		SharedPreferences shp20 = ct.getSharedPreferences("App_Language_Pref_Code", MODE_PRIVATE);
		SharedPreferences shp21 = ct.getSharedPreferences("App_Language_Pref_Id", MODE_PRIVATE);
		SharedPreferences shp22 = ct.getSharedPreferences("User_type_Pref", MODE_PRIVATE);
		SharedPreferences shp23 = ct.getSharedPreferences("name", MODE_PRIVATE);
		SharedPreferences shp24 = ct.getSharedPreferences("User_type_Ar_Pref", MODE_PRIVATE);
		SharedPreferences shp25 = ct.getSharedPreferences("Watchman_Pref", MODE_PRIVATE);
		SharedPreferences shp26 = ct.getSharedPreferences("ProImagePref", MODE_PRIVATE);


		//ID
		if(idPrefs != null){
			String id = idPrefs.getString("id", "");
		}

		//Token
		if(accessTokenPrefs != null){
			String token = accessTokenPrefs.getString("access_token", "");
		}

		try {
			// The local url shadows the field, so it is copied here; the download code below reads
			// this.url.
			this.url = url;
		}catch (Exception ignored){}

		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion >= 29) {
			String pathSegments;
			pathSegments = "file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
					+ "/" + "TCS" + timestamp + ".pdf";
			pdfFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) +
					"/" + "TCS" + timestamp + ".pdf");
			// Removes any file already at the target path before the new download is written
			// there.
			pdfFile.delete();
			progressBar.setVisibility(View.VISIBLE);

			Uri uri = Uri.parse(pathSegments);
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(this.url));
			request.setDescription("Downloading....");
			request.setTitle("TCS");
			request.setDestinationUri(uri);
			DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
			manager.enqueue(request);
			receiver = new PdfDownloadReceiver(this);

			// When both the device and the target SDK are 34 or higher, a receiver registered at
			// runtime has to state an export flag; if that call throws SecurityException, it is
			// registered without a flag instead.
			if (currentapiVersion >= 34 && getApplicationInfo().targetSdkVersion >= 34) {
				try {
					registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
				} catch (SecurityException e) {
					Log.e("PdfViewActivity", "Failed to register receiver with RECEIVER_NOT_EXPORTED flag", e);
					registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
				}
			} else {
				registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			}


		} else {
			pdfFile = new File(Environment.getExternalStorageDirectory() + "/" + "TCS/TCS" + timestamp + ".pdf");
			pdfFile.delete();

			// execute returns the task itself, which is kept in the field so the home item can
			// cancel it.
			DownloadTask downloadTask = new DownloadTask();
			this.downloadTask = downloadTask.execute(this.url);
		}
	}


	/**
	 * Wraps the file in a content URI from the app's FileProvider authority and grants read
	 * access, so the chosen app can open it without file permissions. The MIME type is guessed
	 * from the name, so a ".pdf" ending gives the PDF type.
	 */
	@RequiresApi(api = Build.VERSION_CODES.P)
	public static void shareFile(PdfViewActivity pdfViewActivity, final File pdfFile){

		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType(URLConnection.guessContentTypeFromName(pdfFile.getName()));
		final Uri uri = FileProvider.getUriForFile(pdfViewActivity, "com.norvarix.tcs.provider", pdfFile);
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		pdfViewActivity.startActivity(Intent.createChooser(shareIntent, "Share File"));

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the up/home item is handled here. Before loading finishes it shows the wait message
		// instead of finishing, and it returns true either way so the event is consumed.
		switch (item.getItemId()) {
			case android.R.id.home:
				if(isloaded) {
					if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING)
						downloadTask.cancel(true);
					finish();
				}else{
					DialogUtils.showSimpleMessage(PdfViewActivity.this, getString(R.string.please_wait_file_loading));
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Feeds the downloaded file to the print framework, rebuilding the path with the same API
	 * split and timestamp as onCreate.
	 */
	PrintDocumentAdapter pda = new PrintDocumentAdapter() {
		@Override
		public void onLayout(PrintAttributes oldAttributes,
							 PrintAttributes newAttributes,
							 android.os.CancellationSignal cancellationSignal,
							 LayoutResultCallback callback,
							 Bundle metadata) {

			// A layout request that was already cancelled is reported back as cancelled, with no
			// document info.
			if (cancellationSignal.isCanceled()) {
				callback.onLayoutCancelled();
				return;
			}
			PrintDocumentInfo info = new PrintDocumentInfo.Builder(
					"Name of file")
					.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
					.build();
			// Passing true reports that the layout changed, so the framework follows with onWrite.
			callback.onLayoutFinished(info, true);
		}

		@Override
		public void onWrite(PageRange[] pages,
							@NonNull ParcelFileDescriptor destination,
							CancellationSignal cancellationSignal,
							WriteResultCallback callback) {
			InputStream input = null;
			OutputStream output = null;

			try {
				File pdfFile=null;
				int currentapiVersion = android.os.Build.VERSION.SDK_INT;
				if (currentapiVersion >= android.os.Build.VERSION_CODES.Q) {
					pdfFile = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_DOWNLOADS)+"/"+"TCS"+""+timestamp+".pdf");
				} else {
					pdfFile = new File(Environment.getExternalStorageDirectory() + "/" + "TCS/TCS"+""+timestamp+".pdf");
				}
				input = new FileInputStream(pdfFile);
				output = new FileOutputStream(destination.getFileDescriptor());

				// Copies 1024 bytes at a time. A 2500-byte file takes reads of 1024, 1024 and 452
				// bytes, and the loop stops when read no longer returns a positive count.
				byte[] buf = new byte[1024];
				int bytesRead;

				while ((bytesRead = input.read(buf)) > 0) {
					output.write(buf, 0, bytesRead);
				}

				// The whole file is copied, so the result is reported as covering all pages.
				callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});

			} catch (FileNotFoundException ee) {
			} catch (Exception e) {
			} finally {
				// Both streams are closed whether the copy finished or threw.
				try {
					if (input != null)
						input.close();
					if (output != null)
						output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	};

	public String timestamp="";
	/**
	 * Fetches strings[0] on a background thread into TCS/TCS<timestamp>.pdf under the external
	 * storage root. It returns null on success or the exception's text on failure, and
	 * onPostExecute uses that to choose between display and an error message.
	 */
	public class DownloadTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... strings) {

			InputStream input = null;
			OutputStream output = null;
			try
			{
				URL url = new URL(strings[0]);
				URLConnection connection = url.openConnection();
				connection.connect();
				// The length is used only to turn bytes read into a percentage.
				int fileLength = connection.getContentLength();
				String PATH = Environment.getExternalStorageDirectory().toString();
				File file = new File(PATH, "TCS");
				// Creates the TCS folder if it is missing. If it already exists, mkdir just
				// returns false and writing continues.
				file.mkdir();
				input = new BufferedInputStream(url.openStream());

				output = new FileOutputStream(file+ "/" + "TCS"+timestamp+".pdf");

				byte data[] = new byte[1024];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1)
				{
					total += count;
					// publishing the progress....
					publishProgress(""+(int)((total*100)/fileLength));
					output.write(data, 0, count);

				}
				output.flush();
				output.close();
				input.close();
				return null;
			}
			catch (Exception e)
			{
				// A non-null result is how failure reaches onPostExecute.
				return String.valueOf(e);
			}
			finally
			{
				try {
					if (input != null)
						input.close();
					if (output != null)
						output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onProgressUpdate(String... strings) {

		}

		@Override
		protected void onPostExecute(String path) {

			// A failed download (the error doInBackground returns) shows the server error.
			if (path != null) {
				progressBar.setVisibility(View.GONE);
				DialogUtils.showSimpleMessage(PdfViewActivity.this, getString(R.string.server_error));
				return;
			}
			// Success path: mark the file loaded first so sharing and the home item are unlocked,
			// then hide the progress bar and render.
			isloaded=true;
			progressBar.setVisibility(View.GONE);

			// Rebuilds exactly the path doInBackground wrote: the external storage root, then TCS,
			// then TCS plus the timestamp plus ".pdf".
			File pdfFile = new File(Environment.getExternalStorageDirectory() + "/" + "TCS/TCS"+timestamp+".pdf");
			pdfView.fromFile(pdfFile).show();
		}

	}
}
