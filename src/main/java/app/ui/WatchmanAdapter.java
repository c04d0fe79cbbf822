/*
 * Lists watchman entries in item_watchman rows. Each row shows the "Name" value after the
 * localized projects label and the "WatchmanMobile" value after the watchman_mobile label. A tap
 * on the row's container goes to WatchmanDialClickListener with this adapter and the row position.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class WatchmanAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<HashMap<String, String>> items = new ArrayList<>();

    public final class WatchmanViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout container;
        public TextView mobileView;
        public TextView titleView;

        public WatchmanViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.textView268);
            this.mobileView = (TextView) itemView.findViewById(R.id.textView270);
            this.container = (ConstraintLayout) itemView.findViewById(R.id.constraintLayout11);
        }
    }

    public WatchmanAdapter(Context context2, ArrayList<HashMap<String, String>> items2) {
        // The given list is kept as is, and its size is the row count.
        this.items = items2;
        this.context = context2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WatchmanViewHolder(ViewInflater.inflate(parent, R.layout.item_watchman, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WatchmanViewHolder watchmanViewHolder = (WatchmanViewHolder) holder;
        // Worked example: a projects string of "Projects" and a Name of "Block A" show "Projects :
        // Block A". A missing key shows the text null after the separator.
        watchmanViewHolder.titleView.setText(this.context.getString(R.string.projects) + " : " + this.items.get(position).get("Name"));
        watchmanViewHolder.mobileView.setText(this.context.getString(R.string.watchman_mobile) + " : " + this.items.get(position).get("WatchmanMobile"));
        // The listener holds the position from this bind, and each rebind replaces it with a new
        // one.
        watchmanViewHolder.container.setOnClickListener(new WatchmanDialClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
