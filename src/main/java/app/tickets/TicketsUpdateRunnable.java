/*
 * Defers a call to the fragment's printReport with a stored ticket list, for code that posts it to
 * run later; both type branches make the same call.
 */
package app.tickets;

import java.util.List;

public final class TicketsUpdateRunnable implements Runnable{

    public final int type;
    public final TicketsFragment fragment;
    public final List tickets;

    public TicketsUpdateRunnable(TicketsFragment fragment, List tickets, int classId) {
        this.type = classId;
        this.fragment = fragment;
        // The list is kept by reference, so printReport sees any changes made to it before the
        // runnable runs.
        this.tickets = tickets;
    }

    @Override
    public void run() {
        switch (type) {
            case 0 :
                int DEFAULT_INDEX = TicketsFragment.DEFAULT_INDEX;
                TicketsFragment fragment = this.fragment;
                fragment.printReport(this.tickets);
                break;
            default :
                int DEFAULT_INDEX2 = TicketsFragment.DEFAULT_INDEX;
                TicketsFragment fragment2 = this.fragment;
                fragment2.printReport(this.tickets);
                break;
        }
    }
}
