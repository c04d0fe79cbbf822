/*
 * Supplies ViewPager pages for a list of media slides. urls sets the page count and each page's
 * address, and slides holds each page's metadata at the same index, so both lists must line up. A
 * page either shows a play button that opens FullScreenVideoActivity with its URL, or loads the
 * URL as an image through Picasso under a progress bar. Each page view is added to the container
 * directly and also serves as the page's key object.
 */
package app.filter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.FullScreenVideoActivity;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public final class SlideAdapter extends PagerAdapter {
    public ArrayList<HashMap<String, String>> slides = new ArrayList<>();
    public Context context;
    public LayoutInflater inflater;
    public ArrayList<String> urls = new ArrayList<>();

    public SlideAdapter(Context context, ArrayList<String> urls, ArrayList<HashMap<String, String>> slides) {
        this.context = context;
        this.urls = urls;
        this.slides = slides;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        // If slides is shorter than urls, instantiateItem throws for the pages past its end.
        return this.urls.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        return view.equals(obj);
    }

    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = this.inflater;
        final View slide = layoutInflater.inflate(R.layout.item_slide, viewGroup, false);
        final ImageView slideImage = slide.findViewById(R.id.image);
        ImageView playButton = slide.findViewById(R.id.imageView77);
        final ProgressBar progressBar = slide.findViewById(R.id.progressBar12);
        // Every slide map needs a "Type" key or this throws. Type "2" shows only the play button;
        // other types load the image under a progress bar.
        if (this.slides.get(i).get("Type").equals("2")) {
            playButton.setVisibility(View.VISIBLE);
            slideImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            playButton.setVisibility(View.GONE);
            slideImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // fit waits until the ImageView is measured and resizes to it, centerCrop fills the
            // view and crops the overflow, and noFade skips the fade-in.
            RequestCreator request = Picasso.get().load(this.urls.get(i));
            request.fit();
            request.centerCrop();
            request.noFade();
            // The progress bar is hidden on both success and error, so a failed load leaves the
            // image area empty with no spinner.
            request.into(slideImage, new Callback() {
                @Override
                public final void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public final void onError(Exception e) {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
        // The listener is set on every page, but on image pages the button is GONE and receives no
        // taps.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Any exception from starting the activity is caught and dropped, so the tap then
                // does nothing.
                try {
                    Intent intent = new Intent(SlideAdapter.this.context, FullScreenVideoActivity.class);
                    intent.putExtra("url", SlideAdapter.this.urls.get(i));
                    SlideAdapter.this.context.startActivity(intent);
                } catch (Exception unused) {
                }
            }
        });
        // isViewFromObject matches by equals, so the returned object must be this same view.
        viewGroup.addView(slide, 0);
        return slide;
    }

    @Override
    public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) obj);
    }
}
