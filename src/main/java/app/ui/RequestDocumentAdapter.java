/*
 * Binds requested-document rows, each a string map, to the item_new_request_documents layout. A
 * "Required" of "true" shows the required marker, and a "Desc" value shows a description. A
 * "check" of "true" switches the number badge to its highlighted style and shows the file and
 * delete buttons. Each bind attaches TypeClickListener, FileClickListener and DeleteClickListener,
 * each given this adapter and the row position.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.callback.RequestCallback;
import app.callback.RequestHost;

public final class RequestDocumentAdapter extends RecyclerView.Adapter {

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View requestItem = ViewInflater.inflate(parent, R.layout.item_new_request_documents, parent, false);
        return new RequestViewHolder(requestItem);
    }

    /**
     * Set only in the constructor and read by no method of this class; the row listeners receive
     * the adapter and can reach it.
     */
    public RequestCallback callback;

    /**
     * Replaces the empty list with the caller's, sharing that object, so changes the caller makes
     * to the maps appear at the next bind.
     */
    public RequestDocumentAdapter(Context context, RequestHost requestHost, ArrayList<HashMap<String, String>> requestItems, RequestCallback callback) {
        this.requestItems = new ArrayList();
        this.context = context;
        this.requestHost = requestHost;
        this.requestItems = requestItems;
        this.callback = callback;
    }

    public final class RequestViewHolder extends RecyclerView.ViewHolder {

        public TextView numberView;

        public TextView nameView;

        public TextView requiredView;

        public Button typeButton;

        public Button fileButton;

        public Button deleteButton;

        public TextView descView;

        public RequestViewHolder(View itemView) {
            super(itemView);
            this.numberView = (TextView) itemView.findViewById(R.id.textView155);
            this.nameView = (TextView) itemView.findViewById(R.id.textView156);
            this.requiredView = (TextView) itemView.findViewById(R.id.textView58);
            this.typeButton = (Button) itemView.findViewById(R.id.button3);
            this.fileButton = (Button) itemView.findViewById(R.id.button10);
            this.deleteButton = (Button) itemView.findViewById(R.id.button52);
            ConstraintLayout layout = (ConstraintLayout) itemView.findViewById(R.id.layouts);
            this.descView = (TextView) itemView.findViewById(R.id.desFile);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        RequestViewHolder holder2 = (RequestViewHolder) holder;

        // "Required" and "check" must be present in every row, since equals is called on the
        // value; any value other than "true" counts as off.
        if (this.requestItems.get(position).get("Required").equals("true")) {
            holder2.requiredView.setVisibility(View.VISIBLE);
        } else {
            holder2.requiredView.setVisibility(View.GONE);
        }

        // The number is one-based: position 0 reads "1".
        holder2.numberView.setText("" + (position + 1));
        holder2.nameView.setText(this.requestItems.get(position).get("Name"));
        // Unlike the other keys, "Desc" may be absent, and a null value hides the description; an
        // empty string still counts as present and shows an empty view.
        if (this.requestItems.get(position).get("Desc") != null) {
            holder2.descView.setText(this.requestItems.get(position).get("Desc"));
            holder2.descView.setVisibility(View.VISIBLE);
        } else {
            holder2.descView.setVisibility(View.GONE);
        }

        // Checked rows get the highlighted badge, white text and both buttons; unchecked rows get
        // the gray badge, colorTitle text and neither button. Each branch sets every property,
        // which recycled holders need.
        if (this.requestItems.get(position).get("check").equals("true")) {
            holder2.numberView.setBackgroundResource(R.drawable.count_rounded_request);
            holder2.numberView.setTextColor(this.context.getResources().getColor(R.color.white));
            holder2.fileButton.setVisibility(View.VISIBLE);
            holder2.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder2.numberView.setBackgroundResource(R.drawable.count_rounded_request_gray);
            holder2.numberView.setTextColor(this.context.getResources().getColor(R.color.colorTitle));
            holder2.fileButton.setVisibility(View.GONE);
            holder2.deleteButton.setVisibility(View.GONE);
        }

        // All three listeners are rebuilt on every bind so their position matches the row now
        // shown; file and delete listeners are set even while their buttons are GONE.
        holder2.typeButton.setOnClickListener(new TypeClickListener(this, position));

        holder2.fileButton.setOnClickListener(new FileClickListener(this, position));

        holder2.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
    }

    @Override
    public final int getItemCount() {
        return this.requestItems.size();
    }

    /**
     * Supplies resources for the badge text colours.
     */
    public Context context;

    /**
     * Kept for the row listeners; no method of this class calls it.
     */
    public RequestHost requestHost;

    /**
     * Rows need "Required", "Name" and "check" and may have "Desc".
     */
    public ArrayList<HashMap<String, String>> requestItems = new ArrayList();
}
