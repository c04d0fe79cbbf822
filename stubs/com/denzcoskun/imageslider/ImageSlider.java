/*
 * Unlike the library's ImageSlider, this stub draws no page indicator dots and never moves through
 * the slides on its own, so the pages change only when the user swipes.
 */
package com.denzcoskun.imageslider;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.denzcoskun.imageslider.models.SlideModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ImageSlideshow library's ImageSlider view (JitPack only, not served): a swipeable
 * pager of slides, each one an image loaded from its URL with its title over the bottom edge.
 */
public class ImageSlider extends FrameLayout {

    private final ViewPager pager;
    private final ArrayList<SlideModel> slides = new ArrayList<>();
    private final SlideAdapter adapter = new SlideAdapter();

    public ImageSlider(Context context) {
        this(context, null);
    }

    public ImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Replaces the slides shown and goes back to the first one. */
    public void setImageList(List<SlideModel> imageList) {
        slides.clear();
        slides.addAll(imageList);
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(0, false);
    }

    private final class SlideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SlideModel slide = slides.get(position);
            FrameLayout page = new FrameLayout(container.getContext());
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (slide.getImageUrl() != null && !slide.getImageUrl().isEmpty()) {
                Picasso.get().load(slide.getImageUrl()).into(image);
            }
            TextView title = new TextView(container.getContext());
            title.setText(slide.getTitle());
            title.setTextColor(Color.WHITE);
            title.setBackgroundColor(0x66000000);
            title.setPadding(16, 8, 16, 8);
            page.addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
