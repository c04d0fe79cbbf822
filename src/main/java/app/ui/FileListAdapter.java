/*
 * Lists files by name in a RecyclerView from string maps. Each row shows a fixed PDF icon and the
 * entry's "name". Each bind attaches a PdfClickListener with the row position. The adapter's
 * activity, permissions array and viewType are not used for display; PdfClickListener reads them
 * to decide whether to open the file or request storage access.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    public Context context;
    public ArrayList<HashMap<String, String>> items;
    /**
     * PdfClickListener uses this as the request code when it asks for storage permissions. It is
     * not a RecyclerView view type, which this adapter never varies.
     */
    public int viewType = 1;
    /**
     * These are the storage permissions PdfClickListener checks below platform level 32 before
     * opening a file; all must be granted.
     */
    public String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewTypeId) {
        return new FileViewHolder(ViewInflater.inflate(viewGroup, R.layout.item_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        FileViewHolder fileViewHolder = (FileViewHolder) viewHolder;
        // Every row gets the same PDF icon, whatever the entry holds.
        fileViewHolder.iconView.setImageResource(R.drawable.ic_pdf_file);
        fileViewHolder.nameText.setText(this.items.get(position).get("name"));
        fileViewHolder.itemLayout.setOnClickListener(new PdfClickListener(this, position));
    }

    public FileListAdapter(Activity activity, ArrayList<HashMap<String, String>> arrayList, Context context) {
        new ArrayList<>();
        this.activity = activity;
        // The list is kept by reference, so changes the caller makes to it appear on the next
        // bind.
        this.items = arrayList;
        this.context = context;
    }

    public final class FileViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public TextView nameText;
        public ImageView iconView;

        public FileViewHolder(View view) {
            super(view);
            this.iconView = (ImageView) view.findViewById(R.id.imageView32);
            this.itemLayout = (LinearLayout) view.findViewById(R.id.layout);
            this.nameText = (TextView) view.findViewById(R.id.textView87);
        }
    }
}
