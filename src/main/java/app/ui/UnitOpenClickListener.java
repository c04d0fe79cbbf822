/*
 * Opens the detail screen for the tapped unit. It copies the row's "CustomerUnitID",
 * "ShowProjectUpdates", "ProjectCode" and "ShowPayments" values into AppGlobals before starting
 * UnitDetailTabbedActivity, so they are in place when it starts, and passes "DisplayName" as the
 * "name" extra. The row comes from the position fixed at bind time.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.norvarix.tcs.activity.UnitDetailTabbedActivity;

import app.session.AppGlobals;

public final class UnitOpenClickListener implements View.OnClickListener {

    public final UnitGridAdapter adapter;
    public final int position;

    public UnitOpenClickListener(UnitGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(View view) {
        AppGlobals.selectedCustomerUnitId = adapter.items.get(position).get("CustomerUnitID");
        AppGlobals.selectedUnitShowsProjectUpdates = adapter.items.get(position).get("ShowProjectUpdates");
        AppGlobals.selectedUnitProjectCode = adapter.items.get(position).get("ProjectCode");
        AppGlobals.selectedUnitShowsPayments = adapter.items.get(position).get("ShowPayments");
        String projectName = adapter.items.get(position).get("ProjectName");
        String token = AppGlobals.pickedLanguageId;
        Intent intent = new Intent(adapter.context, UnitDetailTabbedActivity.class);
        intent.putExtra("name", adapter.items.get(position).get("DisplayName"));
        adapter.context.startActivity(intent);
    }
}
