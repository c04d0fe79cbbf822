package app.fragments;

import android.view.View;

import app.session.AppGlobals;

import com.norvarix.tcs.activity.UnitDetailTabbedActivity;

public final class TabOneListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        // Stores value 1 in AppGlobals.paymentSegmentToOpen, then selects the payment tab.
        AppGlobals.paymentSegmentToOpen = 1;
        UnitDetailTabbedActivity.selectPaymentTab();
    }
}
