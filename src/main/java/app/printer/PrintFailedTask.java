package app.printer;

import com.draronor.alert.FMAlert;
import com.renvinor.app.helper.AppHelper;

/**
 * Shows the "could not print" alert on the UI thread. Its button runs the retry action, when
 * there is one.
 */
public final class PrintFailedTask implements Runnable {
    public final String title;
    public final String message;
    public final Runnable action;

    public PrintFailedTask(String title, String message, Runnable action) {
        this.title = title;
        this.message = message;
        this.action = action;
    }

    @Override
    public void run() {
        final FMAlert alert = new FMAlert(AppHelper.currentActivity, FMAlert.WARNING_TYPE)
                .setTitleText(title)
                .setContentText(message);
        if (action != null) {
            alert.setConfirmText("Reintentar");
            alert.setConfirmClickListener(new FMAlert.OnSweetClickListener() {
                @Override
                public void onClick(FMAlert dialog) {
                    dialog.dismiss();
                    action.run();
                }
            });
        }
        alert.show();
    }
}
