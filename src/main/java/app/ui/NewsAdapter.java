/*
 * Binds a list of news entries, each a map with ImageURL, Title and Date, to card rows showing an
 * image, a title and a date. The list passed in is kept by reference and read by position. The
 * details button and the whole card each get their own listener built from the adapter and the row
 * position, so that position is fixed at bind time until the row is rebound.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

import com.squareup.picasso.Picasso;

/**
 * RecyclerView adapter for displaying news items in a list view.
 * <p>
 * Each item shows an image, date and title.
 */
public final class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

    public ArrayList<HashMap<String, String>> newsItems = new ArrayList<>();
    public Context context;

    public NewsAdapter(Context context, ArrayList<HashMap<String, String>> items) {
        this.context = context;
        this.newsItems = items;
    }

    @NonNull
    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = ViewInflater.inflate(parent, R.layout.news_item, parent, false);
        return new NewsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsViewHolder holder, @SuppressLint("RecyclerView") int position) {
        String imageUrl = newsItems.get(position).get("ImageURL");
        // A null, empty or whitespace-only URL, such as "  ", is turned into null so Picasso makes
        // no request instead of trying a blank path; loading into the reused ImageView also
        // replaces any request left from an earlier row.
        Picasso.get().load(imageUrl == null || imageUrl.trim().isEmpty() ? null : imageUrl)
                .into(holder.image, new EmptyCallbackA());

        holder.title.setText(newsItems.get(position).get("Title"));
        holder.date.setText(newsItems.get(position).get("Date"));

        holder.detailsButton.setOnClickListener(new VisitUrlClickListenerA(this, position));
        holder.cardView.setOnClickListener(new VisitUrlClickListenerB(this, position));
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so adding or removing entries outside the
        // adapter needs a notify call before the next layout.
        return newsItems.size();
    }

    /**
     * ViewHolder for a single news item.
     */
    public final class NewsViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView date;
        public TextView detailsButton;
        public CardView cardView;

        public NewsViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.news_image);
            title = itemView.findViewById(R.id.content);
            detailsButton = itemView.findViewById(R.id.view_details);
            date = itemView.findViewById(R.id.date);
            cardView = itemView.findViewById(R.id.layout);
        }
    }
}
