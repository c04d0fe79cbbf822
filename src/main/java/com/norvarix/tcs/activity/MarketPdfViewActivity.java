/*
 * Downloads the PDF named by the "url" intent extra into a file named from a per-instance
 * timestamp, shows it in the PDF view, and lets the user share it. On API 29 and above,
 * DownloadManager saves the file to the public Downloads folder and a broadcast receiver is told
 * when downloads finish. On older versions, DownloadTask streams the file into a TCS folder, then
 * sets downloaded and opens the file in the view. The share button and the home action both check
 * downloaded, and every path is rebuilt from fileStamp, so each path must match the one the
 * download wrote.
 */
package com.norvarix.tcs.activity;

import android.content.Context;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.pdfview.PDFView;
import com.norvarix.tcs.R;

import app.session.DialogUtils;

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

import app.listeners2.MarketPdfDownloadReceiver;

public class MarketPdfViewActivity extends AppCompatActivity {
    /**
     * Set and registered only on API 29 and above, where the DownloadManager request reports
     * completion by broadcast.
     */
    public BroadcastReceiver downloadReceiver;
    public PDFView pdfView;
    public String url = "";
    public TextView titleView;
    /**
     * Set only below API 29, so it stays null when DownloadManager does the download.
     */
    public AsyncTask downloadTask;
    /**
     * Static so the nested task can reach it through the class name.
     */
    public static ProgressBar progressBar;
    public Button shareButton, closeButton;
    /**
     * Set to true by DownloadTask.onPostExecute after a successful download; the share button and
     * the home action do nothing useful until then.
     */
    public Boolean downloaded = Boolean.valueOf(false);
    /**
     * Built once in onCreate before any path uses it; every file name is "Tigercs" + this stamp +
     * ".pdf".
     */
    public String fileStamp = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pdfview);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom);
        // The action bar is configured and then hidden, so the layout's own back image and close
        // button take over its role.
        getSupportActionBar().hide();
        // A VM policy built with no detect calls turns off every VM check, including the one that
        // flags file URIs leaving the app.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        String description = getIntent().getStringExtra("Description");
        this.titleView = (TextView) findViewById(R.id.textView48);
        ImageView backButton = (ImageView) findViewById(R.id.imageView52);
        backButton.setVisibility(View.VISIBLE);
        this.titleView.setText(description);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                MarketPdfViewActivity.this.finish();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progressBar20);
        this.pdfView = (PDFView) findViewById(R.id.pdfView);
        this.shareButton = (Button) findViewById(R.id.button2);
        this.closeButton = (Button) findViewById(R.id.button3);
        Date date = new Date();
        // Hyphens instead of colons keep the name valid as a file name, and second resolution
        // means two screens opened in the same second share one file.
        this.fileStamp = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(date);
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                File file;
                // Must pick the same folder the download used: public Downloads on API 29 and
                // above, the TCS folder on external storage below it.
                if (Build.VERSION.SDK_INT >= 29) {
                    file = new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)).append("/Tigercs").append(MarketPdfViewActivity.this.fileStamp).append(".pdf").toString());
                    if (MarketPdfViewActivity.this.downloaded.booleanValue()) {
                        MarketPdfViewActivity.shareFile(MarketPdfViewActivity.this, file);
                        return;
                    }
                } else {
                    file = new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append("/TCS/Tigercs").append(MarketPdfViewActivity.this.fileStamp).append(".pdf").toString());
                    if (MarketPdfViewActivity.this.downloaded.booleanValue()) {
                        MarketPdfViewActivity.shareFile(MarketPdfViewActivity.this, file);
                        return;
                    }
                }
                // Reached only while downloaded is still false, whatever the API level.
                DialogUtils.showSimpleMessage(MarketPdfViewActivity.this, MarketPdfViewActivity.this.getString(R.string.please_wait_file_loading));
            }
        });
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                MarketPdfViewActivity.this.finish();
            }
        });
        // Read before either branch, because both the DownloadManager request and the task take
        // it.
        this.url = getIntent().getStringExtra("url");
        if (Build.VERSION.SDK_INT >= 29) {
            // File.delete returns false without throwing when nothing is there, so a first run
            // needs no check.
            new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)).append("/Tigercs").append(this.fileStamp).append(".pdf").toString()).delete();
            progressBar.setVisibility(View.VISIBLE);
            // Builds the same path as the delete above; the extra "/" plus "Tigercs" gives the
            // same "/Tigercs" segment.
            Uri uri = Uri.parse(new StringBuilder().append("file://").append(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)).append("/").append("Tigercs").append(this.fileStamp).append(".pdf").toString()).toString());
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(this.url));
            request.setDescription("Downloading....");
            request.setTitle("TCS");
            request.setDestinationUri(uri);
            ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            this.downloadReceiver = new MarketPdfDownloadReceiver(this);
            // The receiver listens for every DOWNLOAD_COMPLETE broadcast, not just for this
            // request.
            // From Android 13 a runtime receiver of a non-system broadcast must say it is exported.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(this.downloadReceiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"), android.content.Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(this.downloadReceiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
            }
            // Ends onCreate here so the AsyncTask path below runs only below API 29.
            return;
        }
        new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append("/TCS/Tigercs").append(this.fileStamp).append(".pdf").toString()).delete();
        // The task writes to the same TCS path that was just deleted.
        this.downloadTask = new DownloadTask().execute(new String[]{this.url});
    }

    /**
     * Static, so it takes the activity it uses for the provider lookup and for starting the
     * chooser.
     */
    public static void shareFile(MarketPdfViewActivity activity, File file) {
        Intent intentShareFile = new Intent("android.intent.action.SEND");
        // The MIME type is guessed from the extension, so a ".pdf" name yields application/pdf.
        intentShareFile.setType(URLConnection.guessContentTypeFromName(file.getName()));
        // A file: address may not leave the app; the provider grants the chosen app read access.
        intentShareFile.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(activity, "com.norvarix.tcs.provider", file));
        // Without this flag the receiving app could not open the content URI.
        intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intentShareFile, "Share File"));
    }

    /**
     * Returns null on success or the caught exception on failure, so onPostExecute can tell the
     * two apart on the UI thread.
     */
    public final class DownloadTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] params) {
            long total;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(((String[]) params)[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // Used only as the divisor for progress; getContentLength returns -1 when the
                // server sends no length.
                int fileLength = connection.getContentLength();
                String PATH = Environment.getExternalStorageDirectory().toString();
                File file = new File(new StringBuilder().append(PATH).append("/TCS").toString());
                // The mkdir result is ignored: an existing folder returns false and the code goes
                // on, and a missing folder makes the FileOutputStream below throw, which is
                // caught.
                file.mkdir();
                input = new BufferedInputStream(url.openStream());
                // The same path that onPostExecute and the share button rebuild.
                output = new FileOutputStream(new StringBuilder().append(new StringBuilder().append(file).append("/Tigercs").append(MarketPdfViewActivity.this.fileStamp).toString()).append(".pdf").toString());
                byte[] data = new byte[1024];
                total = 0;
                while (true) {
                    int count = input.read(data);
                    // read returns -1 only at end of stream, so a zero count would just loop
                    // again.
                    if (count == -1) {
                        break;
                    }
                    total += count;
                    // The percentage is computed in long, so total * 100 cannot overflow int; for
                    // example, 512 of 2048 bytes gives 25. A content length of zero throws here,
                    // and that exception is caught below and reported as a failed download.
                    publishProgress(new String[]{new StringBuilder().append("").append((int) ((total * 100) / ((long) fileLength))).toString()});
                    output.write(data, 0, count);
                }
                // Closes on success as well; the finally block closes these streams again, and a
                // second close of these stream types does nothing.
                output.flush();
                output.close();
                input.close();
                return null;
            } catch (Exception e) {
                // Any error, whether bad URL, network or file, ends up here rather than escaping
                // the background thread.
                return e;
            } finally {
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground starts.
            MarketPdfViewActivity.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public final void onProgressUpdate(Object[] values) {
        }

        @Override
        public final void onPostExecute(Object result) {
            // A failed download (the error doInBackground returns) shows the server error and is not shared.
            if (result != null) {
                MarketPdfViewActivity.progressBar.setVisibility(View.GONE);
                DialogUtils.showSimpleMessage(MarketPdfViewActivity.this, getString(R.string.server_error));
                return;
            }
            // Set before the view loads the file, so the share button works as soon as the PDF
            // appears.
            MarketPdfViewActivity.this.downloaded = Boolean.valueOf(true);
            MarketPdfViewActivity.progressBar.setVisibility(View.GONE);
            // Rebuilt with the same TCS path that doInBackground wrote.
            File file = new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append("/TCS/Tigercs").append(MarketPdfViewActivity.this.fileStamp).append(".pdf").toString());
            PDFView pdfView = MarketPdfViewActivity.this.pdfView;
            pdfView.fromFile(file).show();
        }
    }

    public MarketPdfViewActivity() {
        // The print adapter is built here but not kept.
        new PrintDocumentAdapter() {
            @Override
            public final void onLayout(PrintAttributes printAttributes, PrintAttributes printAttributes2, CancellationSignal cancellationSignal, LayoutResultCallback layoutResultCallback, Bundle bundle) {
                if (cancellationSignal.isCanceled()) {
                    layoutResultCallback.onLayoutCancelled();
                } else {
                    layoutResultCallback.onLayoutFinished(new PrintDocumentInfo.Builder("Name of file").setContentType(0).build(), true);
                }
            }

            @Override
            public final void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
                FileInputStream inStream = null;
                OutputStream outputStream = null;
                try {
                    File pdf;
                    // Chooses between the same two paths used for sharing, by API level.
                    if (Build.VERSION.SDK_INT >= 29) {
                        pdf = new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)).append("/Tigercs").append(MarketPdfViewActivity.this.fileStamp).append(".pdf").toString());
                    } else {
                        pdf = new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append("/TCS/Tigercs").append(MarketPdfViewActivity.this.fileStamp).append(".pdf").toString());
                    }
                    inStream = new FileInputStream(pdf);
                    outputStream = new FileOutputStream(destination.getFileDescriptor());
                    byte[] buf = new byte[1024];
                    while (true) {
                        int bytesRead = inStream.read(buf);
                        // Stops at end of stream (-1) and also on a zero-length read.
                        if (bytesRead <= 0) {
                            break;
                        }
                        outputStream.write(buf, 0, bytesRead);
                    }
                    // Reports every page as written, because the PDF bytes are copied unchanged.
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                } catch (FileNotFoundException e) {
                    // Ignored; the streams are closed below.
                } catch (Exception e) {
                    // Ignored; the streams are closed below.
                } finally {
                    try {
                        if (inStream != null) {
                            inStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (!this.downloaded.booleanValue()) {
                    DialogUtils.showSimpleMessage(this, getString(R.string.please_wait_file_loading));
                    break;
                } else {
                    // downloadTask is null on API 29 and above, so the null check avoids a crash
                    // there.
                    if (this.downloadTask != null && this.downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                        // Passing true interrupts the background thread if the task is still
                        // copying.
                        this.downloadTask.cancel(true);
                    }
                    finish();
                    break;
                }
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
