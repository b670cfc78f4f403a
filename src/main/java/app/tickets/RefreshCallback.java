package app.tickets;

import app.refresh.RefreshListener;

/**
 * Swipe-to-refresh hook; every pull reloads the fragment's tickets.
 */
public final class RefreshCallback implements RefreshListener {

    public final TicketsFragment fragment;

    public RefreshCallback(TicketsFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.reloadTickets();
    }
}
