/*
 * Fills ticket_item rows in a RecyclerView from string maps with a number, issue date, unit,
 * service name and status. The unit and service views are shown only when their text is longer
 * than one character, so an empty or single-character value hides them. The holder finds each view
 * once per inflation, and each bind only fills and toggles those views.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class TicketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<HashMap<String, String>> tickets;

    @Override
    public int getItemCount() {
        return this.tickets.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new TicketViewHolder(ViewInflater.inflate(viewGroup, R.layout.ticket_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        TicketViewHolder ticketViewHolder = (TicketViewHolder) viewHolder;
        ticketViewHolder.ticketIdText.setText(this.tickets.get(position).get("Number"));
        ticketViewHolder.dateText.setText(this.tickets.get(position).get("IssueDate"));
        // A length above 1 shows the view, so "" or a value such as "-" hides it. A missing "Unit"
        // key throws NullPointerException from length().
        if (this.tickets.get(position).get("Unit").length() > 1) {
            ticketViewHolder.branchText.setVisibility(View.VISIBLE);
        } else {
            ticketViewHolder.branchText.setVisibility(View.GONE);
        }
        // Visibility is set on every bind in both directions, so a recycled row does not keep the
        // state of its previous entry.
        ticketViewHolder.branchText.setText(this.tickets.get(position).get("Unit"));
        // The service view follows the same rule; for example "A" hides it and "AB" shows it.
        if (this.tickets.get(position).get("ServiceName").length() > 1) {
            ticketViewHolder.serviceText.setVisibility(View.VISIBLE);
        } else {
            ticketViewHolder.serviceText.setVisibility(View.GONE);
        }
        ticketViewHolder.serviceText.setText(this.tickets.get(position).get("ServiceName"));
        ticketViewHolder.statusText.setText(this.tickets.get(position).get("Status"));
    }

    public TicketAdapter(ArrayList<HashMap<String, String>> arrayList) {
        new ArrayList<>();
        // The list is kept by reference, so later changes to it show on the next bind.
        this.tickets = arrayList;
    }

    public final class TicketViewHolder extends RecyclerView.ViewHolder {
        public TextView branchText;
        public TextView dateText;
        public TextView serviceText;
        public TextView statusText;
        public TextView ticketIdText;

        public TicketViewHolder(View view) {
            super(view);
            this.ticketIdText = (TextView) view.findViewById(R.id.ticket_id);
            this.dateText = (TextView) view.findViewById(R.id.date);
            this.branchText = (TextView) view.findViewById(R.id.branch);
            TextView serviceView = (TextView) view.findViewById(R.id.service);
            this.serviceText = serviceView;
            this.statusText = (TextView) view.findViewById(R.id.status);
            Button cancelButton = (Button) view.findViewById(R.id.cancel);
        }
    }
}
