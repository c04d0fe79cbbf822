/*
 * Builds the app's home screen from saved preferences and one network request. onCreate binds the
 * views and reads a stored JSON list of watchmen into a vertical list. It sets up empty horizontal
 * lists for news, units and alerts, wires the navigation buttons, and, when a network is
 * available, sends the stored access token to the home page endpoint with HomeResponseCallback
 * handling the reply. Filter selections live in static AppState fields that the filter callbacks
 * here read and the search button resets. onResume reapplies the language read in onCreate, and
 * back must be pressed twice within 20 seconds to leave.
 */
package com.norvarix.tcs.activity;

import app.ui.HomeAlertAdapter;
import app.ui.HomeAdapter;
import app.ui.NewsAdapter;
import app.ui.HomeUnitAdapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.filter.dialog.CityFilterDialog;
import app.filter.listener.ApplyListener;
import app.filter.listener.FilterChangeListener;
import app.filter.listener.StatusFilterListener;
import app.filter.listener.TypeFilterListener;
import app.filter.listener.CityFilterListener;
import app.listeners2.HomePermissionErrorListener;
import app.listeners2.HomeResponseCallback;
import app.listeners2.QuietPermissionsListener;
import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PrefsStore;
import app.state.AppState;
import app.state.ListEntry;

import network.NetworkUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.denzcoskun.imageslider.ImageSlider;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.karumi.dexter.Dexter;
import com.norvarix.tcs.Help;
import com.norvarix.tcs.R;
import com.norvarix.tcs.Security;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import decoration.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dranenix.tigerunits.MainActivity;

/**
 * Serves as the callback target for the city filter dialog opened below, through the five filter
 * listener interfaces it implements; the selections themselves live in AppState, not in this
 * activity.
 */
public class HomeActivityNew extends AppCompatActivity implements FilterChangeListener, ApplyListener, CityFilterListener, TypeFilterListener, StatusFilterListener {
    /**
     * Returns at once when the all-floors flag is set, so a per-floor count is only taken for an
     * explicit selection.
     */
    public final void refreshWatchmanList() {
        if (AppState.allFloorsSelected)
            return;
        int watchmanCount = AppState.selectedFloors.size();
    }

    public final void refreshUnitList() {
        if (AppState.allTypesSelected)
            return;
        int unitCount = AppState.selectedTypes.size();
    }
    public final void refreshNewsList() {
        if (AppState.allStatusesSelected)
            return;
        int newsCount = AppState.selectedStatuses.size();
    }

    /**
     * Filter callback: when "all cities" is chosen it returns without looking at the individual
     * city list.
     */
    @Override
    public final void onConfirm() {
        if (AppState.allCitiesSelected)
            return;

        int alertCount = AppState.selectedCities.size();
    }

    /**
     * Goes on only when exactly one project is selected: zero returns at the first check and two
     * or more at the second. Objects.requireNonNull then throws NullPointerException if that
     * single entry is null.
     */
    public final void validateSelection() {

        if (AppState.selectedProjects.size() == 0)
            return;

        if (AppState.selectedProjects.size() > 1)
            return;

            if (AppState.selectedProjects != null) {
                ListEntry entry = (ListEntry) AppState.selectedProjects.get(0);
                Objects.requireNonNull(entry);
            }

    }

