/*
 * Shows one card per map with an icon and a logo loaded by Picasso from "IconURL" and "LogoURL",
 * plus four icons and four labels that each get their own click listener. Every listener receives
 * the adapter, the row position and the view holder, so it can reach the list, the activity and
 * the card's views. The constructor opens a set of SharedPreferences files by name through the
 * activity and reads AppGlobals.pickedLanguageId, keeping none of the results in fields, and the
 * binding code here reads no preference.
 */
package app.ui;

import static android.content.Context.MODE_PRIVATE;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.session.AppGlobals;

public final class MyDocsAdapter extends RecyclerView.Adapter {
    public ArrayList<HashMap<String, String>> items;
    public Activity activity;

    public MyDocsAdapter(Activity activity, ArrayList<HashMap<String, String>> items) {
        new ArrayList<>();
        this.activity = activity;
        this.items = items;

        // Opens each preference file up front.
        activity.getSharedPreferences("Language", MODE_PRIVATE);
        String language = AppGlobals.pickedLanguageId;

        activity.getSharedPreferences("id", MODE_PRIVATE);
        activity.getSharedPreferences("access_token", MODE_PRIVATE);
        activity.getSharedPreferences("refresh_token", MODE_PRIVATE);

        activity.getSharedPreferences("name", MODE_PRIVATE);
        activity.getSharedPreferences("mobile", MODE_PRIVATE);

        activity.getSharedPreferences("email", MODE_PRIVATE);
        activity.getSharedPreferences("request_type", MODE_PRIVATE);
        activity.getSharedPreferences("queue", MODE_PRIVATE);
        // These three file names come from AppGlobals fields, so they follow whatever those fields
        // hold when the adapter is built.
        activity.getSharedPreferences(AppGlobals.rememberPrefName, MODE_PRIVATE);
        activity.getSharedPreferences(AppGlobals.passwordPrefName, MODE_PRIVATE);
        activity.getSharedPreferences(AppGlobals.logNumPrefName, MODE_PRIVATE);
        activity.getSharedPreferences("units", MODE_PRIVATE);
        activity.getSharedPreferences("Delivery_Pref", MODE_PRIVATE);
        activity.getSharedPreferences("Allow_Chat", MODE_PRIVATE);
        activity.getSharedPreferences("MaxFileSize", MODE_PRIVATE);
        activity.getSharedPreferences("RequestId", MODE_PRIVATE);
        activity.getSharedPreferences("paytoken", MODE_PRIVATE);
        activity.getSharedPreferences("payresource", MODE_PRIVATE);
        activity.getSharedPreferences("Language_Pref", MODE_PRIVATE);
        activity.getSharedPreferences("App_Language_Pref", MODE_PRIVATE);
        activity.getSharedPreferences("App_Language_Pref_Code", MODE_PRIVATE);
        activity.getSharedPreferences("App_Language_Pref_Id", MODE_PRIVATE);
        activity.getSharedPreferences("User_type_Pref", MODE_PRIVATE);
        // "name" was already opened above; asking again for the same name returns the same
        // preferences file.
        activity.getSharedPreferences("name", MODE_PRIVATE);
        activity.getSharedPreferences("User_type_Ar_Pref", MODE_PRIVATE);
        activity.getSharedPreferences("Watchman_Pref", MODE_PRIVATE);
        activity.getSharedPreferences("ProImagePref", MODE_PRIVATE);

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = ViewInflater.inflate(parent, R.layout.item_my_docs, parent, false);

        return new MyDocsViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyDocsViewHolder viewHolder = (MyDocsViewHolder) holder;

        // equals is called on the value, so a map lacking "IconURL" throws NullPointerException.
        // An empty string skips the image request, cancels any pending one and clears the view.
        if (!items.get(position).get("IconURL").equals("")) {
            // fit() waits until the ImageView has been measured and resizes the image to its
            // bounds, and centerCrop then fills those bounds by cropping the overflow.
            // EmptyCallbackB is passed as the load callback.
            com.squareup.picasso.RequestCreator iconRequest = com.squareup.picasso.Picasso.get().load(items.get(position).get("IconURL"));
            iconRequest.fit();
            iconRequest.centerCrop();
            iconRequest.into(viewHolder.iconImage, new EmptyCallbackB());
        } else {
            // Cancelling matters for recycled holders: a load started for the item this view
            // showed earlier could otherwise finish later and put that item's icon on this row.
            com.squareup.picasso.Picasso.get().cancelRequest(viewHolder.iconImage);
            viewHolder.iconImage.setImageDrawable(null);
        }
        // The logo follows the same rule as the icon with its own key and view, so a missing
        // "LogoURL" key also throws NullPointerException.
        if (!items.get(position).get("LogoURL").equals("")) {
            com.squareup.picasso.RequestCreator logoRequest = com.squareup.picasso.Picasso.get().load(items.get(position).get("LogoURL"));
            logoRequest.fit();
            logoRequest.centerCrop();
            logoRequest.into(viewHolder.logoImage, new EmptyCallbackC());
        } else {
            com.squareup.picasso.Picasso.get().cancelRequest(viewHolder.logoImage);
            viewHolder.logoImage.setImageDrawable(null);
        }
        // Listeners are replaced on every bind, so a recycled holder's views always carry the
        // position of the row they now show.
        viewHolder.firstIcon.setOnClickListener(new BrochureGalleryClickListener(this, position, viewHolder));
        viewHolder.firstLabel.setOnClickListener(new BrochureClickListener(this, position, viewHolder));

        viewHolder.secondIcon.setOnClickListener(new AdsClickListener(this, position, viewHolder));
        viewHolder.secondLabel.setOnClickListener(new GalleryClickListener(this, position, viewHolder));

        // Icons and labels do not pair by number: the third icon gets ProjectUpdateClickListener
        // while the third label gets VideoGalleryClickListener, and the fourth icon and fourth
        // label get VideoItemClickListener and GalleryItemClickListener.
        viewHolder.thirdIcon.setOnClickListener(new ProjectUpdateClickListener(this, position, viewHolder));
        viewHolder.fourthLabel.setOnClickListener(new GalleryItemClickListener(this, position, viewHolder));

        viewHolder.fourthIcon.setOnClickListener(new VideoItemClickListener(this, position, viewHolder));
        viewHolder.thirdLabel.setOnClickListener(new VideoGalleryClickListener(this, position, viewHolder));

    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public final class MyDocsViewHolder extends RecyclerView.ViewHolder {
        public TextView firstLabel, secondLabel, thirdLabel, fourthLabel;
        public ImageView iconImage, logoImage, firstIcon, secondIcon, thirdIcon, fourthIcon;

        public MyDocsViewHolder(View itemView) {
            super(itemView);
            ConstraintLayout constrainLayout = itemView.findViewById(R.id.constrainLayout);
            logoImage = itemView.findViewById(R.id.textView244);
            iconImage = itemView.findViewById(R.id.textView301);
            firstLabel = itemView.findViewById(R.id.textView291);
            secondLabel = itemView.findViewById(R.id.textView299);
            thirdLabel = itemView.findViewById(R.id.textView298);
            fourthLabel = itemView.findViewById(R.id.textView300);
            firstIcon = itemView.findViewById(R.id.imageView127);
            secondIcon = itemView.findViewById(R.id.imageView129);
            thirdIcon = itemView.findViewById(R.id.imageView130);
            fourthIcon = itemView.findViewById(R.id.imageView128);
        }
    }

}
