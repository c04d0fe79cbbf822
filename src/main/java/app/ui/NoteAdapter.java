/*
 * Shows read-only note rows, each filling three text views from the NoteText, CreatedBy and
 * CreateDate keys of a map; no click handling is attached.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * RecyclerView adapter for displaying notes in a list.
 * <p>
 * Each row shows the note text, the author and the creation date.
 */
public final class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.NoteViewHolder> {

    public ArrayList<HashMap<String, String>> notes = new ArrayList<>();

    /**
     * The raw ArrayList is assigned unchecked, so an element that is not a HashMap of strings
     * fails with ClassCastException only when onBindViewHolder reads it.
     */
    public NoteAdapter(ArrayList items) {
        this.notes = items;
    }

    @NonNull
    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = ViewInflater.inflate(parent, R.layout.item_note, parent, false);
        return new NoteViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull NoteViewHolder holder, int position) {

        // Keys absent from the map yield null, which leaves the text view empty.
        holder.noteText.setText(notes.get(position).get("NoteText"));
        holder.createdBy.setText(notes.get(position).get("CreatedBy"));
        holder.createDate.setText(notes.get(position).get("CreateDate"));
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    /**
     * ViewHolder for a single note row.
     */
    public final class NoteViewHolder extends RecyclerView.ViewHolder {

        public TextView noteText, createdBy, createDate;

        public NoteViewHolder(@NonNull View itemView) {
            super(itemView);

            // The three views are looked up once per holder and reused for every row bound to it.
            noteText = itemView.findViewById(R.id.textView268);
            createdBy = itemView.findViewById(R.id.textView270);
            createDate = itemView.findViewById(R.id.textView271);
        }
    }
}
