/*
 * Lists document entries in a RecyclerView, binding each row from a string map with "Name",
 * "LabelText", "Date", "LabelColor", "IsDocument", "AllowReAttach" and "FileURL" keys.
 * onCreateViewHolder inflates item_menu_details into a MenuViewHolder. onBindViewHolder sets the
 * text and label color, picks a type icon, sets whether the view and re-attach icons are visible,
 * and then attaches per-position click listeners. The row click goes to rowListener, which callers
 * set on the public field after construction. hasPermissions is a static runtime-permission check
 * that can be used with the permissions array.
 */
package app.ui;

import static android.content.Context.MODE_PRIVATE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import androidx.core.content.ContextCompat;
import app.listener.AttachPickerListener;
import app.session.AppGlobals;

import java.util.ArrayList;
import java.util.HashMap;

public final class MenuDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public int viewMode;
    public Activity activity;
    public ArrayList<HashMap<String, String>> items;
    /**
     * Picker listener taken from the constructor's third argument; this class only stores it.
     */
    public AttachPickerListener listener;
    /** Told when a row itself is tapped (DocumentsActivity opens the document's reader). */
    public RowClickListener rowListener;

    public interface RowClickListener {
        void onRowClick(View view, int position);
    }

    /**
     * The two external storage permission names, which hasPermissions can check in one call as a
     * varargs array.
     */
    public String[] permissions = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
    };

    public MenuDetailsAdapter(Activity activity, ArrayList<HashMap<String, String>> itemList, AttachPickerListener listener) {
        new ArrayList<>();
        this.viewMode = 1;
        this.activity = activity;
        this.items = itemList;

        // Load saved preferences
        SharedPreferences Lang_Pref = activity.getSharedPreferences("Language", MODE_PRIVATE);
        final String Lang = AppGlobals.pickedLanguageId;
        SharedPreferences idPref = activity.getSharedPreferences("id", MODE_PRIVATE);
        SharedPreferences tokenPref = activity.getSharedPreferences("access_token", MODE_PRIVATE);
        SharedPreferences refresh_token = activity.getSharedPreferences("refresh_token", MODE_PRIVATE);
        SharedPreferences userPref = activity.getSharedPreferences("name", MODE_PRIVATE);
        SharedPreferences mobilePref = activity.getSharedPreferences("mobile", MODE_PRIVATE);
        SharedPreferences mailPref = activity.getSharedPreferences("email", MODE_PRIVATE);
        SharedPreferences requestPref = activity.getSharedPreferences("request_type", MODE_PRIVATE);
        SharedPreferences ServicePrefs = activity.getSharedPreferences("queue", MODE_PRIVATE);
        SharedPreferences RememberPrefs = activity.getSharedPreferences(AppGlobals.rememberPrefName, MODE_PRIVATE);
        SharedPreferences PassPrefs = activity.getSharedPreferences(AppGlobals.passwordPrefName, MODE_PRIVATE);
        SharedPreferences LognumPrefs = activity.getSharedPreferences(AppGlobals.logNumPrefName, MODE_PRIVATE);
        SharedPreferences UnitPrefs = activity.getSharedPreferences("units", MODE_PRIVATE);
        SharedPreferences deliveryPrefs = activity.getSharedPreferences("Delivery_Pref", MODE_PRIVATE);
        SharedPreferences chatPrefs = activity.getSharedPreferences("Allow_Chat", MODE_PRIVATE);
        SharedPreferences MaxPref = activity.getSharedPreferences("MaxFileSize", MODE_PRIVATE);
        SharedPreferences ReqIdPref = activity.getSharedPreferences("RequestId", MODE_PRIVATE);
        SharedPreferences TokenPref = activity.getSharedPreferences("paytoken", MODE_PRIVATE);
        SharedPreferences ResourcePref = activity.getSharedPreferences("payresource", MODE_PRIVATE);
        SharedPreferences lnPref = activity.getSharedPreferences("Language_Pref", MODE_PRIVATE);
        SharedPreferences LanguagePref = activity.getSharedPreferences("App_Language_Pref", MODE_PRIVATE);
        SharedPreferences LanguageCodePref = activity.getSharedPreferences("App_Language_Pref_Code", MODE_PRIVATE);
        SharedPreferences LanguageIdPref = activity.getSharedPreferences("App_Language_Pref_Id", MODE_PRIVATE);
        SharedPreferences userTypePref = activity.getSharedPreferences("User_type_Pref", MODE_PRIVATE);
        SharedPreferences farabiNamepref = activity.getSharedPreferences("name", MODE_PRIVATE);
        SharedPreferences usertypeFartpref = activity.getSharedPreferences("User_type_Ar_Pref", MODE_PRIVATE);
        SharedPreferences watchmanPref = activity.getSharedPreferences("Watchman_Pref", MODE_PRIVATE);
        SharedPreferences propicPref = activity.getSharedPreferences("ProImagePref", MODE_PRIVATE);

        // The listener is stored last, after the preference files named above have been opened in
        // private mode with the activity as context.
        this.listener = listener;
    }

    /**
     * Returns false at the first permission not granted, because checkSelfPermission returns 0
     * only for PERMISSION_GRANTED. A null context, a null array or an empty array skips the loop
     * and returns true. For example, both storage permissions granted gives true, and one denied
     * gives false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    public static final class MenuViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView labelView;
        public ColorStateList defaultLabelColors;
        public TextView dateView;
        public ImageView typeIcon;
        public ImageView viewIcon;
        public ImageView reattachIcon;

        public MenuViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.textView15);
            labelView = itemView.findViewById(R.id.textView297);
            // The layout's original label colors are saved once per holder, so a recycled row
            // whose LabelColor fails to parse can be reset instead of keeping the previous row's
            // color.
            defaultLabelColors = labelView.getTextColors();
            dateView = itemView.findViewById(R.id.textView164);
            typeIcon = itemView.findViewById(R.id.imageView5);
            viewIcon = itemView.findViewById(R.id.imageView81);
            reattachIcon = itemView.findViewById(R.id.imageView122);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.item_menu_details, parent, false);
        return new MenuViewHolder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder,final int position) {
        final MenuViewHolder holder1 = (MenuViewHolder) holder;
        // Each item must contain every key read below: a missing "IsDocument", "AllowReAttach" or
        // "FileURL" gives null, and calling equals on it throws.
        holder1.nameView.setText(items.get(position).get("Name"));

        holder1.labelView.setText(items.get(position).get("LabelText"));
        holder1.dateView.setText(items.get(position).get("Date"));

        // Label Text Color
        try {
            // A bad or missing LabelColor falls back to the layout's default label color.
            int color = Color.parseColor(items.get(position).get("LabelColor"));
            holder1.labelView.setTextColor(color);
        } catch (Exception ignored) {
            holder1.labelView.setTextColor(holder1.defaultLabelColors);
        }

        // Document / Image Icon
        if (items.get(position).get("IsDocument").equals("false"))
            holder1.typeIcon.setBackgroundResource(R.drawable.ic_image_file);
        else
            holder1.typeIcon.setBackgroundResource(R.drawable.ic_pdf_file);

        // ReAttach icon
        if (items.get(position).get("AllowReAttach").equals("false")) holder1.reattachIcon.setVisibility(View.GONE);
        else holder1.reattachIcon.setVisibility(View.VISIBLE);

        // View icon
        if (!items.get(position).get("FileURL").equals("")) {
            // A non-empty "FileURL" shows the magnifier icon and an empty one hides it. Both
            // branches set visibility because holders are reused and would otherwise keep the last
            // row's state.
            holder1.viewIcon.setVisibility(View.VISIBLE);
            holder1.viewIcon.setBackgroundResource(R.drawable.ic_magnifying_glass);
        } else {
            holder1.viewIcon.setVisibility(View.GONE);
        }

        // Listeners
        holder1.viewIcon.setOnClickListener(new DocumentClickListener(this, position));
        // Click handlers are recreated on every bind so that each captures the current position;
        // the view icon's handler is set even when the icon is hidden.
        holder1.reattachIcon.setOnClickListener(new ActionClickListener(this, position));
        // The row listener is attached only when rowListener is non-null at bind time, so rows
        // bound before it is set get no row click until they are bound again.
        if (rowListener != null) {
            holder1.itemView.setOnClickListener(v -> rowListener.onRowClick(v, position));
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows items, so entries added to or removed from that list change it
        // once the adapter is notified.
        return items.size();
    }
}
