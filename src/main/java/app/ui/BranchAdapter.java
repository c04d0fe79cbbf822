/*
 * Lists branches, each a map of strings, in a RecyclerView. onCreateViewHolder builds a
 * BranchViewHolder from the branch_item layout, and onBindViewHolder fills it from the "Name" and
 * "Address" keys. Each row's layout gets a MapClickListener that holds this adapter and the row's
 * position. On a click, that listener reads the coordinates from the same items list.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class BranchAdapter extends RecyclerView.Adapter {

    /**
     * Finds the row's child views once per inflated view, so binding never searches the view tree
     * again.
     */
    public final class BranchViewHolder extends RecyclerView.ViewHolder {

        public TextView addressView;

        public LinearLayout dividerView;

        public LinearLayout layoutView;

        public TextView nameView;

        public BranchViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            addressView = itemView.findViewById(R.id.address);
            layoutView = itemView.findViewById(R.id.Layout);
            dividerView = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * The constructor replaces this with the caller's own list, not a copy, so rows reflect
     * whatever that list holds when they are bound.
     */
    public ArrayList<HashMap<String, String>> items = new ArrayList<>();

    public Context context;

    public BranchAdapter(Context context, ArrayList<HashMap<String, String>> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.branch_item, parent, false);
        return new BranchViewHolder(view);
    }

    /**
     * The divider visibility is set in both branches because a recycled holder may still carry
     * GONE from an earlier last row. With 3 items, only position 2 hides its divider.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        ((BranchViewHolder) holder).nameView.setText(items.get(position).get("Name"));

        ((BranchViewHolder) holder).addressView.setText(items.get(position).get("Address"));

        ((BranchViewHolder) holder).layoutView.setOnClickListener(new MapClickListener(this, position));

        // The last branch has no divider below it.
        if (items.size() - 1 == position) {
            ((BranchViewHolder) holder).dividerView.setVisibility(View.GONE);
        } else {
            ((BranchViewHolder) holder).dividerView.setVisibility(View.VISIBLE);
        }
    }
}
