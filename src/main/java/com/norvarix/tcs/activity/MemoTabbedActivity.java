/*
 * Shows a two-page, swipeable memo screen. The title comes from the launching intent's "name"
 * extra. A ViewPager backed by MemoPagerAdapter holds MemoListFragment2 under the "my memo" title
 * and MemoListFragment under the "for action" title. The TabLayout is bound to the pager, so tab
 * taps and swipes stay in step, and the back image finishes the activity. tabLayout is a static
 * field shared by every instance, so onDestroy clears it only while it still points at this
 * instance's view.
 */
package com.norvarix.tcs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.fragments.MemoListFragment;
import app.fragments.MemoListFragment2;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.norvarix.tcs.R;

import java.util.ArrayList;

public class MemoTabbedActivity extends AppCompatActivity
{

    public ViewPager viewPager;
    public static TabLayout tabLayout;
    public TextView name_tv;
    public ImageView back;
    public Button button43;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unit_tab_fragment);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        getSupportActionBar().hide();
        name_tv = findViewById(R.id.textView48);
        back = findViewById(R.id.imageView52);
        back.setVisibility(View.VISIBLE);
        String unitName = getIntent().getStringExtra("name");
        String memoCount = getIntent().getStringExtra("Count");
        name_tv.setText(unitName);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        button43 = findViewById(R.id.button43);
        // Hidden on creation. If it is shown, its click clears the whole task stack and starts
        // HomeActivityNew as the only activity, sliding in from the left.
        button43.setVisibility(View.GONE);
        button43.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent homeIntent = new Intent(getApplicationContext(), HomeActivityNew.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(homeIntent);
                overridePendingTransition(
                        android.R.anim.slide_in_left, android.R.anim.slide_out_right);

            }
        });
        // fragments and titles are parallel lists, where index i of each describes page i. They
        // must be filled in the same order before setAdapter, and getCount follows fragments
        // alone.
        MemoPagerAdapter memoPagerAdapter = new MemoPagerAdapter(getSupportFragmentManager());
        memoPagerAdapter.fragments.add(new MemoListFragment2());
        memoPagerAdapter.titles.add(getString(R.string.my_memo));
        memoPagerAdapter.fragments.add(new MemoListFragment());
        memoPagerAdapter.titles.add(getString(R.string.for_action));
        viewPager.setAdapter(memoPagerAdapter);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent));
        // Text colors are given as (normal, selected): grey for idle tabs and accent for the
        // current one.
        tabLayout.setTabTextColors(getResources().getColor(R.color.colorGrey),
                getResources().getColor(R.color.colorAccent));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every branch applies the same white background and grey/accent text, so
                // switching tabs never changes how the bar looks.
                if (tab.getPosition() == 1) {
                    tabLayout.setBackgroundColor(ContextCompat.getColor(MemoTabbedActivity.this, R.color.colorWhite));
                    tabLayout.setTabTextColors(getResources().getColor(R.color.colorGrey),
                            getResources().getColor(R.color.colorAccent));
                } else if (tab.getPosition() == 2) {
                    tabLayout.setBackgroundColor(ContextCompat.getColor(MemoTabbedActivity.this, R.color.colorWhite));
                    tabLayout.setTabTextColors(getResources().getColor(R.color.colorGrey),
                            getResources().getColor(R.color.colorAccent));
                } else {
                    tabLayout.setBackgroundColor(ContextCompat.getColor(MemoTabbedActivity.this, R.color.colorWhite));
                    tabLayout.setTabTextColors(getResources().getColor(R.color.colorGrey),
                            getResources().getColor(R.color.colorAccent));
                }
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        // Compared against this instance's own tabs view. If a newer instance has already replaced
        // the static field, the field is left alone so that instance keeps its reference.
        if (tabLayout != null && tabLayout == findViewById(R.id.tabs)) {
            tabLayout = null;
        }
        super.onDestroy();
    }

    /**
     * Serves pages straight from the two lists by position. FragmentPagerAdapter keeps created
     * fragments in the FragmentManager, so getItem runs only when a page's fragment is not already
     * there.
     */
    public final class MemoPagerAdapter extends FragmentPagerAdapter {
        public final ArrayList<Fragment> fragments = new ArrayList<>();
        public final ArrayList<String> titles = new ArrayList<>();

        public MemoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }
    }
}
