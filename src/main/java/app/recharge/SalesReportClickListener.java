/*
 * Click handler for SalesReportDialog, with the action picked by the mode given at construction;
 * the one class serves both closing and reloading, calling dismiss or loadReport on the stored
 * dialog.
 */
package app.recharge;

import android.view.View;

public final class SalesReportClickListener implements View.OnClickListener {
    public final int mode;
    public final SalesReportDialog fragment;

    public SalesReportClickListener(SalesReportDialog fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Mode 0 dismisses the dialog; every other mode reloads the report.
        switch(this.mode) {
            case 0 -> {
                int i = SalesReportDialog.DEFAULT_MODE;
                fragment.dismiss();
            }
            default -> {
                int i = SalesReportDialog.DEFAULT_MODE;
                fragment.loadReport();
            }
        }
    }
}
