/*
 * Shows a paged gallery in a RecyclerView. Each string-map entry fills a gallery_item row with a
 * title, an optional date and a thumbnail that Picasso loads. Binding reads the entry's keys to
 * decide text, colour and visibility, and it attaches an ItemClickListener to the thumbnail. When
 * the last entry is bound, the adapter tells the PaginationListener to load more.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listener.PaginationListener;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    public ArrayList<HashMap<String, String>> items;
    public PaginationListener listener;
    public int viewType = 1;
    public String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewTypeId) {
        return new GalleryViewHolder(ViewInflater.inflate(viewGroup, R.layout.gallery_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        GalleryViewHolder galleryViewHolder = (GalleryViewHolder) viewHolder;
        // The title prefers "Name" and falls back to "Description" only when the "Name" key is
        // absent.
        if (this.items.get(position).get("Name") != null) {
            galleryViewHolder.titleText.setText(this.items.get(position).get("Name"));
        } else {
            galleryViewHolder.titleText.setText(this.items.get(position).get("Description"));
        }
        // A missing "Date" makes equals throw, and the catch then leaves the date text untouched.
        // The literal text "null" is also skipped rather than shown.
        try {
            if (!this.items.get(position).get("Date").equals("null")) {
                galleryViewHolder.dateView.setText(this.items.get(position).get("Date"));
            }
        } catch (Exception ignored) {
        }
        // "NameColor" must be a string that Color.parseColor accepts, such as "#FF0000"; otherwise
        // it throws, and nothing here catches it.
        if (this.items.get(position).get("NameColor") != null) {
            galleryViewHolder.titleText.setTextColor(Color.parseColor(this.items.get(position).get("NameColor")));
        }
        // Visibility is decided apart from the text. An empty date hides the view, any other value
        // shows it, and a missing key leaves the visibility as it was through the catch.
        try {
            if (this.items.get(position).get("Date").equals("")) {
                galleryViewHolder.dateView.setVisibility(View.GONE);
            } else {
                galleryViewHolder.dateView.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignored) {
        }
        // With no "ThumbnailURL" key the thumbnail's visibility is left unchanged, while an empty
        // value hides it.
        if (this.items.get(position).get("ThumbnailURL") != null) {
            if (this.items.get(position).get("ThumbnailURL").equals("")) {
                galleryViewHolder.thumbnail.setVisibility(View.GONE);
            } else {
                galleryViewHolder.thumbnail.setVisibility(View.VISIBLE);
                // The progress bar is hidden before the load starts. GalleryThumbnailLoadCallback
                // is handed this holder for when the load finishes.
                galleryViewHolder.progressBar.setVisibility(View.GONE);
                String url = this.items.get(position).get("ThumbnailURL");
                // Documents load their "ImageURL" instead, but only when "IsDocument" is exactly
                // "true". Because the constant is the receiver, a missing key counts as false.
                if ("true".equals(this.items.get(position).get("IsDocument"))) {
                    url = this.items.get(position).get("ImageURL");
                }
                com.squareup.picasso.Picasso.get().load(url).into(galleryViewHolder.thumbnail, new GalleryThumbnailLoadCallback(galleryViewHolder));
            }
        }
        // The click listener goes on the thumbnail only, not on the whole row.
        galleryViewHolder.thumbnail.setOnClickListener(new ItemClickListener(this, position));
        // Binding the last row asks for the next page. This fires again on every rebind of that
        // row, so onLoadMore must tolerate repeats.
        if (position == this.items.size() - 1) {
            this.listener.onLoadMore(position);
        }
    }

    public GalleryAdapter(Activity activity, ArrayList<HashMap<String, String>> arrayList, PaginationListener paginationListener) {
        new ArrayList<>();
        this.activity = activity;
        // The list is kept by reference. onBindViewHolder calls the pagination listener, so the
        // listener must be non-null before the last row is first bound.
        this.items = arrayList;
        this.listener = paginationListener;
    }

    public final class GalleryViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public ProgressBar progressBar;
        public ImageView thumbnail;
        public TextView titleText;

        public GalleryViewHolder(View view) {
            super(view);
            this.titleText = (TextView) view.findViewById(R.id.textView30);
            this.dateView = (TextView) view.findViewById(R.id.textView25);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar4);
            this.thumbnail = (ImageView) view.findViewById(R.id.img);
        }
    }
}
