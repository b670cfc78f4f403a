/*
 * Runnable that makes the fragment print its ticket again when run; TicketCallback hands it to the
 * print-failure prompt as the retry step.
 */
package app.ticket;

public final class DeferredRefresh implements Runnable {
    public final JugadasFragment activity;
    public final int mode;

    public DeferredRefresh(JugadasFragment fragment, int i) {
        this.mode = i;
        this.activity = fragment;
    }

    @Override
    public final void run() {
        // Every mode prints the ticket again.
        switch (mode) {
            default:
                activity.printTicket();
                return;
        }
    }
}
