/*
 * Binds memo maps to cards showing date, title, description and a status colored by "StatusColor",
 * and asks the PaginationListener for more data when the last row is bound. Tapping a card's
 * attachment area opens the memo details screen through MemoClickListener. The caller owns the
 * list: after it appends the next page and notifies the adapter, the new last row triggers the
 * following load.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.listener.PaginationListener;

public final class MemoAdapter extends RecyclerView.Adapter {
    public Activity activity;
    public ArrayList<HashMap<String, String>> items;
    public PaginationListener callback;

    public MemoAdapter(Activity activity, ArrayList<HashMap<String, String>> items, PaginationListener callback) {
        new ArrayList<>();
        this.activity = activity;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = ViewInflater.inflate(parent, R.layout.item_memo, parent, false);

        return new MemoViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MemoViewHolder viewHolder = (MemoViewHolder) holder;

        viewHolder.createdDateText.setText(items.get(position).get("CreatedDate"));
        viewHolder.titleText.setText(items.get(position).get("Title"));
        viewHolder.descriptionText.setText(items.get(position).get("Description"));
        viewHolder.statusText.setText(items.get(position).get("Status"));
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"; a string it cannot
        // parse throws IllegalArgumentException and breaks the bind.
        viewHolder.statusText.setTextColor(Color.parseColor(items.get(position).get("StatusColor")));
        viewHolder.attachLayout.setOnClickListener(new MemoClickListener(this, position));

        // The check runs on every bind of the last row, so scrolling away and back calls
        // onLoadMore again; with 20 items, binding position 19 calls onLoadMore(19). An empty list
        // binds no rows and never calls it.
        if (position == items.size() - 1) {
            callback.onLoadMore(position);
            return;
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public final class MemoViewHolder extends RecyclerView.ViewHolder {
        public TextView createdDateText, titleText, descriptionText, statusText;
        public LinearLayout attachLayout;

        public MemoViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.textView156);
            descriptionText = itemView.findViewById(R.id.textView14);
            createdDateText = itemView.findViewById(R.id.textView173);
            statusText = itemView.findViewById(R.id.textView174);
            attachLayout = itemView.findViewById(R.id.item_attach);
            ImageView attachmentImage = itemView.findViewById(R.id.imageView98);
        }
    }

}
