/*
 * Sets up the offer screen, starts a DownloadManager download of the "Url" extra into a
 * timestamped file in the public Downloads folder, and registers a receiver for the completion
 * broadcast. The share button sends the file as a content URI only while pdfDownloaded is true and
 * shows a please-wait message until then. onDestroy drops the receiver if it is still registered.
 */
package dranenix.tigerunits;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.norvarix.tcs.R;
import com.pdfview.PDFView;

import java.io.File;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.listeners.PdfDownloadReceiver;
import app.session.DialogUtils;

/**
 * Shows a unit's offer as a PDF (extras "Url" and "title"). The file is downloaded by the
 * DownloadManager into Downloads/TCS&lt;stamp&gt;.pdf; PdfDownloadReceiver then shows it, and the
 * share button hands it on through the FileProvider once it is there.
 */
public class PrintOfferActivity extends AppCompatActivity {
    /**
     * Static, so these hold the views of the most recently created instance of this screen.
     */
    public static PDFView pdfView;
    public static ProgressBar progressBar;
    public BroadcastReceiver downloadReceiver;
    /**
     * Starts false; the share button checks it on every tap.
     */
    public Boolean pdfDownloaded = false;
    public String pdfFileName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pdfview);
        getSupportActionBar().hide();

        TextView title = findViewById(R.id.textView48);
        title.setText(getIntent().getStringExtra("title"));
        ImageView close = findViewById(R.id.imageView52);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(v -> finish());
        progressBar = findViewById(R.id.progressBar20);
        pdfView = findViewById(R.id.pdfView);
        Button shareButton = findViewById(R.id.button2);
        Button closeButton = findViewById(R.id.button3);
        closeButton.setOnClickListener(v -> finish());

        // Hyphens in the time part keep colons out of the name, giving TCS<date>
        // <hh>-<mm>-<ss>.pdf; two screens opened within the same second get the same path.
        pdfFileName = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(new Date());
        File pdfFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/TCS" + pdfFileName + ".pdf");
        shareButton.setOnClickListener(v -> {
            if (pdfDownloaded) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The type is guessed from the ".pdf" extension, giving application/pdf.
                shareIntent.setType(URLConnection.guessContentTypeFromName(pdfFile.getName()));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority must match a FileProvider declared in the manifest; the read-grant
                // flag added above lets the chosen app open this URI.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.norvarix.tcs.provider", pdfFile));
                startActivity(Intent.createChooser(shareIntent, "Share File"));
            } else {
                DialogUtils.showSimpleMessage(this, getString(R.string.please_wait_file_loading));
            }
        });

        // Removes any file already at that path before the download writes to it.
        pdfFile.delete();
        progressBar.setVisibility(View.VISIBLE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(getIntent().getStringExtra("Url")));
        // The DownloadManager shows this description and title while the download runs.
        request.setDescription("Downloading....");
        request.setTitle("TCS");
        request.setDestinationUri(Uri.fromFile(pdfFile));
        ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        // Registered on the application context, which the receiver unregisters from.
        downloadReceiver = new PdfDownloadReceiver(this);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // API 33 and later take an explicit export flag; older levels only have the two-argument
        // form.
        if (Build.VERSION.SDK_INT >= 33) {
            getApplicationContext().registerReceiver(downloadReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            getApplicationContext().registerReceiver(downloadReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        // A download that never finished leaves its receiver registered: drop it with the screen.
        if (downloadReceiver != null) {
            // Unregistered from the application context, the one it was registered on; nulling the
            // field keeps this from running twice.
            getApplicationContext().unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
        super.onDestroy();
    }
}
