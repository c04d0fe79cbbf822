/*
 * Shows a list of attachment maps in a RecyclerView, one row per map with its "filename" value and
 * a delete button. onCreateViewHolder inflates item_attachments into an AttachmentViewHolder and
 * onBindViewHolder fills it. Each delete button gets a DeleteConfirmListener that holds this
 * adapter and the row's position; that listener reads activity for its dialog and calls listener
 * once an attachment is removed.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.listener.AttachmentListener;

public final class AttachmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    /**
     * Backing rows, read by position; getItemCount returns the list's size, so adding or removing
     * entries changes the row count.
     */
    public ArrayList<HashMap<String, String>> items;
    public AttachmentListener listener;

    public AttachmentAdapter(Activity activity, ArrayList<HashMap<String, String>> items, AttachmentListener listener) {
        new ArrayList<>();
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    public final class AttachmentViewHolder extends RecyclerView.ViewHolder {
        public TextView indexView;
        public TextView nameView;
        public Button deleteButton;

        public AttachmentViewHolder(View itemView) {
            super(itemView);
            indexView = itemView.findViewById(R.id.textView155);
            nameView = itemView.findViewById(R.id.textView156);
            LinearLayout itemCard = itemView.findViewById(R.id.item_attach);
            deleteButton = itemView.findViewById(R.id.button3);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.item_attachments, parent, false);
        return new AttachmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder,final int position) {
        final AttachmentViewHolder holder1 = (AttachmentViewHolder) holder;
        // The one-based row number, for example 1 for position 0, is written and then hidden, so
        // the index view takes no space.
        holder1.indexView.setText(""+(position+1));
        holder1.indexView.setVisibility(View.GONE);
        holder1.nameView.setText(items.get(position).get("filename"));
        holder1.deleteButton.setBackgroundResource(R.drawable.ic_baseline_delete_forever);
        // A new listener is made on every bind and captures the current position, so a recycled
        // holder's button refers to the row it now shows.
        holder1.deleteButton.setOnClickListener(new DeleteConfirmListener(this, position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
