/*
 * Builds the home screen: a banner slider, a single-column menu list, and horizontal rows for
 * news, the user's units and alerts, filled from the server's GetHomePage endpoint. onCreateView
 * binds views and, on Android 13 and later, asks Dexter for camera, media and notification
 * permissions. onViewCreated clears the section lists, attaches adapters over them and rebuilds
 * the watchmen list from stored JSON. It also hides the units section for the "Guest" tag and
 * enqueues the request with RequestCallback when a network is available. parseHomePage appends
 * response rows to the same lists, stores a few values in AppGlobals and posts UI tasks through
 * homeActivity.
 */
package app.profile;

import app.fragments.PermissionErrorListener;
import app.ui.HomeAlertAdapter;
import app.ui.MenuAdapter;
import app.ui.NewsAdapter;
import app.ui.HomeUnitAdapter;

import android.Manifest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.checkout.DispatchingClickListener;
import app.checkout.ItemClickListener;
import app.checkout.NavigationClickListener;
import app.fragments.PermissionsListener;

import app.session.AppGlobals;
import app.session.PrefsStore;
import app.session.TextPair;

import network.NetworkUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.denzcoskun.imageslider.ImageSlider;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.karumi.dexter.Dexter;
import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.homeHandler.HomeHandlerActivity;

import app.filter.listener.ApplyListener;
import app.filter.listener.FilterChangeListener;
import app.filter.listener.StatusFilterListener;
import app.filter.listener.TypeFilterListener;
import app.filter.listener.CityFilterListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import decoration.SpacingItemDecoration;

import okhttp3.Call;

import com.denzcoskun.imageslider.models.SlideModel;

import tasks.DataRunnable;

