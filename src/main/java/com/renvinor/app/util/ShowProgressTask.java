package com.renvinor.app.util;

import app.utils.AppUtils;
import com.renvinor.app.helper.AppHelper;

/**
 * Builds the dialog against AppHelper.currentActivity as it is at run time, not at construction
 * time.
 */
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
        com.draronor.progress.e_2 progress = new com.draronor.progress.e_2(AppHelper.currentActivity);
        int alreadyShowing = 1;
        progress.b(1);
        progress.c = 0;
        progress.b = 0.5f;
        final com.draronor.progress.d_2 pdlg = progress.a;
        pdlg.n = 100;
        pdlg.o = 100;
        if (pdlg.m != null) {
            pdlg.a();
        }
        // The cancellable flag is set before show, and no cancel listener is attached.
        pdlg.setCancelable(cancellable);
        pdlg.setOnCancelListener(null);
        if (pdlg == null || !pdlg.isShowing()) {
            alreadyShowing = 0;
        }
        if (alreadyShowing == 0) {
            pdlg.show();
        }
        // The progress object is stored globally even when the dialog was already visible.
        AppUtils.progressDialog = progress;
    }
}
