package app.fragments;

import android.view.View;

import app.session.AppGlobals;

import com.norvarix.tcs.activity.UnitDetailTabbedActivity;

public final class TabThreeListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        // Stores value 3 in AppGlobals.paymentSegmentToOpen, then selects the payment tab.
        AppGlobals.paymentSegmentToOpen = 3;
        UnitDetailTabbedActivity.selectPaymentTab();
    }
}