import ui.host.TaskRunnable;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements
        ApplyListener,
        FilterChangeListener,
        StatusFilterListener,
        TypeFilterListener,
        CityFilterListener {

    public RecyclerView mainRecycler;
    public MenuAdapter menuAdapter;

    public ScrollView scrollView;
    public ConstraintLayout searchLayout;
    public ConstraintLayout unitsLayout;
    public ConstraintLayout alertLayout;
    public ConstraintLayout alertsHeader;
    public ConstraintLayout unitsHeader;
    public ConstraintLayout  bottomLayout;

    /**
     * One string map per MenuItems row, holding every key of that row; MenuAdapter is built over
     * this list.
     */
    public ArrayList<HashMap<String, String>> menuItems = new ArrayList<>();
    /**
     * Name and WatchmanMobile pairs rebuilt from the stored watchman JSON in onViewCreated.
     */
    public ArrayList<HashMap<String, String>> watchmen = new ArrayList<>();

    /**
     * Each Banners row adds one entry to banners, visitUrls and bannerItems in parseHomePage.
     */
    public ArrayList<SlideModel> banners = new ArrayList<>();
    public ArrayList visitUrls = new ArrayList<>();
    public HomeHandlerActivity homeActivity;

    public static final int zeroCode = 0;
    public ImageSlider bannerSlider;
    public ArrayList bannerItems = new ArrayList<>();
    public RecyclerView newsRecycler;
    public RecyclerView unitsRecycler;
    public RecyclerView alertsRecycler;
    public ArrayList<HashMap<String, String>> myUnits = new ArrayList<>();
    public NewsAdapter newsAdapter;
    public ConstraintLayout unitsSection;
    public HomeUnitAdapter unitsAdapter;
    public ArrayList<HashMap<String, String>> alerts = new ArrayList<>();

    public ArrayList<HashMap<String, String>> news = new ArrayList<>();
    public HomeAlertAdapter alertsAdapter;

    public TextView title;

    public LottieAnimationView loadingAnimation;
    /**
     * Watchman JSON text as read from PrefsStore, kept after parsing.
     */
    public String savedJson;

    /**
     * The "Tag" argument; only the exact value "Guest" changes the layout.
     */
    public String tag = "";

    public PrefsStore storeObj;
    /**
     * A client made per fragment instance for the home page request, separate from the
     * ViewFinder.httpClient used by the help screen.
     */
    public OkHttpClient homePageClient = new OkHttpClient();
    public String accessToken;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_discover, container, false);
        ProgressBar progressBar23 = fragmentView.findViewById(R.id.progressBar23);
        mainRecycler = fragmentView.findViewById(R.id.rvView);
        bannerSlider = fragmentView.findViewById(R.id.card_slider);
        searchLayout = fragmentView.findViewById(R.id.searchLayout);
        ConstraintLayout cityLayout = fragmentView.findViewById(R.id.cityLayout);
        newsRecycler = fragmentView.findViewById(R.id.news_rv_view);
        bottomLayout = fragmentView.findViewById(R.id.bottomLayout);
        scrollView = fragmentView.findViewById(R.id.scrollView);
        unitsRecycler = fragmentView.findViewById(R.id.units_rv_view);
        unitsSection = fragmentView.findViewById(R.id.units_layout);
        unitsHeader = fragmentView.findViewById(R.id.units_header);
        alertsRecycler = fragmentView.findViewById(R.id.alerts_rv_view);
        AppCompatButton customerServiceCount = fragmentView.findViewById(R.id.customerServiceCount);
        loadingAnimation=fragmentView.findViewById(R.id.loading);
        unitsLayout =fragmentView.findViewById(R.id.units_layout);
        alertLayout =fragmentView.findViewById(R.id.alert_layout);
        alertsHeader =fragmentView.findViewById(R.id.alerts_header);

        // The cast throws ClassCastException if the fragment is hosted by any other activity type;
        // homeActivity is later used for the window and for posting parse results.
        homeActivity = (HomeHandlerActivity) getActivity();
        storeObj = new PrefsStore(getContext());

        // READ_MEDIA_IMAGES, READ_MEDIA_VIDEO and POST_NOTIFICATIONS are runtime permissions from
        // Android 13 on, so older versions skip this check entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.CAMERA);
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
            permissions.add(Manifest.permission.POST_NOTIFICATIONS);

            // onSameThread makes Dexter call the listeners on the thread that called check, here
            // the main thread.
            Dexter.withActivity(homeActivity)
                    .withPermissions(permissions)
                    .withListener(new PermissionsListener())
                    .withErrorListener(new PermissionErrorListener(this))
                    .onSameThread()
                    .check();
        }

        return fragmentView;
    }


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lists are fields that outlive the view, and parseHomePage appends to them, so
        // clearing here keeps a recreated view from showing every row twice.
        news.clear();
        myUnits.clear();
        alerts.clear();
        menuItems.clear();

        // Load
        newsRecycler.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        newsAdapter= new NewsAdapter(getContext(),news);
        newsRecycler.setAdapter(newsAdapter);

        // Load
        unitsRecycler.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        unitsAdapter= new HomeUnitAdapter(getContext(),myUnits);
        unitsRecycler.setAdapter(unitsAdapter);

        // Load
        alertsRecycler.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        alertsAdapter= new HomeAlertAdapter(getContext(),alerts);
        alertsRecycler.setAdapter(alertsAdapter);

        Window window= homeActivity.getWindow();
        // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, setStatusBarColor below has no effect.
        window.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS );
        window.setStatusBarColor(getResources()
                .getColor(R.color.colorBlack));

        // Title
        title = view.findViewById(R.id.textView48);


        title.setText(R.string.home);

        title.setTextColor(getResources()
                .getColor(R.color.login_font));
        searchLayout.setOnClickListener(new NavigationClickListener(this, 5));

        // watchmen is cleared and refilled from this text on every onViewCreated.
        savedJson = storeObj.getWatchmanPref();
        watchmen.clear();

        // If the text isn't a JSON array, or an entry lacks Name or WatchmanMobile, the exception
        // is logged and only the entries parsed before it are kept.
        try {
            JSONArray jsonArray = new JSONArray(savedJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HashMap<String, String> menuMap = new HashMap<>();
                menuMap.put("Name",jsonObject.getString("Name"));
                menuMap.put("WatchmanMobile",jsonObject.getString("WatchmanMobile"));
                watchmen.add(menuMap);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // menuItems is still empty here; the adapter is built over it so rows appended by
        // parseHomePage belong to this adapter's list.
        menuAdapter = new MenuAdapter(homeActivity,menuItems,watchmen);
        LinearLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 1);
        mainRecycler.setLayoutManager(mLayoutManager);
        // A fresh view gets a fresh RecyclerView, so this decoration is added once per view.
        mainRecycler.addItemDecoration(new SpacingItemDecoration(8));
        mainRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        // The adapter is set last, after the layout manager, decoration and animator are in place.
        mainRecycler.setAdapter(menuAdapter);


        String id= storeObj.getId();
        accessToken = storeObj.getAccessToken();

        FirebaseAnalytics firebaseAnalytics =FirebaseAnalytics.getInstance(getContext());
        if(getArguments() != null) {
            tag = getArguments().getString("Tag");
        }

        // equals("Guest") already rules out null and empty, so the whole test is true only for
        // "Guest". A guest gets no bottom bar and no units section, and the scroll view takes
        // full-size params with zero margins.
        if(tag != null && !tag.equals("") && tag.equals("Guest")){
            bottomLayout.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams =
                    new ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.MATCH_PARENT,
                            ConstraintLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            scrollView.setLayoutParams(layoutParams);
            unitsSection.setVisibility(View.GONE);
        }

        // Each listener gets this fragment and an action code that its own class interprets.
        unitsHeader.setOnClickListener(new ItemClickListener(this, 7));
        alertsHeader.setOnClickListener(new DispatchingClickListener(this, 6));


        // The token is percent-escaped with Uri.encode. With no network nothing is requested and
        // no message is shown, so the lists stay empty.
        String requestURL = AppGlobals.baseUrl + "GetHomePage?" + "accessToken=" + Uri.encode(accessToken);
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            Request req = new Request.Builder().url(requestURL).build();
            Call call = homePageClient.newCall(req);
            // RequestCallback receives this fragment; OkHttp runs it on its own thread once the
            // call completes.
            call.enqueue(new RequestCallback(this));

        }
    }

    @Override
    public final void onConfirm() {

    }

    public final void onRefreshRequested() {

    }

    public final void onItemSelected() {

    }

    public final void onRetry() {

    }

    public final void onSettingsOpened() {

    }



    /**
     * Fills the home sections from a GetHomePage response. Keys read with getString are required,
     * and a missing one throws JSONException and stops the parse part way. Keys read with
     * optString fall back to "". HomePageShowTask is posted only when every section parsed.
     */
    public final void parseHomePage(final JSONObject responseJson) throws JSONException{
        TextPair textPair;
        JSONObject jsonObject;
        HashMap<String, String>menuMap;
        // Banners is read before banners.clear(), so a response without it throws and leaves the
        // previous banners in place.
        JSONArray jsonArray=responseJson.getJSONArray("Banners");
        banners.clear();
        String url;
        int i;
        // Each row requires Title, ImageURL and VisitURL; a missing one throws mid-loop, leaving
        // earlier rows of this response in the banner lists.
        for (i = 0; i < jsonArray.length(); i++) {
            textPair = new TextPair();
            jsonObject = jsonArray.getJSONObject(i);
            String.valueOf(i);
            textPair.first = jsonObject.getString("Title");
            textPair.second = jsonObject.getString("ImageURL");
            url =jsonObject.getString("VisitURL");
            // SlideModel takes the image URL first and the title second, e.g.
            // {"Title":"Sale","ImageURL":"u"} gives SlideModel("u", "Sale").
            banners.add(new SlideModel(textPair.second, textPair.first));
            visitUrls.add(jsonObject.getString("VisitURL"));
            bannerItems.add(textPair);
        }

        // MyUnits, Alerts, News and MenuItems are each required arrays; a missing one stops
        // parsing at that section, after the earlier sections were already appended.
        JSONArray sectionArray=responseJson.getJSONArray("MyUnits");
        // AppGlobals.myUnitsJson receives the raw MyUnits array text.
        AppGlobals.myUnitsJson=sectionArray.toString();
        // DataRunnable with code 9 gets the MyUnits array itself and is posted before any row of
        // it is added to myUnits.
        homeActivity.runOnUiThread(new DataRunnable(this, sectionArray, 9));
        // DisplayName and Number may be absent and become ""; the other five keys are required.
        for (i = 0; i < sectionArray.length(); i++) {
            jsonObject = sectionArray.getJSONObject(i);
            menuMap = new HashMap<>();
            menuMap.put("DisplayName", jsonObject.optString("DisplayName"));
            menuMap.put("Number", jsonObject.optString("Number"));
            menuMap.put("Logo", jsonObject.getString("Logo"));
            menuMap.put("CustomerUnitID", jsonObject.getString("CustomerUnitID"));
            menuMap.put("ShowProjectUpdates", jsonObject.getString("ShowProjectUpdates"));
            menuMap.put("ShowPayments", jsonObject.getString("ShowPayments"));
            menuMap.put("ProjectCode", jsonObject.getString("ProjectCode"));
            myUnits.add(menuMap);
        }

        sectionArray=responseJson.getJSONArray("Alerts");
        // TaskRunnable with code 13 gets the Alerts array itself, posted before its rows are added
        // to alerts.
        homeActivity.runOnUiThread(new TaskRunnable(this, sectionArray, 13));
        // Title and Details are optional; Date, URL and Language are required.
        for (i = 0; i < sectionArray.length(); i++) {
            jsonObject = sectionArray.getJSONObject(i);
            menuMap = new HashMap<>();
            menuMap.put("Title", jsonObject.optString("Title"));
            menuMap.put("Details", jsonObject.optString("Details"));
            menuMap.put("Date", jsonObject.getString("Date"));
            menuMap.put("URL", jsonObject.getString("URL"));
            menuMap.put("Language", jsonObject.getString("Language"));
            alerts.add(menuMap);
        }

        sectionArray=responseJson.getJSONArray("News");
        // ImageURL and VisitURL are optional; Title and Date are required.
        for (i = 0; i < sectionArray.length(); i++) {
            jsonObject = sectionArray.getJSONObject(i);
            menuMap = new HashMap<>();
            menuMap.put("ImageURL", jsonObject.optString("ImageURL"));
            menuMap.put("VisitURL", jsonObject.optString("VisitURL"));
            menuMap.put("Title", jsonObject.getString("Title"));
            menuMap.put("Date", jsonObject.getString("Date"));
            news.add(menuMap);

        }

        // The menu tiles: every key of a MenuItems row is kept as text for MenuAdapter and
        // MenuItemClickListener (MenuID, Name, Count, IconURL, ItemID, Has* flags).
        sectionArray=responseJson.getJSONArray("MenuItems");
        for (i = 0; i < sectionArray.length(); i++) {
            jsonObject = sectionArray.getJSONObject(i);
            menuMap = new HashMap<>();
            // getString turns non-string values into text, so a Count of 3 is stored as "3" and a
            // true flag as "true".
            for (java.util.Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
                String key = keys.next();
                menuMap.put(key, jsonObject.getString(key));
            }
            menuItems.add(menuMap);
        }

        // These four top-level keys are required, and a numeric PendingRequestsCount such as 4 is
        // kept as "4".
        String pendingRequestsCount = responseJson.getString("PendingRequestsCount");
        String showSecurityAccess = responseJson.getString("ShowSecurityAccess");
        // These AppGlobals fields hold response values as strings: pendingRequestsCount gets the pending
        // request count, showCustomerServiceTab gets ShowCustomerServiceTab, and showProfileTab gets
        // ShowProfileTab.
        AppGlobals.pendingRequestsCount = pendingRequestsCount;
        AppGlobals.showCustomerServiceTab = responseJson.getString("ShowCustomerServiceTab");
        AppGlobals.showProfileTab = responseJson.getString("ShowProfileTab");
        homeActivity.runOnUiThread(new HomePageShowTask(this, 1));
    }
    @Override
    public final void onResume() {
        super.onResume();
    }


}
