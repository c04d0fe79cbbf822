/*
 * Applies the count and tab flags parsed by HomeResponseCallback to the home screen. It refreshes
 * the four list adapters over data already filled in, and swaps the loading animation for the
 * scroll view. It touches views, so it must run on the UI thread.
 */
package app.listeners2;

import android.view.View;

import com.norvarix.tcs.activity.HomeActivityNew;

import app.session.AppGlobals;

public class HomeUiUpdateRunnable implements Runnable {
    private final HomeActivityNew activity;
    private final String pendingRequestsCount;
    private final String showCustomerService;
    private final String showProfile;
    private final String showSecurityAccess;

    public HomeUiUpdateRunnable(HomeActivityNew activity, String pendingRequestsCount,
                                String showCustomerService, String showProfile, String showSecurityAccess) {
        this.activity = activity;
        this.pendingRequestsCount = pendingRequestsCount;
        this.showCustomerService = showCustomerService;
        this.showProfile = showProfile;
        this.showSecurityAccess = showSecurityAccess;
    }

    @Override
    public void run() {
        // The badge is hidden for "" or "0"; any other text, e.g. "3", shows it.
        activity.customerServiceCount.setVisibility(pendingRequestsCount.equals("") || pendingRequestsCount.equals("0")
                ? View.GONE : View.VISIBLE);
        // AppGlobals.pendingRequestsCount holds the pending count, set by HomeResponseCallback just before
        // posting this.
        activity.customerServiceCount.setText(AppGlobals.pendingRequestsCount);

        // The customer service and profile buttons appear only for exactly "true"; "True" or ""
        // hides them.
        activity.customerServiceButton.setVisibility(showCustomerService.equals("true")
                ? View.VISIBLE : View.GONE);

        activity.profileButton.setVisibility(showProfile.equals("true")
                ? View.VISIBLE : View.GONE);

        // Security works the other way: it is hidden only for exactly "false", so "" or "no" still
        // shows it.
        activity.securityButton.setVisibility(showSecurityAccess.equals("false")
                ? View.GONE : View.VISIBLE);

        // The stored flag is reduced to exactly "true" or "false" by the same rule.
        AppGlobals.showSecurityAccess = showSecurityAccess.equals("false") ? "false" : "true";

        activity.watchmanAdapter.notifyDataSetChanged();
        activity.unitsAdapter.notifyDataSetChanged();
        activity.alertsAdapter.notifyDataSetChanged();
        activity.newsAdapter.notifyDataSetChanged();
        activity.loadingAnimation.setVisibility(View.GONE);
        activity.scrollView.setVisibility(View.VISIBLE);
    }
}
