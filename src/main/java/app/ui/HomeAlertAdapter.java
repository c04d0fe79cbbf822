/*
 * Binds each map's "Title", "Details" and "Date" into an alert row. It attaches a per-row click
 * listener that receives this adapter and the bound position. The adapter keeps the list passed to
 * the constructor rather than copying it, so getItemCount follows the caller's changes.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Alert rows show "Title", "Details" and "Date". Tapping a row opens its URL.
 */
public final class HomeAlertAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * The constructor replaces this initial empty list with the caller's list, so a null argument
     * leaves items null.
     */
    public ArrayList<HashMap<String, String>> items = new ArrayList<>();

    public final class AlertViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public TextView detailsView;
        public ConstraintLayout layout;
        public TextView titleView;

        public AlertViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.alert_name);
            this.detailsView = (TextView) itemView.findViewById(R.id.details);
            this.dateView = (TextView) itemView.findViewById(R.id.date);
            // These ids must exist in item_alert_main_menu, or binding throws on a null view.
            this.layout = (ConstraintLayout) itemView.findViewById(R.id.layout);
        }
    }

    public HomeAlertAdapter(Context context2, ArrayList<HashMap<String, String>> items2) {
        this.items = items2;
        this.context = context2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlertViewHolder(ViewInflater.inflate(parent, R.layout.item_alert_main_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The adapter is a raw type, so holders arrive as plain ViewHolder. The cast is valid only
        // because onCreateViewHolder returns AlertViewHolder.
        AlertViewHolder alertViewHolder = (AlertViewHolder) holder;
        alertViewHolder.titleView.setText(this.items.get(position).get("Title"));
        alertViewHolder.detailsView.setText(this.items.get(position).get("Details"));
        // Missing keys give null, which shows as empty text.
        alertViewHolder.dateView.setText(this.items.get(position).get("Date"));
        // The listener casts this adapter's context to Activity, so it must be one.
        alertViewHolder.layout.setOnClickListener(new AlertUrlClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