    public RecyclerView watchmanRecycler;
    public ArrayList<HashMap<String, String>> unitsList = new ArrayList<>();
    public ArrayList<HashMap<String, String>> alertsList = new ArrayList<>();
    public ArrayList<HashMap<String, String>> newsList = new ArrayList<>();
    public String accessToken;
    public String tag = "";
    public PrefsStore preferences;
    public OkHttpClient networkClient = new OkHttpClient();
    /**
     * Static so it can be reached without an activity instance; it therefore outlives this screen
     * unless onDestroy clears it.
     */
    public static ProgressBar progressBar;
    public FrameLayout customerServiceButton, profileButton, myUnitsButton, securityButton;
    public ScrollView scrollView;
    public ArrayList<HashMap<String, String>> watchmen = new ArrayList<>();
    public RecyclerView newsRecycler, alertsRecycler;
    public HomeAdapter watchmanAdapter;
    public NewsAdapter newsAdapter;
    public HomeAlertAdapter alertsAdapter;
    public String language = "";
    public TextView titleText;
    public ImageView backButton;
    public ConstraintLayout cityLayout, alertLayout, bottomLayout, unitsContainer, alertsHeader, unitsHeader, unitsLayout;
    public AppCompatButton customerServiceCount;
    public ImageSlider cardSlider;
    public LottieAnimationView loadingAnimation;
    public ArrayList<HashMap<String, String>> watchmanList = new ArrayList<>();
    public String watchmanJson;
    public ConstraintLayout searchLayout;
    public RecyclerView unitsRecycler;
    public ArrayList pendingUnits = new ArrayList();
    public ArrayList pendingAlerts = new ArrayList();
    public ArrayList pendingItems = new ArrayList();
    public HomeUnitAdapter unitsAdapter;
    /**
     * Set by the first back press and cleared 20 seconds later by a posted Runnable; a second
     * press while it is true exits.
     */
    public boolean backPressedOnce = false;
    @SuppressLint("MissingInflatedId")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_home);
        // The static bar is replaced by whichever home instance ran onCreate last.
        progressBar = findViewById(R.id.progressBar23);
          watchmanRecycler = findViewById(R.id.rvView);
          cardSlider = findViewById(R.id.card_slider);
          searchLayout = findViewById(R.id.searchLayout);
          customerServiceButton = findViewById(R.id.customerService);
          myUnitsButton = findViewById(R.id.myUnits);
          profileButton = findViewById(R.id.profile);
          cityLayout = findViewById(R.id.cityLayout);

          newsRecycler = findViewById(R.id.news_rv_view);
          bottomLayout = findViewById(R.id.bottomLayout);
          scrollView = findViewById(R.id.scrollView);
          unitsRecycler = findViewById(R.id.units_rv_view);
          unitsLayout = findViewById(R.id.units_layout);
          unitsHeader = findViewById(R.id.units_header);
          alertsRecycler = findViewById(R.id.alerts_rv_view);
          customerServiceCount = findViewById(R.id.customerServiceCount);
          loadingAnimation = findViewById(R.id.loading);
            unitsContainer = findViewById(R.id.units_layout);
            alertLayout = findViewById(R.id.alert_layout);
             alertsHeader = findViewById(R.id.alerts_header);
             securityButton = findViewById(R.id.security);






        // Holds the stored id, language, access token and watchman JSON; the language is read once
        // here and reused by onResume.
        preferences = new PrefsStore(getApplicationContext());
         language = preferences.getAppLanguage();
        // An id of "-1" gets a visible back arrow that closes this screen in one tap, apart from
        // the double-back rule in onBackPressed.
        if (preferences.getId().equals("-1")) {
            backButton = findViewById(R.id.imageView52);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        }
        // Requested only on API 33 and above, where READ_MEDIA_IMAGES and READ_MEDIA_VIDEO exist.
        // Dexter hands the result to QuietPermissionsListener and any request error to
        // HomePermissionErrorListener; onSameThread delivers these callbacks on the calling
        // thread, which here is the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Dexter.withActivity(this)
                    .withPermissions(Manifest.permission.CAMERA,
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO)
                    .withListener(new QuietPermissionsListener())
                    .withErrorListener(new HomePermissionErrorListener(this))
                    .onSameThread()
                    .check();
        }
        // News scrolls horizontally, and newsList is still empty when the adapter is attached.
        newsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        newsAdapter = new NewsAdapter(this, newsList);
        newsRecycler.setAdapter(newsAdapter);
        // These calls assume the theme provides an action bar; otherwise getSupportActionBar()
        // returns null and the first call throws. The custom view is set and then the bar is
        // hidden at once.
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom);
        getSupportActionBar().hide();
        Window window = getWindow();

        // let the window draw the system bar backgrounds
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(getResources().getColor(R.color.colorBlack));
        titleText = findViewById(R.id.textView48);
        titleText.setText(R.string.home);

        titleText.setTextColor(getResources().getColor(R.color.login_font));

         // Opening search first resets every shared filter field in AppState: lists cleared,
         // all-selected flags false, price, size, order and unit strings emptied. MainActivity
         // therefore starts with no selections left over from earlier filtering. Nothing happens
         // without a network connection.
         searchLayout.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if (!NetworkUtils.isNetworkAvailable(HomeActivityNew.this)) return;

                 AppState.selectedProjects.clear();
                 AppState.selectedFloors.clear();
                 AppState.selectedStatuses.clear();
                 AppState.selectedTypes.clear();
                 AppState.selectedCities.clear();
                 AppState.allProjectsSelected = false;
                 AppState.allFloorsSelected = false;
                 AppState.allStatusesSelected = false;
                 AppState.allTypesSelected = false;
                 AppState.allCitiesSelected = false;
                 AppState.minPrice = "";
                 AppState.maxPrice = "";
                 AppState.maxSize = "";
                 AppState.minSize = "";
                 AppState.orderType = "";
                 AppState.unitNumber = "";
                 AppState.darkModeEnabled = false;
                 AppState.syncEnabled = false;

                 Intent intent = new Intent(HomeActivityNew.this, MainActivity.class);
                 startActivity(intent);
             }
         });
        // Each array element must have string fields "Name" and "WatchmanMobile". A missing field
        // or a stored value that is not a JSON array throws JSONException, which is only printed.
        // Entries added before the failure stay: with three elements where the second lacks
        // "WatchmanMobile", watchmanList ends with one map.
        try {

            watchmanJson = preferences.getWatchmanPref();
            // Cleared first so the list holds only entries from this parse.
            watchmanList.clear();

            JSONArray jsonArray = new JSONArray(watchmanJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("Name", jsonObject.getString("Name"));
                hashMap.put("WatchmanMobile", jsonObject.getString("WatchmanMobile"));
                watchmanList.add(hashMap);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        watchmanAdapter = new HomeAdapter(HomeActivityNew.this, watchmen, watchmanList);
        // A span count of 1 makes the grid a single vertical column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        watchmanRecycler.setLayoutManager(gridLayoutManager);
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(8);
        watchmanRecycler.addItemDecoration(spacingItemDecoration);
        watchmanRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        watchmanRecycler.setAdapter(watchmanAdapter);
        String id = preferences.getId();
        accessToken = preferences.getAccessToken();


        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(HomeActivityNew.this);
            id = preferences.getId();
            accessToken = preferences.getAccessToken();

         String appLanguage = preferences.getAppLanguage();

        if (appLanguage.equals("\u0627\u0644\u0639\u0631\u0628\u064a\u0629") || appLanguage.equals("English") || appLanguage.equals("French") || appLanguage.equals("Russian") || appLanguage.equals("Chinese") || appLanguage.equals("Urdu") || appLanguage.equals("Hindi") || appLanguage.equals("")) {


        }
        // Units and alerts also scroll horizontally and start from empty lists; the order of
        // setting the two adapters does not matter.
        unitsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        unitsAdapter = new HomeUnitAdapter(this, unitsList);
        alertsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        alertsAdapter = new HomeAlertAdapter(this, alertsList);
        alertsRecycler.setAdapter(alertsAdapter);
        unitsRecycler.setAdapter(unitsAdapter);
        tag = "";
        // getString returns null when the "Tag" extra is absent, which the null check on the next
        // line allows for.
        if (getIntent() != null && getIntent().getExtras() != null)
            tag = getIntent().getExtras().getString("Tag");
        // Guest mode hides the bottom bar and the units section. The new layout params replace the
        // scroll view's XML constraints and margins, so it fills the parent with zero margins
        // where the bottom bar was.
        if (tag != null && !tag.equals("") && tag.equals("Guest")) {
            bottomLayout.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            scrollView.setLayoutParams(params);
            unitsLayout.setVisibility(View.GONE);
        }
        // Each bottom-bar button does nothing offline. Otherwise it opens its screen with a "name"
        // extra and then calls finish(), so this home screen leaves the back stack and back from
        // the new screen does not return here.
        customerServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(HomeActivityNew.this)) return;
                Intent intent = new Intent(HomeActivityNew.this, RequestFirstActivity.class);
                intent.putExtra("name", getString(R.string.customer_services));
                startActivity(intent);
                finish();
            }
        });
        myUnitsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(HomeActivityNew.this)) return;
                Intent intent = new Intent(HomeActivityNew.this, Help.class);
                intent.putExtra("name", getString(R.string.my_units));
                startActivity(intent);
                finish();
            }
        });
        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!NetworkUtils.isNetworkAvailable(HomeActivityNew.this)) return;

                Intent intent = new Intent(HomeActivityNew.this, UserAccountActivity.class);
                intent.putExtra("name", getString(R.string.my_profile));
                startActivity(intent);
                finish();


            }
        });

        // Hidden from the start; its click listener only matters if something makes the button
        // visible again.
        securityButton.setVisibility(View.GONE);
        securityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!NetworkUtils.isNetworkAvailable(HomeActivityNew.this)) return;
                Intent intent = new Intent(HomeActivityNew.this, Security.class);
                intent.putExtra("name", "Access Keys");
                startActivity(intent);
                finish();

            }
        });
        // Opens the city filter as a full-screen dialog with this activity as its listener.
        // Passing a FragmentTransaction to show() adds the dialog under the tag
        // "FullScreenDialogLocation" and commits it.
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!NetworkUtils.isNetworkAvailable(HomeActivityNew.this)) return;

                DialogFragment dialogFragment = new CityFilterDialog(HomeActivityNew.this);
                FragmentManager fragmentManager = getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction ft = fragmentManager.beginTransaction();
                CheckBox selectAllCheckBox = CityFilterDialog.selectAllCheckBox;
                dialogFragment.show(ft, "FullScreenDialogLocation");

            }
        });

        // Unlike the bottom-bar buttons, the section headers skip the network check and do not
        // finish(), so back from the opened screen returns here.
        unitsHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(HomeActivityNew.this, UnitsExpandableActivity.class);
                intent.putExtra("name", getString(R.string.my_units));
                startActivity(intent);

            }
        });
        alertsHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(HomeActivityNew.this, AlertActivity.class);
                intent.putExtra("name", getString(R.string.alerts));
                startActivity(intent);

            }
        });


        String token = accessToken;
        // Without a network no request is sent, and the screen shows only what came from
        // preferences. With one, OkHttp runs the call on its own thread and HomeResponseCallback
        // gets this activity to act on the reply.
        if (NetworkUtils.isNetworkAvailable(this)) {
            String url = getHomePageUrl(token);
            HomeResponseCallback getHomePageCallback = new HomeResponseCallback(this);
            Request getHomePageRequest = new Request.Builder()
                    .url(url)
                    .build();
            networkClient.newCall(getHomePageRequest).enqueue(getHomePageCallback);
        }
    }
    @Override
    protected void onDestroy() {
        // Drop the shared reference only when it still points at this screen's bar.
        if (progressBar == findViewById(R.id.progressBar23)) {
            progressBar = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {

        // Second press while the flag is set: the default back handling finishes the activity.
        if (backPressedOnce) {
            // If back is pressed within the timer window, finish the activity
            super.onBackPressed();
            return;
        }

        // Example: a press at 0 s shows the message, a press at 5 s exits, but a press at 25 s
        // finds the flag reset and shows the message again.
        backPressedOnce = true;
        DialogUtils.showSimpleMessage(this, getString(R.string.please_click_back_again_to_exit));



        // Wait for 20 seconds, then reset the flag to allow double back press
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, DateUtils.SECOND_IN_MILLIS * 20);
    }

    /**
     * Builds the request URL from the shared base URL. For example, a base of "<base>/" and a
     * token "abc123" give "<base>/GetHomePage?accessToken=abc123". The token is URL-encoded.
     */
    private String getHomePageUrl(String authToken) {
        // No separator is inserted before "GetHomePage?", so AppGlobals.baseUrl must already end
        // with one.
        return AppGlobals.baseUrl
                + "GetHomePage?"

                + "accessToken=" + Uri.encode(authToken);

    }

    /**
     * Reapplies the stored language on every resume. Only Arabic (stored as "Arabic" or under its
     * native-script name) and "English" change anything; any other value leaves the current locale
     * alone. The value is the one read in onCreate, so a change made while paused is not seen until
     * the activity is recreated.
     */
    @Override
    public final void onResume() {
        super.onResume();
        Locale locale = null;
        Configuration config = null;
        // The Arabic and English branches differ only in the language tag passed to Locale.
        if (language.equals("Arabic") || language.equals("\u0627\u0644\u0639\u0631\u0628\u064a\u0629")) {
            locale = new Locale("ar");

            config = new Configuration();




            // On API 25 and above, a fresh Configuration carrying only the new locale is applied
            // to the base context's resources. Below that, the existing configuration object is
            // changed in place and applied through updateConfiguration.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                config.setLocale(locale);
                getBaseContext().getResources().updateConfiguration(config,
                        getBaseContext().getResources().getDisplayMetrics());
            } else {
                Resources resources = getResources();
                Configuration configuration = resources.getConfiguration();
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                configuration.setLocale(locale);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    getApplicationContext().createConfigurationContext(configuration);
                } else {
                    resources.updateConfiguration(configuration, displayMetrics);
                }

            }
        } else if (language.equals("English")) {
            // An English setting forces the "en" locale by the same two paths as the Arabic
            // branch. Any other stored value, including an empty one, leaves the locale unchanged.
            locale = new Locale("en");

            config = new Configuration();

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                config.setLocale(locale);
                getBaseContext().getResources().updateConfiguration(config,
                        getBaseContext().getResources().getDisplayMetrics());
            } else {
                Resources resources = getResources();
                Configuration configuration = resources.getConfiguration();
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                configuration.setLocale(locale);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    getApplicationContext().createConfigurationContext(configuration);
                } else {
                    resources.updateConfiguration(configuration, displayMetrics);
                }

            }
        }
    }



}
