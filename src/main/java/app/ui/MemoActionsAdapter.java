/*
 * Lists memo action lines from string maps, showing each map's "Detail" text. A row number is also
 * computed from the position, but its view is hidden on every row.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class MemoActionsAdapter extends RecyclerView.Adapter {

    public ArrayList<HashMap<String, String>> items;

    public MemoActionsAdapter(ArrayList<HashMap<String, String>> items) {
        new ArrayList<>();
        this.items = items;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = ViewInflater.inflate(parent, R.layout.item_memo_actions, parent, false);

        return new MemoActionsViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MemoActionsViewHolder viewHolder = (MemoActionsViewHolder) holder;

        // Evaluation runs left to right, so the addition happens before the string join: position
        // 4 gives 4 + 1 = 5 and then "5", not "41".
        viewHolder.numberText.setText(position + 1 + "");

        // Hidden on each bind, so the number never shows whatever visibility the layout declares.
        viewHolder.numberText.setVisibility(View.GONE);
        viewHolder.detailText.setText(items.get(position).get("Detail"));

    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public final class MemoActionsViewHolder extends RecyclerView.ViewHolder {
        public TextView detailText, numberText;

        public MemoActionsViewHolder(View itemView) {
            super(itemView);
            detailText = itemView.findViewById(R.id.textView156);
            numberText = itemView.findViewById(R.id.textView155);
        }
    }

}
