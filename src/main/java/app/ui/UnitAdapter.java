/*
 * Binds the customer's units, each a string map, to the item_unit layout as a project name, a unit
 * number and a logo. When "LogoURL" is non-empty, Picasso loads it into logoView and
 * LogoLoadCallback receives the holder. Otherwise the spinner is hidden, the placeholder is shown
 * and a drawable chosen by "UnitType" becomes the logo background. A tap on the row goes to
 * UnitClickListener, which reads the same maps and the context held here.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public final class UnitAdapter extends RecyclerView.Adapter {
    @Override
    public final int getItemCount() {
        return this.unitItems.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View unitItem = ViewInflater.inflate(parent, R.layout.item_unit, parent, false);
        return new UnitViewHolder(unitItem);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        UnitViewHolder vHolder = (UnitViewHolder) holder;
        vHolder.projectNameView.setText(this.unitItems.get(position).get("ProjectName"));
        vHolder.unitNumberView.setText(this.unitItems.get(position).get("UnitNumber"));
        // Each bind first shows the spinner and hides the placeholder, resetting what a recycled
        // holder kept; the no-logo branch reverses both right away.
        vHolder.progressBar.setVisibility(View.VISIBLE);
        vHolder.placeholderLayout.setVisibility(View.INVISIBLE);

        // A missing "LogoURL" or "UnitType" throws inside this block and the empty catch drops it,
        // leaving the spinner visible; the click listener is still set because it follows the try.
        try {
            if (!this.unitItems.get(position).get("LogoURL").equals("")) {
                RequestCreator request = Picasso.get().load(this.unitItems.get(position).get("LogoURL"));
                request.fit();
                request.centerCrop();
                // The logo view draws itself round, so the request only skips the fade.
                request.noFade();
                // LogoLoadCallback is given the whole holder, not a single view.
                request.into(vHolder.logoView, new LogoLoadCallback(vHolder));
            } else {
                // without a logo, show the placeholder icon for the unit type
                vHolder.progressBar.setVisibility(View.GONE);
                vHolder.placeholderLayout.setVisibility(View.VISIBLE);
                // Cancelling stops a load started when this holder showed another unit from
                // landing here later; clearing the drawable removes that unit's image.
                Picasso.get().cancelRequest(vHolder.logoView);
                vHolder.logoView.setImageDrawable(null);
                // The type match ignores case: "Parking" and "PARKING" both pick unit_parking, and
                // any other type gets unit_other.
                if (this.unitItems.get(position).get("UnitType").toLowerCase().equals("parking")) {
                    vHolder.logoView.setBackground(this.context.getResources().getDrawable(R.drawable.unit_parking));
                } else {
                    vHolder.logoView.setBackground(this.context.getResources().getDrawable(R.drawable.unit_other));
                }
            }
        } catch (Exception e) {
        }

        // Set after the try, so the row is clickable even when the logo code fails; the position
        // is fixed for this bind.
        vHolder.rootLayout.setOnClickListener(new UnitClickListener(this, position));
    }

    /**
     * Looks up the row views once per inflated layout; rootLayout takes the click and
     * placeholderLayout is shown only when there is no logo URL.
     */
    public final class UnitViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout placeholderLayout;

        public ConstraintLayout rootLayout;

        public TextView projectNameView;

        public TextView unitNumberView;

        public ImageView logoView;

        public ProgressBar progressBar;

        public UnitViewHolder(View itemView) {
            super(itemView);
            this.placeholderLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout23);
            this.rootLayout = (ConstraintLayout) itemView.findViewById(R.id.constratin);
            LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.linearLayout2);
            this.projectNameView = (TextView) itemView.findViewById(R.id.textView9);
            this.unitNumberView = (TextView) itemView.findViewById(R.id.textView4);
            this.logoView = (ImageView) itemView.findViewById(R.id.profile_image);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar17);
        }
    }

    /**
     * The caller's list replaces the new empty one, so the adapter and caller share it.
     */
    public UnitAdapter(Context context, ArrayList<HashMap<String, String>> items) {
        this.unitItems = new ArrayList();

        this.context = context;
        this.unitItems = items;
    }

    /**
     * Rows use "ProjectName", "UnitNumber", "LogoURL" and "UnitType" here; UnitClickListener reads
     * further keys.
     */
    public ArrayList<HashMap<String, String>> unitItems = new ArrayList();

    /**
     * Used for drawable lookups and by UnitClickListener to start its activity.
     */
    public Context context;
}
