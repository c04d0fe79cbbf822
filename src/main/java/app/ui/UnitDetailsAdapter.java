/*
 * Lists a unit's details as read-only label and value rows, each optionally with an icon and a
 * file button. Each row comes from a map keyed Label, ValueText, ValueColor, IconURL and FileURL.
 * onBindViewHolder fills a row and attaches a UnitDetailFileClickListener holding this adapter and
 * the position. That listener later reads rows and the fields below to open the file.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * permissions and mode are read by UnitDetailFileClickListener when a file is opened below API 32.
 */
public final class UnitDetailsAdapter extends RecyclerView.Adapter {
    public Activity activity;
    public ArrayList<HashMap<String, String>> rows;
    /**
     * The activity's permission result arrives with this request code, 1.
     */
    public int mode = 1;
    public String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.rows.size();
    }

    public UnitDetailsAdapter(Activity activity, ArrayList<HashMap<String, String>> arrayList) {
        new ArrayList();
        this.activity = activity;
        this.rows = arrayList;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint({"RecyclerView"}) int i) {
        UnitDetailsViewHolder unitDetailsViewHolder = (UnitDetailsViewHolder) viewHolder;
        unitDetailsViewHolder.labelView.setText(this.rows.get(i).get("Label"));
        unitDetailsViewHolder.valueView.setText(this.rows.get(i).get("ValueText"));
        // Color.parseColor takes forms like "#RRGGBB" or "#AARRGGBB". A null or malformed
        // ValueColor restores the view's original text colour.
        try {
            unitDetailsViewHolder.valueView.setTextColor(Color.parseColor(this.rows.get(i).get("ValueColor")));
        } catch (Exception unused) {
            unitDetailsViewHolder.valueView.setTextColor(unitDetailsViewHolder.defaultValueColors);
        }
        // IconURL and FileURL must be present, since a null value throws NullPointerException at
        // equals. An empty string hides the icon or the button.
        if (!this.rows.get(i).get("IconURL").equals("")) {
            unitDetailsViewHolder.iconView.setVisibility(View.VISIBLE);
            com.squareup.picasso.RequestCreator request = com.squareup.picasso.Picasso.get().load(this.rows.get(i).get("IconURL"));
            // fit resizes the image to the ImageView's measured size, and centerCrop fills it and
            // crops the overflow.
            request.fit();
            request.centerCrop();
            request.into(unitDetailsViewHolder.iconView, new NoOpImageLoadCallback());
        } else {
            unitDetailsViewHolder.iconView.setVisibility(View.GONE);
        }
        // Disabling both views stops the EditText from taking input, so the value is for display
        // only.
        unitDetailsViewHolder.labelView.setEnabled(false);
        unitDetailsViewHolder.valueView.setEnabled(false);
        if (this.rows.get(i).get("FileURL").equals("")) {
            unitDetailsViewHolder.fileButton.setVisibility(View.GONE);
        } else {
            unitDetailsViewHolder.fileButton.setBackgroundResource(R.drawable.file_button_background);
            unitDetailsViewHolder.fileButton.setVisibility(View.VISIBLE);
        }
        // The listener is attached even when the button is hidden; a GONE view gets no taps. The
        // position is captured, so rows must not change order without a rebind.
        unitDetailsViewHolder.fileButton.setOnClickListener(new UnitDetailFileClickListener(this, i));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new UnitDetailsViewHolder(ViewInflater.inflate(viewGroup, R.layout.item_unit_details, viewGroup, false));
    }

    public final class UnitDetailsViewHolder extends RecyclerView.ViewHolder {
        public TextView labelView;
        public ImageView fileButton;
        public ImageView iconView;
        public EditText valueView;
        private ColorStateList defaultValueColors;

        public UnitDetailsViewHolder(View view) {
            super(view);
            this.labelView = (TextView) view.findViewById(R.id.textView15);
            this.valueView = (EditText) view.findViewById(R.id.editText);
            // Read before any bind changes the colour, so it keeps the layout's own colours for
            // the fallback in onBindViewHolder.
            this.defaultValueColors = this.valueView.getTextColors();
            this.fileButton = (ImageView) view.findViewById(R.id.imageView16);
            this.iconView = (ImageView) view.findViewById(R.id.imageView5);
        }
    }
}
