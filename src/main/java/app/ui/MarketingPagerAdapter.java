/*
 * Builds the pages of a ViewPager of marketing items, and each page shows an image, a play icon or
 * a PDF icon chosen by its Type value, plus an action button. Icon taps open a full-screen video
 * or a PDF viewer, while the button either opens the PDF or downloads the file. On API 29 and up
 * the download goes through DownloadManager, and on older versions it runs in an AsyncTask. The
 * download click stores a timestamp on the adapter, and the tasks later rebuild the file name from
 * it to share the image or report the finished video. A single non-cancelable LoadingDialog is
 * shown when a download starts; the older-version tasks and shareFile dismiss it.
 */
package app.ui;

import android.view.Window;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.FullScreenVideoActivity;
import com.norvarix.tcs.activity.MarketPdfViewActivity;

import app.session.DialogUtils;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

public final class MarketingPagerAdapter extends PagerAdapter {
    /**
     * Hosts the pages and is used to start activities, request permissions, reach DownloadManager
     * and register receivers.
     */
    public Activity activity;
    /**
     * On API 29 and up, each image download click replaces this with a new receiver registered for
     * DOWNLOAD_COMPLETE.
     */
    public BroadcastReceiver imageReceiver;
    public ArrayList<HashMap<String, String>> items;
    public LayoutInflater inflater;
    /**
     * Created once in the constructor and shared by every page, so one progress dialog exists per
     * adapter.
     */
    public LoadingDialog loadingDialog;
    /**
     * Storage permissions checked before a PDF is opened below API 32.
     */
    public String[] permissions;
    /**
     * Request code passed with the permission request, which reaches the activity's permission
     * result callback.
     */
    public int permissionRequestCode;

    /**
     * Its size is the page count, and a Type "2" tap opens the entry at that page's position.
     */
    public ArrayList<String> videoUrls;
    /**
     * On API 29 and up, each video download click replaces this with a new receiver registered for
     * DOWNLOAD_COMPLETE.
     */
    public BroadcastReceiver videoReceiver;
    /**
     * Set on each download click and read again by the tasks when they open and rebuild the file.
     * A second click before a download finishes changes the name they use.
     */
    public String timestamp;
    public String shortDescription;

