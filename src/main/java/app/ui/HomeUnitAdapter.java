/*
 * Shows a list of units, each row a name and a logo loaded with Picasso from the row's map. The
 * caller's list is kept by reference and read by position on every bind, so whoever changes it
 * must notify the adapter. Tapping a row hands the adapter and position to HomeUnitClickListener,
 * which copies that unit's flags and IDs into AppGlobals and then opens the unit detail screen.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * RecyclerView adapter for displaying units in a list.
 * <p>
 * Each row shows the unit logo and name. Tapping a row navigates to the unit details screen.
 */
public final class HomeUnitAdapter extends RecyclerView.Adapter<HomeUnitAdapter.UnitViewHolder> {

    public ArrayList<HashMap<String, String>> units = new ArrayList<>();
    public Context context;

    /**
     * Stores the given list itself in place of the empty default; a null list makes getItemCount
     * throw.
     */
    public HomeUnitAdapter(Context context, ArrayList<HashMap<String, String>> items) {
        this.context = context;
        this.units = items;
    }

    @NonNull
    @Override
    public UnitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = ViewInflater.inflate(parent, R.layout.item_unit_main, parent, false);
        return new UnitViewHolder(itemView);
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    public void onBindViewHolder(@NonNull UnitViewHolder holder, @SuppressLint("RecyclerView") int position) {

        // A missing DisplayName gives null, which the TextView shows as empty text.
        holder.name.setText(units.get(position).get("DisplayName"));

        try {
            // A recycled holder may still have a load running for an earlier row; cancelling it
            // and clearing the drawable keeps the old logo off this row.
            Picasso.get().cancelRequest(holder.logo);
            holder.logo.setImageDrawable(null);
            // An empty Logo skips the load and leaves the logo blank; a missing Logo makes equals
            // throw, and the catch below gives the same blank result.
            if (!units.get(position).get("Logo").equals("")) {
                RequestCreator request = Picasso.get()
                        .load(units.get(position).get("Logo"));
                request.noPlaceholder();
                // NO_CACHE makes Picasso skip its memory cache lookup, so each bind loads the logo
                // again.
                request.memoryPolicy(MemoryPolicy.NO_CACHE);
                request.noFade();
                request.into(holder.logo, new EmptyCallbackD());
            }
        } catch (Exception ignored) {
            // Missing or invalid logo values should not break the row.
        }

        // Open the unit details when the row is tapped
        holder.container.setOnClickListener(new HomeUnitClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return units.size();
    }

    /**
     * ViewHolder for a single unit row.
     */
    public final class UnitViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public ConstraintLayout container;
        public ImageView logo;

        public UnitViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.Layout);
            logo = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.text);
        }
    }
}
