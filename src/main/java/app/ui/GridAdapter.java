/*
 * Shows each map as a grid cell with a fixed icon and its "FileName" text, and tapping the icon
 * hands the adapter and the row position to FullScreenClickListener. The list is held by
 * reference, so changes made by the caller appear once the adapter is notified.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class GridAdapter extends RecyclerView.Adapter {

    public ArrayList<HashMap<String, String>> items;
    public Context context;

    public GridAdapter(ArrayList<HashMap<String, String>> items, Context context) {
        new ArrayList<>();
        this.items = items;
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = ViewInflater.inflate(parent, R.layout.item_grid, parent, false);

        return new GridViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GridViewHolder viewHolder = (GridViewHolder) holder;

        // Every cell gets the same drawable; nothing in the item chooses the icon.
        viewHolder.iconImage.setImageResource(R.drawable.ic_cinema);
        viewHolder.nameText.setText(items.get(position).get("FileName"));

        // Only the icon is clickable, and the position it carries is the one at bind time.
        viewHolder.iconImage.setOnClickListener(new FullScreenClickListener(this, position));

    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public final class GridViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView iconImage;

        public GridViewHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.imageView32);
            nameText = itemView.findViewById(R.id.textView125);
        }
    }

}
