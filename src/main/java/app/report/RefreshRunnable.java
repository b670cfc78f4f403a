/*
 * Runnable that toggles the fragment's pull-to-refresh spinner: mode 0 turns it on and any other
 * mode turns it off, as posted by showLoading.
 */
package app.report;

public final class RefreshRunnable implements Runnable {
    public final int mode;
    public final ReportFragment fragment;

    public RefreshRunnable(ReportFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (this.mode != 0) {
            this.fragment.swipeRefresh.setRefreshing(false);
        } else {
            this.fragment.swipeRefresh.setRefreshing(true);
        }
    }
}
