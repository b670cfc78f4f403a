/*
 * Closes a dialog when a view is clicked; every branch of the kind switch, the default included,
 * ends in dismiss on the stored dialog, so the kind does not change what a click does.
 */
package app.dialogs;

import android.app.Dialog;
import android.view.View;

import app.recharge.PackageDialogFragment;
import app.recharge.RechargeProviderDialog;
import app.recharge.RemittanceFragment;
import app.recharge.SalesReportDialog;

public final class DismissClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * Fixed at construction; the listener keeps this dialog for as long as a view holds the
     * listener.
     */
    public final Dialog dialog;

    /**
     * The dialog comes first and the kind second; a null dialog makes any click throw
     * NullPointerException.
     */
    public DismissClickListener(Dialog dialog, int i) {
        this.kind = i;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.dialog.dismiss();
                return;
            case 1:
                this.dialog.dismiss();
                return;
            case 2: {
                this.dialog.dismiss();
                return;
            }
            case 3: {
                this.dialog.dismiss();
                return;
            }
            case 4:
                this.dialog.dismiss();
                return;
            case 5: {
                int resultCode = RemittanceFragment.RESULT_CODE;
                this.dialog.dismiss();
                return;
            }
            case 6:
                this.dialog.dismiss();
                return;
            case 7: {
                int defaultMode = SalesReportDialog.DEFAULT_MODE;
                this.dialog.dismiss();
                return;
            }
            case 8: {
                int defaultMode = SalesReportDialog.DEFAULT_MODE;
                this.dialog.dismiss();
                return;
            }
            case 9: {
                int defaultMode = SalesReportDialog.DEFAULT_MODE;
                this.dialog.dismiss();
                return;
            }
            case 10: {
                int defaultMode = SalesReportDialog.DEFAULT_MODE;
                this.dialog.dismiss();
                return;
            }
            case 11: {
                int defaultMode = SalesReportDialog.DEFAULT_MODE;
                this.dialog.dismiss();
                return;
            }
            default:
                Dialog dialog = this.dialog;
                dialog.dismiss();
                return;
        }
    }
}
