/*
 * Shows a spinning indeterminate progress dialog when run. It builds an FMProgress on the activity
 * found in AppHelper.currentActivity at run time, with half dim, a 100 by 100 box and the cancel
 * setting given at construction. It then shows the dialog and publishes it in
 * AppUtils.progressDialog.
 */
package com.renvinor.app.util;

import utils.AppUtils;
import com.renvinor.app.helper.AppHelper;

public final class ShowProgressTask implements Runnable
{
    public final boolean cancellable;

    public ShowProgressTask(boolean cancellable)
    {
        this.cancellable = cancellable;
    }

    @Override
    public final void run()
    {
        com.draronor.progress.FMProgress progress = new com.draronor.progress.FMProgress(AppHelper.currentActivity);
        int alreadyShowing = 1;
        progress.setStyle(com.draronor.progress.FMProgress.Style.SPIN_INDETERMINATE);
        progress.windowColor = 0;
        progress.dimAmount = 0.5f;
        final com.draronor.progress.ProgressDialogProgressHelper pdlg = progress.dialog;
        pdlg.width = 100;
        pdlg.height = 100;
        // The size set above is pushed to the background layout only once that layout exists.
        if (pdlg.backgroundLayout != null) {
            pdlg.updateBackgroundSize();
        }
        pdlg.setCancelable(cancellable);
        pdlg.setOnCancelListener(null);
        if (pdlg == null || !pdlg.isShowing()) {
            alreadyShowing = 0;
        }
        if (alreadyShowing == 0) {
            pdlg.show();
        }
        AppUtils.progressDialog = progress;
    }
}
