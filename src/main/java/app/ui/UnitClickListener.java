/*
 * Opens UnitDetailTabbedActivity for the tapped unit row. Before starting it, the listener writes
 * the row's "ID" and three further values into static AppGlobals fields. Whatever reads those
 * fields then sees the selected unit. The intent itself carries only a "name" extra built from the
 * project name and unit number.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.session.AppGlobals;
import com.norvarix.tcs.activity.UnitDetailTabbedActivity;

public final class UnitClickListener implements View.OnClickListener {

    public final UnitAdapter adapter;

    public final int position;

    @Override
    public final void onClick(View view) {
        String projectName = adapter.unitItems.get(position).get("ProjectName");
        String baseUrl = AppGlobals.baseUrl;
        // Set before startActivity, so the global already holds this row's "ID" when the new
        // screen is created.
        AppGlobals.selectedCustomerUnitId = adapter.unitItems.get(position).get("ID");
        String contractId = adapter.unitItems.get(position).get("ContractID");
        String customerId = adapter.unitItems.get(position).get("CustomerID");
        String unitNumber = adapter.unitItems.get(position).get("UnitNumber");
        String unitType = adapter.unitItems.get(position).get("UnitType");
        String contractStartDate = adapter.unitItems.get(position).get("ContractStartDate");
        String contractEndDate = adapter.unitItems.get(position).get("ContractEndDate");
        String startDate = adapter.unitItems.get(position).get("ContractStartDate");
        String showContractSoldDate = adapter.unitItems.get(position).get("ShowContractSoldDate");
        String showContractStartDate = adapter.unitItems.get(position).get("ShowContractStartDate");
        String showContractEndDate = adapter.unitItems.get(position).get("ShowContractEndDate");
        // selectedUnitShowsProjectUpdates, selectedUnitProjectCode and selectedUnitShowsPayments receive "ShowProjectUpdates",
        // "ProjectCode" and "ShowPayments". Go by these keys, not by the field names.
        AppGlobals.selectedUnitShowsProjectUpdates = adapter.unitItems.get(position).get("ShowProjectUpdates");
        AppGlobals.selectedUnitProjectCode = adapter.unitItems.get(position).get("ProjectCode");
        AppGlobals.selectedUnitShowsPayments = adapter.unitItems.get(position).get("ShowPayments");

        Context context = adapter.context;
        Intent intent = new Intent(context, UnitDetailTabbedActivity.class);
        // For ProjectName "Tower A" and UnitNumber "12" the title is "Tower A - 12"; a missing key
        // appears as "null" in the string.
        intent.putExtra("name", (String) adapter.unitItems.get(position).get("ProjectName") + " - " + (String) adapter.unitItems.get(position).get("UnitNumber"));
        adapter.context.startActivity(intent);
    }

    public UnitClickListener(UnitAdapter adaptor, int position) {
        super();
        this.adapter = adaptor;
        this.position = position;

    }
}
