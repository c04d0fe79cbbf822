/*
 * Lists task attachments with a 1-based index, the filename, and open and delete buttons. Rows
 * read the attachment list by position. Removal goes through the AttachmentHandler:
 * TaskAttachmentDeleteListener asks for confirmation, calls handler.removeAttachment with the
 * row's position, then notifies the whole data set so every row rebinds with fresh positions and
 * index numbers.
 */
package app.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.tasks.AttachmentHandler;

/**
 * RecyclerView adapter for displaying task attachments in a list.
 * <p>
 * Each row shows a position index, the filename, an open button and a delete button.
 */
public final class TaskAttachmentAdapter extends RecyclerView.Adapter<TaskAttachmentAdapter.AttachmentViewHolder> {

    public Activity activity;
    public ArrayList<HashMap<String, String>> attachments = new ArrayList<>();

    /**
     * Permission request code.
     */
    public int requestCode = 1;

    /**
     * Storage permissions.
     */
    public String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    // Interface to Attachment Handler
    public AttachmentHandler handler;

    /**
     * The list is stored by reference; a removal shows only if the handler changes this same list
     * before notifyDataSetChanged runs.
     */
    public TaskAttachmentAdapter(Activity activity, ArrayList<HashMap<String, String>> attachments, AttachmentHandler handler) {
        this.activity = activity;
        this.attachments = attachments;
        this.handler = handler;
    }

    @NonNull
    @Override
    public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = ViewInflater.inflate(parent, R.layout.item_task_attachments, parent, false);
        return new TaskAttachmentAdapter.AttachmentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AttachmentViewHolder holder, @SuppressLint("RecyclerView") int position) {

        holder.filename.setText(attachments.get(position).get("filename"));
        // The index is the position plus one, so the first row shows "1"; after deleting row 0 of
        // three, the full rebind makes the former second row show "1".
        holder.index.setText(String.valueOf(position + 1));

        // Show the delete button with its icon.
        holder.deleteButton.setVisibility(View.VISIBLE);
        // Visibility and icon are set on every bind because holders are recycled and may carry
        // state from another row.
        holder.deleteButton.setBackgroundResource(R.drawable.ic_baseline_delete_forever);

        holder.openButton.setOnClickListener(new TaskAttachmentOpenListener(this, position));
        // Both listeners capture this position; it stays correct only because deletion triggers a
        // full rebind.
        holder.deleteButton.setOnClickListener(new TaskAttachmentDeleteListener(this, position));
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    /**
     * ViewHolder for a single attachment row.
     */
    public final class AttachmentViewHolder extends RecyclerView.ViewHolder {

        public TextView filename, index;
        public Button openButton, deleteButton;

        public AttachmentViewHolder(@NonNull View itemView) {
            super(itemView);
            filename = itemView.findViewById(R.id.textView156);
            index = itemView.findViewById(R.id.textView155);
            openButton = itemView.findViewById(R.id.button9);
            deleteButton = itemView.findViewById(R.id.button19);
        }
    }
}
