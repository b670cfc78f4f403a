/*
 * Runnable posted by LoteriasFragment.setRefreshingState that turns the swipe spinner on (mode 0)
 * or off (any other mode).
 */
package com.renvinor.app.loterias;

public final class RefreshRunnable implements Runnable {

    public final int mode;
    public final LoteriasFragment fragment;

    public RefreshRunnable(LoteriasFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // fragment.swipeRefresh must already be assigned by onViewCreated when this runs.
        switch (mode) {
            case 0: // start immediate refreshing
                fragment.swipeRefresh.setRefreshing(true);
                break;

            default: // 500ms delayed stop refreshing
                fragment.swipeRefresh.setRefreshing(false);
                break;
        }
    }
}
