/*
 * Shows information rows, each a string map with "Name" and "Address", in the info_item layout. A
 * tap anywhere on a row goes to InfoClickListener, which reads the same map and the context held
 * here to open PdfViewActivity. The divider is hidden only under the final row.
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

public final class InfoAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces this with the caller's list, so the adapter shares that object;
     * rows also need "URL" and "FileType" for the click listener.
     */
    public ArrayList<HashMap<String, String>> infoItems = new ArrayList();

    @Override
    public final int getItemCount() {
        return this.infoItems.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View infoItem = ViewInflater.inflate(parent, R.layout.info_item, parent, false);
        return new InfoViewHolder(infoItem);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        InfoViewHolder vholder = (InfoViewHolder) holder;
        vholder.nameView.setText(this.infoItems.get(position).get("Name"));
        vholder.addressView.setText(this.infoItems.get(position).get("Address"));
        // A new listener holding this bind's position is set on each bind, so a recycled row opens
        // the item it now shows.
        vholder.itemLayout.setOnClickListener(new InfoClickListener(this, position));


        // the last row has no divider
        if (this.infoItems.size() - 1 == position) {
            vholder.dividerView.setVisibility(View.GONE);
        } else {
            // The else branch matters because holders are recycled: without it, a holder that was
            // once last would keep its divider GONE. With three rows, only position 2 hides it.
            vholder.dividerView.setVisibility(View.VISIBLE);
        }

    }

    public InfoAdapter(Context context, ArrayList<HashMap<String, String>> items) {
        this.infoItems = new ArrayList();
        this.infoItems = items;
        this.context = context;

    }

    /**
     * The context that InfoClickListener uses both to build and to start the PdfViewActivity
     * intent.
     */
    public Context context;

    /**
     * Looks up the four views once per inflated row; itemLayout receives the click and dividerView
     * is the line between rows.
     */
    public final class InfoViewHolder extends RecyclerView.ViewHolder {


        public TextView nameView;

        public TextView addressView;

        public LinearLayout itemLayout;

        public LinearLayout dividerView;

        public InfoViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.name);
            this.addressView = (TextView) itemView.findViewById(R.id.address);
            this.itemLayout = (LinearLayout) itemView.findViewById(R.id.Layout);
            this.dividerView = (LinearLayout) itemView.findViewById(R.id.divider);


        }
    }
}
