/*
 * Lists project updates from string maps, with the date colored by "HexColor", a title and a
 * description. The first row's badge gets the green background and every other row the plain one.
 * Tapping a row's container passes the adapter and the position to GalleryTabClickListener.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class ProjectUpdateAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<HashMap<String, String>> items;

    public ProjectUpdateAdapter(Context context, ArrayList<HashMap<String, String>> items) {
        new ArrayList<>();
        this.context = context;
        this.items = items;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = ViewInflater.inflate(parent, R.layout.item_project_update, parent, false);

        return new ProjectUpdateAdapter.ProjectUpdateViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProjectUpdateViewHolder viewHolder = (ProjectUpdateViewHolder) holder;
        viewHolder.dateText.setText(items.get(position).get("UpdateDate"));
        // A color string that Color.parseColor cannot parse throws IllegalArgumentException during
        // the bind.
        viewHolder.dateText.setTextColor(Color.parseColor(items.get(position).get("HexColor")));
        viewHolder.titleText.setText(items.get(position).get("Title"));
        viewHolder.descriptionText.setText(items.get(position).get("Description"));
        // Position 0 is the first row of the current list, so the green badge marks whichever
        // update sits at the top. The else branch is needed because holders are recycled: without
        // it, a holder that once showed row 0 would keep the green badge on another row.
        if (position == 0) {
            viewHolder.statusBadge.setBackgroundResource(R.drawable.button_rounded_time_green);
        } else {
            viewHolder.statusBadge.setBackgroundResource(R.drawable.button_rounded_time);
        }
        // The position is fixed at bind time and replaced on each rebind of the holder.
        viewHolder.container.setOnClickListener(new GalleryTabClickListener(this, position));
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public final class ProjectUpdateViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText, titleText, descriptionText, statusBadge;
        public LinearLayout container;

        public ProjectUpdateViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.textView100);
            container = itemView.findViewById(R.id.lin);
            titleText = itemView.findViewById(R.id.textView25);
            descriptionText = itemView.findViewById(R.id.textView107);
            statusBadge = itemView.findViewById(R.id.textView101);

        }
    }

}
