/*
 * Lists services, each a map of strings, as item_type rows in a RecyclerView. onBindViewHolder
 * copies the name, description, footer and color from the row's map. It loads the "IconURL" image
 * with Picasso into the round icon, passing a TintCallback, and attaches a ServiceClickListener
 * for the position. The listener field is only passed through to that click listener, which casts
 * it to ServiceSelectDialog.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import de.hdodenhof.circleimageview.CircleImageView;

import app.listener.ServiceListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import com.squareup.picasso.Picasso;

public final class ServiceAdapter extends RecyclerView.Adapter {

    /**
     * Finds the row's child views once per inflated view, so each bind only sets values.
     */
    public final class ServiceViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout costLayout;

        public TextView descriptionView;

        public TextView footerView;

        public LinearLayout headerView;

        public CircleImageView iconView;

        public LinearLayout layoutView;

        public TextView nameView;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            descriptionView = itemView.findViewById(R.id.description);
            footerView = itemView.findViewById(R.id.footer);
            headerView = itemView.findViewById(R.id.header);
            iconView = itemView.findViewById(R.id.icon);
            layoutView = itemView.findViewById(R.id.layout);
            costLayout = itemView.findViewById(R.id.costLayout);
        }
    }

    public ArrayList<HashMap<String, String>> items = new ArrayList<>();

    public Context context;

    /**
     * Must be a ServiceSelectDialog by the time a row is clicked, because ServiceClickListener
     * casts it to that type.
     */
    public ServiceListener listener;

    public ServiceAdapter(Context context, ServiceListener listener, ArrayList<HashMap<String, String>> items) {
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.item_type, parent, false);
        return new ServiceViewHolder(view);
    }

    /**
     * "Color" is parsed for both the header and the cost strip, so it must be a form
     * Color.parseColor accepts, such as #1E88E5; otherwise binding throws
     * IllegalArgumentException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        ((ServiceViewHolder) holder).nameView.setText(items.get(position).get("Name"));

        // requireNonNull throws if "Description" is missing. An empty string hides the view and
        // any other text shows it. Both cases set visibility because holders are reused.
        if (Objects.requireNonNull(items.get(position).get("Description")).equals(""))
            ((ServiceViewHolder) holder).descriptionView.setVisibility(View.GONE);
        else
            ((ServiceViewHolder) holder).descriptionView.setVisibility(View.VISIBLE);

        ((ServiceViewHolder) holder).descriptionView.setText(items.get(position).get("Description"));

        ((ServiceViewHolder) holder).footerView.setText(items.get(position).get("Footer"));

        ((ServiceViewHolder) holder).headerView.setBackgroundColor(Color.parseColor(items.get(position).get("Color")));
        ((ServiceViewHolder) holder).costLayout.setBackgroundColor(Color.parseColor(items.get(position).get("Color")));

        // Picasso loads the icon off the main thread and then calls TintCallback on success or
        // error; the callback gets this adapter and the holder rather than a position.
        Picasso.get().load(items.get(position).get("IconURL"))
                .into(((ServiceViewHolder) holder).iconView, new TintCallback(this, (ServiceViewHolder) holder));


        ((ServiceViewHolder) holder).layoutView.setOnClickListener(new ServiceClickListener(this, position));

    }

}
