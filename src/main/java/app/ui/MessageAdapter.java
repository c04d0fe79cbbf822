/*
 * Shows a list of messages, one row per map in items, read by the keys title, description, date,
 * status and IconURL. onCreateViewHolder inflates the my_item row, and MessageViewHolder looks up
 * its views once. onBindViewHolder then fills them for each position and starts an icon load
 * through Picasso.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class MessageAdapter extends RecyclerView.Adapter {
    /**
     * The constructor stores the caller's list itself, so later changes to it show once the
     * adapter is notified.
     */
    public ArrayList<HashMap<String, String>> items;

    public MessageAdapter(ArrayList arrayList) {
        new ArrayList();
        this.items = arrayList;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MessageViewHolder messageViewHolder = (MessageViewHolder) viewHolder;
        // Visibility is set in both branches because rows are recycled. A row that hid its title
        // for one message must show it again for the next.
        if (this.items.get(i).get("title") == null) {
            messageViewHolder.titleView.setVisibility(View.GONE);
        } else {
            messageViewHolder.titleView.setVisibility(View.VISIBLE);
        }
        messageViewHolder.titleView.setText(this.items.get(i).get("title"));
        if (this.items.get(i).get("description") == null) {
            messageViewHolder.descriptionView.setVisibility(View.GONE);
        } else {
            messageViewHolder.descriptionView.setVisibility(View.VISIBLE);
        }
        messageViewHolder.descriptionView.setText(this.items.get(i).get("description"));
        // Date and status are not hidden; a missing key gives null, which a TextView shows as
        // empty text.
        messageViewHolder.dateView.setText(this.items.get(i).get("date"));
        messageViewHolder.statusView.setText(this.items.get(i).get("status"));
        // Picasso loads the icon asynchronously, and a new request into the same ImageView cancels
        // the earlier one, so a recycled row never shows a stale icon. HideOnLoadCallback is
        // handed the whole holder.
        com.squareup.picasso.Picasso.get().load(this.items.get(i).get("IconURL")).into(messageViewHolder.iconView, new HideOnLoadCallback(messageViewHolder));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MessageViewHolder(ViewInflater.inflate(viewGroup, R.layout.my_item, viewGroup, false));
    }

    public final class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public TextView descriptionView;
        public ImageView iconView;
        public ProgressBar progressBar;
        public TextView statusView;
        public TextView titleView;

        public MessageViewHolder(View view) {
            super(view);
            this.dateView = (TextView) view.findViewById(R.id.date);
            this.titleView = (TextView) view.findViewById(R.id.title);
            this.descriptionView = (TextView) view.findViewById(R.id.description);
            this.statusView = (TextView) view.findViewById(R.id.status);
            this.iconView = (ImageView) view.findViewById(R.id.icon);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }
}
