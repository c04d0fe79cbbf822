/*
 * Shows units from string maps as grid cells, each with its "Number" text and a "Logo" image
 * loaded through Picasso. A tap on the cell hands this adapter and the bind-time position to
 * UnitOpenClickListener, which reads the row's map and starts the unit screen from the stored
 * context.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

import com.squareup.picasso.Picasso;

public final class UnitGridAdapter extends RecyclerView.Adapter {
	/**
	 * Used by UnitOpenClickListener to build and start its intent.
	 */
	public Context context;
	public ArrayList<HashMap<String, String>> items = new ArrayList<>();

	public final class UnitGridViewHolder extends RecyclerView.ViewHolder {
		public TextView numberView;
		public ImageView logoView;
		public ConstraintLayout itemLayout;

		public UnitGridViewHolder(View view) {
			super(view);
			this.numberView = (TextView) view.findViewById(R.id.textView125);
			this.logoView = (ImageView) view.findViewById(R.id.imageView32);
			this.itemLayout = (ConstraintLayout) view.findViewById(R.id.constrainLayout);
		}
	}

	public UnitGridAdapter(Context context, ArrayList<HashMap<String, String>> arrayList) {
		this.context = context;
		this.items = arrayList;
	}

	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new UnitGridViewHolder(ViewInflater.inflate(viewGroup, R.layout.item_unit_expand_grid, viewGroup, false));
	}

	public final int getItemCount() {
		return this.items.size();
	}

	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint({"RecyclerView"}) int i) {
		UnitGridViewHolder unitGridViewHolder = (UnitGridViewHolder) viewHolder;
		unitGridViewHolder.numberView.setText(this.items.get(i).get("Number"));
		// A blank "Logo" value goes to the loader as null. UnitImageLoadCallback ignores success and
		// failure, so nothing reacts when a load fails.
		String logo = this.items.get(i).get("Logo");
		// trim catches values made only of spaces, e.g. "  " becomes null, while a null value
		// skips the check and reaches the loader unchanged.
		if (logo != null && logo.trim().isEmpty()) {
			logo = null;
		}
		// A new load is started into the view on every bind; Picasso replaces any earlier request
		// aimed at the same view, so a recycled cell gets the current row's logo.
		Picasso.get().load(logo).into(unitGridViewHolder.logoView, new UnitImageLoadCallback());
		unitGridViewHolder.itemLayout.setOnClickListener(new UnitOpenClickListener(this, i));
	}
}
