package f3;

import com.draronor.alert.FMAlert;

import app.tls.AppLogger;

/**
 * Confirm button of an FMAlert, picked by kind. Kind 16 (the "update found" alert of UiTask 9)
 * closes the alert and starts the update download.
 */
public final class AlertConfirmListener implements FMAlert.OnSweetClickListener {

    public final int kind;

    public AlertConfirmListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(FMAlert sweetAlertDialog) {
        sweetAlertDialog.dismissWithAnimation();
        AppLogger.startUpdate();
    }
}
