/*
 * Shows information entries held as string maps, each row with its "Date" and "Title" text, an
 * icon picked by "Type", and two tap targets. The attachment area gets a WebLinkClickListener and
 * the download button an InfoLinkClickListener, both built with this adapter and the row position
 * so they can read the row's map and use the stored activity.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class InformationAdapter extends RecyclerView.Adapter {
	/**
	 * Supplies the resources for the icons and is the activity InfoLinkClickListener starts its
	 * view intent from.
	 */
	public Activity activity;
	public ArrayList<HashMap<String, String>> items = new ArrayList<>();

	public final class InformationViewHolder extends RecyclerView.ViewHolder {
		public TextView dateView;
		public TextView titleView;
		public LinearLayout attachLayout;
		public Button downloadButton;
		public ImageView iconView;

		public InformationViewHolder(View view) {
			super(view);
			this.dateView = (TextView) view.findViewById(R.id.textView14);
			this.titleView = (TextView) view.findViewById(R.id.textView156);
			this.attachLayout = (LinearLayout) view.findViewById(R.id.item_attach);
			this.downloadButton = (Button) view.findViewById(R.id.button3);
			this.iconView = (ImageView) view.findViewById(R.id.imageView73);
		}
	}

	public InformationAdapter(Activity activity, ArrayList<HashMap<String, String>> arrayList) {
		this.activity = activity;
		this.items = arrayList;
	}

	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new InformationViewHolder(ViewInflater.inflate(viewGroup, R.layout.item_information, viewGroup, false));
	}

	public final int getItemCount() {
		return this.items.size();
	}

	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		InformationViewHolder informationViewHolder = (InformationViewHolder) viewHolder;
		informationViewHolder.dateView.setText(this.items.get(i).get("Date"));
		informationViewHolder.titleView.setText(this.items.get(i).get("Title"));
		// Only the exact string "1" picks the info icon; "2", "01" or any other value picks the
		// question icon. Both branches set a background, so a recycled row does not keep the
		// previous row's icon.
		if (this.items.get(i).get("Type").equals("1")) {
			informationViewHolder.iconView.setBackground(this.activity.getResources().getDrawable(R.drawable.ic_baseline_info_24));
		} else {
			informationViewHolder.iconView.setBackground(this.activity.getResources().getDrawable(R.drawable.ic_question));
		}
		informationViewHolder.attachLayout.setOnClickListener(new WebLinkClickListener(this, i));
		informationViewHolder.downloadButton.setOnClickListener(new InfoLinkClickListener(this, i));
	}
}
