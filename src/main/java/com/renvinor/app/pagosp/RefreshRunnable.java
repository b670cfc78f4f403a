/*
 * Runs on the UI thread to toggle the fragment's refresh spinner: kind 0 shows it, and 1 or any
 * other value hides it.
 */
package com.renvinor.app.pagosp;

public final class RefreshRunnable implements Runnable {

    public final int kind;
    public final PaymentsFragment fragment;
    public RefreshRunnable(PaymentsFragment f, int k) {
        kind = k;
        fragment = f;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                fragment.refreshLayout.setRefreshing(true);
                break;
            case 1:
            default:
                fragment.refreshLayout.setRefreshing(false);
                break;
        }
    }
}
