/*
 * Forwards a swipe-to-refresh gesture to the fragment's reloadTickets; once stored as
 * TicketAdapter.listener, its presence also lets long clicks start row selection.
 */
package app.tickets;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshCallback implements SwipeRefreshLayout.OnRefreshListener {

    public final TicketsFragment fragment;

    public RefreshCallback(TicketsFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.reloadTickets();
    }
}