    /**
     * The field initializers set defaults; the caller's lists then replace them and are kept by
     * reference, not copied.
     */
    public MarketingPagerAdapter(Activity activity, ArrayList<String> videoUrls, ArrayList<HashMap<String, String>> marketingItems) {
        this.videoUrls = new ArrayList<>();
        this.permissionRequestCode = 1;
        this.permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        this.timestamp = "";
        this.shortDescription = "";

        this.activity = activity;
        this.videoUrls = videoUrls;
        this.items = marketingItems;
        this.inflater = LayoutInflater.from(activity);

        this.loadingDialog = new LoadingDialog(activity);
        // Not cancelable, so Back cannot close it while a download runs and code must call
        // dismiss.
        this.loadingDialog.setCancelable(false);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public final void startUpdate(ViewGroup container) {
    }

    @Override
    public final void finishUpdate(ViewGroup container) {
    }

    @Override
    public final int getCount() {
        return videoUrls.size();
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added and returned as the key.
        container.removeView((View) object);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, final int position) {
        final View view = inflater.inflate(R.layout.item_slide_marketing, container, false);
        PhotoView photoview = view.findViewById(R.id.image);
        TextView date = view.findViewById(R.id.textView167);
        TextView description = view.findViewById(R.id.textView166);
        ImageView videoIcon = view.findViewById(R.id.imageView77);
        ImageView pdfIcon = view.findViewById(R.id.imageView97);
        Button linkBtn = view.findViewById(R.id.button47);
        ProgressBar progressBar = view.findViewById(R.id.progressBar12);
        description.setText(this.items.get(position).get("Description"));
        date.setText(this.items.get(position).get("Date"));
        // shortDescription is a single adapter field that every instantiated page overwrites.
        // Each page's click handlers keep a copy of the value taken here. A missing
        // Description throws, is swallowed here, and leaves the earlier value in place.
        try {
            String str = this.items.get(position).get("Description");
            // An 11-character description is cut to its first 9 characters; one of 10 or fewer
            // characters is kept whole.
            if (str.length() > 10) {
                str = str.substring(0, 9);
            }
            this.shortDescription = str;
        } catch (Exception e) {
        }
        final String pageDescription = this.shortDescription;
        // Type is compared as text, and a missing Type throws NullPointerException. "2" shows the
        // play icon and a download button, "3" shows the PDF icon and a share button, and "1"
        // shows the image. Any other value leaves the layout's default visibility.
        if (this.items.get(position).get("Type").equals("2")) {
            videoIcon.setVisibility(View.VISIBLE);
            photoview.setVisibility(View.GONE);
            pdfIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            videoIcon.setBackgroundResource(R.drawable.ic_play_button_newest);
            linkBtn.setVisibility(View.VISIBLE);
            linkBtn.setText((int) R.string.download);
        } else if (this.items.get(position).get("Type").equals("3")) {
            photoview.setVisibility(View.GONE);
            videoIcon.setVisibility(View.GONE);
            pdfIcon.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            pdfIcon.setBackgroundResource(R.drawable.ic_pdf_file);
            linkBtn.setVisibility(View.VISIBLE);
            linkBtn.setText((int) R.string.share);
        } else if (this.items.get(position).get("Type").equals("1")) {
            videoIcon.setVisibility(View.GONE);
            pdfIcon.setVisibility(View.GONE);
            photoview.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            linkBtn.setVisibility(View.VISIBLE);
            linkBtn.setText((int) R.string.share);
            // fit() sizes the image to the PhotoView's measured bounds, which centerCrop requires.
            // The callback hides the spinner on success and on error alike.
            RequestCreator builder = Picasso.get().load(this.items.get(position).get("FileURL"));
            builder.fit();
            builder.centerCrop();
            builder.into(photoview, new ProgressBarCallback(progressBar));
        }
        final Button button = linkBtn;
        final MarketingPagerAdapter adapter = this;
        // Type "2" opens the full-screen video with the videoUrls entry, and Type "3" opens the
        // PDF viewer; other types do nothing.
        pdfIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent;
                if (adapter.items.get(position).get("Type").equals("2")) {
                    try {
                        Activity currentActivity = adapter.activity;
                        Intent myIntent2 = new Intent(currentActivity, FullScreenVideoActivity.class);
                        myIntent2.putExtra("url", (String) adapter.videoUrls.get(position));
                        adapter.activity.startActivity(myIntent2);
                    } catch (Exception e) {
                    }
                } else if (adapter.items.get(position).get("Type").equals("3")) {
                    // Below API 32 a missing permission triggers the request and ends the tap, so
                    // the user must tap again after granting.
                    if (Build.VERSION.SDK_INT < 32) {
                        if (hasPermissions(adapter.activity, adapter.permissions)) {
                            // An empty FileURL ends the tap without opening anything.
                            if (!adapter.items.get(position).get("FileURL").equals("")) {
                                myIntent = new Intent(adapter.activity, MarketPdfViewActivity.class);
                            } else {
                                return;
                            }
                        } else {
                            ActivityCompat.requestPermissions(adapter.activity, adapter.permissions, adapter.permissionRequestCode);
                            return;
                        }
                    } else if (!adapter.items.get(position).get("FileURL").equals("")) {
                        myIntent = new Intent(adapter.activity, MarketPdfViewActivity.class);
                    } else {
                        return;
                    }
                    // The viewer receives the file address and the shortened description taken for
                    // this page.
                    myIntent.putExtra("url", (String) adapter.items.get(position).get("FileURL"));
                    myIntent.putExtra("Description", pageDescription);
                    adapter.activity.startActivity(myIntent);
                }
            }
        });
        // An empty FileURL makes the button do nothing. Type "2" downloads an .mp4 file and Type
        // "3" opens the PDF as the icon taps do. Every other type downloads a .png file, which is
        // then shared.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!adapter.items.get(position).get("FileURL").equals("")) {
                    Intent myIntent;
                    if (adapter.items.get(position).get("Type").equals("2")) {
                        // Shown before the download starts; below API 29 the video task dismisses
                        // it when it ends.
                        adapter.loadingDialog.show();
                        Date date = new Date();
                        // The pattern uses hyphens in the time part, so the file name holds no
                        // colons. Because it resolves only to the second, two clicks within one
                        // second build the same name.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
                        adapter.timestamp = simpleDateFormat.format(date);
                        if (Build.VERSION.SDK_INT >= 29) {
                            // Deletes any file already at the Downloads path built from the fixed
                            // prefix, this timestamp and .mp4, before the new download is
                            // requested.
                            new File(MiscUtils.appendStrings(new StringBuilder()
                                    .append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS))
                                    .append("/AcmeApp"), adapter.timestamp, ".mp4")).delete();
                            // A new receiver is built with this adapter on every click and
                            // registered after the request is enqueued.
                            adapter.videoReceiver = new VideoDownloadReceiver(adapter);
                            DownloadManager downloadmanager = (DownloadManager) adapter.activity.getSystemService(Context.DOWNLOAD_SERVICE);
                            // The destination is a file: URI in the public Downloads folder, named
                            // from the fixed prefix, the timestamp and .mp4.
                            Uri uri = Uri.parse("file://" + ViewInflater.concat(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/", MiscUtils.appendStrings(StringBuilders.newBuilder("AcmeApp"), adapter.timestamp, ".mp4")));
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(adapter.items.get(position).get("FileURL")));
                            request.setDescription("Downloading....");
                            request.setTitle("Acme");
                            request.setDestinationUri(uri);
                            // enqueue hands the transfer to the system download service and
                            // returns at once; the returned id is not kept.
                            downloadmanager.enqueue(request);
                            // This filter matches every DOWNLOAD_COMPLETE broadcast, not only this
                            // request.
                            adapter.activity.registerReceiver(adapter.videoReceiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
                            return;
                        }
                        // Below API 29 the file goes in a fixed folder under the external storage
                        // root, and any earlier file with the same name is deleted first.
                        new File(MiscUtils.appendStrings(new StringBuilder().append(Environment.getExternalStorageDirectory())
                                .append("/Acme/AcmeApp"), adapter.timestamp, ".mp4")).delete();
                        // The task downloads on a background thread. When it ends it dismisses the
                        // dialog and, on success, shows the downloaded message.
                        new VideoDownloadTask().execute(new String[]{adapter.items.get(position).get("FileURL")});
                    } else if (adapter.items.get(position).get("Type").equals("3")) {
                        // Same permission and FileURL checks as the icon taps, so on a PDF page
                        // the button opens the viewer instead of downloading.
                        if (Build.VERSION.SDK_INT < 32) {
                            if (hasPermissions(adapter.activity, adapter.permissions)) {
                                if (!adapter.items.get(position).get("FileURL").equals("")) {
                                    myIntent = new Intent(adapter.activity, MarketPdfViewActivity.class);
                                } else {
                                    return;
                                }
                            } else {
                                ActivityCompat.requestPermissions(adapter.activity, adapter.permissions, adapter.permissionRequestCode);
                                return;
                            }
                        } else if (!adapter.items.get(position).get("FileURL").equals("")) {
                            myIntent = new Intent(adapter.activity, MarketPdfViewActivity.class);
                        } else {
                            return;
                        }
                        myIntent.putExtra("url", (String) adapter.items.get(position).get("FileURL"));
                        myIntent.putExtra("Description", pageDescription);
                        adapter.activity.startActivity(myIntent);
                    } else {
                        // Any Type other than "2" and "3", including "1", takes this image path.
                        adapter.loadingDialog.show();
                        Date date2 = new Date();
                        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
                        adapter.timestamp = simpleDateFormat2.format(date2);
                        if (Build.VERSION.SDK_INT >= 29) {
                            new File(MiscUtils.appendStrings(new StringBuilder()
                                    .append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS))
                                    .append("/AcmeApp"), adapter.timestamp, ".png")).delete();
                            // Same DownloadManager steps as the video branch, with a .png name and
                            // its own receiver.
                            adapter.imageReceiver = new DownloadImageReceiver(adapter);
                            DownloadManager downloadmanager2 = (DownloadManager) adapter.activity.getSystemService(Context.DOWNLOAD_SERVICE);
                            Uri uri2 = Uri.parse("file://" + ViewInflater.concat(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/", MiscUtils.appendStrings(StringBuilders.newBuilder("AcmeApp"), adapter.timestamp, ".png")));
                            DownloadManager.Request request2 = new DownloadManager.Request(Uri.parse(adapter.items.get(position).get("FileURL")));
                            request2.setDescription("Downloading....");
                            request2.setTitle("Acme");
                            request2.setDestinationUri(uri2);
                            downloadmanager2.enqueue(request2);
                            adapter.activity.registerReceiver(adapter.imageReceiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
                        } else {
                            // Below API 29 the image task writes the file and then passes it to
                            // shareFile.
                            new File(MiscUtils.appendStrings(new StringBuilder().append(Environment.getExternalStorageDirectory())
                                    .append("/Acme/AcmeApp"), adapter.timestamp, ".png")).delete();
                            new ImageDownloadTask().execute(new String[]{adapter.items.get(position).get("FileURL")});
                        }
                    }
                    Objects.requireNonNull(adapter);
                }
            }
        });
        // Same dispatch as the pdfIcon listener. Both listeners are attached on every page, though
        // only one icon is made visible for a given Type.
        videoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent;
                if (adapter.items.get(position).get("Type").equals("2")) {
                    try {
                        Activity currentActivity = adapter.activity;
                        Intent myIntent2 = new Intent(currentActivity, FullScreenVideoActivity.class);
                        myIntent2.putExtra("url", (String) adapter.videoUrls.get(position));
                        adapter.activity.startActivity(myIntent2);
                    } catch (Exception e) {
                    }
                } else if (adapter.items.get(position).get("Type").equals("3")) {
                    if (Build.VERSION.SDK_INT < 32) {
                        if (hasPermissions(adapter.activity, adapter.permissions)) {
                            if (!adapter.items.get(position).get("FileURL").equals("")) {
                                myIntent = new Intent(adapter.activity, MarketPdfViewActivity.class);
                            } else {
                                return;
                            }
                        } else {
                            ActivityCompat.requestPermissions(adapter.activity, adapter.permissions, adapter.permissionRequestCode);
                            return;
                        }
                    } else if (!adapter.items.get(position).get("FileURL").equals("")) {
                        myIntent = new Intent(adapter.activity, MarketPdfViewActivity.class);
                    } else {
                        return;
                    }
                    myIntent.putExtra("url", (String) adapter.items.get(position).get("FileURL"));
                    myIntent.putExtra("Description", pageDescription);
                    adapter.activity.startActivity(myIntent);
                }
            }
        });
        // Inserted at index 0 of the container, and the view itself is returned as the page key.
        container.addView(view, 0);
        return view;
    }

    /**
     * Runs once the image file exists. It dismisses the loading dialog, guesses the MIME type from
     * the name (a .png name gives image/png) and opens a chooser with the file as the stream.
     * FileProvider throws IllegalArgumentException if the file lies outside the paths configured
     * for that authority.
     */
    public static void shareFile(MarketingPagerAdapter marketingPagerAdapter, File file) {
        marketingPagerAdapter.loadingDialog.dismiss();
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType(URLConnection.guessContentTypeFromName(file.getName()));
        // A file: address may not leave the app; the provider grants the chosen app read access.
        shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(marketingPagerAdapter.activity, "com.norvarix.tcs.provider", file));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        marketingPagerAdapter.activity.startActivity(Intent.createChooser(shareIntent, "Share File"));
    }

    /**
     * Returns false at the first permission that checkSelfPermission does not report as 0
     * (granted). A null context, a null array or an empty array all return true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (!(context == null || permissions == null)) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Downloads the given address into the fixed external folder as the prefix plus the timestamp
     * plus .png, then shares it. The result is null on success and the exception text on failure.
     */
    public final class ImageDownloadTask extends AsyncTask<String, String, String> {
        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public final String doInBackground(String... f_url) {
            String str = ".png";
            String str2 = "AcmeApp";
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                // This connection only supplies the content length; the bytes are read through a
                // second request made by url.openStream().
                URLConnection connection = url.openConnection();
                connection.connect();
                int fileLength = connection.getContentLength();
                File file = new File(Environment.getExternalStorageDirectory().toString(), "Acme");
                // Creates the folder when absent and leaves an existing one as it is.
                file.mkdir();
                input = new BufferedInputStream(url.openStream());
                // The name joins the fixed prefix, the adapter's current timestamp and .png, the
                // same parts onPostExecute uses to rebuild the path.
                output = new FileOutputStream(file + "/" + str2 + MarketingPagerAdapter.this.timestamp + str);
                byte[] data = new byte[1024];
                long total = 0;
                while (true) {
                    count = input.read(data);
                    if (count == -1) {
                        break;
                    }
                    total += (long) count;
                    StringBuilder sb = new StringBuilder();
                    sb.append("");
                    // Percentage of the content length read so far: 512 of 2048 bytes gives
                    // 100*512/2048 = 25. The product is computed in long, so large files do not
                    // overflow int.
                    sb.append((int) ((100 * total) / ((long) fileLength)));
                    publishProgress(new String[]{sb.toString()});
                    output.write(data, 0, count);
                }
                // The streams are closed here on success, and the finally block closes them again
                // on every path, dropping any error from close.
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                // The exception text becomes the result, which onPostExecute treats as failure.
                return e.toString();
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception ignored) {
                }
            }
            return null;
        }

        @Override
        public final void onProgressUpdate(String... progress) {
        }

        @Override
        public final void onPostExecute(String unused) {
            // A non-null result means the download failed, so only the dialog is closed and
            // nothing is shared.
            if (unused != null) {
                MarketingPagerAdapter.this.loadingDialog.dismiss();
                return;
            }
            // Rebuilt from the same storage root, folder, prefix and timestamp that doInBackground
            // used; shareFile then dismisses the dialog.
            File file = new File(MiscUtils.appendStrings(new StringBuilder().append(Environment.getExternalStorageDirectory())
                    .append("/Acme/AcmeApp"), MarketingPagerAdapter.this.timestamp, ".png"));
            MarketingPagerAdapter.shareFile(MarketingPagerAdapter.this, file);
        }
    }

    /**
     * Uses the same download loop as ImageDownloadTask but writes the prefix plus the timestamp
     * plus .mp4. On success it shows a message instead of sharing.
     */
    public final class VideoDownloadTask extends AsyncTask<String, String, String> {
        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public final String doInBackground(String... f_url) {
            String str = ".mp4";
            String str2 = "Acme";
            String str3 = "AcmeApp";
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                int fileLength = connection.getContentLength();
                String dir = Environment.getExternalStorageDirectory().toString();
                File file = new File(dir, str2);
                file.mkdir();
                input = new BufferedInputStream(url.openStream());
                output = new FileOutputStream(file + "/" + str3 + MarketingPagerAdapter.this.timestamp + str);
                byte[] data = new byte[1024];
                long total = 0;
                while (true) {
                    count = input.read(data);
                    if (count == -1) {
                        break;
                    }
                    total += (long) count;
                    StringBuilder sb = new StringBuilder();
                    sb.append("");
                    sb.append((int) ((100 * total) / ((long) fileLength)));
                    publishProgress(new String[]{sb.toString()});
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                return e.toString();
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception ignored) {
                }
            }
            return null;
        }

        @Override
        public final void onProgressUpdate(String... progress) {
        }

        @Override
        public final void onPostExecute(String file_url) {
            // The dialog is closed on both outcomes before the result is checked, and a failure
            // shows nothing further.
            MarketingPagerAdapter.this.loadingDialog.dismiss();
            if (file_url != null) {
                return;
            }
            Context context = MarketingPagerAdapter.this.activity;
            DialogUtils.showMessage(context, context.getString(R.string.video_downloaded), "OK");
        }
    }

    /**
     * Inner dialog that shows the loader layout with no title bar and sets its text to the
     * please_wait_downloading string.
     */
    public final class LoadingDialog extends Dialog {

        public LoadingDialog(Context context) {
            super(context);
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature must run before setContentView, or Android throws when the
            // content is already set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_loader_request);
            ((TextView) findViewById(R.id.textView5)).setText(R.string.please_wait_downloading);
        }
    }
}
