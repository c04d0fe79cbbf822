/*
 * Click handler for one row of the ticket service list: it copies that row's "Name" and "ID" from
 * filteredServices into AppGlobals and closes the activity.
 */
package com.norvarix.tcs;

import android.view.View;

import app.session.AppGlobals;

public final class TicketServiceSelectListener implements View.OnClickListener {
    public final TicketServices.ServiceAdapter owner;
    public final int position;

    public TicketServiceSelectListener(TicketServices.ServiceAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The row is looked up by index at click time, so filteredServices must still hold that
        // position.
        AppGlobals.selectedQueueServiceName = owner.activity.filteredServices.get(position).get("Name");
        AppGlobals.selectedQueueServiceId = owner.activity.filteredServices.get(position).get("ID");
        owner.activity.finish();
    }
}
