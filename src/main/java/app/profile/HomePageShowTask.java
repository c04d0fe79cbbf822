package app.profile;

import android.view.View;
import android.widget.TextView;

import com.norvarix.tcs.R;

import app.session.AppGlobals;

/**
 * Posted to the UI thread once parseHomePage has filled every section: hands the banners to the
 * slider, refreshes the menu tiles and the units, alerts and news rows, sets the pending-requests
 * badge (AppGlobals.pendingRequestsCount; hidden for "" or "0") and swaps the loading animation for the page.
 */
public final class HomePageShowTask implements Runnable {
    public final HomeFragment fragment;
    public final int action;

    public HomePageShowTask(HomeFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void run() {
        fragment.bannerSlider.setImageList(fragment.banners);
        fragment.menuAdapter.notifyDataSetChanged();
        fragment.unitsAdapter.notifyDataSetChanged();
        fragment.alertsAdapter.notifyDataSetChanged();
        fragment.newsAdapter.notifyDataSetChanged();
        if (fragment.getView() != null) {
            TextView badge = fragment.getView().findViewById(R.id.customerServiceCount);
            badge.setVisibility(AppGlobals.pendingRequestsCount.equals("") || AppGlobals.pendingRequestsCount.equals("0") ? View.GONE : View.VISIBLE);
            badge.setText(AppGlobals.pendingRequestsCount);
        }
        fragment.loadingAnimation.setVisibility(View.GONE);
        fragment.scrollView.setVisibility(View.VISIBLE);
    }
}
