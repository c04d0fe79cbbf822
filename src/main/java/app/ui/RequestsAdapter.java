/*
 * Shows service requests in a RecyclerView, binding each string map's "Number", "ServiceName",
 * "CreatedDateTime", "Status", "IconText", "StatusDescription" and "HexColor" values into a
 * RequestViewHolder inflated from item_request_new. One "HexColor" value colors both the status
 * text and the round icon background. Each row's layout gets a RequestClickListener built with
 * this adapter and the row's position. The constructor stores the context and list and opens a set
 * of preference files in private mode.
 */
package app.ui;

import static android.content.Context.MODE_PRIVATE;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import app.session.AppGlobals;

import java.util.ArrayList;
import java.util.HashMap;

public final class RequestsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Backing rows, read by position in onBindViewHolder; getItemCount returns their number.
     */
    public ArrayList<HashMap<String, String>> items;

    /**
     * The list is kept by reference, not copied, so later changes to it appear once the adapter is
     * notified.
     */
    public RequestsAdapter(Context c, ArrayList<HashMap<String, String>> detail) {
        new ArrayList<>();
        this.context = c;
        this.items = detail;
        //Language
        SharedPreferences Lang_Pref = c.getSharedPreferences("Language", MODE_PRIVATE);
        final String Lang = AppGlobals.pickedLanguageId;
        SharedPreferences idPref = c.getSharedPreferences("id", MODE_PRIVATE);
        SharedPreferences tokenPref = c.getSharedPreferences("access_token", MODE_PRIVATE);
        SharedPreferences refresh_token = c.getSharedPreferences("refresh_token", MODE_PRIVATE);
        SharedPreferences userPref = c.getSharedPreferences("name", MODE_PRIVATE);
        SharedPreferences mobilePref = c.getSharedPreferences("mobile", MODE_PRIVATE);
        SharedPreferences mailPref = c.getSharedPreferences("email", MODE_PRIVATE);
        SharedPreferences requestPref = c.getSharedPreferences("request_type", MODE_PRIVATE);
        SharedPreferences ServicePrefs = c.getSharedPreferences("queue", MODE_PRIVATE);
        SharedPreferences RememberPrefs = c.getSharedPreferences(AppGlobals.rememberPrefName, MODE_PRIVATE);
        SharedPreferences PassPrefs = c.getSharedPreferences(AppGlobals.passwordPrefName, MODE_PRIVATE);
        SharedPreferences LognumPrefs = c.getSharedPreferences(AppGlobals.logNumPrefName, MODE_PRIVATE);
        SharedPreferences UnitPrefs = c.getSharedPreferences("units", MODE_PRIVATE);
        SharedPreferences deliveryPrefs = c.getSharedPreferences("Delivery_Pref", MODE_PRIVATE);
        SharedPreferences chatPrefs = c.getSharedPreferences("Allow_Chat", MODE_PRIVATE);
        SharedPreferences MaxPref = c.getSharedPreferences("MaxFileSize", MODE_PRIVATE);
        SharedPreferences ReqIdPref = c.getSharedPreferences("RequestId", MODE_PRIVATE);
        SharedPreferences TokenPref = c.getSharedPreferences("paytoken", MODE_PRIVATE);
        SharedPreferences ResourcePref = c.getSharedPreferences("payresource", MODE_PRIVATE);
        SharedPreferences lnPref = c.getSharedPreferences("Language_Pref", MODE_PRIVATE);
        SharedPreferences LanguagePref = c.getSharedPreferences("App_Language_Pref", MODE_PRIVATE);
        SharedPreferences LanguageCodePref = c.getSharedPreferences("App_Language_Pref_Code", MODE_PRIVATE);
        SharedPreferences LanguageIdPref = c.getSharedPreferences("App_Language_Pref_Id", MODE_PRIVATE);
        SharedPreferences userTypePref = c.getSharedPreferences("User_type_Pref", MODE_PRIVATE);
        SharedPreferences farabiNamepref = c.getSharedPreferences("name", MODE_PRIVATE);
        SharedPreferences usertypeFartpref = c.getSharedPreferences("User_type_Ar_Pref", MODE_PRIVATE);
        SharedPreferences watchmanPref = c.getSharedPreferences("Watchman_Pref", MODE_PRIVATE);
        SharedPreferences propicPref = c.getSharedPreferences("ProImagePref", MODE_PRIVATE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.item_request_new, parent, false);
        return new RequestViewHolder(view);
    }

    public final class RequestViewHolder extends RecyclerView.ViewHolder {
        public TextView numberView;
        public TextView serviceNameView;
        public TextView createdDateView;
        public TextView statusView;
        public ColorStateList defaultStatusColors;
        public TextView statusDescriptionView;
        public TextView iconTextView;
        public ConstraintLayout itemLayout;

        /**
         * Views are looked up once per holder by id and reused across binds.
         */
        public RequestViewHolder(View itemView) {
            super(itemView);
            statusDescriptionView = itemView.findViewById(R.id.textView272);
            statusView = itemView.findViewById(R.id.textView34);
            // The status view's layout colors are saved when the holder is created, so a row with
            // an unparsable HexColor resets to them rather than keeping a recycled row's color.
            defaultStatusColors = statusView.getTextColors();
            numberView = itemView.findViewById(R.id.textView30);
            serviceNameView = itemView.findViewById(R.id.textView135);
            createdDateView = itemView.findViewById(R.id.textView136);
            iconTextView = itemView.findViewById(R.id.textView244);
            // The clickable area: the row's click listener goes on this layout rather than on
            // itemView.
            itemLayout = itemView.findViewById(R.id.constrainLayout);
            ImageView chevron = itemView.findViewById(R.id.imageView45);
        }
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder,final int position) {
        // Each item must hold a "StatusDescription" key, since equals is called on its value. The
        // other text values may be missing, in which case setText shows nothing.
        final RequestViewHolder holder1 = (RequestViewHolder) holder;
        // Request details
        holder1.numberView.setText(items.get(position).get("Number"));
        holder1.serviceNameView.setText(items.get(position).get("ServiceName"));
        holder1.createdDateView.setText(items.get(position).get("CreatedDateTime"));
        holder1.statusView.setText(items.get(position).get("Status"));
        holder1.iconTextView.setText(items.get(position).get("IconText"));

        // Status description visibility
        if (!items.get(position).get("StatusDescription").equals("")
                && !items.get(position).get("StatusDescription").equals("null")) {
            // For example, "Awaiting payment" is shown, while "" or "null" hides the view and
            // leaves its old text.
            holder1.statusDescriptionView.setVisibility(View.VISIBLE);
            holder1.statusDescriptionView.setText(items.get(position).get("StatusDescription"));
        } else {
            // Hiding is set explicitly because holders are reused.
            holder1.statusDescriptionView.setVisibility(View.GONE);
        }

        // Status text color
        try {
            // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB", for example "#FF5722". A bad or
            // missing value falls back to the layout's status color.
            int statusColor = Color.parseColor(items.get(position).get("HexColor"));
            holder1.statusView.setTextColor(statusColor);
        } catch (Exception ignored) {
            holder1.statusView.setTextColor(holder1.defaultStatusColors);
        }

        // Icon
        holder1.iconTextView.setBackgroundResource(R.drawable.button_border_request);
        // The background is reset from the resource on every bind and then cast to
        // GradientDrawable, so button_border_request must be a shape drawable; otherwise the cast
        // throws outside the try.
        GradientDrawable shape = (GradientDrawable) holder1.iconTextView.getBackground();
        try {
            // The same HexColor fills the icon shape. If it fails to parse, setColor is skipped
            // and the shape keeps whatever color it has.
            int iconColor = Color.parseColor(items.get(position).get("HexColor"));
            shape.setColor(iconColor);
        } catch (Exception ignored) {}

        // Item click listener
        holder1.itemLayout.setOnClickListener(new RequestClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        // Row count is the size of items at the time of the call.
        return items.size();
    }
}
