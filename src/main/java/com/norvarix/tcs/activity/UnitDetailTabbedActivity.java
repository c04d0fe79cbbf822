/*
 * Builds a tabbed screen for one unit. onCreate applies the stored language code, shows the
 * intent's "name" extra as the title, and fills a TabsAdapter whose fragment list decides which
 * tabs exist. The adapter then drives the ViewPager, and the TabLayout builds its tabs from that
 * pager. The TabLayout is kept in a static field, so selectPaymentTab works only after an onCreate
 * has run and always acts on the most recently created screen. Each tab selection sends a
 * "paymentUpdate" broadcast.
 */
package com.norvarix.tcs.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.core.content.ContextCompat;

import app.fragments.PaymentFragment;
import app.fragments.UnitDetailsFragment;
import app.fragments.UpdatesFragment;

import app.session.AppGlobals;
import app.session.LocaleUtils;

import com.google.android.material.tabs.TabLayout;
import com.norvarix.tcs.R;

import java.util.ArrayList;

/**
 * Shows one unit's details in tabs. Details is always present; Payments and Updates are added only
 * when AppGlobals.selectedUnitShowsPayments or selectedUnitShowsProjectUpdates is exactly "true".
 */
public class UnitDetailTabbedActivity extends AppCompatActivity {

    /**
     * Static, so every instance shares it and a later onCreate overwrites it. It is null until the
     * first onCreate assigns it.
     */
    public static TabLayout tabLayout;
    public ViewPager viewPager;
    public TextView titleText;
    public ImageView backButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSharedPreferences("Language", Context.MODE_PRIVATE);
        getSharedPreferences("id", Context.MODE_PRIVATE);
        getSharedPreferences("access_token", Context.MODE_PRIVATE);
        getSharedPreferences("refresh_token", Context.MODE_PRIVATE);
        getSharedPreferences("name", Context.MODE_PRIVATE);
        getSharedPreferences("mobile", Context.MODE_PRIVATE);
        getSharedPreferences("email", Context.MODE_PRIVATE);
        getSharedPreferences("request_type", Context.MODE_PRIVATE);
        getSharedPreferences("queue", Context.MODE_PRIVATE);
        getSharedPreferences(AppGlobals.rememberPrefName, Context.MODE_PRIVATE);
        getSharedPreferences(AppGlobals.passwordPrefName, Context.MODE_PRIVATE);
        getSharedPreferences(AppGlobals.logNumPrefName, Context.MODE_PRIVATE);
        getSharedPreferences("units", Context.MODE_PRIVATE);
        getSharedPreferences("Delivery_Pref", Context.MODE_PRIVATE);
        getSharedPreferences("Allow_Chat", Context.MODE_PRIVATE);
        getSharedPreferences("MaxFileSize", Context.MODE_PRIVATE);
        getSharedPreferences("RequestId", Context.MODE_PRIVATE);
        getSharedPreferences("paytoken", Context.MODE_PRIVATE);
        getSharedPreferences("payresource", Context.MODE_PRIVATE);
        getSharedPreferences("Language_Pref", Context.MODE_PRIVATE);
        getSharedPreferences("App_Language_Pref", Context.MODE_PRIVATE);

        // Of the preference files opened here, only this handle is kept; its
        // "App_Language_Pref_Code" entry feeds setLocale below.
        SharedPreferences codeSharedPref = getSharedPreferences("App_Language_Pref_Code", Context.MODE_PRIVATE);

        getSharedPreferences("App_Language_Pref_Id", Context.MODE_PRIVATE);
        getSharedPreferences("User_type_Pref", Context.MODE_PRIVATE);
        getSharedPreferences("name", Context.MODE_PRIVATE);
        getSharedPreferences("User_type_Ar_Pref", Context.MODE_PRIVATE);
        getSharedPreferences("Watchman_Pref", Context.MODE_PRIVATE);
        getSharedPreferences("ProImagePref", Context.MODE_PRIVATE);

        String sessionToken = AppGlobals.pickedLanguageId;

