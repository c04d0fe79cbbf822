/*
 * Feeds a ViewPager one image page per map in pages, loading each page's "image" value with
 * Picasso into the sliding_item layout. Each page view serves as its own key object.
 * instantiateItem adds the inflated view to the container and returns it, isViewFromObject
 * compares by equality, and destroyItem removes that same view.
 */
package app.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public final class SlidingImageAdapter extends PagerAdapter {

    public ArrayList<HashMap<String, String>> pages;

    public LayoutInflater inflater;

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so a view matches only its
        // own page.
        return view.equals(object);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final int getCount() {
        return this.pages.size();
    }

    public final void startUpdate() {
    }

    public final void finishUpdate() {
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View v = this.inflater.inflate(R.layout.sliding_item, container, false);
        ImageView imageView = (ImageView) v.findViewById(R.id.image);
        ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progressBar9);
        // The spinner stays visible until ProgressHideCallback hides it on success or on error.
        progressBar.setVisibility(View.VISIBLE);

        RequestCreator request = Picasso.get().load(pages.get(position).get("image"));

        // fit waits until the ImageView is measured and scales the image to its bounds; centerCrop
        // then fills those bounds and crops the overflow.
        request.fit();
        request.centerCrop();
        request.into(imageView, new ProgressHideCallback(progressBar));

        // The page must be added to the container here, before it is returned as the key.
        container.addView(v, 0);
        return v;
    }

    /**
     * The inflater is taken from the activity, so pages are inflated with the activity's theme.
     */
    public SlidingImageAdapter(Activity activity, ArrayList<HashMap<String, String>> pages) {
        this.pages = pages;
        this.inflater = LayoutInflater.from(activity);
    }
}
