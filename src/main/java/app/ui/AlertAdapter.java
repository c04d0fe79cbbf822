/*
 * Shows a list of alerts in a RecyclerView, each alert a string map whose "Title", "Details" and
 * "Date" entries fill one inflated item_alert row. The adapter holds the caller's list and
 * context. AlertViewHolder looks up the row's views once per inflation. onBindViewHolder refills
 * those views and attaches an AlertClickListener, which reads the same list back by position when
 * the row is tapped.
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

public final class AlertAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<HashMap<String, String>> alerts;
    public Context context;

    @Override
    public int getItemCount() {
        // The row count follows the shared list directly, so a caller that changes the list must
        // notify the adapter itself.
        return this.alerts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AlertViewHolder(ViewInflater.inflate(viewGroup, R.layout.item_alert, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        AlertViewHolder alertViewHolder = (AlertViewHolder) viewHolder;
        alertViewHolder.titleText.setText(this.alerts.get(position).get("Title"));
        alertViewHolder.detailsText.setText(this.alerts.get(position).get("Details"));
        alertViewHolder.dateText.setText(this.alerts.get(position).get("Date"));
        // A new listener is made on every bind and captures this position, which it uses at click
        // time to look up the entry's URL.
        alertViewHolder.itemLayout.setOnClickListener(new AlertClickListener(this, position));
    }

    public AlertAdapter(Context context, ArrayList<HashMap<String, String>> arrayList) {
        new ArrayList<>();
        // The list is kept by reference, not copied, so the caller's later edits show up on the
        // next bind.
        this.alerts = arrayList;
        this.context = context;
    }

    public final class AlertViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public TextView detailsText;
        public ConstraintLayout itemLayout;
        public TextView titleText;

        public AlertViewHolder(View view) {
            super(view);
            this.titleText = (TextView) view.findViewById(R.id.alert_name);
            this.detailsText = (TextView) view.findViewById(R.id.details);
            this.dateText = (TextView) view.findViewById(R.id.date);
            this.itemLayout = (ConstraintLayout) view.findViewById(R.id.layout);
        }
    }
}