        // Runs before setContentView and before the getString calls for the tab titles. An absent
        // key passes an empty code.
        LocaleUtils.setLocale(this, (codeSharedPref != null) ? codeSharedPref.getString("App_Language_Pref_Code", "") : "");
        setContentView(R.layout.unit_tab_fragment);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout)findViewById(R.id.tabs);

        // The action bar is hidden; titleText and backButton from the layout take its place.
        getSupportActionBar().hide();

        titleText=(TextView) findViewById(R.id.textView48);
        backButton=(ImageView)findViewById(R.id.imageView52);
        backButton.setVisibility(View.VISIBLE);

        // With no "name" extra this is null, and setText then shows empty text.
        String name = getIntent().getStringExtra("name");
        titleText.setText(name);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only the exact pair "false","false" hides the strip. Each pair with one "true" and the
        // other "true" or "false" shows it. Any other text leaves the layout's own visibility
        // unchanged. Both flags must be non-null, because equals is called on them.
        if((AppGlobals.selectedUnitShowsPayments.equals("false"))&&(AppGlobals.selectedUnitShowsProjectUpdates.equals("false")))
        {
            tabLayout.setVisibility(View.GONE);
        }
        if((AppGlobals.selectedUnitShowsPayments.equals("true"))&&(AppGlobals.selectedUnitShowsProjectUpdates.equals("false")))
        {
           tabLayout.setVisibility(View.VISIBLE);
        }
        if((AppGlobals.selectedUnitShowsPayments.equals("true"))&&(AppGlobals.selectedUnitShowsProjectUpdates.equals("true")))
        {
            tabLayout.setVisibility(View.VISIBLE);
        }
        if((AppGlobals.selectedUnitShowsPayments.equals("false"))&&(AppGlobals.selectedUnitShowsProjectUpdates.equals("true")))
        {
            tabLayout.setVisibility(View.VISIBLE);
        }

        // Tabs are indexed in the order added. Details is 0; Payments is 1 when selectedUnitShowsPayments is
        // "true"; Updates follows, so it is 1 or 2. With both flags off there is only index 0.
        TabsAdapter adapter = new TabsAdapter(getSupportFragmentManager());

        //Adding the Fragments
        adapter.addFragment(new UnitDetailsFragment(), getString(R.string.details));

        if(AppGlobals.selectedUnitShowsPayments.equals("true"))
            adapter.addFragment(new PaymentFragment(), getString(R.string.payments));

        if(AppGlobals.selectedUnitShowsProjectUpdates.equals("true"))
            adapter.addFragment(new UpdatesFragment(), getString(R.string.project_updates));

        // The adapter is set before setupWithViewPager, so the strip gets one tab per page, titled
        // from getPageTitle.
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);
        // The indicator and the selected text use colorPrimary, and unselected text uses
        // colorDarkGray. The listener below applies the same text colors again.
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
        tabLayout.setTabTextColors(getResources().getColor(R.color.colorDarkGray), getResources().getColor(R.color.colorPrimary));

        // Each selection first sends the broadcast and then restyles the strip. All three branches
        // set the same black background and the same text colors, so a tab's position does not
        // change the result.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()  {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // This implicit broadcast carries only the action "paymentUpdate" and no extras.
                // Any receiver registered for that action gets it.
                Intent intent = new Intent("paymentUpdate");
                sendBroadcast(intent);

                if(tab.getPosition() == 1) {
                    tabLayout.setBackgroundColor(ContextCompat.getColor(UnitDetailTabbedActivity.this, R.color.colorBlack));
                    tabLayout.setTabTextColors(getResources().getColor(R.color.colorDarkGray), getResources().getColor(R.color.colorPrimary));
                }
                else if(tab.getPosition() == 2) {
                    tabLayout.setBackgroundColor(ContextCompat.getColor(UnitDetailTabbedActivity.this, R.color.colorBlack));
                    tabLayout.setTabTextColors(getResources().getColor(R.color.colorDarkGray), getResources().getColor(R.color.colorPrimary));
                }
                else
                {
                    tabLayout.setBackgroundColor(ContextCompat.getColor(UnitDetailTabbedActivity.this, R.color.colorBlack));
                    tabLayout.setTabTextColors(getResources().getColor(R.color.colorDarkGray), getResources().getColor(R.color.colorPrimary));
                }
            }

            // Unselecting or reselecting a tab has no effect; only a new selection broadcasts.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Acts on the static tabLayout from the most recent onCreate and always uses index 1. That
     * index is Payments only when selectedUnitShowsPayments was "true" at that time; otherwise it is Updates,
     * or no tab exists there.
     */
    public static void selectPaymentTab()
    {
        // getTabAt returns null when fewer than two tabs exist, for example when both flags are
        // "false", so this needs at least two tabs. tabLayout must also have been set by an
        // onCreate.
        tabLayout.getTabAt(1).select();
    }

    /**
     * Holds pages in two parallel lists, fragments and titles. As an inner class, each adapter is
     * tied to the activity that created it.
     */
    public final class TabsAdapter extends FragmentPagerAdapter {

        /**
         * Raw lists, so getItem and getPageTitle cast their elements. Only addFragment adds to
         * them, which keeps Fragment objects here and String titles in the other list.
         */
        public final ArrayList fragments = new ArrayList<>();
        public final ArrayList titles = new ArrayList<>();

        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // The page count is the number of addFragment calls, which is 1 to 3 in onCreate.
            return fragments.size();
        }

        @Override
        public final Fragment getItem(int position) {
            return (Fragment) fragments.get(position);
        }

        /**
         * The title comes from the same index as the fragment in getItem, so the two lists must stay the
         * same length.
         */
        @Override
        public final CharSequence getPageTitle(int position) {
            return (CharSequence) titles.get(position);
        }

        /**
         * Appends to both lists together, so index i always pairs fragment i with title i. In
         * onCreate every call comes before setAdapter, and nothing later calls
         * notifyDataSetChanged.
         */
        public final void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
