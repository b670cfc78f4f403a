package app.network2;

import app.tls.AppLogger;

import com.draronor.progress.ProgressDialogProgressHelper;
import com.draronor.progress.ProgressIndicator;
import com.draronor.progress.FMProgress;

/**
 * Pushes one progress value to the shared dialog.
 */
public final class ProgressUpdater implements Runnable {
    public final int progress;

    public ProgressUpdater(int progress) {
        this.progress = progress;
    }

    @Override
    public final void run() {
        ProgressDialogProgressHelper dialog = AppLogger.progressDialog.dialog;
        ProgressIndicator indicator = dialog.indicator;
        // Does nothing when the dialog has no indicator.
        if (indicator != null) {
            int value = this.progress;
            indicator.setProgress(value);
            FMProgress options = dialog.options;
            // Dismisses once the value reaches maxProgress, but only when dismissOnComplete is
            // set.
            if (options.dismissOnComplete && value >= options.maxProgress) {
                dialog.dismiss();
            }
        }
    }
}
