/*
 * Runnable that sets the fragment's swipeRefresh indicator when it runs: type 0 turns it on and
 * any other type turns it off, so one class serves both the start and the end of a load.
 */
package app.tickets;

public final class SwipeRefreshRunnable implements Runnable{

    public final int type;
    public final TicketsFragment fragment;

    public SwipeRefreshRunnable(TicketsFragment fragment, int classId) {
        this.type = classId;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (type) {
            case 0 :
                this.fragment.swipeRefresh.setRefreshing(true);
                break;
            default :
                this.fragment.swipeRefresh.setRefreshing(false);
                break;
        }
    }
}
