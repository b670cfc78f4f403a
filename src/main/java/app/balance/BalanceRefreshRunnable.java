/*
 * Carries one deferred change to the balance dialog's refresh spinner for
 * BalanceFragment.setRefreshing. That method posts code 0 at once through the refresh layout and
 * code 1 after 500 ms on the main looper.
 */
package app.balance;

public final class BalanceRefreshRunnable implements Runnable {
    public final int action;
    public final BalanceFragment fragment;

    public BalanceRefreshRunnable(BalanceFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    // Action 0 shows the refresh indicator, any other action hides it
    @Override
    public final void run() {
        int action = this.action;
        BalanceFragment fragment = this.fragment;
        switch (action) {
            case 0:
                // refreshLayout must already be set by onViewCreated, or this throws a
                // NullPointerException.
                fragment.refreshLayout.setRefreshing(true);
                return;
            default:
                fragment.refreshLayout.setRefreshing(false);
                return;
        }
    }
}
