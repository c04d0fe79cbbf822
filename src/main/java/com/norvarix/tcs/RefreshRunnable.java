package com.norvarix.tcs;

import app.session.AppGlobals;
import app.session.DialogUtils;

import com.norvarix.tcs.R;

/**
 * Reloads the queue and, once per activity instance, shows the active-ticket alert.
 */
public final class RefreshRunnable implements Runnable{
    public final TicketQueue tickional;

    public RefreshRunnable(TicketQueue tickional) {
        this.tickional = tickional;
    }

    @Override
    public final void run() {
        tickional.tickets.clear();
        // The fetch is asynchronous, so the alert below uses the AppGlobals values from an earlier
        // completed response, not this one.
        tickional.loadActiveTickets();
        try
        {
            tickional.ticketList.getRecycledViewPool().clear();
            tickional.adapter.notifyDataSetChanged();
            if(!AppGlobals.queueAlertMessage.equals("")&& tickional.alertShown.equals("false"))
            {
                try
                {
                    TicketQueue.ActiveTicketAlertDialog activeTicketAlertDialog = tickional.new ActiveTicketAlertDialog(tickional, AppGlobals.queueAlertMessage, AppGlobals.queueCounterNumber, AppGlobals.queueTicketNumber);
                    activeTicketAlertDialog.show();
                    // Set only after show() returns. A failed show leaves it "false", so a later
                    // refresh can try again.
                    tickional.alertShown = "true";
                }
                catch (Exception ex)
                {
                    DialogUtils.showMessage(tickional, tickional.getString(R.string.server_error), "ok");
                }
            }
        }
        catch (Exception e) { /*ignore*/ }


    }
}
