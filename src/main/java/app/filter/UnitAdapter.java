/*
 * Binds each Unit of the caller's list into a row with a picture, a "project - number" title,
 * price, type and size. Rows with an image URL show the loading spinner while Picasso fetches the
 * picture into the row, and HideViewCallback is given the holder. A tap on the row's layout goes
 * to UnitDetailClickListener with this adapter and the unit. Binding the last position calls the
 * callback's onLoadMore, so the list owner can add further units to the same list.
 */
package app.filter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.callbacks.UnitListCallback;
import app.state.Unit;
import app.ui.ViewInflater;

/**
 * Rows of the units-for-sale list: picture, "project - number", price, type and size. A tap opens
 * the unit's detail screen; showing the last row asks the callback for the next page.
 */
public final class UnitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * The caller's list is kept without copying, so units later added to it are counted by
     * getItemCount.
     */
    public ArrayList<Unit> units;
    public UnitListCallback callback;

    public UnitAdapter(Context context, ArrayList<Unit> units, UnitListCallback callback) {
        this.context = context;
        this.units = units;
        this.callback = callback;
    }

    public final class UnitViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public ImageView image;
        public ProgressBar loadingView;
        public TextView title;
        public TextView price;
        public TextView type;
        public TextView size;

        public UnitViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.layout);
            image = view.findViewById(R.id.image);
            loadingView = view.findViewById(R.id.progressBar12);
            title = view.findViewById(R.id.textView253);
            price = view.findViewById(R.id.textView254);
            type = view.findViewById(R.id.textView257);
            size = view.findViewById(R.id.textView256);
        }
    }

    @Override
    public int getItemCount() {
        return units.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UnitViewHolder(ViewInflater.inflate(parent, R.layout.item_unit_sale, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        UnitViewHolder holder = (UnitViewHolder) viewHolder;
        Unit unit = units.get(position);
        holder.title.setText(unit.projectName + " - " + unit.number);
        holder.price.setText(unit.price);
        holder.type.setText(unit.type);
        holder.size.setText(unit.size);
        // Null or empty URL hides the spinner and clears the image, so a recycled row does not
        // keep the previous unit's picture.
        if (unit.imageUrl == null || unit.imageUrl.equals("")) {
            holder.loadingView.setVisibility(View.GONE);
            holder.image.setImageDrawable(null);
        } else {
            holder.loadingView.setVisibility(View.VISIBLE);
            Picasso.get().load(unit.imageUrl).fit().centerCrop().into(holder.image, new HideViewCallback(holder));
        }
        holder.layout.setOnClickListener(new UnitDetailClickListener(this, unit));
        // Fires on every bind of the last row: with 20 units, binding position 19 calls
        // onLoadMore(19), and binding it again calls it again.
        if (position == units.size() - 1) {
            callback.onLoadMore(position);
        }
    }
}
