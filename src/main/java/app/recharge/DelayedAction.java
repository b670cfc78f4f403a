/*
 * A Runnable that changes the report dialog's visibility when it runs: mode 0 hides the progress
 * layout through AppUtils, and any other mode makes the recycler list visible.
 */
package app.recharge;

import android.view.View;

import utils.AppUtils;

public final class DelayedAction implements Runnable {

    public final int mode;
    public final SalesReportDialog fragment;

    public DelayedAction(SalesReportDialog fragment, int form) {
        this.mode = form;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0 -> {
                AppUtils.hide(fragment.progressLayout);
            }
            default -> {
                fragment.recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }
}
