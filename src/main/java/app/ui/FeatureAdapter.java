/*
 * Shows a list of strings in a RecyclerView, one item_feature row per string, with the text placed
 * in the row's text14 view.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.List;

public final class FeatureAdapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this with the list it is given, so later changes to that list show
     * once the adapter is notified.
     */
    public List<String> items = new ArrayList();

    public final class FeatureViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public FeatureViewHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView.findViewById(R.id.text14);
        }
    }

    public FeatureAdapter(List items2) {
        this.items = items2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.item_feature, parent, false);
        return new FeatureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FeatureViewHolder) holder).textView.setText(this.items.get(position));
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows.
        return this.items.size();
    }
}
