/*
 * Binds each map's "Name" value into a row's text view. The adapter keeps the caller's list itself
 * rather than a copy, so getItemCount follows the caller's additions and removals.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Attachment rows of the unit details screen: one "Name" per row. The list is the caller's own,
 * so the caller notifies after changing it.
 */
public final class AttachmentRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public ArrayList<HashMap<String, String>> items;

    public AttachmentRecyclerAdapter(Context context, ArrayList<HashMap<String, String>> items) {
        this.context = context;
        this.items = items;
    }

    public final class AttachmentViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public AttachmentViewHolder(View view) {
            super(view);
            // This view must exist in item_list, or binding throws on a null view.
            nameText = view.findViewById(R.id.textView87);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The adapter declares a single view type, so viewType is ignored.
        return new AttachmentViewHolder(ViewInflater.inflate(parent, R.layout.item_list, parent, false));
    }

    /**
     * The cast is valid only because onCreateViewHolder returns AttachmentViewHolder. A missing
     * "Name" shows as empty text.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AttachmentViewHolder) holder).nameText.setText(items.get(position).get("Name"));
    }
}
