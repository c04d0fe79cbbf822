/*
 * Binds document rows, each a string map, to the item_documents layout as a running number, a name
 * and two buttons. Colour and visibility of the detail button come from "AllowReAttach" and
 * "isAttached", compared with the string "false". The attach button opens the document through
 * DocumentViewClickListener. The detail button reports a re-attach through
 * DocumentAttachClickListener to the ActivityCallback. Both listeners read items, activity,
 * callback, permissions and requestCode from this adapter.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.callback.ActivityCallback;

public final class DocumentAdapter extends RecyclerView.Adapter {

    /**
     * Rows are keyed by "Name", "AllowReAttach", "isAttached", "IsDocument", "GUID" and "fileUrl";
     * the constructor replaces this list with the caller's, so both share one list object.
     */
    public ArrayList<HashMap<String, String>> items = new ArrayList();

    /**
     * DocumentViewClickListener sends this code with its storage permission request; whoever handles
     * the result must use the same value.
     */
    public int requestCode = 1;

    /**
     * Receives onReattach from DocumentAttachClickListener with the row position and that row's
     * "GUID".
     */
    public ActivityCallback callback;

    /**
     * DocumentViewClickListener checks these permissions only below API 32.
     */
    public String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * Supplies colours in onBindViewHolder and is the context DocumentViewClickListener uses to
     * show dialogs, ask for permissions and start activities; that listener casts it to
     * AppCompatActivity.
     */
    public Activity activity;

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contactItem = ViewInflater.inflate(parent, R.layout.item_documents, parent, false);
        return new DocumentViewHolder(contactItem);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        DocumentViewHolder vholder = (DocumentViewHolder) holder;

        // Shows a one-based number: position 0 displays "1".
        vholder.checkBox.setText("" + (position + 1));
        vholder.nameView.setText(this.items.get(position).get("Name"));

        // When "AllowReAttach" is "false" the detail button is hidden and the row is drawn in
        // TextDark; any other value shows the button and colours the row by "isAttached". Both
        // keys must be present, since equals is called on the value returned by get.
        if (this.items.get(position).get("AllowReAttach").equals("false")) {
            vholder.detailButton.setVisibility(View.GONE);
            vholder.nameView.setTextColor(this.activity.getResources().getColor(R.color.TextDark));
            vholder.checkBox.setTextColor(this.activity.getResources().getColor(R.color.TextDark));
        } else {
            vholder.detailButton.setVisibility(View.VISIBLE);
            // Not attached is drawn in dark red, and any value other than "false" in dark green.
            if (this.items.get(position).get("isAttached").equals("false")) {
                vholder.nameView.setTextColor(this.activity.getResources().getColor(R.color.colorDarkRed));
                vholder.checkBox.setTextColor(this.activity.getResources().getColor(R.color.colorDarkRed));
            } else {
                vholder.nameView.setTextColor(this.activity.getResources().getColor(R.color.colorDarkGreen));
                vholder.checkBox.setTextColor(this.activity.getResources().getColor(R.color.colorDarkGreen));
            }
        }

        // New listeners are set on every bind, each holding this bind's position, so a recycled
        // holder always acts on the row it now shows.
        vholder.attachButton.setOnClickListener(new DocumentViewClickListener(this, position));
        vholder.detailButton.setOnClickListener(new DocumentAttachClickListener(this, position));
    }

    public DocumentAdapter(Activity activity, ArrayList<HashMap<String, String>> items, ActivityCallback callback) {
        // The empty list made here is replaced by the caller's items below.
        this.items = new ArrayList();
        this.callback = callback;
        this.activity = activity;
        this.items = items;

    }

    /**
     * Holds the four row views; checkBox is a TextView that shows the row number, not a checkable
     * control.
     */
    public final class DocumentViewHolder extends RecyclerView.ViewHolder {

        public TextView checkBox;

        public TextView nameView;

        public Button attachButton;

        public Button detailButton;

        public DocumentViewHolder(View itemView) {
            super(itemView);
            this.checkBox = (TextView) itemView.findViewById(R.id.textView155);
            this.nameView = (TextView) itemView.findViewById(R.id.textView156);
            this.attachButton = (Button) itemView.findViewById(R.id.button3);
            this.detailButton = (Button) itemView.findViewById(R.id.button19);
        }
    }
}
