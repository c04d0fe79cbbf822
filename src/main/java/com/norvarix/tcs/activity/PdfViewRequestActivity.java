/*
 * Displays a PDF already on the device, whose file path arrives in the intent's "url" extra. It
 * reuses the download viewer's layout but hides the lin container and the progress bar, since
 * nothing is fetched. The close icon, the close button and the home item each just finish the
 * activity.
 */
package com.norvarix.tcs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pdfview.PDFView;
import com.norvarix.tcs.R;

import java.io.File;

public class PdfViewRequestActivity extends AppCompatActivity {

	public static ProgressBar progressBar;
	public PDFView pdfView;

	public TextView title;
	Button openButton;
	public Button closeButton;

	public String url = "";


	@Override
	public void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.dialog_pdfview);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setCustomView(R.layout.actionbar_custom);
		getSupportActionBar().hide();

		android.os.StrictMode.VmPolicy.Builder builder = new android.os.StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		title = findViewById(R.id.textView48);

		ImageView close = findViewById(R.id.imageView52);
		LinearLayout lin = findViewById(R.id.lin);

		// Hides the lin container from the shared layout.
		lin.setVisibility(View.GONE);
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
		closeButton=findViewById(R.id.button3);

		// Nothing is downloaded here, so the bar is hidden straight away.
		progressBar.setVisibility(View.GONE);

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});



		Intent intent = getIntent();

		// The extra is used as a local file path, not a network address, and is rendered directly.
		url = intent.getStringExtra("url");

		File pdfFile = new File(url);
		pdfView.fromFile(pdfFile).show();
	}


	@Override
	protected void onDestroy() {
		// progressBar is static and shared between instances, so it is cleared only while it still
		// refers to this instance's view. A reference a newer instance has stored survives.
		if (progressBar == findViewById(R.id.progressBar20)) {
			progressBar = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

}
