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
        // Every mode runs the same pending-payment check.
        switch (mode) {
            default:
                activity.checkPendingPayment();
                return;
        }
    }
}
