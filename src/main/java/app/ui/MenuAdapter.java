/*
 * Turns home-menu rows (string maps) into tiles and holds the two static steps of logging out:
 * tologout shows a confirmation dialog and logint ends the session. The adapter keeps the caller's
 * lists by reference, so changes made elsewhere show after a notify. Its PrefsStore is built once
 * per adapter. logint reads the user id and tokens from it and then clears them.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.LoginActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import app.session.AppGlobals;
import app.session.HttpHelper;
import app.session.PrefsStore;
import network.NetworkUtils;

/**
 * The menu tiles of the home shell's HomeFragment, one per GetHomePage "MenuItems" row: its Name,
 * Description, IconURL and a Count badge (hidden for "0"). A tap goes to MenuItemClickListener,
 * which picks the screen by the row's MenuID. selectedItems holds the stored watchmen
 * (Watchman_Pref) that the watchmen tile dials or lists.
 */
public final class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ImageViewHolder> {
    /**
     * Shared with the caller, so getItemCount and each bind read whatever the list holds at that
     * moment.
     */
    public ArrayList<HashMap<String, String>> items;
    public Activity activity;
    public ArrayList<HashMap<String, String>> selectedItems;
    public PrefsStore prefs;

    public MenuAdapter(Activity activity, ArrayList<HashMap<String, String>> items, ArrayList<HashMap<String, String>> selectedItems) {
        this.activity = activity;
        this.items = items;
        this.selectedItems = selectedItems;
        // logint reads the user id, tokens and remember flag from this same store.
        this.prefs = new PrefsStore(activity);
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageViewHolder(ViewInflater.inflate(parent, R.layout.item_home, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        HashMap<String, String> item = items.get(position);
        holder.nameText.setText(item.get("Name"));
        holder.descriptionText.setText(item.get("Description"));
        String count = item.get("Count");
        // A null, empty or exactly "0" count hides the badge; "3", for example, shows a badge
        // reading 3.
        if (count == null || count.equals("") || count.equals("0")) {
            holder.countButton.setVisibility(View.GONE);
        } else {
            holder.countButton.setVisibility(View.VISIBLE);
            holder.countButton.setText(count);
        }
        String icon = item.get("IconURL");
        if (icon != null && !icon.equals("")) {
            // The spinner stays up until Picasso calls back, and both the success and the error
            // path hide it.
            holder.progressBar.setVisibility(View.VISIBLE);
            Picasso.get().load(icon).into(holder.image, new Callback() {
                @Override
                public void onSuccess() {
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    holder.progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            // A recycled holder may still have a load pending from its previous row. Cancelling it
            // stops that old icon from landing in this tile.
            Picasso.get().cancelRequest(holder.image);
            holder.image.setImageDrawable(null);
            holder.progressBar.setVisibility(View.GONE);
        }
        // The listener keeps the position from bind time, so rows must be rebound after the list
        // changes.
        holder.card.setOnClickListener(new MenuItemClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The logout tile: asks first (dialog_reset); its confirm button runs logint. */
    public static void tologout(MenuAdapter adapter) {
        Dialog dialog = new Dialog(adapter.activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so a back press or an outside tap won't close it; only its buttons can.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_reset);
        ((TextView) dialog.findViewById(R.id.textView185)).setText(adapter.activity.getString(R.string.logout));
        ((TextView) dialog.findViewById(R.id.txt_dia)).setText(adapter.activity.getString(R.string.are_you_sure));
        dialog.findViewById(R.id.btn_no).setOnClickListener(new DismissDialogListener(adapter, dialog));
        dialog.findViewById(R.id.button40).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Ends the session: Logout?loggedInUserID=&accessToken= goes to the backend (its answer is not
     * waited for), the stored user and tokens are cleared (the saved password too unless
     * remember-me is on) and the login screen opens as a new task.
     */
    public static void logint(MenuAdapter adapter) {
        // Built before the prefs are cleared below, so the request carries the current id and
        // token. Uri.encode escapes the token for the query string.
        final String url = AppGlobals.baseUrl + "Logout?loggedInUserID=" + adapter.prefs.getId()
                + "&accessToken=" + Uri.encode(adapter.prefs.getAccessToken());
        // When offline, no request is sent, but the local logout below still runs.
        if (NetworkUtils.isOnline(adapter.activity)) {
            // Android forbids network calls on the main thread, so the request runs on its own
            // thread. Its failure is only printed.
            new Thread(() -> {
                try {
                    HttpHelper.fetchBody(url);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }).start();
        }
        // These clears run at once, without waiting for the backend call.
        adapter.prefs.setId("");
        adapter.prefs.setAccessToken("");
        adapter.prefs.setRefreshToken("");
        // Only the exact value "0" wipes the saved password and log number; any other value keeps
        // them for the next login.
        if (adapter.prefs.getRememberValue(AppGlobals.rememberPrefName).equals("0")) {
            adapter.prefs.savePassword(AppGlobals.passwordPrefName, "");
            adapter.prefs.saveLogNum(AppGlobals.logNumPrefName, "");
        }
        Intent intent = new Intent(adapter.activity, LoginActivity.class);
        // CLEAR_TASK with NEW_TASK drops the current activity stack, so back from the login screen
        // cannot return to the logged-out home.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        adapter.activity.startActivity(intent);
    }

    public final class ImageViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public ImageView image;
        public TextView nameText;
        public TextView descriptionText;
        public Button countButton;
        public ConstraintLayout card;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar24);
            image = itemView.findViewById(R.id.imageView57);
            nameText = itemView.findViewById(R.id.button14);
            countButton = itemView.findViewById(R.id.button38);
            card = itemView.findViewById(R.id.cardView);
            descriptionText = itemView.findViewById(R.id.description);
        }
    }
}
