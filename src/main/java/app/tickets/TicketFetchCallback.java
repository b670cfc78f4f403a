/*
 * Relays ticket events back to the fragment: a date choice clicks its reload button, a ticket
 * update redraws the adapter, and a fetch result replaces the shared TicketStore.tickets list and
 * reapplies the fragment's filter.
 */
package app.tickets;

import com.renvinor.app.helper.ApiResponse;
import app.callback.Callback;
import app.listeners.TicketListener;

import app.tls.AppLogger;

import java.util.List;

// Callback for ticket fetch response
public final class TicketFetchCallback implements TicketListener, Callback {

    public final TicketsFragment fragment;

    public TicketFetchCallback(TicketsFragment fragment, int classId) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSelected() {
        fragment.reloadButton.callOnClick();
    }

    @Override
    public void onTicketUpdated() {
        fragment.ticketAdapter.notifyDataSetChanged();
    }

    public void onTicketsLoaded(ApiResponse response) {

        TicketsFragment fragment = this.fragment;
        // The refresh indicator is stopped before the success check, so it also ends on failures.
        fragment.setRefreshing(false);
        if (response.success) {
            fragment.lotteryFilter = response.getString("dt");
            AppLogger.debug("fecha_request:" + fragment.lotteryFilter);
            // The store is cleared before refilling, so tickets from an earlier request do not
            // remain next to the new ones.
            TicketStore.tickets.clear();
            List<TicketRecord> tickets = response.getTickets();
            for (TicketRecord ticket : tickets) {
                Ticket newTicket = new Ticket(ticket);
                TicketStore.tickets.add(newTicket);
            }

            fragment.filterTickets();

        } else {
            response.reportMessage();
        }
    }
}
