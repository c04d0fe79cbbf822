/*
 * Shows one row per TimeSlot with its slotName, and gives each row's frame a SelectClickListener
 * holding this adapter and the bound position. The list, listener and label are stored as given,
 * and the adapter's public fields give the click listener access to them.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import listeners.TimeListener;

import java.util.ArrayList;

public final class TimeSlotAdapter extends RecyclerView.Adapter {

	public TimeListener listener;
	public ArrayList<TimeSlot> dates = new ArrayList<>();
	public String label;

	/**
	 * The raw list is kept by reference, and an element that is not a TimeSlot throws
	 * ClassCastException when its row binds.
	 */
	public TimeSlotAdapter(ArrayList datesList, TimeListener dateSelectListener, String label) {
		dates = datesList;
		listener = dateSelectListener;
		this.label = label;
	}

	@NonNull
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		View view = ViewInflater.inflate(viewGroup, R.layout.item_service_date, viewGroup, false);
		return new DateViewHolder(view);
	}

	@Override
	public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int i) {
		DateViewHolder holder = (DateViewHolder) viewHolder;
		holder.nameText.setText(dates.get(i).slotName);
		// The listener keeps this bind-time position until the row is rebound.
		holder.layout.setOnClickListener(new SelectClickListener(this, i));
	}

	@Override
	public final int getItemCount() {
		return dates.size();
	}

	public final class DateViewHolder extends RecyclerView.ViewHolder {
		public TextView nameText;
		public FrameLayout layout;
		public DateViewHolder(@NonNull View itemView) {
			super(itemView);
			nameText = itemView.findViewById(R.id.name);
			layout = itemView.findViewById(R.id.layout);
		}
	}
}
