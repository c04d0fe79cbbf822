/*
 * Lists date strings in a RecyclerView, one item_service_date row per date with the date as its
 * text. Each row's layout gets an EmployeeClickListener built from this adapter and the row's
 * position. The DateListener passed to the constructor is kept in a public field next to the
 * dates.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import app.listener.DateListener;

import java.util.ArrayList;

public final class DateAdapter extends RecyclerView.Adapter {

    public final class DateViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout layoutView;

        public TextView nameView;

        public DateViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            layoutView = itemView.findViewById(R.id.layout);
        }
    }


    public ArrayList<String> dates = new ArrayList<>();

    public DateListener listener;

    /**
     * The list is kept as given, not copied, and onBindViewHolder reads each element as a String.
     */
    public DateAdapter(ArrayList dates, DateListener listener) {
        this.dates = dates;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.item_service_date, parent, false);
        return new DateViewHolder(view);
    }

    /**
     * The text and a new click listener are set on every bind, since a holder is reused for other
     * positions.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        ((DateViewHolder) holder).nameView.setText(dates.get(position));

        ((DateViewHolder) holder).layoutView.setOnClickListener(new EmployeeClickListener(this, position));

    }

}
