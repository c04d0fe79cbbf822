/*
 * Click handler for one row of the building list: it copies that row's "Name" and "ID" from the
 * activity's filteredBuildings into AppGlobals, then closes the activity.
 */
package com.norvarix.tcs;

import android.view.View;

import app.session.AppGlobals;

public final class BuildingSelectListener implements View.OnClickListener {
    public final Buildings.BuildingsAdapter owner;
    public final int position;

    public BuildingSelectListener(Buildings.BuildingsAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The row is looked up by index at click time, so filteredBuildings must still hold that
        // position when the click arrives.
        AppGlobals.selectedBuildingName = owner.activity.filteredBuildings.get(position).get("Name");
        AppGlobals.selectedBuildingId = owner.activity.filteredBuildings.get(position).get("ID");
        owner.activity.finish();
    }
}
