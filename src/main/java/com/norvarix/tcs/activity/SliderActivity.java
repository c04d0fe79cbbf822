/*
 * Shows the photos in AppGlobals.projectUpdatePhotos as swipeable pages with a dot indicator,
 * starting at the first one. Layout views replace the hidden action bar's title and back control,
 * and both the layout's back image and the home item finish the screen.
 */
package com.norvarix.tcs.activity;

import app.session.DialogUtils;
import app.ui.SlidingImageAdapter;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.viewpagerdots.DotsIndicator;
import com.norvarix.tcs.R;

import app.session.AppGlobals;

public class SliderActivity extends AppCompatActivity {
    public ViewPager pager;
    public DotsIndicator dotsIndicator;
    public TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_view);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom);
        getSupportActionBar().hide();
        titleText = (TextView) findViewById(R.id.textView48);
        ImageView menuImage = (ImageView) findViewById(R.id.imageView52);
        menuImage.setVisibility(View.VISIBLE);
        titleText.setText(R.string.gallery_view);
        menuImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        this.pager = (ViewPager) findViewById(R.id.pager);
        this.dotsIndicator = (DotsIndicator) findViewById(R.id.dots);
        // Pages come from the shared AppGlobals list set elsewhere, not from the intent.
        pager.setAdapter(new SlidingImageAdapter(this,AppGlobals.projectUpdatePhotos));
        pager.setCurrentItem(0);
        dotsIndicator.attachViewPager(this.pager);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Hides the soft keyboard before closing.
                DialogUtils.hideKeyboard(SliderActivity.this);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
