package app.profile;

import android.view.View;

/**
 * Posted to the UI thread once parseHomePage has filled every section: hands the banners to the
 * slider, refreshes the units, alerts and news rows, and swaps the loading animation for the page.
 */
public final class FilterCheckListener implements Runnable {
    public final HomeFragment fragment;
    public final int action;

    public FilterCheckListener(HomeFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void run() {
        fragment.bannerSlider.setImageList(fragment.banners);
        fragment.unitsAdapter.notifyDataSetChanged();
        fragment.alertsAdapter.notifyDataSetChanged();
        fragment.newsAdapter.notifyDataSetChanged();
        fragment.loadingAnimation.setVisibility(View.GONE);
        fragment.scrollView.setVisibility(View.VISIBLE);
    }
}
