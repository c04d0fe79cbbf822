/*
 * Reloads the ticket list of a TicketQueue screen and, at most once per screen, shows the
 * active-ticket alert held in AppGlobals.
 */
package com.norvarix.tcs;

import app.session.AppGlobals;
import app.session.DialogUtils;

import com.norvarix.tcs.R;

public final class RefreshRunnable implements Runnable{
    public final TicketQueue ticketQueue;

    public RefreshRunnable(TicketQueue ticketQueue) {
        this.ticketQueue = ticketQueue;
    }

    @Override
    public final void run() {
        ticketQueue.tickets.clear();
        // loadActiveTickets only starts an asynchronous fetch, so the alert check below reads the
        // AppGlobals values left by the last fetch that finished.
        ticketQueue.loadActiveTickets();
        try
        {
            ticketQueue.ticketList.getRecycledViewPool().clear();
            ticketQueue.adapter.notifyDataSetChanged();
            // alertShown is a string flag, and setting it to "true" stops later refreshes of the
            // same screen from showing the alert again.
            if(!AppGlobals.queueAlertMessage.equals("")&& ticketQueue.alertShown.equals("false"))
            {
                try
                {
                    TicketQueue.ActiveTicketAlertDialog activeTicketAlertDialog = ticketQueue.new ActiveTicketAlertDialog(ticketQueue, AppGlobals.queueAlertMessage, AppGlobals.queueCounterNumber, AppGlobals.queueTicketNumber);
                    activeTicketAlertDialog.show();
                    ticketQueue.alertShown = "true";
                }
                catch (Exception ex)
                {
                    DialogUtils.showMessage(ticketQueue, ticketQueue.getString(R.string.server_error), "ok");
                }
            }
        }
        catch (Exception e) { /*ignore*/ }


    }
}
